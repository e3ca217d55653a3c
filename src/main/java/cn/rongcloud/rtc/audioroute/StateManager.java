/*
 * Keeps routes in offer order with no duplicates; peekLast returns the current winner, or null
 * when the stack is empty.
 */
package cn.rongcloud.rtc.audioroute;

import java.util.LinkedList;

/**
 * Stack of the routes that are available; the last offered one is the route that wins.
 * Only used on the route manager's handler thread.
 */
class StateManager {

    private final LinkedList<IRouteState> mStates = new LinkedList<>();

    void add(IRouteState state) {
        // Null and states already present are ignored, so add never reorders; removeAndOffer is
        // the way to move a state to the top.
        if (state != null && !mStates.contains(state)) {
            mStates.addLast(state);
        }
    }

    void remove(IRouteState state) {
        mStates.remove(state);
    }

    /**
     * Moves the state to the top of the stack.
     */
    void removeAndOffer(IRouteState state) {
        if (state == null) {
            return;
        }
        mStates.remove(state);
        mStates.addLast(state);
    }

    IRouteState peekLast() {
        return mStates.peekLast();
    }
}
