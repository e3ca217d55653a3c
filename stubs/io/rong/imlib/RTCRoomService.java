// Stand-in for the IM/RTC server behind the IM client library (the maker's service, which can't be had here): an in-process RTC room service.
package io.rong.imlib;

import android.text.TextUtils;

import cn.rongcloud.rtc.proto.RcRtcPbConfig;
import cn.rongcloud.rtc.proto.RcRtcPbIdentityChange;
import cn.rongcloud.rtc.proto.RcRtcPbJoinRoom;
import cn.rongcloud.rtc.proto.RcRtcPbLiveAnswer;
import cn.rongcloud.rtc.proto.RcRtcPbLiveCancel;
import cn.rongcloud.rtc.proto.RcRtcPbLiveHangup;
import cn.rongcloud.rtc.proto.RcRtcPbLiveInvite;
import cn.rongcloud.rtc.proto.RcRtcPbNotifyMsg;
import cn.rongcloud.rtc.proto.RcRtcPbPullKv;
import cn.rongcloud.rtc.proto.RcRtcPbPullRoomStatus;
import cn.rongcloud.rtc.proto.RcRtcPbQueryData;
import cn.rongcloud.rtc.proto.RcRtcPbQueryJoined;
import cn.rongcloud.rtc.proto.RcRtcPbQuitRoom;
import cn.rongcloud.rtc.proto.RcRtcPbSetData;
import cn.rongcloud.rtc.proto.RcRtcPbSetUserResource;
import cn.rongcloud.rtc.proto.RcRtcPbSetUserState;
import cn.rongcloud.rtc.proto.RcRtcPbToken;
import cn.rongcloud.rtc.proto.RcRtcPbUlistData;
import cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom;

import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.navigation.NavigationCacheHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the RTC signalling that IMLibRTCClient sends, from the protobuf request bytes, and routes
 * IM messages between the clients of this process. It keeps the rooms: their members with role
 * and join time, each member's user data (published resources under "uris" etc.), the audience
 * (viewers) of live rooms, the room data set with rtcSetData, the quality reports (R1-R4) sent with
 * rtcUserState (read with reports()), tokens, session ids, a version that
 * grows with each membership or resource change, and the status event of each version. A change
 * reaches the other members as a room notification (RCRTCPBNotifyMsg type 2 with the version, after
 * which they pull the room status), live-room viewers as a KV notification (type 1, after which
 * they pull the KV), and as RTC_ROOM messages of the SDK's message types.
 */
public final class RTCRoomService {
    private static final String TAG = "RTCRoomService";

    // Error codes answered, as the RTC SDK knows them.
    static final int ROOM_NOT_EXIST = 40003;
    static final int PARAMETER_ERROR = 50001;
    static final int JOIN_REFUSED = 50002;
    static final int NOT_IN_ROOM = 50003;
    static final int INVITE_NOT_EXIST = 50076;
    static final int ANSWERED_INVITE_NOT_EXIST = 50077;

    // Room status events, as UserState.State reads them, and the resource change event.
    private static final int EVENT_JOIN = 0;
    private static final int EVENT_LEFT = 1;
    private static final int EVENT_RESOURCE = 3;
    private static final int NOTIFY_KV = 1;
    private static final int NOTIFY_STATUS = 2;
    private static final int ROOM_TYPE_LIVE = 2;
    private static final int DATA_TYPE_USER = 2;
    private static final int JOIN_TYPE_REFUSE = 1;
    private static final int ANCHOR_TO_VIEWER = 1;
    private static final int VIEWER_TO_ANCHOR = 2;
    private static final int KICK_OTHER_JOINED = 2;
    private static final int MAX_EVENTS = 200;
    /** Inner room data (API type 1) holding the keys of accepted cross-room invitations. */
    private static final String LINK_DATA = "1:link";

    private static final RTCRoomService sInstance = new RTCRoomService();

    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Invite> invites = new HashMap<>();
    /** The quality reports (R1-R4) members sent with rtcUserState, by "roomId/userId", oldest first. */
    private final Map<String, List<String>> reports = new HashMap<>();
    private final List<RongCoreClient> clients = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });

    static RTCRoomService get() {
        return sInstance;
    }

    /** The quality reports userId sent in roomId, as the SDK's stat classes write them (tab-separated, "R1" first etc.). */
    public static List<String> reports(String roomId, String userId) {
        synchronized (sInstance) {
            List<String> list = sInstance.reports.get(roomId + "/" + userId);
            return list == null ? new ArrayList<String>() : new ArrayList<>(list);
        }
    }

    /** The answer to one request: code 0 with the response bytes, or an error code. */
    static final class Answer {
        final int code;
        final byte[] data;

        private Answer(int code, byte[] data) {
            this.code = code;
            this.data = data;
        }

        static Answer ok(byte[] data) {
            return new Answer(0, data);
        }

        static Answer error(int code) {
            return new Answer(code, null);
        }
    }

    private static final class Room {
        final String id;
        final int roomType;
        final String sessionId = UUID.randomUUID().toString();
        final long createTime = System.currentTimeMillis();
        long version;
        final Map<String, Member> members = new LinkedHashMap<>();
        final Map<String, Member> viewers = new LinkedHashMap<>();
        /** rtcSetData values by "apiType:dataType", then key. */
        final Map<String, Map<String, String>> data = new HashMap<>();
        final List<RcRtcPbPullRoomStatus.RCRTCRoomStatus> events = new ArrayList<>();

        Room(String id, int roomType) {
            this.id = id;
            this.roomType = roomType;
        }
    }

    private static final class Member {
        final String userId;
        final IMLibRTCClient rtc;
        final long joinTime = System.currentTimeMillis();
        final String token = UUID.randomUUID().toString();
        final Map<String, String> userData = new LinkedHashMap<>();
        String state;

        Member(String userId, IMLibRTCClient rtc) {
            this.userId = userId;
            this.rtc = rtc;
        }
    }

    private static final class Invite {
        final String sessionId;
        final String inviterRoomId;
        final String inviterUserId;
        final String inviteeRoomId;
        final String inviteeUserId;
        final String inviteInfo;

        Invite(String sessionId, String inviterRoomId, String inviterUserId, String inviteeRoomId,
                String inviteeUserId, String inviteInfo) {
            this.sessionId = sessionId;
            this.inviterRoomId = inviterRoomId;
            this.inviterUserId = inviterUserId;
            this.inviteeRoomId = inviteeRoomId;
            this.inviteeUserId = inviteeUserId;
            this.inviteInfo = inviteInfo;
        }
    }

    void online(RongCoreClient client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    /** Answers one signalling request of the user connected on rtc's client. */
    synchronized Answer handle(IMLibRTCClient rtc, String roomId, String method, byte[] request) {
        String userId = rtc.getClient().getCurrentUserId();
        try {
            switch (method) {
                case "rtcToken":
                case "rtcSimpleToken":
                    RcRtcPbToken.RCRTCPBTokenRequest.parseFrom(request);
                    return Answer.ok(RcRtcPbToken.RCRTCPBTokenResponse.newBuilder()
                            .setToken(UUID.randomUUID().toString()).build().toByteArray());
                case "rtcRJoin_data":
                    return join(rtc, userId, roomId, RcRtcPbJoinRoom.RCRTCPBJoinRequest.parseFrom(request));
                case "rtcRExit":
                    RcRtcPbQuitRoom.RCRTCPBQuitRoom.parseFrom(request);
                    return exit(userId, roomId);
                case "rtcSetData":
                    return setData(userId, roomId, RcRtcPbSetData.RCRTCPBSetData.parseFrom(request));
                case "rtcDelData":
                    return deleteData(userId, roomId, RcRtcPbQueryData.RCRTCPBQueryDataRequest.parseFrom(request));
                case "rtcQryData":
                    return queryData(userId, roomId, RcRtcPbQueryData.RCRTCPBQueryDataRequest.parseFrom(request));
                case "userSetData":
                    return setUserResource(userId, roomId,
                            RcRtcPbSetUserResource.RCRTCPBSetUserResource.parseFrom(request));
                case "rtcUserState":
                    return setUserState(userId, roomId, RcRtcPbSetUserState.RCRTCPBSetUserState.parseFrom(request));
                case "rtcPullKv":
                    return pullKv(RcRtcPbPullKv.RCRTCPBPullKVRequest.parseFrom(request));
                case "rtcPullRoomStatus":
                    return pullRoomStatus(userId, roomId,
                            RcRtcPbPullRoomStatus.RCRTCPBPullRoomStatusRequest.parseFrom(request));
                case "rtcUData":
                case "rtcUList":
                    RcRtcPbUlistData.RCRTCPBUserListDataRequest.parseFrom(request);
                    return userList(userId, roomId, "rtcUData".equals(method));
                case "rtcIdentityChange":
                    return identityChange(rtc, userId, roomId, RcRtcPbJoinRoom.RCRTCPBJoinRequest.parseFrom(request));
                case "viewerJoinR":
                    RcRtcPbViewerJoinRoom.RCRTCPBViewerJoinRoomRequest.parseFrom(request);
                    return viewerJoin(rtc, userId, roomId);
                case "viewerExitR":
                    RcRtcPbQuitRoom.RCRTCPBQuitRoom.parseFrom(request);
                    return viewerExit(userId, roomId);
                case "rtcQueryJoined":
                    return queryJoined(RcRtcPbQueryJoined.RCRTCPBQueryJoinedRequest.parseFrom(request));
                case "rtcInvite":
                    return invite(userId, roomId, RcRtcPbLiveInvite.RCRTCPBLiveInvite.parseFrom(request));
                case "rtcCancelInvite":
                    return cancelInvite(userId, roomId, RcRtcPbLiveCancel.RCRTCPBLiveCancel.parseFrom(request));
                case "rtcInviteAnswer":
                    return answerInvite(userId, roomId, RcRtcPbLiveAnswer.RCRTCPBLiveAnswer.parseFrom(request));
                case "rtcEndInvite":
                    return endInvite(userId, roomId, RcRtcPbLiveHangup.RCRTCPBLiveHangup.parseFrom(request));
                case "qrySpecRtcConf":
                    RcRtcPbConfig.RCRTCPBConfigRequest.parseFrom(request);
                    RcRtcPbConfig.RCRTCPBConfigResponse.Builder config = RcRtcPbConfig.RCRTCPBConfigResponse.newBuilder();
                    String value = NavigationCacheHelper.getValue("rtcConfig");
                    if (value != null) {
                        config.setConfig(value);
                    }
                    return Answer.ok(config.build().toByteArray());
                default:
                    RLog.e(TAG, "unknown signalling method " + method);
                    return Answer.error(PARAMETER_ERROR);
            }
        } catch (Exception e) {
            // Bytes that are no request of the method's message.
            RLog.e(TAG, method + ": bad request " + e);
            return Answer.error(PARAMETER_ERROR);
        }
    }

    private Answer join(IMLibRTCClient rtc, String userId, String roomId, RcRtcPbJoinRoom.RCRTCPBJoinRequest request) {
        if (TextUtils.isEmpty(roomId)) {
            return Answer.error(PARAMETER_ERROR);
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId, request.getRoomType());
            rooms.put(roomId, room);
        }
        Member old = room.members.get(userId);
        boolean sameDevice = old != null && old.rtc == rtc;
        if (old != null && !sameDevice) {
            if (request.getJoinType() == JOIN_TYPE_REFUSE) {
                return Answer.error(JOIN_REFUSED);
            }
            kick(room, old);
        }
        room.viewers.remove(userId);
        Member member = new Member(userId, rtc);
        putUserData(member, request);
        room.members.put(userId, member);
        if (!sameDevice) {
            addEvent(room, userId, EVENT_JOIN, member.userData, 0);
            notifyChange(room, userId);
        }
        RcRtcPbJoinRoom.RCRTCPBJoinResponse.Builder response = RcRtcPbJoinRoom.RCRTCPBJoinResponse.newBuilder()
                .setToken(member.token)
                .setSessionId(room.sessionId)
                .setRoomCreateTime(room.createTime)
                .setUserJoinTime(member.joinTime)
                .setDataVersion(room.version);
        // The server's offline kick time in seconds: the setting "rong.rtc.offlineKickTime".
        Integer offlineKickTime = Integer.getInteger("rong.rtc.offlineKickTime");
        if (offlineKickTime != null) {
            response.setOfflineKickTime(offlineKickTime);
        }
        for (Member m : room.members.values()) {
            response.addUserData(userInfo(m));
        }
        for (Map.Entry<String, String> e : roomInnerData(room).entrySet()) {
            response.addRoomData(kv(e.getKey(), e.getValue()));
        }
        return Answer.ok(response.build().toByteArray());
    }

    private Answer exit(String userId, String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        Member member = room.members.remove(userId);
        if (member == null) {
            return Answer.error(NOT_IN_ROOM);
        }
        addEvent(room, userId, EVENT_LEFT, member.userData, 0);
        notifyChange(room, userId);
        closeIfEmpty(room);
        return Answer.ok(new byte[0]);
    }

    private Answer setData(String userId, String roomId, RcRtcPbSetData.RCRTCPBSetData request) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        dataOf(room, request.getApiType(), request.getDataType(), userId).put(request.getKeys(), request.getValue());
        sendNotice(room, userId, request.getObjectName(), request.getContent());
        notifyViewers(room);
        return Answer.ok(new byte[0]);
    }

    /** Deletes the keys given, or every key of that data when none is given. */
    private Answer deleteData(String userId, String roomId, RcRtcPbQueryData.RCRTCPBQueryDataRequest request) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        Map<String, String> data = dataOf(room, request.getApiType(), request.getDataType(), userId);
        if (request.getKeysCount() == 0) {
            data.clear();
        } else {
            data.keySet().removeAll(request.getKeysList());
        }
        sendNotice(room, userId, request.getObjectName(), request.getContent());
        notifyViewers(room);
        return Answer.ok(new byte[0]);
    }

    /** The values of the keys given, or all values of that data when none is given. */
    private Answer queryData(String userId, String roomId, RcRtcPbQueryData.RCRTCPBQueryDataRequest request) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        Map<String, String> data = dataOf(room, request.getApiType(), request.getDataType(), userId);
        RcRtcPbQueryData.RCRTCPBQueryDataResponse.Builder response = RcRtcPbQueryData.RCRTCPBQueryDataResponse.newBuilder();
        for (Map.Entry<String, String> e : data.entrySet()) {
            if (request.getKeysCount() == 0 || request.getKeysList().contains(e.getKey())) {
                response.addMap(RcRtcPbQueryData.RCRTCPBQueryDataResponse.RCRTCPBQryDataMap.newBuilder()
                        .setKey(e.getKey()).setValue(e.getValue()));
            }
        }
        return Answer.ok(response.build().toByteArray());
    }

    /**
     * Stores the member's resource values, records the change and sends the other members a
     * message of the given type built from all the member's values.
     */
    private Answer setUserResource(String userId, String roomId, RcRtcPbSetUserResource.RCRTCPBSetUserResource request) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        Member member = room.members.get(userId);
        if (member == null) {
            return Answer.error(NOT_IN_ROOM);
        }
        for (RcRtcPbSetUserResource.RCRTCPBValueInfo info : request.getValueInfoList()) {
            member.userData.put(info.getKey(), info.getValue());
        }
        addEvent(room, userId, EVENT_RESOURCE, member.userData, 0);
        notifyChange(room, userId);
        sendNotice(room, userId, request.getObjectName(), toJson(member.userData).toString());
        return Answer.ok(new byte[0]);
    }

    private Answer setUserState(String userId, String roomId, RcRtcPbSetUserState.RCRTCPBSetUserState request) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        Member member = room.members.get(userId);
        if (member == null) {
            return Answer.error(NOT_IN_ROOM);
        }
        member.state = request.getState();
        reports.computeIfAbsent(roomId + "/" + userId, k -> new ArrayList<>()).add(member.state);
        return Answer.ok(new byte[0]);
    }

    private Answer pullKv(RcRtcPbPullKv.RCRTCPBPullKVRequest request) {
        Room room = rooms.get(request.getRoomId());
        if (room == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        RcRtcPbPullKv.RCRTCPBPullKVResponse.Builder response = RcRtcPbPullKv.RCRTCPBPullKVResponse.newBuilder();
        for (Map.Entry<String, String> e : liveKv(room).entrySet()) {
            response.addEntries(kvEntity(e.getKey(), e.getValue()));
        }
        return Answer.ok(response.build().toByteArray());
    }

    /**
     * The events after the version asked for, other than the asker's own; the whole member list
     * when the events since that version are no longer kept.
     */
    private Answer pullRoomStatus(String userId, String roomId,
            RcRtcPbPullRoomStatus.RCRTCPBPullRoomStatusRequest request) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        long since = request.getDataVersion();
        long oldestKept = room.events.isEmpty() ? room.version + 1 : room.events.get(0).getDataVersion();
        boolean full = since < oldestKept - 1;
        RcRtcPbPullRoomStatus.RCRTCPBPullRoomStatusResponse.Builder response =
                RcRtcPbPullRoomStatus.RCRTCPBPullRoomStatusResponse.newBuilder()
                        .setIsFullStatus(full)
                        .setDataVersion(room.version);
        if (full) {
            for (Member m : room.members.values()) {
                response.addUsersData(userInfo(m));
            }
        } else {
            for (RcRtcPbPullRoomStatus.RCRTCRoomStatus event : room.events) {
                if (event.getDataVersion() > since && !event.getUserId().equals(userId)) {
                    response.addRoomStatus(event);
                }
            }
        }
        return Answer.ok(response.build().toByteArray());
    }

    /** The members and their data; for rtcUData also the asker's token, the session and the room data. */
    private Answer userList(String userId, String roomId, boolean withRoomInfo) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        RcRtcPbUlistData.RCRTCPBUserListDataResponse.Builder response =
                RcRtcPbUlistData.RCRTCPBUserListDataResponse.newBuilder();
        for (Member m : room.members.values()) {
            response.addUsers(userInfo(m));
        }
        if (withRoomInfo) {
            Member self = room.members.get(userId);
            if (self != null) {
                response.setToken(self.token);
            }
            response.setSessionId(room.sessionId);
            for (Map.Entry<String, String> e : roomInnerData(room).entrySet()) {
                response.addRoomInfo(kv(e.getKey(), e.getValue()));
            }
        }
        return Answer.ok(response.build().toByteArray());
    }

    /** Moves a live room's anchor to its audience (type 1) or a viewer to its anchors (type 2). */
    private Answer identityChange(IMLibRTCClient rtc, String userId, String roomId,
            RcRtcPbJoinRoom.RCRTCPBJoinRequest request) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        int type = request.getIdentitychangeType();
        Member member;
        if (type == ANCHOR_TO_VIEWER) {
            member = room.members.remove(userId);
            if (member == null) {
                return Answer.error(NOT_IN_ROOM);
            }
            addEvent(room, userId, EVENT_LEFT, member.userData, ANCHOR_TO_VIEWER);
            member = new Member(userId, rtc);
            room.viewers.put(userId, member);
        } else if (type == VIEWER_TO_ANCHOR) {
            room.viewers.remove(userId);
            member = new Member(userId, rtc);
            putUserData(member, request);
            room.members.put(userId, member);
            addEvent(room, userId, EVENT_JOIN, member.userData, VIEWER_TO_ANCHOR);
        } else {
            return Answer.error(PARAMETER_ERROR);
        }
        notifyChange(room, userId);
        RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse.Builder response =
                RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse.newBuilder()
                        .setToken(member.token)
                        .setSessionId(room.sessionId)
                        .setRoomCreateTime(room.createTime)
                        .setUserJoinTime(member.joinTime)
                        .setDataVersion(room.version);
        if (type == VIEWER_TO_ANCHOR) {
            for (Member m : room.members.values()) {
                response.addUserData(userInfo(m));
            }
            for (Map.Entry<String, String> e : roomInnerData(room).entrySet()) {
                response.addRoomData(kv(e.getKey(), e.getValue()));
            }
        } else {
            for (Map.Entry<String, String> e : liveKv(room).entrySet()) {
                response.addEntries(kvEntity(e.getKey(), e.getValue()));
            }
        }
        return Answer.ok(response.build().toByteArray());
    }

    private Answer viewerJoin(IMLibRTCClient rtc, String userId, String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        Member old = room.viewers.get(userId);
        if (old != null && old.rtc != rtc) {
            kick(room, old);
        }
        Member viewer = new Member(userId, rtc);
        room.viewers.put(userId, viewer);
        RcRtcPbViewerJoinRoom.RCRTCPBViewerJoinRoomResponse.Builder response =
                RcRtcPbViewerJoinRoom.RCRTCPBViewerJoinRoomResponse.newBuilder()
                        .setToken(viewer.token)
                        .setSessionId(room.sessionId)
                        .setRoomCreateTime(room.createTime)
                        .setUserJoinTime(viewer.joinTime);
        for (Map.Entry<String, String> e : liveKv(room).entrySet()) {
            response.addEntries(kvEntity(e.getKey(), e.getValue()));
        }
        return Answer.ok(response.build().toByteArray());
    }

    private Answer viewerExit(String userId, String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        if (room.viewers.remove(userId) == null) {
            return Answer.error(NOT_IN_ROOM);
        }
        closeIfEmpty(room);
        return Answer.ok(new byte[0]);
    }

    private Answer queryJoined(RcRtcPbQueryJoined.RCRTCPBQueryJoinedRequest request) {
        RcRtcPbQueryJoined.RCRTCPBQueryJoinedResponse.Builder response =
                RcRtcPbQueryJoined.RCRTCPBQueryJoinedResponse.newBuilder();
        for (Room room : rooms.values()) {
            Member m = room.members.get(request.getUserId());
            if (m == null) {
                m = room.viewers.get(request.getUserId());
            }
            if (m != null) {
                response.addInfo(RcRtcPbQueryJoined.RCRTCPBQueryJoinedResponse.RCRTCPBJoinedInfo.newBuilder()
                        .setDeviceId(m.rtc.getClient().getDeviceId())
                        .setRoomId(room.id)
                        .setJoinTime(m.joinTime));
            }
        }
        return Answer.ok(response.build().toByteArray());
    }

    /** Invites a member of another room; unanswered after timeoutTime seconds, both sides are told. */
    private Answer invite(String userId, String roomId, RcRtcPbLiveInvite.RCRTCPBLiveInvite request) {
        Room room = rooms.get(roomId);
        Room other = rooms.get(request.getInviteeRoomId());
        if (room == null || other == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        if (!room.members.containsKey(userId) || !other.members.containsKey(request.getInviteeUserId())) {
            return Answer.error(NOT_IN_ROOM);
        }
        final Invite invite = new Invite(request.getInviteSessionId(), roomId, userId, request.getInviteeRoomId(),
                request.getInviteeUserId(), request.getInviteInfo());
        invites.put(invite.sessionId, invite);
        sendTo(other, invite.inviteeUserId, userId, "RCRTC:invite", inviteJson(invite, "inviteInfo", invite.inviteInfo));
        if (request.getTimeoutTime() <= 0) {
            return Answer.ok(new byte[0]);
        }
        timer.schedule(() -> {
            synchronized (RTCRoomService.this) {
                if (invites.remove(invite.sessionId) != invite) {
                    return;
                }
                String body = inviteJson(invite, "inviteInfo", invite.inviteInfo);
                sendTo(rooms.get(invite.inviterRoomId), invite.inviterUserId, invite.inviteeUserId, "RCRTC:inviteTimeout", body);
                sendTo(rooms.get(invite.inviteeRoomId), invite.inviteeUserId, invite.inviterUserId, "RCRTC:inviteTimeout", body);
            }
        }, request.getTimeoutTime(), TimeUnit.SECONDS);
        return Answer.ok(new byte[0]);
    }

    private Answer cancelInvite(String userId, String roomId, RcRtcPbLiveCancel.RCRTCPBLiveCancel request) {
        Invite invite = invites.get(request.getInviteSessionId());
        if (invite == null || !invite.inviterUserId.equals(userId)) {
            return Answer.error(INVITE_NOT_EXIST);
        }
        invites.remove(invite.sessionId);
        sendTo(rooms.get(invite.inviteeRoomId), invite.inviteeUserId, userId, "RCRTC:cancelInvite",
                inviteJson(invite, "inviteInfo", request.getInviteInfo()));
        return Answer.ok(new byte[0]);
    }

    /** Tells the inviter the answer; an accepted invitation stores key/value in both rooms' data. */
    private Answer answerInvite(String userId, String roomId, RcRtcPbLiveAnswer.RCRTCPBLiveAnswer request) {
        Invite invite = invites.get(request.getInviteSessionId());
        if (invite == null || !invite.inviteeUserId.equals(userId)) {
            return Answer.error(ANSWERED_INVITE_NOT_EXIST);
        }
        invites.remove(invite.sessionId);
        Room inviterRoom = rooms.get(invite.inviterRoomId);
        Room inviteeRoom = rooms.get(invite.inviteeRoomId);
        if (request.getAnswerCode() == 1 && !TextUtils.isEmpty(request.getKey())) {
            for (Room room : new Room[]{inviterRoom, inviteeRoom}) {
                if (room != null) {
                    dataOf(room, LINK_DATA).put(request.getKey(), request.getValue());
                }
            }
        }
        try {
            JSONObject body = new JSONObject()
                    .put("inviteSessionId", invite.sessionId)
                    .put("answerCode", request.getAnswerCode())
                    .put("inviteContent", request.getContent());
            sendTo(inviterRoom, invite.inviterUserId, userId, "RCRTC:answerInvite", body.toString());
        } catch (JSONException e) {
            return Answer.error(PARAMETER_ERROR);
        }
        return Answer.ok(new byte[0]);
    }

    /** Ends a cross-room link: drops its keys from both rooms' data and tells the other room. */
    private Answer endInvite(String userId, String roomId, RcRtcPbLiveHangup.RCRTCPBLiveHangup request) {
        Room room = rooms.get(roomId);
        Room other = rooms.get(request.getOtherRoomId());
        if (room == null || other == null) {
            return Answer.error(ROOM_NOT_EXIST);
        }
        for (Room r : new Room[]{room, other}) {
            dataOf(r, LINK_DATA).keySet().removeAll(request.getKeyList());
        }
        try {
            String body = new JSONObject()
                    .put("inviteSessionId", request.getInviteSessionId())
                    .put("inviteInfo", request.getContent()).toString();
            for (Member m : other.members.values()) {
                deliver(m.rtc.getClient(), other.id, userId, "RCRTC:endInvite", body);
            }
        } catch (JSONException e) {
            return Answer.error(PARAMETER_ERROR);
        }
        return Answer.ok(new byte[0]);
    }

    /** 0 while the user is in the room, else the error the heartbeat reports. */
    synchronized int heartbeat(IMLibRTCClient rtc, String roomId) {
        // The room named by the setting "rong.rtc.silentRoom" stops answering: its heartbeats time out.
        if (roomId.equals(System.getProperty("rong.rtc.silentRoom"))) {
            // The silent room answers with the timeout code at once, whereas a server that stopped
            // answering would send nothing and leave the heartbeat to wait out its own timeout.
            return IRongCoreEnum.CoreErrorCode.RC_MSG_RESP_TIMEOUT.getValue();
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            return ROOM_NOT_EXIST;
        }
        String userId = rtc.getClient().getCurrentUserId();
        Member m = room.members.get(userId);
        if (m == null) {
            m = room.viewers.get(userId);
        }
        return m != null && m.rtc == rtc ? 0 : NOT_IN_ROOM;
    }

    /** Delivers a message a client sent: to a room's other members, or to a private chat's user. */
    synchronized int sendMessage(RongCoreClient sender, Message message, byte[] body) {
        String senderId = sender.getCurrentUserId();
        if (message.getConversationType() == Conversation.ConversationType.RTC_ROOM) {
            Room room = rooms.get(message.getTargetId());
            if (room == null) {
                return ROOM_NOT_EXIST;
            }
            if (!room.members.containsKey(senderId)) {
                return NOT_IN_ROOM;
            }
            for (Member m : room.members.values()) {
                if (!m.userId.equals(senderId)) {
                    m.rtc.getClient().receive(message.getConversationType(), room.id, senderId,
                            message.getObjectName(), body, message.getSentTime(), message.getUId());
                }
            }
            return 0;
        }
        // A private message reaches only clients of this process that are connected when it is
        // sent; nothing is stored for an offline user, unlike the IM service, which keeps such
        // messages for the user's next connection.
        for (RongCoreClient client : clients) {
            if (client.isConnected() && message.getTargetId().equals(client.getCurrentUserId())) {
                client.receive(message.getConversationType(), senderId, senderId, message.getObjectName(), body,
                        message.getSentTime(), message.getUId());
            }
        }
        return 0;
    }

    // ---- helpers

    private void putUserData(Member member, RcRtcPbJoinRoom.RCRTCPBJoinRequest request) {
        if (request.hasUserData() && !TextUtils.isEmpty(request.getUserData().getKey())) {
            member.userData.put(request.getUserData().getKey(), request.getUserData().getValue());
        }
        for (RcRtcPbJoinRoom.RCRTCPBKV kv : request.getOuterDatasList()) {
            if (!TextUtils.isEmpty(kv.getKey())) {
                member.userData.put(kv.getKey(), kv.getValue());
            }
        }
    }

    /** Removes a member joined from another device and tells that device it was kicked. */
    private void kick(Room room, Member old) {
        room.members.remove(old.userId);
        room.viewers.remove(old.userId);
        try {
            JSONArray users = new JSONArray().put(new JSONObject().put("userId", old.userId).put("type", KICK_OTHER_JOINED));
            deliver(old.rtc.getClient(), room.id, old.userId, "RCRTC:kick", new JSONObject().put("users", users).toString());
        } catch (JSONException e) {
            RLog.e(TAG, "kick", e);
        }
    }

    private void addEvent(Room room, String userId, int event, Map<String, String> userData, int switchRoleType) {
        room.version++;
        RcRtcPbPullRoomStatus.RCRTCRoomStatus.Builder status = RcRtcPbPullRoomStatus.RCRTCRoomStatus.newBuilder()
                .setUserId(userId)
                .setEvent(event)
                .setDataVersion(room.version);
        if (switchRoleType != 0) {
            status.setSwitchRoleType(switchRoleType);
        }
        for (Map.Entry<String, String> e : userData.entrySet()) {
            status.addUserData(kv(e.getKey(), e.getValue()));
        }
        room.events.add(status.build());
        if (room.events.size() > MAX_EVENTS) {
            room.events.remove(0);
        }
    }

    /** Tells the room's other members of the new version, and its viewers that the KV changed. */
    private void notifyChange(Room room, String userId) {
        byte[] notify = notifyMsg(NOTIFY_STATUS, room.version, room.id);
        for (Member m : room.members.values()) {
            if (!m.userId.equals(userId)) {
                pushEvent(m, notify);
            }
        }
        notifyViewers(room);
    }

    private void notifyViewers(Room room) {
        if (room.roomType != ROOM_TYPE_LIVE) {
            return;
        }
        byte[] notify = notifyMsg(NOTIFY_KV, System.currentTimeMillis(), room.id);
        for (Member viewer : room.viewers.values()) {
            pushEvent(viewer, notify);
        }
    }

    private static byte[] notifyMsg(int type, long time, String roomId) {
        return RcRtcPbNotifyMsg.RCRTCPBNotifyMsg.newBuilder().setType(type).setTime(time).setRoomId(roomId)
                .build().toByteArray();
    }

    private static void pushEvent(final Member member, final byte[] notify) {
        member.rtc.getClient().post(() -> {
            IRTCRoomEventListener listener = member.rtc.getRoomEventListener();
            if (listener != null) {
                try {
                    listener.OnEventReceived(notify);
                } catch (Exception e) {
                    RLog.e(TAG, "room event", e);
                }
            }
        });
    }

    /** Sends the room's other members a message, when an object name is given. */
    private void sendNotice(Room room, String senderId, String objectName, String content) {
        if (TextUtils.isEmpty(objectName)) {
            return;
        }
        for (Member m : room.members.values()) {
            if (!m.userId.equals(senderId)) {
                deliver(m.rtc.getClient(), room.id, senderId, objectName, content);
            }
        }
    }

    private void sendTo(Room room, String userId, String senderId, String objectName, String content) {
        Member m = room == null ? null : room.members.get(userId);
        if (m != null) {
            deliver(m.rtc.getClient(), room.id, senderId, objectName, content);
        }
    }

    private static void deliver(RongCoreClient client, String roomId, String senderId, String objectName, String content) {
        client.receive(Conversation.ConversationType.RTC_ROOM, roomId, senderId, objectName,
                content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8),
                System.currentTimeMillis(), UUID.randomUUID().toString());
    }

    private static String inviteJson(Invite invite, String key, String value) {
        try {
            return new JSONObject().put("inviteSessionId", invite.sessionId).put(key, value).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private void closeIfEmpty(Room room) {
        if (room.members.isEmpty() && room.viewers.isEmpty()) {
            rooms.remove(room.id);
            Iterator<Invite> it = invites.values().iterator();
            while (it.hasNext()) {
                Invite invite = it.next();
                if (invite.inviterRoomId.equals(room.id) || invite.inviteeRoomId.equals(room.id)) {
                    it.remove();
                }
            }
        }
    }

    /** User data (data type 2) is kept per user, room data per room. */
    private static Map<String, String> dataOf(Room room, int apiType, int dataType, String userId) {
        return dataOf(room, apiType + ":" + dataType + (dataType == DATA_TYPE_USER ? ":" + userId : ""));
    }

    private static Map<String, String> dataOf(Room room, String scope) {
        Map<String, String> data = room.data.get(scope);
        if (data == null) {
            data = new LinkedHashMap<>();
            room.data.put(scope, data);
        }
        return data;
    }

    /** The room's inner data (API type 1), which joiners get as room data. */
    private static Map<String, String> roomInnerData(Room room) {
        Map<String, String> all = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, String>> e : room.data.entrySet()) {
            if (e.getKey().startsWith("1:")) {
                all.putAll(e.getValue());
            }
        }
        return all;
    }

    /**
     * The live room's KV for its audience: the anchors, each anchor's resources, the session and
     * the CDN stream that an anchor announced.
     */
    private static Map<String, String> liveKv(Room room) {
        Map<String, String> kv = new LinkedHashMap<>();
        JSONArray anchors = new JSONArray();
        String cdn = null;
        for (Member m : room.members.values()) {
            anchors.put(m.userId);
            kv.put("RC_RES_" + m.userId, toJson(m.userData).toString());
            if (cdn == null && !TextUtils.isEmpty(m.userData.get("cdn_uris"))) {
                cdn = m.userData.get("cdn_uris");
            }
        }
        kv.put("RC_ANCHOR_LIST", anchors.toString());
        kv.put("RC_RTC_SESSIONID", room.sessionId);
        if (cdn != null) {
            try {
                kv.put("RC_CDN", new JSONObject().put("cdn_uris", cdn).toString());
            } catch (JSONException e) {
                RLog.e(TAG, "RC_CDN", e);
            }
        }
        return kv;
    }

    /** User data as one JSON object; values that are JSON arrays or objects are kept as such. */
    private static JSONObject toJson(Map<String, String> userData) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : userData.entrySet()) {
            String value = e.getValue();
            try {
                String trimmed = value == null ? "" : value.trim();
                if (trimmed.startsWith("[")) {
                    json.put(e.getKey(), new JSONArray(trimmed));
                } else if (trimmed.startsWith("{")) {
                    json.put(e.getKey(), new JSONObject(trimmed));
                } else {
                    json.put(e.getKey(), value);
                }
            } catch (JSONException ex) {
                try {
                    json.put(e.getKey(), value);
                } catch (JSONException ignored) {
                    // a null key, which a map of user data doesn't hold
                }
            }
        }
        return json;
    }

    private static RcRtcPbJoinRoom.RCRTCPBUserInfo userInfo(Member m) {
        RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder info = RcRtcPbJoinRoom.RCRTCPBUserInfo.newBuilder().setUserId(m.userId);
        for (Map.Entry<String, String> e : m.userData.entrySet()) {
            info.addUserData(kv(e.getKey(), e.getValue()));
        }
        return info.build();
    }

    private static RcRtcPbJoinRoom.RCRTCPBKV kv(String key, String value) {
        return RcRtcPbJoinRoom.RCRTCPBKV.newBuilder().setKey(key).setValue(value == null ? "" : value).build();
    }

    private static RcRtcPbPullKv.RCRTCPBKVEntity kvEntity(String key, String value) {
        return RcRtcPbPullKv.RCRTCPBKVEntity.newBuilder().setKey(key).setValue(value).build();
    }
}
