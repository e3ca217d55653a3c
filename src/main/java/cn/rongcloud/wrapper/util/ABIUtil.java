/*
 * Reads Build.SUPPORTED_ABIS, which Android lists in order of preference, and takes its head.
 */
package cn.rongcloud.wrapper.util;

import android.os.Build;

/**
 * ABI 工具
 */
public final class ABIUtil {

    /**
     * The device's preferred ABI, used when a tombstone carries none (Java and ANR tombstones).
     */
    public static String getCurrentAbi() {
        return Build.SUPPORTED_ABIS[0];
    }
}
