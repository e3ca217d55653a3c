/*
 * Reports the device model and a smoothed CPU figure for this process. The CPU figure keeps its
 * last readings and recent samples in static fields that only the synchronized method touches.
 */
package cn.rongcloud.rtc.utils;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import java.util.ArrayDeque;

/**
 * Device facts for reports.
 */
public class DeviceUtils {
    private static final ArrayDeque<Float> sCpuSamples = new ArrayDeque<>();
    private static long sLastCpuTime = -1;
    private static long sLastWallTime;

    public static String getBuildModel() {
        return Build.MODEL;
    }

    /**
     * CPU use of this process in percent of all cores since the previous call, averaged over the
     * last sampleCount calls. /proc/stat is closed to apps from Android O, so the process's own CPU
     * time is used. The first call gives 0.
     */
    public static synchronized float getProcessCpuRate(int sampleCount) {
        long cpuTime = Process.getElapsedCpuTime();
        long wallTime = SystemClock.elapsedRealtime();
        // Needs a previous reading and a wall clock that has moved, so two calls in the same
        // millisecond add no sample and never divide by zero.
        if (sLastCpuTime >= 0 && wallTime > sLastWallTime) {
            int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
            // Example: 400 ms of CPU over 1000 ms of wall time on 4 cores gives 100 * 400 / 1000 /
            // 4 = 10.
            float rate = 100f * (cpuTime - sLastCpuTime) / (wallTime - sLastWallTime) / cores;
            sCpuSamples.addLast(Math.max(0f, Math.min(100f, rate)));
            // A sampleCount below 1 keeps a single sample.
            while (sCpuSamples.size() > Math.max(1, sampleCount)) {
                sCpuSamples.removeFirst();
            }
        }
        sLastCpuTime = cpuTime;
        sLastWallTime = wallTime;
        float sum = 0;
        for (float sample : sCpuSamples) {
            sum += sample;
        }
        return sCpuSamples.isEmpty() ? 0f : sum / sCpuSamples.size();
    }
}
