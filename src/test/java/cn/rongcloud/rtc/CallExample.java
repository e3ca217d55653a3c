/*
 * Plays a whole call as a printed walkthrough rather than a set of assertions. A local media
 * server is started and its address put in the navigation cache, and two IM clients connect as
 * alice and bob. alice then joins a room and publishes her default streams, sees bob join and
 * publish, subscribes to his streams and unsubscribes again, sees him leave and leaves herself.
 * Each step waits on its callback result before the next starts, and teardown runs in reverse:
 * leave the room, unInit, then stop the server.
 */
package cn.rongcloud.rtc;

import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import io.rong.imlib.RongCoreClient;
import io.rong.imlib.navigation.NavigationCacheHelper;

import java.util.List;

import mediaserver.MediaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A call, played under Robolectric: the app "alice" starts the SDK and calls through RCRTCEngine,
 * the second member "bob" acts on the same stand-ins (see {@link Member}). Each line printed is
 * what an SDK callback reported. Run: mvn -B test -Dtest=CallExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class CallExample {

    @Test
    public void call() throws Exception {
        MediaServer server = new MediaServer();
        // Stored before RongCoreClient.init and every engine call, so all later steps see this
        // media server address.
        NavigationCacheHelper.setValue("mediaServer", server.start());
        RongCoreClient.init(RuntimeEnvironment.getApplication(), "appKey");
        RTCTestBase.connect(RongCoreClient.getInstance(), "alice");
        // bob gets his own client instance, separate from the singleton alice uses, so the two are
        // distinct connections.
        RongCoreClient bobClient = new RongCoreClient();
        RTCTestBase.connect(bobClient, "bob");
        Member bob = new Member(bobClient, server.getUrl());

        RCRTCEngine engine = RCRTCEngine.getInstance();
        System.out.println("init: " + engine.init(RuntimeEnvironment.getApplication(), RCRTCConfig.Builder.create().build()));
        RTCTestBase.Result<RCRTCRoom> joined = new RTCTestBase.Result<>();
        // The Result object itself is the join callback here; later steps pass result.callback()
        // instead.
        engine.joinRoom("example-room", joined);
        RCRTCRoom room = joined.get();
        System.out.println("room joined: " + room.getRoomId());
        RTCTestBase.RoomEvents events = new RTCTestBase.RoomEvents();
        // Registered before bob joins, so his onUserJoined cannot be missed.
        room.registerRoomListener(events);
        bob.join("example-room");
        System.out.println(events.await("onUserJoined"));
        RCRTCLocalUser alice = room.getLocalUser();
        RTCTestBase.Result<Void> published = new RTCTestBase.Result<>();
        alice.publishDefaultStreams(published.callback());
        published.get();
        // bob's own view of the streams alice published.
        System.out.println("published: " + alice.getStreams().size() + " streams; bob reads " + bob.publishedBy("alice"));
        bob.publish();
        System.out.println(events.await("onRemoteUserPublishResource"));
        // lastStreams holds the streams from the publish event just awaited, and these are the
        // ones alice subscribes to.
        List<RCRTCInputStream> streams = events.lastStreams;
        for (RCRTCInputStream stream : streams) {
            System.out.println("  " + stream.getUserId() + " " + stream.getTag() + " " + stream.getMediaType());
        }
        RTCTestBase.Result<Void> subscribed = new RTCTestBase.Result<>();
        alice.subscribeStreams(streams, subscribed.callback());
        subscribed.get();
        // The subscription is what brings bob's video track to alice, so onVideoTrackAdd is
        // awaited only after it.
        System.out.println("subscribed: " + streams.size() + " streams; " + events.await("onVideoTrackAdd"));
        RTCTestBase.Result<Void> unsubscribed = new RTCTestBase.Result<>();
        alice.unsubscribeStreams(streams, unsubscribed.callback());
        unsubscribed.get();
        System.out.println("unsubscribed");

        bob.leave();
        System.out.println(events.await("onUserLeft"));
        RTCTestBase.Result<Void> left = new RTCTestBase.Result<>();
        engine.leaveRoom(left.callback());
        left.get();
        System.out.println("left: " + room.getRoomId());
        // unInit comes after leaving the room, and the media server stops last, once nothing uses
        // it.
        engine.unInit();
        server.stop();
    }
}
