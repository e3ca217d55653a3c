/*
 * Pairs each data kind with a fixed integer, read through getValue: 1 for INNER_DATA and 2 for
 * OUTER_DATA.
 */
package cn.rongcloud.rtc.proto;

/** Which data a set/query/delete data request works on: the SDK's own room data or the user's attributes. */
public enum APIType {
    INNER_DATA(1),
    OUTER_DATA(2);

    private int value;

    APIType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
