/*
 * Adapts an IM operation callback so a caller can forward the outcome to an RTC callback and,
 * optionally, block until it arrives. With isSync true, the constructing thread is recorded, and
 * getResult parks it until onSuccess or onError sets mDone and unparks it. Errors are converted to
 * RTCErrorCode and stored in the temporary result that getResult returns.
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
public class SyncIMOperationCallback extends IRongCoreCallback.OperationCallback {

    private AsyncResult.TemporaryResult mRes = AsyncResult.create();
    private IRCRTCResultCallback mCallback;
    private boolean mIsSync;
    private Thread mThread;
    /**
     * Volatile so the waiting thread sees completion written on the callback thread. It is set
     * before unpark, so a wakeup always finds it true.
     */
    private volatile boolean mDone;

    public SyncIMOperationCallback(boolean isSync, IRCRTCResultCallback callback) {
        mCallback = callback;
        mIsSync = isSync;
        // getResult must run on this same thread, since only this thread is unparked.
        if (isSync) {
            mThread = Thread.currentThread();
        }
    }

    @Override
    public void onSuccess() {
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
        // The core code is mapped by its int value into an RTCErrorCode, which is both stored and
        // forwarded.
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
                // Thread.interrupted clears the flag so that park does not keep returning at once
                // in a busy loop; the interrupt is restored after the wait.
                if (Thread.interrupted()) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        // With isSync false there is no wait, and mRes is read at once.
        return mRes.getResult();
    }
}
