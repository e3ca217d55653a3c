// Stand-in for the WebRTC class RtpSender (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

/**
 * Sends one local track under its SSRC. Frames pass uncoded: while its connection is connected,
 * each video frame of the track is counted and handed to the receivers in this process that
 * receive this SSRC.
 */
public class RtpSender {
    private final PeerConnection connection;
    private final MediaStreamTrack track;
    private final String streamId;
    private final long ssrc;
    private volatile FrameEncryptor frameEncryptor;
    private volatile String pendingSei;
    final MediaCounters counters = new MediaCounters();

    private final VideoSink trackSink = new VideoSink() {
        @Override
        public void onFrame(VideoFrame frame) {
            send(frame);
        }
    };

    RtpSender(PeerConnection connection, MediaStreamTrack track, String streamId, long ssrc) {
        this.connection = connection;
        this.track = track;
        this.streamId = streamId;
        this.ssrc = ssrc;
        if (track instanceof VideoTrack) {
            ((VideoTrack) track).addSink(trackSink);
        }
    }

    public String id() {
        return track.id();
    }

    public MediaStreamTrack track() {
        return track;
    }

    String streamId() {
        return streamId;
    }

    long ssrc() {
        return ssrc;
    }

    /**
     * The encryptor is stored, but send passes frames on without it. In WebRTC, every encoded
     * frame goes through the encryptor before it is sent.
     */
    public void setCustomFrameEncryptor(FrameEncryptor frameEncryptor) {
        this.frameEncryptor = frameEncryptor;
    }

    public FrameEncryptor getFrameEncryptor() {
        return frameEncryptor;
    }

    /** The SEI text goes out with the next frame of this sender. */
    void queueSei(String sei) {
        pendingSei = sei;
    }

    private void send(VideoFrame frame) {
        if (!connection.isMediaFlowing()) {
            return;
        }
        String sei = pendingSei;
        pendingSei = null;
        counters.count(frame);
        for (RtpReceiver receiver : PeerConnection.receiversOf(ssrc)) {
            receiver.onPacket(frame, sei);
        }
    }

    /** A block the microphone recorded: counted while connected and the track is enabled. */
    void onAudioRecorded(int bytes) {
        if (connection.isMediaFlowing() && track.enabled()) {
            counters.count(bytes);
        }
    }

    /** Stops sending; called by the connection when the track leaves it. */
    void stop() {
        if (track instanceof VideoTrack) {
            ((VideoTrack) track).removeSink(trackSink);
        }
    }

    /** Frees this handle only; the connection keeps sending until the track is removed from it. */
    public void dispose() {
    }
}
