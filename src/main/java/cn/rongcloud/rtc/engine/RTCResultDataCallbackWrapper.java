/*
 * Wraps a result callback so that each success or failure is first reported through ReportUtil
 * under the stored tag and then forwarded to the wrapped callback, if any. The constructor used
 * decides the report's shape: keys with values, a room id, or a bare code. The constructor taking
 * enable leaves tag unset; passing false there turns reporting off and only forwards.
 */
package cn.rongcloud.rtc.engine;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.ReportUtil;

class RTCResultDataCallbackWrapper<T> extends IRCRTCResultDataCallback<T> {

    ReportUtil.TAG tag;
    String   roomId = null;
    String keys = null;
    Object[] values = null;
    IRCRTCResultDataCallback callback;
    private boolean enable = true;

    /**
     * No keys or room id are set here, so a success reports "code" 0 and a failure reports only
     * the error code.
     */
    public RTCResultDataCallbackWrapper(IRCRTCResultDataCallback callback, ReportUtil.TAG tag) {
        this.callback = callback;
        this.tag = tag;
    }

    public RTCResultDataCallbackWrapper(IRCRTCResultDataCallback callback, ReportUtil.TAG tag, String keys, Object... values) {
        this.callback = callback;
        this.tag = tag;
        this.keys = keys;
        this.values = values;
    }

    public RTCResultDataCallbackWrapper(IRCRTCResultDataCallback callback, boolean enable) {
        this.callback = callback;
        this.enable = enable;
    }

    public RTCResultDataCallbackWrapper(IRCRTCResultDataCallback callback, ReportUtil.TAG tag, String roomId) {
        this.callback = callback;
        this.tag = tag;
        this.roomId = roomId;
    }

    @Override
    public void onSuccess(T data) {
        // Reporting runs before forwarding, so the report is issued even if the wrapped callback
        // throws.
        if (enable) {
            onExSuccess(data);
        }
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    protected void onExSuccess(T data) {
        // Keys win over roomId; an empty keys string counts as unset, and roomId is then checked
        // only against null.
        if (!TextUtils.isEmpty(keys)) {
            ReportUtil.appRes(tag, keys, values);
        } else if (roomId != null) {
            ReportUtil.appRes(tag, roomId);
        } else {
            ReportUtil.appRes(tag, "code", 0);
        }
    }

    @Override
    public void onFailed(RTCErrorCode errorCode) {
        if (enable) {
            onExFailed(errorCode);
        }
        if (callback != null) {
            callback.onFailed(errorCode);
        }
    }
    protected void onExFailed(RTCErrorCode errorCode) {
        if (!TextUtils.isEmpty(keys)) {
            ReportUtil.appError(tag, errorCode, keys, values);
        } else if (roomId != null) {
            ReportUtil.appError(tag, errorCode, "roomId", roomId);
        } else {
            ReportUtil.appError(tag, errorCode);
        }
    }
}
