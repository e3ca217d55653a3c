/*
 * Engine settings passed to RCRTCEngine.init, assembled through a fluent Builder whose concrete
 * form is RCRTCConfigImpl.BuilderImpl. Each setter returns the builder so calls can be chained,
 * and build produces the finished config. The options cover the microphone and audio encoding,
 * hardware video encoding and decoding, camera parameters, status report interval, reconnect,
 * SRTP, proxy and camera2.
 */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.socks.RCRTCProxy;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;

import java.util.Map;

/**
 * 引擎初始化配置，由 Builder 生成
 */
public interface RCRTCConfig {

    abstract class Builder {

        /**
         * Returns a new builder on every call, so settings from one build never carry over into
         * another.
         */
        public static Builder create() {
            return new RCRTCConfigImpl.BuilderImpl();
        }

        public abstract RCRTCConfig build();

        public abstract Builder enableMicrophone(boolean enable);

        public abstract Builder setAudioBitrate(int bitrate);

        public abstract Builder setAudioSampleRate(int sampleRate);

        public abstract Builder enableStereo(boolean enable);

        public abstract Builder setAudioSource(int source);

        public abstract Builder enableHardwareEncoderHighProfile(boolean enable);

        public abstract Builder enableHardwareDecoder(boolean enable);

        public abstract Builder setHardwareEncoderColor(int color);

        public abstract Builder setHardwareEncoderFrameRate(int frameRate);

        public abstract Builder enableEncoderTexture(boolean enable);

        public abstract Builder setHardwareEncoderBitrateMode(RCRTCParamsType.VideoBitrateMode bitrateMode);

        public abstract Builder enableHardwareEncoder(boolean enable);

        public abstract Builder setHardwareDecoderColor(int color);

        public abstract Builder setCustomizedCameraParameter(Map<String, String> extraParameter);

        public abstract Builder setStatusReportInterval(int intervalMs);

        public abstract Builder enableAutoReconnect(boolean autoReconnect);

        public abstract Builder enableSRTP(boolean enable);

        public abstract Builder enableLowLatencyRecording(boolean enable);

        public abstract Builder setAudioCodecType(RCRTCParamsType.AudioCodecType audioCodecType);

        /** 调试版本下跳过 IM 与 RTC 版本号的强校验 */
        public abstract Builder enableVersionMismatch(boolean enable);

        public abstract Builder setProxy(RCRTCProxy proxy);

        public abstract Builder enableVideoStreamAdaptExactOutput(boolean enable);

        public abstract Builder enableCamera2(boolean enable);
    }
}
