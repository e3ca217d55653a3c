/*
 * Draws incoming video frames through a wrapped EglRenderer that receives this object as its GL
 * drawer, and reports the first frame, size changes and rotation changes. init must run first with
 * a non-null stream: it resets the tracked size and rotation, routes EGL creation failures to the
 * engine, and starts the EglRenderer. Each onFrame call first compares the frame with the stored
 * rotation and rotated size and posts any events to the engine's callback thread. When the stream
 * has an event listener, the frame is passed to that listener before drawing; otherwise it goes
 * straight to the EglRenderer. release stops the renderer, frees the OES conversion filter and
 * re-arms the first-frame report.
 */
package cn.rongcloud.rtc.api.stream.view;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.Surface;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.callback.RCRTCVideoStreamEventListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.stream.RCTinyVideoOutStream;
import cn.rongcloud.rtc.center.stream.RCVideoInputStreamImpl;
import cn.rongcloud.rtc.core.CreateEglCallback;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.EglRenderer;
import cn.rongcloud.rtc.core.JavaI420Buffer;
import cn.rongcloud.rtc.core.OesToRgbFilter;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.TextureBufferImpl;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.StatisticsUtils;

import java.util.concurrent.TimeUnit;

/**
 * RTC视频图像渲染实现类
 * @hide
 */
public abstract class RCRTCBaseRenderer implements RCRTCBaseView, RCRTCDrawer, RendererCommon.GlDrawer {
    private static final String TAG = "RCRTCBaseRenderer";

    /**
     * Does the actual EGL drawing; most public methods below only log and forward to it.
     */
    protected final EglRenderer eglRenderer;

    private RCRTCVideoStream videoStream;

    // 渲染事件回调
    protected RCRTCRendererEventsListener rendererEvents;

    /**
     * Last rotated size and rotation seen, compared against each new frame; init resets them to 0
     * and -1 so that the first frame after init normally differs and fires both size and rotation
     * events.
     */
    private int rotatedFrameWidth;
    private int rotatedFrameHeight;
    private int frameRotation = -1;
    /**
     * Set by the first onFrame and cleared only in release, not in init, so the first-frame report
     * fires once per release cycle.
     */
    private boolean isFirstFrameRendered;

    /**
     * Created lazily the first time an OES texture frame reaches a stream listener, and destroyed
     * in release.
     */
    private OesToRgbFilter oesToRgbFilter;

    /**
     * <p/>
     * 创建 RCRTCBaseView 实例
     *
     * @param resourceName OpenGl 对象的名称
     */
    public RCRTCBaseRenderer(String resourceName) {
        eglRenderer = new EglRenderer(resourceName);
    }

    @Override
    public final void init(final EglBase.Context sharedContext, RCRTCVideoStream videoStream) {
        FinLog.d(TAG, "[init] ==> context:" + sharedContext
                + ",videoStream:" + videoStream);
        // Thrown before anything is stored, so a rejected call leaves the previous stream and
        // tracked state untouched.
        if (videoStream == null) {
            throw new NullPointerException("RCRTCVideoStream is Null");
        }
        this.videoStream = videoStream;

        rotatedFrameWidth = 0;
        rotatedFrameHeight = 0;
        frameRotation = -1;
        // Failures that EglRenderer reports later through this callback and exceptions thrown
        // directly below both end up in onCreateEglFailed.
        eglRenderer.setCreateEglCallback(new CreateEglCallback() {
            @Override
            public void onFailed(Exception e) {
                onCreateEglFailed(e);
            }
        });
        try {
            // The subclass drawer is initialised with the shared context before the EglRenderer
            // starts; an exception from either is caught and reported instead of propagating to
            // the caller.
            init(sharedContext);
            eglRenderer.init(sharedContext, EglBase.CONFIG_PLAIN, this);
        } catch (Exception e) {
            e.printStackTrace();
            onCreateEglFailed(e);
        }
    }

    @Override
    public void setRendererEventsListener(RCRTCRendererEventsListener listener) {
        FinLog.d(TAG, "[setRendererEventsListener] ==> StreamId:" + getStreamId() + ", listener:" + listener);
        rendererEvents = listener;
    }

    @Override
    public void setMirror(boolean mirror) {
        FinLog.d(TAG, "[setMirror] ==> StreamId:" + getStreamId() + ", mirror:" + mirror);
        eglRenderer.setMirror(mirror);
    }


    @Override
    public void setScalingType(RendererCommon.ScalingType mode) {
        FinLog.d(TAG, "[setScalingType] ==> StreamId:" + getStreamId() + ", mode:" + mode);
    }

    /**
     * 第一帧画面时回调
     *
     * @param videoWidth  视频宽
     * @param videoHeight 视频高
     */
    protected void onFirstFrameRendered(final int videoWidth, final int videoHeight) {
        FinLog.d(TAG, "[onFirstFrameRendered] ==>  StreamId:" + getStreamId());
        // 底层数据上报
        if (videoStream != null) {
            // The engine gets the first-frame report with and without dimensions; the extra
            // first-frame report is sent only for input streams.
            RTCEngineImpl.getInstance().onFirstFrameRendered(videoStream.getUserId(), videoStream.getTag());
            if(videoStream instanceof RCRTCInputStream) {
                RTCEngineImpl.getInstance().onReportFirstFrame(((RCRTCInputStream) videoStream),RCRTCMediaType.VIDEO);
            }
            RTCEngineImpl.getInstance().onFirstFrameRendered(videoStream.getUserId(), videoStream.getTag(), videoWidth, videoHeight);
        }

        postCallBackThread(new Runnable() {
            @Override
            public void run() {
                // The listener field is read when the task runs on the callback thread, so a
                // listener set between posting and running still receives the event.
                RCRTCRendererEventsListener events = rendererEvents;
                if (events != null) {
                    events.onFirstFrame();
                }
            }
        });
        recordFirstRenderedInfo();
    }

    private void recordFirstRenderedInfo() {
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        StatisticsUtils.RenderFirstPacket packet = StatisticsUtils.getInstance().obtain(StatisticsUtils.RenderFirstPacket.class);
        // Nothing is recorded when there is no room, the room is not an RCRoomImpl, or no packet
        // could be obtained.
        if (room == null || !(room instanceof RCRoomImpl) || packet == null) {
            return;
        }
        RCRTCLocalUser user = room.getLocalUser();
        packet.setRoomId(room.getRoomId());
        packet.setClientSessionId(((RCRoomImpl) room).getClientSessionId());
        packet.setServerSessionId(room.getSessionId());
        packet.setTime(System.currentTimeMillis());
        // Resource id is the stream id joined to the media type value, e.g. stream id s1 with
        // value 1 gives s1_1.
        packet.setResid(videoStream.getStreamId() + "_" + videoStream.getMediaType().getValue());
        // Stream type defaults to NORMAL, becomes TINY for a tiny output stream, and is taken from
        // the stream itself for an input stream implementation.
        int type = RCRTCStreamType.NORMAL.getValue();
        if (videoStream instanceof RCTinyVideoOutStream) {
            type = RCRTCStreamType.TINY.getValue();
        } else if (videoStream instanceof RCVideoInputStreamImpl) {
            type = ((RCVideoInputStreamImpl) videoStream).getStreamType().getValue();
        }
        packet.setSmct(type);
        // An empty user id is recorded when the room has no local user.
        packet.setUserId(null != user ? user.getUserId() : "");
        packet.setStp(StatisticsUtils.getStpFromStream(videoStream.getTag()));
        packet.setMtp(videoStream.getMediaType().getValue());
        StatisticsUtils.getInstance().recordStatisticsInfo(packet);
    }

    /**
     * 画面长宽变化回调
     *
     * @param videoWidth  视频宽
     * @param videoHeight 视频高
     */
    protected void onFrameSizeChanged(final int videoWidth, final int videoHeight) {
        FinLog.d(TAG, "[onFrameSizeChanged] ==> streamId:" + getStreamId() +
                ", videoWidth:" + videoWidth + ",videoHeight:" + videoHeight);
        // The change is detected from rotated dimensions, but the unrotated buffer size is
        // reported: a 640x480 buffer with rotation 90 has rotated size 480x640, yet the listener
        // receives 640 and 480.
        postCallBackThread(new Runnable() {
            @Override
            public void run() {
                RCRTCVideoStreamEventListener listener = getSteamEventListener();
                if (listener == null) {
                    return;
                }
                listener.onFrameSizeChanged(videoStream, videoWidth, videoHeight);
            }
        });

    }

    private RCRTCVideoStreamEventListener getSteamEventListener() {
        // A local copy makes the null check and the getter call use the same reference even if the
        // field is reassigned concurrently.
        RCRTCVideoStream videoStream = this.videoStream;
        if (videoStream == null) {
            return null;
        }
        return videoStream.getStreamEventListener();
    }

    /**
     * 画面元素旋转角度变化回调
     *
     * @param frameRotation 旋转角度
     */
    protected void onFrameRotationChanged(final int frameRotation) {
        FinLog.d(TAG, "[onFrameRotationChanged] ==> streamId:" + getStreamId() + ", rotation:" + frameRotation);
        postCallBackThread(new Runnable() {
            @Override
            public void run() {
                RCRTCVideoStreamEventListener listener = getSteamEventListener();
                if (listener == null) {
                    return;
                }
                listener.onFrameRotationChanged(videoStream, frameRotation);
            }
        });
    }


    /**
     * post到回调线程进行回调
     *
     * @param r 回调任务
     */
    protected void postCallBackThread(Runnable r) {
        RTCEngineImpl.getInstance().postCallback(r);
    }

    private void onCreateEglFailed(Exception e) {
        FinLog.d(TAG, "[onCreateEglFailed] ==> streamId:" + getStreamId() + ", e:" + e);
        if (videoStream != null) {
            RTCEngineImpl.getInstance().onCreateEglFailed(videoStream.getUserId(), videoStream.getTag(), e);
        }
    }
    @Override
    public void onFrame(final VideoFrame frame) {
        // Events are reported before drawing; a stream listener diverts the frame through
        // doRenderFrameEvent, which also draws it.
        updateFrameDimensionsAndReportEvents(frame);
        RCRTCVideoStreamEventListener streamEventListener = getSteamEventListener();
        if (streamEventListener != null) {
            doRenderFrameEvent(frame, streamEventListener);
            return;
        }
        eglRenderer.onFrame(frame);
    }

    private void doRenderFrameEvent(VideoFrame frame, RCRTCVideoStreamEventListener streamEventListener) {
        // Current uptime converted to nanoseconds, e.g. 1500 ms becomes 1500000000 ns; it stamps
        // frames rebuilt from the listener's result and the I420 input frame, while the texture
        // input frame keeps the original timestamp.
        long ts = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());

        int textureId;
        if (frame.getBuffer() instanceof TextureBufferImpl) {
            TextureBufferImpl textureBuffer = (TextureBufferImpl) frame.getBuffer();
            // OES textures are drawn into an RGB texture first, so the listener is always handed
            // an RGB texture id; the original matrix is used for that conversion, while the
            // transform matrix goes to the listener.
            if (textureBuffer.getType() == VideoFrame.TextureBuffer.Type.OES) {
                prepareRGBFilter(frame);
                textureId = oesToRgbFilter.drawTexture(textureBuffer.getTextureId(), textureBuffer.getOriginalMatrix());
            } else {
                textureId = textureBuffer.getTextureId();
            }

            RCRTCVideoFrame inputFrame = new RCRTCVideoFrame(textureBuffer.getWidth(),
                    textureBuffer.getHeight(), frame.getRotation(), frame.getTimestampNs(), textureId,
                    RCRTCVideoFrame.Type.RGB, RendererCommon.convertMatrixFromAndroidGraphicsMatrix(textureBuffer.getTransformMatrix()));
            RCRTCVideoFrame retFrame = streamEventListener.onRenderFrame(videoStream, inputFrame);

            // A returned frame is wrapped as a new RGB texture buffer that reuses the original
            // buffer's I420 handler and YUV converter; a null result means the unmodified frame is
            // drawn.
            if (retFrame != null) {
                TextureBufferImpl newTextureBuffer = new TextureBufferImpl(retFrame.getWidth(), retFrame.getHeight(),
                        VideoFrame.TextureBuffer.Type.RGB, retFrame.getTextureId(),
                        retFrame.getTransformMatrix(), textureBuffer.getToI420Handler(), textureBuffer.getYuvConverter(), null);
                frame = new VideoFrame(newTextureBuffer, retFrame.getRotation(), ts);
            }
            eglRenderer.onFrame(frame);
        } else {
            // Other buffers, e.g. NV21 from an app's source, are converted so the listener always gets I420.
            VideoFrame.I420Buffer i420Buffer = frame.getBuffer().toI420();
            RCRTCVideoFrame inputFrame = new RCRTCVideoFrame(i420Buffer.getWidth(), i420Buffer.getHeight(), frame.getRotation(), ts, i420Buffer.getData());

            RCRTCVideoFrame retFrame = streamEventListener.onRenderFrame(videoStream, inputFrame);
            if (retFrame != null) {
                // The listener's I420 data is wrapped at its reported size; this method's
                // reference is dropped right after the frame is handed to eglRenderer.
                JavaI420Buffer newYuvBuffer = JavaI420Buffer.wrap(retFrame.getWidth(), retFrame.getHeight(), retFrame.getData());
                VideoFrame newFrame = new VideoFrame(newYuvBuffer, retFrame.getRotation(), ts);
                eglRenderer.onFrame(newFrame);
                newYuvBuffer.release();
            } else {
                eglRenderer.onFrame(frame);
            }
            // Released on both paths, since toI420 produced this buffer for this method.
            i420Buffer.release();
        }
    }

    private void prepareRGBFilter(VideoFrame frame) {
        // The filter is initialised once on the GL thread that delivers frames, but its size is
        // updated on every frame so that a change in resolution is followed.
        if (oesToRgbFilter == null) {
            oesToRgbFilter = new OesToRgbFilter();
            oesToRgbFilter.init();
        }

        oesToRgbFilter.onSizeChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight());
    }

    /**
     * Forwards the frame-rate cap to eglRenderer; disableFpsReduction removes it again.
     */
    public void setFpsReduction(float fps) {
        FinLog.d(TAG, "[setFpsReduction] ==> fps:" + fps);
        eglRenderer.setFpsReduction(fps);
    }

    public void disableFpsReduction() {
        FinLog.d(TAG, "[disableFpsReduction] ==> ");
        eglRenderer.disableFpsReduction();
    }

    public void pauseVideo() {
        FinLog.d(TAG, "[pauseVideo] ==>  ");
        eglRenderer.pauseVideo();
    }

    public void clearImage() {
        FinLog.d(TAG, "[clearImage] ==>  ");
        eglRenderer.clearImage();
    }

    public void createEglSurface(SurfaceTexture surfaceTexture) {
        FinLog.d(TAG, "[createEglSurface] ==> StreamId:" + getStreamId() + ", texture:" + surfaceTexture);
        eglRenderer.createEglSurface(surfaceTexture);
    }

    public void createEglSurface(Surface surface) {
        FinLog.d(TAG, "[createEglSurface] ==> StreamId:" + getStreamId() + ", surface:" + surface);
        eglRenderer.createEglSurface(surface);
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale, RendererCommon.GlDrawer drawerParam) {
        FinLog.d(TAG, "[addFrameListener] ==> listener:" + listener + ",scale:" + scale + ",drawer:" + drawerParam);
        eglRenderer.addFrameListener(listener, scale, drawerParam);
    }

    public void addFrameListener(final EglRenderer.FrameListener listener, final float scale) {
        FinLog.d(TAG, "[addFrameListener] ==> StreamId:" + getStreamId() + ", listener:" + listener + ",scale:" + scale);
        eglRenderer.addFrameListener(listener, scale);
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        FinLog.d(TAG, "[removeFrameListener] ==> StreamId:" + getStreamId() + ", listener:" + listener);
        eglRenderer.removeFrameListener(listener);
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        FinLog.d(TAG, "[setLayoutAspectRatio] ==> StreamId:" + getStreamId() + ", layoutAspectRatio:" + layoutAspectRatio);
        eglRenderer.setLayoutAspectRatio(layoutAspectRatio);
    }

    public void releaseEglSurface(Runnable completionCallback) {
        FinLog.d(TAG, "[releaseEglSurface] ==>  StreamId:" + getStreamId());
        // The completion callback is handed to eglRenderer unchanged; it decides when to run it.
        eglRenderer.releaseEglSurface(completionCallback);
    }

    private void updateFrameDimensionsAndReportEvents(final VideoFrame frame) {
        // The first-frame check comes before the change checks, so the first frame can fire the
        // first-frame, rotation and size events together.
        if (!isFirstFrameRendered) {
            isFirstFrameRendered = true;
            onFirstFrameRendered(frame.getBuffer().getWidth(), frame.getBuffer().getHeight());
        }
        // E.g. a stored rotation of 0 and an incoming frame at 90 fire one rotation event; the
        // next frame at 90 fires none.
        if (frameRotation != frame.getRotation()) {
            onFrameRotationChanged(frame.getRotation());
        }
        if (rotatedFrameWidth != frame.getRotatedWidth() || rotatedFrameHeight != frame.getRotatedHeight()) {
            onFrameSizeChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight());
        }
        // Stored only after the comparisons, so each frame is compared with the one before it.
        rotatedFrameWidth = frame.getRotatedWidth();
        rotatedFrameHeight = frame.getRotatedHeight();
        frameRotation = frame.getRotation();
    }

    @Override
    public void release() {
        FinLog.d(TAG, "[release] ==>  StreamId:" + getStreamId());
        // Clearing the flag lets a renderer that is initialised again report its next first frame.
        isFirstFrameRendered = false;
        eglRenderer.release();
        if (oesToRgbFilter != null) {
            oesToRgbFilter.destroy();
        }
    }

    private String getStreamId() {
        // Empty until init sets a stream, so log lines stay valid before initialisation.
        return (null == videoStream) ? "" : videoStream.getStreamId();
    }
}
