/*
 * Immutable result of one probe statistics round for one direction, set once in the constructor
 * and only read afterwards. The probe listener receives one result each for the up link and the
 * down link.
 */
package cn.rongcloud.rtc.api.probe;

import cn.rongcloud.rtc.api.report.StatusBean;

/**
 * 一次探测统计的结果：质量等级、该方向的视频统计和方向
 */
public class RCRTCProbeStatusResult {
    /**
     * Per the enum's ranges, 12% loss is not under 5% but is under 15%, so it falls in
     * QUALITY_GOOD.
     */
    private final RCRTCProbeQualityLevel qualityLevel;
    private final StatusBean statusBean;
    private final RCRTCStreamDirection direction;

    public RCRTCProbeStatusResult(RCRTCProbeQualityLevel qualityLevel, StatusBean statusBean, RCRTCStreamDirection direction) {
        this.qualityLevel = qualityLevel;
        this.statusBean = statusBean;
        this.direction = direction;
    }

    public RCRTCProbeQualityLevel getQualityLevel() {
        return qualityLevel;
    }

    public StatusBean getStatusBean() {
        return statusBean;
    }

    public RCRTCStreamDirection getDirection() {
        return direction;
    }
}
