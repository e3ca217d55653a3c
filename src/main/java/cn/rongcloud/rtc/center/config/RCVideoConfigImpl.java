/*
 * Holds one video stream's bitrate bounds, frame rate and resolution, each kept in an
 * RCConfigField that takes a local value from the Builder and a server value from RCServerConfig.
 * The Builder setters write into a single instance, and build() loads the server values through
 * updateServerConfig before returning it. The rate and fps getters replace non-positive values
 * with defaults taken from the resolution or RCConfigDefaultValues.
 */
package cn.rongcloud.rtc.center.config;

import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType.RCRTCVideoFps;
import cn.rongcloud.rtc.base.RCRTCParamsType.RCRTCVideoResolution;

/**
 * 视频流配置
 */
public class RCVideoConfigImpl implements RCRTCVideoStreamConfig {

    /**
     * 0 marks the rate as unset; the getters then use the resolution's bitrate.
     */
    private RCConfigField<Integer> maxRate = RCConfigField.create(0);
    private RCConfigField<Integer> minRate = RCConfigField.create(0);
    private RCConfigField<RCRTCVideoFps> videoFps = RCConfigField.create(RCConfigDefaultValues.VIDEO_FPS);//帧率
    private RCConfigField<RCRTCVideoResolution> videoResolution = RCConfigField.create(RCConfigDefaultValues.VIDEO_RESOLUTION);

    public RCVideoConfigImpl() {

    }

    @Override
    public int getMaxRate() {
        // Example: with maxRate left at 0 or set negative, the result is the resolution's
        // getMaxBitRate(); a positive value is returned as is.
        return maxRate.getValue() <= 0 ? videoResolution.getValue().getMaxBitRate() : maxRate.getValue();
    }

    @Override
    public int getMinRate() {
        return minRate.getValue() <= 0 ? videoResolution.getValue().getMinBitRate() : minRate.getValue();
    }

    @Override
    public RCRTCVideoFps getVideoFps() {
        // Falls back to the default constant when the held fps value reports 0 or less.
        return videoFps.getValue().getFps() <= 0 ? RCConfigDefaultValues.VIDEO_FPS : videoFps.getValue();
    }

    private void updateServerConfig() {
        // 服务器配置，无效分辨率时使用默认分辨率
        videoFps.setServerValue(RCRTCVideoFps.parseVideoFps(RCServerConfig.getVideoFPS()));
        // Width and height are looked up together; if the lookup gives RESOLUTION_INVALID, the
        // default resolution is stored as the server value instead.
        RCRTCVideoResolution videoResolution = RCRTCVideoResolution.getVideoResolution(RCServerConfig.getVideoWidth(), RCServerConfig.getVideoHeight());
        this.videoResolution.setServerValue(
                videoResolution == RCRTCVideoResolution.RESOLUTION_INVALID
                        ? RCConfigDefaultValues.VIDEO_RESOLUTION
                        : videoResolution);
    }

    @Override
    public RCRTCVideoResolution getVideoResolution() {
        return videoResolution.getValue();
    }

    @Override
    public boolean equalsEx(RCRTCVideoStreamConfig videoStreamConfig) {
        // Compares effective values through the getters, so an unset maxRate equals one set to the
        // resolution's max bitrate; the enums compare by identity.
        return videoStreamConfig != null
                && getMinRate() == videoStreamConfig.getMinRate()
                && getMaxRate() == videoStreamConfig.getMaxRate()
                && getVideoFps() == videoStreamConfig.getVideoFps()
                && getVideoResolution() == videoStreamConfig.getVideoResolution();
    }

    public String formatLogString() {
        // Prints the raw held values, not the fallbacks, so an unset maxRate shows as 0.
        return "{" +
                "maxRate=" + maxRate.getValue() +
                ", minRate=" + minRate.getValue() +
                ", videoFps=" + videoFps.getValue() +
                ", videoResolution=" + videoResolution.getValue() +
                '}';
    }

    public static class Builder extends RCRTCVideoStreamConfig.Builder {

        /**
         * Each Builder owns one config, so repeated build() calls return the same object.
         */
        RCVideoConfigImpl config = new RCVideoConfigImpl();

        @Override
        public RCRTCVideoStreamConfig build() {
            // Server values are read only here, so settings saved through RCServerConfig
            // afterwards reach this config only when build() runs again.
            this.config.updateServerConfig();
            return config;
        }

        @Override
        public RCRTCVideoStreamConfig.Builder setMaxRate(int maxRate) {
            config.maxRate.setLocalValue(maxRate);
            return this;
        }

        @Override
        public RCRTCVideoStreamConfig.Builder setMinRate(int minRate) {
            config.minRate.setLocalValue(minRate);
            return this;
        }

        @Override
        public RCRTCVideoStreamConfig.Builder setVideoFps(RCRTCVideoFps videoFps) {
            config.videoFps.setLocalValue(videoFps);
            return this;
        }

        @Override
        public RCRTCVideoStreamConfig.Builder setVideoResolution(RCRTCVideoResolution videoResolution) {
            config.videoResolution.setLocalValue(videoResolution);
            return this;
        }
    }

}
