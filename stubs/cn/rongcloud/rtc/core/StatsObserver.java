// Stand-in for the WebRTC class StatsObserver (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
