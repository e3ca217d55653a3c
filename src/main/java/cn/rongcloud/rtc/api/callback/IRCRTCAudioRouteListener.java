/*
 * Single-method listener that is given the new audio route type whenever the route changes.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.audioroute.RCAudioRouteType;

/**
 * 音频路由变化回调，在主线程回调
 */
public interface IRCRTCAudioRouteListener {

    void onRouteChanged(RCAudioRouteType type);
}
