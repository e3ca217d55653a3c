/*
 * Joins a room, has member "bob" publish, subscribes to his streams, publishes the default streams
 * and starts the camera, then registers a status report listener that hands each report to the
 * test thread through a queue. Reports follow Robolectric's clock, so nextReport advances that
 * clock and polls the queue. The first loop keeps taking reports until the local camera entry
 * shows a nonzero bit rate. After unregistering, one report already on its way is drained and the
 * queue is cleared before the test checks that no further report arrives.
 */
package cn.rongcloud.rtc.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import cn.rongcloud.rtc.Member;
import cn.rongcloud.rtc.RTCTestBase;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;

/** Status reports while publishing and subscribing, computed from the connections' stats. */
public class StatusReportTest extends RTCTestBase {

    /**
     * Marks CAMERA and RECORD_AUDIO as granted in the app's package info and registers a camera
     * with id 0, so startCamera can succeed; runs before each test.
     */
    @Before
    public void grantCamera() {
        PackageInfo pi = Shadows.shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        pi.requestedPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        pi.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED};
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @Test
    public void reportsWhilePublishingAndSubscribingUntilUnregistered() throws Exception {
        RCRTCRoom room = join();
        RoomEvents events = new RoomEvents();
        room.registerRoomListener(events);
        Member bob = member("bob");
        bob.join(roomId);
        bob.publish();
        // Waits for bob's publish event so that events.lastStreams holds his streams before
        // subscribing.
        events.await("onRemoteUserPublishResource");
        Result<Void> subscribed = new Result<>();
        room.getLocalUser().subscribeStreams(events.lastStreams, subscribed.callback());
        subscribed.get();
        Result<Void> published = new Result<>();
        room.getLocalUser().publishDefaultStreams(published.callback());
        published.get();
        Result<Boolean> camera = new Result<>();
        // startCamera takes the Result itself as its callback, where the other calls take
        // Result.callback().
        engine.getDefaultVideoStream().startCamera(camera);
        camera.get();

        // The listener is called on SDK threads, so the blocking queue carries reports safely to
        // the test thread.
        final BlockingQueue<StatusReport> reports = new LinkedBlockingQueue<>();
        engine.registerStatusReportListener(new IRCRTCStatusReportListener() {
            @Override
            public void onConnectionStats(StatusReport statusReport) {
                reports.add(statusReport);
            }
        });
        // The camera's frames flow on wall time: wait for a report that has counted them.
        StatusReport report = null;
        // Stops at the first report whose "alice_RongCloudRTC" send entry has a nonzero bitRate.
        // It gives up after 20 rounds, and each round can advance the clock up to three times.
        for (int i = 0; i < 20 && (report == null || !report.statusVideoSends.containsKey("alice_RongCloudRTC")
                || report.statusVideoSends.get("alice_RongCloudRTC").bitRate == 0); i++) {
            report = nextReport(reports);
            assertNotNull("no report", report);
            Thread.sleep(200);
        }
        assertTrue(report.bitRateSend > 0);
        StatusBean video = report.statusVideoSends.get("alice_RongCloudRTC");
        assertTrue(video.bitRate > 0 && video.packets > 0 && video.frameWidth > 0 && video.frameHeight > 0);
        assertTrue(report.statusVideoSends.containsKey("alice_RongCloudRTC_tiny"));
        assertTrue(report.statusAudioSends.containsKey("alice_RongCloudRTC"));
        // Receive entries are keyed by the remote stream id and carry the publisher's uid.
        assertEquals("bob", report.statusVideoRcvs.get("bob_RongCloudRTC").uid);
        assertEquals("bob", report.statusAudioRcvs.get("bob_RongCloudRTC").uid);

        engine.unregisterStatusReportListener();
        // A report that was already due when the listener was removed may still be queued; taking
        // one and clearing the queue keeps it from breaking the null check below.
        nextReport(reports);
        reports.clear();
        // nextReport gives null only after three clock advances without a report, which is about
        // three seconds of wall time.
        assertNull(nextReport(reports));
    }

    /** Lets the reports' interval pass on Robolectric's clock, up to a few times, and takes the next report. */
    private static StatusReport nextReport(BlockingQueue<StatusReport> reports) throws InterruptedException {
        // Each round moves Robolectric's clock forward 1000 ms, then waits up to one wall-clock
        // second for the report that interval should trigger.
        for (int i = 0; i < 3; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
            StatusReport report = reports.poll(1, TimeUnit.SECONDS);
            if (report != null) {
                return report;
            }
        }
        return null;
    }
}
