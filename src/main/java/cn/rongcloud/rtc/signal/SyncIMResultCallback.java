/*
 * Adapts an IM result callback so a caller can forward the outcome to an RTC callback and,
 * optionally, block until it arrives. With isSync true, the constructing thread is recorded, and
 * getResult parks it until onSuccess or onError sets mDone and unparks it. Errors are converted to
 * RTCErrorCode and kept in the temporary result that getResult returns.
 */
package cn.rongcloud.rtc.signal;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.base.AsyncResult;
import cn.rongcloud.rtc.base.RTCErrorCode;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;

import java.util.concurrent.locks.LockSupport;

/**
 * 同步操作，供 IM 接口回调使用
 */
public class SyncIMResultCallback<T> extends IRongCoreCallback.ResultCallback<T> {

    private AsyncResult.TemporaryResult mRes = AsyncResult.create();
    private IRCRTCResultCallback mCallback;
    private boolean mIsSync;
    private Thread mThread;
    /**
     * Volatile so completion written on the callback thread is visible to the parked thread. It is
     * set before unpark, so each wakeup can check it.
     */
    private volatile boolean mDone;

    public SyncIMResultCallback(IRCRTCResultCallback callback, boolean isSync) {
        this.mCallback = callback;
        mIsSync = isSync;
        // getResult must be called from this constructing thread, because only this thread is
        // unparked.
        if (isSync) {
            mThread = Thread.currentThread();
        }
    }

    @Override
    public void onSuccess(T t) {
        // The success value t is neither stored nor forwarded; only completion is signalled.
        if (mCallback != null) {
            mCallback.onSuccess();
        }
        if (mIsSync) {
            mDone = true;
            LockSupport.unpark(mThread);
        }
    }

    @Override
    public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
        // Converted by int value, so the stored result and the forwarded failure carry the same
        // RTCErrorCode.
        RTCErrorCode errorCode = RTCErrorCode.valueOf(coreErrorCode.getValue());
        mRes.setAndNotify(errorCode);
        if (mCallback != null) {
            mCallback.onFailed(errorCode);
        }
        if (mIsSync) {
            mDone = true;
            LockSupport.unpark(mThread);
        }
    }

    public AsyncResult getResult() {
        if (mIsSync) {
            // park can also return spuriously, so wait until a callback has marked completion, which
            // also covers a callback that finishes before this call.
            boolean interrupted = false;
            while (!mDone) {
                LockSupport.park();
                // Clearing the interrupt flag keeps park from returning immediately on every pass;
                // the flag is set again once the wait ends.
                if (Thread.interrupted()) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        // Without isSync, mRes is read immediately, with no wait.
        return mRes.getResult();
    }
}
