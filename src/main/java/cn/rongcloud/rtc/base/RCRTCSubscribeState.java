/*
 * Subscription states, each carrying a numeric code and a text description. Only codes 0 and 2 are
 * used; there is no constant for 1.
 */
package cn.rongcloud.rtc.base;

public enum RCRTCSubscribeState {
    /**
     * Initial status
     */
    INIT(0, "init"),
    /**
     * Already subscribed
     */
    SUBSCRIBED(2, "Subscribed");

    private int value;
    private String description;

    RCRTCSubscribeState(int type, String desc) {
        value = type;
        description = desc;
    }

    /**
     * Searches the constants one by one by code; an unmatched code such as 1 or -1 returns INIT
     * rather than null.
     */
    public static RCRTCSubscribeState getSubscribeState(int state) {
        for (RCRTCSubscribeState subscribeState : RCRTCSubscribeState.values()) {
            if (state == subscribeState.value) {
                return subscribeState;
            }
        }
        return INIT;
    }

    public int getValue() {
        return value;
    }

    /**
     * Get the status description information
     *
     * @return Status description
     */
    public String getDescription() {
        return description;
    }
}
