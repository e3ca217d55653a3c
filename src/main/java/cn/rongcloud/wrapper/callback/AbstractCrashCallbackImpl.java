/*
 * Tags each crash log with a random identifier and, in debug mode only, writes the parsed log as a
 * JSON file in the crash log directory. onCrash appends a "crash_uuid" section to the log at
 * logPath, then passes the same uuid to debugMode. That file's name combines the uuid, the
 * subclass's getCrashType() and "debug", so it can be matched to its log.
 */
package cn.rongcloud.wrapper.callback;

import cn.rongcloud.wrapper.RongCloudCrash;
import cn.rongcloud.wrapper.util.RongCloudLogger;
import cn.rongcloud.xcrash.ICrashCallback;
import cn.rongcloud.xcrash.TombstoneManager;
import cn.rongcloud.xcrash.TombstoneParser;
import cn.rongcloud.xcrash.XCrash;

import java.io.File;
import java.io.FileWriter;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 崩溃基础回调
 */
public abstract class AbstractCrashCallbackImpl implements ICrashCallback {

    @Override
    public void onCrash(String logPath, String emergency) throws Exception {
        String uuid = UUID.randomUUID().toString();
        // The uuid goes into the log itself so the debug JSON file, named with the same uuid, can
        // be paired with it.
        TombstoneManager.appendSection(logPath, "crash_uuid", uuid);
        debugMode(logPath, emergency, uuid);
    }


    public abstract String getCrashType();


    private void debugMode(String logPath, String emergency, String uuid) {
        if (!RongCloudCrash.getInstance().isDebug()) {
            return;
        }
        FileWriter writer = null;
        try {
            String name = String.format("%s_%s_%s.json", uuid, getCrashType(), "debug");
            File file = new File(XCrash.getLogDir() + "/" + name);
            file.createNewFile();
            // Opening with append set to false truncates any existing file, so a leftover file of
            // the same name is overwritten, not extended.
            writer = new FileWriter(file, false);
            writer.write(new JSONObject(TombstoneParser.parse(logPath, emergency)).toString());
        } catch (Exception e) {
            RongCloudLogger.d("debug failed", e);
        } finally {
            try {
                if (null != writer) {
                    writer.close();
                }
            } catch (Exception e) {
            }
        }
        // This sits after the try block, so it is logged even when writing the debug file failed.
        RongCloudLogger.d(getCrashType() + " <<<>>> log path: " + (logPath == null ? "(null)" : logPath) + ", emergency: " + (emergency == null ? "(null)" : emergency));

    }
}
