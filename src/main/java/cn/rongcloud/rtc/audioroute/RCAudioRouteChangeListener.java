/*
 * Callback that receives the new route type each time the audio route changes.
 */
package cn.rongcloud.rtc.audioroute;

/**
 * SDK 内部的音频路由变化监听
 */
public interface RCAudioRouteChangeListener {

    void onAudioRouteChanged(RCAudioRouteType type);
}
