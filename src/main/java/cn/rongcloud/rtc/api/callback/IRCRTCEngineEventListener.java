/*
 * Engine-wide events with empty default bodies, so an app overrides only the ones it needs:
 * errors, kicks, local audio and video events, and connection state changes.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCAudioEventCode;
import cn.rongcloud.rtc.base.RCRTCConnectionState;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCVideoEventCode;
import cn.rongcloud.rtc.base.RTCErrorCode;

/**
 * 引擎事件监听，按需重写
 */
public abstract class IRCRTCEngineEventListener {

    public void onError(RTCErrorCode errorCode) {
    }

    public void onKicked(String roomId, RCRTCParamsType.RCRTCKickedReason kickedReason) {
    }

    /**
     * Overload that adds the kick extra string; both onKicked forms are empty by default, so
     * overriding one does not forward to the other.
     */
    public void onKicked(String roomId, RCRTCParamsType.RCRTCKickedReason kickedReason, String kickExtra) {
    }

    public void onLocalAudioEventNotify(RCRTCAudioEventCode event) {
    }

    public void onLocalVideoEventNotify(RCRTCVideoEventCode event) {
    }

    public void onConnectionStateChanged(RCRTCConnectionState state) {
    }
}
