/*
 * The failure branch shared by the result callbacks in this package, so all of them report errors
 * as an RTCErrorCode.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

/**
 * 失败回调
 */
public abstract class IRCRTCFailedCallback {

    public abstract void onFailed(RTCErrorCode errorCode);
}
