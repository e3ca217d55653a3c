/*
 * Checks how PubSubActionQueue goes on when clear() is called while an action runs and more are
 * offered afterwards. Each Step records itself as running until the test finishes it. After the
 * cleared action completes, exactly the action offered after the clear must be running, not the
 * one behind it as well.
 */
package cn.rongcloud.rtc.engine.action;

import static org.junit.Assert.assertEquals;

import cn.rongcloud.rtc.RTCTestBase;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PubSubActionQueueTest extends RTCTestBase {

    /** An action that runs until the test finishes it, as a signal call does until its answer. */
    static class Step extends PubSubAction<Object> {
        private final List<Step> running;

        Step(List<Step> running) {
            super(TYPE_PUBLISH, false, null, null);
            this.running = running;
        }

        @Override
        protected void execute() {
            // running lists the steps started and not yet finished, so the test can see which ones
            // the queue has started.
            running.add(this);
        }

        void finish() {
            running.remove(this);
            getCallback().onSuccess(null);
        }
    }

    @Test
    public void actionRunningAtClearStartsNoSecondBesideTheNext() throws Exception {
        final List<Step> running = new ArrayList<>(), afterOld = new ArrayList<>();
        final Step old = new Step(running), next = new Step(running), last = new Step(running);
        // The whole sequence runs as one task on the engine's handler thread, so no step of it
        // interleaves with other engine work.
        FutureTask<Void> onEngineThread = new FutureTask<>(() -> {
            PubSubActionQueue queue = new PubSubActionQueue();
            queue.offer(old);
            queue.clear();
            queue.offer(next);
            queue.offer(last);
            old.finish();
            afterOld.addAll(running);
            next.finish();
        }, null);
        ((RTCEngineImpl) engine).getHandler().post(onEngineThread);
        // The timeout makes the test fail with TimeoutException instead of hanging if the handler
        // never runs the task.
        onEngineThread.get(WAIT_SECONDS, TimeUnit.SECONDS);
        // old's completion must not start last beside next.
        assertEquals(Collections.singletonList(next), afterOld);
        // The queue goes on in order once the action that started after the clear completes.
        assertEquals(Collections.singletonList(last), running);
    }
}
