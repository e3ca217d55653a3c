package cn.rongcloud.rtc.base;

/**
 * Video event code
 */
public enum RCRTCVideoEventCode {
    /**
     * Unknown error
     */
    UNKNOW_ERROR(0),
    /**
     * Start interruption
     */
    IN_INTERRUPTION(1),
    /**
     * Interrupt end
     */
    END_INTERRUPTION(2),
    /**
     * Interruption start disconnection
     */
    END_CAMERA_ERROR_UNKNOWN(3);

    /**
     * Codes run 0 to 3 in declaration order. The field is public and non-final, so callers can
     * change it, and the change affects every user of that constant.
     */
    RCRTCVideoEventCode(int value) {
        code = value;
    }
    /**
     * Video Event Returns Code
     */
    public int code;
}
