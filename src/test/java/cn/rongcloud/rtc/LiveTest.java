/*
 * Exercises live rooms through the engine against a test media server. Alice joins as broadcaster
 * or audience through join, and bob, a Member in the same live room, publishes and reports what
 * others publish. Each test joins, performs one live operation, and then checks either the outcome
 * held by a Result or LiveResult or a line recorded by LiveEvents. The live info returned by
 * publishing carries the room and live URL, and later calls use it for mix config, push URLs, the
 * inner CDN and subscribing by URL.
 */
package cn.rongcloud.rtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleDataCallback;
import cn.rongcloud.rtc.api.callback.RCRTCLiveCallback;
import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Live rooms through RCRTCEngine: the host, its mix layout, the audience and the role switch; "bob" is played by {@link Member}. */
public class LiveTest extends RTCTestBase {

    @Test
    public void hostPublishesLiveStreamsWithLiveInfoFromMediaServerAndUnpublishes() throws Exception {
        RCRTCLocalUser alice = join(RCRTCLiveRole.BROADCASTER).getLocalUser();
        Member bob = member("bob");
        // Bob joins before alice publishes, so publishedBy can list what alice publishes.
        bob.joinLive(roomId);
        Result<RCRTCLiveInfo> live = new Result<>();
        alice.publishDefaultLiveStreams(live);
        RCRTCLiveInfo info = live.get();
        assertEquals(roomId, info.getRoomId());
        // The live URL is the media server's base URL, then "/live/", then the room id.
        assertEquals(server.getUrl() + "/live/" + roomId, info.getLiveUrl());
        assertEquals(Arrays.asList("RongCloudRTC 0", "RongCloudRTC 1"), bob.publishedBy("alice"));

        Result<RCRTCLiveInfo> custom = new Result<>();
        // A custom video stream tagged "screen" is added to the same live session, so it gets the
        // same live URL.
        alice.publishLiveStream(engine.createVideoStream("screen", RCRTCVideoStreamConfig.Builder.create().build()), custom);
        assertEquals(info.getLiveUrl(), custom.get().getLiveUrl());
        Result<Void> unpublished = new Result<>();
        alice.unpublishDefaultLiveStreams(unpublished.callback());
        unpublished.get();
        // Unpublishing the defaults leaves only the "screen" stream published.
        assertEquals(Collections.singletonList("screen 1"), bob.publishedBy("alice"));
    }

    @Test
    public void mixConfigAndPushUrlsGoToMediaServerAndNullConfigFails() throws Exception {
        RCRTCLiveInfo info = publishLive(join(RCRTCLiveRole.BROADCASTER).getLocalUser());
        RCRTCMixConfig.MediaConfig output = new RCRTCMixConfig.MediaConfig();
        RCRTCMixConfig.MediaConfig.AudioConfig audio = new RCRTCMixConfig.MediaConfig.AudioConfig();
        // Only the audio bitrate is set; the rest of the output config is left unset.
        audio.setBitrate(64);
        output.setAudioConfig(audio);
        RCRTCMixConfig config = new RCRTCMixConfig();
        config.setMediaConfig(output);
        Result<Void> mixed = new Result<>();
        info.setMixConfig(config, mixed.callback());
        mixed.get();
        Result<String[]> added = new Result<>();
        // The Result is passed directly since this callback returns the push URL array, here just
        // the one added.
        info.addPublishStreamUrl("rtmp://cdn.example/live/a", added);
        assertArrayEquals(new String[]{"rtmp://cdn.example/live/a"}, added.get());
        Result<Void> cdn = new Result<>();
        info.enableInnerCDN(true, cdn.callback());
        cdn.get();
        // The media server kept the config: it now hands out the room's inner-CDN pull URL.
        try (Scanner in = new Scanner(new URL(server.getUrl() + "/cdn/" + roomId + "?kind=flv").openStream(), "UTF-8")) {
            assertEquals(10000, new JSONObject(in.useDelimiter("\\A").next()).getInt("resultCode"));
        }

        Result<Void> rejected = new Result<>();
        info.setMixConfig(null, rejected.callback());
        // A null config fails with the parameter error code.
        assertEquals(RTCErrorCode.RongRTCCodeParameterError, rejected.error());
    }

    @Test
    public void audienceSeesLiveAndCDNStreamsAsHostPublishesAndSubscribes() throws Exception {
        Member bob = member("bob");
        bob.joinLive(roomId);
        RCRTCRoom room = join(RCRTCLiveRole.AUDIENCE);
        LiveEvents events = new LiveEvents();
        // Registered before bob publishes, so the live-stream event is recorded.
        room.registerRoomListener(events);
        bob.publish();
        // The recorded number is the count of live streams in the event.
        assertEquals("onPublishLiveStreams 2", events.await("onPublishLiveStreams"));
        List<RCRTCInputStream> streams = room.getLiveStreams();
        assertEquals(2, streams.size());
        Result<Void> subscribed = new Result<>();
        room.getLocalUser().subscribeStreams(streams, subscribed.callback());
        subscribed.get();

        // The CDN stream is only checked once bob has enabled the inner CDN and its event has
        // arrived.
        bob.enableInnerCDN();
        events.await("onPublishCDNStream");
        assertNotNull(room.getCDNStream());

        Result<Void> left = new Result<>();
        engine.leaveRoom(left.callback());
        left.get();

        // Out of the room, the mixed stream is watched by its live URL.
        LiveResult byUrl = new LiveResult();
        // Subscribing by URL needs no room; LiveResult yields "video" once the mixed video stream
        // arrives.
        engine.subscribeLiveStream(server.getUrl() + "/live/" + roomId, RCRTCAVStreamType.AUDIO_VIDEO, byUrl);
        assertEquals("video", byUrl.get());
        Result<Void> unsubscribed = new Result<>();
        engine.unsubscribeLiveStream(server.getUrl() + "/live/" + roomId, unsubscribed.callback());
        unsubscribed.get();
    }

    @Test
    public void mixedVideoDroppedByHostLeavesAudiencesLiveStreams() throws Exception {
        Member bob = member("bob");
        bob.joinLive(roomId);
        RCRTCRoom room = join(RCRTCLiveRole.AUDIENCE);
        LiveEvents events = new LiveEvents();
        room.registerRoomListener(events);
        JSONArray publishList = new JSONArray();
        // Bob's publish list is kept so the announcement below can repeat it unchanged.
        for (MediaResourceInfo info : bob.publish()) {
            publishList.put(info.getJsonObject());
        }
        assertEquals("onPublishLiveStreams 2", events.await("onPublishLiveStreams"));
        // mcuUris holds bob's mixed streams as JSON; announcing only the first of them drops the
        // others.
        JSONArray mixed = new JSONArray(bob.mcuUris);
        bob.announce(new JSONObject().put("publishList", publishList).put("mcuPublishList", new JSONArray().put(mixed.get(0))));
        // One mixed stream was dropped, and one live stream remains in the room.
        assertEquals("onUnpublishLiveStreams 1", events.await("onUnpublishLiveStreams"));
        assertEquals(1, room.getLiveStreams().size());
    }

    @Test
    public void audienceSubscribesCDNStreamAndUnsubscribes() throws Exception {
        Member bob = member("bob");
        bob.joinLive(roomId);
        bob.publish();
        RCRTCRoom room = join(RCRTCLiveRole.AUDIENCE);
        LiveEvents events = new LiveEvents();
        room.registerRoomListener(events);
        // The CDN stream only exists after bob enables the inner CDN and the event arrives.
        bob.enableInnerCDN();
        events.await("onPublishCDNStream");
        Result<Void> subscribed = new Result<>();
        room.getLocalUser().subscribeStream(room.getCDNStream(), subscribed.callback());
        subscribed.get();
        Result<Void> unsubscribed = new Result<>();
        room.getLocalUser().unsubscribeStream(room.getCDNStream(), unsubscribed.callback());
        unsubscribed.get();
    }

    @Test
    public void liveUrlThatNoHostPublishedFails() throws Exception {
        LiveResult byUrl = new LiveResult();
        engine.subscribeLiveStream(server.getUrl() + "/live/" + roomId, RCRTCAVStreamType.AUDIO_VIDEO, byUrl);
        // No host published in this room, so the live URL leads to no resource.
        assertEquals(RTCErrorCode.RongRTCCodeResourceNotFoundError, byUrl.error());
    }

    @Test
    public void emptyLiveUrlFailsAndLeavesJoinOpen() throws Exception {
        LiveResult empty = new LiveResult();
        engine.subscribeLiveStream("", RCRTCAVStreamType.AUDIO_VIDEO, empty);
        assertEquals(RTCErrorCode.RongRTCCodeParameterError, empty.error());
        // The failed empty-URL call does not stand in the way of a following join.
        assertEquals(roomId, join(RCRTCLiveRole.BROADCASTER).getRoomId());
    }

    @Test
    public void audienceSwitchesToBroadcasterAndBack() throws Exception {
        Member bob = member("bob");
        bob.joinLive(roomId);
        bob.publish();
        RCRTCRoom room = join(RCRTCLiveRole.AUDIENCE);
        final Result<RCRTCLiveInfo> broadcaster = new Result<>();
        // A mutable list of the engine's default audio and video streams is published on
        // switching.
        room.getLocalUser().switchToBroadcaster(new ArrayList<>(Arrays.asList(engine.getDefaultAudioStream(), engine.getDefaultVideoStream())),
                new IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo>() {
                    @Override
                    public void onSuccess(RCRTCLiveInfo info) {
                        broadcaster.onSuccess(info);
                    }

                    @Override
                    public void onFailed(RTCErrorCode code) {
                        broadcaster.onFailed(code);
                    }

                    @Override
                    public void onKicked() {
                        // A kick is recorded as a failure with a null code.
                        broadcaster.onFailed(null);
                    }
                });
        // Switching gives live info for the same room, and bob becomes a remote user.
        assertEquals(roomId, broadcaster.get().getRoomId());
        RCRTCRemoteUser remote = room.getRemoteUser("bob");
        assertNotNull(remote);
        assertEquals(Arrays.asList("RongCloudRTC 0", "RongCloudRTC 1"), bob.publishedBy("alice"));

        final Result<Void> audience = new Result<>();
        room.getLocalUser().switchToAudience(new IRCRTCSwitchRoleCallback() {
            @Override
            public void onSuccess() {
                audience.onSuccess(null);
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                audience.onFailed(code);
            }

            @Override
            public void onKicked() {
                audience.onFailed(null);
            }
        });
        audience.get();
        // Switching back to audience unpublishes all of alice's streams.
        assertEquals(Collections.emptyList(), bob.publishedBy("alice"));
    }

    private RCRTCRoom join(RCRTCLiveRole role) throws Exception {
        Result<RCRTCRoom> joined = new Result<>();
        // Always a LIVE_AUDIO_VIDEO room, with the given role.
        engine.joinRoom(roomId, RCRTCRoomConfig.Builder.create().setRoomType(RCRTCRoomType.LIVE_AUDIO_VIDEO)
                .setLiveRole(role).build(), joined);
        return joined.get();
    }

    private static RCRTCLiveInfo publishLive(RCRTCLocalUser user) throws Exception {
        Result<RCRTCLiveInfo> live = new Result<>();
        user.publishDefaultLiveStreams(live);
        return live.get();
    }

    /** subscribeLiveStream's outcome: get() gives "video" once the mixed video stream came, error() the failure. */
    private static final class LiveResult extends RCRTCLiveCallback {
        /**
         * Holds only a video arrival or a failure; onSuccess and audio arrival record nothing, so
         * get() gives "video" only once a video stream came.
         */
        private final Result<String> result = new Result<>();

        @Override
        public void onSuccess() {
        }

        @Override
        public void onVideoStreamReceived(RCRTCVideoInputStream stream) {
            result.onSuccess("video");
        }

        @Override
        public void onAudioStreamReceived(RCRTCAudioInputStream stream) {
        }

        @Override
        public void onFailed(RTCErrorCode code) {
            result.onFailed(code);
        }

        String get() throws InterruptedException {
            return result.get();
        }

        Object error() throws InterruptedException {
            return result.error();
        }
    }

    /** Room events with the live ones: "onPublishLiveStreams 2", "onUnpublishLiveStreams 1" (stream count), "onPublishCDNStream". */
    private static final class LiveEvents extends RoomEvents {
        @Override
        public void onPublishLiveStreams(List<RCRTCInputStream> streams) {
            // Only the stream count is recorded, as in "onPublishLiveStreams 2".
            events.add("onPublishLiveStreams " + streams.size());
        }

        @Override
        public void onUnpublishLiveStreams(List<RCRTCInputStream> streams) {
            events.add("onUnpublishLiveStreams " + streams.size());
        }

        @Override
        public void onPublishCDNStream(RCRTCCDNInputStream stream) {
            events.add("onPublishCDNStream");
        }
    }
}
