/*
 * Runs detection tasks on a cached-style executor.
 */
package cn.rongcloud.rtc.detector;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DetectorThreadPool {

    private ExecutorService executorService = null;

    public DetectorThreadPool() {
        executorService = cacheExecutor();
    }

    private ExecutorService cacheExecutor() {
        // No core threads, no upper limit and a SynchronousQueue: each task goes straight to an
        // idle thread or to a new one, and idle threads end after 15 seconds.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 15L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}
