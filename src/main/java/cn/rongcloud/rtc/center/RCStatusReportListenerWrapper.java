/*
 * Each override wraps the matching call on the wrapped listener in a Runnable and hands it to
 * postCallback. postCallback posts the Runnable to the handler, or runs it at once on the calling
 * thread when there is no handler.
 */
package cn.rongcloud.rtc.center;

import android.os.Handler;

import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.report.StatusReport;

import java.util.HashMap;

/**
 * Forwards stats callbacks to the application's listener on the callback thread. The level map is
 * copied first, because the parser clears and refills its map on the next poll.
 */
public class RCStatusReportListenerWrapper extends IRCRTCStatusReportListener {
    private final Handler mCallBackHandler;
    private final IRCRTCStatusReportListener mListener;

    public RCStatusReportListenerWrapper(Handler callBackHandler, IRCRTCStatusReportListener listener) {
        this.mCallBackHandler = callBackHandler;
        this.mListener = listener;
    }

    private void postCallback(Runnable runnable) {
        // With no listener every callback is dropped, so the runnables never call a null
        // mListener.
        if (mListener == null) {
            return;
        }
        if (mCallBackHandler == null) {
            runnable.run();
        } else {
            mCallBackHandler.post(runnable);
        }
    }

    @Override
    public void onConnectionStats(final StatusReport statusReport) {
        postCallback(new Runnable() {
            @Override
            public void run() {
                mListener.onConnectionStats(statusReport);
            }
        });
    }

    @Override
    public void onAudioReceivedLevel(HashMap<String, String> audioLevel) {
        // A null map stays null. Otherwise the shallow copy is made on the caller's thread before
        // posting, so the application sees the values as they were at call time.
        final HashMap<String, String> copy = audioLevel == null ? null : new HashMap<>(audioLevel);
        postCallback(new Runnable() {
            @Override
            public void run() {
                mListener.onAudioReceivedLevel(copy);
            }
        });
    }

    @Override
    public void onAudioInputLevel(final String audioLevel) {
        postCallback(new Runnable() {
            @Override
            public void run() {
                mListener.onAudioInputLevel(audioLevel);
            }
        });
    }
}
