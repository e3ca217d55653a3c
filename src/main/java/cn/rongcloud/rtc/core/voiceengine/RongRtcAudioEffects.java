/*
 * Holds the platform echo canceler and noise suppressor for one capture session. setAEC and setNS
 * only record whether each effect should be on, refusing when the device lacks it. enable then
 * creates every available effect on the given session and applies those choices, and release frees
 * them. A setting changed after enable takes effect only at the next enable.
 */
package cn.rongcloud.rtc.core.voiceengine;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

import cn.rongcloud.rtc.utils.FinLog;

/**
 * The platform's acoustic echo canceler and noise suppressor on one AudioRecord session. setAEC
 * and setNS choose which to use; enable attaches them to a session and release detaches them.
 */
public class RongRtcAudioEffects {
    private static final String TAG = "RongRtcAudioEffects";

    private AcousticEchoCanceler aec;
    private NoiseSuppressor ns;
    /**
     * Both default to false and are read only by enable.
     */
    private boolean shouldEnableAec;
    private boolean shouldEnableNs;

    public static RongRtcAudioEffects create() {
        return new RongRtcAudioEffects();
    }

    private RongRtcAudioEffects() {
    }

    /**
     * Returns false when the device has no echo canceler.
     */
    public boolean setAEC(boolean enable) {
        // A request for a missing effect is stored as off and reported as false.
        if (enable && !AcousticEchoCanceler.isAvailable()) {
            shouldEnableAec = false;
            return false;
        }
        shouldEnableAec = enable;
        return true;
    }

    /**
     * Returns false when the device has no noise suppressor.
     */
    public boolean setNS(boolean enable) {
        if (enable && !NoiseSuppressor.isAvailable()) {
            shouldEnableNs = false;
            return false;
        }
        shouldEnableNs = enable;
        return true;
    }

    /**
     * Attaches the chosen effects to the session; call release before enabling another session.
     */
    public void enable(int audioSessionId) {
        // Effects from an earlier session are freed first, so only one session's effects are held
        // at a time.
        if (aec != null || ns != null) {
            release();
        }
        // The effect is created whenever the device has it, even when the choice is off.
        // setEnabled(false) then turns it off explicitly on that session.
        if (AcousticEchoCanceler.isAvailable()) {
            aec = AcousticEchoCanceler.create(audioSessionId);
            if (aec != null) {
                // The status code is only logged; a failure does not stop the noise suppressor
                // from being set up.
                int result = aec.setEnabled(shouldEnableAec);
                FinLog.d(TAG, "AcousticEchoCanceler enabled: " + shouldEnableAec + ", result: " + result);
            }
        }
        if (NoiseSuppressor.isAvailable()) {
            ns = NoiseSuppressor.create(audioSessionId);
            if (ns != null) {
                int result = ns.setEnabled(shouldEnableNs);
                FinLog.d(TAG, "NoiseSuppressor enabled: " + shouldEnableNs + ", result: " + result);
            }
        }
    }

    public void release() {
        if (aec != null) {
            aec.release();
            aec = null;
        }
        if (ns != null) {
            ns.release();
            ns = null;
        }
    }
}
