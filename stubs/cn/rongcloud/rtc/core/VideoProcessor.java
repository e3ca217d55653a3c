// Stand-in for the WebRTC class VideoProcessor (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

/** Sits between a capturer and its VideoSource; it hands each processed frame to the sink. */
public interface VideoProcessor extends CapturerObserver {
    void setSink(VideoSink sink);
}
