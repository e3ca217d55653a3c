/*
 * Names the two screen orientations, portrait and landscape, as enum constants.
 */
package cn.rongcloud.rtc.jni.video;

public enum ScreenOrientationMode {
    SCREEN_ORIENTATION_PORTRAIT,
    SCREEN_ORIENTATION_LANDSCAPE
}
