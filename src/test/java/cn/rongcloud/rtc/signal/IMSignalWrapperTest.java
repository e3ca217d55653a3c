/*
 * Connects "alice" through the shared RongCoreClient instance and "bob" through a client of his
 * own, then drives IMSignalWrapper calls while bob joins with a raw signalling request. Every
 * callback puts its outcome into one results queue: a success value, "ok", or an error code.
 * take() returns the next item within five seconds, so each request must be followed by the right
 * number of take() calls, in the order the callback adds them. Room notifications for alice arrive
 * as protobuf bytes through the event listener and are parsed into aliceEvents.
 */
package cn.rongcloud.rtc.signal;

import static cn.rongcloud.rtc.RTCTestBase.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RCAttributeType;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.model.RTCRoomStatusInfo;
import cn.rongcloud.rtc.proto.APIType;
import cn.rongcloud.rtc.proto.RcRtcPbJoinRoom;
import cn.rongcloud.rtc.proto.RcRtcPbNotifyMsg;
import cn.rongcloud.rtc.proxy.message.messagebeans.UserState;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRTCRoomEventListener;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.IRongCoreRTCCallback;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.RTCUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's IM signalling against the in-process room service, with a second user in the room. */
@RunWith(RobolectricTestRunner.class)
public class IMSignalWrapperTest {

    private final IMSignalWrapper signal = new IMSignalWrapper();
    /**
     * Holds plain Objects because outcomes mix user lists, maps, "ok" strings, byte arrays and
     * error codes; FIFO order pairs each outcome with its request.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final BlockingQueue<RcRtcPbNotifyMsg.RCRTCPBNotifyMsg> aliceEvents = new LinkedBlockingQueue<>();
    private String roomId;
    private IMLibRTCClient bob;

    @Before
    public void setUp() throws Exception {
        // A fresh random room id per test keeps one test's room state from reaching another test.
        roomId = "room-" + UUID.randomUUID();
        connect(RongCoreClient.getInstance(), "alice");
        RongCoreClient bobClient = new RongCoreClient();
        connect(bobClient, "bob");
        bob = new IMLibRTCClient(bobClient);
        // A parse failure is rethrown on the listener thread and nothing is queued, so a later
        // poll on aliceEvents gets null.
        IMLibRTCClient.getInstance().SetRTCRoomEventListener(new IRTCRoomEventListener.Stub() {
            @Override
            public void OnEventReceived(byte[] buffer) {
                try {
                    aliceEvents.add(RcRtcPbNotifyMsg.RCRTCPBNotifyMsg.parseFrom(buffer));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void joinSetQueryListAndExit() throws Exception {
        // joinCallback queues the user list and then exParams, which is why two take() calls
        // follow in that order.
        signal.joinRoom(roomId, RCRTCRoomType.MEETING, false, Collections.singletonMap("name", "Alice"),
                RCRTCJoinType.KICK, 10, joinCallback());
        List<RTCUser> joined = take();
        Map<String, Object> exParams = take();
        assertEquals(1, joined.size());
        assertEquals("alice", joined.get(0).getUid());
        assertEquals("Alice", joined.get(0).getData().get("name"));
        assertNotNull(exParams.get("joinRoomToken"));
        assertNotNull(exParams.get("joinRoomSessionId"));
        // The room version after alice's join; bob's join is expected to raise it by one, which
        // the notification's time field is checked against.
        long version = (Long) exParams.get("userJoinRoomVersion");

        bobJoins();
        // Waits up to five seconds for the notification of bob's join; if it never comes, notify
        // is null and the next line throws.
        RcRtcPbNotifyMsg.RCRTCPBNotifyMsg notify = aliceEvents.poll(5, TimeUnit.SECONDS);
        assertEquals(2, notify.getType());
        assertEquals(version + 1, notify.getTime());
        // Pulling from alice's own version returns only the changes since then, so the status is
        // not full and bob's JOIN comes first.
        signal.pullRoomStatus(roomId, version, dataCallback());
        RTCRoomStatusInfo status = take();
        assertFalse(status.isFullStatus());
        UserState bobState = status.getUserStatusInfo().getUserStates().get(0);
        assertEquals("bob", bobState.getUserId());
        assertEquals(UserState.State.JOIN, bobState.getState());

        // Stores topic=rtc as room-level inner data, then reads it back with APIType.INNER_DATA.
        signal.rtcPutInnerData(roomId, RCAttributeType.ROOM.getValue(), "topic", "rtc", null, callback());
        assertEquals("ok", take());
        signal.getAttributes(roomId, RCAttributeType.ROOM, Collections.singletonList("topic"), APIType.INNER_DATA,
                dataCallback());
        Map<String, String> attributes = take();
        assertEquals(Collections.singletonMap("topic", "rtc"), attributes);

        signal.syncRoomResources(roomId, dataCallback());
        // syncRoomResources yields the users now in the room, and the expected order is the order
        // they joined.
        assertEquals(new ArrayList<>(java.util.Arrays.asList("alice", "bob")), uids(take()));

        // After alice leaves, only bob remains in the room's resources.
        signal.leaveRoom(roomId, callback());
        assertEquals("ok", take());
        signal.syncRoomResources(roomId, dataCallback());
        assertEquals(Collections.singletonList("bob"), uids(take()));
    }

    @Test
    public void requestsForAnUnknownRoomFail() throws Exception {
        // The fresh roomId was never joined here, so both the plain and the data callback report
        // RongRTCCodeNoMatchedRoom through onFailed.
        signal.leaveRoom(roomId, callback());
        assertEquals(RTCErrorCode.RongRTCCodeNoMatchedRoom, take());
        signal.getAttributes(roomId, RCAttributeType.ROOM, null, APIType.OUTER_DATA, dataCallback());
        assertEquals(RTCErrorCode.RongRTCCodeNoMatchedRoom, take());
    }

    private void bobJoins() throws Exception {
        // Room type 0 with notifications supported and an empty key/value as user data, sent as
        // "rtcRJoin_data" through bob's own client; success is shown by a byte-array answer in the
        // shared queue.
        byte[] request = RcRtcPbJoinRoom.RCRTCPBJoinRequest.newBuilder()
                .setRoomType(0).setLiveType(0).setSyncData(false).setSupportNtf(true)
                .setUserData(RcRtcPbJoinRoom.RCRTCPBKV.newBuilder().setKey("").setValue(""))
                .build().toByteArray();
        bob.RTCSignaling(roomId, "rtcRJoin_data", true, request, 10, new IRongCoreCallback.ResultCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                results.add(bytes);
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode e) {
                results.add(e);
            }
        });
        assertTrue(take() instanceof byte[]);
    }

    /**
     * Keeps the list's order, so assertions can compare sequences.
     */
    private static List<String> uids(List<RTCUser> users) {
        List<String> ids = new ArrayList<>();
        for (RTCUser user : users) {
            ids.add(user.getUid());
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private <T> T take() throws InterruptedException {
        Object result = results.poll(5, TimeUnit.SECONDS);
        assertNotNull("no answer", result);
        return (T) result;
    }

    /**
     * Success queues the marker "ok"; failure queues the RTCErrorCode, so tests can compare either
     * one with assertEquals.
     */
    private IRCRTCResultCallback callback() {
        return new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                results.add(errorCode);
            }
        };
    }

    /**
     * Queues the delivered data, or the error code on failure.
     */
    private <T> IRCRTCResultDataCallback<T> dataCallback() {
        return new IRCRTCResultDataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                results.add(data);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                results.add(errorCode);
            }
        };
    }

    /**
     * Success queues two items, the users and then exParams; an error queues one CoreErrorCode.
     */
    private IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>> joinCallback() {
        return new IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>>() {
            @Override
            public void onSuccess(List<RTCUser> users, Map<String, Object> exParams) {
                results.add(users);
                results.add(exParams);
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                results.add(errorCode);
            }
        };
    }
}
