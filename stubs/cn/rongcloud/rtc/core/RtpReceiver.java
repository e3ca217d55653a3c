// Stand-in for the WebRTC class RtpReceiver (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import java.util.concurrent.atomic.AtomicBoolean;

/** Receives one remote track; video frames sent in this process under its SSRC arrive here. */
public class RtpReceiver {
    public interface Observer {
        void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType);
    }

    public interface DisposeObserver {
        void onDispose(RtpReceiver receiver);
    }

    private final PeerConnection connection;
    private final String id;
    private final MediaStreamTrack track;
    private final long ssrc;
    private volatile FrameDecryptor frameDecryptor;
    private volatile Observer outerObserver;
    private DisposeObserver disposeObserver;
    private final AtomicBoolean firstPacket = new AtomicBoolean(true);
    final MediaCounters counters = new MediaCounters();

    RtpReceiver(PeerConnection connection, String id, MediaStreamTrack track, long ssrc) {
        this.connection = connection;
        this.id = id;
        this.track = track;
        this.ssrc = ssrc;
    }

    public String id() {
        return id;
    }

    public MediaStreamTrack track() {
        return track;
    }

    long ssrc() {
        return ssrc;
    }

    /**
     * The decryptor is stored, but onPacket delivers frames without passing them through it. In
     * WebRTC, every received encoded frame goes through the decryptor.
     */
    public void setCustomFrameDecryptor(FrameDecryptor frameDecryptor) {
        this.frameDecryptor = frameDecryptor;
    }

    public FrameDecryptor getFrameDecryptor() {
        return frameDecryptor;
    }

    public void setOuterObserver(Observer observer) {
        outerObserver = observer;
    }

    public void setDisposeObserver(DisposeObserver observer) {
        disposeObserver = observer;
    }

    /** A frame sent under this receiver's SSRC: counted, decoded to I420 and handed to the track. */
    void onPacket(VideoFrame frame, String sei) {
        if (!connection.isMediaFlowing() || track.state() == MediaStreamTrack.State.ENDED) {
            return;
        }
        counters.count(frame);
        Observer observer = outerObserver;
        if (firstPacket.getAndSet(false) && observer != null) {
            observer.onFirstPacketReceived(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO);
        }
        if (sei != null) {
            connection.onSei(track.id(), sei);
        }
        if (track instanceof VideoTrack) {
            VideoFrame decoded = new VideoFrame(frame.getBuffer().toI420(), frame.getRotation(), frame.getTimestampNs());
            ((VideoTrack) track).deliver(decoded);
            decoded.release();
        }
    }

    public void dispose() {
        DisposeObserver observer = disposeObserver;
        disposeObserver = null;
        if (observer != null) {
            observer.onDispose(this);
        }
    }
}
