/*
 * Publishes the device camera as an outgoing video stream. It starts, stops and switches capture
 * through a CameraManager, keeps the preview and encoder mirroring in step with which way the
 * camera faces, and tells the engine and the media server when the camera resource goes on or off.
 * Captured frames arrive in onFrameCaptured and can pass through a beauty plugin and an app
 * listener, either of which may replace the texture or pixel data, before they go on to the video
 * observer. An attached tiny stream follows the main stream's mute and capture state and receives
 * each pre-encode frame; its config is either set explicitly or derived from the main resolution.
 * After release() nulls the manager, the camera calls take their released branches, and the "just"
 * variants skip the permission check and the media server notification, which notifyCameraStatus
 * sends separately.
 */
package cn.rongcloud.rtc.center.stream;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.camera2.CaptureRequest;
import android.opengl.Matrix;
import android.util.Log;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoSource;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCTextureView;
import cn.rongcloud.rtc.api.stream.RCRTCVideoFrameType;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRect;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.config.RCConfigDefaultValues;
import cn.rongcloud.rtc.center.config.RCVideoConfigImpl;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.core.JavaRGBABuffer;
import cn.rongcloud.rtc.core.NV21Buffer;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.TextureBufferImpl;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.VideoSourceObserver;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.module.camera.CameraManager;
import cn.rongcloud.rtc.plugin.FaceBeautifierPlugin;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.PermissionManager;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.TempFile;

import java.util.Map;

public class RCCameraOutputStreamImpl extends RCVideoOutStreamImpl implements RCRTCCameraOutputStream, RCDefaultStream {
    /**
     * Also serves as a marker in genTinyStreamConfig: a tiny config that equalsEx this one is
     * treated as not chosen by the app, so the tiny resolution is derived from the main stream
     * instead.
     */
    public static final RCRTCVideoStreamConfig DEFAULT_TINY_VIDEO_STREAM_CONFIG = RCRTCVideoStreamConfig.Builder.create().setMinRate(RCConfigDefaultValues.VIDEO_RESOLUTION_TINY.getMinBitRate()).setMaxRate(RCConfigDefaultValues.VIDEO_RESOLUTION_TINY.getMaxBitRate()).setVideoFps(RCConfigDefaultValues.VIDEO_FPS).setVideoResolution(RCConfigDefaultValues.VIDEO_RESOLUTION_TINY).build();
    private static final String TAG = "RCCameraOutputStreamImpl";

    private CameraManager mCameraManager;
    private IRCRTCVideoOutputFrameListener mVideoFrameListener;
    /**
     * Replaced only by setTinyVideoConfig; until then genTinyStreamConfig sees the default and
     * derives the tiny settings itself.
     */
    protected RCRTCVideoStreamConfig tinyVideoStreamConfig = RCCameraOutputStreamImpl.DEFAULT_TINY_VIDEO_STREAM_CONFIG;
    /**
     * User preference for preview mirroring, on by default; interiorSetPreviewMirror ANDs it with
     * the camera-facing flag, so turning it off always gives an unmirrored preview.
     */
    private boolean mPreviewMirror = true;
    /**
     * Applied to every captured frame in onFrameCaptured, independent of the preview mirror.
     */
    private boolean mEncoderMirror = false;
    /**
     * Created lazily and reused for every processed frame, so its fields always hold the most
     * recent frame's values.
     */
    private RCRTCVideoFrame mVideoFrame;
    private FaceBeautifierPlugin mBeautyPlugin;
    private TempFile tempFile;
    private NV21Buffer nv21Buffer;

    /**
     * Optional lower-resolution companion stream; while set, it receives mute changes, capture
     * start and stop, and every pre-encode frame, and resetStream or switchToAudienceResetStream
     * clear it.
     */
    private RCTinyVideoOutStream mTinyVideoOutStream;

    /**
     * Format of the data handed to the plugin and the listener; onProcessVideoFrame overwrites it
     * from the buffer class of each frame.
     */
    private RCRTCVideoFrameType frameType = RCRTCVideoFrameType.NV21;

    /**
     * Registers itself as the manager's capture observer, so the manager's capture callbacks reach
     * this object.
     */
    public RCCameraOutputStreamImpl(String userId, CameraManager cameraManager) {
        super("RongCloudRTC", userId);
        mCameraManager = cameraManager;
        cameraManager.setCaptureObserver(this);
        // Stays DISABLED until a successful justStartCamera sets NORMAL; the startCamera paths
        // report through modifyResource instead.
        setResourceState(RCRTCResourceState.DISABLED);
    }
    /**
     * 设置 美颜插件
     * @param beautyPlugin
     */
    public void setBeautyPlugin(FaceBeautifierPlugin beautyPlugin) {
        this.mBeautyPlugin = beautyPlugin;
    }
    /**
     * 启动摄像头
     *
     * @param cameraCallback
     */
    @Override
    public void startCamera(final IRCRTCResultDataCallback<Boolean> cameraCallback) {
        //Check camera permission
        if (!PermissionManager.checkPermission(RTCEngineImpl.getInstance().getContext(), Manifest.permission.CAMERA)) {
            // Without CAMERA permission the request fails before any task report or camera work,
            // and the callback receives PERMISSION_CAMERA_NOT__GRANTED.
            PermissionManager.report(RTCEngineImpl.getInstance().getContext(), PermissionManager.PermissionType.CAMERA);
            RTCEngineImpl.getInstance().onFailedCallback(RTCErrorCode.PERMISSION_CAMERA_NOT__GRANTED, cameraCallback);
            return;
        }
        ReportUtil.appTask(ReportUtil.TAG.STARTCAPTURE, "cameraId", -1);
        // A null manager means release() has already run; every start path checks this before
        // touching the camera.
        if (mCameraManager == null) {
            ReportUtil.appError(ReportUtil.TAG.STARTCAPTURE, RTCErrorCode.CAMERA_IS_RELEASED);
            RTCEngineImpl.getInstance().onFailedCallback(RTCErrorCode.CAMERA_IS_RELEASED, cameraCallback);
            return;
        }
        // Height is passed before width; the result arrives asynchronously, and isFront tells
        // whether the opened camera is the front one.
        mCameraManager.startCamera(getHeight(), getWidth(), getVideoFps().getFps(), new IRCRTCResultDataCallback<Boolean>() {
            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.STARTCAPTURE, errorCode);
                RTCEngineImpl.getInstance().onFailedCallback(errorCode, cameraCallback);
            }

            @Override
            public void onSuccess(Boolean isFront) {
                ReportUtil.appRes(ReportUtil.TAG.STARTCAPTURE, "isFront", isFront);
                // The preview ends up mirrored only when the opened camera is the front one and
                // mPreviewMirror is on.
                interiorSetPreviewMirror(isFront);

                // Both notifications carry mute false and run before the caller's success
                // callback.
                RTCEngineImpl.getInstance().sendModifyResourceToMediaServer(false);
                RTCEngineImpl.getInstance().modifyResource(RCCameraOutputStreamImpl.this, false);
                RTCEngineImpl.getInstance().onSuccessCallback(isFront, cameraCallback);
            }
        });
        // The plugin is started as soon as the start request is issued, from the calling method
        // rather than from onSuccess.
        if (mBeautyPlugin != null) {
            mBeautyPlugin.start();
        }
    }

    /**
     * 仅启动摄像头
     * 不通过 modifyResource() 接口通知媒体服务器
     * @param cameraCallback
     */
    @Override
    public void justStartCamera(IRCRTCResultDataCallback<Boolean> cameraCallback) {
        // Unlike startCamera, this path checks no permission and sends nothing to the media
        // server; once capture starts it only sets the local resource state to NORMAL.
        // notifyCameraStatus publishes the change separately.
        ReportUtil.appTask(ReportUtil.TAG.STARTCAPTURE, "cameraId|desc", -1,"justStartCamera()");
        if (mCameraManager == null) {
            ReportUtil.appError(ReportUtil.TAG.STARTCAPTURE, RTCErrorCode.CAMERA_IS_RELEASED);
            RTCEngineImpl.getInstance().onFailedCallback(RTCErrorCode.CAMERA_IS_RELEASED, cameraCallback);
            return;
        }
        mCameraManager.startCamera(getHeight(), getWidth(), getVideoFps().getFps(), new IRCRTCResultDataCallback<Boolean>() {
            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.STARTCAPTURE, errorCode);
                RTCEngineImpl.getInstance().onFailedCallback(errorCode, cameraCallback);
            }

            @Override
            public void onSuccess(Boolean isFront) {
                ReportUtil.appRes(ReportUtil.TAG.STARTCAPTURE, "isFront|desc", isFront,"justStartCamera");
                interiorSetPreviewMirror(isFront);
                RTCEngineImpl.getInstance().onSuccessCallback(isFront, cameraCallback);
                // NORMAL is set after the success callback, so code inside the caller's onSuccess
                // still sees the earlier state.
                setResourceState(RCRTCResourceState.NORMAL);
            }
        });
        if (mBeautyPlugin != null) {
            mBeautyPlugin.start();
        }

    }

    @Override
    public void justStopCamera(IRCRTCResultCallback cameraCallback) {
        // Stops capture and marks the resource DISABLED locally without informing the media
        // server. The state changes right after the stop is requested, not in the manager's
        // callback.
        ReportUtil.appTask(ReportUtil.TAG.STOPCAPTURE, "disable|desc", true,"justStopCamera");
        if(mCameraManager != null){
            mCameraManager.stopCamera(cameraCallback);
            setResourceState(RCRTCResourceState.DISABLED);
            ReportUtil.appRes(ReportUtil.TAG.STOPCAPTURE, "code", 0);
        }else {
            if (cameraCallback != null)
                cameraCallback.onFailed(RTCErrorCode.CAMERA_IS_RELEASED);
            ReportUtil.appError(ReportUtil.TAG.STOPCAPTURE, "code|desc", RTCErrorCode.CAMERA_IS_RELEASED.getValue(),RTCErrorCode.CAMERA_IS_RELEASED.getReason());
        }
        // The plugin is stopped on both branches, including when the manager has already been
        // released.
        if(mBeautyPlugin != null){
            mBeautyPlugin.stop();
        }
    }

    @Override
    public void notifyCameraStatus(boolean isMute) {
        // The media server message and the engine's resource update take the same flag; stopCamera
        // passes true and the start paths pass false.
        RTCEngineImpl.getInstance().sendModifyResourceToMediaServer(isMute);
        RTCEngineImpl.getInstance().modifyResource(this, isMute);
        ReportUtil.appStatus(isMute ? ReportUtil.TAG.STOPCAPTURE : ReportUtil.TAG.STARTCAPTURE, "isMute|cameraId|desc", isMute, -1,"notifyCameraStatus");
    }

    @Override
    public void justStartCamera(int cameraId, boolean mirror, IRCRTCResultDataCallback<Boolean> cameraCallback) {
        ReportUtil.appTask(ReportUtil.TAG.STARTCAPTURE, "cameraId|mirror|desc", cameraId, mirror, "justStartCamera");
        if (mCameraManager == null) {
            ReportUtil.appError(ReportUtil.TAG.STARTCAPTURE, RTCErrorCode.CAMERA_IS_RELEASED);
            RTCEngineImpl.getInstance().onFailedCallback(RTCErrorCode.CAMERA_IS_RELEASED, cameraCallback);
            return;
        }
        // The preference is stored first so that interiorSetPreviewMirror in onSuccess combines it
        // with the camera's facing; for example, mirror true on a rear camera still gives an
        // unmirrored preview.
        setPreviewMirror(mirror);
        mCameraManager.startCamera(cameraId, getHeight(), getWidth(), getVideoFps().getFps(), new IRCRTCResultDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isFront) {
                ReportUtil.appRes(ReportUtil.TAG.STARTCAPTURE, "isFront", isFront);
                RTCEngineImpl.getInstance().onSuccessCallback(isFront, cameraCallback);
                interiorSetPreviewMirror(isFront);
                // As in the other justStartCamera, no media server notification is sent; only the
                // local state becomes NORMAL.
                setResourceState(RCRTCResourceState.NORMAL);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.STARTCAPTURE, errorCode);
                RTCEngineImpl.getInstance().onFailedCallback(errorCode, cameraCallback);
            }
        });

        if (mBeautyPlugin != null) {
            mBeautyPlugin.start();
        }
    }

    @Override
    public synchronized void mute(boolean mute) {
        super.mute(mute);
        // A tiny stream attached later is not given this flag here; only the one present at the
        // time of the call is muted or unmuted.
        if (mTinyVideoOutStream != null) {
            mTinyVideoOutStream.mute(mute);
        }
    }

    /**
     * Same as the no-argument startCamera, but it opens the given camera and stores the mirror
     * preference first; here the caller's success callback runs before the mirror update and the
     * media server notification.
     */
    @Override
    public void startCamera(int cameraId, boolean mirror, final IRCRTCResultDataCallback<Boolean> cameraCallback) {
//        Check camera permission
        if (!PermissionManager.checkPermission(RTCEngineImpl.getInstance().getContext(), Manifest.permission.CAMERA)) { // 检测是否有权限
//            If don't  has permission, flag report
            PermissionManager.report(RTCEngineImpl.getInstance().getContext(), PermissionManager.PermissionType.CAMERA);
            RTCEngineImpl.getInstance().onFailedCallback(RTCErrorCode.PERMISSION_CAMERA_NOT__GRANTED, cameraCallback);
            return;
        }

        ReportUtil.appTask(ReportUtil.TAG.STARTCAPTURE, "cameraId|mirror", cameraId, mirror);
        if (mCameraManager == null) {
            ReportUtil.appError(ReportUtil.TAG.STARTCAPTURE, RTCErrorCode.CAMERA_IS_RELEASED);
            RTCEngineImpl.getInstance().onFailedCallback(RTCErrorCode.CAMERA_IS_RELEASED, cameraCallback);
            return;
        }
        setPreviewMirror(mirror);
        mCameraManager.startCamera(cameraId, getHeight(), getWidth(), getVideoFps().getFps(), new IRCRTCResultDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isFront) {
                ReportUtil.appRes(ReportUtil.TAG.STARTCAPTURE, "isFront", isFront);
                RTCEngineImpl.getInstance().onSuccessCallback(isFront, cameraCallback);
                interiorSetPreviewMirror(isFront);
                RTCEngineImpl.getInstance().sendModifyResourceToMediaServer(false);
                RTCEngineImpl.getInstance().modifyResource(RCCameraOutputStreamImpl.this, false);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.STARTCAPTURE, errorCode);
                RTCEngineImpl.getInstance().onFailedCallback(errorCode, cameraCallback);
            }
        });

        if (mBeautyPlugin != null) {
            mBeautyPlugin.start();
        }
    }

    /**
     * 切换摄像头
     *
     * @param handler 执行结果回调
     */
    @Override
    public void switchCamera(final CameraVideoCapturer.CameraSwitchHandler handler) {
        ReportUtil.appTask(ReportUtil.TAG.SWITCHCAMERA, "cameraId", -1);
        if (mCameraManager != null) {
            // The caller's handler is wrapped so that results are reported, delivered through
            // postCallback, and the preview mirror follows the new camera's facing.
            mCameraManager.switchCamera(createCameraSwitchHandler(handler));
        } else {
            ReportUtil.appError(ReportUtil.TAG.SWITCHCAMERA, RTCErrorCode.CAMERA_IS_RELEASED);
            if (handler != null) {
                // Even the released case answers through postCallback, so the handler is called
                // the same way as for a real switch result.
                RTCEngineImpl.getInstance().postCallback(new Runnable() {
                    @Override
                    public void run() {
                        handler.onCameraSwitchError(RTCErrorCode.CAMERA_IS_RELEASED.getReason());
                    }
                });
            }
        }
    }

    /**
     * 切换摄像头
     *
     * @param cameraId 切换的摄像头 ID
     * @param mirror   是否启用镜像
     * @param handler  执行结果回调
     */
    @Override
    public void switchCamera(int cameraId, boolean mirror, final CameraVideoCapturer.CameraSwitchHandler handler) {
        ReportUtil.appTask(ReportUtil.TAG.SWITCHCAMERA, "cameraId|mirror", -1, mirror);
        if (mCameraManager != null) {
            // The mirror flag goes only to the manager; mPreviewMirror is left unchanged, so the
            // preview after the switch is still isFront combined with the stored preference.
            mCameraManager.switchCamera(cameraId, mirror, createCameraSwitchHandler(handler));
        } else {
            ReportUtil.appError(ReportUtil.TAG.SWITCHCAMERA, RTCErrorCode.CAMERA_IS_RELEASED);
            if (handler != null) {
                RTCEngineImpl.getInstance().postCallback(new Runnable() {
                    @Override
                    public void run() {
                        handler.onCameraSwitchError(RTCErrorCode.CAMERA_IS_RELEASED.getReason());
                    }
                });
            }
        }
    }

    /**
     * Shared by both switchCamera overloads. A null handler is allowed: results are still reported
     * and the mirror is still updated, and only the delivery to the caller is skipped.
     */
    private CameraVideoCapturer.CameraSwitchHandler createCameraSwitchHandler(final CameraVideoCapturer.CameraSwitchHandler handler) {
        return new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(final boolean isFront) {
                ReportUtil.appRes(ReportUtil.TAG.SWITCHCAMERA, "code|isFront", 0, isFront);
                if (handler != null) {
                    RTCEngineImpl.getInstance().postCallback(new Runnable() {
                        @Override
                        public void run() {
                            handler.onCameraSwitchDone(isFront);
                        }
                    });
                }
                // Runs on the current thread right after the Runnable is posted, not inside it; a
                // rear camera (isFront false) always ends up unmirrored.
                interiorSetPreviewMirror(isFront);
            }

            @Override
            public void onCameraSwitchError(final String errMsg) {
                // Switch failures carry only a message, so they are reported under UnknownError's
                // code with that message as the description.
                ReportUtil.appError(ReportUtil.TAG.SWITCHCAMERA, "code|desc", RTCErrorCode.UnknownError.getValue(),errMsg);
                if (handler != null) {
                    RTCEngineImpl.getInstance().postCallback(new Runnable() {
                        @Override
                        public void run() {
                            handler.onCameraSwitchError(errMsg);
                        }
                    });
                }
            }
        };
    }

    /**
     * 停止摄像头
     */
    @Override
    public void stopCamera() {
        // Delegates with no callback, so the manager's stopCamera receives null.
        stopCamera(null);
    }

    /**
     * 停止摄像头
     *
     * @param callback 执行结果回调
     */
    @Override
    public void stopCamera(IRCRTCResultCallback callback) {
        // Unlike justStopCamera, this tells the media server and the engine that the camera is
        // muted, and it leaves the resource state to modifyResource instead of setting DISABLED
        // itself.
        ReportUtil.appTask(ReportUtil.TAG.STOPCAPTURE, "disable", true);
        if (mCameraManager != null) {
            mCameraManager.stopCamera(callback);
            RTCEngineImpl.getInstance().sendModifyResourceToMediaServer(true);
            RTCEngineImpl.getInstance().modifyResource(this, true);
            ReportUtil.appRes(ReportUtil.TAG.STOPCAPTURE, "code", 0);
        } else {
            // When the manager is released, only the callback failure and an error report happen;
            // no notification is sent to the server.
            if (callback != null)
                callback.onFailed(RTCErrorCode.CAMERA_IS_RELEASED);
            ReportUtil.appError(ReportUtil.TAG.STOPCAPTURE, "code|desc", RTCErrorCode.CAMERA_IS_RELEASED.getValue(),RTCErrorCode.CAMERA_IS_RELEASED.getReason());
        }
        if (mBeautyPlugin != null) {
            mBeautyPlugin.stop();
        }
    }

    /**
     * 设置视频采集数据IRCRTCVideoOutputFrameListener对象
     *
     * @param videoFrameListener
     */
    @Override
    public void setVideoFrameListener(final IRCRTCVideoOutputFrameListener videoFrameListener) {
        // Read on every captured frame; while both this listener and the beauty plugin are null,
        // frames skip processing entirely.
        mVideoFrameListener = videoFrameListener;
    }

    /**
     * 设置预览内容的水印
     *
     * @param bitmap   水印内容
     * @param position 坐标
     * @return
     */
    @Override
    public boolean setWatermark(Bitmap bitmap, RCRTCRect position) {
        return super.setWatermark(bitmap, position);
    }

    /**
     * A newly attached view gets the current effective mirror: on only with a front camera and
     * mPreviewMirror set; with the manager released, isFrontCamera is false and the view is
     * unmirrored.
     */
    @Override
    public synchronized void setVideoView(RCRTCBaseView videoView) {
        super.setVideoView(videoView);
        FinLog.d("setVideoView", "interiorSetPreviewMirror(). mPreviewMirror : " + mPreviewMirror + " , isFrontCamera() :" + isFrontCamera());
        interiorSetPreviewMirror(mPreviewMirror && isFrontCamera());
    }

    /**
     * The effective value is always mirror && mPreviewMirror. The two known view types get
     * setMirrorInternal, any other view gets the public setMirror, and with no view nothing
     * happens.
     */
    private void interiorSetPreviewMirror(boolean mirror) {
        FinLog.d("camera", "interiorSetPreviewMirror(). mirror :" + mirror + " , mPreviewMirror : " + mPreviewMirror);
        if (mVideoView instanceof RCRTCVideoView) {
            ((RCRTCVideoView) mVideoView).setMirrorInternal(mirror && mPreviewMirror);
        } else if (mVideoView instanceof RCRTCTextureView) {
            ((RCRTCTextureView) mVideoView).setMirrorInternal(mirror && mPreviewMirror);
        } else if (mVideoView != null) {
            mVideoView.setMirror(mirror && mPreviewMirror);
        }
    }

    /**
     * 获取预览是否开启镜像
     *
     * @return 是否开启
     */
    @Override
    public boolean isPreviewMirror() {
        return mPreviewMirror;
    }

    /**
     * 设置预览窗口是否使用镜像
     * 前置摄像头和后置摄像头默认是不一样的。前置是镜像，后置不是
     *
     * @param mirror 是否开启
     */
    @Override
    public void setPreviewMirror(boolean mirror) {
        ReportUtil.appStatus(ReportUtil.TAG.SETCAMERAPREVIEWMIRROR, "mirror", mirror);
        // Stored before it is applied; the view receives the flag itself, and later start or
        // switch results combine it again with the camera's facing.
        mPreviewMirror = mirror;
        interiorSetPreviewMirror(mirror);
    }

    /**
     * 获取内容是否使用镜像
     *
     * @return 是否开启
     */
    @Override
    public boolean isEncoderMirror() {
        return mEncoderMirror;
    }

    /**
     * 设置内容是否使用镜像
     *
     * @param mirror 是否开启
     */
    @Override
    public void setEncoderMirror(boolean mirror) {
        // Takes effect from the next captured frame, when onFrameCaptured stamps it onto the
        // VideoFrame.
        mEncoderMirror = mirror;
    }

    /**
     * 设置视频配置
     *
     * @param config 视频配置
     */
    @Override
    public void setVideoConfig(RCRTCVideoStreamConfig config) {
        // The old resolution and fps are read before super.setVideoConfig replaces
        // videoStreamConfig, because the restart decision compares old against new.
        RCRTCParamsType.RCRTCVideoResolution previousResolution = videoStreamConfig.getVideoResolution();
        RCRTCParamsType.RCRTCVideoFps previousFps = videoStreamConfig.getVideoFps();

        // A null config, or one that equalsEx the current config, changes nothing and is only
        // reported as an error.
        if (config != null && !videoStreamConfig.equalsEx(config)) {
            super.setVideoConfig(config);
            //update tiny video stream to setting
            adapterTinyVideoConfig();
            // The tiny config is recomputed first, since genTinyStreamConfig derives it from the
            // new main resolution when no custom tiny config is set.
            if (mCameraManager != null && isCapturing()) {
                // Restarts only while capturing, and only when either dimension grows or the fps
                // changes: 360x640 to 720x1280 restarts, while 720x1280 to 360x640 at the same fps
                // keeps the running capture.
                if (previousResolution.getHeight() < getHeight()
                        || previousResolution.getWidth() < getWidth()
                        || previousFps != getVideoFps()) {
                    mCameraManager.restartCamera(getHeight(), getWidth(), getVideoFps().getFps());
                }
            }
            // The engine is told about the size change whether or not the camera was restarted.
            RTCEngineImpl.getInstance().changeVideoSize();
        } else {
            ReportUtil.appError(ReportUtil.TAG.SETVIDEOCONFIG, "config", new Object[]{"RCRTCVideoStreamConfig is null or is the same with previous settings"});
        }
    }

    /**
     * 摄像头是否在工作
     * 此状态可用来判断 {@link RCCameraOutputStreamImpl#startCamera(IRCRTCResultDataCallback)}  、{@link RCCameraOutputStreamImpl#stopCamera()}、 {@link RCCameraOutputStreamImpl#justStartCamera(IRCRTCResultDataCallback)}、 {@link RCCameraOutputStreamImpl#justStartCamera(int, boolean, IRCRTCResultDataCallback)} 方法是否已调用
     *
     * @return
     */
    @Override
    public boolean isCapturing() {
        // Each query emits a status report; once the manager is released it reports an error and
        // returns false.
        if (mCameraManager != null) {
            boolean status = mCameraManager.isCapturing();
            ReportUtil.appStatus(ReportUtil.TAG.GET_CAMERA_CAPTURE_STATUS, "cameraStatus" + status);
            return status;
        }
        ReportUtil.appError(ReportUtil.TAG.GET_CAMERA_CAPTURE_STATUS, "cameraManager is null", new Object[]{""});
        return false;
    }

    /**
     * 设置系统摄像头数据，使输出数据与控件方向一致
     *
     * @param degrees
     */
    @Override
    public void setCameraDisplayOrientation(int degrees) {
        ReportUtil.appTask(ReportUtil.TAG.SETCAMERADISPLAYORIENTATION, "orientation", degrees);
        if (mCameraManager != null) {
            // Only forwarded to the manager; when it is released, the call is reported as an error
            // and otherwise ignored.
            mCameraManager.setCameraDisplayOrientation(degrees);
            ReportUtil.appRes(ReportUtil.TAG.SETCAMERADISPLAYORIENTATION, "code", 0);
        } else {
            ReportUtil.appError(ReportUtil.TAG.SETCAMERADISPLAYORIENTATION, RTCErrorCode.CAMERA_IS_RELEASED);
        }
    }

    /**
     * 设置输出数据方向
     */
    @Override
    public void setFrameOrientation(int degrees) {
        ReportUtil.appTask(ReportUtil.TAG.SETFRAMEORIENTATION, "orientation", degrees);
        if (mCameraManager != null) {
            mCameraManager.setFrameOrientation(degrees);
            ReportUtil.appRes(ReportUtil.TAG.SETFRAMEORIENTATION, "code", 0);
        } else {
            ReportUtil.appError(ReportUtil.TAG.SETFRAMEORIENTATION, RTCErrorCode.CAMERA_IS_RELEASED);
        }
    }

    /**
    * 获取当前相机是否是前置相机
    * */
    @Override
    public boolean isFrontCamera() {
        if (mCameraManager != null) {
            // Falls back to false once the manager is released, which also makes otherProcessFrame
            // pass 0 (rear) to the beauty plugin.
            return mCameraManager.isFrontCamera();
        }
        return false;
    }

    /**
     * 启用/禁用小流功能
     *
     * @param enable true 启用小流，false 禁用小流
     */
    @Override
    public void enableTinyStream(boolean enable) {
        ReportUtil.appOperate(ReportUtil.TAG.ENABLETINYSTREAM, "enbale", enable);
        // Only forwards the flag to the engine; within this class mTinyVideoOutStream is changed
        // only by setTinyVideoOutStream and the two reset methods.
        RTCEngineImpl.getInstance().setEnableTinyStream(enable);
    }

    /**
     * 设置视频源对象的小流配置
     *
     * @param rtcVideoStreamConfig 流配置
     * @return 执行结果，false 代表设置失败，true 代表设置成功
     */
    @Override
    public boolean setTinyVideoConfig(RCRTCVideoStreamConfig rtcVideoStreamConfig) {
        // The log line casts a non-null config to RCVideoConfigImpl so it can be formatted.
        ReportUtil.libStatus(ReportUtil.TAG.SETTINYVIDEOCONFIG, "config", (rtcVideoStreamConfig == null) ? "null" : ((RCVideoConfigImpl) rtcVideoStreamConfig).formatLogString());
        RCRTCParamsType.RCRTCVideoResolution previousResolution = tinyVideoStreamConfig.getVideoResolution();
        // Accepted when the resolution differs from the current tiny one or the fps differs from
        // the main stream's fps. For example, with a current tiny 144x256 and a main fps of 15, a
        // new 180x240 at 15 is accepted, while a change only in bitrates is rejected with false.
        if (rtcVideoStreamConfig != null && (rtcVideoStreamConfig.getVideoResolution() != previousResolution || rtcVideoStreamConfig.getVideoFps() != videoStreamConfig.getVideoFps())) {
            tinyVideoStreamConfig = rtcVideoStreamConfig;
            if (mTinyVideoOutStream != null) {
                // An attached tiny stream gets the config at once; otherwise it is picked up
                // through genTinyStreamConfig when a stream is attached later.
                mTinyVideoOutStream.setVideoConfig(rtcVideoStreamConfig);
            }
            return true;
        } else {
            ReportUtil.libError(ReportUtil.TAG.SETTINYVIDEOCONFIG, "config", new Object[]{"RCRTCVideoStreamConfig is null or is the same with previous settings"});
            return false;
        }
    }

    /**
     * 获取小流的视频配置
     *
     * @return 小流的视频配置
     */
    @Override
    public RCRTCVideoStreamConfig getTinyVideoConfig() {
        return tinyVideoStreamConfig;
    }


    /**
     * 设备是否支持相机对焦
     *
     * @return true 支持，false 不支持
     */
    @Override
    public boolean isCameraFocusSupported() {
        if (mCameraManager != null) {
            return mCameraManager.isCameraFocusSupported();
        }
        return false;
    }

    /**
     * 设备是否支持相机曝光点
     *
     * @return true 支持，false 不支持
     */
    @Override
    public boolean isCameraExposurePositionSupported() {
        if (mCameraManager != null) {
            return mCameraManager.isCameraExposurePositionSupported();
        }
        return false;
    }

    /**
     * 设置相机曝光点
     *
     * @param x x 轴坐标
     * @param y y 轴坐标
     * @return true 支持，false 不支持
     */
    @Override
    public boolean setCameraExposurePositionInPreview(float x, float y) {
        ReportUtil.appTask(ReportUtil.TAG.SETCAMERAEXPOSUREPOSITIONINPREVIEW, "x|y", x, y);
        boolean result = false;
        if (mCameraManager != null) {
            // Without a manager the result stays false, so a released camera is reported as a
            // failure.
            result = mCameraManager.setCameraExposurePositionInPreview(x, y);
        }
        if (result) {
            ReportUtil.appRes(ReportUtil.TAG.SETCAMERAEXPOSUREPOSITIONINPREVIEW, "code", 0);
        } else {
            ReportUtil.appError(ReportUtil.TAG.SETCAMERAEXPOSUREPOSITIONINPREVIEW, RTCErrorCode.CAMERA_IS_RELEASED);
        }
        return result;
    }

    /**
     * 设置相机对焦点
     *
     * @param x x 轴坐标
     * @param y y 轴坐标
     * @return true 设置成功，false 设置失败
     */
    @Override
    public boolean setCameraFocusPositionInPreview(float x, float y) {
        ReportUtil.appTask(ReportUtil.TAG.SETCAMERAFOCUSPOSITIONINPREVIEW, "x|y", x, y);
        boolean result = false;
        if (mCameraManager != null) {
            result = mCameraManager.setCameraFocusPositionInPreview(x, y);
        }
        if (result) {
            ReportUtil.appRes(ReportUtil.TAG.SETCAMERAFOCUSPOSITIONINPREVIEW, "code", 0);
        } else {
            ReportUtil.appError(ReportUtil.TAG.SETCAMERAFOCUSPOSITIONINPREVIEW, RTCErrorCode.CAMERA_IS_RELEASED);
        }
        return result;
    }

    /**
     * 是否支持相机闪光灯
     *
     * @return true 支持开启闪光灯，false 不支持开启闪光灯
     */
    @Override
    public boolean isCameraTorchSupported() {
        return mCameraManager != null && mCameraManager.isCameraTorchSupported();
    }

    /**
     * 是否支持相机缩放
     *
     * @return true 支持缩放，false 不支持缩放
     */
    @Override
    public boolean isCameraZoomSupported() {
        return mCameraManager != null && mCameraManager.isCameraZoomSupported();
    }

    /**
     * 获取相机的最大缩放比例
     *
     * @return 最大缩放比例
     */
    @Override
    public float getCameraMaxZoomFactor() {
        if (mCameraManager != null) {
            return mCameraManager.getCameraMaxZoomFactor();
        }
        // -1 is returned once the manager is released.
        return -1;
    }

    /**
     * 设置定制化相机参数
     *
     * @param parameters 参数表
     * @return true 设置成功 false 设置失败
     */
    @Override
    public boolean setCustomizedCameraParameter(Map<String, String> parameters) {
        // Short-circuits to false once the manager is released, so parameters never reach a null
        // manager.
        return mCameraManager != null && mCameraManager.setCameraParameter(parameters);
    }

    /**
     * 设置定制化 Camera2 相机参数
     *
     * @param parameters 参数表
     * @return true 设置成功 false 设置失败
     */
    @Override
    public <T> boolean setCustomizedCamera2Parameter(Map<CaptureRequest.Key, T> parameters) {
        return mCameraManager != null && mCameraManager.setCamera2Parameter(parameters);
    }

    /**
     * 开启闪光灯
     *
     * @param enable true 启用闪光灯，false 禁用闪光灯
     * @return true 操作成功，false 操作失败
     */
    @Override
    public boolean enableCameraTorch(boolean enable) {
        ReportUtil.appOperate(ReportUtil.TAG.SETCAMERAPARAMS, "key|value", "flash-mode", enable);
        // The report is sent before the null check, so it is also emitted after release.
        return mCameraManager != null && mCameraManager.enableCameraTorch(enable);
    }

    /**
     * 设置相机变焦
     *
     * @param value 相机变焦系数
     * @return true 设置成功，false 设置失败
     */
    @Override
    public boolean setCameraZoomFactor(float value) {
        ReportUtil.appOperate(ReportUtil.TAG.SETCAMERAPARAMS, "key|value", "zoom", value);
        return mCameraManager != null && mCameraManager.setCameraZoomFactor(value);
    }

    /**
     * 释放摄像头源
     */
    @Override
    public void release() {
        // Order matters: resetStream needs the manager to stop capture, so the manager is released
        // and nulled only afterwards; from then on the camera methods take their released
        // branches.
        super.release();
        resetStream();
        if (mCameraManager != null) {
            mCameraManager.release();
            mCameraManager = null;
        }
        track = null;
    }

    @Override
    public void resetStream() {
        // Must run on the engine thread, like setTinyVideoOutStream and
        // switchToAudienceResetStream. It drops the frame listener and the tiny stream and stops
        // capture with no callback; no media server notification is sent here.
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        mVideoFrameListener = null;
        mTinyVideoOutStream = null;
        if (mCameraManager != null) {
            mCameraManager.stopCamera(null);
        }
    }

    /**
     * Clears the same references as resetStream and stops capture but keeps the manager, so the
     * camera can be started again later.
     */
    public void switchToAudienceResetStream() {
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        mTinyVideoOutStream = null;
        mVideoFrameListener = null;

        if (mCameraManager != null) {
            mCameraManager.stopCamera(null);
        }
    }

    /**
     * Empty and final: this stream's frames come from the camera manager through onFrameCaptured,
     * and any source supplied here is ignored.
     */
    @Override
    public final void setSource(IRCRTCVideoSource videoSource) {
    }

    /**
     * 摄像头采集启动通知
     */
    @Override
    public void onCapturerStarted(boolean success) {
        // The tiny stream is told of the capture result right after the main stream.
        super.onCapturerStarted(success);
        if (mTinyVideoOutStream != null) {
            mTinyVideoOutStream.onCapturerStarted(success);
        }
    }

    /**
     * 摄像头采集停止
     */
    @Override
    public void onCapturerStopped() {
        super.onCapturerStopped();
        if (mTinyVideoOutStream != null) {
            mTinyVideoOutStream.onCapturerStopped();
        }
    }

    /**
     * 摄像头采集数据
     *
     * @param frame
     */
    @Override
    public void onFrameCaptured(VideoFrame frame) {
        // The encoder mirror flag is set before any processing and is independent of the preview
        // mirror.
        frame.setMirror(mEncoderMirror);
        // Processing may replace the buffer (NV21 path) or its texture id (OES path), so the
        // observer below receives the processed image.
        onProcessVideoFrame(mVideoFrameListener, frame);
        if (mVideoObserver != null) {
            mVideoObserver.onFrameCaptured(frame);
        }
    }

    /**
     * 处理OES纹理或NV21视频帧数据
     *
     * @param videoFrameListener 视频处理或渲染的回调接口
     * @param videoFrame         视频帧数据
     */
    private void onProcessVideoFrame(IRCRTCVideoOutputFrameListener videoFrameListener, VideoFrame videoFrame) {
        // When both are null, nothing is converted or called back and frameType keeps its last
        // value.
        if (videoFrameListener != null || mBeautyPlugin != null) {
            if (videoFrame.getBuffer() instanceof TextureBufferImpl) {
                // frameType is set from the buffer class on each frame; buffers of any other class
                // pass through untouched.
                frameType = RCRTCVideoFrameType.OES;
                // 处理OES纹理
                processTextureFrameBuffer(videoFrameListener, (TextureBufferImpl) (videoFrame.getBuffer()), videoFrame.getRotation(), videoFrame.getTimestampNs());
            } else if (videoFrame.getBuffer() instanceof NV21Buffer) {
                frameType = RCRTCVideoFrameType.NV21;
                // 处理NV21编码的输出
                videoFrame.setBuffer(processByteFrameBuffer(videoFrameListener, (NV21Buffer) (videoFrame.getBuffer()), videoFrame.getRotation(), videoFrame.getTimestampNs()));
            }
        }
    }

    /**
     * 处理OES纹理的视频帧数据
     *
     * @param videoFrameListener 视频处理或渲染的回调接口
     * @param videoBuffer        视频帧数据
     * @param rotation           旋转角度
     * @param timeStamp          时间戳
     */
    private void processTextureFrameBuffer(IRCRTCVideoOutputFrameListener videoFrameListener, TextureBufferImpl videoBuffer, int rotation, long timeStamp) {
        // A null buffer is logged and the frame continues unprocessed.
        if (videoBuffer == null) {
            FinLog.e(TAG, "TextureBufferImpl is empty !");
            return;
        }
        // The same object is reused for every frame, so anything a listener keeps after
        // processVideoFrame returns is overwritten by the next frame.
        if (mVideoFrame == null) {
            mVideoFrame = new RCRTCVideoFrame();
        }
        if (frameType == RCRTCVideoFrameType.TEXTURE2D) { // 传递给应用层的纹理格式为TEXTURE2D类型时，将OES转换为TEXTURE2D
            int rId = oes2rgbTexture(videoBuffer.getWidth(), videoBuffer.getHeight(), videoBuffer.getTextureId(), videoBuffer.getOriginalMatrix());
            mVideoFrame.setTextureId(rId); // 实际设置的纹理ID为转换后的TEXTURE2D类型时的ID
            mVideoFrame.setTextureType(RCRTCVideoFrame.Type.RGB);
        } else if (frameType == RCRTCVideoFrameType.OES) { // 传递给应用层的纹理格式为OES类型时，不需要转换
            mVideoFrame.setTextureId(videoBuffer.getTextureId()); // 实际设置的纹理ID为原始输入纹理的ID
            mVideoFrame.setTextureType(RCRTCVideoFrame.Type.OES);

        }
        mVideoFrame.setWidth(videoBuffer.getWidth());    // 设置纹理的宽
        mVideoFrame.setHeight(videoBuffer.getHeight());   // 设置纹理的高
        mVideoFrame.setRotation(rotation);
        mVideoFrame.setTimestamp(timeStamp);
        mVideoFrame.setTransformMatrix(videoBuffer.getOriginalMatrix()); // 设置原始的变换矩阵
        // 处理视频帧
        RCRTCVideoFrame frame = otherProcessFrame(mVideoFrame, frameType, videoFrameListener);
        if (frame != null) {
            if (frame.getTextureType() == RCRTCVideoFrame.Type.RGB) {
                // The buffer's own matrix array is reset to identity in place, and its Android
                // transform is then derived from that identity, so later consumers apply no
                // further transform to the RGB texture.
                Matrix.setIdentityM(videoBuffer.getOriginalMatrix(), 0); // RGB纹理使用单位变换矩阵
                videoBuffer.setTransformMatrix(RendererCommon.convertMatrixToAndroidGraphicsMatrix(videoBuffer.getOriginalMatrix()));
                videoBuffer.setType(VideoFrame.TextureBuffer.Type.RGB);
            } else {
                videoBuffer.setType(VideoFrame.TextureBuffer.Type.OES);
            }
            // The processed texture id replaces the camera's, so later consumers of this buffer
            // use the processed image.
            videoBuffer.setTextureId(frame.getTextureId());  // 设置处理后的纹理ID
        }
    }

    /**
     * 处理NV21格式的视频帧数据
     *
     * @param videoFrameListener 视频处理或渲染的回调接口
     * @param videoBuffer        视频帧数据
     * @param rotation           旋转角度
     * @param timeStamp          时间戳
     */
    private VideoFrame.Buffer processByteFrameBuffer(IRCRTCVideoOutputFrameListener videoFrameListener, NV21Buffer videoBuffer, int rotation, long timeStamp) {
        // Returns the buffer the frame should carry from now on; null only for a null input or a
        // frameType that no branch handles.
        if (videoBuffer == null) {
            FinLog.e(TAG, "NV21Buffer is empty !");
            return null;
        }
        if (mVideoFrame == null) {
            mVideoFrame = new RCRTCVideoFrame();
        }
        // Clears any texture id left on the reused frame by an earlier OES frame.
        mVideoFrame.setTextureId(-1);
        if (frameType == RCRTCVideoFrameType.NV21) {
            // The plugin and listener work on the NV21 array; if a frame comes back, its data is
            // written into the buffer in place of the original array.
            mVideoFrame.setData(videoBuffer.getData());
            mVideoFrame.setWidth(videoBuffer.getWidth());
            mVideoFrame.setHeight(videoBuffer.getHeight());
            mVideoFrame.setRotation(rotation);
            mVideoFrame.setTimestamp(timeStamp);
            RCRTCVideoFrame frame = otherProcessFrame(mVideoFrame, RCRTCVideoFrameType.NV21, videoFrameListener);
            if (frame != null) {
                videoBuffer.setData(frame.getData());
            }
            // The same NV21Buffer object is returned, holding either its original data or the
            // processed data.
            return videoBuffer;
        } else if (frameType == RCRTCVideoFrameType.I420) {
            VideoFrame.I420Buffer buffer = videoBuffer.toI420();
            mVideoFrame.setData(buffer.getData());
            mVideoFrame.setWidth(videoBuffer.getWidth());
            mVideoFrame.setHeight(videoBuffer.getHeight());
            mVideoFrame.setRotation(rotation);
            mVideoFrame.setTimestamp(timeStamp);
            RCRTCVideoFrame frame = otherProcessFrame(mVideoFrame, RCRTCVideoFrameType.I420, videoFrameListener);
            if (frame != null) {
                buffer.updateData(frame.getData());
                videoBuffer.release();
            } else {
                buffer.release();
                Log.w(TAG, "processByteFrameBuffer: process result is null");
            }
            return buffer;
        } else if (frameType == RCRTCVideoFrameType.RGBA){
            JavaRGBABuffer javaRGBABuffer = videoBuffer.toRGBA();
            videoBuffer.release();
            mVideoFrame.setData(javaRGBABuffer.getData());
            mVideoFrame.setWidth(videoBuffer.getWidth());
            mVideoFrame.setHeight(videoBuffer.getHeight());
            mVideoFrame.setRotation(rotation);
            mVideoFrame.setTimestamp(timeStamp);
            RCRTCVideoFrame frame = otherProcessFrame(mVideoFrame, RCRTCVideoFrameType.RGBA, videoFrameListener);
            JavaRGBABuffer buffer = JavaRGBABuffer.wrapFromData(frame.getWidth(), frame.getHeight(), frame.getData());
            VideoFrame.I420Buffer toI420Buffer = buffer.toI420();
            javaRGBABuffer.release();
            buffer.release();
            return toI420Buffer;
        }
        return null;
    }

    /**
     * Beauty first, then the app. The plugin works on the frame in place, given 1 for a front and
     * 0 for a rear camera. The frame listener takes priority over the stream event listener, and
     * its result is returned as is, even when null, which the callers treat as leaving the buffer
     * unchanged; a null from the stream event listener keeps the current frame instead.
     */
    private RCRTCVideoFrame otherProcessFrame(RCRTCVideoFrame videoFrame, RCRTCVideoFrameType frameType, IRCRTCVideoOutputFrameListener videoFrameListener) {
        if (mBeautyPlugin != null) {
            mBeautyPlugin.processFrame(videoFrame, frameType, this.isFrontCamera() ? 1 : 0);
        }
        if (videoFrameListener != null || getStreamEventListener() != null) {
            // For example, an OES camera frame with a listener set reaches that listener as an RGB
            // texture, so processTextureFrameBuffer then resets the matrix to identity.
            if (frameType == RCRTCVideoFrameType.OES && videoFrame.getTextureType() == RCRTCVideoFrame.Type.OES) {
                int rgb = oes2rgbTexture(videoFrame.getWidth(), videoFrame.getHeight(), videoFrame.getTextureId(), videoFrame.getTransformMatrix());
                videoFrame.setTextureId(rgb);
                videoFrame.setTextureType(RCRTCVideoFrame.Type.RGB);
            }
            if (videoFrameListener != null) {
                return videoFrameListener.processVideoFrame(videoFrame);
            } else if (getStreamEventListener() != null) {
                RCRTCVideoFrame rcrtcVideoFrame = getStreamEventListener().onCaptureFrame(this, videoFrame);
                if (rcrtcVideoFrame != null) {
                    videoFrame = rcrtcVideoFrame;
                }
            }
        }
        return videoFrame;
    }

    /**
     * A null tiny config, or one that equalsEx the default, counts as not customized; the tiny
     * resolution is then derived from the main one, with that resolution's own bitrate range and
     * the main fps. For example, a main stream at 720x1280 gives 144x256 at the same fps.
     */
    protected RCRTCVideoStreamConfig genTinyStreamConfig() {
        if (tinyVideoStreamConfig != null && !tinyVideoStreamConfig.equalsEx(DEFAULT_TINY_VIDEO_STREAM_CONFIG))
            return tinyVideoStreamConfig;
        RCRTCParamsType.RCRTCVideoResolution tinyResolution = ginTinyResolution(videoStreamConfig.getVideoResolution());
        return RCRTCVideoStreamConfig.Builder.create().setVideoResolution(tinyResolution).setMaxRate(tinyResolution.getMaxBitRate()).setMinRate(tinyResolution.getMinBitRate()).setVideoFps(videoStreamConfig.getVideoFps()).build();
    }


    /**
     * Maps the 144x256 to 1080x1920 group to 144x256, the square sizes to 180x180, and the 180x240
     * to 720x960 group (480x720 included) to 180x240; any resolution not listed falls back to
     * 144x176. For example, 480x640 yields 180x240.
     */
    private RCRTCParamsType.RCRTCVideoResolution ginTinyResolution(RCRTCParamsType.RCRTCVideoResolution resolution) {
        RCRTCParamsType.RCRTCVideoResolution res;
        switch (resolution) {
            case RESOLUTION_144_256:
            case RESOLUTION_180_320:
            case RESOLUTION_360_640:
            case RESOLUTION_480_848:
            case RESOLUTION_720_1280:
            case RESOLUTION_1080_1920:
                res = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_144_256;
                break;
            case RESOLUTION_180_180:
            case RESOLUTION_240_240:
            case RESOLUTION_360_360:
            case RESOLUTION_480_480:
                res = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_180;
                break;
            case RESOLUTION_180_240:
            case RESOLUTION_240_320:
            case RESOLUTION_360_480:
            case RESOLUTION_480_640:
            case RESOLUTION_480_720:
            case RESOLUTION_720_960:
                res = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_240;
                break;
            default:
                res = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_144_176;
        }
        return res;
    }

    @Override
    public boolean isPreserved() {
        return true;
    }

    public RCTinyVideoOutStream getTinyVideoOutStream() {
        return mTinyVideoOutStream;
    }

    public void setTinyVideoOutStream(RCTinyVideoOutStream tinyVideoOutStream) {
        // Engine thread only; attaching immediately pushes the explicit or derived tiny config,
        // while null detaches the stream and pushes nothing.
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        mTinyVideoOutStream = tinyVideoOutStream;
        adapterTinyVideoConfig();
    }

    /**
     * The config, resolution and fps are pushed separately, with the last two read from the same
     * generated config so that they agree with it.
     */
    private void adapterTinyVideoConfig() {
        if (mTinyVideoOutStream != null) {
            RCRTCVideoStreamConfig config = genTinyStreamConfig();
            mTinyVideoOutStream.setVideoConfig(config);
            mTinyVideoOutStream.setResolution(config.getVideoResolution());
            mTinyVideoOutStream.setRCRTCVideoFps(config.getVideoFps());
        }
    }

    @Override
    public void onPreEncodeFrame(VideoFrame videoFrame) {
        // The tiny stream gets each frame before the main stream's own pre-encode handling runs.
        if (mTinyVideoOutStream != null) {
            mTinyVideoOutStream.onFrameCaptured(videoFrame);
        }
        super.onPreEncodeFrame(videoFrame);
    }
}
