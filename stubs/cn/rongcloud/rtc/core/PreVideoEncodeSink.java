// Stand-in for the WebRTC class PreVideoEncodeSink (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

/** Sees each frame of a source just before it would be encoded. */
public interface PreVideoEncodeSink {
    void onPreEncodeFrame(VideoFrame frame);
}
