/*
 * Maps the two stream sizes to integer codes: NORMAL is 1, TINY is 2.
 */
package cn.rongcloud.rtc.base;

public enum RCRTCStreamType {
    /**
     * Trickle stream
     */
    TINY(2),

    /**
     * Big stream
     */
    NORMAL(1);

    private int value;

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 1, such as 0 or 3, falls back to TINY.
     */
    public static RCRTCStreamType valueOf(int type) {
        switch (type) {
            case 1:
                return NORMAL;
            case 2:
                return TINY;
            default:
                return TINY;
        }
    }

    RCRTCStreamType(int value) {
        this.value = value;
    }
}
