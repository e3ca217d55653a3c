/*
 * Default audio, video, connection and reporting settings, kept as constants. Fields of an
 * interface are implicitly public, static and final, so any class can read them as
 * RCConfigDefaultValues.NAME and none can reassign them.
 */
package cn.rongcloud.rtc.center.config;

import cn.rongcloud.rtc.base.RCRTCParamsType;

public interface RCConfigDefaultValues {
    /**
     * 视频编码颜色格式，0 表示默认格式
     */
    int VIDEO_ENCODE_COLOR = 0;
    /**
     * 视频解码颜色格式，0 表示默认格式
     */
    int VIDEO_DECODE_COLOR = 0;

    /**
     * Audio Default Values
     */
    boolean AUDIO_IS_ENCRYPTION = false;
    int AUDIO_BITRATE = 32; // 32 kbps
    int AUDIO_SAMPLE_RATE = 48000; // samplerate, 8000, 16000, 44100, 48000...
    boolean AUDIO_IS_STEREO = true; // stereo
    RCRTCParamsType.AudioCodecType AUDIO_CODEC_TYPE = RCRTCParamsType.AudioCodecType.OPUS;
    /**
     * Pre-amplification is on by default, using AUDIO_PRE_AMPLIFIER_LEVEL as its level; that level
     * is the only float among the audio defaults.
     */
    boolean AUDIO_IS_PRE_AMPLIFIER = true;
    float AUDIO_PRE_AMPLIFIER_LEVEL = 1.f;
    boolean AUDIO_IS_HIGH_PASS_FILTERS = true;
    RCRTCParamsType.AECMode AUDIO_ECHO_CANCEL_FILTER = RCRTCParamsType.AECMode.AEC_MODE2;
    // 低延时录制方式
    boolean AUDIO_IS_LOW_LATENCY_RECORD = false;
    // 是否建议使用系统的回声消除
    boolean AUDIO_IS_ECHO_CANCEL_FILTER = false;
    // 是否使用系统录音采集
    boolean AUDIO_USE_RECORDER = true;

    /**
     * Automatic gain control and its limiter are both on by default; the target and compression
     * values below tune them.
     */
    boolean AUDIO_IS_AGC_CONTROL = true;
    boolean AUDIO_IS_AGC_LIMITER = true;
    // 自动增益目标音量值, 单位 dBOV(负值, 如-3代表-3dBOV)
    int AUDIO_AGC_TARGET_DBOV = -3;
    // 自动增益动态范围压缩量
    int AUDIO_AGC_COMPRESSION = 9;
    // 设置噪音处理方案
    RCRTCParamsType.NSMode AUDIO_NOISE_SUPPRESSION = RCRTCParamsType.NSMode.NS_MODE2;
    // 设置噪音处理程度
    RCRTCParamsType.NSLevel AUDIO_NOISE_SUPPRESSION_LEVEL = RCRTCParamsType.NSLevel.NS_HIGH;
    boolean AUDIO_DUMP_PCM = false;
    int AUDIO_RECORDER_SOURCE = 7;
    /**
     * Video Default Values
     */
    boolean VIDEO_IS_ENCRYPTION = false;
    // 视频宽，高
    RCRTCParamsType.RCRTCVideoResolution VIDEO_RESOLUTION = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640;
    // 次级流视频宽，高
    RCRTCParamsType.RCRTCVideoResolution VIDEO_RESOLUTION_TINY = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_240;
    // 视频帧率
    RCRTCParamsType.RCRTCVideoFps VIDEO_FPS = RCRTCParamsType.RCRTCVideoFps.Fps_15;
    // 视频编码比特率模式（动态或固定）
    RCRTCParamsType.VideoBitrateMode VIDEO_ENCODE_BITRATE_MODE = RCRTCParamsType.VideoBitrateMode.CBR;
    // 是否开启SRTP
    boolean IS_SRTP = false;
    // 是否开启硬件编解码，默认开启
    boolean VIDEO_IS_HW_ENCODE = true;
    boolean VIDEO_IS_HW_DECODE = true;
    /**
     * This hardware encode rate of 30 is a separate default from VIDEO_FPS, which is 15 frames per
     * second, so the two numbers do not match.
     */
    int VIDEO_HW_ENCODE_FRAME_RATE = 30;
    boolean VIDEO_IS_TEXTURE = true;
    int VIDEO_HW_ENCODE_KEY_FRAME_INTERVAL = 100;
    boolean VIDEO_HIGH_PROFILE = false;
    /**
     * 16000 is one of the rates listed beside AUDIO_SAMPLE_RATE and a third of its 48000 default.
     */
    int GAMING_AUDIO_SAMPLE_RATE = 16000;
    int SIGNALING_TIMEOUT = 30;
    // 状态数据统计周期
    int STATUS_REPORT_INTERVAL = 0;
    // 是否断线重连
    boolean IS_AUTO_RECONNECT = true;
    // 是否采用Camera2采集
    boolean enableCamera2 = false;
    boolean enableVideoStreamAdaptExactOutput = false;
    //是否开启低版本联通测试
    boolean ENABLE_VERSION_MISMATCH = false;
}
