/*
 * Keeps RTC heartbeats going for a set of room ids and reconciles local room state with user lists
 * from the server. The constructor puts the main room into a concurrent map of room id to failure
 * record, works out failure thresholds from the kick time and starts a Timer. The Timer sends
 * every id in the map to IMLib in one call on each tick. onNotify replaces the set of rooms,
 * updateHeartbeatInfo and clearHearbeatInfo change each room's counters, otherRoomConnectedError
 * drops a room, and stopPing ends the ticks. The static diffUsers compares a server user list with
 * a room's cached remote users and fires leave, join, publish, unpublish and mute callbacks on the
 * room's listener.
 */
package cn.rongcloud.rtc.module.ping;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCBasicRTCRoom;
import cn.rongcloud.rtc.center.RCRemoteUserImpl;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.stream.RCInputStreamImpl;
import cn.rongcloud.rtc.core.Logging;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.engine.tools.IRoomIdChangeListener;
import cn.rongcloud.rtc.engine.tools.multiroom.BaseRoomElement;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.IRongCoreRTCCallback;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.RTCUser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RTCPingManager implements IRoomIdChangeListener {
    private static final String TAG = "RTCPingManager";
    /************* heartBeat **************/
    private Timer pingTimer;
    /**
     * Name of an IMLibRTCClient method that startPing looks up by reflection. If the runtime class
     * declares it with an Object parameter, startPing picks TimerHeartBeat; otherwise it picks
     * CounterHeartBeat.
     */
    protected static final String mImHeartbeatCallMethodName = "SetRTCHeartbeatListenerEx";
    /**
     * pingPeriod 间隔，毫秒
     */
    private static int PING_PERIOD = RTCPingManager.TIME_5_SECOND * 2;
    private static final int TIME_5_SECOND = 5000;
    /**
     * Only the starting value of the two thresholds below; the constructor replaces both through
     * calculateMaxFailureNumber before the Timer starts.
     */
    private static final int MIN_FAILURE_NUMBER = 1;

    /**
     * Passed to SignalManager.joinRoom by reJoinRoom as the join timeout.
     */
    private final int timeout;
    protected String mMainRoomId;
    protected boolean mEnableAutoReconnect;
    private Context mContext;
    /**
     * Maps room id to that room's heartbeat record, and its key set is exactly what each tick
     * sends. The Timer thread reads it while other methods change it, which is why it is a
     * ConcurrentHashMap; that map type also rejects null room ids with a NullPointerException.
     */
    private Map<String, HeartbeatInfo> mRoomIdConcurrentHashMap = new ConcurrentHashMap<>();
    /**
     * Rebuilt on each tick as a bracketed, comma-separated list of the room ids being pinged.
     */
    private StringBuffer stringBuffer_PING = new StringBuffer();

    /**
     * maxFailureNumber, maxForceConnectNumber and mOfflineKickTime are all set in
     * calculateMaxFailureNumber; the initial values here never survive construction.
     */
    protected int maxFailureNumber = MIN_FAILURE_NUMBER;
    protected int maxForceConnectNumber = MIN_FAILURE_NUMBER;
    protected int mOfflineKickTime = -1;

    /**
     * Created fresh on every startPing and released by stopPing.
     */
    IHeartBeatProcess mHeartBeatProcess;

    /**
     * Mutable per-room record of the last ping error code and the number of failures.
     * updateHeartbeatInfo changes it in place, and onNotify reuses the same object, so counts
     * carry over when the room set is replaced.
     */
    private class HeartbeatInfo {
        private int pingErrorCode;
        private int pingFailedCount;

        public HeartbeatInfo(int pingErrorCode, int pingFailedCount) {
            this.pingErrorCode = pingErrorCode;
            this.pingFailedCount = pingFailedCount;
        }

        public int getPingErrorCode() {
            return pingErrorCode;
        }

        public int getPingFailedCount() {
            return pingFailedCount;
        }

        public void setPingErrorCode(int pingErrorCode) {
            this.pingErrorCode = pingErrorCode;
        }

        public void setPingFailedCount(int pingFailedCount) {
            this.pingFailedCount = pingFailedCount;
        }
    }

    /**
     * Order matters: the map is seeded with the main room at zero counts, and the thresholds and
     * PING_PERIOD are computed before startPing reads the period. The first heartbeat goes out
     * right away because the task is scheduled with no delay.
     */
    public RTCPingManager(String mainRoomId, Context context, boolean enableAutoReconnect, int offlineKickTime, int timeout) {
        FinLog.d(TAG, "RTCPingManager :  roomId : " + mainRoomId + " , enableAutoReconnect :" + enableAutoReconnect + " , offlineKickTime :" + offlineKickTime);
        mMainRoomId = mainRoomId;
        mContext = context;
        mEnableAutoReconnect = enableAutoReconnect;
        mRoomIdConcurrentHashMap.clear();
        mRoomIdConcurrentHashMap.put(mMainRoomId, new HeartbeatInfo(0, 0));
        this.timeout = timeout;
        calculateMaxFailureNumber(offlineKickTime);
        startPing();
    }

    /**
     * Looks up forceReconnect on RongCoreClient's runtime class. getDeclaredMethod does not search
     * superclasses, so the method must be declared on that class itself. The method is made
     * accessible and called with a callback that ignores every result. If the lookup or the call
     * throws, only a stack trace is printed, and the caller learns nothing of the outcome.
     */
    protected void forceConnect() {
        Class clz = RongCoreClient.getInstance().getClass();
        Method method = null;
        try {
            method = clz.getDeclaredMethod("forceReconnect", IRongCoreCallback.ConnectCallback.class);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(RongCoreClient.getInstance(), new IRongCoreCallback.ConnectCallback() {
                    @Override
                    public void onSuccess(String msg) {

                    }

                    @Override
                    public void onError(IRongCoreEnum.ConnectionErrorCode errorCode) {

                    }

                    @Override
                    public void onDatabaseOpened(IRongCoreEnum.DatabaseOpenStatus code) {

                    }
                });
                Logging.d(TAG, "forceReconnect");
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the kick time in seconds, since it is multiplied by 1000 into mOfflineKickTime. The
     * value -1 selects fixed defaults: 11 failures, 9 failures before a forced reconnect, and
     * 60000.
     */
    private void calculateMaxFailureNumber(int offlineKickTime) {
        if (offlineKickTime == -1) {
            maxFailureNumber = 11;
            maxForceConnectNumber = 9;
            mOfflineKickTime = 60 * 1000;
        } else {
            /**
             * 如果用户设置踢出时间小于 1min，则需要增加ping的频率
             */
            if (offlineKickTime < 60) {
                PING_PERIOD = TIME_5_SECOND;
            }
            // number counts the 5-second slots in the kick time. For 30: number 6,
            // maxFailureNumber 5, maxForceConnectNumber 3, mOfflineKickTime 30000, period 5000.
            // For 120: 24, 23, 21, 120000, with the period left as it was. For 4: number 0, and
            // both thresholds are clamped to 1.
            int number = offlineKickTime / 5;
            maxFailureNumber = Math.max((number - 1), 1);
            maxForceConnectNumber = Math.max((number - 3), 1);
            mOfflineKickTime = offlineKickTime * 1000;
        }
    }


    private void startPing() {
        if (pingTimer == null) {
            pingTimer = new Timer();
        } else {
            // Cancelling the earlier Timer means a repeated startPing leaves only one ping task
            // running.
            pingTimer.cancel();
            pingTimer = new Timer();
        }
        Class clz = IMLibRTCClient.getInstance().getClass();
        Method method = null;
        try {
            // getDeclaredMethod throws rather than returning null, so method stays null exactly
            // when the lookup fails, and that is the case that selects CounterHeartBeat.
            method = clz.getDeclaredMethod(mImHeartbeatCallMethodName, Object.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (method == null) {
            mHeartBeatProcess = new CounterHeartBeat(this);
        } else {
            mHeartBeatProcess = new TimerHeartBeat(this);
        }
        // Runs on the Timer's own thread, at once and then every PING_PERIOD ms with fixed delay
        // between runs.
        pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Copies the keys into an array so the ids formatted and sent in this tick stay
                // the same even if the map changes meanwhile.
                String[] roomIds = mRoomIdConcurrentHashMap.keySet().toArray(new String[mRoomIdConcurrentHashMap.keySet().size()]);
                int count = roomIds.length;
                // An empty map skips the send and only logs, for example after
                // otherRoomConnectedError has removed the last room.
                if (roomIds == null || count == 0) {
                    FinLog.e(TAG, "Room number is empty.");
                } else {
                    stringBuffer_PING.setLength(0);
                    stringBuffer_PING.append("[");
                    for (int i = 0; i < count; i++) {
                        stringBuffer_PING.append(roomIds[i]);
                        if (i != count - 1)
                            stringBuffer_PING.append(", ");
                    }
                    stringBuffer_PING.append(']');
                    // Sends every room in one heartbeat call rather than one call per room.
                    IMLibRTCClient.getInstance().SendRTCHeartbeat(roomIds, 30);
                }
            }
        }, 0, PING_PERIOD);
    }

    /**
     * Reports the failure and posts EVENT_OTHER_ROOM_CONNECTED_ERROR with the room id and code to
     * the engine. It then removes the room so later ticks stop pinging it and its counters are
     * discarded. A later updateHeartbeatInfo or clearHearbeatInfo for the same id puts the room
     * back.
     */
    protected void otherRoomConnectedError(String roomId, int connectErrorCode) {
        FinLog.v(TAG, "sendRTCPing.otherRoomConnectedError : " + roomId);
        ReportUtil.libError(ReportUtil.TAG.PINGFAILED4TIMESLEAVEOTHERROOM, "roomId", roomId);
        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_OTHER_ROOM_CONNECTED_ERROR, roomId, connectErrorCode);
        if (mRoomIdConcurrentHashMap != null) {
            mRoomIdConcurrentHashMap.remove(roomId);
        }
    }

    /**
     * 重新加入房间
     *
     * @param roomType      断开房间的类型
     * @param localUserDatas 加入房间需要携带的参数
     */
    public void reJoinRoom(RCRTCRoomType roomType, Map<String, String> localUserDatas, RCRTCJoinType joinType) {
        // Always rejoins mMainRoomId, whichever room failed. The result comes back asynchronously
        // through the engine's message loop, not to the caller.
        ReportUtil.libTask(ReportUtil.TAG.REJOINROOM, "roomId|uid|roomType|joinType", mMainRoomId, RongCoreClient.getInstance().getCurrentUserId(), roomType.getRoomType(), joinType);
        SignalManager.getInstance().joinRoom(mMainRoomId, roomType, true, localUserDatas, joinType, timeout, new IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>>() {

            @Override
            public void onSuccess(List<RTCUser> remoteUsers, Map<String, Object> extraParams) {
                // On success, the server's remote users and extra parameters go to the engine as
                // EVENT_REJOIN_ROOM_SUCCESS for it to process.
                ReportUtil.libRes(ReportUtil.TAG.REJOINROOM, "roomId|code", mMainRoomId, 0);
                RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_REJOIN_ROOM_SUCCESS,
                        remoteUsers, extraParams);
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                // On failure, the engine receives RECONNECT_ERROR and the core error code is
                // reported.
                RTCEngineImpl.getInstance().engineError(RTCErrorCode.RECONNECT_ERROR);
                ReportUtil.libError(ReportUtil.TAG.REJOINROOM, 3, "roomId|code|desc", mMainRoomId, coreErrorCode.getValue(), coreErrorCode.getMessage());
            }
        });
    }

    protected boolean isNetWorkAvailable() {
        //判断网络
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false; otherwise the result is whether that network is
        // connected.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    /**
     * Cancels and drops the Timer so a later startPing builds a new one, then releases the
     * heartbeat process. The room map is left as it is, so failure counts survive a stop.
     */
    public void stopPing() {
        if (pingTimer != null) {
            try {
                pingTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pingTimer = null;
        }
        if (mHeartBeatProcess != null) {
            mHeartBeatProcess.release();
        }
    }


    /**
     * 对比某个房间内本地数据与服务端数据是否一致
     */
    public static void diffUsers(String roomId, List<RTCUser> usersList, BaseRoomElement roomElement) {
        // Must run on the engine thread. It returns without change when roomId is not in
        // roomElement. Users already known to a room have their streams compared inside the second
        // loop, so those publish, mute and unpublish callbacks fire before the left and joined
        // callbacks that come at the end.
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        RCRTCBaseRoom room = roomElement.get(roomId);
        if (room == null) {
            return;
        }
        // The local user's id is taken from the main room and is used to keep self out of joins
        // and adds.
        RCRoomImpl mainRoom = (RCRoomImpl) roomElement.getMainRoom();
        List<RCRTCRemoteUser> oldUsers = room.getRemoteUsers();
        String currentUserId = mainRoom.getLocalUser().getUserId();
        int newUsersCount = RongRTCUtils.isEmpty(usersList) ? 0 : usersList.size();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        // Old and new id lists are formatted as, for example, "[a,b,]" (with a trailing comma)
        // just for the status report.
        for (RCRTCRemoteUser user : oldUsers) {
            stringBuilder.append(user.getUserId());
            stringBuilder.append(",");
        }
        stringBuilder.append("]");
        String oldUserStr = stringBuilder.toString();
        stringBuilder.setLength(0);
        stringBuilder.append("[");
        for (RTCUser user : RongRTCUtils.isEmpty(usersList) ? new ArrayList<RTCUser>() : usersList) {
            stringBuilder.append(user.getUid());
            stringBuilder.append(",");
        }
        stringBuilder.append("]");
        String newUserStr = stringBuilder.toString();
        ReportUtil.libStatus(ReportUtil.TAG.DIFFDATA, "roomId|currentUserId|oldUsers|newUsers", room.getRoomId(),
                RongCoreClient.getInstance().getCurrentUserId(), oldUserStr, newUserStr);
        // 服务端没有用户，则本地已有用户全部离开
        if (newUsersCount == 0) {
            // An empty server list makes every cached remote user of this room leave; users in
            // sub-rooms are not touched.
            onUserLeft((RCBasicRTCRoom) room, oldUsers);
            return;
        }
        // 找到本地已有服务端没有的用户，是离开的用户
        List<RCRTCRemoteUser> leftUsers = new ArrayList<>();
        // A local user leaves if no server user has the same id. Example: local [a,b], server
        // [b,c] gives left [a].
        for (RCRTCRemoteUser user : oldUsers) {
            boolean needRemove = true;
            for (RTCUser userService : usersList) {
                if (userService.getUid().equals(user.getUserId())) {
                    needRemove = false;
                    break;
                }
            }
            if (needRemove) {
                leftUsers.add(user);
            }
        }

        Map<RCRTCBaseRoom, List<RCRTCRemoteUser>> joinUsers = new HashMap<>();
        // Finds users the room does not hold yet, skipping self. A user whose extra names a
        // sub-room unknown to roomElement is skipped. In the example, c is new and is listed,
        // while b adds an empty list.
        for (RTCUser user : usersList) {
            if (TextUtils.equals(user.getUid(), currentUserId)) {
                continue;
            }
            String sourceRoomId = getSourceRoomId(user);
            if (!TextUtils.isEmpty(sourceRoomId)) {
                // 子房间内用户根据子房间id可找到对应房间
                RCRTCBaseRoom sourceRoom = roomElement.get(sourceRoomId);
                if (sourceRoom != null) {
                    putJoinUsers(joinUsers, sourceRoom, diffNewJoinUser(sourceRoom, user));
                }
            } else {
                // 没有子房间id的用户属于当前房间
                putJoinUsers(joinUsers, room, diffNewJoinUser(room, user));
            }
        }

        Map<RCRTCBaseRoom, List<RCRTCRemoteUser>> addUsers = new HashMap<>();
        // Second pass over the same list: users without data, and self, are skipped. A known user
        // (b) gets a stream diff at once, while an unknown user (c) is queued for onAddNewUser. A
        // new user therefore goes through both onRemoteUserJoin and onAddNewUser, each with its
        // own parsed object.
        for (final RTCUser user : usersList) {
            if (user.getData() == null || TextUtils.equals(user.getUid(), currentUserId)) {
                continue;
            }
            // Builds a fresh user from the server's "uris". It serves either as the source of
            // server streams for differStream or as the object that gets added.
            RCRemoteUserImpl sourceRemoteUser = RCRemoteUserImpl.parseRemoteUsers(user.getUid(),
                    user.getData().get("uris"));
            String sourceRoomId = getSourceRoomId(user);
            RCRTCBaseRoom sourceRoom;
            if (!TextUtils.isEmpty(sourceRoomId)) {
                // 子房间内用户根据子房间id可找到对应房间
                sourceRoom = roomElement.get(sourceRoomId);
            } else {
                // 没有子房间id的用户属于当前房间
                sourceRoom = room;
            }
            if (sourceRoom == null) {
                continue;
            }
            RCRTCRemoteUser localUser = sourceRoom.getRemoteUser(user.getUid());
            if (localUser != null) {
                //对比用户的流数据是否相同
                differStream((RCRemoteUserImpl) localUser, sourceRemoteUser.getStreams(), localUser.getStreams(),
                        (RCBasicRTCRoom) sourceRoom);
            } else {
                List<RCRTCRemoteUser> remoteUsers = addUsers.get(sourceRoom);
                if (remoteUsers == null) {
                    remoteUsers = new ArrayList<>();
                    addUsers.put(sourceRoom, remoteUsers);
                }
                remoteUsers.add(sourceRemoteUser);
            }
        }
        // Leaves first, then joins, then publishes, so a listener gets onUserJoined for a user
        // before that user's onRemoteUserPublishResource.
        onUserLeft((RCBasicRTCRoom) room, leftUsers);
        onRemoteUserJoin(joinUsers);
        onAddNewUser(addUsers);
    }

    /**
     * 将新加入的用户合并到对应房间的列表中
     */
    private static void putJoinUsers(Map<RCRTCBaseRoom, List<RCRTCRemoteUser>> joinUsers, RCRTCBaseRoom room,
                                     List<RCRTCRemoteUser> users) {
        // Creates a room's list on first use. An empty users list still creates an entry, so the
        // map can hold empty lists; the notifier then loops over nothing.
        List<RCRTCRemoteUser> roomUsers = joinUsers.get(room);
        if (roomUsers == null) {
            roomUsers = new ArrayList<>();
            joinUsers.put(room, roomUsers);
        }
        roomUsers.addAll(users);
    }

    /**
     * 对比此次更新后新加入的用户
     */
    private static List<RCRTCRemoteUser> diffNewJoinUser(RCRTCBaseRoom room, RTCUser user) {
        // Returns zero or one user: one only when the uid is not among the room's current remote
        // users. With no data, parseRemoteUsers receives null uris.
        List<RCRTCRemoteUser> result = new ArrayList<>();
        boolean needAdd = true;
        for (RCRTCRemoteUser oldUser : room.getRemoteUsers()) {
            if (user.getUid().equals(oldUser.getUserId())) {
                needAdd = false;
                break;
            }
        }
        if (needAdd) {
            RCRemoteUserImpl addedUser = RCRemoteUserImpl.parseRemoteUsers(user.getUid(),
                    null == user.getData() ? null : user.getData().get("uris"));
            result.add(addedUser);
        }
        return result;
    }

    /**
     * 获取用户所在的子房间Id
     */
    private static String getSourceRoomId(RTCUser user) {
        // Reads "roomId" from the JSON string in the user's "extra" entry. The result is null when
        // there is no data, no extra, or the JSON is invalid. optString returns an empty string
        // for a missing key, and callers treat that like null through TextUtils.isEmpty.
        if (user.getData() == null) {
            return null;
        }
        String extraStr = user.getData().get("extra");
        if (!TextUtils.isEmpty(extraStr)) {
            JSONObject object = null;
            String sourceRoomId = null;
            try {
                object = new JSONObject(extraStr);
                sourceRoomId = object.optString("roomId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sourceRoomId;
        }
        return null;
    }

    /**
     * 通知房间内有新用户加入
     */
    private static void onRemoteUserJoin(Map<RCRTCBaseRoom, List<RCRTCRemoteUser>> roomListMap) {
        // Each user is added to the room before the listener is called, so the callback already
        // sees the user in the room. A main-room listener gets onUserJoined(user); an other-room
        // listener also gets the room cast to RCRTCOtherRoom. With a listener of neither type the
        // user is added without any callback.
        if (roomListMap.isEmpty()) {
            return;
        }
        for (Map.Entry<RCRTCBaseRoom, List<RCRTCRemoteUser>> room : roomListMap.entrySet()) {
            RCBasicRTCRoom rtcRoom = (RCBasicRTCRoom) room.getKey();
            for (RCRTCRemoteUser joinedUser : room.getValue()) {
                rtcRoom.addRemoteUser(joinedUser);
                Object roomListener = rtcRoom.getEventsListener();
                if (roomListener != null) {
                    if (roomListener instanceof IRCRTCRoomEventsListener) {
                        ((IRCRTCRoomEventsListener) roomListener).onUserJoined(joinedUser);
                    } else if (roomListener instanceof IRCRTCOtherRoomEventsListener) {
                        ((IRCRTCOtherRoomEventsListener) roomListener).onUserJoined((RCRTCOtherRoom) rtcRoom, joinedUser);
                    }
                }
            }
        }
    }

    /**
     * 通知房间内有新用户发布流
     */
    private static void onAddNewUser(Map<RCRTCBaseRoom, List<RCRTCRemoteUser>> roomListMap) {
        // Adds every user, but calls onRemoteUserPublishResource only when the user has at least
        // one stream.
        if (roomListMap.isEmpty()) {
            return;
        }
        for (Map.Entry<RCRTCBaseRoom, List<RCRTCRemoteUser>> room : roomListMap.entrySet()) {
            RCBasicRTCRoom rtcRoom = (RCBasicRTCRoom) room.getKey();
            for (RCRTCRemoteUser joinedUser : room.getValue()) {
                rtcRoom.addRemoteUser(joinedUser);
                Object roomListener = rtcRoom.getEventsListener();
                if (roomListener != null && !RongRTCUtils.isEmpty(joinedUser.getStreams())) {
                    if (roomListener instanceof IRCRTCRoomEventsListener) {
                        ((IRCRTCRoomEventsListener) roomListener).onRemoteUserPublishResource(joinedUser, joinedUser.getStreams());
                    } else if (roomListener instanceof IRCRTCOtherRoomEventsListener) {
                        ((IRCRTCOtherRoomEventsListener) roomListener).onRemoteUserPublishResource((RCRTCOtherRoom) rtcRoom, joinedUser, joinedUser.getStreams());
                    }
                }
            }
        }
    }

    /**
     * 通知房间内有其它用户离开
     */
    private static void onUserLeft(RCBasicRTCRoom rtcRoom, List<RCRTCRemoteUser> users) {
        // Nothing happens for a null or empty list. Each user is removed by id before it is
        // reported and before the listener's onUserLeft.
        if (RongRTCUtils.isEmpty(users)) {
            return;
        }
        for (RCRTCRemoteUser leftUser : users) {
            rtcRoom.removeRemoteUser(leftUser.getUserId());
            ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERLEFT, "uid", leftUser.getUserId());
            Object listener = rtcRoom.getEventsListener();
            if (listener != null) {
                if (listener instanceof IRCRTCRoomEventsListener) {
                    ((IRCRTCRoomEventsListener) listener).onUserLeft(leftUser);
                } else if (listener instanceof IRCRTCOtherRoomEventsListener) {
                    ((IRCRTCOtherRoomEventsListener) listener).onUserLeft((RCRTCOtherRoom) rtcRoom, leftUser);
                }
            }
        }
    }

    /**
     * 对比流信息，serverInputStreams 为服务端的流，cachedInputStreams 为本地缓存的流
     */
    private static void differStream(RCRemoteUserImpl remoteUser,
                                     List<RCRTCInputStream> serverInputStreams,
                                     List<RCRTCInputStream> cachedInputStreams,
                                     RCBasicRTCRoom rtcRoom) {
        // Streams are matched by tag plus media type.
        int serverSize = RongRTCUtils.isEmpty(serverInputStreams) ? 0 : serverInputStreams.size();
        // There are three cases: the server has no streams, both sides have streams, or only the
        // server has streams. Cached stream objects are updated in place, so listeners keep the
        // same stream instances.
        int cachedSize = RongRTCUtils.isEmpty(cachedInputStreams) ? 0 : cachedInputStreams.size();
        Object roomListener = rtcRoom.getEventsListener();
        // Notifies unpublish with the whole cached list before clearStream empties the user's
        // streams.
        if (RongRTCUtils.isEmpty(serverInputStreams)) {
            //之前存在流 ， 但服务端流列表为空。 则认为流全部取消发布
            if (roomListener != null) {
                if (roomListener instanceof IRCRTCRoomEventsListener) {
                    ((IRCRTCRoomEventsListener) roomListener).onRemoteUserUnpublishResource(remoteUser, cachedInputStreams);
                } else if (roomListener instanceof IRCRTCOtherRoomEventsListener) {
                    ((IRCRTCOtherRoomEventsListener) roomListener).onRemoteUserUnpublishResource((RCRTCOtherRoom) rtcRoom, remoteUser, cachedInputStreams);
                }
            }
            // clear local stream
            remoteUser.clearStream();
        } else if (!RongRTCUtils.isEmpty(cachedInputStreams)) {
            List<RCRTCInputStream> newStreams = new ArrayList<>();
            // 服务端存在流，同时本地存在流：检查新流
            for (RCRTCInputStream is : serverInputStreams) {
                RCInputStreamImpl rtcInputStream = null;
                boolean find = false;
                for (RCRTCInputStream si : cachedInputStreams) {
                    if (TextUtils.equals(si.getTag(), is.getTag())
                            && is.getMediaType() == si.getMediaType()) {
                        rtcInputStream = (RCInputStreamImpl) si;
                        find = true;
                        break;
                    }
                }
                // 目前流 未存在，添加新流
                if (find == false) {
                    remoteUser.addStream(is);
                    newStreams.add(is);
                } else {
                    // 流存在，检查：mute、demute
                    if (is.getResourceState() != rtcInputStream.getResourceState()) {
                        rtcInputStream.setResourceState(is.getResourceState());
                        // 通知mute、demute
                        if (roomListener != null) {
                            if (rtcInputStream.getMediaType().equals(RCRTCMediaType.AUDIO)) {
                                if (roomListener instanceof IRCRTCRoomEventsListener) {
                                    ((IRCRTCRoomEventsListener) roomListener).onRemoteUserMuteAudio(remoteUser, rtcInputStream, !rtcInputStream.getResourceState().equals(RCRTCResourceState.NORMAL));
                                } else if (roomListener instanceof IRCRTCOtherRoomEventsListener) {
                                    ((IRCRTCOtherRoomEventsListener) roomListener).onRemoteUserMuteAudio((RCRTCOtherRoom) rtcRoom, remoteUser, rtcInputStream, !rtcInputStream.getResourceState().equals(RCRTCResourceState.NORMAL));
                                }
                            } else if (rtcInputStream.getMediaType().equals(RCRTCMediaType.VIDEO)) {
                                if (roomListener instanceof IRCRTCRoomEventsListener) {
                                    ((IRCRTCRoomEventsListener) roomListener).onRemoteUserMuteVideo(remoteUser, rtcInputStream, !rtcInputStream.getResourceState().equals(RCRTCResourceState.NORMAL));
                                } else if (roomListener instanceof IRCRTCOtherRoomEventsListener) {
                                    ((IRCRTCOtherRoomEventsListener) roomListener).onRemoteUserMuteVideo((RCRTCOtherRoom) rtcRoom, remoteUser, rtcInputStream, !rtcInputStream.getResourceState().equals(RCRTCResourceState.NORMAL));
                                }
                            }
                        }
                    }
                    // A changed uri is copied without any callback.
                    if (!TextUtils.equals(is.getUri(), rtcInputStream.getUri()))
                        rtcInputStream.setUri(is.getUri());
                }
            }
            if (!RongRTCUtils.isEmpty(newStreams) && roomListener != null) {
                if (roomListener instanceof IRCRTCRoomEventsListener) {
                    ((IRCRTCRoomEventsListener) roomListener).onRemoteUserPublishResource(remoteUser, newStreams);
                } else if (roomListener instanceof IRCRTCOtherRoomEventsListener) {
                    ((IRCRTCOtherRoomEventsListener) roomListener).onRemoteUserPublishResource((RCRTCOtherRoom) rtcRoom, remoteUser, newStreams);
                }
            }
            List<RCRTCInputStream> removedStreams = new ArrayList<>();
            //检查本地缓存，是否有需要删除的流
            for (RCRTCInputStream is : cachedInputStreams) {
                RCInputStreamImpl rtcInputStream = null;
                for (RCRTCInputStream si : serverInputStreams) {
                    if (TextUtils.equals(is.getTag(), si.getTag())
                            && is.getMediaType() == si.getMediaType()) {
                        rtcInputStream = (RCInputStreamImpl) is;
                        break;
                    }
                }
                if (rtcInputStream == null) {
                    removedStreams.add(is);
                }
            }

            if (!RongRTCUtils.isEmpty(removedStreams) && roomListener != null) {
                if (roomListener instanceof IRCRTCRoomEventsListener) {
                    ((IRCRTCRoomEventsListener) roomListener).onRemoteUserUnpublishResource(
                            remoteUser, removedStreams);
                } else if (roomListener instanceof IRCRTCOtherRoomEventsListener) {
                    ((IRCRTCOtherRoomEventsListener) roomListener).onRemoteUserUnpublishResource(
                            (RCRTCOtherRoom) rtcRoom, remoteUser, removedStreams);
                }
            }
            for (RCRTCInputStream is : removedStreams) {
                remoteUser.removeStream(is.getStreamId(), is.getMediaType());
            }
        } else {
            //之前不存在流，最新服务端存在流。通知client
            for (RCRTCInputStream is : serverInputStreams) {
                remoteUser.addStream(is);
            }
            if (roomListener != null) {
                if (roomListener instanceof IRCRTCRoomEventsListener) {
                    ((IRCRTCRoomEventsListener) roomListener).onRemoteUserPublishResource(remoteUser, serverInputStreams);
                } else if (roomListener instanceof IRCRTCOtherRoomEventsListener) {
                    ((IRCRTCOtherRoomEventsListener) roomListener).onRemoteUserPublishResource((RCRTCOtherRoom) rtcRoom, remoteUser, serverInputStreams);
                }
            }
        }
    }

    /**
     * Replaces the set of pinged rooms with roomIds while keeping counters for rooms that stay.
     * Example: {main:(0,2), x:(5,1)} with [main, y] becomes {main:(0,2), y:(0,0)}, and x is
     * dropped. A null or empty array changes nothing, so this method cannot remove every room.
     */
    @Override
    public void onNotify(String[] roomIds) {
        if (mRoomIdConcurrentHashMap == null || roomIds == null || roomIds.length <= 0) {
            return;
        }
        // The copy keeps the old records reachable after the clear so they can be reused.
        Map<String, HeartbeatInfo> map = new HashMap<>(mRoomIdConcurrentHashMap.size());
        for (Map.Entry<String, HeartbeatInfo> item : mRoomIdConcurrentHashMap.entrySet()) {
            map.put(item.getKey(), item.getValue());
        }
        mRoomIdConcurrentHashMap.clear();
        for (String roomId : roomIds) {
            HeartbeatInfo heartbeatInfo = null;
            if (map.containsKey(roomId)) {
                heartbeatInfo = map.get(roomId);
            }
            mRoomIdConcurrentHashMap.put(roomId, heartbeatInfo == null ? new HeartbeatInfo(0, 0) : heartbeatInfo);
        }
        map.clear();
    }

    /**
     * An unknown room gives 0, the same as a room with a fresh record.
     */
    protected int getPINGErrorCode(String roomId) {
        HeartbeatInfo impl = mRoomIdConcurrentHashMap.get(roomId);
        return impl != null ? impl.getPingErrorCode() : 0;
    }

    protected int getPingFailedCount(String roomId) {
        HeartbeatInfo impl = mRoomIdConcurrentHashMap.get(roomId);
        return impl != null ? impl.getPingFailedCount() : 0;
    }

    /**
     * For a known room it stores the code and adds one to the count, for example 2 to 3. An
     * unknown room is inserted with the code and a count of 0, not 1, and from then on is also
     * pinged.
     */
    protected void updateHeartbeatInfo(String roomId, int errorCode) {
        HeartbeatInfo heartbeatInfo = mRoomIdConcurrentHashMap.get(roomId);
        if (heartbeatInfo != null) {
            heartbeatInfo.setPingErrorCode(errorCode);
            heartbeatInfo.setPingFailedCount(heartbeatInfo.getPingFailedCount() + 1);
        } else {
            mRoomIdConcurrentHashMap.put(roomId, new HeartbeatInfo(errorCode, 0));
        }
    }

    /**
     * Resets the room to zero counts, and adds it to the ping set if it was missing.
     */
    public void clearHearbeatInfo(String roomId){
        mRoomIdConcurrentHashMap.put(roomId, new HeartbeatInfo(0, 0));
    }
}
