/*
 * Reports native tombstones from TombstoneManager. It does not override canReport, so the base
 * class decides which are sent.
 */
package cn.rongcloud.wrapper.report.impl;

import android.text.TextUtils;

import cn.rongcloud.wrapper.report.AbstractCrashReport;
import cn.rongcloud.xcrash.TombstoneManager;
import cn.rongcloud.xcrash.TombstoneParser;

import java.io.File;
import java.util.Map;

/**
 * Native 崩溃上报，数据为 native 回溯，其后是崩溃线程的 Java 堆栈（如有）
 */
public class NativeCrashReportImpl extends AbstractCrashReport<String> {

    @Override
    public String generateCrashData(Map<String, String> map) {
        String backtrace = map.get(TombstoneParser.keyBacktrace);
        String javaStacktrace = map.get(TombstoneParser.keyJavaStacktrace);
        // With no Java stack, the result is the backtrace alone, or null if that is missing too.
        if (TextUtils.isEmpty(javaStacktrace)) {
            return backtrace;
        }
        // Example: backtrace B and stack J give B, a newline, then J; a null backtrace gives J
        // without a leading newline.
        return (backtrace == null ? "" : backtrace + "\n") + javaStacktrace;
    }

    @Override
    public File[] getTombstonesByCrashType() {
        return TombstoneManager.getNativeTombstones();
    }

    @Override
    public String getTrace() {
        return crashEvent.data;
    }

    @Override
    public String crashType() {
        return "native";
    }
}
