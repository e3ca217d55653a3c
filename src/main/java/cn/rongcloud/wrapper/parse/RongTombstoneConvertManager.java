/*
 * Converts a crash log into a CrashEvent in two steps. transformTombstoneFileToMap parses the file
 * into a key/value map. toCrashEvent copies selected keys into the common fields and fills the SDK
 * versions, debug flag, model and memory from the running process. Both return null on failure,
 * and AbstractCrashReport then skips the file.
 */
package cn.rongcloud.wrapper.parse;

import cn.rongcloud.wrapper.RongCloudCrash;
import cn.rongcloud.wrapper.report.CrashEvent;
import cn.rongcloud.wrapper.util.DateFormatUtil;
import cn.rongcloud.wrapper.util.DeviceUtils;
import cn.rongcloud.xcrash.ModelUtil;
import cn.rongcloud.xcrash.TombstoneParser;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 墓碑日志转换管理类
 */
public final class RongTombstoneConvertManager {
    /**
     * 将墓碑数据转换为崩溃事件，失败时返回 null
     */
    public static CrashEvent toCrashEvent(Map<String, String> map) {
        // A null map throws at the first get and is caught here, so an unreadable file yields
        // null; crashType and data are left for callers to set.
        try {
            CrashEvent crashEvent = new CrashEvent();
            crashEvent.packageName = map.get("App ID");
            crashEvent.imVersion = RongCloudCrash.getInstance().getIMVersion();
            crashEvent.rtcVersion = RongCloudCrash.getInstance().getRTCVersion();
            crashEvent.crashTimestamp = DateFormatUtil.parseTombstoneTimestamp(map.get("Crash time"));
            crashEvent.abi = map.get("ABI");
            crashEvent.APILevel = map.get("API level");
            crashEvent.brand = map.get("Brand");
            // Model and memory come from the current device at conversion time, not from the map.
            crashEvent.model = ModelUtil.getMobileModel();
            crashEvent.foreground = map.get("foreground");
            crashEvent.isDebug = RongCloudCrash.getInstance().isDebug();
            crashEvent.processName = map.get("pname");
            crashEvent.isRoot = map.get("Rooted");
            crashEvent.totalMem = DeviceUtils.getTotalMemory(RongCloudCrash.getInstance().getGlobalContext());
            crashEvent.availMem = DeviceUtils.getAvailMemory(RongCloudCrash.getInstance().getGlobalContext());
            return crashEvent;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 将文件转换为map
     */
    public static Map<String, String> transformTombstoneFileToMap(File file) {
        try {
            return TombstoneParser.parse(file);
        } catch (IOException e) {
            return null;
        }
    }


}
