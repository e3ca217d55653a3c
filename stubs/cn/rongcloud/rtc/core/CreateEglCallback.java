// Stand-in for the WebRTC class CreateEglCallback (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public interface CreateEglCallback {
    void onFailed(Exception e);
}
