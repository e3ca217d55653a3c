// Stand-in for the WebRTC class AudioSink (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public interface AudioSink {
    void onFrame(AudioFrame frame);
}
