package cn.rongcloud.rtc.api.stream;

import android.hardware.camera2.CaptureRequest;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.core.CameraVideoCapturer;

import java.util.Map;

/**
 * 默认摄像头视频流
 */
public interface RCRTCCameraOutputStream extends RCRTCVideoOutputStream {

    /** 开启摄像头并开始发送，回调结果为是否前置摄像头 */
    void startCamera(IRCRTCResultDataCallback<Boolean> cameraCallback);

    void startCamera(int cameraId, boolean mirror, IRCRTCResultDataCallback<Boolean> cameraCallback);

    /** 只开启摄像头采集，不改变发送状态 */
    void justStartCamera(IRCRTCResultDataCallback<Boolean> cameraCallback);

    void justStartCamera(int cameraId, boolean mirror, IRCRTCResultDataCallback<Boolean> cameraCallback);

    /** 只关闭摄像头采集，不改变发送状态 */
    void justStopCamera(IRCRTCResultCallback cameraCallback);

    /** 通知远端摄像头开关状态 */
    void notifyCameraStatus(boolean isMute);

    void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler);

    void switchCamera(int cameraId, boolean mirror, CameraVideoCapturer.CameraSwitchHandler handler);

    void stopCamera();

    void stopCamera(IRCRTCResultCallback callback);

    boolean isPreviewMirror();

    void setPreviewMirror(boolean mirror);

    boolean isEncoderMirror();

    void setEncoderMirror(boolean mirror);

    boolean isCapturing();

    void setCameraDisplayOrientation(int degrees);

    void setFrameOrientation(int degrees);

    boolean isFrontCamera();

    void enableTinyStream(boolean enable);

    boolean setTinyVideoConfig(RCRTCVideoStreamConfig config);

    RCRTCVideoStreamConfig getTinyVideoConfig();

    boolean isCameraFocusSupported();

    boolean isCameraExposurePositionSupported();

    boolean setCameraExposurePositionInPreview(float x, float y);

    boolean setCameraFocusPositionInPreview(float x, float y);

    boolean isCameraTorchSupported();

    boolean isCameraZoomSupported();

    float getCameraMaxZoomFactor();

    boolean setCustomizedCameraParameter(Map<String, String> parameters);

    <T> boolean setCustomizedCamera2Parameter(Map<CaptureRequest.Key, T> parameters);

    boolean enableCameraTorch(boolean enable);

    boolean setCameraZoomFactor(float value);
}
