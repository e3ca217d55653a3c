package cn.rongcloud.rtc.audioroute;

/**
 * 音频路由类型
 */
public enum RCAudioRouteType {
    /** 听筒 */
    EARPIECE,
    /** 扬声器 */
    SPEAKER_PHONE,
    /** 有线耳机 */
    HEADSET,
    /** 蓝牙耳机，未建立 SCO 通道 */
    HEADSET_BLUETOOTH,
    /** 蓝牙耳机，SCO 通道已建立 */
    HEADSET_BLUETOOTH_SCO
}
