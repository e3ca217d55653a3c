/*
 * Describes a video stream's encoder settings (maximum and minimum bitrate, frame rate and
 * resolution) through getters only. Callers obtain instances through Builder: create() hands out
 * the implementation's builder, the setters are declared to return Builder so they chain, and
 * build() yields the config.
 */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType.RCRTCVideoFps;
import cn.rongcloud.rtc.base.RCRTCParamsType.RCRTCVideoResolution;
import cn.rongcloud.rtc.center.config.RCVideoConfigImpl;

/**
 * 视频流配置：码率、帧率、分辨率
 */
public interface RCRTCVideoStreamConfig {

    int getMaxRate();

    int getMinRate();

    RCRTCVideoFps getVideoFps();

    RCRTCVideoResolution getVideoResolution();

    /** 按生效值比较两个配置 */
    boolean equalsEx(RCRTCVideoStreamConfig config);

    abstract class Builder {

        public static Builder create() {
            // Callers never name RCVideoConfigImpl; this line is the only place the interface ties
            // itself to that implementation.
            return new RCVideoConfigImpl.Builder();
        }

        public abstract RCRTCVideoStreamConfig build();

        public abstract Builder setMaxRate(int maxRate);

        public abstract Builder setMinRate(int minRate);

        public abstract Builder setVideoFps(RCRTCVideoFps videoFps);

        public abstract Builder setVideoResolution(RCRTCVideoResolution videoResolution);
    }
}
