package cn.rongcloud.rtc.base;

/**
 * 本地音频事件
 */
public enum RCRTCAudioEventCode {
    /** 音频采集启动失败 */
    AUDIO_RECORD_START_FAILED,
    /** 音频采集被其他应用中断 */
    IN_INTERRUPTION,
    /** 音频采集中断结束 */
    END_INTERRUPTION
}
