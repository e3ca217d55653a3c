/*
 * Drives the engine's cross-room calls against the test service. Alice is the engine's own local
 * user in the main room; bob is a separate Member client in another room who sends the raw
 * protobuf signals the SDK would send. joinMain always runs first: it joins the main room and
 * registers an Events listener, and the assertions wait on its recorded lines by name prefix.
 * invite and answer build bob's side of a session. inbox, next and body read alice's outgoing
 * signals back out of bob's queue as JSON. A queue must be attached before alice sends, or her
 * message is missed.
 */
package cn.rongcloud.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCJoinedRoomInfo;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.proto.RcRtcPbLiveAnswer;
import cn.rongcloud.rtc.proto.RcRtcPbLiveCancel;
import cn.rongcloud.rtc.proto.RcRtcPbLiveHangup;
import cn.rongcloud.rtc.proto.RcRtcPbLiveInvite;
import cn.rongcloud.rtc.proxy.message.messagebeans.InviteInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.PKInfo;
import cn.rongcloud.rtc.utils.RongRTCUtils;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Cross-room jobs of the app's user "alice" (room {@link #roomId}) with "bob" in room {@link #otherRoomId}:
 * invites both ways with answer, cancel, timeout and ending, joining and leaving bob's room, and
 * the joined-room query. Bob is played by {@link Member}, sending what IMSignalWrapper sends.
 */
public class CrossRoomTest extends RTCTestBase {
    /**
     * Derived from roomId, so a main room "r1" gives "r1-b"; it must differ from roomId, since
     * using the main room as the other room fails with OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM.
     */
    private final String otherRoomId = roomId + "-b";

    @Test
    public void inviteFromOtherRoomReachesListenerAndAnswerReachesInviter() throws Exception {
        Events events = joinMain();
        Member bob = member("bob");
        bob.join(otherRoomId);
        // Attached before alice invites or answers, so that none of her messages to bob arrive
        // while nothing is listening.
        BlockingQueue<Message> bobInbox = inbox(bob);

        // bob invites alice: her room listener hears it, her agreement reaches bob.
        invite(bob, "bob-1", 30, "come");
        // Events records room, user and extra in that order, so "come" is the extra passed to
        // invite above.
        assertEquals("onRequestJoinOtherRoom " + otherRoomId + " bob come", events.await("onRequestJoinOtherRoom"));
        Result<Void> answered = new Result<>();
        alice().responseJoinOtherRoom(otherRoomId, "bob", true, false, "yes", answered.callback());
        answered.get();
        // next discards bob's messages of other object names until the answer arrives or the wait
        // runs out.
        JSONObject answer = body(next(bobInbox, "RCRTC:answerInvite"));
        assertEquals(1, answer.getInt("answerCode"));
        // The link key lists the inviter's room first, then alice's, joined by a pipe: "r1-b|r1"
        // for main room "r1".
        assertEquals(otherRoomId + "|" + roomId, new JSONObject(answer.getString("inviteContent")).getString("MultiRoomKey"));

        // alice invites bob; bob's refusal reaches her listener.
        Result<Void> invited = new Result<>();
        alice().requestJoinOtherRoom(otherRoomId, "bob", false, "hi", invited.callback());
        invited.get();
        // Bob's answer must name this session id to refer to the invite alice just sent.
        String sessionId = body(next(bobInbox, "RCRTC:invite")).getString("inviteSessionId");
        answer(bob, sessionId, false);
        // Bob's refusal carries agree false and the extra "no" that answer() puts in for a
        // refusal.
        assertEquals("onResponseJoinOtherRoom " + otherRoomId + " bob false no", events.await("onResponseJoinOtherRoom"));
    }

    @Test
    public void cancelledInvitesReachTheOtherSide() throws Exception {
        Events events = joinMain();
        Member bob = member("bob");
        bob.join(otherRoomId);
        BlockingQueue<Message> bobInbox = inbox(bob);
        Result<Void> invited = new Result<>();
        alice().requestJoinOtherRoom(otherRoomId, "bob", false, "hi", invited.callback());
        invited.get();
        Result<Void> cancelled = new Result<>();
        alice().cancelRequestJoinOtherRoom(otherRoomId, "bob", "sorry", cancelled.callback());
        cancelled.get();
        // The cancel message's inviteInfo is JSON text holding alice's extra, so finding "sorry"
        // in it is enough.
        assertTrue(body(next(bobInbox, "RCRTC:cancelInvite")).getString("inviteInfo").contains("sorry"));
        // Nothing is pending any more: the SDK's own error.
        Result<Void> again = new Result<>();
        alice().cancelRequestJoinOtherRoom(otherRoomId, "bob", "", again.callback());
        // With the one pending invite already cancelled, a second cancel fails with this code
        // instead of reaching bob.
        assertEquals(RTCErrorCode.CANCELLED_INVITATION_DOES_NOT_EXIST, again.error());

        // A fresh session id, which bob's cancel below must repeat to withdraw this invite.
        invite(bob, "bob-2", 30, "come");
        events.await("onRequestJoinOtherRoom");
        // Bob names alice as invitee; the inviter and the extra "later" travel in the JSON info,
        // which is what the listener reports.
        bob.signal("rtcCancelInvite", RcRtcPbLiveCancel.RCRTCPBLiveCancel.newBuilder().setInviteeRoomId(roomId)
                .setInviteeUserId(USER_A).setInviteSessionId("bob-2").setInviteInfo(new JSONObject()
                        .put("inviterRoomId", otherRoomId).put("inviterUserId", "bob").put("extra", "later").toString())
                .build().toByteArray());
        assertEquals("onCancelRequestOtherRoom " + otherRoomId + " bob later", events.await("onCancelRequestOtherRoom"));
        Result<Void> late = new Result<>();
        alice().responseJoinOtherRoom(otherRoomId, "bob", true, false, "", late.callback());
        // After bob withdraws, answering fails as if no invite had come.
        assertEquals(RTCErrorCode.RESPONDING_INVITATION_DOES_NOT_EXIST, late.error());
    }

    @Test
    public void unansweredInviteTimesOut() throws Exception {
        Events events = joinMain();
        Member bob = member("bob");
        bob.join(otherRoomId);
        // A timeout of 1 second; the 2-second sleep below leaves a margin for the service's
        // timeout event to arrive.
        invite(bob, "bob-3", 1, "come");
        events.await("onRequestJoinOtherRoom");
        // The service's timeout event clears the invite: alice can no longer answer it.
        Thread.sleep(2000);
        Result<Void> late = new Result<>();
        alice().responseJoinOtherRoom(otherRoomId, "bob", true, false, "", late.callback());
        assertEquals(RTCErrorCode.RESPONDING_INVITATION_DOES_NOT_EXIST, late.error());
    }

    @Test
    public void joinOtherRoomSubscribeSeeEventsAndLeaveWithAndWithoutNotifying() throws Exception {
        Events events = joinMain();
        Member bob = member("bob");
        bob.join(otherRoomId);
        // Bob publishes before the rooms are linked, so his streams are already there when alice
        // joins his room.
        bob.publish();
        BlockingQueue<Message> bobInbox = inbox(bob);
        // An accepted invite links the rooms.
        Result<Void> invited = new Result<>();
        alice().requestJoinOtherRoom(otherRoomId, "bob", false, "hi", invited.callback());
        invited.get();
        // Agreeing sends the link key and PKInfo value with the answer; alice waits for the
        // response event before joining.
        answer(bob, body(next(bobInbox, "RCRTC:invite")).getString("inviteSessionId"), true);
        events.await("onResponseJoinOtherRoom");

        // joinOther also checks that bob is already listed as a remote user.
        RCRTCOtherRoom other = joinOther();
        OtherEvents otherEvents = new OtherEvents();
        // Registered before subscribing, so the track event of the subscription is recorded.
        other.registerOtherRoomEventsListener(otherEvents);
        RCRTCRemoteUser remote = other.getRemoteUser("bob");
        assertEquals(2, remote.getStreams().size());
        Result<List<RCRTCInputStream>> subscribed = new Result<>();
        // The Result itself is the callback here, not callback(), because subscribeStreams hands
        // back a stream list.
        alice().subscribeStreams(remote.getStreams(), subscribed);
        subscribed.get();
        assertEquals("onVideoTrackAdd bob RongCloudRTC", otherEvents.await("onVideoTrackAdd"));
        // joinedRooms sorts the ids, and roomId sorts before roomId + "-b", so this order is
        // fixed.
        assertEquals(Arrays.asList(roomId, otherRoomId), joinedRooms());

        // A third member joining bob's room is reported through the other-room listener registered
        // above.
        member("carol").join(otherRoomId);
        assertEquals("onUserJoined carol", otherEvents.await("onUserJoined"));

        Result<Void> left = new Result<>();
        // true notifies bob: an endInvite message whose info names alice reaches him.
        engine.leaveOtherRoom(otherRoomId, true, left.callback());
        left.get();
        assertTrue(body(next(bobInbox, "RCRTC:endInvite")).getString("inviteInfo").contains(USER_A));
        assertEquals(Arrays.asList(roomId), joinedRooms());

        // Rejoining bob's room needs no new invite here.
        joinOther();
        // bob ends the link from his side: alice's room listener hears it.
        bob.signal("rtcEndInvite", RcRtcPbLiveHangup.RCRTCPBLiveHangup.newBuilder().setOtherRoomId(roomId)
                .setInviteSessionId("").setContent(new JSONObject().put("inviteeRoomId", otherRoomId)
                        .put("inviterRoomId", roomId).put("userId", "bob").toString()).build().toByteArray());
        // The event names the room to leave and the user who ended the link.
        assertEquals("onFinishOtherRoom " + otherRoomId + " bob", events.await("onFinishOtherRoom"));
        Result<Void> leftQuietly = new Result<>();
        // false leaves without notifying bob; the room still drops out of the joined list.
        engine.leaveOtherRoom(otherRoomId, false, leftQuietly.callback());
        leftQuietly.get();
        assertEquals(Arrays.asList(roomId), joinedRooms());
    }

    @Test
    public void wrongRoomsFailWithTheSdksOwnCodes() throws Exception {
        // Nothing is joined yet, so joining another room fails before any other check.
        Result<RCRTCOtherRoom> notJoined = new Result<>();
        engine.joinOtherRoom(otherRoomId, notJoined);
        assertEquals(RTCErrorCode.NOT_JOINED_MAIN_ROOM, notJoined.error());
        joinMain();
        Result<Void> early = new Result<>();
        // Using the main room's own id as the other room is refused both for invites and for
        // joins.
        alice().requestJoinOtherRoom(roomId, "bob", false, "", early.callback());
        assertEquals(RTCErrorCode.OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM, early.error());
        Result<RCRTCOtherRoom> self = new Result<>();
        engine.joinOtherRoom(roomId, self);
        assertEquals(RTCErrorCode.OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM, self.error());
        Result<Void> noInvite = new Result<>();
        alice().responseJoinOtherRoom(otherRoomId, "bob", true, false, "", noInvite.callback());
        // No invite from bob is pending, so there is nothing to answer.
        assertEquals(RTCErrorCode.RESPONDING_INVITATION_DOES_NOT_EXIST, noInvite.error());
        // The local user kept after leaving can't invite.
        RCRTCLocalUser kept = alice();
        Result<Void> left = new Result<>();
        engine.leaveRoom(left.callback());
        left.get();
        // Waits for the engine to settle out of the room before the kept user is used.
        awaitInRoom(false);
        Result<Void> afterLeaving = new Result<>();
        // kept is the old local user object, yet the request still fails with NOT_JOINED_MAIN_ROOM
        // once the engine has left the room.
        kept.requestJoinOtherRoom(otherRoomId, "bob", false, "", afterLeaving.callback());
        assertEquals(RTCErrorCode.NOT_JOINED_MAIN_ROOM, afterLeaving.error());
    }

    // ---- helpers

    private Events joinMain() throws Exception {
        // Waiting for the in-room state after registering lets the tests call cross-room methods
        // at once without racing the engine's state change.
        Events events = new Events();
        events.room = join();
        events.room.registerRoomListener(events);
        awaitInRoom(true);
        return events;
    }

    /** Join and leave callbacks may run before the engine has entered its next state. */
    private static void awaitInRoom(boolean inRoom) throws InterruptedException {
        // Polls every 10 ms for at most 100 rounds, about a second, and returns quietly either
        // way; later assertions catch a state that never came.
        for (int i = 0; i < 100 && RTCEngineImpl.getInstance().isInRoom() != inRoom; i++) {
            Thread.sleep(10);
        }
    }

    private RCRTCLocalUser alice() {
        // Looked up from the engine each time, so it reflects whichever room is current.
        return engine.getRoom().getLocalUser();
    }

    private RCRTCOtherRoom joinOther() throws Exception {
        Result<RCRTCOtherRoom> joined = new Result<>();
        engine.joinOtherRoom(otherRoomId, joined);
        RCRTCOtherRoom other = joined.get();
        // The returned room must be bob's room, with bob already visible in it.
        assertEquals(otherRoomId, other.getRoomId());
        assertNotNull(other.getRemoteUser("bob"));
        return other;
    }

    /**
     * Room ids from queryJoinedRoom, sorted so the assertions don't depend on the order the engine
     * reports them.
     */
    private List<String> joinedRooms() throws Exception {
        Result<RCRTCJoinedRoomInfo[]> joined = new Result<>();
        engine.queryJoinedRoom(joined);
        List<String> ids = new ArrayList<>();
        for (RCRTCJoinedRoomInfo info : joined.get()) {
            ids.add(info.getRoomId());
        }
        java.util.Collections.sort(ids);
        return ids;
    }

    /** bob invites alice as the SDK does: the invite info is InviteInfo's JSON with the extra. */
    private void invite(Member bob, String sessionId, int timeout, String extra) throws Exception {
        // Alice's room and user are the invitee and bob in otherRoomId the inviter; the timeout
        // and session id go both in the proto and in the InviteInfo JSON.
        bob.signal("rtcInvite", RcRtcPbLiveInvite.RCRTCPBLiveInvite.newBuilder().setInviteeRoomId(roomId)
                .setInviteeUserId(USER_A).setTimeoutTime(timeout).setInviteSessionId(sessionId)
                .setInviteInfo(new InviteInfo(roomId, USER_A, timeout, sessionId, otherRoomId, "bob", false).toString(extra))
                .build().toByteArray());
    }

    /** bob answers alice's invite as the SDK does; an agreement carries the rooms' link key and value. */
    private void answer(Member bob, String sessionId, boolean agree) throws Exception {
        // Bob is the invitee and alice the inviter; the extra "ok" or "no" is what alice's
        // listener reports.
        JSONObject content = new JSONObject().put("inviteeUserId", "bob").put("inviteeRoomId", otherRoomId)
                .put("inviterRoomId", roomId).put("inviterUserId", USER_A).put("extra", agree ? "ok" : "no");
        // With alice as the inviter, her room is passed first to the same key helper the SDK uses.
        String key = RongRTCUtils.createRoomKey(roomId, otherRoomId);
        String value = new PKInfo(USER_A, roomId, false, "bob", otherRoomId, false, sessionId).getJSON();
        if (agree) {
            content.put("MultiRoomKey", key).put("MultiRoomValue", value);
        }
        // answerCode 1 agrees and 0 refuses; on a refusal the key and value are empty strings and
        // the content has no link fields.
        bob.signal("rtcInviteAnswer", RcRtcPbLiveAnswer.RCRTCPBLiveAnswer.newBuilder().setAnswerCode(agree ? 1 : 0)
                .setInviterUserId(USER_A).setInviterRoomId(roomId).setInviteSessionId(sessionId)
                .setContent(content.toString()).setKey(agree ? key : "").setValue(agree ? value : "")
                .build().toByteArray());
    }

    private static BlockingQueue<Message> inbox(Member member) {
        final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        // Every message bob's client receives is queued, whatever its type; the unbounded queue
        // never drops one.
        member.client.addOnReceiveMessageListener((message, left, hasPackage, offline) -> inbox.add(message));
        return inbox;
    }

    private static Message next(BlockingQueue<Message> inbox, String objectName) throws InterruptedException {
        // One deadline for the whole search: WAIT_SECONDS from now, in milliseconds.
        long end = System.currentTimeMillis() + WAIT_SECONDS * 1000L;
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            // Each poll waits only for the time left, so skipping other messages never stretches
            // the total wait past the deadline.
            Message m = inbox.poll(left, TimeUnit.MILLISECONDS);
            if (m != null && objectName.equals(m.getObjectName())) {
                return m;
            }
        }
        // Fails the test with the object name that never arrived.
        throw new AssertionError("no message " + objectName);
    }

    private static JSONObject body(Message message) throws Exception {
        // The content is encoded to bytes and parsed back as UTF-8 JSON, so its fields can be
        // read.
        return new JSONObject(new String(message.getContent().encode(), "UTF-8"));
    }

    /** Room events plus the cross-room ones, recorded as "name arg arg ...". */
    static class Events extends RoomEvents {
        /**
         * The main room joined by joinMain, which this listener is registered on.
         */
        RCRTCRoom room;

        @Override
        public void onRequestJoinOtherRoom(String inviterRoomId, String inviterUserId, String extra) {
            events.add("onRequestJoinOtherRoom " + inviterRoomId + " " + inviterUserId + " " + extra);
        }

        @Override
        public void onResponseJoinOtherRoom(String inviterRoomId, String inviterUserId, String inviteeRoomId,
                String inviteeUserId, boolean agree, String extra) {
            // Only the invitee room and user, agree and extra are recorded; the inviter fields are
            // left out.
            events.add("onResponseJoinOtherRoom " + inviteeRoomId + " " + inviteeUserId + " " + agree + " " + extra);
        }

        @Override
        public void onCancelRequestOtherRoom(String inviterRoomId, String inviterUserId, String extra) {
            events.add("onCancelRequestOtherRoom " + inviterRoomId + " " + inviterUserId + " " + extra);
        }

        @Override
        public void onFinishOtherRoom(String roomId, String userId) {
            events.add("onFinishOtherRoom " + roomId + " " + userId);
        }
    }

    /** The other room's user events, recorded as "onUserJoined carol". */
    static class OtherEvents extends IRCRTCOtherRoomEventsListener {
        /**
         * Recording and waiting are handed to a RoomEvents, reusing its events list and await.
         */
        final RoomEvents log = new RoomEvents();

        String await(String prefix) throws InterruptedException {
            return log.await(prefix);
        }

        @Override
        public void onRemoteUserPublishResource(RCRTCOtherRoom room, RCRTCRemoteUser user, List<RCRTCInputStream> streams) {
            log.events.add("onRemoteUserPublishResource " + user.getUserId());
        }

        /**
         * Mute, offline and leave events are not recorded; no test waits on them.
         */
        @Override
        public void onRemoteUserMuteAudio(RCRTCOtherRoom room, RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
        }

        @Override
        public void onRemoteUserMuteVideo(RCRTCOtherRoom room, RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
        }

        @Override
        public void onRemoteUserUnpublishResource(RCRTCOtherRoom room, RCRTCRemoteUser user, List<RCRTCInputStream> streams) {
            log.events.add("onRemoteUserUnpublishResource " + user.getUserId());
        }

        @Override
        public void onUserJoined(RCRTCOtherRoom room, RCRTCRemoteUser user) {
            log.events.add("onUserJoined " + user.getUserId());
        }

        @Override
        public void onUserLeft(RCRTCOtherRoom room, RCRTCRemoteUser user) {
            log.events.add("onUserLeft " + user.getUserId());
        }

        @Override
        public void onUserOffline(RCRTCOtherRoom room, RCRTCRemoteUser user) {
        }

        @Override
        public void onVideoTrackAdd(RCRTCOtherRoom room, String userId, String tag) {
            log.events.add("onVideoTrackAdd " + userId + " " + tag);
        }

        @Override
        public void onLeaveRoom(RCRTCOtherRoom room, int reasonCode) {
        }
    }
}
