package cn.rongcloud.rtc.api.probe;

/**
 * 网络探测得出的链路质量，按丢包率划分
 */
public enum RCRTCProbeQualityLevel {
    /** 丢包率 < 5% */
    QUALITY_EXCELLENT,
    /** 丢包率 < 15% */
    QUALITY_GOOD,
    /** 丢包率 < 30% */
    QUALITY_POOR,
    /** 丢包率 < 50% */
    QUALITY_BAD,
    /** 丢包率 < 80% */
    QUALITY_VERY_BAD,
    /** 无数据或丢包率 >= 80% */
    QUALITY_DOWN
}
