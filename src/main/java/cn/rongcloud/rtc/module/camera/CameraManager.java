/*
 * Contract for a camera capture source. Implementations start capture at a width, height and frame
 * rate, either on the default camera or on a chosen id, and report the result through a callback.
 * They can restart, stop and switch cameras, and control focus, exposure, zoom and torch. They
 * also accept raw parameters as strings or as Camera2 CaptureRequest keys, and deliver frames to a
 * CapturerObserver.
 */
package cn.rongcloud.rtc.module.camera;

import android.hardware.camera2.CaptureRequest;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.core.CapturerObserver;

import java.util.Map;

public interface CameraManager {
    /**
     * Shared id constant, -1, available to callers of the overloads that take a camera id.
     */
    int DEFAULT_CAMERAID = -1;

    /**
     * The outcome is delivered through the callback with a Boolean, not returned.
     */
    void startCamera(int width, int height, int fps,
                     IRCRTCResultDataCallback<Boolean> callback);

    void startCamera(int cameraId, int width, int height, int fps,
                     IRCRTCResultDataCallback<Boolean> callback);

    void enableCaptureTexture(boolean enable);

    void setFrameOrientation(int rotation);

    void restartCamera(int width, int height, int fps);

    void setCameraDisplayOrientation(int displayOrientation);

    boolean isCameraFocusSupported();

    boolean isCameraExposurePositionSupported();

    boolean setCameraFocusPositionInPreview(float x, float y);

    boolean setCameraExposurePositionInPreview(float x, float y);

    /**
     * The boolean result tells whether the map of string parameters was applied.
     */
    boolean setCameraParameter(Map<String, String> params);

    <T> boolean setCamera2Parameter(Map<CaptureRequest.Key, T> params);

    boolean isCameraZoomSupported();

    boolean setCameraZoomFactor(float zoom);

    float getCameraMaxZoomFactor();

    boolean isCameraTorchSupported();

    boolean enableCameraTorch(boolean enable);

    void stopCamera(IRCRTCResultCallback callback);

    boolean isFrontCamera();

    boolean isCapturing();

    /**
     * The switch outcome is reported through the given handler.
     */
    void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler);

    void switchCamera(int cameraId, boolean isAuto, CameraVideoCapturer.CameraSwitchHandler handler);

    void setCaptureObserver(CapturerObserver capturerObserver);

    /**
     * Ends this manager's use of the camera, separate from stopCamera, which reports through a
     * callback.
     */
    void release();
}
