/*
 * Scans a Java stack trace line by line and maps its first SDK frame to the RTC or IM type
 * constant.
 */
package cn.rongcloud.wrapper.util;

import android.text.TextUtils;

/**
 * 根据 Java 堆栈判断崩溃所属 SDK
 */
public final class SDKTypeUtil {

    public static final int SDK_TYPE_UNKNOWN = -1;
    public static final int SDK_TYPE_IM = 0;
    public static final int SDK_TYPE_RTC = 1;

    private static final String FRAME_PREFIX = "at ";
    private static final String PACKAGE_RTC = "cn.rongcloud.rtc.";
    private static final String PACKAGE_IM = "io.rong.";

    /**
     * The first stack frame ("at ...") that lies in an SDK package decides; exception messages
     * are not frames and are not looked at. No SDK frame gives SDK_TYPE_UNKNOWN.
     */
    public static int getSDKTypeByJavaTrace(String trace) {
        if (TextUtils.isEmpty(trace)) {
            return SDK_TYPE_UNKNOWN;
        }
        for (String line : trace.split("\n")) {
            // Trimming lets tab-indented frames, as Java prints them, match the at prefix.
            line = line.trim();
            if (!line.startsWith(FRAME_PREFIX)) {
                continue;
            }
            String frame = line.substring(FRAME_PREFIX.length());
            // Prefixes end in a dot, so a package like io.rongx does not match. Example: a frame
            // in io.rong.imlib followed by one in cn.rongcloud.rtc gives SDK_TYPE_IM, the first
            // one found.
            if (frame.startsWith(PACKAGE_RTC)) {
                return SDK_TYPE_RTC;
            }
            if (frame.startsWith(PACKAGE_IM)) {
                return SDK_TYPE_IM;
            }
        }
        return SDK_TYPE_UNKNOWN;
    }
}
