/*
 * Result callback that hands data to onSuccess and, on failure, can also hand back partial data.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

/**
 * 带返回数据的结果回调
 */
public abstract class IRCRTCResultDataCallback<T> extends IRCRTCFailedCallback {

    public abstract void onSuccess(T data);

    /**
     * 失败时仍带回部分数据；默认按 onFailed(errorCode) 处理
     */
    public void onFailed(T data, RTCErrorCode errorCode) {
        // Subclasses that ignore partial data need only implement onFailed(errorCode); overriding
        // this method gives access to the data too.
        onFailed(errorCode);
    }
}
