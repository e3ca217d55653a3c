/*
 * Takes a one-time copy of the four readings a PerformanceMonitoring exposes, so later reads of
 * these rates stay fixed even if the monitor's values change.
 */
package cn.rongcloud.rtc.stat.bean;

import cn.rongcloud.rtc.utils.PerformanceMonitoring;

public final class CurrentPerformanceData {
    private final boolean mAboveAndroidO;
    private final float mProcRate;
    private final float mAppRate;
    private final float mCpuRate;

    /**
     * The monitor must not be null, and each of its getters is read once, here.
     */
    public CurrentPerformanceData(PerformanceMonitoring monitoring) {
        mAboveAndroidO = monitoring.isAboveAndroidO();
        mProcRate = monitoring.getProcRate();
        mAppRate = monitoring.getAppRate();
        mCpuRate = monitoring.getCpuRate();
    }

    public boolean isAboveAndroidO() {
        return mAboveAndroidO;
    }

    public float getProcRate() {
        return mProcRate;
    }

    public float getAppRate() {
        return mAppRate;
    }

    public float getCpuRate() {
        return mCpuRate;
    }
}
