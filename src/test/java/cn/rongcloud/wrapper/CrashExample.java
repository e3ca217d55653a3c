/*
 * Runs the crash path once and prints what comes out instead of asserting it. The crash wrapper is
 * started, a worker thread dies inside the RTC InviteInfo code, the Java tombstone left by xCrash
 * is found, and after handleCrashReport the new report in FwLog is printed field by field.
 */
package cn.rongcloud.wrapper;

import cn.rongcloud.rtc.proxy.message.messagebeans.InviteInfo;
import cn.rongcloud.wrapper.report.RongCloudCrashReportManager;
import cn.rongcloud.wrapper.util.SDKTypeUtil;
import cn.rongcloud.xcrash.TombstoneManager;

import io.rong.common.fwlog.FwLog;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the app: starts the crash wrapper, crashes a thread inside RTC code, and prints the report
 * that the IM log writer (FwLog stand-in) receives for the tombstone xCrash wrote.
 * Run: mvn -B test -Dtest=CrashExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class CrashExample {

    @Test
    public void crashAndReport() throws Exception {
        // Going by RongCloudCrashTest, the arguments are the application, the debug flag, and the
        // IM and RTC versions.
        RongCloudCrash.getInstance().init(RuntimeEnvironment.getApplication(), false, "5.0.0", "5.0.0");
        // The app runs a while; init's pass over tombstones of earlier runs (none here) ends.
        Thread.sleep(500);

        // The app hands the SDK a null Parcel on a worker thread; nothing catches the exception.
        Thread worker = new Thread(() -> new InviteInfo().writeToParcel(null, 0), "app-worker");
        worker.start();
        // An uncaught exception's handlers run on the dying thread before it ends, so once join
        // returns the crash handling on that thread is done.
        worker.join();
        // Throws ArrayIndexOutOfBoundsException if no tombstone was written; with several, the
        // first one listed is printed.
        File tombstone = TombstoneManager.getJavaTombstones()[0];
        System.out.println("tombstone written by xCrash: " + tombstone.getName());

        // On the app's next start init hands the tombstones on; the same call is made here.
        List<FwLog.Record> earlier = FwLog.getRecords();
        RongCloudCrashReportManager.handleCrashReport();
        FwLog.Record report = waitForReport("java", earlier);
        System.out.println("crash type: " + report.tag + ", SDK type: " + report.type
                + " (" + (report.type == SDKTypeUtil.SDK_TYPE_RTC ? "RTC" : "IM") + ")");
        System.out.println("abi: " + report.values.get("abi") + ", crashTimestamp: "
                + report.values.get("crashTimestamp") + ", APILevel: " + report.values.get("APILevel")
                + ", process: " + report.values.get("processName"));
        System.out.println("stacks:\n" + report.values.get("stacks"));
        System.out.println("tombstone left after report: " + tombstone.exists());
    }

    private static FwLog.Record waitForReport(String crashType, List<FwLog.Record> earlier)
            throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, about 10 seconds, for a record with the wanted tag
        // that is not in the earlier list; contains decides that through Record's equals.
        for (int i = 0; i < 100; i++) {
            for (FwLog.Record record : FwLog.getRecords()) {
                if (crashType.equals(record.tag) && !earlier.contains(record)) {
                    return record;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + crashType + " crash report");
    }
}
