/*
 * Wraps AudioManager so each call becomes a no-op, or returns false, when the audio service is
 * missing. It also wraps BluetoothAdapter lookups so a platform exception is logged and comes back
 * as null or false. The only state kept is mScoOn, the SCO state this class last applied. The
 * three-argument setSco uses it to skip repeated requests, and release uses it to turn SCO off
 * only when it was turned on here.
 */
package cn.rongcloud.rtc.audioroute;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import cn.rongcloud.rtc.utils.FinLog;

/**
 * Thin wrapper of AudioManager for the route state machine: speaker, wired headset and bluetooth SCO.
 */
class AudioControllerWrapper {
    private static final String TAG = "AudioControllerWrapper";
    /**
     * Null when the context returns no audio service; every method checks it before using it.
     */
    final AudioManager mAudioManager;
    private boolean mScoOn = false;

    AudioControllerWrapper(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Whether bluetooth SCO can be used outside a phone call.
     */
    boolean getAvailable() {
        return mAudioManager != null && mAudioManager.isBluetoothScoAvailableOffCall();
    }

    boolean isWiredHeadsetOn() {
        return mAudioManager != null && mAudioManager.isWiredHeadsetOn();
    }

    /**
     * Whether a bluetooth headset (HFP profile) is connected now.
     */
    boolean isBluetoothHeadSet() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            return false;
        }
        try {
            return adapter.isEnabled()
                && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            FinLog.w(TAG, "isBluetoothHeadSet: " + e.getMessage());
            return false;
        }
    }

    boolean isSpeakerphoneOn() {
        return mAudioManager != null && mAudioManager.isSpeakerphoneOn();
    }

    void setSpeakerphoneOn(boolean on) {
        // Reads the current speaker state first, so an unchanged request makes no setter call.
        if (mAudioManager != null && mAudioManager.isSpeakerphoneOn() != on) {
            mAudioManager.setSpeakerphoneOn(on);
        }
    }

    BluetoothAdapter getBluetoothAdapter() {
        try {
            // Any exception from getDefaultAdapter is logged and turned into null, so callers only
            // need a null check.
            return BluetoothAdapter.getDefaultAdapter();
        } catch (Exception e) {
            FinLog.w(TAG, "getBluetoothAdapter: " + e.getMessage());
            return null;
        }
    }

    /**
     * Always applies the request, whatever SCO state was recorded.
     */
    void setSco(boolean on, boolean changeMode) {
        setSco(on, changeMode, true);
    }

    /**
     * @param changeMode also switch the audio mode to communication (on) or normal (off)
     * @param force apply even when SCO is already recorded in the requested state
     */
    void setSco(boolean on, boolean changeMode, boolean force) {
        // With force false, a request that matches mScoOn returns early. For example, setSco(true,
        // true, false) after an earlier setSco(true, ...) does nothing.
        if (mAudioManager == null || (!force && mScoOn == on)) {
            return;
        }
        FinLog.d(TAG, "setSco: " + on);
        if (changeMode) {
            // The mode changes first, so when turning on, the SCO start is issued with the mode
            // already MODE_IN_COMMUNICATION.
            mAudioManager.setMode(on ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        }
        if (on) {
            mAudioManager.startBluetoothSco();
        } else {
            mAudioManager.stopBluetoothSco();
        }
        mAudioManager.setBluetoothScoOn(on);
        mScoOn = on;
    }

    void release() {
        if (mScoOn) {
            // Forced off without changing the audio mode, so a mode set by an earlier setSco(true,
            // true) is left as it is.
            setSco(false, false);
        }
    }
}
