/*
 * Checks room and user attributes set through the engine's room as USER_A, and what a second
 * member, bob, sees of them. Each test joins first, because attributes act on the joined room.
 * bob's inbox is an IM receive listener that stores each message as its object name plus its
 * encoded content, so a Note attached to a change arrives as "app:note <text>". The live test
 * instead watches the audience's remote-user list and RoomEvents as hosts join and leave.
 */
package cn.rongcloud.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Parcel;

import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.proto.RcRtcPbSetData;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Room and user attributes through the room and local-user objects, and the live room's KV as anchors come and go. */
public class RoomAttributesTest extends RTCTestBase {

    @Test
    public void roomAttributesSetReadAndDeletedWithMessageToOthers() throws Exception {
        RCRTCRoom room = join();
        Member bob = member("bob");
        bob.join(roomId);
        BlockingQueue<String> bobInbox = new LinkedBlockingQueue<>();
        // Registered after bob joins, so only messages sent from here on reach the inbox.
        bob.client.addOnReceiveMessageListener((message, left, hasPackage, offline) -> bobInbox.add(text(message)));

        Result<Void> set = new Result<>();
        // Value first, then key: the later map shows "color" mapped to "red".
        room.setRoomAttributeValue("red", "color", new Note("color set"), set.callback());
        set.get();
        assertEquals("app:note color set", bobInbox.poll(WAIT_SECONDS, TimeUnit.SECONDS));
        Result<Void> set2 = new Result<>();
        // Key first, then value, giving "size" = "big". A null message means bob gets no notice,
        // so the next inbox poll finds the delete's Note.
        room.setRoomAttribute("size", "big", null, set2.callback());
        set2.get();
        assertEquals(map("color", "red", "size", "big"), roomAttributes(room, null));
        // A key list narrows the read to those keys; null (as in the line above) reads all of
        // them.
        assertEquals(map("size", "big"), roomAttributes(room, Collections.singletonList("size")));

        Result<Void> deleted = new Result<>();
        room.deleteRoomAttributes(Collections.singletonList("color"), new Note("color gone"), deleted.callback());
        deleted.get();
        assertEquals("app:note color gone", bobInbox.poll(WAIT_SECONDS, TimeUnit.SECONDS));
        assertEquals(map("size", "big"), roomAttributes(room, null));
    }

    @Test
    public void userAttributesAreTheLocalUsersOwn() throws Exception {
        RCRTCRoom room = join();
        Member bob = member("bob");
        bob.join(roomId);
        Result<Void> set = new Result<>();
        // The map read back shows "level" = "3".
        room.getLocalUser().setAttributeValue("level", "3", null, set.callback());
        set.get();
        // bob sets his own user attribute of the same name, as the SDK sends it.
        bob.signal("rtcSetData", RcRtcPbSetData.RCRTCPBSetData.newBuilder().setDataType(2).setApiType(2)
                .setKeys("level").setValue("9").setObjectName("").setContent("").build().toByteArray());
        assertEquals(map("level", "3"), userAttributes(room));

        Result<Void> deleted = new Result<>();
        room.getLocalUser().deleteAttributes(Collections.singletonList("level"), null, deleted.callback());
        deleted.get();
        // After deleting its only key the local user reads an empty map.
        assertEquals(map(), userAttributes(room));
    }

    @Test
    public void emptyKeyOrValueFailsWithoutSignalling() throws Exception {
        RCRTCRoom room = join();
        Result<Void> noKey = new Result<>();
        // An empty key fails with a parameter error instead of reaching the room.
        room.setRoomAttributeValue("red", "", null, noKey.callback());
        assertEquals(RTCErrorCode.RongRTCCodeParameterError, noKey.error());
        Result<Void> noValue = new Result<>();
        room.getLocalUser().setAttributeValue("level", "", null, noValue.callback());
        assertEquals(RTCErrorCode.RongRTCCodeParameterError, noValue.error());
        // Neither failed call stored anything in the room.
        assertEquals(map(), roomAttributes(room, null));
    }

    @Test
    public void audienceLearnsAnchorsFromRoomKvAsTheyComeAndGo() throws Exception {
        // bob is a live host already in the room before the audience joins, so he must be known as
        // soon as the join finishes.
        member("bob").joinLive(roomId);
        Result<RCRTCRoom> joined = new Result<>();
        engine.joinRoom(roomId, RCRTCRoomConfig.Builder.create().setRoomType(RCRTCRoomType.LIVE_AUDIO_VIDEO)
                .setLiveRole(RCRTCLiveRole.AUDIENCE).build(), joined);
        RCRTCRoom room = joined.get();
        RoomEvents events = new RoomEvents();
        room.registerRoomListener(events);
        assertNotNull(room.getRemoteUser("bob"));

        Member carol = member("carol");
        carol.joinLive(roomId);
        // Polls the room's remote users every 20 ms, because carol's arrival is checked through
        // room state and not through an event.
        long end = System.currentTimeMillis() + WAIT_SECONDS * 1000L;
        while (room.getRemoteUser("carol") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull(room.getRemoteUser("carol"));
        // Her leaving must reach the audience as an onUserLeft event.
        carol.leave();
        assertEquals("onUserLeft carol", events.await("onUserLeft"));
    }

    /**
     * keys null reads every room attribute.
     */
    private static Map<String, String> roomAttributes(RCRTCRoom room, java.util.List<String> keys) throws Exception {
        Result<Map<String, String>> got = new Result<>();
        room.getRoomAttributes(keys, got);
        return got.get();
    }

    private static Map<String, String> userAttributes(RCRTCRoom room) throws Exception {
        Result<Map<String, String>> got = new Result<>();
        room.getLocalUser().getAttributes(null, got);
        return got.get();
    }

    /**
     * Pairs alternate key then value, e.g. ("size", "big") gives {size=big}; an odd count throws
     * on the missing value.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The object name comes from the content's MessageTag, here "app:note".
     */
    private static String text(Message message) {
        return message.getObjectName() + " " + new String(message.getContent().encode(), StandardCharsets.UTF_8);
    }

    /** An app's own message, attached to an attribute change. */
    @MessageTag("app:note")
    static class Note extends MessageContent {
        /**
         * Sent as UTF-8 bytes by encode(), which text() decodes again on the receiving side.
         */
        private final String text;

        Note(String text) {
            this.text = text;
        }

        @Override
        public byte[] encode() {
            return text.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
        }
    }
}
