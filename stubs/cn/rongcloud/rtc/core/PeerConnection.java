// Stand-in for the WebRTC class PeerConnection (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A peer connection without a network: offers and answers are written from its senders and
 * receivers, a remote description adds and removes remote tracks by its msid lines, and ICE
 * counts as connected once both descriptions are set. Video then flows in-process from each
 * sender to the receivers of its SSRC.
 */
public class PeerConnection {
    private static final String TAG = "PeerConnection";

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public Boolean enableDtlsSrtp;
        public CryptoOptions cryptoOptions;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState, String statInfo);

        void onConnectionChange(PeerConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

        void onTrack(RtpTransceiver transceiver);
    }

    /** The receivers of this process by SSRC: where a sender's frames go. */
    private static final Map<Long, List<RtpReceiver>> receiversBySsrc = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private final PeerConnectionFactory factory;
    private final Observer observer;
    private final ExecutorService signalingThread;
    private final boolean encrypted;
    private final boolean dtls;
    private final Object lock = new Object();
    private final List<MediaStream> localStreams = new ArrayList<>();
    /** Local track id to its sender, in m-line order. */
    private final Map<String, RtpSender> senders = new LinkedHashMap<>();
    private final Map<String, String> senderMids = new ConcurrentHashMap<>();
    private volatile List<RtpSender> audioSenders = Collections.emptyList();
    /** "streamId trackId" of each remote track to its receiver. */
    private final Map<String, RtpReceiver> receivers = new LinkedHashMap<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final List<SeiReceiverObserver> seiObservers = new CopyOnWriteArrayList<>();
    private final long sessionId = Math.abs(random.nextLong() >> 1);
    private final String fingerprint;
    private final String cname = randomString(16);
    private int sessionVersion = 1;
    private int nextMid;
    private String iceUfrag = randomString(4);
    private String icePwd = randomString(24);
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceState = IceConnectionState.NEW;
    private volatile boolean closed;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer,
                   ExecutorService signalingThread, boolean encrypted) {
        this.factory = factory;
        this.observer = observer;
        this.signalingThread = signalingThread;
        this.encrypted = encrypted;
        this.dtls = encrypted && (config.enableDtlsSrtp == null || config.enableDtlsSrtp);
        StringBuilder fp = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            fp.append(i == 0 ? "" : ":").append(String.format("%02X", random.nextInt(256)));
        }
        fingerprint = fp.toString();
    }

    static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static List<RtpReceiver> receiversOf(long ssrc) {
        List<RtpReceiver> list = receiversBySsrc.get(ssrc);
        return list != null ? list : Collections.<RtpReceiver>emptyList();
    }

    boolean isMediaFlowing() {
        return !closed && iceState == IceConnectionState.CONNECTED;
    }

    public boolean isClose() {
        return closed;
    }

    // ---- local streams and senders

    public boolean addStream(MediaStream stream) {
        synchronized (lock) {
            if (closed || localStreams.contains(stream)) {
                return false;
            }
            localStreams.add(stream);
        }
        post(new Runnable() {
            @Override
            public void run() {
                observer.onRenegotiationNeeded();
            }
        });
        return true;
    }

    /**
     * Unlike real WebRTC, removing a stream here never fires onRenegotiationNeeded; the senders
     * only follow the change on the next syncSenders run.
     */
    public void removeStream(MediaStream stream) {
        synchronized (lock) {
            localStreams.remove(stream);
            syncSenders();
        }
    }

    public boolean containStream(MediaStream stream) {
        synchronized (lock) {
            return localStreams.contains(stream);
        }
    }

    public int getStreamSize() {
        synchronized (lock) {
            return localStreams.size();
        }
    }

    /** A local stream by id, else a remote one. */
    public MediaStream getStream(String streamId) {
        synchronized (lock) {
            for (MediaStream stream : localStreams) {
                if (stream.getId().equals(streamId)) {
                    return stream;
                }
            }
            return remoteStreams.get(streamId);
        }
    }

    public List<RtpSender> getCurrentSenders() {
        synchronized (lock) {
            syncSenders();
            return new ArrayList<>(senders.values());
        }
    }

    /** Tracks may join or leave a stream after it was added, so senders follow the streams' tracks. */
    private void syncSenders() {
        Map<String, MediaStream> current = new LinkedHashMap<>();
        Map<String, MediaStreamTrack> tracks = new LinkedHashMap<>();
        for (MediaStream stream : localStreams) {
            for (MediaStreamTrack track : stream.allTracks()) {
                if (track.state() == MediaStreamTrack.State.LIVE) {
                    current.put(track.id(), stream);
                    tracks.put(track.id(), track);
                }
            }
        }
        for (String id : new ArrayList<>(senders.keySet())) {
            if (!current.containsKey(id) || senders.get(id).track() != tracks.get(id)) {
                senders.remove(id).stop();
                senderMids.remove(id);
            }
        }
        for (Map.Entry<String, MediaStreamTrack> e : tracks.entrySet()) {
            if (!senders.containsKey(e.getKey())) {
                MediaStreamTrack track = e.getValue();
                senders.put(track.id(), new RtpSender(this, track, current.get(track.id()).getId(),
                        (random.nextInt() & 0x7fffffffL) + 1));
                senderMids.put(track.id(), track.kind() + nextMid++);
            }
        }
        List<RtpSender> audio = new ArrayList<>();
        boolean enabled = false;
        for (RtpSender sender : senders.values()) {
            if (sender.track() instanceof AudioTrack) {
                audio.add(sender);
                enabled |= sender.track().enabled();
            }
        }
        audioSenders = audio;
        factory.onAudioSending(this, enabled);
    }

    /** A block recorded by the factory's audio device module goes out on each audio sender. */
    void onAudioRecorded(int bytes) {
        for (RtpSender sender : audioSenders) {
            sender.onAudioRecorded(bytes);
        }
    }

    // ---- offer and answer

    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        // This stub reads only the IceRestart constraint and ignores all others, whereas real
        // WebRTC also honors OfferToReceiveAudio and OfferToReceiveVideo when it builds the offer.
        final boolean iceRestart = constraints != null && "true".equals(constraints.find("IceRestart"));
        post(new Runnable() {
            @Override
            public void run() {
                String sdp;
                synchronized (lock) {
                    if (closed) {
                        sdpObserver.onCreateFailure("CreateOffer failed: the connection is closed");
                        return;
                    }
                    if (iceRestart) {
                        iceUfrag = randomString(4);
                        icePwd = randomString(24);
                    }
                    syncSenders();
                    List<String> mLines = new ArrayList<>();
                    for (RtpSender sender : senders.values()) {
                        mLines.add(mediaSection(sender.track().kind(), senderMids.get(sender.id()), "sendonly",
                                sender, null, "actpass"));
                    }
                    sdp = sessionSection(mLines);
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
            }
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        post(new Runnable() {
            @Override
            public void run() {
                String sdp;
                synchronized (lock) {
                    if (closed || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                        sdpObserver.onCreateFailure("CreateAnswer called in wrong state: " + signalingState);
                        return;
                    }
                    syncSenders();
                    List<String> mLines = new ArrayList<>();
                    for (SdpSection remote : SdpSection.parse(remoteDescription.description)) {
                        RtpSender sender = null;
                        for (RtpSender s : senders.values()) {
                            if (remote.mid.equals(senderMids.get(s.id()))) {
                                sender = s;
                            }
                        }
                        boolean remoteSends = remote.sends();
                        String direction = sender != null ? (remoteSends ? "sendrecv" : "sendonly")
                                : (remoteSends ? "recvonly" : "inactive");
                        mLines.add(mediaSection(remote.kind, remote.mid, direction, sender, remote.codecNames, "active"));
                    }
                    sdp = sessionSection(mLines);
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
            }
        });
    }

    private String sessionSection(List<String> mediaSections) {
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\n");
        sb.append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n");
        sb.append("s=-\r\nt=0 0\r\n");
        if (!mediaSections.isEmpty()) {
            sb.append("a=group:BUNDLE");
            for (String section : mediaSections) {
                sb.append(' ').append(section.substring(section.indexOf("a=mid:") + 6, section.indexOf("\r\n", section.indexOf("a=mid:"))));
            }
            sb.append("\r\n");
        }
        sb.append("a=msid-semantic: WMS");
        for (RtpSender sender : senders.values()) {
            if (sb.indexOf(" " + sender.streamId()) < 0) {
                sb.append(' ').append(sender.streamId());
            }
        }
        sb.append("\r\n");
        for (String section : mediaSections) {
            sb.append(section);
        }
        return sb.toString();
    }

    /** One m-line; codecs limits and orders them as the remote side gave them (null: all of ours). */
    private String mediaSection(String kind, String mid, String direction, RtpSender sender,
                                List<String> codecs, String setup) {
        List<String[]> offered = "audio".equals(kind) ? audioCodecs() : videoCodecs();
        List<String[]> used = new ArrayList<>();
        if (codecs == null) {
            used.addAll(offered);
        } else {
            for (String name : codecs) {
                for (String[] codec : offered) {
                    if (codec[1].equalsIgnoreCase(name) && !used.contains(codec)) {
                        used.add(codec);
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("m=").append(kind).append(used.isEmpty() ? " 0 " : " 9 ")
                .append(encrypted ? "UDP/TLS/RTP/SAVPF" : "RTP/AVPF");
        for (String[] codec : used) {
            sb.append(' ').append(codec[0]);
        }
        sb.append("\r\nc=IN IP4 0.0.0.0\r\na=rtcp:9 IN IP4 0.0.0.0\r\n");
        sb.append("a=ice-ufrag:").append(iceUfrag).append("\r\na=ice-pwd:").append(icePwd).append("\r\n");
        sb.append("a=ice-options:trickle\r\n");
        if (dtls) {
            sb.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\na=setup:").append(setup).append("\r\n");
        }
        sb.append("a=mid:").append(mid).append("\r\n");
        if ("audio".equals(kind)) {
            sb.append("a=extmap:1 urn:ietf:params:rtp-hdrext:ssrc-audio-level\r\n");
        } else {
            sb.append("a=extmap:2 urn:ietf:params:rtp-hdrext:toffset\r\n");
            sb.append("a=extmap:4 urn:3gpp:video-orientation\r\n");
        }
        sb.append("a=extmap:3 http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time\r\n");
        sb.append("a=extmap:5 http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01\r\n");
        sb.append("a=").append(direction).append("\r\n");
        if (sender != null) {
            sb.append("a=msid:").append(sender.streamId()).append(' ').append(sender.id()).append("\r\n");
        }
        sb.append("a=rtcp-mux\r\n");
        if (encrypted && !dtls) {
            byte[] key = new byte[30];
            random.nextBytes(key);
            sb.append("a=crypto:1 AES_CM_128_HMAC_SHA1_80 inline:")
                    .append(android.util.Base64.encodeToString(key, android.util.Base64.NO_WRAP)).append("\r\n");
        }
        for (String[] codec : used) {
            sb.append("a=rtpmap:").append(codec[0]).append(' ').append(codec[1]).append('/').append(codec[2]).append("\r\n");
            for (int i = 4; i < codec.length; i++) {
                sb.append("a=rtcp-fb:").append(codec[0]).append(' ').append(codec[i]).append("\r\n");
            }
            if (codec[3] != null) {
                sb.append("a=fmtp:").append(codec[0]).append(' ').append(codec[3]).append("\r\n");
            }
        }
        if (sender != null) {
            long ssrc = sender.ssrc();
            sb.append("a=ssrc:").append(ssrc).append(" cname:").append(cname).append("\r\n");
            sb.append("a=ssrc:").append(ssrc).append(" msid:").append(sender.streamId()).append(' ').append(sender.id()).append("\r\n");
            sb.append("a=ssrc:").append(ssrc).append(" mslabel:").append(sender.streamId()).append("\r\n");
            sb.append("a=ssrc:").append(ssrc).append(" label:").append(sender.id()).append("\r\n");
        }
        return sb.toString();
    }

    /** payload type, name, clock rate[/channels], fmtp or null, then rtcp-fb values. */
    private static List<String[]> audioCodecs() {
        List<String[]> list = new ArrayList<>();
        list.add(new String[] {"111", "opus", "48000/2", "minptime=10;useinbandfec=1", "transport-cc"});
        list.add(new String[] {"0", "PCMU", "8000", null});
        return list;
    }

    private List<String[]> videoCodecs() {
        List<String[]> list = new ArrayList<>();
        for (String name : factory.videoCodecs()) {
            if ("VP8".equals(name)) {
                list.add(new String[] {"96", "VP8", "90000", null, "goog-remb", "transport-cc", "ccm fir", "nack", "nack pli"});
            } else if ("H264".equals(name)) {
                list.add(new String[] {"102", "H264", "90000", "level-asymmetry-allowed=1;packetization-mode=1;profile-level-id="
                        + (factory.isH264HighProfile() ? "640c1f" : "42e01f"),
                        "goog-remb", "transport-cc", "ccm fir", "nack", "nack pli"});
            }
        }
        return list;
    }

    // ---- descriptions

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(new Runnable() {
            @Override
            public void run() {
                SignalingState next;
                synchronized (lock) {
                    next = nextState(true, sdp.type);
                    if (next == null) {
                        sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm()
                                + " sdp: Called in wrong state: " + signalingState);
                        return;
                    }
                    localDescription = sdp;
                }
                changeSignalingState(next);
                sdpObserver.onSetSuccess();
                maybeConnect();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(new Runnable() {
            @Override
            public void run() {
                SignalingState next;
                List<SdpSection> sections;
                synchronized (lock) {
                    next = nextState(false, sdp.type);
                    if (next == null) {
                        sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm()
                                + " sdp: Called in wrong state: " + signalingState);
                        return;
                    }
                    // The only parse check in this stub is that the text starts with "v=0"; real
                    // WebRTC parses the whole description and fails on any malformed line.
                    if (sdp.description == null || !sdp.description.startsWith("v=0")) {
                        sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm()
                                + " sdp: Failed to parse SessionDescription.");
                        return;
                    }
                    sections = SdpSection.parse(sdp.description);
                    remoteDescription = sdp;
                }
                changeSignalingState(next);
                updateRemoteTracks(sections);
                sdpObserver.onSetSuccess();
                maybeConnect();
            }
        });
    }

    /** The signaling state a description leads to, or null when it may not be set now. */
    private SignalingState nextState(boolean local, SessionDescription.Type type) {
        if (closed) {
            return null;
        }
        if (type == SessionDescription.Type.OFFER) {
            SignalingState ok = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
            return signalingState == SignalingState.STABLE || signalingState == ok ? ok : null;
        }
        SignalingState offered = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        if (signalingState != offered) {
            return null;
        }
        return type == SessionDescription.Type.ANSWER ? SignalingState.STABLE
                : local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER;
    }

    private void changeSignalingState(SignalingState next) {
        if (signalingState != next) {
            signalingState = next;
            observer.onSignalingChange(next);
        }
    }

    /** Remote tracks follow the m-lines the remote side sends on: new ones are added, missing ones removed. */
    private void updateRemoteTracks(List<SdpSection> sections) {
        Map<String, SdpSection> wanted = new LinkedHashMap<>();
        for (SdpSection section : sections) {
            if (section.sends() && section.trackId != null) {
                wanted.put(section.streamId + " " + section.trackId, section);
            }
        }
        List<RtpReceiver> added = new ArrayList<>();
        List<MediaStream> addedStreams = new ArrayList<>();
        List<MediaStream> removedStreams = new ArrayList<>();
        List<RtpReceiver> removed = new ArrayList<>();
        synchronized (lock) {
            for (String key : new ArrayList<>(receivers.keySet())) {
                if (!wanted.containsKey(key)) {
                    removed.add(receivers.remove(key));
                }
            }
            for (Map.Entry<String, SdpSection> e : wanted.entrySet()) {
                if (receivers.containsKey(e.getKey())) {
                    continue;
                }
                SdpSection section = e.getValue();
                MediaStreamTrack track = "audio".equals(section.kind)
                        ? new AudioTrack(section.trackId) : new VideoTrack(section.trackId);
                RtpReceiver receiver = new RtpReceiver(this, section.trackId, track, section.ssrc);
                receivers.put(e.getKey(), receiver);
                MediaStream stream = remoteStreams.get(section.streamId);
                if (stream == null) {
                    stream = new MediaStream(section.streamId);
                    remoteStreams.put(section.streamId, stream);
                    addedStreams.add(stream);
                }
                stream.addTrack(track);
                List<RtpReceiver> list = receiversBySsrc.get(section.ssrc);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    receiversBySsrc.put(section.ssrc, list);
                }
                list.add(receiver);
                added.add(receiver);
            }
            for (RtpReceiver receiver : removed) {
                unregister(receiver);
                for (MediaStream stream : remoteStreams.values()) {
                    if (stream.allTracks().contains(receiver.track()) && stream.getAllTrackSize() > 0) {
                        boolean all = true;
                        for (MediaStreamTrack t : stream.allTracks()) {
                            all &= isRemoved(t, removed);
                        }
                        if (all && !removedStreams.contains(stream)) {
                            removedStreams.add(stream);
                        } else if (!all) {
                            stream.removeTrack(receiver.track());
                            receiver.track().dispose();
                        }
                    }
                }
            }
            for (MediaStream stream : removedStreams) {
                remoteStreams.remove(stream.getId());
            }
        }
        for (MediaStream stream : removedStreams) {
            observer.onRemoveStream(stream);
            stream.dispose();
        }
        for (RtpReceiver receiver : removed) {
            receiver.dispose();
        }
        for (MediaStream stream : addedStreams) {
            observer.onAddStream(stream);
        }
        for (RtpReceiver receiver : added) {
            SdpSection section = null;
            for (SdpSection candidate : wanted.values()) {
                if (candidate.trackId.equals(receiver.id())) {
                    section = candidate;
                }
            }
            MediaStream stream;
            synchronized (lock) {
                stream = remoteStreams.get(section.streamId);
            }
            observer.onAddTrack(receiver, stream != null ? new MediaStream[] {stream} : new MediaStream[0]);
            observer.onTrack(new RtpTransceiver(section.mid, null, receiver));
        }
    }

    private static boolean isRemoved(MediaStreamTrack track, List<RtpReceiver> removed) {
        for (RtpReceiver r : removed) {
            if (r.track() == track) {
                return true;
            }
        }
        return false;
    }

    private static void unregister(RtpReceiver receiver) {
        List<RtpReceiver> list = receiversBySsrc.get(receiver.ssrc());
        if (list != null) {
            list.remove(receiver);
        }
    }

    /** With both descriptions set and signaling stable, ICE runs through checking to connected. */
    private void maybeConnect() {
        String remoteSdp;
        synchronized (lock) {
            if (closed || localDescription == null || remoteDescription == null
                    || signalingState != SignalingState.STABLE || iceState == IceConnectionState.CONNECTED) {
                return;
            }
            remoteSdp = remoteDescription.description;
        }
        // Real WebRTC gathers local candidates, reports each one through onIceCandidate and checks
        // candidate pairs over the network. This stub instead reports gathering done and ICE
        // connected at once, with no candidate gathered or checked, whatever the remote candidates
        // are.
        String statInfo = candidateInfo(remoteSdp);
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        iceState = IceConnectionState.CHECKING;
        observer.onIceConnectionChange(IceConnectionState.CHECKING, statInfo);
        observer.onConnectionChange(PeerConnectionState.CONNECTING);
        iceState = IceConnectionState.CONNECTED;
        observer.onIceConnectionChange(IceConnectionState.CONNECTED, statInfo);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
        observer.onIceConnectionReceivingChange(true);
    }

    /** The candidates as JSON: remote ones from the remote description, none gathered locally. */
    private static String candidateInfo(String remoteSdp) {
        JSONObject info = new JSONObject();
        JSONArray remote = new JSONArray();
        for (String line : remoteSdp.split("\r?\n")) {
            if (line.startsWith("a=candidate:")) {
                remote.put(line.substring(2));
            }
        }
        try {
            info.put("lcdts", new JSONArray());
            info.put("rcdts", remote);
            JSONObject pair = new JSONObject();
            if (remote.length() > 0) {
                pair.put("remote", remote.get(0));
            }
            info.put("cncdts", pair);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    // ---- stats and SEI

    public boolean getStats(final StatsObserver statsObserver, final MediaStreamTrack track) {
        if (closed) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                statsObserver.onComplete(collectStats(track, -1));
            }
        });
        return true;
    }

    /** The stats of the remote track sent under ssrc. */
    public void getMcuVolume(final StatsObserver statsObserver, final long ssrc) {
        post(new Runnable() {
            @Override
            public void run() {
                statsObserver.onComplete(collectStats(null, ssrc));
            }
        });
    }

    private StatsReport[] collectStats(MediaStreamTrack only, long onlySsrc) {
        double now = System.currentTimeMillis();
        List<StatsReport> reports = new ArrayList<>();
        long bytesSent = 0;
        long bytesReceived = 0;
        synchronized (lock) {
            for (RtpSender sender : senders.values()) {
                MediaCounters c = sender.counters;
                bytesSent += c.bytes;
                if ((only != null && only != sender.track()) || (onlySsrc >= 0 && onlySsrc != sender.ssrc())) {
                    continue;
                }
                List<StatsReport.Value> v = ssrcValues(sender.ssrc(), sender.track(), c);
                v.add(new StatsReport.Value("bytesSent", String.valueOf(c.bytes)));
                v.add(new StatsReport.Value("packetsSent", String.valueOf(c.packets)));
                if (sender.track() instanceof VideoTrack) {
                    v.add(new StatsReport.Value("googFrameWidthSent", String.valueOf(c.width)));
                    v.add(new StatsReport.Value("googFrameHeightSent", String.valueOf(c.height)));
                    v.add(new StatsReport.Value("googFrameRateSent", String.valueOf(c.frameRate)));
                }
                reports.add(new StatsReport("ssrc_" + sender.ssrc() + "_send", "ssrc", now, v.toArray(new StatsReport.Value[0])));
            }
            for (RtpReceiver receiver : receivers.values()) {
                MediaCounters c = receiver.counters;
                bytesReceived += c.bytes;
                if ((only != null && only != receiver.track()) || (onlySsrc >= 0 && onlySsrc != receiver.ssrc())) {
                    continue;
                }
                List<StatsReport.Value> v = ssrcValues(receiver.ssrc(), receiver.track(), c);
                v.add(new StatsReport.Value("bytesReceived", String.valueOf(c.bytes)));
                v.add(new StatsReport.Value("packetsReceived", String.valueOf(c.packets)));
                if (receiver.track() instanceof VideoTrack) {
                    v.add(new StatsReport.Value("googFrameWidthReceived", String.valueOf(c.width)));
                    v.add(new StatsReport.Value("googFrameHeightReceived", String.valueOf(c.height)));
                    v.add(new StatsReport.Value("googFrameRateReceived", String.valueOf(c.frameRate)));
                }
                reports.add(new StatsReport("ssrc_" + receiver.ssrc() + "_recv", "ssrc", now, v.toArray(new StatsReport.Value[0])));
            }
        }
        if (only == null && onlySsrc < 0 && isMediaFlowing()) {
            reports.add(new StatsReport("Conn-bundle", "googCandidatePair", now, new StatsReport.Value[] {
                    new StatsReport.Value("googActiveConnection", "true"),
                    new StatsReport.Value("bytesSent", String.valueOf(bytesSent)),
                    new StatsReport.Value("bytesReceived", String.valueOf(bytesReceived)),
                    new StatsReport.Value("googLocalAddress", "127.0.0.1:9"),
                    new StatsReport.Value("googLocalCandidateType", "host")}));
        }
        return reports.toArray(new StatsReport[0]);
    }

    private List<StatsReport.Value> ssrcValues(long ssrc, MediaStreamTrack track, MediaCounters c) {
        List<StatsReport.Value> v = new ArrayList<>();
        v.add(new StatsReport.Value("ssrc", String.valueOf(ssrc)));
        v.add(new StatsReport.Value("googTrackId", track.id()));
        v.add(new StatsReport.Value("mediaType", track.kind()));
        v.add(new StatsReport.Value("googCodecName", negotiatedCodec(track.kind())));
        // Loss is always reported as 0 in this stub, whereas real WebRTC counts lost packets.
        v.add(new StatsReport.Value("packetsLost", "0"));
        return v;
    }

    /** The first codec of the first m-line of that kind in the remote description. */
    private String negotiatedCodec(String kind) {
        SessionDescription remote = remoteDescription;
        if (remote != null) {
            for (SdpSection section : SdpSection.parse(remote.description)) {
                if (section.kind.equals(kind) && !section.codecNames.isEmpty()) {
                    return section.codecNames.get(0);
                }
            }
        }
        return "";
    }

    public boolean addSeiReceiver(SeiReceiverObserver seiObserver) {
        if (seiObserver == null || seiObservers.contains(seiObserver)) {
            return false;
        }
        return seiObservers.add(seiObserver);
    }

    /** Queues sei on the sender of trackId; it goes out with that track's next frame. */
    public boolean sendSei(String trackId, String sei, boolean syncFrame) {
        synchronized (lock) {
            RtpSender sender = senders.get(trackId);
            if (sender == null || closed) {
                return false;
            }
            sender.queueSei(sei);
            return true;
        }
    }

    void onSei(String trackId, String sei) {
        for (SeiReceiverObserver o : seiObservers) {
            o.onReceiveSei(trackId, sei);
        }
    }

    // ---- life

    public void dispose() {
        List<MediaStream> streams;
        synchronized (lock) {
            if (closed) {
                return;
            }
            closed = true;
            for (RtpSender sender : senders.values()) {
                sender.stop();
            }
            senders.clear();
            audioSenders = Collections.emptyList();
            factory.onAudioSending(this, false);
            for (RtpReceiver receiver : receivers.values()) {
                unregister(receiver);
                receiver.dispose();
            }
            receivers.clear();
            streams = new ArrayList<>(remoteStreams.values());
            remoteStreams.clear();
            // Local streams are only dropped here, not disposed, unlike the WebRTC Java
            // PeerConnection, whose dispose also disposes each local stream.
            localStreams.clear();
            signalingState = SignalingState.CLOSED;
            iceState = IceConnectionState.CLOSED;
        }
        for (MediaStream stream : streams) {
            stream.dispose();
        }
        Logging.d(TAG, "disposed");
    }

    private void post(Runnable task) {
        try {
            signalingThread.execute(task);
        } catch (java.util.concurrent.RejectedExecutionException e) {
            Logging.e(TAG, "signaling thread is gone: " + e);
        }
    }
}
