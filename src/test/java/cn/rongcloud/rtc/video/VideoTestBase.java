/*
 * Adds to the shared test start a granted camera permission and two fake cameras, and gives the
 * video tests two ways to wait that keep running the Robolectric main looper, since the SDK's view
 * and renderer work is posted there.
 */
package cn.rongcloud.rtc.video;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import cn.rongcloud.rtc.RTCTestBase;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/** The app's start (RTCTestBase) plus what the video jobs need: camera permission and a front and a back camera. */
public abstract class VideoTestBase extends RTCTestBase {

    @Before
    public void addCameras() {
        PackageInfo pi = Shadows.shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // CAMERA is listed as requested and granted in the package info that the shadow package
        // manager serves, so the SDK's permission check passes.
        pi.requestedPermissions = new String[]{Manifest.permission.CAMERA};
        pi.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Camera 1 keeps CameraInfo's default facing, 0, which is CAMERA_FACING_BACK.
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
    }

    /** Waits for the latch while running the main looper, where the SDK posts view work. */
    protected static void waitFor(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_SECONDS * 1000L;
        // Polls every 20 ms and drains the main looper between polls; fails with "timed out" once
        // WAIT_SECONDS have passed.
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        // what the threads posted to the view before the latch fell
        ShadowLooper.idleMainLooper();
    }

    protected static void idle(long ms) throws InterruptedException {
        // Sleeps so SDK threads can work, then runs what they posted to the main looper in the
        // meantime.
        Thread.sleep(ms);
        ShadowLooper.idleMainLooper();
    }
}
