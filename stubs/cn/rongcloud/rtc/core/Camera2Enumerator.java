// Stand-in for the WebRTC class Camera2Enumerator (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import java.util.Arrays;

/** Lists the devices of camera2's CameraManager; a device name is its camera id. */
public class Camera2Enumerator implements CameraEnumerator {
    private final CameraManager cameraManager;

    public Camera2Enumerator(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public String[] getDeviceNames() {
        try {
            return cameraManager.getCameraIdList();
        } catch (CameraAccessException | RuntimeException e) {
            Logging.e("Camera2Enumerator", "getCameraIdList: " + e);
            return new String[0];
        }
    }

    private CameraCharacteristics characteristics(String deviceName) {
        try {
            return Arrays.asList(getDeviceNames()).contains(deviceName)
                    ? cameraManager.getCameraCharacteristics(deviceName) : null;
        } catch (CameraAccessException | RuntimeException e) {
            return null;
        }
    }

    private Integer facing(String deviceName) {
        CameraCharacteristics c = characteristics(deviceName);
        return c != null ? c.get(CameraCharacteristics.LENS_FACING) : null;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Integer facing = facing(deviceName);
        return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
    }

    @Override
    public String getDeviceNameByCameraId(int cameraId) {
        String id = String.valueOf(cameraId);
        return Arrays.asList(getDeviceNames()).contains(id) ? id : null;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // Capture to texture starts off here, so camera2 frames come as NV21 byte buffers, while
        // WebRTC's camera2 capturer always delivers texture frames.
        return new CameraCapturer(deviceName, eventsHandler, this, capabilities(deviceName), false);
    }

    CameraCapturer.Capabilities capabilities(String deviceName) {
        CameraCapturer.Capabilities caps = new CameraCapturer.Capabilities();
        caps.camera2 = true;
        CameraCharacteristics c = characteristics(deviceName);
        if (c == null) {
            return caps;
        }
        Integer orientation = c.get(CameraCharacteristics.SENSOR_ORIENTATION);
        Float maxZoom = c.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        Boolean flash = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        Integer af = c.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        Integer ae = c.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        caps.sensorOrientation = orientation != null ? orientation : 0;
        caps.maxZoom = maxZoom != null ? maxZoom : 1f;
        caps.flash = flash != null && flash;
        caps.focusAreas = af != null && af > 0;
        caps.exposureAreas = ae != null && ae > 0;
        return caps;
    }
}
