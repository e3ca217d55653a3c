package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.center.stream.RCScreenShareAudioConfigImpl;

/**
 * 屏幕共享时采集哪些应用声音：按音频用途和应用 UID 匹配
 */
public interface RCRTCScreenShareAudioConfig {

    abstract class Builder {

        public static Builder create() {
            return new RCScreenShareAudioConfigImpl.RCBuilderImpl();
        }

        public abstract Builder addMatchingUsage(RCRTCParamsType.RCRTCScreenShareAudioUsage audioUsage);

        public abstract Builder addMatchingUid(Integer uid);

        public abstract RCRTCScreenShareAudioConfig build();
    }
}
