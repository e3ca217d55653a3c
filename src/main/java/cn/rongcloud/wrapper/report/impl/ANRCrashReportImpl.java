/*
 * Turns ANR tombstones from TombstoneManager into report data by picking the main thread out of
 * the parsed other-threads section.
 */
package cn.rongcloud.wrapper.report.impl;

import cn.rongcloud.wrapper.parse.ANRTraceParser;
import cn.rongcloud.wrapper.report.AbstractCrashReport;
import cn.rongcloud.wrapper.util.SDKTypeUtil;
import cn.rongcloud.xcrash.TombstoneManager;
import cn.rongcloud.xcrash.TombstoneParser;

import java.io.File;
import java.util.Map;

/**
 * ANR 上报，数据为所有线程 trace 中主线程的部分
 */
public class ANRCrashReportImpl extends AbstractCrashReport<String> {

    @Override
    public String generateCrashData(Map<String, String> map) {
        // A tombstone without that section passes null to findMainTrance.
        return ANRTraceParser.findMainTrance(map.get(TombstoneParser.keyOtherThreads));
    }

    /**
     * Only ANRs whose main thread runs in one of the SDKs are reported.
     */
    @Override
    public boolean canReport() {
        return getSDKType() != SDKTypeUtil.SDK_TYPE_UNKNOWN;
    }

    @Override
    public File[] getTombstonesByCrashType() {
        return TombstoneManager.getAnrTombstones();
    }

    @Override
    public String getTrace() {
        return crashEvent.data;
    }

    @Override
    public String crashType() {
        // Same label as the anr callback registered in RongCloudCrash.
        return "anr";
    }
}
