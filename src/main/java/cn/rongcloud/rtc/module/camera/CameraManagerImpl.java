/*
 * Drives one device camera for video capture and runs all capture work on a single handler thread
 * taken from a SurfaceTextureHelper. Start, stop, switch, restart and release are posted to that
 * thread through execute, which keeps them in order. Each start request queues its callback in a
 * shared list. That list is cleared with a success when the capturer reports it has started, and
 * with a failure when any start step or camera error fails. The capturer reports events that
 * update the started flag and forward frames to whichever observer is set at the time.
 */
package cn.rongcloud.rtc.module.camera;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RCRTCVideoEventCode;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.Camera1Enumerator;
import cn.rongcloud.rtc.core.Camera2Enumerator;
import cn.rongcloud.rtc.core.CameraCapturer;
import cn.rongcloud.rtc.core.CameraEnumerator;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.core.CapturerObserver;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.SurfaceTextureHelper;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraManagerImpl implements CameraManager {

    private final String TAG = "CameraManagerImpl";

    private Context mContext;
    private CameraVideoCapturer videoCapturer;

    /**
     * Owns the capture thread; its handler becomes cameraThreadHandler, and release disposes it.
     */
    private SurfaceTextureHelper surfaceTextureHelper;
    private CapturerObserver mCapturerObserver;
    private CameraEnumerator mCameraEnumerator;
    /**
     * Start requests waiting for an outcome; touched only from tasks posted to the camera thread,
     * and emptied each time they are resolved.
     */
    private List<IRCRTCResultDataCallback<Boolean>> mStartCameraCallbackList;
    private Handler cameraThreadHandler;

    /**
     * -1 until setFrameOrientation is called; passed unchanged to every startCapture.
     */
    private int mFrameOrientation = -1;
    private int mCameraOrientation = 0;

    private boolean mCameraStarted;
    /**
     * Set only when a capturer is created, so it stays 0 before the first start and camera
     * switching is refused until then.
     */
    private int numberOfCameras;

    private boolean captureTexture = false;
    private boolean enableCamera2 = false;

    /**
     * enableCamera2 picks the Camera2 or Camera1 enumerator once for the life of this object. If
     * the texture helper cannot be created, the handler stays null and every posted task is
     * silently dropped.
     */
    public CameraManagerImpl(boolean isCaptureToTextureAvailable, EglBase.Context context, Context appContext, boolean enableCamera2) {

        FinLog.d(TAG, "videoConfig: isCaptureToTextureAvailable :" + isCaptureToTextureAvailable);

        this.enableCamera2 = enableCamera2;
        if (enableCamera2){
            mCameraEnumerator = new Camera2Enumerator(appContext);
        }else {
            mCameraEnumerator = new Camera1Enumerator(isCaptureToTextureAvailable);
        }

        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", context);
        if (surfaceTextureHelper != null) {
            cameraThreadHandler = surfaceTextureHelper.getHandler();
        }
        mStartCameraCallbackList = new ArrayList<>();
        mContext = appContext;
    }

    @Override
    public void enableCaptureTexture(boolean enable) {
        this.captureTexture = enable;
        CameraVideoCapturer capture = videoCapturer;
        if (capture != null) {
            capture.enableCaptureTexture(enable);
        } else {
            Log.e(TAG, "enableCaptureTexture: failed for videoCapturer is null");
        }
    }

    @Override
    public boolean isCameraFocusSupported() {
        // This and the following query and setter methods read videoCapturer once into a local, so
        // a concurrent release cannot null it between the check and the call. With no capturer
        // they return false.
        CameraVideoCapturer capture = videoCapturer;
        return capture != null && capture.isAreaFocusSupported();
    }

    @Override
    public boolean isCameraExposurePositionSupported() {
        CameraVideoCapturer capture = videoCapturer;
        return capture != null && capture.isAreaExposureSupported();
    }

    @Override
    public boolean setCameraFocusPositionInPreview(float x, float y) {
        CameraVideoCapturer capture = videoCapturer;
        return capture != null && capture.startFocusOn(x, y);
    }

    @Override
    public boolean setCameraExposurePositionInPreview(float x, float y) {
        CameraVideoCapturer capture = videoCapturer;
        return capture != null && capture.startExposureOn(x, y);
    }

    @Override
    public boolean isCameraZoomSupported() {
        CameraVideoCapturer capture = videoCapturer;
        return capture != null && capture.isCameraZoomSupported();
    }

    @Override
    public boolean isCameraTorchSupported() {
        CameraVideoCapturer capture = videoCapturer;
        return capture != null && capture.isCameraTorchSupported();
    }

    @Override
    public float getCameraMaxZoomFactor() {
        CameraVideoCapturer capture = videoCapturer;
        if (capture != null) {
            return capture.getCameraMaxZoomFactor();
        } else {
            // -1 marks that there is no capturer; it is not a real zoom factor.
            return -1;
        }
    }

    @Override
    public boolean setCameraParameter(Map<String, String> parameter) {
        CameraVideoCapturer capture = videoCapturer;
        return capture != null && capture.setCameraParameter(parameter);
    }

    @Override
    public <T> boolean setCamera2Parameter(Map<CaptureRequest.Key, T> parameter) {
        CameraVideoCapturer capture = videoCapturer;
        return capture != null && capture.setCamera2Parameter(parameter);
    }

    @Override
    public boolean enableCameraTorch(boolean enable) {
        CameraVideoCapturer capture = videoCapturer;
        return capture != null && capture.enableCameraTorch(enable);
    }

    @Override
    public boolean setCameraZoomFactor(float factor) {
        CameraVideoCapturer capture = videoCapturer;
        return capture != null && capture.setCameraZoomFactor(factor);
    }

    @Override
    public boolean isFrontCamera() {
        CameraVideoCapturer capture = videoCapturer;
        CameraEnumerator enumerator = mCameraEnumerator;
        if (capture == null || enumerator == null) {
            return false;
        }
        // Assumes every capturer built by the enumerators is a CameraCapturer; the device name is
        // looked up in the enumerator to tell the facing.
        return enumerator.isFrontFacing(((CameraCapturer) capture).getCameraName());
    }

    @Override
    public void setFrameOrientation(int frameOrientation) {
        // The value is stored right away so that a later startCapture uses it. It is applied to
        // the running capturer on the camera thread, in order with other queued camera work.
        this.mFrameOrientation = frameOrientation;
        execute(new Runnable() {
            @Override
            public void run() {
                if (CameraManagerImpl.this.videoCapturer != null) {
                    CameraManagerImpl.this.videoCapturer.setFrameOrientation(frameOrientation);
                }
            }
        });
    }

    @Override
    public boolean isCapturing() {
        return this.mCameraStarted;
    }

    @Override
    public void release() {
        // Runs on the camera thread after any queued work. Nulling the enumerator makes every
        // later start fail with CAMERA_IS_RELEASED. Nulling the observer stops frame forwarding
        // even if the capturer still emits frames.
        execute(new Runnable() {
            @Override
            public void run() {
                onStopCamera(null);
                mCapturerObserver = null;
                mCameraEnumerator = null;
                if (videoCapturer != null) {
                    videoCapturer.dispose();
                }
                videoCapturer = null;
                if (surfaceTextureHelper != null) {
                    surfaceTextureHelper.dispose();
                }
                surfaceTextureHelper = null;
                mCameraStarted = false;
            }
        });
    }

    @Override
    public void setCameraDisplayOrientation(int cameraOrientation) {
        mCameraOrientation = cameraOrientation;
    }

    @Override
    public void stopCamera(final IRCRTCResultCallback callback) {
        // This null check runs on the caller's thread, so a missing capturer is reported
        // synchronously. A capturer released after this check is reported by onStopCamera instead.
        if (videoCapturer == null) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.CAMERA_IS_RELEASED);
            }
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                onStopCamera(callback);
            }
        });
    }

    private void onStopCamera(IRCRTCResultCallback callback) {
        // The flag is cleared before stopping, so isCapturing reports false even if stopCapture
        // throws. On success, stopCapture receives the callback and is responsible for completing
        // it.
        mCameraStarted = false;
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture(callback);
            } catch (InterruptedException e) {
                if (callback != null) {
                    callback.onFailed(RTCErrorCode.STOP_CAMERA_FAILED);
                }
                // Restores the interrupt status that catching InterruptedException cleared, so the
                // thread's owner can still see it.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.CAMERA_IS_RELEASED);
            }
        }
    }

    @Override
    public void switchCamera(final int cameraId, boolean isMirror, final CameraVideoCapturer.CameraSwitchHandler handler) {
        execute(new Runnable() {
            @Override
            public void run() {
                onSwitchCamera(cameraId, handler);
            }
        });
    }

    @Override
    public void switchCamera(final CameraVideoCapturer.CameraSwitchHandler handler) {
        execute(new Runnable() {
            @Override
            public void run() {
                // -1 means no specific camera: a null name is passed to the capturer's own switch.
                onSwitchCamera(-1, handler);
            }
        });
    }

    /**
     * The capturer is read when this task runs, but the checks run in a second task posted behind
     * anything already queued. A switch is refused when fewer than two cameras were found, no
     * capturer exists, or capture has not started.
     */
    private void onSwitchCamera(final int cameraId, final CameraVideoCapturer.CameraSwitchHandler handler) {
        final CameraVideoCapturer videoCapturer = this.videoCapturer;
        execute(new Runnable() {
            @Override
            public void run() {
                if (numberOfCameras < 2 || videoCapturer == null || !CameraManagerImpl.this.isCapturing()) {
                    if (handler != null) {
                        handler.onCameraSwitchError("No video is sent or only one camera is available or error happened.");
                    }
                } else {
                    FinLog.v(TAG, "Switch camera");
                    // An id the enumerator cannot map yields its returned name unchanged, and that
                    // name is passed straight to switchCamera.
                    String cameraName = cameraId == -1 ? null :
                            mCameraEnumerator.getDeviceNameByCameraId(cameraId);
                    videoCapturer.switchCamera(cameraName, handler);
                }
            }
        });
    }

    @Override
    public void startCamera(final int width, final int height, final int fps, final IRCRTCResultDataCallback<Boolean> callback) {

        execute(new Runnable() {
            @Override
            public void run() {

                // The callback is queued on the camera thread before the start attempt, so the
                // success or failure posted later by that attempt finds it in the list.
                if (callback != null) {
                    mStartCameraCallbackList.add(callback);
                }
                onStartCamera(-1, width, height, fps);
            }
        });

    }

    @Override
    public void startCamera(final int cameraId, final int width, final int height, final int fps, final IRCRTCResultDataCallback<Boolean> callback) {

        execute(new Runnable() {
            @Override
            public void run() {

                if (callback != null) {
                    mStartCameraCallbackList.add(callback);
                }
                onStartCamera(cameraId, width, height, fps);
            }
        });
    }

    @Override
    public void restartCamera(final int width, final int height, final int fps) {
        // Does nothing when no capturer exists yet. Otherwise stop and start run in one task, so
        // no other queued work runs between them.
        if (videoCapturer == null) {
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                onStopCamera(null);
                // -1 keeps the current capturer, because onStartCamera only replaces it when a
                // specific camera is named.
                onStartCamera(-1, width, height, fps);
            }
        });
    }

    @Override
    public void setCaptureObserver(CapturerObserver observer) {
        // Read on every forwarded event, so it can be set or changed after the capturer is
        // created.
        this.mCapturerObserver = observer;
    }


    private void onStartCamera(int cameraId, int width, int height, int fps) {
        CameraEnumerator enumerator = mCameraEnumerator;
        if (enumerator == null) {
            onStartCameraFailed(RTCErrorCode.CAMERA_IS_RELEASED);
            return;
        }
        // A repeated start while capturing does not restart the camera; it only resolves the
        // pending callbacks as success.
        boolean isCapturing = isCapturing();
        ReportUtil.appStatus(ReportUtil.TAG.STARTCAPTURE, "isCapturing", isCapturing);
        if (isCapturing) {
            onCallbackCameraStart();
            return;
        }

        CameraVideoCapturer capture = videoCapturer;
        if (capture != null) {
            // A new capturer is built only when a specific, valid camera differs from the current
            // one. The old capturer is disposed before it is replaced.
            String cameraName = cameraId != -1 ? mCameraEnumerator.getDeviceNameByCameraId(cameraId) : null;
            // Example: the current capturer uses camera "A" and cameraId maps to "B", so "A" is
            // disposed and a capturer for "B" is built. A cameraId of -1, or one that maps to an
            // empty name, keeps "A".
            if (!TextUtils.isEmpty(cameraName) && !TextUtils.equals(((CameraCapturer) capture).getCameraName(), cameraName)) {
                capture.dispose();
                capture = createCameraCapture(cameraId);
            }
        } else {
            capture = createCameraCapture(cameraId);
        }
        // Stored even when null, so a failed replacement leaves no stale, disposed capturer
        // behind.
        videoCapturer = capture;
        if (capture == null) {
            // A null capturer means createCameraCapture has already queued the failure for the
            // pending callbacks.
            return;
        }

        // Success is not reported here. It arrives later through onCameraStarted in the events
        // handler.
        capture.startCapture(width, height, fps, mCameraOrientation, mFrameOrientation);
    }

    private CameraVideoCapturer createCameraCapture(int cameraId) {
        CameraEnumerator enumerator = mCameraEnumerator;
        if (enumerator == null) {
            onStartCameraFailed(RTCErrorCode.CAMERA_IS_RELEASED);
            return null;
        }
        final String[] deviceNames = enumerator.getDeviceNames();
        // Refreshed on every creation, so switching uses the device count seen at the last start.
        numberOfCameras = deviceNames.length;
        FinLog.v(TAG, "Looking for front facing cameras. numberOfCameras = " + numberOfCameras);
        String targetCameraName = null;

        // An explicit id must map to a non-empty name. Otherwise the start fails instead of
        // falling back to another camera.
        if (cameraId != -1) {
            targetCameraName = enumerator.getDeviceNameByCameraId(cameraId);
            if (TextUtils.isEmpty(targetCameraName)) {
                FinLog.d(TAG, "createCameraCapture: cameraId not available, cameraId is " + cameraId);
                onStartCameraFailed(RTCErrorCode.CAMERA_ID_NOT_AVAILABLE);
                return null;
            }
        }

        if (!TextUtils.isEmpty(targetCameraName)) {
            return onCreateCapturer(targetCameraName);
        } else {
            // First, try to find front facing camera
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    FinLog.v(TAG, "Creating front facing camera capturer. deviceName : " + deviceName);
                    return onCreateCapturer(deviceName);
                }
            }

            // Front facing camera not found, try something else
            FinLog.v(TAG, "Looking for other cameras.");
            for (String deviceName : deviceNames) {
                if (!enumerator.isFrontFacing(deviceName)) {
                    FinLog.v(TAG, "Creating other camera capturer.");
                    return onCreateCapturer(deviceName);
                }
            }

            FinLog.e(TAG, "No camera found for this device!");

            // Reached only when the enumerator lists no devices, because every device is either
            // front-facing or not.
            onStartCameraFailed(RTCErrorCode.NO_CAMERA_DEVICE);
            return null;
        }

    }

    /**
     * Posted rather than run inline, so callbacks queued by tasks that are already pending are
     * also failed. Each queued callback receives the same code, and the list is cleared.
     */
    private void onStartCameraFailed(final RTCErrorCode errorCode) {
        FinLog.e(TAG, "onStartCameraFailed: " + errorCode);
        execute(new Runnable() {
            @Override
            public void run() {
                for (IRCRTCResultDataCallback<Boolean> callback : mStartCameraCallbackList) {
                    if (callback != null) {
                        callback.onFailed(errorCode);
                    }
                }
                mStartCameraCallbackList.clear();
            }
        });
    }

    private CameraVideoCapturer onCreateCapturer(String deviceName) {
        CameraVideoCapturer capture = mCameraEnumerator.createCapturer(deviceName, new CameraVideoCapturer.CameraEventsHandler() {

            @Override
            public void onCameraError(String errorDescription) {
                RTCErrorCode errorCode = RTCErrorCode.OPEN_CAMERA_FAILED;
                // Errors are told apart only by exact text: this one message maps to a permission
                // failure, and any other message maps to a generic open failure.
                if (errorDescription.equals("java.lang.RuntimeException: Fail to connect to camera service")) {
                    errorCode = RTCErrorCode.OPEN_CAMERA_NO_PERMISSION;
                }
                FinLog.v(TAG, "onCameraError: " + errorDescription);
                mCameraStarted = false;
                // This exact message also tells the engine that local video ended with an unknown
                // camera error, in addition to failing the pending start.
                if (errorDescription.equals("Camera error: 1")) {
                    RTCEngineImpl.getInstance().engineLocalVideoEventNotify(RCRTCVideoEventCode.END_CAMERA_ERROR_UNKNOWN);
                }
                onStartCameraFailed(errorCode);
            }

            @Override
            public void onCameraDisconnected() {
                FinLog.v(TAG, "onCameraDisconnected");
                mCameraStarted = false;
                // A disconnect clears the started flag and notifies the engine, but leaves pending
                // start callbacks untouched.
                RTCEngineImpl.getInstance().engineLocalVideoEventNotify(RCRTCVideoEventCode.IN_INTERRUPTION);
            }

            @Override
            public void onCameraFreezed(String errorDescription) {
                FinLog.v(TAG, "onCameraFreezed: " + errorDescription);
            }

            @Override
            public void onCameraOpening(String cameraName) {
                FinLog.v(TAG, "onCameraOpening: " + cameraName);
            }

            @Override
            public void onFirstFrameAvailable() {
                FinLog.v(TAG, "onFirstFrameAvailable");
            }

            @Override
            public void onCameraClosed() {
                FinLog.v(TAG, "onCameraClosed");
                mCameraStarted = false;
            }

            @Override
            public void onCameraStarted() {
                FinLog.v(TAG, "onCameraStarted");
                // The flag is set before the callbacks are resolved, so a start that arrives after
                // this succeeds at once.
                mCameraStarted = true;
                CameraManagerImpl.this.onCallbackCameraStart();
            }
        });
        // The capturer reports to this proxy, and not to the caller's observer, so that observer
        // can be swapped or cleared at any time. Each event is dropped while no observer is set.
        capture.initialize(surfaceTextureHelper, mContext, new CapturerObserver() {

            @Override
            public void onCapturerStarted(boolean success) {
                CapturerObserver observer = mCapturerObserver;
                if (observer != null) {
                    observer.onCapturerStarted(success);
                }
            }

            @Override
            public void onCapturerStopped() {
                CapturerObserver observer = mCapturerObserver;
                if (observer != null) {
                    observer.onCapturerStopped();
                }
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                CapturerObserver observer = mCapturerObserver;
                if (observer != null) {
                    observer.onFrameCaptured(frame);
                }
            }
        });
        return capture;
    }

    private void onCallbackCameraStart() {
        execute(new Runnable() {
            @Override
            public void run() {
                for (IRCRTCResultDataCallback<Boolean> callback : mStartCameraCallbackList) {
                    if (callback != null) {
                        // isFrontCamera is evaluated when this task runs, so it reflects the
                        // capturer present at that moment.
                        callback.onSuccess(isFrontCamera());
                    }
                }
                mStartCameraCallbackList.clear();
            }
        });
    }


    /**
     * Tasks run in posting order on the capture thread. With no handler they are discarded without
     * error, so their callbacks are never called.
     */
    private void execute(Runnable runnable) {
        Handler handler = this.cameraThreadHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }


}
