/*
 * Runs network operations that are retried once the IM connection is back. A Task is run once
 * through execute. If its result callback reports a retryable error (channel invalid, network
 * unavailable or response timeout) within the task's timeout, the task is queued. The queue is
 * drained by re-running tasks whenever the status is CONNECTED, either when a task is queued or
 * when onIMConnectChanged reports it. A task's first run starts a timer that fails the task with
 * its last error if it is still waiting after timeout seconds. All queue access uses the
 * class-level lock, which that timer callback shares.
 */
package cn.rongcloud.rtc.signal;

import android.util.Pair;

import cn.rongcloud.rtc.api.callback.IRCRTCFailedCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.IRongCoreRTCCallback;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 网络恢复后重连任务管理
 *
 * step: 1. 先将任务入队 2. 监听到网络恢复后，使用 task.run
 */
public class RetryTaskManager {

    private Queue<Task> mQueue = new LinkedList<>();
    /**
     * Starts unconnected, so tasks queued before any status report wait for onIMConnectChanged.
     */
    private ConnectionStatus connectionStatus = ConnectionStatus.UNCONNECTED;

    /**
     * 若当前失败则稍后会自动重试，直到回调成功或失败
     */
    public void execute(Task runnable) {
        // The manager must be set before run, because a failure reported during run calls
        // isNeedRetry, which offers the task to this manager.
        runnable.setTaskManager(this);
        runnable.run();
    }

    public void onIMConnectChanged(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
        // Every status change triggers a drain attempt, but only CONNECTED actually re-runs queued
        // tasks.
        retryTasks();
    }

    public void reset() {
        synchronized (RetryTaskManager.class) {
            clearQueue();
        }
    }

    private void clearQueue() {
        synchronized (RetryTaskManager.class) {
            Task task;
            // Each dropped task fails with the last error it saw. The callback is told directly,
            // bypassing onFailed and therefore any further retry.
            while ((task = mQueue.poll()) != null) {
                task.res.notifyCallbackFailed(task.preError);
            }
            mQueue.clear();
        }
    }

    private boolean offerTask(Task runnable) {
        synchronized (RetryTaskManager.class) {
            boolean isOK = mQueue.offer(runnable);
            ReportUtil.libStatus(
                    ReportUtil.TAG.RETRY_TASK,
                    "task|step|size",
                    runnable.hashCode(),
                    "offerQueue",
                    mQueue.size());
            // If the status is already connected, the task is re-run at once on this thread while
            // the lock is held; the lock is reentrant.
            retryTasks();
            return isOK;
        }
    }

    private void retryTasks() {
        synchronized (RetryTaskManager.class) {
            if (connectionStatus == ConnectionStatus.CONNECTED && !mQueue.isEmpty()) {
                Task task;
                // Each task is removed before it is re-run, so a task that fails again is queued
                // anew by its own onFailed call.
                while ((task = mQueue.poll()) != null) {
                    task.run();
                }
            }
        }
    }

    public abstract static class Task<T> implements Runnable {
        /**
         * In seconds; bounds both the timeout timer and the retry window, measured from the first
         * run.
         */
        private int timeout;
        private RetryTaskManager taskManager;
        /**
         * Zero until the first run, then set once, so re-runs keep the original start time.
         */
        private AtomicLong startTime;
        private Timer timer;
        protected TaskResultCallback res;
        private Object preError;

        /**
         * The caller's callback is wrapped in res; onRun reports through res so that failures pass
         * through retry handling.
         */
        public Task(int timeout, T res) {
            this.timeout = timeout;
            this.res = new TaskResultCallback(this, res);
            this.startTime = new AtomicLong(0L);
            timer = new Timer();
        }

        public void setTaskManager(RetryTaskManager taskManager) {
            this.taskManager = taskManager;
        }

        /**
         * Records the error so a later timeout or queue clear can report it. Returns true only if
         * the task was queued, in which case onFailed withholds the failure.
         */
        public boolean isNeedRetry(Object error) {
            preError = error;
            int code = getCode(error);
            if (isRetry(code)) {
                return taskManager.offerTask(this);
            }
            return false;
        }

        /**
         * Maps either error enum to its int value. Any other object, including null, gives -1,
         * which matches no retryable code.
         */
        public int getCode(Object error) {
            int code = -1;
            if (error instanceof IRongCoreEnum.CoreErrorCode) {
                code = ((IRongCoreEnum.CoreErrorCode) error).getValue();
            } else if (error instanceof RTCErrorCode) {
                code = ((RTCErrorCode) error).getValue();
            }
            return code;
        }

        @Override
        public final void run() {
            ReportUtil.libStatus(
                    ReportUtil.TAG.RETRY_TASK, "task|step", hashCode(), "startRun");
            // compareAndSet lets only the first run record the start time and start the timer;
            // re-runs from the queue skip this.
            if (startTime.compareAndSet(0L, System.currentTimeMillis())) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (RetryTaskManager.class) {
                            // remove succeeds only while the task waits in the queue. A task that
                            // was already polled, finished, or failed by clearQueue is therefore
                            // not failed a second time by the timer.
                            if (taskManager.mQueue.remove(Task.this)) {
                                res.notifyCallbackFailed(preError);
                            }
                        }
                    }
                }, timeout * 1000L);
            }
            onRun();
        }

        private boolean isRetry(int code) {
            boolean isPermit = false;
            isPermit =
                    isPermit
                            || code == IRongCoreEnum.CoreErrorCode.RC_NET_CHANNEL_INVALID.getValue();
            isPermit =
                    isPermit
                            || code == IRongCoreEnum.CoreErrorCode.RC_NET_UNAVAILABLE.getValue();
            isPermit =
                    isPermit
                            || code == IRongCoreEnum.CoreErrorCode.RC_MSG_RESP_TIMEOUT.getValue();
            if (isPermit) {
                // Elapsed seconds since the first run. For example, with a timeout of 10, a
                // failure after 12.5 s is not retried, while one after 9.2 s is.
                long span = System.currentTimeMillis() - startTime.get();
                double mm = span / 1000.0;
                if (mm > timeout) {
                    return false;
                }
                return true;
            }
            return false;
        }

        /**
         * 真正的执行方法，和 Runnable 接口一样
         */
        protected abstract void onRun();
    }

    public static class TaskResultCallback<T> {

        private final T callback;
        private final Task task;

        public TaskResultCallback(Task task, T callback) {
            this.task = task;
            this.callback = callback;
        }

        /**
         * Cancels the timeout timer and dispatches by callback type. A join-room callback is
         * called only when the result is a Pair of user list and extra data.
         */
        public void onSuccess(Object result) {
            ReportUtil.libStatus(ReportUtil.TAG.RETRY_TASK, "task|step", task.hashCode(), "onSuccess");
            task.timer.cancel();
            if (callback != null) {
                if (callback instanceof IRCRTCResultCallback) {
                    ((IRCRTCResultCallback) callback).onSuccess();
                } else if (callback instanceof IRCRTCResultDataCallback) {
                    ((IRCRTCResultDataCallback) callback).onSuccess(result);
                } else if (callback instanceof IRongCoreRTCCallback.IRTCJoinRoomCallbackEx) {
                    if (result instanceof Pair) {
                        Pair pair = (Pair) result;
                        ((IRongCoreRTCCallback.IRTCJoinRoomCallbackEx) callback)
                                .onSuccess((List) pair.first, pair.second);
                    }
                }
            }
        }

        public void onFailed(Object error) {
            ReportUtil.libStatus(
                    ReportUtil.TAG.RETRY_TASK,
                    "task|step|code",
                    task.hashCode(),
                    "onFailed",
                    task.getCode(error));
            // When the task is queued for retry, the timer keeps running and this failure is not
            // passed to the caller.
            if (task.isNeedRetry(error)) {
                return;
            }
            task.timer.cancel();
            notifyCallbackFailed(error);
        }

        /**
         * Converts the error to the type each callback expects. RTC failed callbacks receive the
         * error cast to RTCErrorCode. Join-room callbacks receive a core code, translated by value
         * when the error is an RTCErrorCode.
         */
        private void notifyCallbackFailed(Object error) {
            if (callback instanceof IRCRTCFailedCallback) {
                ((IRCRTCFailedCallback) callback).onFailed((RTCErrorCode) error);
            } else if (callback instanceof IRongCoreRTCCallback.IRTCJoinRoomCallbackEx) {
                IRongCoreEnum.CoreErrorCode coreErrorCode = null;
                if (error instanceof IRongCoreEnum.CoreErrorCode) {
                    coreErrorCode = (IRongCoreEnum.CoreErrorCode) error;
                } else if (error instanceof RTCErrorCode) {
                    coreErrorCode = IRongCoreEnum.CoreErrorCode.valueOf(((RTCErrorCode) error).getValue());
                }
                ((IRongCoreRTCCallback.IRTCJoinRoomCallbackEx) callback).onError(coreErrorCode);
            }
        }
    }
}
