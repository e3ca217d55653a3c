/*
 * Feeds the probe connection with synthetic video. start builds two frame buffers of the
 * configured size, and a java.util.Timer then pushes them by turns into the track's capturer
 * observer at the configured frame rate. release cancels the timer and drops the observer, and a
 * tick that reads the observer after that pushes nothing.
 */
package cn.rongcloud.rtc.webrtc.probe;

import android.graphics.ImageFormat;
import android.os.SystemClock;

import cn.rongcloud.rtc.api.probe.RTCProbeConfig;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.core.NV21Buffer;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.VideoSourceObserver;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.webrtc.ILocalVideoStreamResource;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class RTCProbeVideoStream extends RTCProbeBaseStream
        implements ILocalVideoStreamResource {

    private static final int CACHE_FRAME_COUNT = 2;
    private final Random random = new Random();
    private final int fps;
    private VideoSourceObserver capturerObserver;
    private byte[][] cacheBuffer;
    private int frameIndex = 0;
    private Timer timer;

    public RTCProbeVideoStream(String uid, RTCProbeConfig config) {
        super(uid, RCRTCMediaType.VIDEO, config);
        fps = config.getVideoFps().getFps();
    }

    @Override
    public void start() {
        FinLog.d(TAG, "[start] ==> ");
        super.start();
        // The track must already be bound, as the manager's addStream does, because its video
        // source supplies the observer that frames go to.
        final VideoTrack videoTrack = (VideoTrack) track;
        capturerObserver = videoTrack.getVideoSource().getCapturerObserver();
        //初始化缓存数据
        int width = config.getWidth();
        int height = config.getHeight();
        int uv_height = (height + 1) / 2;
        int xStride = width;
        int ySize = xStride * height;
        int uvSize_1 = xStride / 2 * uv_height;
        int uvSize_2 = xStride / 2 * uv_height;
        int uOffset = ySize;
        int vOffset = uOffset + uvSize_1;
        int yuvLen = ySize * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;

        // New arrays are zero-filled, so the luma region stays zero and only the two chroma parts
        // get random bytes, drawn anew for each cached frame.
        cacheBuffer = new byte[CACHE_FRAME_COUNT][yuvLen];
        byte[] hr_u = new byte[uvSize_1];
        for (int i = 0; i < CACHE_FRAME_COUNT; i++) {
            byte[] cache = cacheBuffer[i];
            random.nextBytes(hr_u);
            System.arraycopy(hr_u, 0, cache, uOffset, uvSize_1);
            random.nextBytes(hr_u);
            System.arraycopy(hr_u, 0, cache, vOffset, uvSize_2);
        }
        onStartTimer();
    }

    @Override
    public void release() {
        FinLog.d(TAG, "[release] ==> ");
        super.release();
        if (timer != null) {
            timer.cancel();
        }
        capturerObserver = null;
    }

    private void onStartTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // A new Timer fires at once and then every 1000 / fps ms by integer division, so 15 fps
        // gives 66 ms.
        timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        onWriteData();
                    }
                },
                0,
                1000 / fps);
    }

    private void onWriteData() {
        VideoSourceObserver observer = capturerObserver;
        if (observer == null) {
            return;
        }
        // The index is folded back into range before use, giving frames 0, 1, 0, 1.
        frameIndex = frameIndex % CACHE_FRAME_COUNT;
        byte[] cache = cacheBuffer[frameIndex];
        NV21Buffer nv21Buffer = new NV21Buffer(cache, config.getWidth(), config.getHeight(), new Runnable() {
            @Override
            public void run() {
            }
        });
        // The timestamp is elapsedRealtime in milliseconds converted to nanoseconds, with rotation
        // 0.
        VideoFrame videoFrame = new VideoFrame(nv21Buffer, 0, TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
        observer.onFrameCaptured(videoFrame);
        frameIndex++;
    }

    @Override
    public int getWidth() {
        return config.getWidth();
    }

    @Override
    public int getHeight() {
        return config.getHeight();
    }

    @Override
    public int getMinBitrate() {
        return config.getMinBitRate();
    }

    @Override
    public int getMaxBitrate() {
        return config.getMaxBitRate();
    }

    @Override
    public RCRTCStreamType getStreamType() {
        return RCRTCStreamType.NORMAL;
    }

    @Override
    public boolean isPreserved() {
        return false;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public RCRTCParamsType.RCRTCVideoFps getVideoFps() {
        return config.getVideoFps();
    }
}
