/*
 * Routes tagged messages to Android's log, prefixing each tag with "RTCLog-". The public level
 * methods pass an internal level code to one private dispatcher, which reads the shared static
 * logType. R_LOG, the default, maps each code to its matching Android priority. FW_LOG and NONE
 * send everything to debug, and any other value logs nothing.
 */
package cn.rongcloud.rtc.utils;

import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FinLog {
    public static final int NONE = 0;
    public static final int FW_LOG = 1;
    public static final int R_LOG = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogType {
    }

    private static @LogType
    int logType = R_LOG;
    @Deprecated
    public static void v(String tag, String msg) {
        // Verbose calls are logged at debug priority, not at verbose.
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        log(tag, msg,4);
    }

    public static void w(String tag, String msg) {
        log(tag,msg,3);
    }

    public static void d(String tag, String msg) {
        log(tag,msg,5);
    }

    public static void e(String tag, String msg) {
        log(tag, msg,2);
    }

    // level is an internal code: 1/2 error, 3 warn, 4 info, 5 debug, anything else verbose
    private static void log(String tag, String msg, int level){
        String newTag = "RTCLog-"+tag;
        // There is no default branch, so a logType set to anything other than NONE, FW_LOG or
        // R_LOG drops the message.
        switch (logType) {
            case FW_LOG:
            case NONE:
                Log.d(newTag, msg);
                break;
            case R_LOG:
                switch (level){
                    case 1:
                    case 2:
                        Log.e(newTag, msg);
                        break;
                    case 3:
                        Log.w(newTag,msg);
                        break;
                    case 4:
                        Log.i(newTag,msg);
                        break;
                    case 5:
                        Log.d(newTag, msg);
                        break;
                    default:
                        Log.v(newTag,msg);
                }
                break;
        }
    }

    /**
     * The change applies to every later call in the process, since logType is static.
     */
    public static void setLogType(@LogType int type) {
        FinLog.logType = type;
    }

}
