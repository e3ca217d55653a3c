/*
 * Result callback for calls that return nothing; the operation ends in either onSuccess or the
 * inherited onFailed(RTCErrorCode).
 */
package cn.rongcloud.rtc.api.callback;

/**
 * 无返回数据的结果回调
 */
public abstract class IRCRTCResultCallback extends IRCRTCFailedCallback {

    public abstract void onSuccess();
}
