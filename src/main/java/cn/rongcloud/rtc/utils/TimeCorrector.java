/*
 * Paces a repeating loop to a fixed interval counted from the first call, so time lost in slow
 * iterations is made up rather than accumulated; clear resets the timing so the next call starts a
 * new base.
 */
package cn.rongcloud.rtc.utils;

import android.os.SystemClock;

public class TimeCorrector {
    private long baseTime = 0;
    private long interval;
    private long elapsedTime = 0;

    public TimeCorrector(long interval) {
        this.interval = interval;
    }

    public long waitToNextInterval() {
        if (baseTime == 0) {
            baseTime = SystemClock.elapsedRealtime();
        }
        elapsedTime += interval;
        // The target is measured from the base, not from the last wake: with interval 40 the third
        // call targets base+120, and if 130 ms have passed it sleeps 0.
        long waitTime = baseTime + elapsedTime - SystemClock.elapsedRealtime();
        SystemClock.sleep(waitTime > 0 ? waitTime : 0);
        return elapsedTime;
    }


    public void increaseTime(boolean threadWaitting) {
        if (baseTime == 0) {
            baseTime = SystemClock.elapsedRealtime();
        }
        baseTime += interval;
        long waitTime = baseTime - SystemClock.elapsedRealtime();
        if (!threadWaitting) {
            return;
        }
        SystemClock.sleep(waitTime > 0 ? waitTime : 0);
    }

    public void clear(){
        baseTime = 0;
        elapsedTime = 0;
    }

}
