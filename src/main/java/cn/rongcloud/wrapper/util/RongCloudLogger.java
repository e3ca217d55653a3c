/*
 * Writes debug lines to logcat under one fixed tag, with an optional throwable's stack trace.
 */
package cn.rongcloud.wrapper.util;

import android.util.Log;

/**
 * 崩溃组件日志
 */
public final class RongCloudLogger {

    private static final String TAG = "RongCloudCrash";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable tr) {
        Log.d(TAG, msg, tr);
    }
}
