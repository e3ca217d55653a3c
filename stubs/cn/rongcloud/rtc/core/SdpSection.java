// Part of the WebRTC stand-in (a native media engine that cannot run here): reads the m-lines of an SDP text.
package cn.rongcloud.rtc.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One m-line of an SDP: kind, mid, direction, the track it carries and its codecs in preference order. */
class SdpSection {
    String kind;
    int port;
    String mid = "";
    String direction = "sendrecv";
    String streamId;
    String trackId;
    long ssrc;
    final List<String> codecNames = new ArrayList<>();

    boolean sends() {
        return port != 0 && ("sendrecv".equals(direction) || "sendonly".equals(direction));
    }

    static List<SdpSection> parse(String sdp) {
        List<SdpSection> sections = new ArrayList<>();
        SdpSection current = null;
        List<String> payloads = new ArrayList<>();
        Map<String, String> rtpmap = new HashMap<>();
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                finish(current, payloads, rtpmap);
                String[] parts = line.substring(2).split(" ");
                current = new SdpSection();
                current.kind = parts[0];
                current.port = parts.length > 1 ? parseInt(parts[1]) : 0;
                payloads = new ArrayList<>();
                for (int i = 3; i < parts.length; i++) {
                    payloads.add(parts[i]);
                }
                rtpmap = new HashMap<>();
                sections.add(current);
            } else if (current == null) {
                continue;
            } else if (line.startsWith("a=mid:")) {
                current.mid = line.substring(6).trim();
            } else if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly") || line.equals("a=inactive")) {
                current.direction = line.substring(2);
            } else if (line.startsWith("a=msid:")) {
                String[] ids = line.substring(7).trim().split(" ");
                current.streamId = ids[0];
                current.trackId = ids.length > 1 ? ids[1] : ids[0];
            } else if (line.startsWith("a=ssrc:")) {
                String[] parts = line.substring(7).split(" ", 2);
                if (current.ssrc == 0) {
                    current.ssrc = Long.parseLong(parts[0]);
                }
                if (parts.length > 1 && parts[1].startsWith("msid:") && current.trackId == null) {
                    String[] ids = parts[1].substring(5).trim().split(" ");
                    current.streamId = ids[0];
                    current.trackId = ids.length > 1 ? ids[1] : ids[0];
                }
            } else if (line.startsWith("a=rtpmap:")) {
                String[] parts = line.substring(9).split(" ");
                if (parts.length > 1) {
                    rtpmap.put(parts[0], parts[1].split("/")[0]);
                }
            }
        }
        finish(current, payloads, rtpmap);
        return sections;
    }

    private static void finish(SdpSection section, List<String> payloads, Map<String, String> rtpmap) {
        if (section == null) {
            return;
        }
        for (String pt : payloads) {
            String name = rtpmap.get(pt);
            if (name != null) {
                section.codecNames.add(name);
            }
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
