/*
 * Immutable video settings for the probe's test stream: resolution, frame rate and a bitrate
 * range. Width and height are read from the resolution on each call rather than stored.
 */
package cn.rongcloud.rtc.api.probe;

import cn.rongcloud.rtc.base.RCRTCParamsType.RCRTCVideoFps;
import cn.rongcloud.rtc.base.RCRTCParamsType.RCRTCVideoResolution;

/**
 * 网络探测时发送的测试视频参数
 */
public class RTCProbeConfig {
    /**
     * Must be non-null, since getWidth and getHeight dereference it.
     */
    private final RCRTCVideoResolution resolution;
    private final RCRTCVideoFps videoFps;
    /**
     * There is no check that minBitRate is at most maxBitRate; both are kept as given.
     */
    private final int minBitRate;
    private final int maxBitRate;

    public RTCProbeConfig(RCRTCVideoResolution resolution, RCRTCVideoFps videoFps, int minBitRate, int maxBitRate) {
        this.resolution = resolution;
        this.videoFps = videoFps;
        this.minBitRate = minBitRate;
        this.maxBitRate = maxBitRate;
    }

    public int getWidth() {
        return resolution.getWidth();
    }

    public int getHeight() {
        return resolution.getHeight();
    }

    public RCRTCVideoFps getVideoFps() {
        return videoFps;
    }

    public int getMinBitRate() {
        return minBitRate;
    }

    public int getMaxBitRate() {
        return maxBitRate;
    }
}
