/*
 * Runs the audio route manager singleton through speaker, wired headset and bluetooth changes
 * driven by broadcasts. It checks the current route, the AudioManager speaker and SCO flags, and
 * the full sequence of routes reported to the listener. Every broadcast is followed by idling the
 * main looper, so receivers and queued work run before the asserts.
 */
package cn.rongcloud.rtc.audioroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;

import cn.rongcloud.rtc.api.RCRTCAudioRouteManager;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioRouteListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RTCAudioRouteManagerImplTest {
    private Application app;

    private void idle() {
        // Runs main-looper tasks due within the next 100 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    private void bluetoothHeadset(int state) {
        // Sets both the adapter's profile state and the broadcast, so they agree whichever one the
        // manager consults.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, state);
        send(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, state));
    }

    @Test
    public void hasHeadSetBeforeInitIsFalse() {
        // Clearing INSTANCE makes getInstance build a fresh manager that was never initialized.
        ReflectionHelpers.setStaticField(RTCAudioRouteManagerImpl.class, "INSTANCE", null);
        assertFalse(RCRTCAudioRouteManager.getInstance().hasHeadSet());
    }

    @Test
    public void routeFollowsSpeakerWiredHeadsetAndBluetooth() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = new String[] {Manifest.permission.BLUETOOTH_CONNECT};
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // SCO is marked available off-call so that startSco4Bluetooth can bring SCO up further
        // down.
        shadowOf(audioManager).setIsBluetoothScoAvailableOffCall(true);

        RCRTCAudioRouteManager manager = RCRTCAudioRouteManager.getInstance();
        final List<RCAudioRouteType> routes = new ArrayList<>();
        manager.init(app);
        idle();
        assertTrue(manager.hasInit());
        // Registered after init. The EARPIECE at the head of the expected list arrives after this
        // point, before the test changes any route.
        manager.setOnAudioRouteChangedListener(new IRCRTCAudioRouteListener() {
            @Override
            public void onRouteChanged(RCAudioRouteType type) {
                routes.add(type);
            }
        });
        idle();
        assertEquals(RCAudioRouteType.EARPIECE, manager.getCurrentRouteType());

        ((RTCAudioRouteManagerImpl) manager).setSpeakerphoneOn(true);
        idle();
        assertTrue(audioManager.isSpeakerphoneOn());

        // a wired headset takes over and turns the speaker off
        audioManager.setWiredHeadsetOn(true);
        // The plug broadcast's state extra is 1 for plugged and 0 for unplugged, and the
        // AudioManager flag is set to match before each broadcast.
        send(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(RCAudioRouteType.HEADSET, manager.getCurrentRouteType());
        assertFalse(audioManager.isSpeakerphoneOn());

        // bluetooth connected later wins over the wired headset and gets SCO
        bluetoothHeadset(BluetoothProfile.STATE_CONNECTED);
        assertEquals(RCAudioRouteType.HEADSET_BLUETOOTH, manager.getCurrentRouteType());
        ((RTCAudioRouteManagerImpl) manager).startSco4Bluetooth();
        idle();
        assertTrue(audioManager.isBluetoothScoOn());
        // SCO connected is reported as HEADSET_BLUETOOTH_SCO, the fifth entry of the expected
        // list.
        send(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));

        // bluetooth gone: back to the wired headset, SCO released
        bluetoothHeadset(BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(RCAudioRouteType.HEADSET, manager.getCurrentRouteType());
        assertFalse(audioManager.isBluetoothScoOn());

        // headset unplugged: the speaker choice made before comes back
        audioManager.setWiredHeadsetOn(false);
        send(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // The speaker was turned on before the headset came in, so the route returns to
        // SPEAKER_PHONE rather than EARPIECE.
        assertEquals(RCAudioRouteType.SPEAKER_PHONE, manager.getCurrentRouteType());
        assertTrue(audioManager.isSpeakerphoneOn());

        // One entry per reported route, in order: the initial earpiece, speaker, wired, bluetooth,
        // bluetooth with SCO, wired again and speaker again.
        List<RCAudioRouteType> expected = new ArrayList<>();
        expected.add(RCAudioRouteType.EARPIECE);
        expected.add(RCAudioRouteType.SPEAKER_PHONE);
        expected.add(RCAudioRouteType.HEADSET);
        expected.add(RCAudioRouteType.HEADSET_BLUETOOTH);
        expected.add(RCAudioRouteType.HEADSET_BLUETOOTH_SCO);
        expected.add(RCAudioRouteType.HEADSET);
        expected.add(RCAudioRouteType.SPEAKER_PHONE);
        assertEquals(expected, routes);
        // idle runs the work unInit queued before the test ends.
        manager.unInit();
        idle();
    }
}
