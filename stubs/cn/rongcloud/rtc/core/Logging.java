// Stand-in for the WebRTC class Logging (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.util.Log;
import java.util.EnumSet;

public class Logging {
    public enum TraceLevel {
        TRACE_NONE, TRACE_DEFAULT, TRACE_ALL
    }

    private static volatile boolean tracing;

    /** Native tracing has nothing to trace here; the request is only remembered and logged. */
    public static void enableTracing(String path, EnumSet<TraceLevel> levels) {
        tracing = !levels.contains(TraceLevel.TRACE_NONE);
        Log.d("Logging", "tracing " + (tracing ? "on" : "off") + " to " + path + " " + levels);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
