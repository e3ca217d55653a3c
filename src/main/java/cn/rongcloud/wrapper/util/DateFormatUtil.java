/*
 * Converts tombstone time strings to epoch milliseconds, leaving anything unparsable untouched.
 */
package cn.rongcloud.wrapper.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间格式工具
 */
public final class DateFormatUtil {

    // Time format xCrash writes into the "Crash time" and "Start time" lines of a tombstone.
    private static final String TOMBSTONE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Turns a tombstone time such as "2020-01-01T08:00:00.000+0800" into epoch milliseconds; a
     * value that is not in that format is passed on as it is.
     */
    public static String parseTombstoneTimestamp(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        try {
            // A new SimpleDateFormat is made per call because the class is not thread-safe.
            // Locale.US keeps parsing independent of the device language, and Z reads offsets like
            // +0800.
            return String.valueOf(new SimpleDateFormat(TOMBSTONE_TIME_FORMAT, Locale.US).parse(time).getTime());
        } catch (ParseException e) {
            return time;
        }
    }
}
