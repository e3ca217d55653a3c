/*
 * Compresses a bitmap into a file with Bitmap.compress and reports the outcome as a boolean. I/O
 * errors become false plus a log line instead of an exception.
 */
package cn.rongcloud.rtc.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * Writes the bitmap to file in the given format, replacing it; false when it could not.
     */
    public static boolean writeBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // Opening truncates any existing file, so its old content is gone from here on even if
            // compression then fails.
            out = new FileOutputStream(file);
            // A false from compress is not an exception: the stream is still flushed and closed,
            // and that false is what gets returned.
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            FinLog.e(TAG, "writeBitmapToFile failed: " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
