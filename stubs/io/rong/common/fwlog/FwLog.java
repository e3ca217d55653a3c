// Stand-in for the IM library's log writer (io.rong.common.fwlog.FwLog), which can't be had here.
package io.rong.common.fwlog;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Writes "|"-separated keys paired by position with their values to android.util.Log, and keeps
 * the last written records readable.
 */
public class FwLog {

    private static final int MAX_RECORDS = 100;
    private static final LinkedList<Record> sRecords = new LinkedList<>();

    /** One written log record. */
    public static class Record {
        public final int level;
        public final int type;
        public final String tag;
        public final Map<String, Object> values;

        Record(int level, int type, String tag, Map<String, Object> values) {
            this.level = level;
            this.type = type;
            this.tag = tag;
            this.values = Collections.unmodifiableMap(values);
        }

        @Override
        public String toString() {
            return "[" + level + "|" + type + "|" + tag + "] " + values;
        }
    }

    /** Logs the record and keeps it. */
    public static void write(int level, int type, String tag, String keys, Object... values) {
        Record record = new Record(level, type, tag, pair(keys, values));
        synchronized (sRecords) {
            sRecords.add(record);
            if (sRecords.size() > MAX_RECORDS) {
                sRecords.removeFirst();
            }
        }
        print(record);
    }

    /** Logs the record only. */
    public static void printLog(int level, int type, String tag, String keys, Object... values) {
        print(new Record(level, type, tag, pair(keys, values)));
    }

    /** The last written records, oldest first. */
    public static List<Record> getRecords() {
        synchronized (sRecords) {
            return new ArrayList<>(sRecords);
        }
    }

    private static Map<String, Object> pair(String keys, Object[] values) {
        Map<String, Object> map = new LinkedHashMap<>();
        String[] names = keys == null ? new String[0] : keys.split("\\|");
        for (int i = 0; i < names.length; i++) {
            map.put(names[i], values != null && i < values.length ? values[i] : null);
        }
        return map;
    }

    private static void print(Record record) {
        String tag = "FwLog-" + record.tag;
        String msg = record.type + " " + record.values;
        // 0..2 fatal and error, 3 warn, 5 debug, anything else info
        switch (record.level) {
            case 0:
            case 1:
            case 2:
                Log.e(tag, msg);
                break;
            case 3:
                Log.w(tag, msg);
                break;
            case 5:
                Log.d(tag, msg);
                break;
            default:
                Log.i(tag, msg);
                break;
        }
    }
}
