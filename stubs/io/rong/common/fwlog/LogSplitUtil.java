// Stand-in for the IM client library's log splitter (io.rong.common.fwlog.LogSplitUtil), the maker's library, which can't be had here.
package io.rong.common.fwlog;

/** Hands a record to FwLog, cutting over-long string values into numbered parts. */
public class LogSplitUtil {
    private static final int MAX_VALUE_LENGTH = 3000;

    public static void write(int level, String tag, String keys, Object... values) {
        int longest = -1;
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] instanceof String && ((String) values[i]).length() > MAX_VALUE_LENGTH) {
                    longest = i;
                    break;
                }
            }
        }
        if (longest < 0) {
            FwLog.write(level, 1, tag, keys, values);
            return;
        }
        String text = (String) values[longest];
        int parts = (text.length() + MAX_VALUE_LENGTH - 1) / MAX_VALUE_LENGTH;
        for (int p = 0; p < parts; p++) {
            Object[] copy = values.clone();
            copy[longest] = "(" + (p + 1) + "/" + parts + ")"
                    + text.substring(p * MAX_VALUE_LENGTH, Math.min(text.length(), (p + 1) * MAX_VALUE_LENGTH));
            FwLog.write(level, 1, tag, keys, copy);
        }
    }
}
