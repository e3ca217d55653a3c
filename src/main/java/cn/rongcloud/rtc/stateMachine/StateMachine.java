/*
 * Runs a tree of State objects on its own HandlerThread, and every enter, exit and processMessage
 * call happens on that thread. Callers build the tree with addState, choose setInitialState, then
 * call start; messages sent before that are held and replayed afterwards. dispatch walks the
 * active chain for each message, and performTransitions then applies any pending transitionTo and
 * re-queues deferred messages. mParents and mDeferredMessages are locked because other threads
 * touch them. The other flags change only on the machine thread, while mCurrentState is also
 * written by start on the caller's thread.
 */
package cn.rongcloud.rtc.stateMachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.rongcloud.rtc.utils.FinLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hierarchical state machine on its own handler thread. A message goes to the current state,
 * then up its parents until one returns true; if none does it goes to the unhandled listener.
 * A transition requested while a message is handled runs after it: states are exited from the
 * current one up to the common ancestor, then entered down to the destination, and deferred
 * messages are put back at the front of the queue in their original order.
 */
public class StateMachine {
    private static final String TAG = "StateMachine";

    private final String mName;
    private final HandlerThread mThread;
    private final Handler mHandler;
    /**
     * Maps each child to its parent, with null for a root; getParent on a state that was never
     * added also gives null, so that state acts as a root.
     */
    private final HashMap<State, State> mParents = new HashMap<>();
    /**
     * Copies made by deferMessage, sent again after the next completed transition.
     */
    private final List<Message> mDeferredMessages = new ArrayList<>();
    // Messages that arrive before start(), replayed once the initial state is entered.
    private final List<Message> mEarlyMessages = new ArrayList<>();
    private IUnhandledMessageListener mUnhandledListener;
    private State mInitialState;
    /**
     * Volatile so getCurrentState on other threads sees the latest value; during entry it steps
     * through each state being entered.
     */
    private volatile State mCurrentState;
    /**
     * The pending destination; a second transitionTo before it runs overwrites it, so only the
     * last request counts.
     */
    private State mDestState;
    /**
     * False until start's posted runnable has entered the initial chain; until then dispatch saves
     * incoming messages.
     */
    private boolean mStarted;
    /**
     * Set while a message walks the state chain, so transitionTo only records the destination.
     */
    private boolean mDispatching;
    /**
     * Set while states are entered or exited, so a transitionTo from an enter or exit hook is
     * picked up by the running loop instead of nesting.
     */
    private boolean mTransitioning;

    public StateMachine(String name) {
        mName = name;
        mThread = new HandlerThread(name);
        // The thread starts here so its looper exists before the Handler is built; it runs until
        // quit.
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    public void setUnhandledMessageListener(IUnhandledMessageListener listener) {
        mUnhandledListener = listener;
    }

    public void addState(State state) {
        addState(state, null);
    }

    /**
     * A parent that was not added yet is added as a root; adding a state again replaces its
     * parent.
     */
    public void addState(State state, State parent) {
        // Locked because getParent runs on the machine thread while addState may be called on
        // another.
        synchronized (mParents) {
            // For example, addState(child, parent) with an unknown parent first records parent ->
            // null, so the parent stays a root until it is added with a parent of its own.
            if (parent != null && !mParents.containsKey(parent)) {
                mParents.put(parent, null);
            }
            mParents.put(state, parent);
        }
    }

    public void setInitialState(State initialState) {
        mInitialState = initialState;
    }

    /**
     * Enters the initial state and its parents, root first, on the machine's thread before any
     * queued message is handled.
     */
    public void start() {
        if (mInitialState == null) {
            throw new IllegalStateException(mName + ": no initial state");
        }
        // Set at once so getCurrentState reports the initial state before the posted runnable
        // runs.
        mCurrentState = mInitialState;
        // Posted at the front so entry happens before any message already queued is dispatched.
        mHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                List<State> path = new ArrayList<>();
                // Builds the path root first: for initial C under B under A, the path is [A, B,
                // C].
                for (State s = mInitialState; s != null; s = getParent(s)) {
                    path.add(0, s);
                }
                mTransitioning = true;
                for (State s : path) {
                    // Tracks each state as it is entered, so code in enter sees its own state as
                    // current.
                    mCurrentState = s;
                    s.enter();
                }
                mTransitioning = false;
                mStarted = true;
                // Applies a transitionTo made inside an enter hook.
                performTransitions();
                // Sending from the end, each to the front, keeps the original order: [m1, m2] ends
                // up as m1, then m2, ahead of later messages.
                for (int i = mEarlyMessages.size() - 1; i >= 0; i--) {
                    mHandler.sendMessageAtFrontOfQueue(mEarlyMessages.get(i));
                }
                mEarlyMessages.clear();
            }
        });
    }

    /**
     * Before start() this is the initial state.
     */
    public State getCurrentState() {
        State state = mCurrentState;
        return state != null ? state : mInitialState;
    }

    /**
     * Called from a state's processMessage, the transition runs after it returns. Called on the
     * machine's thread outside a message it runs at once, and from another thread it is posted.
     */
    public void transitionTo(final State destState) {
        // Off the machine thread the call is re-posted, so it runs after the messages already
        // queued.
        if (Looper.myLooper() != mThread.getLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    transitionTo(destState);
                }
            });
            return;
        }
        mDestState = destState;
        // Inside dispatch, during entry or during another transition, the destination is only
        // stored and the running code applies it afterwards; before start it waits for start's
        // performTransitions.
        if (mStarted && !mDispatching && !mTransitioning) {
            performTransitions();
        }
    }

    /**
     * Keeps a copy of msg, which is handled again after the next transition.
     */
    public void deferMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // A copy is needed because the Looper recycles the original Message once its dispatch
        // returns.
        Message copy = mHandler.obtainMessage();
        copy.copyFrom(msg);
        synchronized (mDeferredMessages) {
            mDeferredMessages.add(copy);
        }
    }

    public void clearDeferredMessage() {
        synchronized (mDeferredMessages) {
            mDeferredMessages.clear();
        }
    }

    public Message obtainMessage() {
        return mHandler.obtainMessage();
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    /**
     * The payload is the array itself, read back with MsgObjectWraper.getData(index).
     */
    public void sendMessage(int what, Object... obj) {
        // Reached only with no extra arguments, or with two or more whose first is not a String. A
        // single argument picks the (int, Object) overload, and a leading String followed by more
        // arguments picks the mapKey overload.
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    /**
     * The payload is a HashMap: mapKey lists "|"-separated keys that line up, in order, with the
     * values, e.g. ("roomId|userId", "r1", "u1"). A key without a value maps to null.
     */
    public void sendMessage(int what, String mapKey, Object... obj) {
        HashMap<String, Object> map = new HashMap<>();
        // split drops trailing empty parts, so "a|b|" gives two keys; values beyond the keys are
        // ignored, and ("a|b", x) gives {a=x, b=null}.
        String[] keys = mapKey == null ? new String[0] : mapKey.split("\\|");
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], obj != null && i < obj.length ? obj[i] : null);
        }
        mHandler.sendMessage(mHandler.obtainMessage(what, map));
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Thread getEngineThread() {
        return mThread;
    }

    /**
     * After the messages already queued, exits the active states, current first, and ends the
     * thread.
     */
    public void quit() {
        // Posted normally so queued messages are handled first; messages queued behind this
        // runnable are discarded when the looper quits.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Exits from the current state up to the root, each child before its parent.
                for (State s = mCurrentState; s != null; s = getParent(s)) {
                    s.exit();
                }
                // A null current state makes getCurrentState fall back to mInitialState.
                mCurrentState = null;
                clearDeferredMessage();
                mThread.quit();
            }
        });
    }

    private State getParent(State state) {
        synchronized (mParents) {
            return mParents.get(state);
        }
    }

    private void dispatch(Message msg) {
        // Before start, each message is copied, since the original is recycled after this returns,
        // and saved for replay.
        if (!mStarted) {
            Message copy = mHandler.obtainMessage();
            copy.copyFrom(msg);
            mEarlyMessages.add(copy);
            return;
        }
        // Makes a transitionTo issued inside processMessage or the unhandled listener wait until
        // the walk finishes.
        mDispatching = true;
        boolean handled = false;
        try {
            // For example, with current C under B under A, if C and B return false and A returns
            // true, the message stops at A.
            for (State s = mCurrentState; s != null; s = getParent(s)) {
                if (s.processMessage(msg)) {
                    handled = true;
                    break;
                }
            }
            if (!handled) {
                FinLog.w(TAG, mName + " unhandled message: " + msg.what);
                if (mUnhandledListener != null) {
                    mUnhandledListener.unhandledMessage(msg);
                }
            }
        } finally {
            // Cleared in finally so an exception thrown by a state does not leave later
            // transitions stuck in recorded-only mode.
            mDispatching = false;
        }
        // Runs for unhandled messages too, so a transition requested by the unhandled listener
        // still happens.
        performTransitions();
    }

    private void performTransitions() {
        boolean moved = false;
        mTransitioning = true;
        try {
            // Loops because exit and enter hooks may request another transition; each pass uses up
            // one destination.
            while (mDestState != null) {
                State dest = mDestState;
                mDestState = null;
                // The current chain, current first, for example [C, B, A].
                List<State> active = new ArrayList<>();
                for (State s = mCurrentState; s != null; s = getParent(s)) {
                    active.add(s);
                }
                // States to enter run from just below the common ancestor down to dest.
                List<State> toEnter = new ArrayList<>();
                State common = dest;
                // For example, with active [C, B, A] and dest E under D under A, toEnter is [D, E]
                // and common is A; C and B exit, then D and E enter.
                while (common != null && !active.contains(common)) {
                    toEnter.add(0, common);
                    common = getParent(common);
                }
                // When dest is already active, for example B from C, common is B itself, so only C
                // exits and nothing enters. With no common ancestor, common is null and every
                // active state exits.
                for (State s = mCurrentState; s != null && s != common; s = getParent(s)) {
                    s.exit();
                }
                for (State s : toEnter) {
                    mCurrentState = s;
                    s.enter();
                }
                // Also covers a dest that was already active, where toEnter is empty.
                mCurrentState = dest;
                moved = true;
            }
        } finally {
            mTransitioning = false;
        }
        // Deferred messages are replayed only after at least one transition ran, including a
        // transition to the state already current.
        if (moved) {
            synchronized (mDeferredMessages) {
                // Sending back to front at the head of the queue keeps deferral order and puts
                // them ahead of everything else queued.
                for (int i = mDeferredMessages.size() - 1; i >= 0; i--) {
                    mHandler.sendMessageAtFrontOfQueue(mDeferredMessages.get(i));
                }
                mDeferredMessages.clear();
            }
        }
    }
}
