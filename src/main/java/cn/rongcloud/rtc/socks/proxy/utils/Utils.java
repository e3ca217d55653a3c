/*
 * A quiet close helper: an IOException from close is printed and never escapes.
 */
package cn.rongcloud.rtc.socks.proxy.utils;

import java.io.Closeable;
import java.io.IOException;

public class Utils {

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Only IOException is caught; a RuntimeException from close still propagates.
            e.printStackTrace();
        }
    }
}
