/*
 * Two fixed owners, each with a constant integer code read through getValue.
 */
package cn.rongcloud.rtc.base;

/**
 * 属性归属：房间属性或用户属性；value 即信令中的 dataType
 */
public enum RCAttributeType {
    ROOM(1),
    USER(2);

    private final int value;

    RCAttributeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
