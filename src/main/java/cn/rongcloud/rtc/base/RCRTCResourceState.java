package cn.rongcloud.rtc.base;

public enum RCRTCResourceState {
    DISABLED(0),
    NORMAL(1);


    /**
     * Resource state
     * @param state Status code
     * @return Matching state, or NORMAL if none matches
     */
    public static RCRTCResourceState valueOf(int state) {
        // Linear scan over the constants. Any unmatched code, including negative ones, falls
        // through to NORMAL.
        for (RCRTCResourceState resourceState : RCRTCResourceState.values()) {
            if (state == resourceState.value) {
                return resourceState;
            }
        }
        // An unknown state is treated as enabled, not disabled.
        return NORMAL;
    }

    int value;


    RCRTCResourceState(int type) {
        this.value = type;
    }

    public int getValue() {
        return value;
    }
}
