package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.center.stream.RCAudioStreamConfigImpl;

/**
 * 音频流配置（3A 处理、码率），由 Builder 按场景生成
 */
public interface RCRTCAudioStreamConfig {

    abstract class Builder {

        public static Builder create() {
            return new RCAudioStreamConfigImpl.RCBuilderImpl();
        }

        public abstract RCRTCAudioStreamConfig build();

        public abstract RCRTCAudioStreamConfig buildDefaultMode();

        public abstract RCRTCAudioStreamConfig buildMusicClassRoomMode();

        public abstract RCRTCAudioStreamConfig buildMusicChatRoomMode();

        public abstract RCRTCAudioStreamConfig buildGamingChatRoomMode();

        public abstract Builder enableAGCLimiter(boolean enable);

        public abstract Builder setPreAmplifierLevel(float level);

        public abstract Builder setAGCCompression(int compression);

        public abstract Builder enableHighPassFilter(boolean enable);

        public abstract Builder enablePreAmplifier(boolean enable);

        public abstract Builder setAGCTargetdbov(int targetdbov);

        public abstract Builder enableAGCControl(boolean enable);

        public abstract Builder enableEchoFilter(boolean enable);

        public abstract Builder setEchoCancel(RCRTCParamsType.AECMode echoCancel);

        public abstract Builder setNoiseSuppressionLevel(RCRTCParamsType.NSLevel level);

        public abstract Builder setNoiseSuppression(RCRTCParamsType.NSMode mode);
    }
}
