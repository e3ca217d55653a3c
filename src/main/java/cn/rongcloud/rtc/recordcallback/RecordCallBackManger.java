/*
 * Keeps the set of recording-callback observers and passes each audio recording configuration list
 * to all of them. Registration and removal are serialized on obLock, while monitor iterates
 * without the lock. The copy-on-write list lets an observer unregister itself during that
 * iteration without breaking it.
 */
package cn.rongcloud.rtc.recordcallback;

import android.media.AudioRecordingConfiguration;

import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordCallBackManger {

    List<AbstractRecordCallbackObserver> recordCallbackObserves =
            new CopyOnWriteArrayList<AbstractRecordCallbackObserver>();

    Object obLock = new Object();

    public void registerObserves(AbstractRecordCallbackObserver observe) {
        synchronized (obLock) {
            ReportUtil.libTask(
                    ReportUtil.TAG.RECORDCALLBACKMANGERLOCKER,
                    "observesize|method|status",
                    recordCallbackObserves,
                    "registerObserves",
                    1);
            // The contains check keeps one observer from being registered, and so notified, twice
            // per update.
            if (!recordCallbackObserves.contains(observe)) {
                recordCallbackObserves.add(observe);
            }
            ReportUtil.libTask(
                    ReportUtil.TAG.RECORDCALLBACKMANGERLOCKER,
                    "method|status",
                    "registerObserves",
                    0);
        }
    }

    public void unregisterObserves(AbstractRecordCallbackObserver observe) {
        synchronized (obLock) {
            // An empty list returns early, and removing an observer that is not registered has no
            // effect.
            if (recordCallbackObserves.size() == 0) {
                return;
            }
            if (recordCallbackObserves.contains(observe)) {
                recordCallbackObserves.remove(observe);
            }
        }
    }

    /**
     * Unlike reset, this clears the list without taking obLock.
     */
    public void init() {
        recordCallbackObserves.clear();
    }

    /**
     * 录音设备回调监听 通知用户层，录音设备被抢占 回调逻辑
     */
    public void monitor(List<AudioRecordingConfiguration> configs) {

        // Iterates over a snapshot, so an observer removed during this loop still receives the
        // current list.
        for (AbstractRecordCallbackObserver observe : recordCallbackObserves) {
            observe.monitor(configs);
        }
    }

    private void reset() {
        synchronized (obLock) {
            recordCallbackObserves.clear();
        }
    }
}
