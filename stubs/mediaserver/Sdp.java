// Part of the stand-in for the RTC media server (the maker's, which can't be had here): reads offers and writes answers.
package mediaserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The SDP the media server reads (a client's offer) and writes (its answer). */
final class Sdp {

    /** One m-line of an offer: its kind, direction, the track it sends and its codecs. */
    static final class Section {
        String kind;
        int port;
        String proto = "UDP/TLS/RTP/SAVPF";
        String mid = "";
        String direction = "sendrecv";
        String streamId;
        String trackId;
        long ssrc;
        String cname;
        boolean rtcpMux;
        final List<String> extmaps = new ArrayList<>();
        /** Payload type to its rtpmap, fmtp and rtcp-fb lines, in the offer's order. */
        final Map<String, List<String>> codecs = new LinkedHashMap<>();
        final Map<String, String> codecNames = new LinkedHashMap<>();

        boolean sends() {
            return port != 0 && trackId != null && ("sendrecv".equals(direction) || "sendonly".equals(direction));
        }
    }

    /** An offer: its m-lines and how its media is secured. */
    static final class Offer {
        final List<Section> sections = new ArrayList<>();
        boolean dtls;
        boolean sdes;
        String setup = "actpass";

        Section firstOf(String kind) {
            for (Section s : sections) {
                if (s.kind.equals(kind) && s.port != 0) {
                    return s;
                }
            }
            return null;
        }
    }

    /** A track the server sends on a connection: stream and track id as the receiver sees them, and the source m-line. */
    static final class Forward {
        final String streamId;
        final String trackId;
        final Section source;

        Forward(String streamId, String trackId, Section source) {
            this.streamId = streamId;
            this.trackId = trackId;
            this.source = source;
        }
    }

    /** The server's end of one connection, kept across its exchanges. */
    static final class Transport {
        final String ufrag;
        final String pwd;
        final String fingerprint;
        final String srtpKey;
        final long sessionId;
        int version = 1;

        Transport(String ufrag, String pwd, String fingerprint, String srtpKey, long sessionId) {
            this.ufrag = ufrag;
            this.pwd = pwd;
            this.fingerprint = fingerprint;
            this.srtpKey = srtpKey;
            this.sessionId = sessionId;
        }
    }

    private Sdp() {
    }

    static Offer parse(String sdp) {
        Offer offer = new Offer();
        Section current = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("a=fingerprint:")) {
                offer.dtls = true;
            } else if (line.startsWith("a=crypto:")) {
                offer.sdes = true;
            } else if (line.startsWith("a=setup:")) {
                offer.setup = line.substring(8).trim();
            }
            if (line.startsWith("m=")) {
                String[] parts = line.substring(2).trim().split(" ");
                current = new Section();
                current.kind = parts[0];
                current.port = parts.length > 1 ? parseInt(parts[1]) : 0;
                if (parts.length > 2) {
                    current.proto = parts[2];
                }
                for (int i = 3; i < parts.length; i++) {
                    current.codecs.put(parts[i], new ArrayList<String>());
                }
                offer.sections.add(current);
            } else if (current == null) {
                continue;
            } else if (line.startsWith("a=mid:")) {
                current.mid = line.substring(6).trim();
            } else if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly") || line.equals("a=inactive")) {
                current.direction = line.substring(2);
            } else if (line.equals("a=rtcp-mux")) {
                current.rtcpMux = true;
            } else if (line.startsWith("a=extmap:")) {
                current.extmaps.add(line);
            } else if (line.startsWith("a=msid:")) {
                String[] ids = line.substring(7).trim().split(" ");
                current.streamId = ids[0];
                current.trackId = ids.length > 1 ? ids[1] : ids[0];
            } else if (line.startsWith("a=ssrc:")) {
                String[] parts = line.substring(7).split(" ", 2);
                if (current.ssrc == 0) {
                    current.ssrc = Long.parseLong(parts[0]);
                }
                String value = parts.length > 1 ? parts[1] : "";
                if (value.startsWith("cname:")) {
                    current.cname = value.substring(6);
                } else if (value.startsWith("msid:") && current.trackId == null) {
                    String[] ids = value.substring(5).trim().split(" ");
                    current.streamId = ids[0];
                    current.trackId = ids.length > 1 ? ids[1] : ids[0];
                }
            } else if (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-fb:")) {
                String rest = line.substring(line.indexOf(':') + 1);
                String pt = rest.split(" ")[0];
                List<String> lines = current.codecs.get(pt);
                if (lines != null) {
                    lines.add(line);
                    if (line.startsWith("a=rtpmap:") && rest.contains(" ")) {
                        current.codecNames.put(pt, rest.split(" ")[1].split("/")[0]);
                    }
                }
            }
        }
        return offer;
    }

    /**
     * The answer to an offer: each of its m-lines mirrored (the server receives what the client
     * sends), then one sending m-line for each forwarded track.
     */
    static String answer(Offer offer, List<Forward> forwards, Transport t, String host, int port) {
        List<String> mids = new ArrayList<>();
        StringBuilder media = new StringBuilder();
        for (Section s : offer.sections) {
            if (s.port == 0) {
                media.append("m=").append(s.kind).append(" 0 ").append(s.proto).append(' ')
                        .append(String.join(" ", s.codecs.keySet())).append("\r\n");
                media.append("a=mid:").append(s.mid).append("\r\n");
                continue;
            }
            mids.add(s.mid);
            section(media, offer, s, s.mid, mirror(s.direction), null, new ArrayList<>(s.codecs.keySet()), t, host, port);
        }
        for (Forward f : forwards) {
            String mid = f.source.kind + "-" + f.source.ssrc;
            mids.add(mid);
            section(media, offer, f.source, mid, "sendonly", f, codecsFor(offer, f.source), t, host, port);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\n");
        sb.append("o=- ").append(t.sessionId).append(' ').append(t.version++).append(" IN IP4 ").append(host).append("\r\n");
        sb.append("s=-\r\nt=0 0\r\na=ice-lite\r\n");
        if (!mids.isEmpty()) {
            sb.append("a=group:BUNDLE ").append(String.join(" ", mids)).append("\r\n");
        }
        sb.append("a=msid-semantic: WMS");
        List<String> streams = new ArrayList<>();
        for (Forward f : forwards) {
            if (!streams.contains(f.streamId)) {
                streams.add(f.streamId);
                sb.append(' ').append(f.streamId);
            }
        }
        sb.append("\r\n").append(media);
        return sb.toString();
    }

    private static void section(StringBuilder sb, Offer offer, Section s, String mid, String direction, Forward f,
                                List<String> payloads, Transport t, String host, int port) {
        // A client that offers nothing gets the security of the forwarded track's publisher.
        boolean dtls = offer.sections.isEmpty() ? s.proto.contains("TLS") : offer.dtls;
        boolean sdes = !dtls && (offer.sections.isEmpty() ? s.proto.contains("SAVP") : offer.sdes);
        String proto = offer.sections.isEmpty() ? s.proto : offer.sections.get(0).proto;
        sb.append("m=").append(s.kind).append(" 9 ").append(proto).append(' ').append(String.join(" ", payloads)).append("\r\n");
        sb.append("c=IN IP4 ").append(host).append("\r\n");
        sb.append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
        sb.append("a=candidate:1 1 udp 2130706431 ").append(host).append(' ').append(port).append(" typ host generation 0\r\n");
        sb.append("a=end-of-candidates\r\n");
        sb.append("a=ice-ufrag:").append(t.ufrag).append("\r\na=ice-pwd:").append(t.pwd).append("\r\n");
        if (dtls) {
            sb.append("a=fingerprint:sha-256 ").append(t.fingerprint).append("\r\n");
            sb.append("a=setup:").append("passive".equals(offer.setup) ? "active" : "passive").append("\r\n");
        }
        sb.append("a=mid:").append(mid).append("\r\n");
        for (String extmap : s.extmaps) {
            sb.append(extmap).append("\r\n");
        }
        sb.append("a=").append(direction).append("\r\n");
        if (f != null) {
            sb.append("a=msid:").append(f.streamId).append(' ').append(f.trackId).append("\r\n");
        }
        if (s.rtcpMux || f != null) {
            sb.append("a=rtcp-mux\r\n");
        }
        if (sdes) {
            sb.append("a=crypto:1 AES_CM_128_HMAC_SHA1_80 inline:").append(t.srtpKey).append("\r\n");
        }
        for (String pt : payloads) {
            for (String line : s.codecs.get(pt)) {
                sb.append(line).append("\r\n");
            }
        }
        if (f != null) {
            long ssrc = s.ssrc;
            String cname = s.cname != null ? s.cname : f.streamId;
            sb.append("a=ssrc:").append(ssrc).append(" cname:").append(cname).append("\r\n");
            sb.append("a=ssrc:").append(ssrc).append(" msid:").append(f.streamId).append(' ').append(f.trackId).append("\r\n");
            sb.append("a=ssrc:").append(ssrc).append(" mslabel:").append(f.streamId).append("\r\n");
            sb.append("a=ssrc:").append(ssrc).append(" label:").append(f.trackId).append("\r\n");
        }
    }

    /** The publisher's payloads that the receiving client also offered for that kind (all of them if it offered none). */
    private static List<String> codecsFor(Offer offer, Section source) {
        List<String> all = new ArrayList<>(source.codecs.keySet());
        Section own = offer.firstOf(source.kind);
        if (own == null) {
            return all;
        }
        List<String> common = new ArrayList<>();
        for (String pt : all) {
            String name = source.codecNames.get(pt);
            if (name != null && own.codecNames.containsValue(name)) {
                common.add(pt);
            }
        }
        return common.isEmpty() ? all : common;
    }

    private static String mirror(String direction) {
        switch (direction) {
            case "sendonly":
                return "recvonly";
            case "recvonly":
                return "sendonly";
            default:
                return direction;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
