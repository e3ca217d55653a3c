/*
 * Two roles with fixed integer types read through getType: BROADCASTER is 1 and AUDIENCE is 2.
 */
package cn.rongcloud.rtc.base;

/**
 * 直播房间中的角色；type 为统计上报中的角色值
 */
public enum RCRTCLiveRole {
    /** 主播 */
    BROADCASTER(1),
    /** 观众 */
    AUDIENCE(2);

    private final int type;

    RCRTCLiveRole(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
