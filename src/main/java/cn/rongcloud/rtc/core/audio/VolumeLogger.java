/*
 * Logs the voice-call stream volume on a Timer thread at once and then every 30 seconds between
 * start and stop. The maximum volume is read once at start. A second start while running, or a
 * null AudioManager, does nothing. stop cancels the timer and allows a later restart.
 */
package cn.rongcloud.rtc.core.audio;

import android.media.AudioManager;

import cn.rongcloud.rtc.core.Logging;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Logs the voice-call stream volume every 30 seconds while playout runs, so a silent call can be
 * told apart from a muted device in the logs.
 */
class VolumeLogger {
    private static final String TAG = "VolumeLogger";
    private static final long INTERVAL_MS = 30 * 1000;

    private final AudioManager audioManager;
    private Timer timer;

    VolumeLogger(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public void start() {
        if (timer != null || audioManager == null) {
            return;
        }
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        timer = new Timer("VolumeLogger");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logging.d(TAG, "STREAM_VOICE_CALL volume: "
                        + audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) + " (max=" + maxVolume + ")");
            }
        }, 0, INTERVAL_MS);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
