/*
 * Drives RCBluetoothEventsManager with headset and SCO broadcasts and checks the order of the
 * callbacks it reports, including its failure reasons. A last test checks how StateManager orders
 * audio routes. setUp marks SCO as available off-call and the adapter as enabled, records each
 * callback as a short word, and starts the manager. Every test therefore begins with no headset
 * connected and an empty record.
 */
package cn.rongcloud.rtc.audioroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RCBluetoothEventsManagerTest {
    /**
     * Callbacks in arrival order; failures appear as failed followed by the error name.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private AudioManager audioManager;
    private RCBluetoothEventsManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Without this, starting SCO fails with SCO_NOT_AVAILABLE, as the end of the second test
        // shows.
        shadowOf(audioManager).setIsBluetoothScoAvailableOffCall(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        manager = RCBluetoothEventsManager.create(app, audioManager);
        manager.setEvents(new RCBluetoothEventsManager.BluetoothEvents() {
            @Override
            public void onDeviceConnected() {
                events.add("connected");
            }

            @Override
            public void onDeviceDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onStartBlueTooth() {
                events.add("start");
            }

            @Override
            public void onStopBlueTooth() {
                events.add("stop");
            }

            @Override
            public void onBlueToothStarted() {
                events.add("started");
            }

            @Override
            public void onBlueToothStopped() {
                events.add("stopped");
            }

            @Override
            public void onBlueToothStartFailed(RCBluetoothEventsManager.BluetoothError error) {
                events.add("failed " + error);
            }
        });
        // The listener is set before start, so anything start reports is recorded.
        manager.start();
    }

    /**
     * Sets the adapter's headset profile state and sends the matching broadcast, so both sources
     * agree whichever one the manager reads. idle then runs the receivers queued on the main
     * looper.
     */
    private void headset(int state) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, state);
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sco(int state) {
        app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headsetConnectScoUpAndDownThenDisconnect() {
        headset(BluetoothProfile.STATE_CONNECTED);
        assertTrue(manager.updateDeviceAndStartSco());
        sco(AudioManager.SCO_AUDIO_STATE_CONNECTED);
        manager.stopSco();
        sco(AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
        headset(BluetoothProfile.STATE_DISCONNECTED);
        // a repeated disconnect reports nothing more
        headset(BluetoothProfile.STATE_DISCONNECTED);

        // Each step gives one entry. Headset connect gives connected; the start call gives start;
        // SCO connected gives started; stopSco gives stop; SCO disconnected gives stopped; headset
        // disconnect gives disconnected.
        List<String> expected = new ArrayList<>();
        expected.add("connected");
        expected.add("start");
        expected.add("started");
        expected.add("stop");
        expected.add("stopped");
        expected.add("disconnected");
        assertEquals(expected, events);
    }

    @Test
    public void scoFailsWithoutHeadsetOrWhenLinkDropsWhileStarting() {
        // With no headset connected, the start returns false and NO_DEVICE is the first recorded
        // event.
        assertFalse(manager.updateDeviceAndStartSco());
        assertEquals("failed NO_DEVICE", events.get(0));

        headset(BluetoothProfile.STATE_CONNECTED);
        // Cleared after connecting, so the connected entry does not shift the indices checked
        // below.
        events.clear();
        assertTrue(manager.updateDeviceAndStartSco());
        // An SCO disconnected state arriving while the start is pending is reported as
        // SCO_CONNECT_FAILED, the last event.
        sco(AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
        assertEquals("failed SCO_CONNECT_FAILED", events.get(events.size() - 1));

        // When SCO is reported unavailable off-call, the start returns false with
        // SCO_NOT_AVAILABLE even though a headset is connected.
        shadowOf(audioManager).setIsBluetoothScoAvailableOffCall(false);
        events.clear();
        assertFalse(manager.updateDeviceAndStartSco());
        assertEquals("failed SCO_NOT_AVAILABLE", events.get(0));
    }

    @Test
    public void lastOfferedRouteWinsAndRemovingItFallsBack() {
        IRouteState idle = new FakeRoute(RCAudioRouteType.EARPIECE);
        IRouteState wired = new FakeRoute(RCAudioRouteType.HEADSET);
        IRouteState bt = new FakeRoute(RCAudioRouteType.HEADSET_BLUETOOTH);
        // peekLast gives the route offered most recently. removeAndOffer moves a route already
        // present to the top, and remove falls back to the route beneath it. Trace: idle, wired,
        // bt; offering wired again gives idle, bt, wired; removing wired and then bt leaves idle.
        StateManager states = new StateManager();
        states.add(idle);
        states.removeAndOffer(wired);
        states.removeAndOffer(bt);
        assertSame(bt, states.peekLast());
        // plugging the wired headset again puts it above bluetooth
        states.removeAndOffer(wired);
        assertSame(wired, states.peekLast());
        states.remove(wired);
        assertSame(bt, states.peekLast());
        states.remove(bt);
        assertSame(idle, states.peekLast());
    }

    /**
     * Only getType carries data and the other route operations do nothing, so StateManager is
     * checked on ordering alone.
     */
    private static class FakeRoute implements IRouteState {
        private final RCAudioRouteType type;

        FakeRoute(RCAudioRouteType type) {
            this.type = type;
        }

        @Override
        public void setSpeakerphoneOn(boolean on) {
        }

        @Override
        public void recoverState() {
        }

        @Override
        public void cancelState() {
        }

        @Override
        public RCAudioRouteType getType() {
            return type;
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }
    }
}
