/*
 * Holds the client-side RTC settings for audio capture, codecs, hardware encoding and decoding,
 * encryption, status reporting, proxy and camera options. Most settings are wrapped in an
 * RCConfigField, which can take a locally set value and a value supplied by the server. The nested
 * BuilderImpl creates one instance and writes the caller's choices into the local slots.
 * updateServerConfig copies values from the static RCServerConfig into the server slots of a
 * subset of fields. Getters return whatever RCConfigField.getValue resolves, and formatLogString
 * renders those resolved values as one line for logging.
 */
package cn.rongcloud.rtc.center.config;

import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.socks.RCRTCProxy;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.socks.proxy.Socks5ProxyHelper;
import cn.rongcloud.rtc.utils.FinLog;

import java.util.Map;

/**
 * Instances are created through BuilderImpl or other code in this package, since the constructor
 * is package-private.
 */
public class RCRTCConfigImpl implements RCRTCConfig {
    private static String TAG = "RCRTCConfig";

    /**
     * Each RCConfigField below starts from the value given in the constructor. Builder methods
     * fill its local slot, and updateServerConfig fills its server slot for the fields it lists.
     */
    private RCConfigField<Boolean> microphoneEnable;
    public RCConfigField<Integer> audioBitrate;
    private RCConfigField<Integer> audioSampleRate;
    private RCConfigField<Boolean> stereo;
    private RCConfigField<Boolean> encoderHighProfile;
    private RCConfigField<Boolean> hardWareDecoder;
    private RCConfigField<Integer> decoderColor;
    private RCConfigField<Boolean> hardWareEncoder;
    private RCConfigField<Integer> encoderColor;
    private RCConfigField<Boolean> encoderTexture;
    private RCConfigField<Integer> encoderFrameRate;
    private RCConfigField<RCRTCParamsType.VideoBitrateMode> encoderBitMode;
    private RCConfigField<Integer> audioSource;
    /**
     * A plain map reference rather than an RCConfigField, so no server value applies to it. It
     * stays null unless the builder supplies a map. The caller's map is stored as is, so later
     * changes to that map show up here.
     */
    private Map<String, String> customizedCameraParameter;
    private RCConfigField<Boolean> lowLatencyRecordingEnabled;
    private RCConfigField<Boolean> dumpPCM;
    private RCConfigField<RCRTCParamsType.AudioCodecType> audioCodecType;

    private RCConfigField<Boolean> audioEncryption;
    private RCConfigField<Boolean> videoEncryption;
    private RCConfigField<Integer> statusReportInterval;
    private RCConfigField<Boolean> enableSRTP;
    private RCConfigField<Boolean> enableVersionMismatch;
    private RCConfigField<RCRTCProxy> proxy;
    private RCConfigField<Boolean> enableVideoStreamAdaptExactOutput;
    /**
     * A plain boolean, unlike the other settings, so updateServerConfig cannot change it. Only
     * enableAutoReconnect on the builder sets it, and it defaults to true.
     */
    private boolean autoReconnectAble;
    private RCConfigField<Boolean> enableCamera2;

    /**
     * Seeds every RCConfigField with its starting value through RCConfigField.create. The builder
     * and updateServerConfig later add local and server values on top of these.
     */
    RCRTCConfigImpl() {
        microphoneEnable = RCConfigField.create(true);
        audioBitrate = RCConfigField.create(32);
        audioSampleRate = RCConfigField.create(48000);
        decoderColor = RCConfigField.create(0);
        encoderBitMode = RCConfigField.create(RCConfigDefaultValues.VIDEO_ENCODE_BITRATE_MODE);
        encoderColor = RCConfigField.create(0);
        encoderFrameRate = RCConfigField.create(30);
        encoderHighProfile = RCConfigField.create(false);
        encoderTexture = RCConfigField.create(true);
        stereo = RCConfigField.create(true);
        hardWareDecoder = RCConfigField.create(true);
        hardWareEncoder = RCConfigField.create(true);
        audioSource = RCConfigField.create(7);

        autoReconnectAble = true;
        customizedCameraParameter = null;

        audioEncryption = RCConfigField.create(false);
        videoEncryption = RCConfigField.create(false);
        statusReportInterval = RCConfigField.create(0);
        enableSRTP = RCConfigField.create(false);
        lowLatencyRecordingEnabled = RCConfigField.create(false);
        dumpPCM = RCConfigField.create(false);
        audioCodecType = RCConfigField.create(RCConfigDefaultValues.AUDIO_CODEC_TYPE);
        enableVersionMismatch = RCConfigField.create(false);
        // The proxy starts as null, and BuilderImpl.setProxy is the only shown path that gives it
        // a value.
        proxy = RCConfigField.create(null);
        enableVideoStreamAdaptExactOutput = RCConfigField.create(false);
        enableCamera2 = RCConfigField.create(false);
    }

    public int getAudioSource() {
        return audioSource.getValue();
    }

    public boolean isMicrophoneEnable() {
        return microphoneEnable.getValue();
    }

    public int getAudioBitrate() {
        return audioBitrate.getValue();
    }

    public int getAudioSampleRate() {
        return audioSampleRate.getValue();
    }

    public boolean isStereo() {
        return stereo.getValue();
    }

    public boolean isEncoderHighProfile() {
        return encoderHighProfile.getValue();
    }

    public boolean isHardWareDecoder() {
        return hardWareDecoder.getValue();
    }

    public int getEncoderColor() {
        return encoderColor.getValue();
    }

    public int getEncoderFrameRate() {
        return encoderFrameRate.getValue();
    }

    public boolean isEncoderTexture() {
        return encoderTexture.getValue();
    }

    public RCRTCParamsType.VideoBitrateMode getEncoderBitMode() {
        return encoderBitMode.getValue();
    }

    public int getDecoderColor() {
        return decoderColor.getValue();
    }

    public boolean isHardWareEncoder() {
        return hardWareEncoder.getValue();
    }

    public boolean isAutoReconnect() {
        return autoReconnectAble;
    }

    public boolean isAudioEncryptionEnable() {
        return audioEncryption.getValue();
    }

    public boolean isVideoEncryptionEnable() {
        return videoEncryption.getValue();
    }

    /**
     * Unlike most settings, the two encryption flags can also be changed on the built config, by
     * writing the local slot directly instead of going through the builder.
     */
    public void enableAudioEncryption(boolean enabled) {
        audioEncryption.setLocalValue(enabled);
    }

    public void enableVideoEncryption(boolean enabled) {
        videoEncryption.setLocalValue(enabled);
    }

    /**
     * Returns the map exactly as it was passed to the builder, or null when none was set.
     */
    public Map<String, String> getCustomizedCameraParameter() {
        return customizedCameraParameter;
    }

    /**
     * Starts at 0 from the constructor, and only the builder's setStatusReportInterval changes it,
     * which requires an interval of at least 100.
     */
    public Integer getStatusReportInterval() {
        return statusReportInterval.getValue();
    }


    public boolean isSRTPEnable() {
        return enableSRTP.getValue();
    }

    public RCRTCParamsType.AudioCodecType getAudioCodecType() {
        return audioCodecType.getValue();
    }

    public boolean isEnableVersionMismatch() {
        return enableVersionMismatch.getValue();
    }

    public RCRTCProxy getProxy() {
        return proxy.getValue();
    }

    /**
     * 更新下发的服务端参数
     */
    public void updateServerConfig() {
        // Thirteen fields receive server values here. audioSource, both encryption flags,
        // statusReportInterval, SRTP, low-latency recording, PCM dumping, version mismatch, proxy,
        // exact-output adaptation, Camera2 and auto-reconnect are not touched, so they keep only
        // their defaults or builder values. RCServerConfig is read once per call, so this must run
        // after RCServerConfig holds its values, and it must run again to pick up later changes.
        microphoneEnable.setServerValue(RCServerConfig.isUseAudioRecorder());
        audioBitrate.setServerValue(RCServerConfig.getAudioBitRate());
        audioSampleRate.setServerValue(RCServerConfig.getAudioSampleRate());
        stereo.setServerValue(RCServerConfig.isStereo());
        encoderHighProfile.setServerValue(RCServerConfig.isHighProfile());
        hardWareEncoder.setServerValue(RCServerConfig.isHardWareEncode());
        encoderColor.setServerValue(RCServerConfig.getEncodeColor());
        encoderFrameRate.setServerValue(RCServerConfig.getHardWareEncoderFrameRate());
        encoderTexture.setServerValue(RCServerConfig.isTextureEnable());
        encoderBitMode.setServerValue(RCServerConfig.getEnCodeBitRateMode());
        hardWareDecoder.setServerValue(RCServerConfig.isHardWareDecode());
        decoderColor.setServerValue(RCServerConfig.getDecodeColor());
        audioCodecType.setServerValue(RCServerConfig.getAudioCodecType());
    }

    public boolean isLowLatencyRecordingEnabled() {
        return lowLatencyRecordingEnabled.getValue();
    }

    public boolean isDumpPCMEnabled() {
        return dumpPCM.getValue();
    }

    public boolean isEnableVideoStreamAdaptExactOutput() {
        return enableVideoStreamAdaptExactOutput.getValue();
    }

    public boolean isEnableCamera2() {
        return enableCamera2.getValue();
    }

    /**
     * Reads each field's resolved value at call time, so the text reflects server values only if
     * updateServerConfig ran first.
     */
    public Object formatLogString() {

        // The bitrate mode is printed through the enum's own getValue rather than its name, and
        // the proxy entry prints whatever the proxy field's getValue returns.
        return "{" +
                "autoReconnectAble=" + autoReconnectAble +
                ", microphoneEnable=" + microphoneEnable.getValue() +
                ", audioBitrate=" + audioBitrate.getValue() +
                ", audioSampleRate=" + audioSampleRate.getValue() +
                ", audioSource=" + audioSource.getValue() +
                ", stereo=" + stereo.getValue() +
                ", encoderHighProfile=" + encoderHighProfile.getValue() +
                ", encoderColor=" + encoderColor.getValue() +
                ", hardWareEncoder=" + hardWareEncoder.getValue() +
                ", hardWareDecoder=" + hardWareDecoder.getValue() +
                ", encoderFrameRate=" + encoderFrameRate.getValue() +
                ", encoderTexture=" + encoderTexture.getValue() +
                ", encoderBitMode=" + encoderBitMode.getValue().getValue() +
                ", decoderColor=" + decoderColor.getValue() +
                ", audioEncryption=" + audioEncryption.getValue() +
                ", videoEncryption=" + videoEncryption.getValue() +
                ", statusReportInterval=" + statusReportInterval.getValue() +
                ", lowLatencyRecordingEnabled=" + lowLatencyRecordingEnabled.getValue() +
                ", dumpPCM=" + dumpPCM.getValue() + " , audioCodecType=" + audioCodecType.getValue() +
                " , versionMismatch=" + enableVersionMismatch.getValue() +
                " , proxy=" + (proxy == null ? "null" : proxy.getValue()) +
                " , enableVideoStreamAdaptExactOutput=" + enableVideoStreamAdaptExactOutput.getValue() +
                " , enableCamera2=" + enableCamera2.getValue() +
                '}';
    }

    /**
     * Wraps exactly one RCRTCConfigImpl, created in the constructor. Every setter mutates that
     * same instance and returns this for chaining.
     */
    public static class BuilderImpl extends Builder {
        private RCRTCConfigImpl rcConfig;

        public BuilderImpl() {
            rcConfig = new RCRTCConfigImpl();
        }

        /**
         * Returns the same object on every call rather than a copy. Builder calls made after build
         * still change the config already handed out, and two builds yield one shared instance.
         */
        @Override
        public RCRTCConfig build() {
            return rcConfig;
        }

        @Override
        public Builder enableMicrophone(boolean enable) {
            // Builder setters write only the local slot; how it ranks against a server value is
            // decided inside RCConfigField.
            rcConfig.microphoneEnable.setLocalValue(enable);
            return this;
        }

        @Override
        public Builder setAudioBitrate(int bitrate) {
            rcConfig.audioBitrate.setLocalValue(bitrate);
            return this;
        }

        @Override
        public Builder setAudioSampleRate(int sampleRate) {
            rcConfig.audioSampleRate.setLocalValue(sampleRate);
            return this;
        }

        @Override
        public Builder enableStereo(boolean enable) {
            rcConfig.stereo.setLocalValue(enable);
            return this;
        }

        @Override
        public Builder setAudioSource(int source) {
            rcConfig.audioSource.setLocalValue(source);
            return this;
        }

        @Override
        public Builder enableHardwareEncoderHighProfile(boolean enable) {
            rcConfig.encoderHighProfile.setLocalValue(enable);
            return this;
        }

        @Override
        public Builder enableHardwareDecoder(boolean enable) {
            rcConfig.hardWareDecoder.setLocalValue(enable);
            return this;
        }

        @Override
        public Builder setHardwareEncoderColor(int color) {
            rcConfig.encoderColor.setLocalValue(color);
            return this;
        }

        @Override
        public Builder setHardwareEncoderFrameRate(int frameRate) {
            rcConfig.encoderFrameRate.setLocalValue(frameRate);
            return this;
        }

        @Override
        public Builder enableEncoderTexture(boolean enable) {
            rcConfig.encoderTexture.setLocalValue(enable);
            return this;
        }

        @Override
        public Builder setHardwareEncoderBitrateMode(RCRTCParamsType.VideoBitrateMode bitrateMode) {
            rcConfig.encoderBitMode.setLocalValue(bitrateMode);
            return this;
        }

        @Override
        public Builder enableHardwareEncoder(boolean enable) {
            rcConfig.hardWareEncoder.setLocalValue(enable);
            return this;
        }

        @Override
        public Builder setHardwareDecoderColor(int color) {
            rcConfig.decoderColor.setLocalValue(color);
            return this;
        }

        @Override
        public Builder setCustomizedCameraParameter(Map<String, String> extraParameter) {
            // Stores the reference, not a copy, and passing null clears any earlier map.
            rcConfig.customizedCameraParameter = extraParameter;
            return this;
        }

        @Override
        public Builder setStatusReportInterval(int intervalMs) {
            // Intervals below 100 are rejected. For example, 50 only logs an error and the field
            // keeps its previous value, initially 0, while 100 or 250 are stored.
            if(intervalMs >= 100) {
                rcConfig.statusReportInterval.setLocalValue(intervalMs);
            } else {
                FinLog.e(TAG, "status report interval must be greater than 100. ");
            }
            return this;
        }

        @Override
        public Builder enableAutoReconnect(boolean autoReconnect) {
            // Assigned directly, since autoReconnectAble has no server slot.
            rcConfig.autoReconnectAble = autoReconnect;
            return this;
        }

        @Override
        public Builder enableSRTP(boolean enable) {
            rcConfig.enableSRTP.setLocalValue(enable);
            return this;
        }

        @Override
        public Builder enableLowLatencyRecording(boolean enable) {
            rcConfig.lowLatencyRecordingEnabled.setLocalValue(enable);
            return this;
        }

        public Builder enableDumpPCM(boolean enable) {
            rcConfig.dumpPCM.setLocalValue(enable);
            return this;
        }

        @Override
        public Builder setAudioCodecType(RCRTCParamsType.AudioCodecType audioCodecType) {
            rcConfig.audioCodecType.setLocalValue(audioCodecType);
            return this;
        }

        @Override
        public Builder enableVersionMismatch(boolean enable) {
            rcConfig.enableVersionMismatch.setLocalValue(enable);
            return this;
        }

        @Override
        public Builder setProxy(RCRTCProxy proxy) {
            // The proxy is recorded in the config and also handed to the shared Socks5ProxyHelper
            // instance right away. That hand-off happens as soon as this setter runs, even if
            // build is never called, and a later setProxy call replaces the proxy in both places.
            rcConfig.proxy.setLocalValue(proxy);
            Socks5ProxyHelper.getInstance().setRCRTCProxy(proxy);
            return this;
        }

        @Override
        public Builder enableVideoStreamAdaptExactOutput(boolean enable) {
            rcConfig.enableVideoStreamAdaptExactOutput.setLocalValue(enable);
            return this;
        }

        @Override
        public Builder enableCamera2(boolean enable) {
            rcConfig.enableCamera2.setLocalValue(enable);
            return this;
        }
    }
}
