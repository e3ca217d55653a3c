// Stand-in for the WebRTC class CameraVideoCapturer (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import java.util.Map;

public interface CameraVideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();

        void onCameraStarted();
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int fps, int cameraOrientation, int frameOrientation);

    void stopCapture(IRCRTCResultCallback callback) throws InterruptedException;

    /** cameraName null picks the next camera of the enumerator's list. */
    void switchCamera(String cameraName, CameraSwitchHandler switchHandler);

    void setFrameOrientation(int frameOrientation);

    void enableCaptureTexture(boolean enable);

    boolean isAreaFocusSupported();

    boolean isAreaExposureSupported();

    boolean startFocusOn(float x, float y);

    boolean startExposureOn(float x, float y);

    boolean isCameraZoomSupported();

    boolean isCameraTorchSupported();

    float getCameraMaxZoomFactor();

    boolean setCameraZoomFactor(float factor);

    boolean enableCameraTorch(boolean enable);

    boolean setCameraParameter(Map<String, String> parameter);

    <T> boolean setCamera2Parameter(Map<CaptureRequest.Key, T> parameter);

    void dispose();
}
