/*
 * Passes an action's result on to the caller's IRCRTCFailedCallback, either by handing it to
 * RTCEngineImpl's onSuccessCallback and onFailedCallback or by calling the callback directly, as
 * chosen by the flag given at construction.
 */
package cn.rongcloud.rtc.engine.action;

import cn.rongcloud.rtc.api.callback.IRCRTCFailedCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RTCEngineImpl;

public class PubSubActionResultCallback extends IRCRTCResultDataCallback{

    private IRCRTCFailedCallback mCallback;
    private boolean mSwitchCallbackThread;
    public PubSubActionResultCallback(IRCRTCFailedCallback callback, boolean switchCallbackThread){
        mCallback = callback;
        mSwitchCallbackThread = switchCallbackThread;
    }
    @Override
    public void onSuccess(Object data) {
        if (mCallback == null) {
            return;
        }
        // On success, only IRCRTCResultDataCallback (which receives the data) and
        // IRCRTCResultCallback (which gets no data) are served, so any other IRCRTCFailedCallback
        // hears nothing here, while onFailed reaches every kind.
        if (mSwitchCallbackThread) {
            if (mCallback instanceof IRCRTCResultDataCallback) {
                RTCEngineImpl.getInstance().onSuccessCallback(data,(IRCRTCResultDataCallback<Object>) mCallback);
            } else if (mCallback instanceof IRCRTCResultCallback) {
                RTCEngineImpl.getInstance().onSuccessCallback((IRCRTCResultCallback) mCallback);
            }
        } else {
            if (mCallback instanceof IRCRTCResultDataCallback) {
                ((IRCRTCResultDataCallback<Object>) mCallback).onSuccess(data);
            } else if (mCallback instanceof IRCRTCResultCallback) {
                ((IRCRTCResultCallback) mCallback).onSuccess();
            }
        }
    }

    @Override
    public void onFailed(RTCErrorCode errorCode) {
        // A null callback makes both methods return at once, so a result with no listener is
        // simply dropped.
        if (mCallback == null) {
            return;
        }
        if (mSwitchCallbackThread) {
            RTCEngineImpl.getInstance().onFailedCallback(errorCode, mCallback);
        } else {
            mCallback.onFailed(errorCode);
        }
    }
}
