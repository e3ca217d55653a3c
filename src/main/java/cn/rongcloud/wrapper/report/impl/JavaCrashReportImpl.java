/*
 * Reports Java tombstones from TombstoneManager, using the parsed Java stack trace of each as its
 * data.
 */
package cn.rongcloud.wrapper.report.impl;

import cn.rongcloud.wrapper.report.AbstractCrashReport;
import cn.rongcloud.wrapper.util.SDKTypeUtil;
import cn.rongcloud.xcrash.TombstoneManager;
import cn.rongcloud.xcrash.TombstoneParser;

import java.io.File;
import java.util.Map;

/**
 * Java 崩溃上报，数据为 Java 堆栈
 */
public class JavaCrashReportImpl extends AbstractCrashReport<String> {

    @Override
    public String generateCrashData(Map<String, String> map) {
        // Null when the parsed tombstone has no Java stack trace entry.
        return map.get(TombstoneParser.keyJavaStacktrace);
    }

    /**
     * Only crashes with a frame of one of the SDKs are reported.
     */
    @Override
    public boolean canReport() {
        return getSDKType() != SDKTypeUtil.SDK_TYPE_UNKNOWN;
    }

    @Override
    public File[] getTombstonesByCrashType() {
        return TombstoneManager.getJavaTombstones();
    }

    @Override
    public String getTrace() {
        return crashEvent.data;
    }

    @Override
    public String crashType() {
        // Same label as the java callback registered in RongCloudCrash.
        return "java";
    }
}
