/*
 * Keeps media settings pushed by a server in the key-value store of RongRTCSessionManager and
 * reads them back with fixed fallbacks. saveConfig parses a JSON string and writes only the keys
 * that are present and non-null, so a partial update leaves every other stored value as it was.
 * Each static getter reads its key from RongRTCSessionManager.getInstance() and passes a default
 * used when nothing was stored. Enum settings mostly arrive as integers, are turned into enum
 * constants on save and stored by constant name, and the getters rebuild the constant with
 * valueOf. The getters read the singleton while saveConfig writes to the manager passed in, so
 * saved values reach the getters only when that manager is the singleton.
 */
package cn.rongcloud.rtc.center.config;

import android.util.Log;

import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCParamsType.AECMode;
import cn.rongcloud.rtc.base.RCRTCParamsType.AudioCodecType;
import cn.rongcloud.rtc.base.RCRTCParamsType.NSLevel;
import cn.rongcloud.rtc.base.RCRTCParamsType.NSMode;
import cn.rongcloud.rtc.base.RCRTCParamsType.VideoBitrateMode;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器配置参数
 */
public class RCServerConfig {
    /**
     * Log tag for the parse error reported at the end of saveConfig.
     */
    private static final String TAG = "RCServerConfig";

    /**
     * Video bitrate bounds; with nothing stored, getMaxRate and getMinRate fall back to the
     * bitrates of RCConfigDefaultValues.VIDEO_RESOLUTION.
     */
    static final String KEY_CENTER_CONFIG_MAXRATE = "maxRate";
    static final String KEY_CENTER_CONFIG_MINRATE = "minRate";
    /**
     * Width and height are stored under separate keys, and each getter falls back independently to
     * its own half of the default resolution.
     */
    static final String KEY_CENTER_CONFIG_VIDEO_WIDTH = "videoWidth";  // unit is pixel
    static final String KEY_CENTER_CONFIG_VIDEO_HEIGHT = "videoHeight"; // unit is pixel
    static final String KEY_CENTER_CONFIG_VIDEO_FPS = "videoFps";
    /** 音频采样率 */
    static final String KEY_CENTER_CONFIG_SAMPLE_RATE = "audioSampleRate";
    /** 音频码率 */
    static final String KEY_CENTER_CONFIG_AUDIO_BIT_RATE = "audioBitRate";
    /** 自动增益控制开关 */
    static final String KEY_CENTER_CONFIG_AGC_CONTROL = "agcControl";
    /** AGC 目标电平 */
    static final String KEY_CENTER_CONFIG_AGC_TDBOV = "agcTargetDBOV";
    /**
     * AGC compression, stored as an int; getAGCCompression falls back to 9.
     */
    static final String KEY_CENTER_CONFIG_AGC_COMPRESSION = "agcCompression";
    /** 前置放大开关 */
    static final String KEY_CENTER_CONFIG_PRE_AMPLIFIER = "preAmplifier";
    /**
     * Stored and read as a float; saveConfig narrows the JSON double before putting it.
     */
    static final String KEY_CENTER_CONFIG_PRE_AMPLIFIER_LEVEL = "preAmplifierLevel";
    /** 回声消除模式 */
    static final String KEY_CENTER_CONFIG_ECHOCANCEL = "echoCancel";
    /** 高通滤波开关 */
    static final String KEY_CENTER_CONFIG_HIGH_PASS = "highPass";
    /** 回声消除滤波开关 */
    static final String KEY_CENTER_CONFIG_ECHO_CANCEL_FILTER_ENABLE = "echoCancelFilterEnable";
    /** 降噪模式 */
    static final String KEY_CENTER_CONFIG_NOISE_SUPPRESSION = "noiseSuppression";
    /**
     * The server sends this level as an int; saveConfig maps it through NSLevel.parseValue and
     * stores the constant name.
     */
    static final String KEY_CENTER_CONFIG_NOISE_SUPPRESSION_LEVEL = "noiseSuppressionLevel";
    /** 立体声开关 */
    static final String KEY_CENTER_CONFIG_STEREO_ENABLE = "stereoEnable";
    /** 纹理开关 */
    static final String KEY_CENTER_CONFIG_TEXTURE_ENABLE = "textureEnable";
    /** 高 Profile 编码开关 */
    static final String KEY_CENTER_CONFIG_HIGHT_PROFILE = "highProfile";
    /** SDK 底层参数，开启硬件编码 */
    static final String KEY_CENTER_CONFIG_HW_ENCODE = "hwEncode";
    /** SDK 底层参数，开启硬件解码 */
    static final String KEY_CENTER_CONFIG_HW_DECODE = "hwDecode";
    /** 编码颜色参数 */
    static final String KEY_CENTER_CONFIG_ENCODER_COLOR = "encodeColor";
    /** 解码颜色参数 */
    static final String KEY_CENTER_CONFIG_DECODE_COLOR = "decodeColor";
    /** 硬件编码帧率 */
    static final String KEY_CENTER_CONFIG_HW_ENCODER_FRAME_RATE = "hwEncoderFrameRate";
    /** 硬件编码关键帧间隔 */
    static final String KEY_CENTER_CONFIG_HW_ENCODER_KEY_FRAME_INTERVAL = "hwEncoderKeyFrameInterval";
    /** 编码码率控制模式 */
    static final String KEY_CENTER_CONFIG_ENCODE_BITRATE_MODE = "encodeBitRateMode";
    /** 采集方式强制设置 */
    static final String KEY_CENTER_CONFIG_USE_AUDIO_RECORDER = "useAudioRecorder";
    /** 麦克风 SOURCE 选择 */
    static final String KEY_CENTER_CONFIG_AUDIO_SOURCE = "audioSource";
    /** 音频编码类型 */
    static final String KEY_CENTER_CONFIG_AUDIO_CODEC_TYPE = "audioCodecType";

    /**
     * 获取远端服务器配置音频采样率
     * @return 默认 48000
     */
    public static int getAudioSampleRate() {
        // 48000 is only the fallback handed to getInt; a stored value is returned unchanged with
        // no check against supported rates.
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_SAMPLE_RATE, 48000);
    }

    /**
     * 自动增益控制
     * @return 默认 true
     */
    public static boolean isAGCControl() {
        return RongRTCSessionManager.getInstance().getBool(KEY_CENTER_CONFIG_AGC_CONTROL, true);
    }

    /**
     * AGC 目标电平
     * @return 默认 -3
     */
    public static int getAGCTargetdbov() {
        // A stored value is returned as sent by the server, with no clamp to a negative range.
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_AGC_TDBOV, -3);
    }

    /**
     * 高通滤波器
     * @return 默认为 true
     */
    public static boolean isHighPass() {
        return RongRTCSessionManager.getInstance().getBool(KEY_CENTER_CONFIG_HIGH_PASS, true);
    }

    /**
     * AGC Compression
     * @return 默认为 9
     */
    public static int getAGCCompression() {
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_AGC_COMPRESSION, 9);
    }

    /**
     * 前置放大
     * @return 默认为 true
     */
    public static boolean isPreAmplifier() {
        return RongRTCSessionManager.getInstance().getBool(KEY_CENTER_CONFIG_PRE_AMPLIFIER, true);
    }

    /**
     * 前置放大级别
     * @return 默认为 1
     */
    public static float getPreAmplifierLevel() {
        // Reads back what saveConfig wrote with putFloat, so a JSON value of 1.5 comes back as
        // 1.5f.
        return RongRTCSessionManager.getInstance().getFloat(KEY_CENTER_CONFIG_PRE_AMPLIFIER_LEVEL, 1f);
    }

    /**
     * 降噪模式
     * @return 默认为 AUDIO_NOISE_SUPPRESSION
     */
    public static NSMode getNoiseSuppression() {
        // The store holds the constant name rather than the server int; the default name comes
        // from RCConfigDefaultValues.AUDIO_NOISE_SUPPRESSION.
        String value = RongRTCSessionManager.getInstance().getString(KEY_CENTER_CONFIG_NOISE_SUPPRESSION,
            RCConfigDefaultValues.AUDIO_NOISE_SUPPRESSION.name());
        // Enum.valueOf throws IllegalArgumentException if the stored string is not an NSMode
        // constant name, and nothing here catches it.
        return NSMode.valueOf(value);
    }

    /**
     * 降噪级别
     * @return 默认为 AUDIO_NOISE_SUPPRESSION_LEVEL
     */
    public static NSLevel getNoiseSuppressionLevel() {
        // Same scheme as getNoiseSuppression: a constant name is stored, and the default name
        // comes from RCConfigDefaultValues.
        String value = RongRTCSessionManager.getInstance().getString
            (KEY_CENTER_CONFIG_NOISE_SUPPRESSION_LEVEL, RCConfigDefaultValues.AUDIO_NOISE_SUPPRESSION_LEVEL.name());
        // Throws IllegalArgumentException for a stored string that is not an NSLevel constant
        // name.
        return NSLevel.valueOf(value);
    }

    /**
     * 回声消除
     * @return 默认为 AUDIO_ECHO_CANCEL_FILTER
     */
    public static AECMode getEchoCancel() {
        // saveConfig stores AECMode names, so a round trip from the server int ends as that
        // constant here.
        String value = RongRTCSessionManager.getInstance().getString(KEY_CENTER_CONFIG_ECHOCANCEL,
            RCConfigDefaultValues.AUDIO_ECHO_CANCEL_FILTER.name());
        // Throws IllegalArgumentException for a stored string that is not an AECMode constant
        // name.
        return AECMode.valueOf(value);
    }

    /**
     * 回声消除滤波器
     * @return 默认为 false
     */
    public static boolean isEchoCancelFilterEnable() {
        return RongRTCSessionManager.getInstance().getBool(KEY_CENTER_CONFIG_ECHO_CANCEL_FILTER_ENABLE, false);
    }

    /**
     * 是否启用立体声
     * @return 默认为 true
     */
    public static boolean isStereo() {
        return RongRTCSessionManager.getInstance().getBool(KEY_CENTER_CONFIG_STEREO_ENABLE, true);
    }

    /**
     * 获取音频码率
     * @return 默认为 32
     */
    public static int getAudioBitRate() {
        // The value is returned as stored, with no unit conversion.
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_AUDIO_BIT_RATE, 32);
    }

    /**
     * 高 Profile 编码
     * @return 默认为 false
     */
    public static boolean isHighProfile() {
        return RongRTCSessionManager.getInstance().getBool(KEY_CENTER_CONFIG_HIGHT_PROFILE, false);
    }

    /**
     * 硬编码
     * @return 默认为 true
     */
    public static boolean isHardWareEncode() {
        return RongRTCSessionManager.getInstance().getBool(KEY_CENTER_CONFIG_HW_ENCODE, true);
    }

    /**
     * 硬解码
     * @return 默认为 true
     */
    public static boolean isHardWareDecode() {
        return RongRTCSessionManager.getInstance().getBool(KEY_CENTER_CONFIG_HW_DECODE, true);
    }

    /**
     * 编码颜色参数
     * @return 默认为 0
     */
    public static int getEncodeColor() {
        // Returned raw from the store; the meaning of the number is left to the caller.
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_ENCODER_COLOR, 0);
    }

    /**
     * 解码颜色参数
     * @return 默认为 0
     */
    public static int getDecodeColor() {
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_DECODE_COLOR, 0);
    }

    /**
     * 编码码率控制方式
     * @return 默认为 VIDEO_ENCODE_BITRATE_MODE
     */
    public static VideoBitrateMode getEnCodeBitRateMode() {
        // Reads the name that saveConfig stored after converting the server int.
        String value = RongRTCSessionManager.getInstance().getString(KEY_CENTER_CONFIG_ENCODE_BITRATE_MODE,
            RCConfigDefaultValues.VIDEO_ENCODE_BITRATE_MODE.name());
        // This is the enum's name lookup, unlike the int overload used when saving; an unknown
        // name throws IllegalArgumentException.
        return VideoBitrateMode.valueOf(value);
    }

    /**
     * 是否使用 AudioRecorder 采集
     * @return 默认为 true
     */
    public static boolean isUseAudioRecorder() {
        return RongRTCSessionManager.getInstance().getBool(KEY_CENTER_CONFIG_USE_AUDIO_RECORDER, true);
    }

    /**
     * 采集音频 SOURCE 选择
     * @return 默认为 7
     */
    public static int getAudioSource() {
        // 7 is only the fallback handed to getInt; stored values pass through without a range
        // check.
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_AUDIO_SOURCE, 7);
    }

    /**
     * 服务器配置是否开启纹理
     * @return 默认为 true
     */
    public static boolean isTextureEnable() {
        return RongRTCSessionManager.getInstance().getBool(KEY_CENTER_CONFIG_TEXTURE_ENABLE, true);
    }

    /**
     * 硬编码 输出帧率
     * @return 默认为 30
     */
    public static int getHardWareEncoderFrameRate() {
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_HW_ENCODER_FRAME_RATE, 30);
    }

    /**
     * 硬编码 关键帧间隔
     * @return 默认为 100
     */
    public static int getHardWareEncoderKeyFrameInterval() {
        // The interval is returned as stored, and 100 applies only when the key is missing.
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_HW_ENCODER_KEY_FRAME_INTERVAL, 100);
    }

    /**
     * 编码类型
     * @return 默认为 AUDIO_CODEC_TYPE
     */
    public static AudioCodecType getAudioCodecType() {
        // Unlike the other enum keys, saveConfig stores this key's JSON string directly, so the
        // stored text must already be an AudioCodecType constant name.
        String value = RongRTCSessionManager.getInstance().getString(KEY_CENTER_CONFIG_AUDIO_CODEC_TYPE,
            RCConfigDefaultValues.AUDIO_CODEC_TYPE.name());
        // A stored string that matches no AudioCodecType constant makes valueOf throw
        // IllegalArgumentException.
        return AudioCodecType.valueOf(value);
    }

    /**
     * 获取视频帧率
     */
    public static int getVideoFPS() {
        // The fallback follows RCConfigDefaultValues.VIDEO_FPS, so changing that constant changes
        // this default too.
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_VIDEO_FPS, RCConfigDefaultValues.VIDEO_FPS.getFps());
    }

    /**
     * 获取视频高度
     */
    public static int getVideoHeight() {
        // Height and width fall back to the same default resolution, so an empty store yields both
        // dimensions of one resolution.
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_VIDEO_HEIGHT, RCConfigDefaultValues.VIDEO_RESOLUTION.getHeight());
    }

    /**
     * 获取视频宽度
     */
    public static int getVideoWidth() {
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_VIDEO_WIDTH, RCConfigDefaultValues.VIDEO_RESOLUTION.getWidth());
    }

    /**
     * 获取视频最大码率
     */
    public static int getMaxRate() {
        // Both bitrate fallbacks come from the default resolution, not from any stored width or
        // height.
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_MAXRATE, RCConfigDefaultValues.VIDEO_RESOLUTION.getMaxBitRate());
    }

    /**
     * 获取视频最小码率
     */
    public static int getMinRate() {
        return RongRTCSessionManager.getInstance().getInt(KEY_CENTER_CONFIG_MINRATE, RCConfigDefaultValues.VIDEO_RESOLUTION.getMinBitRate());
    }

    /**保存配置信息*/
    public static void saveConfig(RongRTCSessionManager rSessionMgr, String configValue) {
        // One try covers every field: a JSONException at any key, from malformed text or a value
        // of the wrong type, skips every later key, while keys already put stay stored.
        try {
            JSONObject json = new JSONObject(configValue);
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the stored value untouched.
            if (!json.isNull(KEY_CENTER_CONFIG_MINRATE)) {
                // getInt also accepts a double or a numeric string and truncates it, so 300.7 is
                // stored as 300.
                rSessionMgr.putInt(KEY_CENTER_CONFIG_MINRATE, json.getInt(KEY_CENTER_CONFIG_MINRATE));
            }
            if (!json.isNull(KEY_CENTER_CONFIG_MAXRATE)) {
                rSessionMgr.putInt(KEY_CENTER_CONFIG_MAXRATE, json.getInt(KEY_CENTER_CONFIG_MAXRATE));
            }
            if (!json.isNull(KEY_CENTER_CONFIG_VIDEO_WIDTH)) {
                rSessionMgr.putInt(KEY_CENTER_CONFIG_VIDEO_WIDTH, json.getInt(KEY_CENTER_CONFIG_VIDEO_WIDTH));
            }
            if (!json.isNull(KEY_CENTER_CONFIG_VIDEO_HEIGHT)) {
                rSessionMgr.putInt(KEY_CENTER_CONFIG_VIDEO_HEIGHT, json.getInt(KEY_CENTER_CONFIG_VIDEO_HEIGHT));
            }
            if (!json.isNull(KEY_CENTER_CONFIG_VIDEO_FPS)) {
                rSessionMgr.putInt(KEY_CENTER_CONFIG_VIDEO_FPS, json.getInt(KEY_CENTER_CONFIG_VIDEO_FPS));
            }
            if (!json.isNull(KEY_CENTER_CONFIG_SAMPLE_RATE)) {
                rSessionMgr.putInt(KEY_CENTER_CONFIG_SAMPLE_RATE, json.getInt(KEY_CENTER_CONFIG_SAMPLE_RATE));
            }
            if (!json.isNull(KEY_CENTER_CONFIG_AUDIO_BIT_RATE)) {
                rSessionMgr.putInt(KEY_CENTER_CONFIG_AUDIO_BIT_RATE, json.getInt(KEY_CENTER_CONFIG_AUDIO_BIT_RATE));
            }
            if (!json.isNull(KEY_CENTER_CONFIG_AGC_CONTROL)) {
                // getBoolean accepts a boolean or the strings "true" or "false" in any case; any
                // other value throws JSONException and ends the save.
                rSessionMgr.putBool(KEY_CENTER_CONFIG_AGC_CONTROL, json.getBoolean(KEY_CENTER_CONFIG_AGC_CONTROL));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_AGC_TDBOV)) {
                rSessionMgr.putInt(KEY_CENTER_CONFIG_AGC_TDBOV, json.getInt(KEY_CENTER_CONFIG_AGC_TDBOV));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_AGC_COMPRESSION)) {
                rSessionMgr.putInt(KEY_CENTER_CONFIG_AGC_COMPRESSION, json.getInt(KEY_CENTER_CONFIG_AGC_COMPRESSION));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_PRE_AMPLIFIER)) {
                rSessionMgr.putBool(KEY_CENTER_CONFIG_PRE_AMPLIFIER, json.getBoolean(KEY_CENTER_CONFIG_PRE_AMPLIFIER));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_PRE_AMPLIFIER_LEVEL)) {
                // The double is narrowed to float to match putFloat and the getFloat read in
                // getPreAmplifierLevel.
                rSessionMgr.putFloat(KEY_CENTER_CONFIG_PRE_AMPLIFIER_LEVEL, (float) json.getDouble(KEY_CENTER_CONFIG_PRE_AMPLIFIER_LEVEL));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_ECHOCANCEL)) {
                // The server sends the mode as an int; parseValue turns it into an AECMode, and
                // its name() is stored to match the valueOf lookup in getEchoCancel.
                RCRTCParamsType.AECMode aecMode = RCRTCParamsType.AECMode.parseValue(json.getInt(KEY_CENTER_CONFIG_ECHOCANCEL));
                rSessionMgr.putString(KEY_CENTER_CONFIG_ECHOCANCEL, aecMode.name());
            }

            if (!json.isNull(KEY_CENTER_CONFIG_HIGH_PASS)) {
                rSessionMgr.putBool(KEY_CENTER_CONFIG_HIGH_PASS, json.getBoolean(KEY_CENTER_CONFIG_HIGH_PASS));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_ECHO_CANCEL_FILTER_ENABLE)) {
                rSessionMgr.putBool(KEY_CENTER_CONFIG_ECHO_CANCEL_FILTER_ENABLE, json.getBoolean(KEY_CENTER_CONFIG_ECHO_CANCEL_FILTER_ENABLE));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_NOISE_SUPPRESSION)) {
                // Same int-to-constant step as the echo cancel mode, stored by name for
                // getNoiseSuppression.
                NSMode nsMode = NSMode.parseValue(json.getInt(KEY_CENTER_CONFIG_NOISE_SUPPRESSION));
                rSessionMgr.putString(KEY_CENTER_CONFIG_NOISE_SUPPRESSION, nsMode.name());
            }

            if (!json.isNull(KEY_CENTER_CONFIG_NOISE_SUPPRESSION_LEVEL)) {
                NSLevel nsLevel = NSLevel.parseValue(json.getInt(KEY_CENTER_CONFIG_NOISE_SUPPRESSION_LEVEL));
                rSessionMgr.putString(KEY_CENTER_CONFIG_NOISE_SUPPRESSION_LEVEL, nsLevel.name());
            }

            if (!json.isNull(KEY_CENTER_CONFIG_STEREO_ENABLE)) {
                rSessionMgr.putBool(KEY_CENTER_CONFIG_STEREO_ENABLE, json.getBoolean(KEY_CENTER_CONFIG_STEREO_ENABLE));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_TEXTURE_ENABLE)) {
                rSessionMgr.putBool(KEY_CENTER_CONFIG_TEXTURE_ENABLE, json.getBoolean(KEY_CENTER_CONFIG_TEXTURE_ENABLE));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_HIGHT_PROFILE)) {
                rSessionMgr.putBool(KEY_CENTER_CONFIG_HIGHT_PROFILE, json.getBoolean(KEY_CENTER_CONFIG_HIGHT_PROFILE));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_HW_ENCODE)) {
                rSessionMgr.putBool(KEY_CENTER_CONFIG_HW_ENCODE, json.getBoolean(KEY_CENTER_CONFIG_HW_ENCODE));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_HW_DECODE)) {
                rSessionMgr.putBool(KEY_CENTER_CONFIG_HW_DECODE, json.getBoolean(KEY_CENTER_CONFIG_HW_DECODE));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_ENCODER_COLOR)) {
                rSessionMgr.putInt(KEY_CENTER_CONFIG_ENCODER_COLOR, json.getInt(KEY_CENTER_CONFIG_ENCODER_COLOR));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_DECODE_COLOR)) {
                rSessionMgr.putInt(KEY_CENTER_CONFIG_DECODE_COLOR, json.getInt(KEY_CENTER_CONFIG_DECODE_COLOR));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_HW_ENCODER_FRAME_RATE)) {
                rSessionMgr.putInt(KEY_CENTER_CONFIG_HW_ENCODER_FRAME_RATE, json.getInt(KEY_CENTER_CONFIG_HW_ENCODER_FRAME_RATE));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_HW_ENCODER_KEY_FRAME_INTERVAL)) {
                rSessionMgr.putInt(KEY_CENTER_CONFIG_HW_ENCODER_KEY_FRAME_INTERVAL, json.getInt(KEY_CENTER_CONFIG_HW_ENCODER_KEY_FRAME_INTERVAL));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_ENCODE_BITRATE_MODE)) {
                // This valueOf takes an int, so it is an overload declared on VideoBitrateMode and
                // not the enum's name lookup used in getEnCodeBitRateMode.
                VideoBitrateMode value = VideoBitrateMode.valueOf(json.getInt(KEY_CENTER_CONFIG_ENCODE_BITRATE_MODE));
                rSessionMgr.putString(KEY_CENTER_CONFIG_ENCODE_BITRATE_MODE, value.name());
            }

            if (!json.isNull(KEY_CENTER_CONFIG_USE_AUDIO_RECORDER)) {
                rSessionMgr.putBool(KEY_CENTER_CONFIG_USE_AUDIO_RECORDER, json.getBoolean(KEY_CENTER_CONFIG_USE_AUDIO_RECORDER));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_AUDIO_SOURCE)) {
                rSessionMgr.putInt(KEY_CENTER_CONFIG_AUDIO_SOURCE, json.getInt(KEY_CENTER_CONFIG_AUDIO_SOURCE));
            }

            if (!json.isNull(KEY_CENTER_CONFIG_AUDIO_CODEC_TYPE)) {
                // Stored as the raw JSON string, without the int-to-enum step used for the other
                // enum keys.
                rSessionMgr.putString(KEY_CENTER_CONFIG_AUDIO_CODEC_TYPE, json.getString(KEY_CENTER_CONFIG_AUDIO_CODEC_TYPE));
            }
        } catch (JSONException e) {
            // The error is printed and logged but not rethrown, so callers cannot tell that later
            // keys were skipped.
            e.printStackTrace();
            Log.e(TAG, "valueFromJson: " + e.toString());
        }
    }
}
