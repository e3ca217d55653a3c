/*
 * Runs every registered crash report off the caller's thread. handleCrashReport queues one task on
 * a single-thread executor. That task calls report() on the Java, native and ANR reports in
 * registration order. With one thread, passes never overlap, so each report's shared crashEvent
 * field is not touched concurrently.
 */
package cn.rongcloud.wrapper.report;

import cn.rongcloud.wrapper.report.impl.ANRCrashReportImpl;
import cn.rongcloud.wrapper.report.impl.JavaCrashReportImpl;
import cn.rongcloud.wrapper.report.impl.NativeCrashReportImpl;
import cn.rongcloud.wrapper.util.RongCloudLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 上报的管理类
 */
public final class RongCloudCrashReportManager {

    // 崩溃上报集合
    @SuppressWarnings("all")
    public static final List<AbstractCrashReport> sCrashReports = new ArrayList<>();

    // 崩溃事件处理的线程池
    private static final Executor sExecutor = Executors.newSingleThreadExecutor();

    static {
        // 按注册顺序依次上报
        sCrashReports.add(new JavaCrashReportImpl());
        sCrashReports.add(new NativeCrashReportImpl());
        sCrashReports.add(new ANRCrashReportImpl());
    }

    /**
     * 处理 Crash Report 子线程
     */
    @SuppressWarnings("all")
    public static void handleCrashReport() {
        // Each call queues a full pass; repeated calls run one after another on the same thread.
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception from one report ends the whole pass, so the reports after it
                    // wait until the next call.
                    handleCrashReportInner();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 处理 Crash Report
     */
    private static void handleCrashReportInner() {
        if (sCrashReports.isEmpty()) {
            RongCloudLogger.d("crash report not register!");
            return;
        }
        // The public static list is iterated directly, not copied.
        List<AbstractCrashReport> reports = sCrashReports;
        for (AbstractCrashReport report : reports) {
            report.report();
        }
    }
}
