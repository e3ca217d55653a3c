/*
 * Checks the SEI path of the RTC SDK end to end: what sendSEI returns before and after SEI is
 * enabled and published, turning SEI off once its own stream has been unpublished, and a remote
 * sender's SEI text reaching a subscriber through the room listener. Each test joins a room
 * through the base class and blocks on Result objects, so every callback has answered before the
 * next step runs.
 */
package cn.rongcloud.rtc.video;

import static org.junit.Assert.*;

import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SEITest extends VideoTestBase {

    @Test
    public void seiGoesOutOnItsOwnStream() throws Exception {
        RCRTCLocalUser local = join().getLocalUser();
        // Before setEnableSEI there is no SEI channel, so the send is refused rather than held
        // back.
        assertEquals(RTCErrorCode.RCRTCCodeSEIChannelNotExist, local.sendSEI("hello"));
        Result<Boolean> enabled = new Result<>();
        local.setEnableSEI(true, enabled);
        assertTrue(enabled.get());
        Result<Void> published = new Result<>();
        local.publishDefaultStreams(published.callback());
        // sendSEI is expected to succeed only once the default streams are published; get blocks
        // until the publish callback answers.
        published.get();
        assertEquals(RTCErrorCode.OK, local.sendSEI("hello"));
        char[] tooLong = new char[4097];
        Arrays.fill(tooLong, 'x');
        // 4097 characters are refused with the length code, while the five of "hello" above pass.
        assertEquals(RTCErrorCode.RCRTCCodeSEILengthReachToLimit, local.sendSEI(new String(tooLong)));
    }

    @Test
    public void disablingSeiAfterItsStreamIsUnpublishedAnswers() throws Exception {
        RCRTCLocalUser local = join().getLocalUser();
        Result<Boolean> enabled = new Result<>();
        local.setEnableSEI(true, enabled);
        assertTrue(enabled.get());
        Result<Void> published = new Result<>();
        local.publishDefaultStreams(published.callback());
        published.get();
        Result<Void> unpublished = new Result<>();
        // The SEI stream is found by its tag among the local user's streams; if none carried that
        // tag, no callback would reach unpublished and the get below would not return a result.
        for (RCRTCOutputStream stream : local.getStreams()) {
            if ("RongCloudSEI".equals(stream.getTag())) {
                local.unpublishStream(stream, unpublished.callback());
            }
        }
        unpublished.get();
        Result<Boolean> disabled = new Result<>();
        local.setEnableSEI(false, disabled);
        assertTrue(disabled.get());
    }

    @Test
    public void subscriberReceivesTheSenderSEI() throws Exception {
        RCRTCRoom room = join();
        RoomEvents events = new RoomEvents() {
            @Override
            public void onReceiveSEI(String userId, String sei) {
                // Inside the anonymous subclass, events names the field RoomEvents inherits, not
                // the local variable being declared, so the SEI event lands in the same record the
                // loop below reads.
                events.add("onReceiveSEI " + userId + " " + sei);
            }
        };
        room.registerRoomListener(events);
        RemoteDevice bob = new RemoteDevice(member("bob"), roomId);
        bob.publishVideo("RongCloudRTC", "RongCloudSEI");
        events.await("onRemoteUserPublishResource bob 1");
        Result<Void> subscribed = new Result<>();
        room.getLocalUser().subscribeStreams(events.lastStreams, subscribed.callback());
        subscribed.get();
        // Bob sends a 32x32 frame carrying the SEI text every 50 ms until an onReceiveSEI event is
        // recorded, at most 100 times, about 5 seconds.
        for (int i = 0; i < 100 && !events.events.toString().contains("onReceiveSEI"); i++) {
            bob.sendFrame(32, 32, 16, "score:3");
            idle(50);
        }
        assertEquals("onReceiveSEI bob score:3", events.await("onReceiveSEI"));
    }
}
