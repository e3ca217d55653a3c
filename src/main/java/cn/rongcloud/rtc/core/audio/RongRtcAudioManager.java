/*
 * Reads the platform's native output sample rate, falling back to a default when it cannot be
 * read.
 */
package cn.rongcloud.rtc.core.audio;

import android.media.AudioManager;

/**
 * Reads the device's native audio parameters from AudioManager.
 */
class RongRtcAudioManager {
    private static final int DEFAULT_SAMPLE_RATE_HZ = 16000;

    /** The native output sample rate, or 16 kHz when the device doesn't tell it. */
    static int getSampleRate(AudioManager audioManager) {
        // For example, "48000" gives 48000. A null manager, a missing property or non-numeric text
        // all give 16000.
        String rate = audioManager == null ? null : audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        try {
            return rate == null ? DEFAULT_SAMPLE_RATE_HZ : Integer.parseInt(rate);
        } catch (NumberFormatException e) {
            return DEFAULT_SAMPLE_RATE_HZ;
        }
    }
}
