// Stand-in for the WebRTC class FrameDecryptor (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public interface FrameDecryptor {
    long getNativeFrameDecryptor();
}
