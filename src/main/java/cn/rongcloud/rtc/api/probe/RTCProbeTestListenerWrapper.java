/*
 * Wraps the application's probe listener so that each of the three callbacks goes through one
 * private post helper. The helper runs the callback on the given Handler's thread when there is
 * one and inline on the caller's thread otherwise. Callbacks are dropped when no listener was
 * given.
 */
package cn.rongcloud.rtc.api.probe;

import android.os.Handler;

import cn.rongcloud.rtc.base.RTCErrorCode;

import java.util.List;

/**
 * Hands the probe callbacks to the application's listener on the callback thread.
 */
public class RTCProbeTestListenerWrapper implements IRCRTCProbeTestListener {
    private final IRCRTCProbeTestListener listener;
    private final Handler callbackHandler;

    public RTCProbeTestListenerWrapper(IRCRTCProbeTestListener listener, Handler callbackHandler) {
        this.listener = listener;
        this.callbackHandler = callbackHandler;
    }

    /**
     * Checking the listener here covers all three callbacks, so the Runnables call it without
     * their own null check.
     */
    private void post(Runnable runnable) {
        if (listener == null) {
            return;
        }
        if (callbackHandler == null) {
            // Without a Handler the callback runs synchronously, before the forwarding method
            // returns.
            runnable.run();
        } else {
            // With a Handler the call returns at once and the listener runs later on that
            // Handler's looper thread, in posting order.
            callbackHandler.post(runnable);
        }
    }

    @Override
    public void onRTCProbeStatus(final List<RCRTCProbeStatusResult> results) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRTCProbeStatus(results);
            }
        });
    }

    @Override
    public void onRTCProbeCompete() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRTCProbeCompete();
            }
        });
    }

    @Override
    public void onRTCProbeInterrupted(final RTCErrorCode errorCode) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRTCProbeInterrupted(errorCode);
            }
        });
    }
}
