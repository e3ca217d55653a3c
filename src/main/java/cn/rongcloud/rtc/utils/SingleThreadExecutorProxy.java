/*
 * Runs tasks one at a time, in submission order, on a single named thread fed by an unbounded
 * queue that this class keeps a handle to. clear drops waiting tasks without touching the running
 * one. After shutDown, queued tasks still finish and new ones are rejected.
 */
package cn.rongcloud.rtc.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutorProxy {
    int poolSize = 1;
    private BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();
    ExecutorService mThreadExecutor;

    public static ThreadFactory threadFactory(final String name) {
        return new ThreadFactory() {
            public Thread newThread(Runnable r) {
                return new Thread(r, name);
            }
        };
    }

    public static SingleThreadExecutorProxy createSingleThreadExecutor(final String name) {
        return new SingleThreadExecutorProxy(name);
    }


    private SingleThreadExecutorProxy(final String name) {
        mThreadExecutor = new ThreadPoolExecutor(poolSize, poolSize,
                0L, TimeUnit.MILLISECONDS,
                mQueue,
                threadFactory(name));
    }

    /**
     * A rejection after shutDown is caught and printed, so the task is dropped without an
     * exception reaching the caller.
     */
    public void execute(Runnable runnable) {
        try {
            mThreadExecutor.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        mQueue.clear();
    }

    public void shutDown() {
        mThreadExecutor.shutdown();
    }
}
