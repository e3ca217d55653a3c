/*
 * Builds a state machine with P as parent of A and B and C as a separate root, starts it in A, and
 * sends a fixed series of messages. Each TestState logs its enters and exits. The log, the
 * unhandled codes and the final state are checked once C counts down the done latch on DONE. One
 * processMessage serves all four states and branches on which instance it is: P takes only
 * PARENT_ONLY, A defers WORK and moves to B on GO_B, B does WORK and moves to C on GO_C, and C
 * takes only DONE. Returning false sends a message on to the parent, and a message no state takes
 * reaches the unhandled listener.
 */
package cn.rongcloud.rtc.stateMachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {
    /**
     * Values of Message.what for the messages below.
     */
    private static final int GO_B = 1, WORK = 2, GO_C = 3, PARENT_ONLY = 4, NOBODY = 5, DONE = 6;

    /**
     * States log on the machine's own thread while the test thread reads the list afterwards,
     * hence the synchronized list.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch done = new CountDownLatch(1);
    private StateMachine sm;
    private TestState p, a, b, c;

    private class TestState extends State {
        final String name;

        TestState(String name) {
            this.name = name;
        }

        @Override
        public void enter() {
            log.add("enter " + name);
        }

        @Override
        public void exit() {
            log.add("exit " + name);
        }

        @Override
        public boolean processMessage(Message msg) {
            // Identity checks against the fields, which are assigned before start, so no message
            // arrives before they are set.
            if (this == p) {
                if (msg.what == PARENT_ONLY) {
                    log.add("P handles " + msg.obj);
                    return true;
                }
                return false;
            }
            if (this == a) {
                // A cannot do WORK yet: keep it for the next state.
                if (msg.what == WORK) {
                    // The deferred WORK is replayed once the machine moves on, which is why "B
                    // works first" follows right after "enter B".
                    sm.deferMessage(msg);
                    return true;
                }
                if (msg.what == GO_B) {
                    sm.transitionTo(b);
                    return true;
                }
                return false;
            }
            if (this == b) {
                if (msg.what == WORK) {
                    // obj is the Object[] given to sendMessage; index 1 is "first".
                    log.add("B works " + ((Object[]) msg.obj)[1]);
                    return true;
                }
                if (msg.what == GO_C) {
                    sm.transitionTo(c);
                    return true;
                }
                return false;
            }
            // Only C gets here, since P, A and B all return above.
            if (msg.what == DONE) {
                done.countDown();
                return true;
            }
            return false;
        }
    }

    @Test
    public void transitionsDeferralAndUnhandled() throws Exception {
        final List<Integer> unhandled = Collections.synchronizedList(new ArrayList<Integer>());
        sm = new StateMachine("test");
        sm.setUnhandledMessageListener(new IUnhandledMessageListener() {
            @Override
            public void unhandledMessage(Message msg) {
                unhandled.add(msg.what);
            }
        });
        p = new TestState("P");
        a = new TestState("A");
        b = new TestState("B");
        c = new TestState("C");
        // A and B are added under P, and C has no parent, so moving from B to C leaves P as well.
        sm.addState(p);
        sm.addState(a, p);
        sm.addState(b, p);
        sm.addState(c);
        sm.setInitialState(a);
        // Starting enters the initial state's ancestors first, giving "enter P" before "enter A".
        sm.start();

        sm.sendMessage(WORK, new Object[]{"x", "first"}); // deferred by A
        sm.sendMessage(GO_B, (Object) null);  // A -> B inside P: only A exits
        sm.sendMessage(PARENT_ONLY, "y");     // B passes it up to P
        sm.sendMessage(NOBODY, (Object) null); // B, then P, refuse it
        sm.sendMessage(GO_C, (Object) null);  // B -> C at the root: B and P exit
        sm.sendMessage(NOBODY, (Object) null); // C refuses it, no parent
        sm.sendMessage(DONE, (Object) null);
        // Messages are processed in send order, so once DONE opens the latch every earlier message
        // has been handled.
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertEquals(Arrays.asList(
                "enter P", "enter A",
                "exit A", "enter B",
                "B works first",
                "P handles y",
                "exit B", "exit P", "enter C"), log);
        // One NOBODY is refused by B and then by P, the other by C.
        assertEquals(Arrays.asList(NOBODY, NOBODY), unhandled);
        assertSame(c, sm.getCurrentState());
        sm.quit();
    }
}
