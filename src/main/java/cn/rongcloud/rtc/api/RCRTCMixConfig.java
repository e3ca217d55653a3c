/*
 * Holds the live mix output settings, audio bitrate and CDN push URLs, as nested private fields
 * whose names match the JSON keys shown above. Callers either pass the push URLs to the
 * constructor or build a MediaConfig and set it.
 */
package cn.rongcloud.rtc.api;

import java.util.List;

/**
 * 直播合流配置，以 JSON（Gson）发给媒体服务器：
 * {"output":{"audio":{"bitrate":64},"cdn":[{"pushUrl":"rtmp://..."}]}}，未设置的项不发送
 */
public class RCRTCMixConfig {
    private MediaConfig output;

    public RCRTCMixConfig() {
    }

    /**
     * 只含 CDN 推流地址的配置
     */
    public RCRTCMixConfig(List<MediaConfig.CDNPushUrl> cdnPushUrls) {
        // The list is stored as given, not copied, so later changes to the caller's list show up
        // in this config.
        output = new MediaConfig();
        output.cdn = cdnPushUrls;
    }

    public void setMediaConfig(MediaConfig mediaConfig) {
        // Replaces the whole output, including any CDN URLs set by the constructor.
        this.output = mediaConfig;
    }

    /**
     * 合流输出：音频参数与 CDN 推流地址
     */
    public static class MediaConfig {
        private AudioConfig audio;
        private List<CDNPushUrl> cdn;

        public void setAudioConfig(AudioConfig audioConfig) {
            this.audio = audioConfig;
        }

        /**
         * 合流音频参数
         */
        public static class AudioConfig {
            /** kbps */
            private int bitrate;

            public void setBitrate(int bitrate) {
                // No range check is made; the value is kept as given.
                this.bitrate = bitrate;
            }
        }

        /**
         * CDN 推流地址
         */
        public static class CDNPushUrl {
            private String pushUrl;

            public CDNPushUrl(String pushUrl) {
                this.pushUrl = pushUrl;
            }
        }
    }
}
