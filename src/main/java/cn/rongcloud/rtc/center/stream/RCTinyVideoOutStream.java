/*
 * Low-resolution companion video stream. Its size is taken from the default camera stream at
 * construction, with a short side of 132 and a long side scaled to keep the aspect ratio. Bitrates
 * default to 30 to 120, and frame rate to 15 fps. setResolution replaces the size and bitrates
 * together with the values from a resolution preset.
 */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType.RCRTCVideoFps;
import cn.rongcloud.rtc.base.RCRTCParamsType.RCRTCVideoResolution;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.RongRTCUtils;

/**
 * tiny 流输出流，work as tiny-stream-side of one stream
 */
public class RCTinyVideoOutStream extends RCVideoOutStreamImpl {

    /**
     * TAG
     */
    public static final CharSequence TINY = "_tiny";
    private static final int TINT_BASE_SIDE = 132;
    private int mWidth;
    private int mHeight;
    private int minBitrate = 30;
    private int maxBitrate = 120;
    private RCRTCVideoResolution resolution;
    private RCRTCVideoFps mRCRTCVideoFps = RCRTCVideoFps.Fps_15;

    public RCTinyVideoOutStream(String userId) {
        // The tag becomes "RongCloudRTC_tiny".
        super("RongCloudRTC" + TINY, userId);
        configTinyVideoResolution();
        mStreamType = RCRTCStreamType.TINY;
    }

    /**
     * Overrides the computed size. It is the only path that sets resolution, so getResolution
     * returns null until this is called.
     */
    public void setResolution(RCRTCVideoResolution resolution) {
        this.mWidth = resolution.getWidth();
        this.mHeight = resolution.getHeight();
        this.minBitrate = resolution.getMinBitRate();
        this.maxBitrate = resolution.getMaxBitRate();
        this.resolution = resolution;
    }

    public RCRTCVideoResolution getResolution() {
        return this.resolution;
    }

    public void setRCRTCVideoFps(RCRTCVideoFps rcrtcVideoFps) {
        this.mRCRTCVideoFps = rcrtcVideoFps;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getMinBitrate() {
        return minBitrate;
    }

    @Override
    public int getMaxBitrate() {
        return maxBitrate;
    }

    @Override
    public RCRTCVideoFps getVideoFps() {
        return mRCRTCVideoFps;
    }

    private void configTinyVideoResolution() {
        // The cast assumes the engine's default video stream is a RCCameraOutputStreamImpl.
        RCCameraOutputStreamImpl defaultVideoStream =
                (RCCameraOutputStreamImpl) RTCEngineImpl.getInstance().getDefaultVideoStream();
        int defaultVideoStreamWidth = defaultVideoStream.getWidth();
        int defaultVideoStreamHeight = defaultVideoStream.getHeight();
        if (defaultVideoStreamWidth < TINT_BASE_SIDE
                || defaultVideoStreamHeight < TINT_BASE_SIDE) {
            mWidth = defaultVideoStreamWidth;
            mHeight = defaultVideoStreamHeight;
        }
        // Scales so the short side becomes 132. For 720x1280: 132/720 is about 0.1833, times 1280
        // gives 234.67, and the floor is 234. Clearing the low two bits makes it 232, so the
        // result is 132x232.
        double pct =
                RongRTCUtils.div(
                        (double) TINT_BASE_SIDE,
                        Math.min(defaultVideoStreamWidth, defaultVideoStreamHeight));
        int newBigSide = (int) Math.floor(pct * Math.max(defaultVideoStreamWidth, defaultVideoStreamHeight));
        // make sure size is divided by 4
        newBigSide = newBigSide >> 2 << 2;
        // Width always takes the short side and height the long side, whichever way round the
        // default stream is.
        mWidth = TINT_BASE_SIDE;
        mHeight = newBigSide;
    }
}
