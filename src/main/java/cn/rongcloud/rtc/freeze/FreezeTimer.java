/*
 * Singleton that drives periodic freeze reporting. It keeps separate video and audio lists of
 * IFreezeStatistics. startTimer bumps a subscription count, restarts matching statistics and, if
 * no handler exists, creates a handler thread that calls onReportFreeze on every registered
 * statistic every 2000 ms. stopTimer lowers the count and tears the thread down when it reaches
 * zero. stopTimerByLeaveRoom tears down at once and empties the lists. While running it also
 * listens for video stream type changes, which lower the count.
 */
package cn.rongcloud.rtc.freeze;

import android.os.Handler;
import android.os.HandlerThread;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.webrtc.IStreamResource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FreezeTimer {
    private HandlerThread freezeHandlerThread;
    private Handler freezeTimerHandler;
    private Runnable freezeTimerTask;
    private final List<IFreezeStatistics> videoFreezeStatisticsList = new CopyOnWriteArrayList<>();
    private final List<IFreezeStatistics> audioFreezeStatisticsList = new CopyOnWriteArrayList<>();
    /**
     * While true, each statistic added through addFreezeStatistics is started immediately.
     */
    private boolean isStartFreezeTimer = false;
    private final Object lock = new Object();
    /**
     * The number of startTimer calls not yet balanced by stopTimer or a stream type change;
     * teardown in stopTimer happens only at 0.
     */
    private int startTimerCount = 0;
    private final VideoStreamTypeDispatcher.IRCRTCVideoStreamTypeListener listener = new VideoStreamTypeDispatcher.IRCRTCVideoStreamTypeListener() {
        @Override
        public final void onVideoStreamTypeChanged(RCRTCStreamType from, RCRTCStreamType to) {
            FreezeTimer.this.notifyVideoStreamTypeChanged(from, to);
        }
    };

    private FreezeTimer() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static class FreezeTimerHolder {
        private static final FreezeTimer INSTANCE = new FreezeTimer();

        private FreezeTimerHolder() {
        }
    }

    public static FreezeTimer getInstance() {
        return FreezeTimerHolder.INSTANCE;
    }

    public synchronized void addFreezeStatistics(RCRTCMediaType mediaType, IFreezeStatistics freezeStatistics) {
        if (mediaType == RCRTCMediaType.VIDEO) {
            this.videoFreezeStatisticsList.add(freezeStatistics);
        }
        if (mediaType == RCRTCMediaType.AUDIO) {
            this.audioFreezeStatisticsList.add(freezeStatistics);
        }
        // Restarts every registered statistic, not just the new one, so all of them reset their
        // windows.
        if (this.isStartFreezeTimer) {
            for (IFreezeStatistics videoStatistics : this.videoFreezeStatisticsList) {
                videoStatistics.onStartFreezeTimer();
            }
            for (IFreezeStatistics audioStatistics : this.audioFreezeStatisticsList) {
                audioStatistics.onStartFreezeTimer();
            }
        }
    }

    public synchronized void removeFreezeStatistic(RCRTCMediaType mediaType, IFreezeStatistics freezeStatistics) {
        if (mediaType == RCRTCMediaType.VIDEO) {
            this.videoFreezeStatisticsList.remove(freezeStatistics);
        }
        if (mediaType == RCRTCMediaType.AUDIO) {
            this.audioFreezeStatisticsList.remove(freezeStatistics);
        }
    }

    /**
     * Ignores calls where the type did not change, and never lowers the count below zero.
     */
    public void notifyVideoStreamTypeChanged(RCRTCStreamType oldStreamType, RCRTCStreamType streamType) {
        if (oldStreamType == streamType) {
            return;
        }
        synchronized (this.lock) {
            if (hasVideoFreezeStatistics()) {
                int count = this.startTimerCount;
                if (count > 0) {
                    this.startTimerCount = count - 1;
                }
            }
        }
    }

    private boolean hasVideoFreezeStatistics() {
        return !this.videoFreezeStatisticsList.isEmpty();
    }

    /**
     * Each call raises the count and resets the statistics of the given media types. Only a call
     * that finds no handler creates the thread and registers the listener. Example: two calls give
     * a count of 2, and one stopTimer leaves 1 with the thread still running.
     */
    public void startTimer(List<? extends IStreamResource> streamResources) {
        synchronized (this.lock) {
            this.startTimerCount++;
            for (IStreamResource streamResource : streamResources) {
                notifyStartFreezeTimer(streamResource.getMediaType());
            }
        }
        if (this.freezeTimerHandler == null) {
            this.isStartFreezeTimer = true;
            VideoStreamTypeDispatcher.registerRCRTCVideoStreamTypeListener(this.listener);
            this.freezeHandlerThread = new HandlerThread("FreezeTimer Thread");
            this.freezeHandlerThread.start();
            this.freezeTimerHandler = new Handler(this.freezeHandlerThread.getLooper());
            // Reports freeze statistics every 2 seconds until the handler is released
            this.freezeTimerTask = new Runnable() {
                @Override
                public void run() {
                    FreezeTimer.this.runFreezeTimerTask();
                    // The task reposts itself only while the handler field is set; teardown nulls
                    // it, which ends the chain.
                    Handler handler = FreezeTimer.this.freezeTimerHandler;
                    if (handler != null) {
                        handler.postDelayed(this, 2000);
                    }
                }
            };
            // The first report comes 2000 ms after start, so each window covers one period.
            this.freezeTimerHandler.postDelayed(this.freezeTimerTask, 2000);
        }
    }

    private void notifyStartFreezeTimer(RCRTCMediaType mediaType) {
        if (mediaType == RCRTCMediaType.VIDEO) {
            for (IFreezeStatistics freezeStatistics : this.videoFreezeStatisticsList) {
                freezeStatistics.onStartFreezeTimer();
            }
        }
        if (mediaType == RCRTCMediaType.AUDIO) {
            for (IFreezeStatistics freezeStatistics : this.audioFreezeStatisticsList) {
                freezeStatistics.onStartFreezeTimer();
            }
        }
    }

    private void notifyStopFreezeTimer() {
        for (IFreezeStatistics freezeStatistics : this.videoFreezeStatisticsList) {
            freezeStatistics.onStopFreezeTimer();
        }
        for (IFreezeStatistics freezeStatistics : this.audioFreezeStatisticsList) {
            freezeStatistics.onStopFreezeTimer();
        }
    }

    private void notifyStopFreezeTimer(RCRTCMediaType mediaType) {
        if (mediaType == RCRTCMediaType.VIDEO) {
            for (IFreezeStatistics freezeStatistics : this.videoFreezeStatisticsList) {
                freezeStatistics.onStopFreezeTimer();
            }
        }
        if (mediaType == RCRTCMediaType.AUDIO) {
            for (IFreezeStatistics freezeStatistics : this.audioFreezeStatisticsList) {
                freezeStatistics.onStopFreezeTimer();
            }
        }
    }

    private void notifyUnsubscribeStreams(List<? extends IStreamResource> streamResources) {
        for (IFreezeStatistics freezeStatistics : this.videoFreezeStatisticsList) {
            freezeStatistics.onUnsubscribeStreams(streamResources);
        }
        for (IFreezeStatistics freezeStatistics : this.audioFreezeStatisticsList) {
            freezeStatistics.onUnsubscribeStreams(streamResources);
        }
    }

    /**
     * Every statistic receives its own currentTimeMillis reading, taken as the loop reaches it.
     */
    private synchronized void runFreezeTimerTask() {
        for (IFreezeStatistics freezeStatistics : this.videoFreezeStatisticsList) {
            freezeStatistics.onReportFreeze(System.currentTimeMillis());
        }
        for (IFreezeStatistics freezeStatistics : this.audioFreezeStatisticsList) {
            freezeStatistics.onReportFreeze(System.currentTimeMillis());
        }
    }

    /**
     * Only audio statistics receive reportServerCut.
     */
    public synchronized void reportServerCut() {
        for (IFreezeStatistics freezeStatistics : this.audioFreezeStatisticsList) {
            freezeStatistics.reportServerCut();
        }
    }

    /**
     * Server-cut reports go out first, then the count drops, the given streams are unsubscribed
     * and their media types stopped. Example: with a count of 1, one call brings it to 0 and the
     * thread is torn down.
     */
    public synchronized void stopTimer(final List<? extends IStreamResource> streamResources) {
        reportServerCut();
        synchronized (this.lock) {
            if (this.startTimerCount > 0) {
                this.startTimerCount--;
            }
            notifyUnsubscribeStreams(streamResources);
            for (IStreamResource streamResource : streamResources) {
                notifyStopFreezeTimer(streamResource.getMediaType());
            }
        }
        if (this.startTimerCount != 0 || this.freezeTimerHandler == null || this.freezeHandlerThread == null) {
            return;
        }
        this.isStartFreezeTimer = false;
        notifyStopFreezeTimer();
        VideoStreamTypeDispatcher.unregisterRCRTCVideoStreamTypeListener(this.listener);
        // The pending task is removed before the looper quits, so no report runs after teardown.
        this.freezeTimerHandler.removeCallbacks(this.freezeTimerTask);
        this.freezeHandlerThread.quitSafely();
        this.freezeTimerTask = null;
        this.freezeHandlerThread = null;
        this.freezeTimerHandler = null;
    }

    /**
     * Tears down regardless of the count and clears both lists, so a later startTimer begins with
     * no statistics. If no thread exists, only reportServerCut runs and the lists and count stay
     * as they were.
     */
    public synchronized void stopTimerByLeaveRoom() {
        reportServerCut();
        if (this.freezeTimerHandler != null && this.freezeHandlerThread != null) {
            this.isStartFreezeTimer = false;
            notifyStopFreezeTimer();
            VideoStreamTypeDispatcher.unregisterRCRTCVideoStreamTypeListener(this.listener);
            this.freezeTimerHandler.removeCallbacks(this.freezeTimerTask);
            this.videoFreezeStatisticsList.clear();
            this.audioFreezeStatisticsList.clear();
            this.freezeHandlerThread.quitSafely();
            this.freezeTimerTask = null;
            this.freezeHandlerThread = null;
            this.freezeTimerHandler = null;
            this.startTimerCount = 0;
        }
    }
}
