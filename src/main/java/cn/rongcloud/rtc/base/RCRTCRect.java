/*
 * Public mutable fields with no range check, so values outside the range are stored as given.
 */
package cn.rongcloud.rtc.base;

/**
 * 水印位置，x、y、width 为相对画面宽高的比例，取值 0~1
 */
public class RCRTCRect {
    public float x;
    public float y;
    public float width;

    public RCRTCRect(float x, float y, float width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }
}
