/*
 * Resolves a content uri to a file path in two stages. It first asks the ContentResolver for a
 * readable path in the _data column, and otherwise streams the content into a cache file named
 * from the display name. The cursor is always closed before the copy starts, and a query failure
 * just falls through to copying.
 */
package cn.rongcloud.rtc.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a content:// uri into a readable file path: the provider's own file when it names one,
 * else a copy of the content in the app's cache directory.
 */
public class FileUriUtil {
    private static final String TAG = "FileUriUtil";

    /**
     * Returns null when the content cannot be read.
     */
    public static String uriToFile(String uriString, Context context) {
        if (TextUtils.isEmpty(uriString) || context == null) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            // Only the first row is read; a null cursor or no rows leaves name null and goes
            // straight to the copy.
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex("_data");
                if (dataIndex >= 0) {
                    String path = cursor.getString(dataIndex);
                    if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                        return path;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (RuntimeException e) {
            // A failed query is not fatal: the content may still be readable through
            // openInputStream below.
            FinLog.e(TAG, "query failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            // Fallback when the provider gives no display name; for example, a uri string whose
            // hash is 12345 yields the file rtc_12345.
            name = String.valueOf(uriString.hashCode());
        }
        // getName keeps only the last path segment, so a name such as a/b.jpg becomes rtc_b.jpg
        // inside the cache directory; an existing file of that name is overwritten.
        File copy = new File(context.getCacheDir(), "rtc_" + new File(name).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            FinLog.e(TAG, "copy failed: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
