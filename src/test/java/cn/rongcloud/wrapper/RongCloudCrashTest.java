/*
 * Checks that the crash wrapper reports only crashes with SDK frames. After init, an app-only
 * crash is handled and its tombstone removed without a new java report. An SDK crash yields one
 * report with its type, stack, timestamp, ABI, versions and debug flag. An unreadable tombstone
 * entry does not stop a later tombstone from being reported. Counts are taken relative to the
 * reports already logged, and each crash runs on its own thread, joined before the tombstones are
 * handed over.
 */
package cn.rongcloud.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.rtc.proxy.message.messagebeans.InviteInfo;
import cn.rongcloud.wrapper.report.RongCloudCrashReportManager;
import cn.rongcloud.wrapper.util.ABIUtil;
import cn.rongcloud.wrapper.util.SDKTypeUtil;
import cn.rongcloud.xcrash.TombstoneManager;
import cn.rongcloud.xcrash.XCrash;

import io.rong.common.fwlog.FwLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RongCloudCrashTest {

    @Test
    public void crashInSdkCodeIsReportedAndAppOnlyCrashIsNot() throws Exception {
        RongCloudCrash.getInstance().init(RuntimeEnvironment.getApplication(), true, "im-1", "rtc-1");
        // Earlier java records stay in FwLog, so the later checks count from here.
        int reportsBefore = javaReports().size();

        // A crash with no SDK frame: its tombstone is handled but not reported.
        crashThread(() -> {
            throw new IllegalStateException("app bug");
        });
        reportTombstones();
        // reportTombstones has already waited for the tombstone to be deleted, so an unchanged
        // count means it was handled without a report.
        assertEquals(reportsBefore, javaReports().size());

        // before and after bracket the crashing thread, so the reported timestamp must fall
        // between them.
        long before = System.currentTimeMillis();
        crashThread(() -> new InviteInfo().writeToParcel(null, 0));
        long after = System.currentTimeMillis();
        reportTombstones();
        List<FwLog.Record> reports = javaReports();
        assertEquals(reportsBefore + 1, reports.size());
        FwLog.Record report = reports.get(reports.size() - 1);
        // The first SDK frame of this crash is in cn.rongcloud.rtc, so the report is typed RTC.
        assertEquals(SDKTypeUtil.SDK_TYPE_RTC, report.type);
        assertTrue(report.values.get("stacks").toString()
                .contains("at cn.rongcloud.rtc.proxy.message.messagebeans.InviteInfo.writeToParcel("));
        long crashTimestamp = Long.parseLong(report.values.get("crashTimestamp").toString());
        assertTrue(crashTimestamp >= before && crashTimestamp <= after);
        // A Java tombstone has no ABI line, so the device's ABI is reported.
        assertEquals(ABIUtil.getCurrentAbi(), report.values.get("abi"));
        assertEquals("im-1", report.values.get("imVersion"));
        assertEquals("rtc-1", report.values.get("rtcVersion"));
        assertEquals(true, report.values.get("isDebug"));

        // A tombstone that cannot be read does not hold back the ones after it.
        File unreadable = new File(XCrash.getLogDir(), "tombstone_00000000000000000000_1.0__app.java.xcrash");
        // A directory with a tombstone's file name is left in the log dir, where reading it as a
        // file fails.
        assertTrue(unreadable.mkdir());
        crashThread(() -> new InviteInfo().writeToParcel(null, 0));
        RongCloudCrashReportManager.handleCrashReport();
        // Waits for the second report, up to about 10 seconds, going by the report count rather
        // than by the tombstone list.
        for (int i = 0; i < 100 && javaReports().size() < reportsBefore + 2; i++) {
            Thread.sleep(100);
        }
        // The delete succeeds only if the directory is still there, so the reporter left it in
        // place; removing it before the count check keeps it out of the log dir even when that
        // check fails.
        assertTrue(unreadable.delete());
        assertEquals(reportsBefore + 2, javaReports().size());
    }

    /** Hands the Java tombstone on as init does, and waits until the reporter deletes it. */
    private static void reportTombstones() throws InterruptedException {
        RongCloudCrashReportManager.handleCrashReport();
        // Waits up to 100 times 100 ms for the reporter to delete every Java tombstone, then fails
        // if any is left.
        for (int i = 0; i < 100 && TombstoneManager.getJavaTombstones().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, TombstoneManager.getJavaTombstones().length);
    }

    private static void crashThread(Runnable body) throws InterruptedException {
        // join returns only after the uncaught exception has gone through the installed handlers
        // on that thread.
        Thread thread = new Thread(body);
        thread.start();
        thread.join();
    }

    private static List<FwLog.Record> javaReports() {
        List<FwLog.Record> reports = new ArrayList<>();
        for (FwLog.Record record : FwLog.getRecords()) {
            if ("java".equals(record.tag)) {
                reports.add(record);
            }
        }
        return reports;
    }
}
