/*
 * Drives the default camera stream set up by VideoTestBase. The first test configures 15 fps at
 * RESOLUTION_240_320, starts capture and checks the first frame's size, switches from the front
 * camera to the back one, sets focus and exposure points, and stops. The second test empties the
 * requested permissions and checks that startCamera fails with the camera permission error and
 * leaves capture off. Each asynchronous call reports through a Result that the test reads with
 * get() or error().
 */
package cn.rongcloud.rtc.video;

import static org.junit.Assert.*;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import android.content.pm.PackageInfo;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CameraStreamTest extends VideoTestBase {

    @Test
    public void cameraCapturesAtTheConfigAndSwitches() throws Exception {
        RCRTCCameraOutputStream camera = RCRTCEngine.getInstance().getDefaultVideoStream();
        // RESOLUTION_240_320 shows up as frames 320 wide and 240 high, as the check below expects.
        camera.setVideoConfig(RCRTCVideoStreamConfig.Builder.create()
                .setVideoResolution(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_240_320)
                .setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_15).setMinRate(100).setMaxRate(300).build());
        final List<String> frames = new CopyOnWriteArrayList<>();
        Result<Boolean> started = new Result<>();
        camera.startCamera(started);
        assertEquals(Boolean.TRUE, started.get());
        assertTrue(camera.isCapturing());
        assertTrue(camera.isFrontCamera());
        final CountDownLatch twoFrames = new CountDownLatch(2);
        // The listener is installed after capture starts and returns the frame so it carries on
        // down the pipeline; frames come on another thread, hence the copy-on-write list.
        camera.setVideoFrameListener(frame -> {
            frames.add(frame.getWidth() + "x" + frame.getHeight());
            twoFrames.countDown();
            return frame;
        });
        waitFor(twoFrames);
        assertEquals("320x240", frames.get(0));

        final Result<Boolean> switched = new Result<>();
        // Adapts the switch handler to a Result: onCameraSwitchDone reports whether the new camera
        // faces front, and errors map to UnknownError.
        camera.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override public void onCameraSwitchDone(boolean isFront) { switched.onSuccess(isFront); }
            @Override public void onCameraSwitchError(String error) { switched.onFailed(RTCErrorCode.UnknownError); }
        });
        // Starting on the front camera, a switch is expected to land on the back one.
        assertEquals(Boolean.FALSE, switched.get());
        assertFalse(camera.isFrontCamera());
        assertTrue(camera.isCameraFocusSupported());
        assertTrue(camera.setCameraFocusPositionInPreview(0.5f, 0.5f));
        assertTrue(camera.setCameraExposurePositionInPreview(0.2f, 0.8f));

        Result<Void> stopped = new Result<>();
        camera.stopCamera(stopped.callback());
        stopped.get();
        assertFalse(camera.isCapturing());
    }

    @Test
    public void cameraWithoutPermissionIsRefused() throws Exception {
        PackageInfo pi = Shadows.shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // With no requested permissions, CAMERA no longer counts as granted for the package.
        pi.requestedPermissions = new String[0];
        Result<Boolean> started = new Result<>();
        RCRTCEngine.getInstance().getDefaultVideoStream().startCamera(started);
        // error() yields the failure code the callback got, here the camera-permission one.
        assertEquals(RTCErrorCode.PERMISSION_CAMERA_NOT__GRANTED, started.error());
        assertFalse(RCRTCEngine.getInstance().getDefaultVideoStream().isCapturing());
    }
}
