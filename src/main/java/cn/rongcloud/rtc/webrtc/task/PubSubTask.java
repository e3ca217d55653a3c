/*
 * Subclasses put their work in handleTask, and PubSubTaskQueue calls run. run times that work,
 * logs it and translates the AsyncResult into one callback call. The callback is held from
 * construction and is invoked on whatever thread calls run.
 */
package cn.rongcloud.rtc.webrtc.task;

import cn.rongcloud.rtc.api.callback.IRCRTCFailedCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.AsyncResult;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.FinLog;

/**
 * One publish/subscribe step run by PubSubTaskQueue. handleTask runs on the queue's thread and may
 * block there; its result goes to the callback: onFailed with the error code, else onSuccess,
 * with the data for a data callback.
 */
public abstract class PubSubTask {
    private static final String TAG = "PubSubTask";

    private final String mName;
    private final IRCRTCFailedCallback mCallback;

    public PubSubTask(String name, IRCRTCFailedCallback callback) {
        mName = name;
        mCallback = callback;
    }

    protected abstract AsyncResult handleTask();

    public String getName() {
        return mName;
    }

    /**
     * Package-private, so only code in this package, such as the queue, starts a task.
     */
    void run() {
        long start = System.currentTimeMillis();
        AsyncResult result = handleTask();
        FinLog.d(TAG, mName + " done in " + (System.currentTimeMillis() - start) + " ms, error: "
                + (result == null ? "no result" : result.getErrorCode()));
        if (mCallback == null) {
            return;
        }
        // The data callback is tested before the plain one, so a callback implementing both gets
        // onSuccess with data; a callback of neither type hears nothing on success.
        if (result == null) {
            mCallback.onFailed(RTCErrorCode.UnknownError);
        } else if (result.isFailed()) {
            mCallback.onFailed(result.getErrorCode());
        } else if (mCallback instanceof IRCRTCResultDataCallback) {
            ((IRCRTCResultDataCallback) mCallback).onSuccess(result.getData());
        } else if (mCallback instanceof IRCRTCResultCallback) {
            ((IRCRTCResultCallback) mCallback).onSuccess();
        }
    }
}
