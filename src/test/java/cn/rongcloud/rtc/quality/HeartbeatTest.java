/*
 * Checks that a joined room whose heartbeats stop being answered produces an onKicked callback
 * with IM_DISCONNECTED, and that the engine ends with no room. The kick time and the room to
 * silence reach the heartbeat path through system properties. clearSettings removes both
 * properties after the test, together with the event listener.
 */
package cn.rongcloud.rtc.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.rongcloud.rtc.RTCTestBase;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCEngineEventListener;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/** Room heartbeats: answered by the IM room service; a room that stops answering makes the SDK leave it. */
public class HeartbeatTest extends RTCTestBase {

    @Override
    protected RCRTCConfig.Builder config() {
        return super.config().enableAutoReconnect(false);
    }

    @After
    public void clearSettings() {
        System.clearProperty("rong.rtc.offlineKickTime");
        System.clearProperty("rong.rtc.silentRoom");
        engine.unregisterEventListener();
    }

    @Test
    public void silentRoomIsLeftAsDisconnected() throws Exception {
        // A 5 s kick time: heartbeats every 5 s, one unanswered one is enough.
        System.setProperty("rong.rtc.offlineKickTime", "5");
        final BlockingQueue<String> kicks = new LinkedBlockingQueue<>();
        engine.unregisterEventListener();
        engine.registerEventListener(new IRCRTCEngineEventListener() {
            @Override
            public void onKicked(String roomId, RCRTCParamsType.RCRTCKickedReason reason) {
                kicks.add(roomId + " " + reason);
            }
        });
        join();
        // The answered heartbeats keep the room.
        assertNull(kicks.poll(6, TimeUnit.SECONDS));

        // Naming this room in the property silences it; the kick must then arrive within 12 s,
        // carrying the room id and the disconnect reason.
        System.setProperty("rong.rtc.silentRoom", roomId);
        assertEquals(roomId + " " + RCRTCParamsType.RCRTCKickedReason.IM_DISCONNECTED, kicks.poll(12, TimeUnit.SECONDS));
        // The kick can arrive before the room is cleared, so this polls up to 5 s for getRoom to
        // become null.
        for (int i = 0; i < 50 && engine.getRoom() != null; i++) {
            Thread.sleep(100);
        }
        assertNull(engine.getRoom());
    }
}
