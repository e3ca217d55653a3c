// Stand-in for the WebRTC class VideoTrack (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each frame of its source (or, for a remote track, of its receiver) to its sinks while enabled. */
public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private VideoSource videoSource;

    VideoTrack(String id) {
        super(id, VIDEO_TRACK_KIND);
    }

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    public void setVideoSource(VideoSource videoSource) {
        if (this.videoSource != null && this.videoSource != videoSource) {
            this.videoSource.removeTrack(this);
        }
        this.videoSource = videoSource;
        if (videoSource != null) {
            videoSource.addTrack(this);
        }
    }

    public VideoSource getVideoSource() {
        return videoSource;
    }

    void deliver(VideoFrame frame) {
        // A disabled track drops frames here; in WebRTC its sinks are fed black frames instead
        // while it is disabled.
        if (!enabled() || state() == State.ENDED) {
            return;
        }
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }

    @Override
    public void dispose() {
        sinks.clear();
        if (videoSource != null) {
            videoSource.removeTrack(this);
        }
        super.dispose();
    }
}
