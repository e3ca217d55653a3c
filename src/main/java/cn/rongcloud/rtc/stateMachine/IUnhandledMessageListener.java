/*
 * Callback that StateMachine invokes on its own thread after it logs a message that no state
 * handled.
 */
package cn.rongcloud.rtc.stateMachine;

import android.os.Message;

/**
 * Told about a message that neither the current state nor any of its parents handled.
 */
public interface IUnhandledMessageListener {
    void unhandledMessage(Message msg);
}
