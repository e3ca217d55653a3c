// Stand-in for the WebRTC class FrameEncryptor (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public interface FrameEncryptor {
    long getNativeFrameEncryptor();
}
