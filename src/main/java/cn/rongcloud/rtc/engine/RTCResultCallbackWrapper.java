/*
 * Wraps an IRCRTCResultCallback so that each success or failure is first reported through
 * ReportUtil under a tag and then passed to the wrapped callback, if it is non-null. The report's
 * form depends on which constructor ran: keys and values, roomId, or a plain code. The constructor
 * that takes a boolean can turn reporting off.
 */
package cn.rongcloud.rtc.engine;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.ReportUtil;

class RTCResultCallbackWrapper extends IRCRTCResultCallback {

    ReportUtil.TAG tag;
    IRCRTCResultCallback callback;
    String roomId = null;
    String keys = null;
    Object[] values = null;
    /**
     * True by default. Only the boolean constructor can set it to false, so the other three always
     * report.
     */
    private boolean enable = true;

    public RTCResultCallbackWrapper(IRCRTCResultCallback callback, boolean enable) {
        this.callback = callback;
        this.enable = enable;
    }

    public RTCResultCallbackWrapper(IRCRTCResultCallback callback, ReportUtil.TAG tag) {
        this.callback = callback;
        this.tag = tag;
    }

    public RTCResultCallbackWrapper(IRCRTCResultCallback callback, ReportUtil.TAG tag, String key, Object... values) {
        this.callback = callback;
        this.tag = tag;
        this.keys = key;
        this.values = values;
    }

    public RTCResultCallbackWrapper(IRCRTCResultCallback callback, ReportUtil.TAG tag, String roomId) {
        this.callback = callback;
        this.tag = tag;
        this.roomId = roomId;
    }

    @Override
    public void onSuccess() {
        onExSuccess();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Protected, so a subclass can change what is reported while onSuccess still forwards.
     * Non-empty keys win over roomId; with only roomId set, for example "r1", the call is
     * appRes(tag, "r1").
     */
    protected void onExSuccess(){
        if (enable) {
            if (!TextUtils.isEmpty(keys)) {
                ReportUtil.appRes(tag, keys, values);
            } else if (roomId != null) {
                ReportUtil.appRes(tag, roomId);
            } else {
                ReportUtil.appRes(tag, "code", 0);
            }
        }
    }

    @Override
    public void onFailed(RTCErrorCode errorCode) {
        // Reporting runs before forwarding, so the report is made even if the wrapped callback
        // throws.
        onExFailed(errorCode);
        if (callback != null) {
            callback.onFailed(errorCode);
        }
    }

    /**
     * Uses the same priority as onExSuccess; the roomId branch labels its value with the fixed key
     * "roomId".
     */
    protected void onExFailed(RTCErrorCode errorCode){
        if (enable) {
            if (!TextUtils.isEmpty(keys)) {
                ReportUtil.appError(tag, errorCode, keys, values);
            } else if (roomId != null) {
                ReportUtil.appError(tag, errorCode, "roomId", roomId);
            } else {
                ReportUtil.appError(tag, errorCode);
            }
        }
    }
}
