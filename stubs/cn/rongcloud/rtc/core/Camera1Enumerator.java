// Stand-in for the WebRTC class Camera1Enumerator (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.hardware.Camera;
import java.util.List;

/** Lists the devices of android.hardware.Camera; names are "Camera <index>, Facing <front|back>, Orientation <deg>". */
public class Camera1Enumerator implements CameraEnumerator {
    private final boolean captureToTexture;

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            // A camera whose info cannot be read throws out of this loop here, while WebRTC's
            // enumerator logs it and leaves that camera out of the list.
            names[i] = getDeviceNameByCameraId(i);
        }
        return names;
    }

    private static Camera.CameraInfo info(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return info;
    }

    private static int indexOf(String deviceName) {
        if (deviceName == null || !deviceName.startsWith("Camera ")) {
            return -1;
        }
        try {
            int index = Integer.parseInt(deviceName.substring(7, deviceName.indexOf(',')));
            return index < Camera.getNumberOfCameras() ? index : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    public String getDeviceNameByCameraId(int cameraId) {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return null;
        }
        Camera.CameraInfo info = info(cameraId);
        return "Camera " + cameraId + ", Facing "
                + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
                + ", Orientation " + info.orientation;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        int index = indexOf(deviceName);
        // A name that is not listed gives false in this stub, while WebRTC's enumerator throws
        // IllegalArgumentException for it.
        return index >= 0 && info(index).facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(deviceName, eventsHandler, this, capabilities(deviceName), captureToTexture);
    }

    /** Read from the device's parameters, which needs the camera opened for a moment. */
    CameraCapturer.Capabilities capabilities(String deviceName) {
        CameraCapturer.Capabilities caps = new CameraCapturer.Capabilities();
        int index = indexOf(deviceName);
        if (index < 0) {
            return caps;
        }
        caps.sensorOrientation = info(index).orientation;
        Camera camera = null;
        try {
            camera = Camera.open(index);
            Camera.Parameters p = camera.getParameters();
            List<Integer> ratios = p.isZoomSupported() ? p.getZoomRatios() : null;
            if (ratios != null && !ratios.isEmpty()) {
                caps.maxZoom = ratios.get(Math.min(p.getMaxZoom(), ratios.size() - 1)) / 100f;
            }
            List<String> flashModes = p.getSupportedFlashModes();
            caps.flash = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
            caps.focusAreas = p.getMaxNumFocusAreas() > 0;
            caps.exposureAreas = p.getMaxNumMeteringAreas() > 0;
        } catch (RuntimeException e) {
            Logging.w("Camera1Enumerator", "parameters of " + deviceName + ": " + e);
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return caps;
    }
}
