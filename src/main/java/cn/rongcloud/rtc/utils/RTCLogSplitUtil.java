/*
 * Passes a level, tag, key list and values straight to FwLog.write in one call, adding nothing of
 * its own.
 */
package cn.rongcloud.rtc.utils;

import io.rong.common.fwlog.FwLog;

/**
 * Writes a record whole, however long its values (an SDP, say), so it can be read back in one
 * piece; LogSplitUtil cuts long values into parts instead.
 */
class RTCLogSplitUtil {

    static void write(int logLevel, String tag, String keys, Object... values) {
        FwLog.write(logLevel, 1, tag, keys, values);
    }
}
