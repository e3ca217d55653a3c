/*
 * Shows one video stream on an Android SurfaceView by passing frames, surface lifecycle events and
 * layout hints to an RCRTCRender built in the constructor. Callers run init on the main thread
 * with a non-null stream, and call release when done. Each onFrame call first records the rotated
 * frame size. A change in that size updates the shared size fields on the main thread, resizes the
 * surface and requests layout. The frame then reaches the renderer only while allowRenderer is
 * true. Measurement uses a MeasureHelper when drawingMode is 1; otherwise videoLayoutMeasure sizes
 * the view from the rotated frame size and scaling type.
 */
package cn.rongcloud.rtc.api.stream;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.api.stream.view.RCRTCRender;
import cn.rongcloud.rtc.api.stream.view.RCRTCRendererEventsListener;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.EglRenderer;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.ThreadUtils;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.plugin.player.utils.MeasureHelper;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>RCRTCVideoView 用于显示视频流内容。</p>
 * <p>创建视图后，需要先调用 init 方法来初始化，将 RCRTCVideoStream 与该视图控件绑定，<br/>
 * 并可以指定 {@link EglBase.Context}。</p>
 * <p>当关闭视图时，必须调用 release 方法来释放内部资源。</p>
 */
public class RCRTCVideoView extends SurfaceView implements SurfaceHolder.Callback, RCRTCBaseView {
    private static final String TAG = "SurfaceViewRenderer";
    // Cached resource name.
    private final String resourceName;
    /**
     * Converts the measure specs and the rotated frame size into a measured size on the non-CDN
     * path; both setScalingType overloads configure it.
     */
    private final RendererCommon.VideoLayoutMeasure videoLayoutMeasure = new RendererCommon.VideoLayoutMeasure();
    /**
     * Monitor taken when measuring, sizing the surface and resetting the frame size in init, so
     * the width and height pair is read together.
     */
    private final Object layoutLock = new Object();
    /**
     * Created once in each constructor and never replaced; init and release bind and unbind
     * streams on this same instance.
     */
    private RCRTCRender renderer;
    private RCRTCVideoStream videoStream;
    /**
     * Makes repeated init calls do nothing until release clears it.
     */
    private boolean isInitialized;
    // These variable are synchronized on |layoutLock|.
    public int rotatedFrameWidth;
    public int rotatedFrameHeight;
    /**
     * Compared with each incoming rotation, so a change of rotation alone still triggers an
     * update.
     */
    private int frameRotation;
    // Accessed only on the main thread.
    private boolean enableFixedSize = false;
    /**
     * Last size passed to setFixedSize, or zero while the size follows the layout.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    @Deprecated
    private OnSizeChangedListener onSizeChangedListener;
    /**
     * Makes onMeasure notify the size listener at most once per view, the first time a non-zero
     * frame size is measured.
     */
    private boolean needCallback = true;
    /**
     * Read on the frame thread in onFrame; frame sizes are still tracked while it is false, only
     * drawing stops.
     */
    private volatile AtomicBoolean allowRenderer = new AtomicBoolean(true);
    /**
     * A value of 1 selects the CDN measurement path; any other value selects the frame-based path.
     */
    public int drawingMode = 0;
    MeasureHelper mCDNMeasureHelper = null;
    /**
     * Once setMirror has run, setMirrorInternal no longer overrides the caller's choice.
     */
    private boolean mirrorHasSet = false;

    /**
     * Logs the view's identity, builds a renderer named by this view's hash code with platform
     * type 1, and creates the CDN measure helper.
     */
    public RCRTCVideoView(Context context) {
        super(context);
        ReportUtil.appStatusPrint(ReportUtil.TAG.INITVIDEOVIEW, "identity", hashCode());
        resourceName = getResourceName();
        renderer = new RCRTCRender(resourceName);
        renderer.platformType(1);

        // Registering for holder callbacks lets surfaceCreated and surfaceDestroyed create and
        // release the renderer's EGL surface.
        getHolder().addCallback(this);
        mCDNMeasureHelper = new MeasureHelper(this);
    }

    /**
     * Performs the same setup as the single-argument constructor, for views inflated from XML.
     */
    public RCRTCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ReportUtil.appStatusPrint(ReportUtil.TAG.INITVIDEOVIEW, "identity", hashCode());
        resourceName = getResourceName();
        renderer = new RCRTCRender(resourceName);
        renderer.platformType(1);
        getHolder().addCallback(this);
        mCDNMeasureHelper = new MeasureHelper(this);
    }

    /**
     * Initialize this class, sharedContext is the EGL context used by the underlying renderer to
     * draw the video frames.
     *
     * @param sharedContext the shared EGLContext
     * @param videoStream   video stream object
     */
    @Override
    public void init(final EglBase.Context sharedContext, RCRTCVideoStream videoStream) {
        ThreadUtils.checkIsOnMainThread();
        // A repeated call returns before the null check, so the first stream stays bound until
        // release.
        if (isInitialized) {
            return;
        }
        // The flag is set before the null check, so after a throw here later init calls also
        // return early until release runs.
        isInitialized = true;

        if (null == videoStream) {
            throw new NullPointerException("videoStream is Null!");
        }

        // Clears the size left by an earlier stream, so sizing waits for the new stream's first
        // frame.
        synchronized (layoutLock) {
            rotatedFrameWidth = 0;
            rotatedFrameHeight = 0;
            frameRotation = 0;
        }
        ReportUtil.libStatusPrint(ReportUtil.TAG.BINDVIDEOVIEW, "streamId|viewIdentity", videoStream.getStreamId(), hashCode());
        this.videoStream = videoStream;
        renderer.init(sharedContext, videoStream);
    }

    /**
     * Release all allocated resources. Should be called when you are done using this view.
     */
    @Override
    public void release() {
        // Releases the renderer's resources but keeps the instance, so init can bind another
        // stream afterwards.
        renderer.release();
        this.videoStream = null;
        this.isInitialized = false;
    }

    /**
     * Register a callback to be invoked when a new video frame has been received. This version of
     * the method specifies the pixel scale and the drawing target to use.
     *
     * @param listener          The callback to use.
     * @param scale             The video frame scale factor.
     * @param drawer            The RendererCommon.GlDrawer drawer to use.
     * @see EglRenderer
     */
    public void addFrameListener(EglRenderer.FrameListener listener, float scale, final RendererCommon.GlDrawer drawer) {
        renderer.addFrameListener(listener, scale, drawer);
    }


    /**
     * Register a callback to be invoked when a new video frame has been received. This version of
     * the method specifies the pixel scale.
     *
     * @param listener The callback to use.
     * @param scale    The video frame scale factor.
     */
    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        renderer.addFrameListener(listener, scale);
    }


    /**
     * Remove the callback registered by addFrameListener.
     *
     * @param listener added listener
     */
    public void removeFrameListener(EglRenderer.FrameListener listener) {
        renderer.removeFrameListener(listener);
    }


    /**
     * Enables fixed size for the surface. By default this is turned off.
     *
     * @param enable whether fixed size is turned on
     */
    public void setEnableHardwareScalar(boolean enable) {
        ThreadUtils.checkIsOnMainThread();
        // Recomputes the surface size right away, so the change takes effect without waiting for a
        // layout pass.
        enableFixedSize = enable;
        updateSurfaceSize();
    }

    @Override
    public void setRendererEventsListener(RCRTCRendererEventsListener eventsListener) {
        renderer.setRendererEventsListener(eventsListener);
    }

    /**
     * Set if the video stream should be mirrored or not.
     *
     * @param isMirror should mirror
     */
    @Override
    public void setMirror(final boolean isMirror) {
        ReportUtil.libStatus(ReportUtil.TAG.VIDEOVIEW_STATUS, "mirror", isMirror);
        renderer.setMirror(isMirror);
        // Records an explicit choice, which setMirrorInternal then respects.
        mirrorHasSet = true;
    }

    public void setMirrorInternal(final  boolean isMirror) {
        // Applies a default mirror setting only while the caller has not called setMirror.
        if (!mirrorHasSet) {
            renderer.setMirror(isMirror);
        }
    }

    /**
     * Set how the video will fill the allowed layout area.
     *
     * @param scalingType video will fill  scaling type
     */
    @Override
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        ThreadUtils.checkIsOnMainThread();

        boolean isSurface = isCDNSurface();
        ReportUtil.libStatusPrint(ReportUtil.TAG.VIDEOVIEW_STATUS, "ScalingType|isCDNSurface", scalingType, isSurface);
        if (isSurface) {
            //当为CDN直播类型,映射到CDN的AspectRatio类型
            int ratio = 0;
            if (scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FIT) {
                ratio = 0;
            } else if (scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FILL) {
                ratio = 1;
            } else if (scalingType == RendererCommon.ScalingType.SCALE_ASPECT_BALANCED) {
                ratio = 1;
            }
            mCDNMeasureHelper.setAspectRatio(ratio);
        } else {
            videoLayoutMeasure.setScalingType(scalingType);
        }
        // Measurement reads the new setting only on the next layout pass, so one is requested
        // here.
        requestLayout();
    }

    /**
     * Set how the video will fill the allowed layout area.
     *
     * @param scalingTypeMatchOrientation     video will fill  scaling type
     * @param scalingTypeMismatchOrientation: video will fill  scaling type
     *
     */
    public void setScalingType(RendererCommon.ScalingType scalingTypeMatchOrientation,
                               RendererCommon.ScalingType scalingTypeMismatchOrientation) {
        ThreadUtils.checkIsOnMainThread();
        // Affects only the frame-based path and requests no layout, so the change shows at the
        // next layout pass.
        videoLayoutMeasure.setScalingType(scalingTypeMatchOrientation, scalingTypeMismatchOrientation);
    }

    /**
     * @return ScalingType
     */
    public RendererCommon.ScalingType getScalingType() {
        // Reports the frame-based measure's type, not the ratio code given to the CDN helper.
        return videoLayoutMeasure.getActualScalingType();
    }

    /**
     * Limit render framerate.
     *
     * @param fps Limit render framerate to this value.
     */
    public void setFpsReduction(float fps) {
        renderer.setFpsReduction(fps);
    }

    /**
     * Disable fps reduction.
     */
    public void disableFpsReduction() {
        renderer.disableFpsReduction();
    }

    /**
     * Pause updating the video on screen.
     */
    public void pauseVideo() {
        renderer.pauseVideo();
    }

    /**
     * @param isAllow whether rendering is allowed
     */
    public void setAllowRenderer(boolean isAllow) {
        allowRenderer.set(isAllow);
    }

    /**
     * clear the display screen
     */
    public void clearScreen() {
        renderer.clearImage();
    }

    // View layout interface.
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // On the CDN path the helper alone decides the size, and the main-thread check is not
        // made.
        if (isCDNSurface()) {
            /*配置CDN的AspectRatio策略*/
            mCDNMeasureHelper.doMeasure(widthSpec, heightSpec);
            setMeasuredDimension(mCDNMeasureHelper.getMeasuredWidth(), mCDNMeasureHelper.getMeasuredHeight());
        } else {
            ThreadUtils.checkIsOnMainThread();
            Point size;
            synchronized (layoutLock) {
                // Uses the lock so the width and height come from the same frame update.
                size = videoLayoutMeasure.measure(widthSpec, heightSpec, rotatedFrameWidth, rotatedFrameHeight);
            }
            setMeasuredDimension(size.x, size.y);

            /* Call back Measured video view size*/
            if (rotatedFrameHeight != 0 && rotatedFrameWidth != 0 && needCallback && null != onSizeChangedListener) {
                onSizeChangedListener.onChanged(new Size(rotatedFrameWidth, rotatedFrameHeight));
                needCallback = false;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ThreadUtils.checkIsOnMainThread();
        // Passes the layout's width-to-height ratio to the renderer, for example 720x1280 gives
        // 0.5625.
        renderer.setLayoutAspectRatio((right - left) / (float) (bottom - top));
        updateSurfaceSize();
    }

    /**
     * With fixed size on, crops the frame to the layout's aspect ratio and caps it at the view
     * size. Example: a 1080x1920 layout (ratio 0.5625) and a 1280x720 frame (ratio 1.78). The
     * frame is wider, so drawn width is (int)(720*0.5625)=405 and drawn height is 720. The surface
     * becomes min(1080,405)x min(1920,720) = 405x720.
     */
    private void updateSurfaceSize() {
        ThreadUtils.checkIsOnMainThread();
        synchronized (layoutLock) {
            if (enableFixedSize && rotatedFrameWidth != 0 && rotatedFrameHeight != 0 && getWidth() != 0 && getHeight() != 0) {
                final float layoutAspectRatio = getWidth() / (float) getHeight();
                final float frameAspectRatio = rotatedFrameWidth / (float) rotatedFrameHeight;
                final int drawnFrameWidth;
                final int drawnFrameHeight;
                if (frameAspectRatio > layoutAspectRatio) {
                    drawnFrameWidth = (int) (rotatedFrameHeight * layoutAspectRatio);
                    drawnFrameHeight = rotatedFrameHeight;
                } else {
                    drawnFrameWidth = rotatedFrameWidth;
                    drawnFrameHeight = (int) (rotatedFrameWidth / layoutAspectRatio);
                }

                final int width = Math.min(getWidth(), drawnFrameWidth);
                final int height = Math.min(getHeight(), drawnFrameHeight);
                FinLog.e(TAG, "updateSurfaceSize. Layout size: " + getWidth() + "x" + getHeight() + ", frame size: " + rotatedFrameWidth + "x" + rotatedFrameHeight + ", requested surface size: " + width + "x" + height + ", old surface size: " + surfaceWidth + "x" + surfaceHeight);
                // Calls setFixedSize only when the size changes, which avoids needless surface
                // reconfiguration.
                if (width != surfaceWidth || height != surfaceHeight) {
                    surfaceWidth = width;
                    surfaceHeight = height;
                    getHolder().setFixedSize(width, height);
                }
            } else {
                // Zeroing the cached size makes the next fixed-size pass apply its size again.
                surfaceWidth = surfaceHeight = 0;
                getHolder().setSizeFromLayout();
            }
        }
    }

    // SurfaceHolder.Callback interface.
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        ReportUtil.libStatus(ReportUtil.TAG.CREATEVIDEOVIEW, "steamId|viewIdentity", getStreamId(), hashCode());
        ThreadUtils.checkIsOnMainThread();
        // Hands the new surface to the renderer, then zeroes the cached size so any fixed size is
        // set again on this new surface.
        renderer.createEglSurface(holder.getSurface());
        surfaceWidth = surfaceHeight = 0;
        updateSurfaceSize();
    }


    private String getStreamId() {
        // Gives an empty id for logging when no stream is bound.
        return videoStream != null ? videoStream.getStreamId() : "";
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        ReportUtil.libStatus(ReportUtil.TAG.DESTROYVIDEOVIEW, "steamId|viewIdentity", getStreamId(), hashCode());
        // Blocks the main thread until the renderer reports its EGL surface released, because the
        // surface must not be used after surfaceDestroyed returns.
        final CountDownLatch completionLatch = new CountDownLatch(1);
        renderer.releaseEglSurface(new Runnable() {
            public void run() {
                completionLatch.countDown();
            }
        });

        ThreadUtils.awaitUninterruptibly(completionLatch);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged: format: " + format + " size: " + width + "x" + height);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // Size tracking runs before the allowRenderer check, so layout stays current even while
        // drawing is off.
        onFrameResolutionChanged(frame.getRotatedWidth(), frame.getRotatedHeight(), frame.getRotation());
        if (!allowRenderer.get()) {
            return;
        }
        renderer.onFrame(frame);
    }

    /**
     * Swaps width and height for any rotation other than 0 or 180. For example, 640x480 at
     * rotation 90 becomes 480x640.
     */
    public void onFrameResolutionChanged(final int videoWidth, final int videoHeight, final int rotation) {
        int rotatedWidth, rotatedHeight;
        if (rotation == 0 || rotation == 180) {
            rotatedWidth = videoWidth;
            rotatedHeight = videoHeight;
        } else {
            rotatedWidth = videoHeight;
            rotatedHeight = videoWidth;
        }

        // Nothing to do if the size and rotation are unchanged.
        if (rotatedFrameWidth == rotatedWidth && rotatedFrameHeight == rotatedHeight && frameRotation == rotation) {
            return;
        }

        final int rotatedWidth1 = rotatedWidth;
        final int rotatedHeight1 = rotatedHeight;

        // Field writes, surface resizing and layout all happen on the main thread, posted there
        // when called from the frame thread.
        postOrRun(() -> {
            rotatedFrameWidth = rotatedWidth1;
            rotatedFrameHeight = rotatedHeight1;
            frameRotation = rotation;
            updateSurfaceSize();
            requestLayout();

            if(null == onSizeChangedListener) {
                return;
            }
            // Notifies the listener on every size change, separately from the one-time notice in
            // onMeasure.
            onSizeChangedListener.onChanged(getSize());
        });
    }

    private void postOrRun(final Runnable r) {

        // Runs inline on the main looper's thread; any other thread posts to the view's queue
        // instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        } else {
            post(r);
        }

    }

    private String getResourceName() {
        try {
            // Uses this view's hash code in decimal as the renderer's resource name.
            return hashCode() + "";
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public Size getSize() {
        // Builds a new Size from the current rotated dimensions; values are zero before the first
        // frame.
        return new Size(rotatedFrameWidth, rotatedFrameHeight);
    }


    @Deprecated
    public interface OnSizeChangedListener {
        void onChanged(Size size);
    }

    @Deprecated
    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    /**
     * Requests no layout; the new mode applies at the next measure or setScalingType call.
     */
    public void setDrawingMode(int drawingMode) {
        this.drawingMode = drawingMode;
    }

    /**
     * set the aspect ratio mode used when measuring a CDN surface
     *
     * @param aspectRatio aspect ratio mode
     */
    public void setAspectRatio(int aspectRatio) {
        // Affects only the CDN path's measure; setScalingType uses codes 0 and 1 for the same
        // setting.
        Log.d(TAG, "setAspectRatio : " + aspectRatio);
        if (mCDNMeasureHelper != null) {
            mCDNMeasureHelper.setAspectRatio(aspectRatio);
            requestLayout();
        }
    }

    /**
     * Posts to the view's queue, so the helper and the holder are updated on the main thread.
     */
    public void setVideoSize(int videoWidth,int videoHeight){
        post(new SetVideoSizeRunnable(videoWidth,videoHeight));
    }
    private class SetVideoSizeRunnable implements Runnable{
        int videoWidth;
        int videoHeight;
        public SetVideoSizeRunnable(int width,int height){
            videoWidth = width;
            videoHeight = height;
        }

        @Override
        public void run() {
            FinLog.d(TAG, "setVideoSize : videoWidth : " + videoWidth + " , videoHeight : " + videoHeight);
            // Non-positive sizes are logged as an error and ignored.
            if (videoWidth > 0 && videoHeight > 0 && mCDNMeasureHelper != null) {
                mCDNMeasureHelper.setVideoSize(videoWidth, videoHeight);
                // Matches the surface buffer to the video resolution, while the helper decides the
                // on-screen size.
                getHolder().setFixedSize(videoWidth, videoHeight);
                requestLayout();
            } else {
                ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "videoWidth|videoHeight|MeasureHelper", videoWidth, videoHeight, mCDNMeasureHelper != null);
            }

        }
    }

    /**
     * Posts the ratio to the main thread; a non-positive numerator or denominator is ignored
     * without a log.
     */
    public void setVideoSampleAspectRatio(int videoSarNum,int videoSarDen) {
        post(new SetVideoSampleAspectRatioRunnable(videoSarNum,videoSarDen));
    }
    private class SetVideoSampleAspectRatioRunnable implements Runnable{
        int videoSarNum;
        int videoSarDen;
        public SetVideoSampleAspectRatioRunnable(int videoSarNum ,int videoSarDen){
            this.videoSarNum = videoSarNum;
            this.videoSarDen = videoSarDen;
        }

        @Override
        public void run() {
            FinLog.d(TAG, "videoSarNum : " + videoSarNum + " , videoSarDen : " + videoSarDen);
            if (videoSarNum > 0 && videoSarDen > 0 && mCDNMeasureHelper != null) {
                mCDNMeasureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
                requestLayout();
            }
        }
    }

    private boolean isCDNSurface() {
        // True only in drawing mode 1, and only if the helper exists.
        return mCDNMeasureHelper != null && (drawingMode == 1);
    }

    /**
     * Holds a width, in the field named with, and a height.
     */
    public class Size {
        public int with, height;

        public Size(int with, int height) {
            this.with = with;
            this.height = height;
        }

        public int getHW() {
            // Integer ratio of height to width, with truncation: 720x1280 gives 1. A zero width
            // gives 0.
            return with == 0 ? 0 : height / with;
        }
    }

}
