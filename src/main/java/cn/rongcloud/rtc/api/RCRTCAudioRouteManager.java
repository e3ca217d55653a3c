/*
 * Switches audio output among wired headset, Bluetooth headset, speaker and earpiece; the shared
 * instance comes from RTCAudioRouteManagerImpl. Callers pair init with unInit and can check
 * hasInit before use. Route changes are reported to the listener set here.
 */
package cn.rongcloud.rtc.api;

import android.content.Context;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioRouteListener;
import cn.rongcloud.rtc.audioroute.RCAudioRouteType;
import cn.rongcloud.rtc.audioroute.RTCAudioRouteManagerImpl;

/**
 * 音频路由管理：有线耳机、蓝牙耳机、扬声器和听筒之间自动切换
 */
public abstract class RCRTCAudioRouteManager {

    public static RCRTCAudioRouteManager getInstance() {
        return RTCAudioRouteManagerImpl.getInstance();
    }

    public abstract void init(Context context);

    public abstract void unInit();

    public abstract boolean hasInit();

    /** 按当前连接的设备重新确定路由 */
    public abstract void resetAudioRouteState();

    public abstract boolean hasHeadSet();

    public abstract boolean hasBluetoothA2dpConnected();

    public abstract void setOnAudioRouteChangedListener(IRCRTCAudioRouteListener listener);

    public abstract RCAudioRouteType getCurrentRouteType();
}
