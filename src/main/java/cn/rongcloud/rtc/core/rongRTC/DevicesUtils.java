/*
 * Process-wide audio and video settings kept in static fields, so every caller reads and writes
 * one shared copy. Most settings are a plain getter and setter pair. The play mode is also turned
 * into integer codes by getAudioMode, getAudioTrackContentType and getAudioTrackUsage, so
 * setPlayMode changes what all three return from then on.
 */
package cn.rongcloud.rtc.core.rongRTC;

import android.os.Build;

import cn.rongcloud.rtc.base.RCRTCParamsType;

import java.util.HashMap;
import java.util.Map;

public class DevicesUtils {
    /**
     * Defaults to SPEECH, so the three mode-derived getters return their non-music codes until
     * setPlayMode(MUSIC) is called.
     */
    private static DevicesUtils.AudioPlayMode mode = DevicesUtils.AudioPlayMode.SPEECH;
    private static boolean s_highProfile = false;
    private static int s_enCodeColor = 0;
    private static int s_deCodeColor = 0;
    private static RCRTCParamsType.VideoBitrateMode s_enCodeBitrateMode = RCRTCParamsType.VideoBitrateMode.CBR;
    private static boolean s_isTexture = true;
    private static boolean s_useAudioRecoder = true;
    private static int s_audioSource = 7;
    private static int s_audioSampleRate = 48000;
    private static boolean s_isAudioStereo = false;
    private static int s_audioBitRate = 30;
    /**
     * Starts as an empty map, not null; setCustomizedCameraParameter can replace it with any map,
     * including null.
     */
    private static Map<String, String> s_mUserCustomizedCameraParameter = new HashMap();

    public DevicesUtils() {
    }

    public static void setPlayMode(DevicesUtils.AudioPlayMode api) {
        mode = api;
    }

    public static DevicesUtils.AudioPlayMode getAudioPlayMode() {
        return mode;
    }

    /**
     * Only MUSIC changes the result, to 3; SPEECH skips the switch and keeps the initial 0.
     */
    public static int getAudioMode() {
        int audioMode = 0;
        switch (mode) {
            case MUSIC:
                audioMode = 3;
        }

        return audioMode;
    }

    /**
     * MUSIC maps to 2, and every other mode keeps the initial 1.
     */
    public static int getAudioTrackContentType() {
        int trackContentType = 1;
        switch (mode) {
            case MUSIC:
                trackContentType = 2;
        }

        return trackContentType;
    }

    /**
     * Below Lollipop the result is 0 whatever the mode; from Lollipop on, MUSIC gives 1 and SPEECH
     * gives 2.
     */
    public static int getAudioTrackUsage() {
        int trackUsage = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mode == AudioPlayMode.MUSIC) {
                trackUsage = 1;
            } else {
                trackUsage = 2;
            }
        }

        return trackUsage;
    }

    public static int getAudioSampleRate() {
        return s_audioSampleRate;
    }

    public static void setAudioSampleRate(int audioSampleRate) {
        s_audioSampleRate = audioSampleRate;
    }

    public static boolean getAudioStereo() {
        return s_isAudioStereo;
    }

    public static void setAudioStereo(boolean audioStereo) {
        s_isAudioStereo = audioStereo;
    }

    public static int getAudioBitRate() {
        return s_audioBitRate;
    }

    public static void setAudioBitRate(int bitrate) {
        s_audioBitRate = bitrate;
    }

    public static boolean isHighProfile() {
        return s_highProfile;
    }

    public static void setHighProfile(boolean highProfile) {
        s_highProfile = highProfile;
    }

    /**
     * Returns the value stored by setEnCodeColor; the getter and setter names differ, so search
     * for both when tracing this setting.
     */
    public static int getHardWareEecodeColor() {
        return s_enCodeColor;
    }

    public static void setEnCodeColor(int enCodeColor) {
        s_enCodeColor = enCodeColor;
    }

    public static int getDeCodeColor() {
        return s_deCodeColor;
    }

    public static void setDeCodeColor(int deCodeColor) {
        s_deCodeColor = deCodeColor;
    }

    public static boolean isTexture() {
        return s_isTexture;
    }

    public static void setTexture(boolean texture) {
        s_isTexture = texture;
    }

    public static boolean isUseAudioRecoder() {
        return s_useAudioRecoder;
    }

    public static void setUseAudioRecoder(boolean useAudioRecoder) {
        s_useAudioRecoder = useAudioRecoder;
    }

    public static int getAudioSource() {
        return s_audioSource;
    }

    public static void setAudioSource(int audioSource) {
        s_audioSource = audioSource;
    }

    /**
     * Hands out the stored map itself, so entries a caller adds or removes change what every later
     * caller sees.
     */
    public static Map<String, String> getCustomizedCameraParameter() {
        return s_mUserCustomizedCameraParameter;
    }

    /**
     * Stores the caller's map by reference, so later edits the caller makes to it show through
     * getCustomizedCameraParameter.
     */
    public static void setCustomizedCameraParameter(Map<String, String> customizedCameraParameter) {
        s_mUserCustomizedCameraParameter = customizedCameraParameter;
    }

    public static RCRTCParamsType.VideoBitrateMode getEnCodeBitRateMode() {
        return s_enCodeBitrateMode;
    }

    public static void setEnCodeBitRateMode(RCRTCParamsType.VideoBitrateMode enCodeBitRateMode) {
        s_enCodeBitrateMode = enCodeBitRateMode;
    }

    /**
     * There are only two values, so the if/else in getAudioTrackUsage covers every case.
     */
    public static enum AudioPlayMode {
        MUSIC,
        SPEECH;

        private AudioPlayMode() {
        }
    }
}
