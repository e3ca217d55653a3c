/*
 * Reads total and available RAM from ActivityManager.MemoryInfo and returns them as decimal
 * strings.
 */
package cn.rongcloud.wrapper.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 设备信息工具
 */
public final class DeviceUtils {

    /**
     * 总内存，单位字节
     */
    public static String getTotalMemory(Context context) {
        return String.valueOf(getMemoryInfo(context).totalMem);
    }

    /**
     * 可用内存，单位字节
     */
    public static String getAvailMemory(Context context) {
        return String.valueOf(getMemoryInfo(context).availMem);
    }

    /**
     * Queries afresh on each call, so getTotalMemory and getAvailMemory called in turn read two
     * separate snapshots.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
