/*
 * Turns in-ear monitoring on and off through VivoKTVHelper. init fetches the AudioManager, the
 * helper and a SilentPlayer. enable sets the audio mode to normal, opens the karaoke device with
 * feedback on and starts the silent player, and disable undoes those steps. Without init, enable
 * returns -1, isSupported returns false and adjustVolume does nothing.
 */
package cn.rongcloud.rtc.earmonitor;

import android.content.Context;
import android.media.AudioManager;

public class VivoEarMonitor implements EarMonitor {

    private AudioManager audioManager;
    private VivoKTVHelper ktvHelper;
    private boolean enabled = false;
    private SilentPlayer silentPlayer;

    @Override
    public void init(Context context) {
        // A repeated init does nothing while the helper is set; destroy clears the helper, so a
        // later init rebuilds all three objects.
        if (ktvHelper == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            ktvHelper = VivoKTVHelper.getInstance(context);
            silentPlayer = new SilentPlayer();
        }
    }

    @Override
    public void destroy() {
        // disable runs first so feedback is switched off and the player stopped before the device
        // is closed; the device is closed even if monitoring was never enabled.
        disable();
        if (ktvHelper != null) {
            ktvHelper.closeKTVDevice();
            ktvHelper = null;
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int enable() {
        // The same -1 comes back when monitoring is already on, when init has not run and when the
        // device lacks karaoke support.
        if (!enabled && ktvHelper != null) {
            if (!ktvHelper.isDeviceSupportKaraoke()) {
                return -1;
            }
            // ---- 目前听耳返需要调整 AudioManager 的 AudioMode 为 MODE_NORMAL
            audioManager.setMode(AudioManager.MODE_NORMAL);
            ktvHelper.setCustomMode(7);
            ktvHelper.openKTVDevice();
            ktvHelper.setPlayFeedbackParam(1);
            silentPlayer.play();
            enabled = true;
            return 0;
        }
        return -1;
    }

    @Override
    public void disable() {
        if (enabled) {
            // The flag is cleared before teardown, so a second disable call returns at once.
            enabled = false;
            silentPlayer.stop();
            if (ktvHelper != null) {
                ktvHelper.setPlayFeedbackParam(0);
                ktvHelper.closeKTVDevice();
            }
        }
    }

    @Override
    public boolean isSupported() {
        return ktvHelper != null && ktvHelper.isDeviceSupportKaraoke();
    }

    @Override
    public void adjustVolume(int percentage) {
        if (ktvHelper != null) {
            // Maps 0–100 percent onto the helper's 0–15 scale and truncates, so 50 gives 7.5,
            // which becomes 7.
            ktvHelper.setMicVolParam((int) (percentage / 100f * 15));
        }
    }

    @Override
    public void reclaim() {
        disable();
    }

    @Override
    public String toString() {
        return "VivoEarMonitor";
    }

}
