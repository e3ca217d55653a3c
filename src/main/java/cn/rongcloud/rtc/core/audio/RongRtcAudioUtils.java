/*
 * Static helpers that format the current thread's name and id and log the platform audio state.
 * For example, the main thread prints as "@[name=main, id=1]".
 */
package cn.rongcloud.rtc.core.audio;

import android.content.Context;
import android.media.AudioManager;

import cn.rongcloud.rtc.core.Logging;

/**
 * Logging helpers for the audio device code.
 */
class RongRtcAudioUtils {

    static String getThreadInfo() {
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    /** Logs the audio mode, speaker and mute state and the voice-call volume. */
    static void logAudioState(String tag, Context context, AudioManager audioManager) {
        // audioManager must be non-null; context is not read. Volume is printed as current/max for
        // the voice-call stream.
        Logging.d(tag, "Audio State: mode=" + audioManager.getMode()
                + ", speakerphone=" + audioManager.isSpeakerphoneOn()
                + ", micMute=" + audioManager.isMicrophoneMute()
                + ", callVolume=" + audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
                + "/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
    }
}
