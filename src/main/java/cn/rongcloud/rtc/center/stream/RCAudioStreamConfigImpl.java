/*
 * Holds thirteen audio processing settings, each wrapped in an RCConfigField, and exposes them to
 * the SDK through plain getters. Values reach a field in three ways: field initializers,
 * setLocalValue from the nested builder's setters and mode init methods, and setServerValue from
 * RCServerConfig in updateServerConfig. A caller gives explicit settings to a builder and then
 * calls one build method. That method runs a mode init, which writes only the fields whose
 * hasSet() is false, and returns the builder's single config instance. formatLogString and
 * toString render every field for logs.
 */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.center.config.RCConfigDefaultValues;
import cn.rongcloud.rtc.center.config.RCConfigField;
import cn.rongcloud.rtc.center.config.RCServerConfig;

/***
 * 用户自定义参数优先，未设置的参数按所选模式取默认值。
 * @see RCServerConfig
 * */
public class RCAudioStreamConfigImpl implements RCRTCAudioStreamConfig {

    /**
     * 音频流的压缩码率
     */
    private RCConfigField<Integer> audioBitrate = RCConfigField.create(Integer.valueOf(32));
    /**
     * 最大量化因子
     */
    private RCConfigField<Integer> agcCompression = RCConfigField.create(Integer.valueOf(9));
    /**
     * AGC 目标电平 (dBov)
     */
    private RCConfigField<Integer> AGCTargetdbov = RCConfigField.create(Integer.valueOf(-3));
    /**
     * 高通滤波器开关
     */
    private RCConfigField<Boolean> isHighPassFilters = RCConfigField.create(Boolean.valueOf(true));
    /**
     * 噪音抑制方式
     */
    private RCConfigField<RCRTCParamsType.NSMode> noiseSuppression = RCConfigField.create(RCConfigDefaultValues.AUDIO_NOISE_SUPPRESSION);
    /**
     * 噪音抑制级别
     */
    private RCConfigField<RCRTCParamsType.NSLevel> noiseSuppressionLevel = RCConfigField.create(RCConfigDefaultValues.AUDIO_NOISE_SUPPRESSION_LEVEL);
    /**
     * 回声消除模式
     */
    private RCConfigField<RCRTCParamsType.AECMode> echoCancel = RCConfigField.create(RCConfigDefaultValues.AUDIO_ECHO_CANCEL_FILTER);
    /**
     * 是否开启回声过滤
     */
    private RCConfigField<Boolean> isEchoFilter = RCConfigField.create(Boolean.valueOf(false));
    /**
     * 预增益处理
     */
    private RCConfigField<Boolean> isPreAmplifier = RCConfigField.create(Boolean.valueOf(true));
    /**
     * 增益系数
     */
    private RCConfigField<Float> preAmplifierLevel = RCConfigField.create(Float.valueOf(1.0f));
    /**
     * 自动增益控制
     */
    private RCConfigField<Boolean> isAGCControl = RCConfigField.create(Boolean.valueOf(true));
    /**
     * 音频场景模式
     */
    private RCConfigField<RCRTCParamsType.AudioScenario> audioEFCTMode = RCConfigField.create(RCRTCParamsType.AudioScenario.DEFAULT);
    /**
     * 是否开启 AGC 限制器
     */
    private RCConfigField<Boolean> isAGCLimiter = RCConfigField.create(Boolean.valueOf(true));

    /**
     * Leaves every field at its initializer value, and those values equal what initDefaultMode
     * writes: bitrate 32, AGC target -3, AGC control on, DEFAULT scenario.
     */
    public RCAudioStreamConfigImpl() {
    }

    /**
     * Each getter returns its field's getValue(). The boolean, int and float getters unbox that
     * value, so they need it to be non-null.
     */
    public boolean isAGCLimiter() {
        return isAGCLimiter.getValue();
    }

    public int getAGCTargetdbov() {
        return AGCTargetdbov.getValue();
    }

    public boolean isHighPassFilters() {
        return isHighPassFilters.getValue();
    }

    public float getPreAmplifierLevel() {
        return preAmplifierLevel.getValue();
    }

    public RCRTCParamsType.AudioScenario getAudioEFCTMode() {
        return audioEFCTMode.getValue();
    }

    /**
     * Starts at 32; the modes write 32, 18, 128 or 256 unless the caller already set it.
     */
    public int getAudioBitrate() {
        return audioBitrate.getValue();
    }

    public boolean isPreAmplifier() {
        return isPreAmplifier.getValue();
    }

    public boolean isAGCControl() {
        return isAGCControl.getValue();
    }

    public boolean isEchoFilter() {
        return isEchoFilter.getValue();
    }

    public RCRTCParamsType.AECMode getEchoCancel() {
        return echoCancel.getValue();
    }

    public RCRTCParamsType.NSLevel getNoiseSuppressionLevel() {
        return noiseSuppressionLevel.getValue();
    }

    public RCRTCParamsType.NSMode getNoiseSuppression() {
        return noiseSuppression.getValue();
    }

    /**
     * Unlike the other int getters, this returns the boxed Integer without unboxing it.
     */
    public Integer getAgcCompression() {
        return agcCompression.getValue();
    }

    /**
     * Lists the same fields as toString but without the class name. Each of the four enum fields
     * is printed through the enum's own getValue() rather than its toString(), so the log shows
     * each enum's inner value, and these enum values must be non-null.
     */
    public String formatLogString() {
       return  "{" +
                "isAGCLimiter=" + isAGCLimiter.getValue() +
                ", AGCTargetdbov=" + AGCTargetdbov.getValue() +
                ", isHighPassFilters=" + isHighPassFilters.getValue() +
                ", preAmplifierLevel=" + preAmplifierLevel.getValue() +
                ", isPreAmplifier=" + isPreAmplifier.getValue() +
                ", isAGCControl=" + isAGCControl.getValue() +
                ", isEchoFilter=" + isEchoFilter.getValue() +
                ", echoCancel=" + echoCancel.getValue().getValue() +
                ", noiseSuppressionLevel=" + noiseSuppressionLevel.getValue().getValue() +
                ", noiseSuppression=" + noiseSuppression.getValue().getValue() +
                ", agcCompression=" + agcCompression.getValue() +
                ", audioEFCTMode=" + audioEFCTMode.getValue().getValue() +
                ", audioBitrate=" + audioBitrate.getValue() +
                '}';
    }

    @Override
    public String toString() {
        // Prints the enum fields as enum objects, whereas formatLogString prints their inner
        // values.
        return "RCAudioStreamConfigImpl{" +
                "isAGCLimiter=" + isAGCLimiter.getValue() +
                ", AGCTargetdbov=" + AGCTargetdbov.getValue() +
                ", isHighPassFilters=" + isHighPassFilters.getValue() +
                ", preAmplifierLevel=" + preAmplifierLevel.getValue() +
                ", isPreAmplifier=" + isPreAmplifier.getValue() +
                ", isAGCControl=" + isAGCControl.getValue() +
                ", isEchoFilter=" + isEchoFilter.getValue() +
                ", echoCancel=" + echoCancel.getValue() +
                ", noiseSuppressionLevel=" + noiseSuppressionLevel.getValue() +
                ", noiseSuppression=" + noiseSuppression.getValue() +
                ", agcCompression=" + agcCompression.getValue() +
                ", audioEFCTMode=" + audioEFCTMode.getValue() +
                ", audioBitrate=" + audioBitrate.getValue() +
                '}';
    }

    /**
     * Copies RCServerConfig's current values into the server slot of eleven fields. audioEFCTMode
     * and isAGCLimiter are never written here, so they keep only local or initial values.
     */
    public void updateServerConfig() {
        // Each call reads RCServerConfig afresh, and the same server values are written whichever
        // build method produced this config.
        audioBitrate.setServerValue(RCServerConfig.getAudioBitRate());
        agcCompression.setServerValue(RCServerConfig.getAGCCompression());
        AGCTargetdbov.setServerValue(RCServerConfig.getAGCTargetdbov());
        isHighPassFilters.setServerValue(RCServerConfig.isHighPass());
        noiseSuppression.setServerValue(RCServerConfig.getNoiseSuppression());
        noiseSuppressionLevel.setServerValue(RCServerConfig.getNoiseSuppressionLevel());
        echoCancel.setServerValue(RCServerConfig.getEchoCancel());
        isEchoFilter.setServerValue(RCServerConfig.isEchoCancelFilterEnable());
        isPreAmplifier.setServerValue(RCServerConfig.isPreAmplifier());
        preAmplifierLevel.setServerValue(RCServerConfig.getPreAmplifierLevel());
        isAGCControl.setServerValue(RCServerConfig.isAGCControl());
    }


    /**
     * Builder that writes straight into one config object created with the builder. Setters record
     * the caller's choices with setLocalValue, and each build method fills in the remaining fields
     * from a mode and then returns that same object.
     */
    public static class RCBuilderImpl extends Builder {
        /**
         * Every build call shares this instance, so building twice returns the same object.
         * Setters called after a build still change a config that was already handed out.
         */
        private RCAudioStreamConfigImpl config = new RCAudioStreamConfigImpl();

        /**
         * Explicit setter values must be applied before this call, because initMusicClassRoomMode
         * fills only the fields whose hasSet() is false at the moment it runs.
         */
        @Override
        public RCRTCAudioStreamConfig buildMusicClassRoomMode() {
            initMusicClassRoomMode();
            return config;
        }

        /**
         * Returns the shared config after the music chat room fill, not a fresh copy.
         */
        @Override
        public RCRTCAudioStreamConfig buildMusicChatRoomMode() {
            initMusicChatRoomMode();
            return config;
        }

        /**
         * Each guard skips a field whose hasSet() is true, so caller values take precedence.
         * Example: setAudioBitrate(64) followed by buildMusicClassRoomMode() skips the bitrate if
         * hasSet() reports the 64, while an untouched AGCTargetdbov gets 3.
         */
        private void initMusicClassRoomMode() {
            // 校园模式
            if (!config.audioBitrate.hasSet()) {
                // 256 is the highest bitrate of the four modes; default uses 32, gaming 18 and
                // music chat room 128.
                config.audioBitrate.setLocalValue(256);
            }
            if (!config.agcCompression.hasSet()) {
                config.agcCompression.setLocalValue(9);
            }
            if (!config.AGCTargetdbov.hasSet()) {
                // Positive 3 here, against -3 in default and gaming modes and 9 in music chat room
                // mode.
                config.AGCTargetdbov.setLocalValue(3);
            }
            if (!config.isHighPassFilters.hasSet()) {
                config.isHighPassFilters.setLocalValue(true);
            }
            if (!config.noiseSuppression.hasSet()) {
                // Fixed enum values are used here, instead of the RCConfigDefaultValues constants
                // that default and gaming modes use for noise suppression and echo cancel.
                config.noiseSuppression.setLocalValue(RCRTCParamsType.NSMode.NS_MODE0);
            }
            if (!config.noiseSuppressionLevel.hasSet()) {
                config.noiseSuppressionLevel.setLocalValue(RCRTCParamsType.NSLevel.NS_LOW);
            }
            if (!config.echoCancel.hasSet()) {
                config.echoCancel.setLocalValue(RCRTCParamsType.AECMode.AEC_MODE0);
            }
            if (!config.isEchoFilter.hasSet()) {
                config.isEchoFilter.setLocalValue(false);
            }
            if (!config.isPreAmplifier.hasSet()) {
                config.isPreAmplifier.setLocalValue(true);
            }
            if (!config.preAmplifierLevel.hasSet()) {
                config.preAmplifierLevel.setLocalValue(1.0f);
            }
            if (!config.isAGCControl.hasSet()) {
                // This is the only mode that turns AGC control off; the other three turn it on.
                config.isAGCControl.setLocalValue(false);
            }
            if (!config.audioEFCTMode.hasSet()) {
                // A scenario the caller passed to setAudioEFCTMode before building is kept, as for
                // every other field.
                config.audioEFCTMode.setLocalValue(RCRTCParamsType.AudioScenario.MUSIC_CLASSROOM);
            }
            if (!config.isAGCLimiter.hasSet()) {
                config.isAGCLimiter.setLocalValue(true);
            }
        }

        /**
         * Both build() and buildDefaultMode() use this method, and its values equal the field
         * initializers.
         */
        private void initDefaultMode() {
            // 默认模式
            if (!config.audioBitrate.hasSet()) {
                config.audioBitrate.setLocalValue(32);
            }
            if (!config.agcCompression.hasSet()) {
                config.agcCompression.setLocalValue(9);
            }
            if (!config.AGCTargetdbov.hasSet()) {
                config.AGCTargetdbov.setLocalValue(-3);
            }
            if (!config.isHighPassFilters.hasSet()) {
                config.isHighPassFilters.setLocalValue(true);
            }
            if (!config.noiseSuppression.hasSet()) {
                // Default and gaming modes take noise suppression, its level and echo cancel from
                // RCConfigDefaultValues, the same constants the field initializers use.
                config.noiseSuppression.setLocalValue(RCConfigDefaultValues.AUDIO_NOISE_SUPPRESSION);
            }
            if (!config.noiseSuppressionLevel.hasSet()) {
                config.noiseSuppressionLevel.setLocalValue(RCConfigDefaultValues.AUDIO_NOISE_SUPPRESSION_LEVEL);
            }
            if (!config.echoCancel.hasSet()) {
                config.echoCancel.setLocalValue(RCConfigDefaultValues.AUDIO_ECHO_CANCEL_FILTER);
            }
            if (!config.isEchoFilter.hasSet()) {
                config.isEchoFilter.setLocalValue(false);
            }
            if (!config.isPreAmplifier.hasSet()) {
                config.isPreAmplifier.setLocalValue(true);
            }
            if (!config.preAmplifierLevel.hasSet()) {
                config.preAmplifierLevel.setLocalValue(1.0f);
            }
            if (!config.isAGCControl.hasSet()) {
                config.isAGCControl.setLocalValue(true);
            }
            if (!config.audioEFCTMode.hasSet()) {
                config.audioEFCTMode.setLocalValue(RCRTCParamsType.AudioScenario.DEFAULT);
            }
            if (!config.isAGCLimiter.hasSet()) {
                config.isAGCLimiter.setLocalValue(true);
            }
        }

        /**
         * Follows the same skip-if-set rule as the other init methods. Compared with classroom
         * mode, it halves the bitrate from 256 to 128 and keeps AGC control on.
         */
        private void initMusicChatRoomMode() {
            // 音箱模式
            if (!config.audioBitrate.hasSet()) {
                config.audioBitrate.setLocalValue(128);
            }
            if (!config.agcCompression.hasSet()) {
                config.agcCompression.setLocalValue(9);
            }
            if (!config.AGCTargetdbov.hasSet()) {
                // 9 is the highest AGC target among the modes; classroom uses 3, and default and
                // gaming use -3.
                config.AGCTargetdbov.setLocalValue(9);
            }
            if (!config.isHighPassFilters.hasSet()) {
                // This is the only mode that turns the high pass filter off.
                config.isHighPassFilters.setLocalValue(false);
            }
            if (!config.noiseSuppression.hasSet()) {
                // Pairs NS_MODE2 with the NS_MUSIC level and AEC_MODE2, where classroom mode uses
                // NS_MODE0, NS_LOW and AEC_MODE0.
                config.noiseSuppression.setLocalValue(RCRTCParamsType.NSMode.NS_MODE2);
            }
            if (!config.noiseSuppressionLevel.hasSet()) {
                config.noiseSuppressionLevel.setLocalValue(RCRTCParamsType.NSLevel.NS_MUSIC);
            }
            if (!config.echoCancel.hasSet()) {
                config.echoCancel.setLocalValue(RCRTCParamsType.AECMode.AEC_MODE2);
            }
            if (!config.isEchoFilter.hasSet()) {
                config.isEchoFilter.setLocalValue(false);
            }
            if (!config.isPreAmplifier.hasSet()) {
                config.isPreAmplifier.setLocalValue(true);
            }
            if (!config.preAmplifierLevel.hasSet()) {
                config.preAmplifierLevel.setLocalValue(1.0f);
            }
            if (!config.isAGCControl.hasSet()) {
                config.isAGCControl.setLocalValue(true);
            }
            if (!config.audioEFCTMode.hasSet()) {
                config.audioEFCTMode.setLocalValue(RCRTCParamsType.AudioScenario.MUSIC_CHATROOM);
            }
            if (!config.isAGCLimiter.hasSet()) {
                config.isAGCLimiter.setLocalValue(true);
            }
        }

        /**
         * Gaming mode matches default mode in every field except two: the bitrate, 18 instead of
         * 32, and the scenario, GAMING_CHATROOM.
         */
        private void initGamingChatRoomMode() {
            // 游戏模式
            if (!config.audioBitrate.hasSet()) {
                config.audioBitrate.setLocalValue(18);
            }
            if (!config.agcCompression.hasSet()) {
                config.agcCompression.setLocalValue(9);
            }
            if (!config.AGCTargetdbov.hasSet()) {
                config.AGCTargetdbov.setLocalValue(-3);
            }
            if (!config.isHighPassFilters.hasSet()) {
                config.isHighPassFilters.setLocalValue(true);
            }
            if (!config.noiseSuppression.hasSet()) {
                config.noiseSuppression.setLocalValue(RCConfigDefaultValues.AUDIO_NOISE_SUPPRESSION);
            }
            if (!config.noiseSuppressionLevel.hasSet()) {
                config.noiseSuppressionLevel.setLocalValue(RCConfigDefaultValues.AUDIO_NOISE_SUPPRESSION_LEVEL);
            }
            if (!config.echoCancel.hasSet()) {
                config.echoCancel.setLocalValue(RCConfigDefaultValues.AUDIO_ECHO_CANCEL_FILTER);
            }
            if (!config.isEchoFilter.hasSet()) {
                config.isEchoFilter.setLocalValue(false);
            }
            if (!config.isPreAmplifier.hasSet()) {
                config.isPreAmplifier.setLocalValue(true);
            }
            if (!config.preAmplifierLevel.hasSet()) {
                config.preAmplifierLevel.setLocalValue(1.0f);
            }
            if (!config.isAGCControl.hasSet()) {
                config.isAGCControl.setLocalValue(true);
            }
            if (!config.audioEFCTMode.hasSet()) {
                config.audioEFCTMode.setLocalValue(RCRTCParamsType.AudioScenario.GAMING_CHATROOM);
            }
            if (!config.isAGCLimiter.hasSet()) {
                config.isAGCLimiter.setLocalValue(true);
            }
        }

        /**
         * Like the other build methods, it returns the shared config rather than a copy.
         */
        @Override
        public RCRTCAudioStreamConfig buildGamingChatRoomMode() {
            initGamingChatRoomMode();
            return config;
        }

        @Override
        public RCRTCAudioStreamConfig buildDefaultMode() {
            initDefaultMode();
            return config;
        }

        /**
         * Does the same as buildDefaultMode: both run initDefaultMode and return the shared
         * config.
         */
        @Override
        public RCRTCAudioStreamConfig build() {
            initDefaultMode();
            return config;
        }

        /**
         * Six pairs of setters write the same field: enableAGCLimiter and setAGCLimiter,
         * enableHighPassFilter and setHighPassFilters, enablePreAmplifier and setPreAmplifier,
         * enableAGCControl and setAGCControl, enableEchoFilter and setEchoFilter,
         * setAGCCompression and setAgcCompression. Calls to either member of a pair target one
         * setting.
         */
        @Override
        public Builder enableAGCLimiter(boolean enableAGCLimiter) {
            config.isAGCLimiter.setLocalValue(enableAGCLimiter);
            return this;
        }

        /**
         * The level is not range-checked; any float, negative ones included, goes to setLocalValue
         * unchanged.
         */
        @Override
        public Builder setPreAmplifierLevel(float preAmplifierLevel) {
            config.preAmplifierLevel.setLocalValue(preAmplifierLevel);
            return this;
        }

        @Override
        public Builder setAGCCompression(int agcCompression) {
            config.agcCompression.setLocalValue(agcCompression);
            return this;
        }

        @Override
        public Builder enableHighPassFilter(boolean enableHighPassFilter) {
            config.isHighPassFilters.setLocalValue(enableHighPassFilter);
            return this;
        }

        @Override
        public Builder enablePreAmplifier(boolean enablePreAmplifier) {
            config.isPreAmplifier.setLocalValue(enablePreAmplifier);
            return this;
        }

        public Builder setAGCLimiter(boolean AGCLimiter) {
            config.isAGCLimiter.setLocalValue(AGCLimiter);
            return this;
        }

        @Override
        public Builder setAGCTargetdbov(int AGCTargetdbov) {
            // Not range-checked; the modes would otherwise write -3, 3 or 9.
            config.AGCTargetdbov.setLocalValue(AGCTargetdbov);
            return this;
        }

        public Builder setHighPassFilters(boolean highPassFilters) {
            config.isHighPassFilters.setLocalValue(highPassFilters);
            return this;
        }

        public Builder setPreAmplifier(boolean preAmplifier) {
            config.isPreAmplifier.setLocalValue(preAmplifier);
            return this;
        }

        /**
         * Setting this before building stops classroom mode from turning AGC control off, provided
         * hasSet() then returns true.
         */
        public Builder setAGCControl(boolean AGCControl) {
            config.isAGCControl.setLocalValue(AGCControl);
            return this;
        }

        public Builder setEchoFilter(boolean echoFilter) {
            config.isEchoFilter.setLocalValue(echoFilter);
            return this;
        }

        public Builder setAgcCompression(int agcCompression) {
            config.agcCompression.setLocalValue(agcCompression);
            return this;
        }

        /**
         * Setting the scenario here before building is the only way a caller changes
         * audioEFCTMode, because updateServerConfig never writes it.
         */
        public Builder setAudioEFCTMode(RCRTCParamsType.AudioScenario audioEFCTMode) {
            config.audioEFCTMode.setLocalValue(audioEFCTMode);
            return this;
        }

        /**
         * Not bounds-checked. A later mode init keeps this value when hasSet() returns true;
         * otherwise the mode writes its own bitrate.
         */
        public Builder setAudioBitrate(int audioBitrate) {
            config.audioBitrate.setLocalValue(audioBitrate);
            return this;
        }

        @Override
        public Builder enableAGCControl(boolean AGCControl) {
            config.isAGCControl.setLocalValue(AGCControl);
            return this;
        }


        @Override
        public Builder enableEchoFilter(boolean echoFilter) {
            config.isEchoFilter.setLocalValue(echoFilter);
            return this;
        }


        /**
         * Null is not rejected; the argument goes to setLocalValue unchanged.
         */
        @Override
        public Builder setEchoCancel(RCRTCParamsType.AECMode echoCancel) {
            config.echoCancel.setLocalValue(echoCancel);
            return this;
        }

        @Override
        public Builder setNoiseSuppressionLevel(RCRTCParamsType.NSLevel noiseSuppressionLevel) {
            config.noiseSuppressionLevel.setLocalValue(noiseSuppressionLevel);
            return this;
        }

        /**
         * Sets only the noise suppression mode. The level is a separate field with its own setter,
         * and a mode init fills each of the two independently when it is unset.
         */
        @Override
        public Builder setNoiseSuppression(RCRTCParamsType.NSMode noiseSuppression) {
            config.noiseSuppression.setLocalValue(noiseSuppression);
            return this;
        }
    }


}
