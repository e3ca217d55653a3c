/*
 * Feeds Runnables through a LinkedBlockingQueue to one worker thread started in the constructor.
 * offerTask wraps each task, and stop enqueues a final Runnable that ends the loop by interrupting
 * that thread. mStopped, set by stop, makes offerTask refuse new work.
 */
package cn.rongcloud.rtc.webrtc.task;

import cn.rongcloud.rtc.utils.FinLog;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs PubSubTasks one at a time, in the order offered, on its own thread, so a publish or
 * subscribe never overlaps another SDP exchange.
 */
public class PubSubTaskQueue {
    private static final String TAG = "PubSubTaskQueue";

    private final LinkedBlockingQueue<Runnable> mTasks = new LinkedBlockingQueue<>();
    private final Thread mThread;
    private volatile boolean mStopped;

    public PubSubTaskQueue() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, TAG);
        mThread.start();
    }

    public void offerTask(final PubSubTask task) {
        if (mStopped || task == null) {
            FinLog.w(TAG, "offerTask ignored: " + (task == null ? null : task.getName()));
            return;
        }
        // Tasks are wrapped so that stop's closing Runnable can share the same queue.
        mTasks.offer(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    /**
     * Drops the tasks not started yet; the running one finishes.
     */
    public void clearTask() {
        mTasks.clear();
    }

    /**
     * Drops the waiting tasks, then, after the running one, runs onStopped on the queue's thread
     * and ends it. Later offers are ignored.
     */
    public void stop(final Runnable onStopped) {
        mStopped = true;
        // Clearing first puts the closing Runnable at the head, so no waiting task runs after
        // stop.
        mTasks.clear();
        mTasks.offer(new Runnable() {
            @Override
            public void run() {
                if (onStopped != null) {
                    onStopped.run();
                }
                // Setting the interrupt flag makes the loop's while test fail after this Runnable
                // returns, ending the thread.
                Thread.currentThread().interrupt();
            }
        });
    }

    private void loop() {
        while (!Thread.currentThread().isInterrupted()) {
            Runnable task;
            try {
                task = mTasks.take();
            } catch (InterruptedException e) {
                return;
            }
            // A task that throws a RuntimeException is logged and the loop goes on, so one failure
            // does not stop later tasks.
            try {
                task.run();
            } catch (RuntimeException e) {
                FinLog.e(TAG, "task failed: " + e);
            }
        }
    }
}
