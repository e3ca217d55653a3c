/*
 * Keeps three flags, headset connected, SCO start pending and SCO link up, and updates them from
 * two system broadcasts registered in start. updateDeviceAndStartSco and stopSco are requests from
 * the owner. The link's result arrives later through onBluetoothIntent, which turns a disconnect
 * during a pending start into SCO_CONNECT_FAILED instead of onBlueToothStopped. No callback fires
 * until setEvents is called, and stop unregisters the receiver, drops the listener and clears both
 * SCO flags.
 */
package cn.rongcloud.rtc.audioroute;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import cn.rongcloud.rtc.utils.FinLog;

/**
 * Watches bluetooth headset connections and the SCO audio link, and tells the route manager
 * when to start or stop SCO and when the link is up or down.
 */
class RCBluetoothEventsManager {
    private static final String TAG = "RCBluetoothEventsManager";

    interface BluetoothEvents {
        void onDeviceConnected();

        void onDeviceDisconnected();

        /** SCO should be started now. */
        void onStartBlueTooth();

        /** SCO should be stopped now. */
        void onStopBlueTooth();

        /** The SCO link is up. */
        void onBlueToothStarted();

        /** The SCO link is down. */
        void onBlueToothStopped();

        void onBlueToothStartFailed(BluetoothError error);
    }

    enum BluetoothError {
        /** no connected bluetooth headset */
        NO_DEVICE,
        /** SCO is not available outside a call */
        SCO_NOT_AVAILABLE,
        /** the SCO link dropped while it was being set up */
        SCO_CONNECT_FAILED
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private BluetoothEvents mEvents;
    private BroadcastReceiver mReceiver;
    private boolean mDeviceConnected;
    /**
     * True from a start request until the next SCO connected or disconnected broadcast; this is
     * what tells a failed start apart from an ordinary drop.
     */
    private boolean mScoStarting;
    private boolean mScoConnected;

    private RCBluetoothEventsManager(Context context, AudioManager audioManager) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAudioManager = audioManager;
    }

    static RCBluetoothEventsManager create(Context context, AudioManager audioManager) {
        return new RCBluetoothEventsManager(context, audioManager);
    }

    void setEvents(BluetoothEvents events) {
        mEvents = events;
    }

    void start() {
        if (mReceiver != null) {
            return;
        }
        // Reads the adapter once, so a headset that was connected before the receiver was
        // registered already counts as connected.
        mDeviceConnected = isHeadsetConnected();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBluetoothIntent(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        mContext.registerReceiver(mReceiver, filter);
    }

    void stop() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                FinLog.w(TAG, "stop: " + e.getMessage());
            }
            mReceiver = null;
        }
        // With the listener cleared, onBluetoothIntent ignores any later broadcast;
        // mDeviceConnected keeps its last value.
        mEvents = null;
        mScoStarting = false;
        mScoConnected = false;
    }

    /**
     * Reads the headset connection again, unless a connect broadcast already reported one, and
     * asks for SCO when a headset is there.
     *
     * @return false when no headset is connected or SCO can't be used
     */
    boolean updateDeviceAndStartSco() {
        // A cached false may be stale when no broadcast has arrived, so it is read again; a cached
        // true is kept.
        if (!mDeviceConnected) {
            mDeviceConnected = isHeadsetConnected();
        }
        // Read once into a local, so the null check and the calls below always use the same
        // listener even if mEvents changes meanwhile.
        BluetoothEvents events = mEvents;
        if (!mDeviceConnected) {
            if (events != null) {
                events.onBlueToothStartFailed(BluetoothError.NO_DEVICE);
            }
            return false;
        }
        if (mAudioManager == null || !mAudioManager.isBluetoothScoAvailableOffCall()) {
            if (events != null) {
                events.onBlueToothStartFailed(BluetoothError.SCO_NOT_AVAILABLE);
            }
            return false;
        }
        // When the link is already up, this returns success with no callback and no new start.
        if (mScoConnected) {
            return true;
        }
        // Set before the callback, so an SCO disconnect broadcast that arrives afterwards counts
        // as a failed start.
        mScoStarting = true;
        if (events != null) {
            events.onStartBlueTooth();
        }
        return true;
    }

    void stopSco() {
        // Cleared first, so the disconnect that follows a requested stop is reported as
        // onBlueToothStopped, not as a failure.
        mScoStarting = false;
        BluetoothEvents events = mEvents;
        if (events != null) {
            events.onStopBlueTooth();
        }
    }

    void onBluetoothIntent(Intent intent) {
        BluetoothEvents events = mEvents;
        if (events == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // A missing extra counts as disconnected. Intermediate states such as connecting match
            // neither branch and change nothing.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            FinLog.d(TAG, "headset connection state: " + state);
            if (state == BluetoothProfile.STATE_CONNECTED && !mDeviceConnected) {
                mDeviceConnected = true;
                events.onDeviceConnected();
            } else if (state == BluetoothProfile.STATE_DISCONNECTED && mDeviceConnected) {
                mDeviceConnected = false;
                // Losing the headset clears both SCO flags, so a later SCO disconnect from the old
                // link reports onBlueToothStopped, not a failure.
                mScoStarting = false;
                mScoConnected = false;
                events.onDeviceDisconnected();
            }
        } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
            // A missing extra defaults to SCO_AUDIO_STATE_ERROR, which matches neither branch, so
            // it is ignored, as is the connecting state.
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
            FinLog.d(TAG, "sco audio state: " + state);
            if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                mScoStarting = false;
                mScoConnected = true;
                events.onBlueToothStarted();
            } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                // Worked case: after a start request, starting is true and connected is false, so
                // DISCONNECTED gives failed=true and SCO_CONNECT_FAILED. After CONNECTED, starting
                // is false, so a later DISCONNECTED gives onBlueToothStopped.
                boolean failed = mScoStarting && !mScoConnected;
                mScoStarting = false;
                mScoConnected = false;
                if (failed) {
                    events.onBlueToothStartFailed(BluetoothError.SCO_CONNECT_FAILED);
                } else {
                    events.onBlueToothStopped();
                }
            }
        }
    }

    private boolean isHeadsetConnected() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Needs an enabled adapter and a connected HEADSET profile. A SecurityException, such
            // as a missing bluetooth permission, counts as not connected.
            return adapter != null && adapter.isEnabled()
                && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            FinLog.w(TAG, "isHeadsetConnected: " + e.getMessage());
            return false;
        }
    }
}
