/*
 * Streams the device screen, and optionally captured system audio, as an outgoing video stream.
 * startCaptureScreen marks capture as active and launches the screen-share activity; the
 * permission result comes back through setScreenCaptureResult. On success it stores the
 * MediaProjection, starts the texture helper listening with screenFrameSink, and builds a virtual
 * display that renders into the helper's surface texture. The sink forwards frames through
 * writeTexture, rebuilding the display when the device turns between portrait and landscape. Audio
 * capture needs a granted projection, scales PCM samples by audioVolume and feeds them to the
 * audio mixer; dispose tears all of this down.
 */
package cn.rongcloud.rtc.center.stream;

import static cn.rongcloud.rtc.utils.ReportUtil.TAG.START_AUDIO_CAPTURE;
import static cn.rongcloud.rtc.utils.ReportUtil.TAG.START_SCREEN_CAPTURE;
import static cn.rongcloud.rtc.utils.ReportUtil.TAG.STOP_AUDIO_CAPTURE;
import static cn.rongcloud.rtc.utils.ReportUtil.TAG.STOP_SCREEN_CAPTURE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCScreenShareActivity;
import cn.rongcloud.rtc.api.stream.RCRTCScreenShareAudioConfig;
import cn.rongcloud.rtc.api.stream.RCRTCScreenShareOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCScreenShareService;
import cn.rongcloud.rtc.api.stream.RCRTCSurfaceTextureHelper;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRect;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.core.ThreadUtils;
import cn.rongcloud.rtc.core.audio.OnAudioBufferAvailableListener;
import cn.rongcloud.rtc.core.audio.ScreenShareAudioRecord;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class RCScreenShareOutputStreamImpl extends RCVideoOutStreamImpl
    implements RCRTCScreenShareOutputStream, RCDefaultStream {
    private static final String SCREEN_TAG = "RongCloudScreenShare";
    private static final int VIRTUAL_DISPLAY_DPI = 400;
    /**
     * Public, presentation-type virtual display; passed with the fixed DPI to every
     * createVirtualDisplay call.
     */
    private static final int DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC
                                             | DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION;
    private final Context context;
    private final RCRTCConfigImpl rtcConfig;
    /**
     * Guards startCaptureScreen against a second start; cleared by stopCaptureScreen or by a
     * denied permission.
     */
    private boolean isCapturing = false;
    /**
     * Rotation in degrees (0, 90, 180 or 270) taken when the display was last built; the sink
     * compares it modulo 180 to detect an aspect flip.
     */
    private int lastOrientation = 0;
    private MediaProjection mediaProjection;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Held because the permission result arrives later, in setScreenCaptureResult, which reports
     * success or failure on it.
     */
    private IRCRTCResultCallback startScreenShareCallback;
    private ScreenShareAudioRecord audioRecord;
    private RCRTCScreenShareAudioConfig audioStreamConfig;

    private final RCRTCSurfaceTextureHelper.Sink screenFrameSink =
        new RCRTCSurfaceTextureHelper.Sink() {
            @Override
            public void onTexture(
                final int textureWidth,
                final int textureHeight,
                int oexTextureId,
                float[] transformMatrix,
                int rotation,
                long timestampNs) {
                // Only a change in orientation modulo 180 rebuilds the display: 0 to 90 gives 0 vs
                // 90 and triggers it, while 90 to 270 gives 90 vs 90 and frames keep flowing. The
                // frame that triggers a rebuild is not written.
                if (lastOrientation != getDeviceOrientation()
                    && (lastOrientation % 180) != (getDeviceOrientation() % 180)) {
                    lastOrientation = getDeviceOrientation();
                    // The old display is released and replaced on the texture helper's handler.
                    ThreadUtils.invokeAtFrontUninterruptibly(
                        getTextureHelper().getHandler(),
                        new Runnable() {
                            @Override
                            public void run() {
                                mVirtualDisplay.release();
                                // For example, a 720×1280 config at rotation 90 yields a 1280×720
                                // display.
                                if ((lastOrientation % 180) == 0) {
                                    mVirtualDisplay =
                                        createVirtualDisplay(getWidth(), getHeight());
                                } else {
                                    mVirtualDisplay =
                                        createVirtualDisplay(getHeight(), getWidth());
                                }
                            }
                        });
                } else {
                    writeTexture(
                        textureWidth, textureHeight, oexTextureId, transformMatrix, rotation,
                        timestampNs);
                }
            }
        };
    /**
     * Gain from 0.0 to 1.0, written by setCaptureAudioVolume and read in the audio buffer
     * callback.
     */
    private volatile float audioVolume = 0.5f;
    /**
     * Copy buffer reused across audio callbacks and reallocated only when the incoming buffer
     * capacity changes.
     */
    private byte[] audioData = null;

    /**
     * Defaults the stream to 720×1280 at 15 fps; the config argument is kept as rtcConfig and
     * later handed to ScreenShareAudioRecord.
     */
    public RCScreenShareOutputStreamImpl(
        String userId, Context context, RCRTCConfigImpl audioConfig) {
        super(SCREEN_TAG, userId);
        this.context = context;
        RCRTCVideoStreamConfig.Builder builder = RCRTCVideoStreamConfig.Builder.create();
        builder.setVideoResolution(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_1280);
        builder.setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_15);
        this.rtcConfig = audioConfig;
        super.setVideoConfig(builder.build());
    }

    @Override
    public synchronized void startCaptureScreen(IRCRTCResultCallback callback) {
        ReportUtil.appTask(START_SCREEN_CAPTURE, "streamId", getStreamId());
        if (isCapturing) {
            ReportUtil.appError(START_SCREEN_CAPTURE, "already capturing", getStreamId());
            if (null != callback) {
                callback.onFailed(RTCErrorCode.SCREEN_SHARE_ALREADY_CAPTURE);
            }
            return;
        }
        isCapturing = true;
        this.startScreenShareCallback = callback;
        startScreenCapture();
    }

    @Override
    public void setVideoConfig(RCRTCVideoStreamConfig config) {
        super.setVideoConfig(config);
    }

    @Override
    public synchronized void startCaptureAudio(
        RCRTCScreenShareAudioConfig config, IRCRTCResultCallback callback) {
        // A null config also fails this instanceof test and reports a parameter error.
        if (!(config instanceof RCScreenShareAudioConfigImpl)) {
            ReportUtil.appError(
                START_AUDIO_CAPTURE, "desc", "config is null or error type");
            callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            return;
        }
        // Audio capture is refused below Android 10 (Q).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ReportUtil.appError(
                START_AUDIO_CAPTURE, "desc", "current device not support capture audio");
            callback.onFailed(RTCErrorCode.OS_NOT_SUPPORT_FUNCTION);
            return;
        }

        // Audio needs both an active capture flag and a projection already granted through
        // setScreenCaptureResult.
        if (isCapturing && mediaProjection != null) {
            // At least one audio usage or UID must be set in the config, otherwise the request
            // fails.
            if (((RCScreenShareAudioConfigImpl)config).getAudioUsageSet().isEmpty()
                && ((RCScreenShareAudioConfigImpl)config).getAudioUidSet().isEmpty()) {
                ReportUtil.appError(START_AUDIO_CAPTURE, "desc", "Unknown mixing rule type");
                callback.onFailed(RTCErrorCode.START_SCREEN_CAPTURE_FIRST);
            } else {
                // An earlier recorder is stopped before initAudioRecord replaces it.
                if (audioRecord != null) {
                    audioRecord.stopRecord();
                }
                // Must be stored before startRecordAudioInternal, since initAudioRecord reads
                // audioStreamConfig.
                this.audioStreamConfig = config;
                ReportUtil.appOperate(START_AUDIO_CAPTURE, "config", config.toString());
                startRecordAudioInternal(callback);
            }
        } else {
            ReportUtil.appError(
                START_AUDIO_CAPTURE, "desc", "please start screen capture first");
            callback.onFailed(RTCErrorCode.START_SCREEN_CAPTURE_FIRST);
        }
    }

    @Override
    public void stopCaptureAudio() {
        ReportUtil.appTask(STOP_AUDIO_CAPTURE, "", "");
        audioStreamConfig = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (audioRecord != null) {
                audioRecord.stopRecord();
                audioRecord = null;
                RCRTCAudioMixer.getInstance().stopWrite();
            }
        }
    }

    @Override
    public void setCaptureAudioVolume(int volume) {
        // Maps 0–100 to a 0.0–1.0 gain and clamps it: 50 gives 0.5, 150 gives 1.0, -5 gives 0.0.
        audioVolume = (float)Math.max(0, Math.min(1, volume / 100.0));
    }

    @Override
    public void stopCaptureScreen() {
        ReportUtil.appOperate(STOP_SCREEN_CAPTURE, "streamId", getStreamId());
        // Cleared before dispose so that a later startCaptureScreen is accepted.
        isCapturing = false;
        dispose();
    }

    @Override
    public void resetStream() {
        dispose();
    }

    /**
     * Releases the display before stopping the projection it was created from, then stops the
     * service, audio capture and texture listening.
     */
    private void dispose() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        track = null;
        // The screen-share service is stopped only on Android 8.0 (O) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent stopIntent = new Intent(context, RCRTCScreenShareService.class);
            context.stopService(stopIntent);
        }
        stopCaptureAudio();
        ((RTCEngineImpl)RCRTCEngine.getInstance()).getHandler().post(new Runnable() {
            @Override
            public void run() {
                RCRTCSurfaceTextureHelper surfaceTextureHelper = getTextureHelper();
                if (null != surfaceTextureHelper) surfaceTextureHelper.stopListening();
            }
        });
    }

    /**
     * Stores a projection without building a display or starting the sink.
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context.
     */
    private void startScreenCapture() {
        Intent intent =
            new Intent(context, RCRTCScreenShareActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Converts the default display's Surface rotation constant to degrees, with any other value
     * treated as 0.
     */
    private int getDeviceOrientation() {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    public void setScreenCaptureResult(
        boolean isAccept, MediaProjection mediaProjection) {
        ReportUtil.libStatus(START_SCREEN_CAPTURE, "permission", isAccept);
        // A denial resets isCapturing so capture can be requested again.
        if (!isAccept) {
            if (null != startScreenShareCallback) {
                startScreenShareCallback.onFailed(RTCErrorCode.SCREEN_SHARE_NO_PERMISSION_ERROR);
                ReportUtil.appError(START_SCREEN_CAPTURE, "streamId", streamId);
            }
            isCapturing = false;
            return;
        }
        this.mediaProjection = mediaProjection;
        ((RTCEngineImpl)RCRTCEngine.getInstance()).getHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.d(SCREEN_TAG, "run: startListening");
                getTextureHelper().startListening(screenFrameSink);
                captureScreen();
                ReportUtil.appRes(START_SCREEN_CAPTURE, "streamId", streamId);
                if (null != startScreenShareCallback) {
                    startScreenShareCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Enables mixer writing with playback off before the recorder starts; success is reported
     * right after startRecord is called.
     */
    private void startRecordAudioInternal(IRCRTCResultCallback callback) {
        ReportUtil.libTask(START_AUDIO_CAPTURE, "desc", "start audio capture");
        RCRTCAudioMixer.getInstance().startWrite();
        RCRTCAudioMixer.getInstance().setPlayback(false);
        initAudioRecord();
        callback.onSuccess();
    }

    private void initAudioRecord() {
        ReportUtil.libTask(START_AUDIO_CAPTURE, "desc", "init audio record");
        audioRecord =
            new ScreenShareAudioRecord(context, (RCScreenShareAudioConfigImpl)this.audioStreamConfig, rtcConfig, mediaProjection, new OnAudioBufferAvailableListener() {
                @Override
                public void onAudioBuffer(ByteBuffer audioBuffer, int length, int sampleRate, int channels, int format) {
                    ((Buffer) audioBuffer).rewind();
                    // Treats the buffer as 16-bit samples in native byte order and scales each one
                    // in place using absolute get and put calls.
                    ShortBuffer shortBuffer = audioBuffer.order(ByteOrder.nativeOrder()).asShortBuffer();
                    for (int i = 0; i < shortBuffer.capacity(); ++i) {
                        short origin = shortBuffer.get(i);
                        int change = (int)(origin * audioVolume);
                        // Clamped to the 16-bit range before the cast; for example -32768 at gain
                        // 0.5 becomes -16384.
                        change = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, change));
                        shortBuffer.put(i, (short)change);
                    }
                    // The whole buffer capacity is copied, not just the length argument.
                    if (audioData == null || audioData.length != audioBuffer.capacity()) {
                        audioData = new byte[audioBuffer.capacity()];
                    }
                    ((Buffer) audioBuffer).rewind();
                    audioBuffer.get(audioData);
                    // Passes the scaled PCM with its sample rate, channel count and format to the
                    // mixer in MIX mode.
                    RCRTCAudioMixer.getInstance().write(audioData, sampleRate,channels, format, 100,
                                                     RCRTCAudioMixer.Mode.MIX);
                }
            });
        audioRecord.startRecord();
    }

    private void captureScreen() {
        // Records the orientation that the sink later compares against.
        lastOrientation = getDeviceOrientation();
        if ((lastOrientation % 180) == 0) {
            mVirtualDisplay = createVirtualDisplay(getWidth(), getHeight());
        } else {
            mVirtualDisplay = createVirtualDisplay(getHeight(), getWidth());
        }
    }

    /**
     * Resizes the helper's texture before the display is created so that its buffer matches the
     * display size; mediaProjection must already be set.
     */
    private VirtualDisplay createVirtualDisplay(int width, int height) {
        getTextureHelper().setTextureSize(width, height);
        return mediaProjection.createVirtualDisplay(SCREEN_TAG, width, height,
                VIRTUAL_DISPLAY_DPI, DISPLAY_FLAGS, new Surface(getTextureHelper().getSurfaceTexture()),
                null, null);
    }

    @Override
    public boolean setWatermark(Bitmap logoIcon, RCRTCRect position) {
        return super.setWatermark(logoIcon, position);
    }
}
