/*
 * Base for reporting one kind of crash. report() walks the log files a subclass returns and turns
 * each into a CrashEvent. Common fields come from RongTombstoneConvertManager, and type-specific
 * data comes from generateCrashData. When canReport() allows it and getTrace() is non-empty, the
 * common fields are written through FwLog.write, and the file is then deleted. The crashEvent
 * field is shared between generateCrashEvent, handleCrashData and the debug logging, so one
 * instance handles one file at a time.
 */
package cn.rongcloud.wrapper.report;

import android.text.TextUtils;

import cn.rongcloud.wrapper.RongCloudCrash;
import cn.rongcloud.wrapper.parse.RongTombstoneConvertManager;
import cn.rongcloud.wrapper.util.ABIUtil;
import cn.rongcloud.wrapper.util.RongCloudLogger;
import cn.rongcloud.wrapper.util.SDKTypeUtil;
import cn.rongcloud.xcrash.TombstoneManager;

import com.google.gson.Gson;

import io.rong.common.fwlog.FwLog;

import java.io.File;
import java.util.Map;

/**
 * 抽象崩溃上报
 */
public abstract class AbstractCrashReport<T> {


    /**
     * 崩溃事件
     */
    protected CrashEvent<T> crashEvent;

    /**
     * 通用常量
     */
    public static final String COMMON_KEYS = "APILevel|abi|brand|crashTimestamp|foreground|model|imVersion|rtcVersion|isDebug|appName|processName|isRoot|availMem|totalMem|stacks";

    /**
     * 获取 SDK 类型
     */
    public int getSDKType() {
        // Called on each write, so the SDK type follows whatever getTrace() returns for the
        // current event.
        return SDKTypeUtil.getSDKTypeByJavaTrace(getTrace());
    }

    /**
     * 开始上报
     */
    public final void report() {
        // 1. 获取到所有的日志文件
        File[] tombstones = getTombstonesByCrashType();
        // A null or empty array means there is nothing to report for this crash type.
        if (tombstones == null || tombstones.length == 0) {
            RongCloudLogger.d(this + ":" + crashType() + " has no tombstone file!");
            return;
        }
        for (File file : tombstones) {
            // 2. 确认当前日志有效
            if (file == null || !file.exists()) {
                RongCloudLogger.d(this + ":" + crashType() + " file not exists!");
                continue;
            }
            // 3. 对应一个日志对应一份崩溃事件
            synchronized (file.getAbsolutePath().intern()) {
                // 4. 将日志解析成 Crash 事件
                crashEvent = generateCrashEvent(file);
                if (crashEvent == null) {
                    // A file that cannot be converted is skipped and not deleted, so it will be
                    // retried on the next report call.
                    continue;
                }
                // When canReport() is false the event is only logged in debug mode, yet the file
                // is still deleted below.
                if (canReport()) {
                    // 5. 解析通用字段业务参数
                    handleCrashData();
                    RongCloudLogger.d("crash event call FwLog.write after");
                    if (RongCloudCrash.getInstance().isDebug()) {
                        String before = new Gson().toJson(crashEvent);
                        RongCloudLogger.d("「Debug Mode」「Match cn.rongcloud Report」 Crash Data >>> " +
                                String.format("data size = %s,%s, %s",
                                        before.getBytes().length,
                                        crashEvent.crashType,
                                        before));
                    }
                } else {
                    if (RongCloudCrash.getInstance().isDebug()) {
                        String before = new Gson().toJson(crashEvent);
                        RongCloudLogger.d("「Debug Mode」「Not Match Report」 Crash Data >>> " +
                                String.format("size = %s,%s, %s",
                                        before.getBytes().length,
                                        crashEvent.crashType,
                                        before));
                    }
                }
                // Reached both for reported and for filtered events, but never for events that
                // failed to convert.
                TombstoneManager.deleteTombstone(file);
            }
        }
    }

    /**
     * 生成 Crash 事件
     */
    public CrashEvent<T> generateCrashEvent(File file) {
        // A null map is passed on, and toCrashEvent then returns null for it.
        Map<String, String> map = RongTombstoneConvertManager.transformTombstoneFileToMap(file);
        crashEvent = RongTombstoneConvertManager.toCrashEvent(map);
        if (crashEvent == null) {
            return null;
        }
        // generateCrashData receives the same parsed map that filled the common fields.
        crashEvent.data = generateCrashData(map);
        return crashEvent;
    }


    /**
     * 生成 Crash 数据
     */
    public abstract T generateCrashData(Map<String, String> map);


    /**
     * 是否可以上报
     */
    public boolean canReport() {
        // By default every converted event is reported; subclasses override this to filter.
        return true;
    }

    /**
     * 获取对应某一种类型多个日志文件
     */
    public abstract File[] getTombstonesByCrashType();

    /**
     * 取堆栈信息
     */
    public abstract String getTrace();


    /**
     * 处理 Crash 数据
     */
    private void handleCrashData() {
        // With an empty trace nothing is written, but report() still deletes the file afterwards.
        String stacktrace = getTrace();
        if (TextUtils.isEmpty(stacktrace)) {
            return;
        }
        // The order must match COMMON_KEYS: 15 keys and 15 values, with packageName written under
        // appName and the trace under stacks.
        Object[] itemValues = new Object[]{
                crashEvent.APILevel,
                fixAbi(crashEvent.abi),
                crashEvent.brand,
                crashEvent.crashTimestamp,
                crashEvent.foreground,
                crashEvent.model,
                crashEvent.imVersion,
                crashEvent.rtcVersion,
                crashEvent.isDebug,
                crashEvent.packageName,
                crashEvent.processName,
                crashEvent.isRoot,
                crashEvent.availMem,
                crashEvent.totalMem,
                stacktrace
        };
        FwLog.write(0, getSDKType(), crashType(), COMMON_KEYS, itemValues);
    }

    /**
     * 获取崩溃类型
     */
    public abstract String crashType();


    private String fixAbi(String abi) {
        // The literal string "null" counts as missing too, so an abi of "null" is replaced by
        // ABIUtil.getCurrentAbi().
        if (TextUtils.isEmpty(abi) || "null".equals(abi)) {
            return ABIUtil.getCurrentAbi();
        }
        return abi;
    }
}
