/*
 * Switches a device's karaoke in-ear monitoring path on and off through AudioManager key=value
 * parameters. One instance per process holds the application's AudioManager. Each setter sends one
 * parameter at once and logs it, except setCustomMode, which only stores the scene that
 * openKTVDevice sends. isDeviceSupportKaraoke queries the mic-type key and checks that a value
 * came back. With no AudioManager, every call does nothing or returns false.
 */
package cn.rongcloud.rtc.earmonitor;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import cn.rongcloud.rtc.utils.FinLog;

/**
 * Drives the karaoke (in-ear monitoring) mode of Vivo devices, which the audio HAL exposes as
 * key=value audio parameters. A device without the mode answers the mic-type query with nothing.
 */
public class VivoKTVHelper {
    private static final String TAG = "VivoKTVHelper";
    private static final String KEY_MIC_TYPE = "vivo_ktv_mic_type";
    private static final String KEY_MODE = "vivo_ktv_mode";
    private static final String KEY_PLAY_SOURCE = "vivo_ktv_play_source";
    private static final String KEY_MIC_VOLUME = "vivo_ktv_volume_mic";

    private static volatile VivoKTVHelper sInstance;
    private final AudioManager audioManager;
    /**
     * Scene 1 is sent until setCustomMode changes it.
     */
    private int customMode = 1;

    private VivoKTVHelper(Context context) {
        // The application context keeps the process-wide instance from holding an Activity.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static VivoKTVHelper getInstance(Context context) {
        // Double-checked locking on a volatile field builds one instance. Context arguments after
        // the first call are ignored.
        if (sInstance == null) {
            synchronized (VivoKTVHelper.class) {
                if (sInstance == null) {
                    sInstance = new VivoKTVHelper(context);
                }
            }
        }
        return sInstance;
    }

    public boolean isDeviceSupportKaraoke() {
        if (audioManager == null) {
            return false;
        }
        String value = audioManager.getParameters(KEY_MIC_TYPE);
        // The reply is "key=value"; an empty reply or empty value means unsupported.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        int eq = value.indexOf('=');
        // For example, "key=2" gives "2", which is supported. "key=" or "key= " is not. A reply
        // with no '=' counts if it is not blank.
        return eq < 0 ? !value.trim().isEmpty() : !value.substring(eq + 1).trim().isEmpty();
    }

    // Turns the mode on in the scene set by setCustomMode.
    public void openKTVDevice() {
        setParameter(KEY_MODE, customMode);
    }

    public void closeKTVDevice() {
        setParameter(KEY_MODE, 0);
    }

    // The vendor's scene for the karaoke path, e.g. 7; applied by openKTVDevice.
    public void setCustomMode(int mode) {
        customMode = mode;
    }

    // 1 sends the microphone to the headset, 0 stops it.
    public void setPlayFeedbackParam(int feedback) {
        setParameter(KEY_PLAY_SOURCE, feedback);
    }

    // 0..15.
    public void setMicVolParam(int volume) {
        // The volume is clamped before sending, so 20 becomes 15 and -3 becomes 0.
        setParameter(KEY_MIC_VOLUME, Math.max(0, Math.min(15, volume)));
    }

    private void setParameter(String key, int value) {
        if (audioManager == null) {
            return;
        }
        FinLog.d(TAG, key + "=" + value);
        // Sent as one "key=value" string, such as the mic volume key with "=8".
        audioManager.setParameters(key + "=" + value);
    }
}
