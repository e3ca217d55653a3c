/*
 * A local video output stream that takes frames pushed by an app-side source (NV21 byte arrays,
 * OES textures or ready VideoFrames), optionally runs them through a frame listener and then a
 * stream event listener, and hands the result to the capturer observer of the bound track's video
 * source. setTrack caches that VideoSource and its observer, registers this object as its
 * pre-encode sink and applies any watermark stored earlier. Whenever the view or the track
 * changes, the old view is removed as a sink and the current view is added as a sink on the UI
 * thread. The instance lock guards the write paths, view binding and the teardown of GL helpers,
 * and a separate lock guards the event listener during render callbacks. release undoes all of
 * this and deletes the temporary watermark file.
 */
package cn.rongcloud.rtc.center.stream;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoSource;
import cn.rongcloud.rtc.api.callback.RCRTCVideoOutputStreamEventListener;
import cn.rongcloud.rtc.api.stream.RCI420DataImpl;
import cn.rongcloud.rtc.api.stream.RCRTCSurfaceTextureHelper;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRect;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.config.RCVideoConfigImpl;
import cn.rongcloud.rtc.core.CapturerObserver;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.core.NV21Buffer;
import cn.rongcloud.rtc.core.OesToRgbFilter;
import cn.rongcloud.rtc.core.PreVideoEncodeSink;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.TextureBufferImpl;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.VideoProcessor;
import cn.rongcloud.rtc.core.VideoSink;
import cn.rongcloud.rtc.core.VideoSource;
import cn.rongcloud.rtc.core.VideoSourceObserver;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.BitmapUtil;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.webrtc.ILocalVideoStreamResource;

import io.rong.common.RLog;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class RCVideoOutStreamImpl extends RCOutputStreamImpl implements RCRTCVideoOutputStream,
        IRCRTCVideoSource.IRCVideoConsumer, ILocalVideoStreamResource, CapturerObserver, PreVideoEncodeSink {
    private static final String TAG = "RCVideoOutStreamImpl";

    /**
     * Capturer observer of the current track's video source; null until setTrack sees a VideoTrack
     * and reset by release, and every write path returns early while it is null.
     */
    protected VideoSourceObserver mVideoObserver;

    /**
     * Stays NORMAL here since nothing in this class assigns it.
     */
    protected RCRTCStreamType mStreamType = RCRTCStreamType.NORMAL;

    protected RCRTCBaseView mVideoView;

    /**
     * App-side frame producer; it receives onInit when set, then onStart, onStop and onDispose
     * from start, stop and release.
     */
    private IRCRTCVideoSource source;

    /**
     * Created lazily by getTextureHelper; the texture paths use its handler and YUV converter to
     * wrap GL textures as frame buffers.
     */
    private RCRTCSurfaceTextureHelper textureHelper;

    /**
     * Starts from the builder defaults and is replaced only by a non-null config from
     * setVideoConfig.
     */
    protected RCRTCVideoStreamConfig videoStreamConfig = RCRTCVideoStreamConfig.Builder.create().build();

    /**
     * Created on the first texture frame that needs an RGB copy and destroyed in release under the
     * instance lock.
     */
    protected OesToRgbFilter rgbFilter;

    /**
     * Written without a lock; the texture and NV21 write paths read it under the instance lock.
     */
    private IRCRTCVideoOutputFrameListener frameListener;

    private VideoSource mVideoSource;

    private RCRTCVideoOutputStreamEventListener eventListener;
    /**
     * Guards eventListener so the render callback cannot see it change halfway through a call.
     */
    private Object listenerLock = new Object();
    /**
     * Watermark state: the path of the PNG logo file, the rect in 0..1 frame coordinates and the
     * logo's pixel size; setWatermark fills it and setTrack reapplies it to a newly bound source.
     */
    private String mWaterPath;
    private RCRTCRect mWaterRect;
    private int mWaterWidth;
    private int mWaterHeight;

    /**
     * The stream id passed to the parent comes from makeStreamId with the user id and tag.
     */
    public RCVideoOutStreamImpl(String tag, String userId) {
        super(tag, RCRTCMediaType.VIDEO, makeStreamId(userId, tag));
        setUserId(userId);
    }

    /**
     * Hands this stream to the source as its consumer, so the source can push frames through
     * writeYuvData, writeTexture or writeFrame.
     */
    @Override
    public synchronized void setSource(IRCRTCVideoSource source) {
        this.source = source;
        if (this.source != null) {
            this.source.onInit(this);
        }
    }

    /**
     * The old view is removed from the track and released on the UI thread before the new one is
     * bound, so a view is never left attached to the track after it has been replaced.
     */
    @Override
    public synchronized void setVideoView(RCRTCBaseView videoView) {
        ReportUtil.libStatus(ReportUtil.TAG.SETVIDEOVIEW, "streamId|view",
                streamId, RongRTCUtils.getObjectHashCode(videoView));

        onUnbindingSink(true);
        this.mVideoView = videoView;
        onBindingSink();
    }

    @Override
    public synchronized <V extends RCRTCBaseView> V getVideoView() {
        // Unchecked cast: the caller's type parameter must match the view that was set, or the
        // caller gets a ClassCastException.
        return (V) mVideoView;
    }

    /**
     * Besides storing the listener, this installs a VideoProcessor on the current video source. If
     * no track has been set yet, no processor is installed, but the write paths still call
     * onCaptureFrame on the listener.
     */
    @Override
    public void setStreamEventListener(RCRTCVideoOutputStreamEventListener listener) {
        synchronized (listenerLock) {
            eventListener = listener;
        }
        if (mVideoSource != null) {
            mVideoSource.setPreVideoEncodeSink(this);
            mVideoSource.setVideoProcessor(new VideoProcessor() {
                VideoSink mySink;

                @Override
                public void setSink(VideoSink videoSink) {
                    mySink = videoSink;
                }

                @Override
                public void onCapturerStarted(boolean b) {

                }

                @Override
                public void onFrameCaptured(VideoFrame frame) {
                    // Only I420 buffers raise onRenderFrame; texture and NV21 frames skip it and
                    // go straight to the sink.
                    if (frame.getBuffer() instanceof VideoFrame.I420Buffer) {
                        VideoFrame.I420Buffer i420Buffer = (VideoFrame.I420Buffer) frame.getBuffer();
                        RCI420DataImpl i420Data = new RCI420DataImpl(i420Buffer);
                        RCRTCVideoFrame renderFrame = new RCRTCVideoFrame(i420Buffer.getWidth(),
                                i420Buffer.getHeight(), frame.getRotation(), frame.getTimestampNs(), i420Data,
                                RCRTCVideoFrame.BufferType.I420);
                        synchronized (listenerLock) {
                            if (eventListener != null) {
                                eventListener.onRenderFrame(RCVideoOutStreamImpl.this, renderFrame);
                            }
                        }

                    }
                    // The frame is forwarded whether or not a listener exists, so installing the
                    // processor never stops the pipeline.
                    if (mySink != null) {
                        mySink.onFrame(frame);
                    }
                }

                @Override
                public void onCapturerStopped() {

                }
            });
        }
    }

    @Override
    public RCRTCVideoOutputStreamEventListener getStreamEventListener() {
        return eventListener;
    }

    /**
     * Checks x, y and width against 0..1; height is not checked. For example x 0.8, y 0.1, width
     * 0.2 passes, while x 1.2 or a null rect fails.
     */
    private boolean validateWatermarkParams(RCRTCRect waterRect) {
        return waterRect != null && (waterRect.x >= 0.0f && waterRect.x <= 1.0f)
                && (waterRect.y >= 0.0f && waterRect.y <= 1.0f)
                && (waterRect.width >= 0.0f && waterRect.width <= 1.0f);
    }

    /**
     * The view is unbound before the parent stores the new track, because onUnbindingSink reads
     * the track field and must remove the view from the old track. The view itself is kept, since
     * it is rebound at the end.
     */
    @Override
    public void setTrack(MediaStreamTrack track) {
        onUnbindingSink(false);
        super.setTrack(track);

        if (track != null && track instanceof VideoTrack) {
            mVideoSource = ((VideoTrack) track).getVideoSource();
            //Set watermak env
            if (validateWatermarkParams(mWaterRect)) {
                mVideoSource.initWatermarkEnv(mWaterPath, mWaterRect, mWaterWidth, mWaterHeight);
            }
            mVideoObserver = mVideoSource.getCapturerObserver();
            // Listen video encode
            mVideoSource.setPreVideoEncodeSink(this);
        }

        onBindingSink();
    }

    /**
     * Acts only when a VideoTrack and a view are both present. The sink is removed at once, and
     * the view is released later on the UI thread only when the caller asks for it.
     */
    private synchronized void onUnbindingSink(boolean isNeedUnInitRenderer) {
        RCRTCBaseView videoView = mVideoView;
        MediaStreamTrack mediaStreamTrack = track;
        if (mediaStreamTrack != null && mediaStreamTrack instanceof VideoTrack && videoView != null) {
            ReportUtil.libTask(ReportUtil.TAG.UNBINDINGSINK,
                    "streamId|trackId|videoView", streamId,
                    getTrackId(), RongRTCUtils.getObjectHashCode(videoView));

            // remove sink
            onRemoveSink(videoView);
            if (isNeedUnInitRenderer) {
                // release view
                RTCEngineImpl.getInstance().postUIThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (videoView != null) {
                                    videoView.release();
                                }
                            }
                        });
            }
        }
    }

    /**
     * IllegalArgumentException and IllegalStateException from removeSink are caught and printed,
     * so unbinding never passes them on to the caller.
     */
    private void onRemoveSink(VideoSink sink) {
        MediaStreamTrack mediaStreamTrack = track;
        if (mediaStreamTrack != null && sink != null) {
            try {
                ((VideoTrack) mediaStreamTrack).removeSink(sink);
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
            }
        } else {
            FinLog.e(TAG, "onRemoveSink: VideoTrack or VideoSink is Null");
        }
    }

    /**
     * The UI-thread task re-reads track and mVideoView when it runs instead of using the copies
     * checked here, so it binds whatever pair is current at that moment, or reports an error if
     * either has since become null.
     */
    private synchronized void onBindingSink() {
        RCRTCBaseView videoView = mVideoView;
        MediaStreamTrack mediaStreamTrack = track;
        if (mediaStreamTrack != null && mediaStreamTrack instanceof VideoTrack && videoView != null) {
            ReportUtil.libTask(ReportUtil.TAG.SETLOCALRENDERVIEW,
                    "trackId|viewIdentity", mediaStreamTrack.id(),
                    videoView.hashCode());

            RTCEngineImpl.getInstance().postUIThread(new Runnable() {
                @Override
                public void run() {
                    MediaStreamTrack innerTrack = track;
                    RCRTCBaseView baseView = mVideoView;
                    if (innerTrack != null && baseView != null) {
                        // The view is initialised with the engine's shared EGL context before it
                        // is added as a sink, so it can draw the first frame it receives.
                        baseView.init(RTCEngineImpl.getInstance().getEglBaseContext(), RCVideoOutStreamImpl.this);

                        try {
                            ((VideoTrack)innerTrack).addSink(baseView);
                            ReportUtil.libRes(ReportUtil.TAG.SETLOCALRENDERVIEW,
                                    "trackId|viewIdentity", innerTrack.id(),
                                    baseView.hashCode());
                        } catch (Exception exception) {
                            ReportUtil.libError(ReportUtil.TAG.SETLOCALRENDERVIEW,
                                    "code|desc", RTCErrorCode.UnknownError.getValue(), exception.getMessage());
                            exception.printStackTrace();
                        }
                    } else {
                        ReportUtil.appError(ReportUtil.TAG.SETLOCALRENDERVIEW,
                                "code|desc", RTCErrorCode.UnknownError.getValue(), "RCRTCVideoView or MediaStreamTrack is Null");
                    }
                }
            });
        }
    }

    /**
     * Creates the helper on the first call with a dedicated thread and the engine's shared EGL
     * context, then returns the same instance until release disposes it.
     */
    @Override
    public RCRTCSurfaceTextureHelper getTextureHelper() {
        if (textureHelper == null) {
            textureHelper = RCRTCSurfaceTextureHelper.create("TextureHelperThread",
                    RTCEngineImpl.getInstance().getEglBaseContext());
        }
        return textureHelper;
    }

    /**
     * Ready-made frames skip both listeners and go to the observer unchanged.
     */
    @Override
    public synchronized void writeFrame(VideoFrame frame) {
        if (mVideoObserver == null) {
            return;
        }

        onFrameCaptured(frame);
    }

    /**
     * Frames are dropped while the stream has no URI, is muted or has no observer. The frame time
     * comes from the elapsed-realtime clock, not from the timestamp argument: 12,345 ms becomes
     * 12,345,000,000 ns.
     */
    @Override
    public void writeTexture(int width, int height, int oesTextureId,
                             float[] transformMatrix, int rotation, long timestamp) {
        synchronized (RCVideoOutStreamImpl.this) {
            if (getUri() == null || isMute()) {
                return;
            }
            if (mVideoObserver == null) {
                FinLog.e(TAG, "videoObserver is null");
                return;
            }

            /**
             * 没有listener时，直接准备buffer进行投递
             */
            long captureTimeNs =
                    TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
            VideoFrame frame = null;

            // With no listeners, the OES texture is wrapped directly and no RGB conversion
            // happens.
            if (frameListener == null && getStreamEventListener() == null) {
                final int rgbTextureId = oesTextureId;
                VideoFrame.Buffer buffer = new TextureBufferImpl(width, height, VideoFrame.TextureBuffer.Type.OES, rgbTextureId,
                        RendererCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix),
                        textureHelper.getHandler(), textureHelper.getYuvConverter(), null);
                frame = new VideoFrame(buffer, rotation, captureTimeNs);
            } else {
                // Listeners receive an RGB texture drawn by the filter from the OES input, never
                // the OES texture itself.
                int rgbTextureId = oes2rgbTexture(width, height, oesTextureId, transformMatrix);
                if (frameListener != null) {
                    frame = doProcessListener(width, height, rgbTextureId, transformMatrix, rotation, captureTimeNs);
                }
                if (getStreamEventListener() != null) {
                    if (frame != null) {
                        // When both listeners are set, they are chained. The event listener
                        // receives the frame listener's output texture, size, rotation and matrix,
                        // with the matrix converted back to a float array.
                        float[] snapTransformMatrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(((VideoFrame.TextureBuffer) frame.getBuffer()).getTransformMatrix());
                        frame = doCaptureListener(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(),
                                ((VideoFrame.TextureBuffer) frame.getBuffer()).getTextureId(), snapTransformMatrix,
                                frame.getRotation(), frame.getTimestampNs());
                    } else {
                        frame = doCaptureListener(width, height, rgbTextureId, transformMatrix, rotation,  captureTimeNs);
                    }
                }
            }
            // 将视图数据，投递出去
            onFrameCaptured(frame);
        }
    }

    /**
     * Wraps the RGB texture as an RGB RCRTCVideoFrame, lets the frame listener replace it, and
     * rebuilds a texture buffer from the returned id, size, matrix and rotation while keeping the
     * original capture time.
     */
    private VideoFrame doProcessListener(int width, int height, final int rgbTextureId,
                                         float[] transformMatrix, int rotation, long captureTimeNs) {
        RCRTCVideoFrame trs = frameListener.processVideoFrame(
                new RCRTCVideoFrame(width, height, rotation,
                        captureTimeNs, rgbTextureId, RCRTCVideoFrame.Type.RGB, transformMatrix));

        int textureId = trs.getTextureId();
        VideoFrame.Buffer buffer = new TextureBufferImpl(trs.getWidth(), trs.getHeight(), VideoFrame.TextureBuffer.Type.RGB, textureId,
                RendererCommon.convertMatrixToAndroidGraphicsMatrix(trs.getTransformMatrix()),
                textureHelper.getHandler(), textureHelper.getYuvConverter(), null);

        return new VideoFrame(buffer, trs.getRotation(), captureTimeNs);
    }

    /**
     * Same round trip as doProcessListener, but through the event listener's onCaptureFrame, which
     * also receives this stream.
     */
    private VideoFrame doCaptureListener(int width, int height, final int rgbTextureId,
                                         float[] transformMatrix, int rotation, long captureTimeNs) {
        RCRTCVideoFrame fs = getStreamEventListener().onCaptureFrame(RCVideoOutStreamImpl.this,
                new RCRTCVideoFrame(width, height, rotation,
                        captureTimeNs, rgbTextureId, RCRTCVideoFrame.Type.RGB, transformMatrix));

        int textureId = fs.getTextureId();
        VideoFrame.Buffer buffer = new TextureBufferImpl(fs.getWidth(), fs.getHeight(), VideoFrame.TextureBuffer.Type.RGB, textureId,
                RendererCommon.convertMatrixToAndroidGraphicsMatrix(fs.getTransformMatrix()),
                textureHelper.getHandler(), textureHelper.getYuvConverter(), null);

        return new VideoFrame(buffer, fs.getRotation(), captureTimeNs);
    }

    /**
     * NV21 counterpart of writeTexture. Each listener's returned frame supplies new data, size and
     * rotation, and the frame listener's output becomes the event listener's input.
     */
    @Override
    public synchronized void writeYuvData(byte[] data, int width, int height, int rotation) {
        if (mVideoObserver == null) {
            return;
        }

        /**
         * 没有listener时，直接准备buffer进行投递
         */
        long captureTimeNs =
                TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());

        NV21Buffer buffer = null;
        if (frameListener == null && getStreamEventListener() == null) {
            // 如果没有可用的filter，直接返回NV21类型的buffer
            buffer = new NV21Buffer(data, width, height, null);
        } else {
            if (frameListener != null) {
                RCRTCVideoFrame frame = frameListener
                        .processVideoFrame(new RCRTCVideoFrame(width, height, rotation, captureTimeNs, data));
                buffer = new NV21Buffer(frame.getData(), frame.getWidth(), frame.getHeight(), null);
                rotation = frame.getRotation();
            }
            if (getStreamEventListener() != null) {
                // buffer is non-null once the frame listener has run, so this branch is taken only
                // when there is no frame listener; it then feeds the original bytes and rotation
                // to the event listener.
                if (frameListener == null || buffer == null) {
                    RCRTCVideoFrame frame = getStreamEventListener().onCaptureFrame(RCVideoOutStreamImpl.this,
                            new RCRTCVideoFrame(width, height, rotation, captureTimeNs, data));
                    buffer = new NV21Buffer(frame.getData(), frame.getWidth(), frame.getHeight(), null);
                    rotation = frame.getRotation();
                } else {
                    RCRTCVideoFrame frame = getStreamEventListener().onCaptureFrame(RCVideoOutStreamImpl.this,
                            new RCRTCVideoFrame(buffer.getWidth(), buffer.getHeight(), rotation, captureTimeNs, buffer.getData()));
                    buffer = new NV21Buffer(frame.getData(), frame.getWidth(), frame.getHeight(), null);
                    rotation = frame.getRotation();
                }
            }
        }
        // 将视图数据，投递出去
        onFrameCaptured(new VideoFrame(buffer, rotation, captureTimeNs));
    }

    /**
     * The config is cast to RCVideoConfigImpl just to format the log line. A null config is logged
     * and otherwise ignored.
     */
    @Override
    public void setVideoConfig(RCRTCVideoStreamConfig rcrtcVideoStreamConfig) {
        ReportUtil.appStatus(ReportUtil.TAG.SETVIDEOCONFIG,
                "streamTag|config", getTag(),
                rcrtcVideoStreamConfig == null ? "null" :((RCVideoConfigImpl)rcrtcVideoStreamConfig).formatLogString());

        if (rcrtcVideoStreamConfig == null) {
            return;
        }

        videoStreamConfig = rcrtcVideoStreamConfig;
        adaptVideoSize();
    }

    /**
     * The filter is created and initialised once, resized on every call to the incoming frame
     * size, and returns the id of the RGB texture it drew.
     */
    protected int oes2rgbTexture(int width, int height, int oesTextureId, float[] transformMatrix) {
        if (rgbFilter == null) {
            rgbFilter = new OesToRgbFilter();
            rgbFilter.init();
        }
        rgbFilter.onSizeChanged(width, height);
        int rgbTextureId = rgbFilter.drawTexture(oesTextureId, transformMatrix);

        return rgbTextureId;
    }

    /**
     * With no track, the new config is only stored. Otherwise the video source is asked to adapt
     * its output to the configured resolution and frame rate.
     */
    private void adaptVideoSize() {
        VideoTrack videoTrack = (VideoTrack) track;
        if (videoTrack == null) {
            return;
        }
        videoTrack.getVideoSource().adaptOutputFormat(
                videoStreamConfig.getVideoResolution().getHeight(),
                videoStreamConfig.getVideoResolution().getWidth(),
                videoStreamConfig.getVideoFps().getFps());
    }

    @Override
    public RCRTCVideoStreamConfig getVideoConfig() {
        return videoStreamConfig;
    }

    @Override
    public int getWidth() {
        return videoStreamConfig.getVideoResolution().getWidth();
    }

    @Override
    public int getHeight() {
        return videoStreamConfig.getVideoResolution().getHeight();
    }

    /**
     * The fps multiplier scales the configured rate and the result is truncated to int. For
     * example, a multiplier of 1.5 gives 1500 from a rate of 1000, and 499 from a rate of 333
     * (499.5).
     */
    @Override
    public int getMaxBitrate() {
        return (int) (getVideoFps().getMultiplier()
                            * videoStreamConfig.getMaxRate());
    }

    @Override
    public int getMinBitrate() {
        return (int) (getVideoFps().getMultiplier()
                            * videoStreamConfig.getMinRate());
    }

    @Override
    public RCRTCParamsType.RCRTCVideoFps getVideoFps() {
        return videoStreamConfig.getVideoFps();
    }

    @Override
    public RCRTCStreamType getStreamType() {
        return mStreamType;
    }

    @Override
    public synchronized void start() {
        if (source != null) {
            source.onStart();
        }
    }

    @Override
    public synchronized void stop() {
        super.stop();

        if (source != null) {
            source.onStop();
        }
    }

    @Override
    public void setVideoFrameListener(IRCRTCVideoOutputFrameListener listener) {
        frameListener = listener;
    }

    /**
     * Outcomes: an invalid rect with a logo returns false and changes nothing. An invalid rect
     * without a logo, or a valid rect without a logo or context, clears the path and size,
     * returning false and true respectively. A valid rect with a logo writes the PNG and returns
     * whether the write succeeded.
     */
    @Override
    public boolean setWatermark(Bitmap logoIcon, RCRTCRect waterRect) {
        String waterDesc = "";
        boolean ok = validateWatermarkParams(waterRect);
        boolean result = ok;
        if (!ok) {
            if (logoIcon != null) {
                RLog.d(TAG, "- setWatermark: ret:false, logoIcon != null");
                return false;
            } else {
                mWaterPath = "";
                mWaterWidth = 0;
                mWaterHeight = 0;
            }
        } else {
            if (logoIcon != null && RTCEngineImpl.getInstance().getContext() != null) {
                // The logo is written as a PNG named after the stream tag in the external cache
                // directory so the video source can load it by path.
                // With external storage unavailable there is no directory: that counts as a failed write.
                File savePath = RTCEngineImpl.getInstance().getContext().getExternalCacheDir();
                if (savePath != null && !savePath.exists()) {
                    savePath.mkdirs();
                }
                // For a tag "camera", this yields "<external cache dir>/camera_rc_wm_logo.png", so
                // each stream tag has its own file, which is overwritten on later calls.
                String filePath = savePath == null ? null : String.format("%s/%s_rc_wm_logo.png", savePath.getAbsolutePath(), getTag());

                result = filePath != null && BitmapUtil.writeBitmapToFile(logoIcon, Bitmap.CompressFormat.PNG, 100, new File(filePath));
                if (result) {
                    mWaterPath = filePath;
                    RLog.d(TAG, "- setWatermark(): logoIcon.width:" + logoIcon.getWidth()
                            + ", logoIcon.height:" + logoIcon.getHeight());
                }
                // The rect and logo size are stored even when the write fails; the path then keeps
                // its earlier value.
                mWaterRect = waterRect;
                mWaterWidth = logoIcon.getWidth();
                mWaterHeight = logoIcon.getHeight();
            } else {
                mWaterPath = "";
                mWaterWidth = 0;
                mWaterHeight = 0;
            }
        }
        //Set watermark env
        if (mVideoSource != null) {
            mVideoSource.initWatermarkEnv(mWaterPath, waterRect, mWaterWidth, mWaterHeight);
        }

        waterDesc = String.format("waterPath:%s, waterWidth:%d, waterHeight:%d",
                mWaterPath, mWaterWidth, mWaterHeight);
        Log.d(TAG, String.format("- setWatermark: ret:%b, desc:%s", result, waterDesc));
        ReportUtil.appStatus(ReportUtil.TAG.SETWATERMARK,
                "status|result|desc", "- setWatermark", result, waterDesc);

        return result;
    }

    /**
     * Order matters. The view is unbound from the track without a UI-thread release, because it is
     * released directly below on the calling thread. mVideoObserver is cleared early so concurrent
     * writes return before GL helpers are disposed.
     */
    @Override
    public void release() {
        onUnbindingSink(false);

        super.release();

        mVideoObserver = null;

        // As with the filter below, the helper is dropped under the lock that a texture write holds.
        synchronized (RCVideoOutStreamImpl.this) {
            if (textureHelper != null) {
                textureHelper.dispose();
            }
            textureHelper = null;
        }

        RCRTCBaseView baseView = mVideoView;
        if (baseView != null) {
            baseView.release();
        }
        mVideoView = null;

        // The source reference is read into a local before notification and cleared only after the
        // filter is destroyed.
        IRCRTCVideoSource videoSource = source;
        if (videoSource != null) {
            videoSource.onDispose();
        }

        synchronized (RCVideoOutStreamImpl.this) {
            OesToRgbFilter filter = rgbFilter;
            rgbFilter = null;
            if (filter != null) {
                filter.destroy();
            }
        }
        source = null;

        // Undoes what setTrack set up on the video source: the watermark environment and this
        // pre-encode sink registration.
        if (mVideoSource != null) {
            mVideoSource.destroyWatermarkEnv();
            mVideoSource.removePreVideoEncodeSink(this);
        }

        // Deletes the logo file written by setWatermark; an empty path means no file was recorded.
        if (!TextUtils.isEmpty(mWaterPath)) {
            File file = new File(mWaterPath);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Lets callers tear down the watermark on the current video source without releasing the
     * stream.
     */
    public void destroyWatermarkEnv() {
        if (mVideoSource != null) {
            mVideoSource.destroyWatermarkEnv();
        }
    }

    /**
     * The CapturerObserver methods forward to the video source's observer while one is bound and
     * are dropped otherwise. Every write path ends in onFrameCaptured.
     */
    @Override
    public void onCapturerStarted(boolean b) {
        if (mVideoObserver != null) {
            mVideoObserver.onCapturerStarted(b);
        }
    }

    @Override
    public void onCapturerStopped() {
        if (mVideoObserver != null) {
            mVideoObserver.onCapturerStopped();
        }
    }

    @Override
    public void onFrameCaptured(VideoFrame videoFrame) {
        if (mVideoObserver != null) {
            mVideoObserver.onFrameCaptured(videoFrame);
        }
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public boolean isPreserved() {
        return false;
    }

    @Override
    public void onPreEncodeFrame(VideoFrame videoFrame) {
    }
}
