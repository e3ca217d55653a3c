/*
 * Follows one user's quality reports from join to leave. After camera and microphone permissions
 * are granted and a camera is added, the local user joins, a second member publishes, and the
 * local user subscribes, publishes the default streams and starts the camera. The shadow clock is
 * advanced in 1 s steps until an R3 shows a nonzero send bitrate. The stored reports are then
 * checked for R1, the R2 publish and subscribe entries, and the per-track R3 and R4 lines, and
 * finally checked for no growth after leaving. Fields are separated by tabs, parts by carriage
 * returns and track lines by newlines.
 */
package cn.rongcloud.rtc.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import cn.rongcloud.rtc.Member;
import cn.rongcloud.rtc.RTCTestBase;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import io.rong.imlib.RTCRoomService;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Quality reports (R1-R4): without the QUIC plug-in PolarisManager sends them over the IM signalling
 * (rtcUserState), where the room service keeps them per room and user.
 */
public class QualityReportTest extends RTCTestBase {

    @Test
    public void joinPublishAndSubscribeReachTheRoomServiceUntilLeave() throws Exception {
        PackageInfo pi = Shadows.shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Marks CAMERA and RECORD_AUDIO as requested and granted in the package info that
        // permission checks read.
        pi.requestedPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        pi.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED};
        // Registers camera 0 with a default CameraInfo so that startCamera has a device to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

        Result<RCRTCRoom> joined = new Result<>();
        engine.joinRoom(roomId, joined);
        RCRTCRoom room = joined.get();
        RoomEvents events = new RoomEvents();
        room.registerRoomListener(events);
        Member bob = member("bob");
        bob.join(roomId);
        bob.publish();
        // Waits for the remote publish so that lastStreams holds the second member's streams
        // before they are subscribed.
        events.await("onRemoteUserPublishResource");
        Result<Void> subscribed = new Result<>();
        room.getLocalUser().subscribeStreams(events.lastStreams, subscribed.callback());
        subscribed.get();
        Result<Void> published = new Result<>();
        room.getLocalUser().publishDefaultStreams(published.callback());
        published.get();
        Result<Boolean> camera = new Result<>();
        engine.getDefaultVideoStream().startCamera(camera);
        camera.get();

        // R1 on join, R2 per publish/subscribe, then R3 (sent) and R4 (received) every stats interval:
        // the camera's frames flow on wall time: wait for an R3 that has counted them (send bitrate first).
        String r3 = null;
        // Field 1 of R3 is read as the send bitrate. Each round advances the shadow clock 1 s and
        // sleeps 200 ms for real frames, up to 20 rounds: a report starting "R3\t0\t" keeps the
        // loop going, and "R3\t512.0\t" stops it.
        for (int i = 0; i < 20 && (r3 == null || Double.parseDouble(r3.split("\t")[1]) == 0); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
            Thread.sleep(200);
            r3 = last(RTCRoomService.reports(roomId, USER_A), "R3\t");
        }
        List<String> reports = RTCRoomService.reports(roomId, USER_A);
        String r1 = last(reports, "R1\t");
        // R1 must end with the engine's client id followed by a final field of 1.
        assertTrue(r1.endsWith("\t" + RTCEngineImpl.getInstance().getClientId() + "\t1"));
        assertTrue(reports.contains("R2\tpublish\tbegin\ralice_RongCloudRTC_audio\talice_RongCloudRTC_video\talice_RongCloudRTC_tiny_video\r1"));
        assertTrue(reports.contains("R2\tsubscribe\tbegin\rbob_RongCloudRTC_video\r1"));
        // R3: the header, then one line per published track: id, codec, ..., bitrate, ..., resolution.
        String video = line(r3.split("\r")[1], "alice_RongCloudRTC_video\t");
        // Field 4 is the track bitrate, and field 7 is the resolution, which must be two positive
        // integers joined by '*', such as 640*480.
        assertTrue(Double.parseDouble(video.split("\t")[4]) > 0);
        assertTrue(video.split("\t")[7].matches("[1-9]\\d*\\*[1-9]\\d*"));
        String r4 = last(reports, "R4\t");
        // line throws when a track is missing, so these two calls require R4 lines for both the
        // remote audio and the remote video track.
        line(r4.split("\r")[1], "bob_RongCloudRTC_audio\t");
        line(r4.split("\r")[1], "bob_RongCloudRTC_video\t");

        // After leaving, the schedule stops: no more reports for the room.
        Result<Void> left = new Result<>();
        engine.leaveRoom(left.callback());
        left.get();
        // The count is taken only after leave has completed; three more 1 s clock steps must add
        // no report.
        int count = RTCRoomService.reports(roomId, USER_A).size();
        for (int i = 0; i < 3; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
            Thread.sleep(200);
        }
        assertEquals(count, RTCRoomService.reports(roomId, USER_A).size());
    }

    /** The last report of the given kind, or null. */
    private static String last(List<String> reports, String prefix) {
        // found is overwritten on every match, so the last match in list order wins; it stays null
        // when no report has the prefix.
        String found = null;
        for (String r : reports) {
            if (r.startsWith(prefix)) {
                found = r;
            }
        }
        return found;
    }

    /** The line of a report's stream part that starts with the given track id. */
    private static String line(String streams, String prefix) {
        for (String l : streams.split("\n")) {
            if (l.startsWith(prefix)) {
                return l;
            }
        }
        throw new AssertionError("no " + prefix + " in " + streams);
    }
}
