// Stand-in for the WebRTC class SeiReceiverObserver (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public interface SeiReceiverObserver {
    void onReceiveSei(String trackId, String information);
}
