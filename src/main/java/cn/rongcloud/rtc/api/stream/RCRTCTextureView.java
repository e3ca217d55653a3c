package cn.rongcloud.rtc.api.stream;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.api.stream.view.RCRTCRender;
import cn.rongcloud.rtc.api.stream.view.RCRTCRendererEventsListener;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.ThreadUtils;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.concurrent.CountDownLatch;

/**
 * 基于 TextureView 的视频视图，可像普通 View 一样做动画、变换和叠放；用法同 RCRTCVideoView：
 * 先 init 绑定视频流，不再使用时 release。
 */
public class RCRTCTextureView extends TextureView implements TextureView.SurfaceTextureListener, RCRTCBaseView {
    private final RendererCommon.VideoLayoutMeasure videoLayoutMeasure = new RendererCommon.VideoLayoutMeasure();
    private final Object layoutLock = new Object();
    private final RCRTCRender renderer;
    private RCRTCVideoStream videoStream;
    private boolean isInitialized;
    private boolean mirrorHasSet = false;
    private int rotatedFrameWidth;
    private int rotatedFrameHeight;

    public RCRTCTextureView(Context context) {
        this(context, null);
    }

    public RCRTCTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ReportUtil.appStatusPrint(ReportUtil.TAG.INITVIDEOVIEW, "identity", hashCode());
        renderer = new RCRTCRender(getClass().getSimpleName() + "@" + hashCode());
        renderer.platformType(1);
        setSurfaceTextureListener(this);
    }

    @Override
    public void init(EglBase.Context sharedContext, RCRTCVideoStream videoStream) {
        ThreadUtils.checkIsOnMainThread();
        if (isInitialized) {
            return;
        }
        if (videoStream == null) {
            throw new NullPointerException("videoStream is Null!");
        }
        isInitialized = true;
        synchronized (layoutLock) {
            rotatedFrameWidth = 0;
            rotatedFrameHeight = 0;
        }
        ReportUtil.libStatusPrint(ReportUtil.TAG.BINDVIDEOVIEW, "streamId|viewIdentity", videoStream.getStreamId(), hashCode());
        this.videoStream = videoStream;
        renderer.init(sharedContext, videoStream);
        SurfaceTexture surfaceTexture = getSurfaceTexture();
        if (isAvailable() && surfaceTexture != null) {
            renderer.createEglSurface(surfaceTexture);
        }
    }

    @Override
    public void release() {
        renderer.release();
        videoStream = null;
        isInitialized = false;
    }

    @Override
    public void setRendererEventsListener(RCRTCRendererEventsListener listener) {
        renderer.setRendererEventsListener(listener);
    }

    @Override
    public void setMirror(boolean mirror) {
        ReportUtil.libStatus(ReportUtil.TAG.VIDEOVIEW_STATUS, "mirror", mirror);
        renderer.setMirror(mirror);
        mirrorHasSet = true;
    }

    /**
     * SDK 按摄像头前后置设置的镜像；应用调用过 setMirror 后不再生效
     */
    public void setMirrorInternal(boolean mirror) {
        if (!mirrorHasSet) {
            renderer.setMirror(mirror);
        }
    }

    @Override
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        ThreadUtils.checkIsOnMainThread();
        videoLayoutMeasure.setScalingType(scalingType);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        Point size;
        synchronized (layoutLock) {
            size = videoLayoutMeasure.measure(widthSpec, heightSpec, rotatedFrameWidth, rotatedFrameHeight);
        }
        setMeasuredDimension(size.x, size.y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bottom > top) {
            renderer.setLayoutAspectRatio((right - left) / (float) (bottom - top));
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        int width = frame.getRotatedWidth();
        int height = frame.getRotatedHeight();
        boolean changed;
        synchronized (layoutLock) {
            changed = width != rotatedFrameWidth || height != rotatedFrameHeight;
            rotatedFrameWidth = width;
            rotatedFrameHeight = height;
        }
        if (changed) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        renderer.onFrame(frame);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (isInitialized) {
            renderer.createEglSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        final CountDownLatch latch = new CountDownLatch(1);
        renderer.releaseEglSurface(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        ThreadUtils.awaitUninterruptibly(latch);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
