/*
 * The base for StateMachine states. Every hook does nothing by default, and getName uses the
 * simple class name.
 */
package cn.rongcloud.rtc.stateMachine;

import android.os.Message;

/**
 * One state of a StateMachine. enter and exit run on the machine's thread when a transition
 * passes through the state; processMessage returns true when the message was handled, false to
 * hand it to the parent state.
 */
public abstract class State {

    public void enter() {}

    public void exit() {}

    /**
     * Returning false by default means a state that overrides nothing passes every message to its
     * parent.
     */
    public boolean processMessage(Message msg) {
        return false;
    }

    public String getName() {
        return getClass().getSimpleName();
    }
}
