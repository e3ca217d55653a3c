/*
 * A plain mutable value that carries watermark geometry across the native boundary.
 */
package cn.rongcloud.rtc.jni.video;

/**
 * Watermark placement handed to native code: position and width as fractions of the frame (from
 * RCRTCRect) and the logo's size in pixels. Native code reads the fields by name.
 */
public class InternalRect {
    /**
     * The fields are public and unchecked; renaming any of them breaks the native lookup by name.
     */
    public float x;
    public float y;
    public float width;
    public int logoWidth;
    public int logoHeight;

    /**
     * Stores the arguments as given, with no range checks on the fractions or pixel sizes.
     */
    public InternalRect(float x, float y, float width, int logoWidth, int logoHeight) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.logoWidth = logoWidth;
        this.logoHeight = logoHeight;
    }
}
