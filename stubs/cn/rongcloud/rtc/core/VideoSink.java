// Stand-in for the WebRTC class VideoSink (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
