/*
 * Exercises a meeting call through RCRTCEngine as alice, with RTCTestBase supplying the engine,
 * context, config, room id and the join and member helpers, and Member playing bob from his own
 * client. Each step that takes a callback is handed a Result and then read with get or error, so
 * the test moves on only once the SDK has answered. Room events are collected by a RoomEvents
 * registered before bob acts, and await returns a line naming the event, the user and a detail
 * such as a stream count or tag. bob's view of what alice published comes back as one string per
 * stream.
 */
package cn.rongcloud.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** A meeting call through RCRTCEngine as an app makes it; the second member "bob" is played by {@link Member}. */
public class CallTest extends RTCTestBase {

    @Test
    public void initReturnsOkAfterIMConnectAndAgainAfterUnInit() {
        // startApp() connected the IM stand-in as an app does, then saw init return OK.
        engine.unInit();
        // A second init after unInit must return OK again, so the engine can be started anew in
        // the same process.
        assertEquals(RTCErrorCode.OK, engine.init(context, config().build()));
    }

    @Test
    public void joinSeesSecondMemberComeAndGoThenLeave() throws Exception {
        RCRTCRoom room = join();
        assertEquals(roomId, room.getRoomId());
        RoomEvents events = new RoomEvents();
        room.registerRoomListener(events);
        Member bob = member("bob");
        // join returns the room's members after bob is in, alice first.
        assertEquals(Arrays.asList("alice", "bob"), bob.join(roomId));
        assertEquals("onUserJoined bob", events.await("onUserJoined"));
        // By the time of the join event the room already knows bob as a remote user.
        assertNotNull(room.getRemoteUser("bob"));
        bob.leave();
        assertEquals("onUserLeft bob", events.await("onUserLeft"));
        // Leaving goes through the engine rather than the room, and is read through get like every
        // other step.
        Result<Void> left = new Result<>();
        engine.leaveRoom(left.callback());
        left.get();
    }

    @Test
    public void publishAndUnpublishDefaultStreams() throws Exception {
        RCRTCLocalUser alice = join().getLocalUser();
        Member bob = member("bob");
        bob.join(roomId);
        Result<Void> published = new Result<>();
        alice.publishDefaultStreams(published.callback());
        published.get();
        // Each entry is a tag and a number; both default streams share the default tag and differ
        // only in the number.
        assertEquals(Arrays.asList("RongCloudRTC 0", "RongCloudRTC 1"), bob.publishedBy("alice"));
        Result<Void> unpublished = new Result<>();
        alice.unpublishDefaultStreams(unpublished.callback());
        unpublished.get();
        // Unpublishing both leaves bob seeing nothing from alice.
        assertEquals(Collections.emptyList(), bob.publishedBy("alice"));
    }

    @Test
    public void publishedMicDoesNotCountAsTheCamera() throws Exception {
        RCRTCLocalUser alice = join().getLocalUser();
        Result<Void> published = new Result<>();
        // Only the default audio stream is published.
        alice.publishStream(engine.getDefaultAudioStream(), published.callback());
        published.get();
        assertTrue(alice.containsStream(engine.getDefaultAudioStream()));
        // The two defaults share a tag, yet containsStream tells them apart, so the unpublished
        // camera is not counted.
        assertFalse(alice.containsStream(engine.getDefaultVideoStream()));
    }

    @Test
    public void publishAndUnpublishCustomVideoStreamBesideTheMic() throws Exception {
        RCRTCLocalUser alice = join().getLocalUser();
        Member bob = member("bob");
        bob.join(roomId);
        // A video stream under the tag screen, built from the default config.
        RCRTCVideoOutputStream screen = engine.createVideoStream("screen", RCRTCVideoStreamConfig.Builder.create().build());
        Result<Void> published = new Result<>();
        alice.publishStreams(Arrays.asList(engine.getDefaultAudioStream(), screen), published.callback());
        published.get();
        // Published together, the mic keeps the default tag while the screen stream appears under
        // its own tag.
        assertEquals(Arrays.asList("RongCloudRTC 0", "screen 1"), bob.publishedBy("alice"));
        Result<Void> unpublished = new Result<>();
        alice.unpublishStream(screen, unpublished.callback());
        unpublished.get();
        // Unpublishing the screen stream alone leaves the mic in place.
        assertEquals(Collections.singletonList("RongCloudRTC 0"), bob.publishedBy("alice"));
    }

    @Test
    public void subscribeSecondMembersStreamsSwitchTinyAndUnsubscribe() throws Exception {
        RCRTCRoom room = join();
        RoomEvents events = new RoomEvents();
        room.registerRoomListener(events);
        Member bob = member("bob");
        bob.join(roomId);
        // bob keeps what he published so he can unpublish the same resources at the end.
        List<MediaResourceInfo> published = bob.publish();
        // The 2 is the stream count in the event; these streams are what alice subscribes to.
        assertEquals("onRemoteUserPublishResource bob 2", events.await("onRemoteUserPublishResource"));
        List<RCRTCInputStream> streams = events.lastStreams;
        Result<Void> subscribed = new Result<>();
        room.getLocalUser().subscribeStreams(streams, subscribed.callback());
        subscribed.get();
        // Once the subscription is made, the video track event names bob and the default tag.
        assertEquals("onVideoTrackAdd bob RongCloudRTC", events.await("onVideoTrackAdd"));

        RCRTCRemoteUser remote = room.getRemoteUser("bob");
        // The video stream is looked up on the remote user by tag and media type and cast so its
        // stream type can be read.
        RCRTCVideoInputStream video = (RCRTCVideoInputStream) remote.getStream("RongCloudRTC", RCRTCMediaType.VIDEO);
        Result<Void> normal = new Result<>();
        // Normal first and then tiny, so each assertion sees a change made by the call just before
        // it.
        remote.switchToNormalStream(normal.callback());
        normal.get();
        assertEquals(RCRTCStreamType.NORMAL, video.getStreamType());
        Result<Void> tiny = new Result<>();
        remote.switchToTinyStream(tiny.callback());
        tiny.get();
        assertEquals(RCRTCStreamType.TINY, video.getStreamType());

        Result<Void> unsubscribed = new Result<>();
        // alice unsubscribes before bob unpublishes, and the unpublish event then reports the same
        // two streams.
        room.getLocalUser().unsubscribeStreams(streams, unsubscribed.callback());
        unsubscribed.get();
        bob.unpublish(published);
        assertEquals("onRemoteUserUnpublishResource bob 2", events.await("onRemoteUserUnpublishResource"));
    }

    @Test
    public void subscribeAndUnsubscribeStreamsOfMemberWhoLeftFails() throws Exception {
        RCRTCRoom room = join();
        RoomEvents events = new RoomEvents();
        room.registerRoomListener(events);
        Member bob = member("bob");
        bob.join(roomId);
        bob.publish();
        events.await("onRemoteUserPublishResource");
        List<RCRTCInputStream> streams = events.lastStreams;
        // The streams were taken before bob left; after onUserLeft their owner is no longer in the
        // room.
        bob.leave();
        events.await("onUserLeft");
        Result<Void> result = new Result<>();
        // An empty unsubscribe list leaves only the subscribe half, which fails with a parameter
        // error for the departed member's streams.
        room.getLocalUser().subscribeAndUnsubscribeStreams(streams, Collections.<RCRTCInputStream>emptyList(), result.callback());
        assertEquals(RTCErrorCode.RongRTCCodeParameterError, result.error());
    }

    @Test
    public void wrongRoomIdFailsWithoutSignalling() throws Exception {
        // An id of 65 characters and one containing a space are both expected to be refused.
        char[] tooLong = new char[65];
        Arrays.fill(tooLong, 'r');
        for (String id : Arrays.asList("room 1", new String(tooLong))) {
            Result<RCRTCRoom> joined = new Result<>();
            engine.joinRoom(id, joined);
            // error() gives the code the join failed with; both ids fail with a parameter error.
            assertEquals(RTCErrorCode.RongRTCCodeParameterError, joined.error());
            // The room service never heard of alice in that room.
            assertEquals(Collections.singletonList("bob"), member("bob").join(id));
        }
    }
}
