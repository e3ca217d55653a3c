/*
 * Runs the local user's switch between audience and broadcaster in a live room, as one state of
 * the engine's message-driven state machine. Each switch takes three steps. A start event first
 * quits the media server (to audience) or the live session (to broadcaster). The callback then
 * posts an event back to this state, which frees the peer connection and asks signaling to switch
 * role. The signaling result posts a success event that rebuilds the room and moves to the
 * audience or in-room state, or a kicked event. A failed first step returns to the earlier state
 * with the role unchanged. A rejection, leave, uninit or sign-out releases the whole room and
 * moves to the disconnecting state. The steps share the room and local user fetched on enter, and
 * mRoomConfig rebuilt on each success event.
 */
package cn.rongcloud.rtc.engine;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import cn.rongcloud.rtc.api.RCRTCAudioRouteManager;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCFailedCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.audioroute.RTCAudioRouteManagerImpl;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCSubscribeState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCLocalUserImpl;
import cn.rongcloud.rtc.center.RCRemoteUserImpl;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.stream.RCInputStreamImpl;
import cn.rongcloud.rtc.engine.tools.HandleChatRoomKVTools;
import cn.rongcloud.rtc.engine.tools.MultiRoomManager;
import cn.rongcloud.rtc.module.ping.RTCPingManager;
import cn.rongcloud.rtc.signal.IRTCSwitchRoleCallback;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.stat.PolarisManager;
import cn.rongcloud.rtc.stat.RongRtcStatMagr;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.webrtc.IStreamResource;
import cn.rongcloud.rtc.webrtc.RTCConnectionEventsImpl;

import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.model.RTCUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * State while switching between the audience and broadcaster roles
 */

public class SwitchingState extends AbstractBaseState {
    private static final String TAG = SwitchingState.class.getName();
    /**
     * Cached from the engine on enter; releaseRoom sets it, mLocalUser and the engine's room to
     * null.
     */
    private RCRoomImpl mRoom;
    private RCLocalUserImpl mLocalUser;
    public SwitchingState(RTCEngineImpl engine) {
        super(engine);
    }
    /**
     * Rebuilt on each switch-success event for the new role and read later in the same flow for
     * refreshData and the encryption flags. The audience path sets only room type and role; the
     * broadcaster path also copies the encryption flags and join type from the room's previous
     * config.
     */
    private RCRTCRoomConfig mRoomConfig;
    @Override
    public void enter() {
        super.enter();
        mRoom = this.mEngine.mRoom;
        mLocalUser = (RCLocalUserImpl) mRoom.getLocalUser();
    }

    @Override
    protected boolean handleMessage(Message msg, MsgObjectWraper objects) {
        switch (msg.what) {
            // live quit finished, switch role to broadcaster
            case RCEvent.EVENT_SWITCH_TO_BROADCASTER_QUIT_MEDIA_SUCCESS:
                // Second step toward broadcaster: the live session has been quit, so the streams
                // and callback carried from the start event go on to the role switch request.
                switchRole((List<? extends RCRTCOutputStream>)objects.getData(0),
                        (IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo>)objects.getData(1));
                break;
            // switching to broadcaster failed
            case RCEvent.EVENT_SWITCH_TO_BROADCASTER_QUIT_MEDIA_FAILED:
                onFailedCallback((RTCErrorCode) objects.getData(0),
                        (IRCRTCSwitchRoleDataCallback)objects.getData(1));
                // The failure callback runs before the transition here, while case EVENT_SWITCH_TO_AUDIENCE_QUIT_MEDIA_FAILED
                // transitions first; both leave the role unchanged and only the state they fall
                // back to differs.
                mEngine.transitionTo(mEngine.mAudienceState);
                break;
            // switching to audience failed
            case RCEvent.EVENT_SWITCH_TO_AUDIENCE_QUIT_MEDIA_FAILED:
                mEngine.transitionTo(mEngine.mInRoomState);
                onFailedCallback((RTCErrorCode) objects.getData(0),
                        (IRCRTCFailedCallback) objects.getData(1));
                break;
            // switched to audience
            case RCEvent.EVENT_SWITCH_TO_AUDIENCE_SUCCESS:

                // Argument indexes follow the order switchToAudience passes to sendMessage:
                // token/room-data array, room id, room type, callback, users, room create time,
                // user join time, session id.
                String roomId = (String) objects.getData(1);
                List<RTCUser> rtcUsers = (List<RTCUser>) objects.getData(4);
                RCRTCRoomType roomType = (RCRTCRoomType) objects.getData(2);
                mRoomConfig = RCRTCRoomConfig.Builder.create().setRoomType(roomType)
                        .setLiveRole(RCRTCLiveRole.AUDIENCE)
                        .build();
                IRCRTCSwitchRoleCallback callback = (IRCRTCSwitchRoleCallback) objects.getData(3);
                // The times arrive boxed and are unboxed by these casts.
                long roomCreateTime = (long)objects.getData(5);
                long userJoinTime = (long)objects.getData(6);
                String sessionID = (String) objects.getData(7);

                switchToAudienceSuccess((Object[]) objects.getData(0), roomId, mRoomConfig, callback,
                        rtcUsers, roomCreateTime, userJoinTime, sessionID);
                break;
            // switched to broadcaster
            case RCEvent.EVENT_SWITCH_TO_BROADCASTER_SUCCESS:
                // Indexes follow the order switchRole passes to sendMessage: users/response array,
                // room id, room type, streams, callback, the room's config from before the switch.
                String targetRoomId = (String) objects.getData(1);
                Object[] os = (Object[]) objects.getData(0);
                RCRTCRoomType rcrtcRoomType = (RCRTCRoomType) objects.getData(2);
                List<? extends RCRTCOutputStream> liveStreams = (List<? extends RCRTCOutputStream>) objects.getData(3);
                IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo> switchRoleCallback = (IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo>)objects.getData(4);
                RCRTCRoomConfig roomConfig = (RCRTCRoomConfig) objects.getData(5);
                // Encryption flags and join type are carried over from the earlier config so the
                // broadcaster room keeps them; that config's signaling timeout also goes on to the
                // ping manager.
                mRoomConfig = RCRTCRoomConfig.Builder.create().setRoomType(rcrtcRoomType)
                        .setLiveRole(RCRTCLiveRole.BROADCASTER)
                        .enableAudioEncryption(roomConfig.isAudioEncryptionEnable())
                        .enableVideoEncryption(roomConfig.isVideoEncryptionEnable())
                        .setJoinType(roomConfig.getJoinType())
                        .build();
                switchToBroadcasterSuccess(targetRoomId, os, liveStreams, switchRoleCallback, roomConfig.getSignalingTimeout());
                break;
            // media server quit finished, switch role to audience
            case RCEvent.EVENT_SWITCH_TO_AUDIENCE_QUIT_MEDIA_SUCCESS:
                // Second step toward audience, reached once the media server quit succeeded or was
                // treated as succeeded.
                switchToAudience((IRCRTCSwitchRoleCallback) objects.getData());
                break;
            case RCEvent.EVENT_SWITCH_TO_AUDIENCE_START:
                // First step toward audience: quit the media server before asking for the role
                // change.
                switchToAudienceQuitMediaServer((IRCRTCSwitchRoleCallback) objects.getData());
                break;
            case RCEvent.EVENT_SWITCH_TO_BROADCASTER_START:
                // First step toward broadcaster: quit the live session before asking for the role
                // change.
                switchToBroadcaster((List<? extends RCRTCOutputStream>)objects.getData(0),
                        (IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo>)objects.getData(1));
                break;
            // leave room
            case RCEvent.EVENT_LEAVE_ROOM:
                IRCRTCResultCallback callBack = (IRCRTCResultCallback) objects.getData();
                // Leaves through the media server, and callBack gets the result of that leave.
                releaseRoom(true, callBack);
                break;
            // switching to audience was rejected
            case RCEvent.EVENT_SWITCH_TO_AUDIENCE_FAILED_KICKED:
                IRCRTCSwitchRoleCallback switchRoleKickCallback = (IRCRTCSwitchRoleCallback) objects.getData();
                // A rejected switch first tells the caller through its callback, then releases the
                // room without quitting the media server, leaving only the signal room.
                onKickedCallback(switchRoleKickCallback);
                releaseRoom(false, null);
                break;

            // switching to broadcaster was rejected
            case RCEvent.EVENT_SWITCH_TO_BROADCASTER_FAILED_KICKED:
                IRCRTCSwitchRoleDataCallback kickCallback = (IRCRTCSwitchRoleDataCallback) objects.getData();
                onKickedCallback(kickCallback);
                releaseRoom(false, null);
                break;
            // earphone state changed
            case RCEvent.EVENT_CHANGE_AUDIO_EARPHONE_ON:
                // Earphone changes are still applied during a switch; no result callback is
                // passed.
                mEngine.mRTCCore.setEarphoneOn((Boolean) objects.getData(), null);
                break;
            case RCEvent.EVENT_UNINIT:
                // Plugins are unloaded, pending deferred messages are dropped and this uninit
                // message is deferred, so the state entered after the release handles it.
                mEngine.unInitFaceBeautyPlugin();
                mEngine.unInitVoiceBeautyPlugin();
                mEngine.unInitHwVqePlugin();
                mEngine.clearDeferredMessage();
                mEngine.deferMessage(msg);
                releaseRoom(true, null);
                break;
            case RCEvent.EVENT_IM_SIGN_OUT:
                // Same pattern as EVENT_UNINIT without unloading the plugins: keep only this message for
                // the next state, then release the room and quit the media server.
                mEngine.clearDeferredMessage();
                mEngine.deferMessage(msg);
                releaseRoom(true, null);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Switch to audience, first quit the media server
     * @param callback result of the role switch
     */
    private void switchToAudienceQuitMediaServer(IRCRTCSwitchRoleCallback callback) {
        String roomId = mRoom.getRoomId();
        // The endpoint is read once and used both in the report and in the quit request.
        String tmpEndpoint = SignalManager.getInstance().getMediaServer();
        ReportUtil.libStatus(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "desc|mediaServer","quitMediaServer", tmpEndpoint);
        // Neither callback acts directly. Each posts an event back to the engine, so the next step
        // runs through handleMessage.
        SignalManager.getInstance().quitMediaServer(roomId, mRoom.getRoomType(), mRoom.getClientSessionId(), tmpEndpoint, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                sendMessage(RCEvent.EVENT_SWITCH_TO_AUDIENCE_QUIT_MEDIA_SUCCESS, callback);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.libError(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "desc|code", new Object[]{"quitMediaServer", errorCode.getValue()});
                // Error 45001 from quitMediaServer is treated like success and the switch
                // continues with EVENT_SWITCH_TO_AUDIENCE_QUIT_MEDIA_SUCCESS; any other error ends the attempt through EVENT_SWITCH_TO_AUDIENCE_QUIT_MEDIA_FAILED, which
                // returns to the in-room state.
                if (errorCode.getValue() == 45001) {
                    sendMessage(RCEvent.EVENT_SWITCH_TO_AUDIENCE_QUIT_MEDIA_SUCCESS, callback);
                } else {
                    sendMessage(RCEvent.EVENT_SWITCH_TO_AUDIENCE_QUIT_MEDIA_FAILED, errorCode, callback);
                }
            }
        });
    }
    /**
     * Second step toward audience. It stops Bluetooth SCO, leaves other joined rooms, resets
     * subscriptions and frees the peer connection, then asks signaling for the role change. A
     * response with a token posts EVENT_SWITCH_TO_AUDIENCE_SUCCESS; an error posts the kicked
     * event.
     */
    private void switchToAudience(final IRCRTCSwitchRoleCallback callback) {

        RCRTCAudioRouteManager rcrtcAudioRouteManager = RCRTCAudioRouteManager.getInstance();
        // The cast is needed because stopSco4Bluetooth is called on the implementation type, not
        // the public manager type.
        RTCAudioRouteManagerImpl audioRouteManager = (RTCAudioRouteManagerImpl) rcrtcAudioRouteManager;
        audioRouteManager.stopSco4Bluetooth();
        List<String> roomIds = null;
        // leaveAllOtherRoom returns the ids of the other rooms. Each is released locally and then
        // sent a leave message whose result is only logged, so the switch does not wait for it.
        if(getMultiRoomManager() != null && getMultiRoomManager().getBaseRoomElemet()!=null){
            roomIds = getMultiRoomManager().getBaseRoomElemet().leaveAllOtherRoom();
        }
        if (roomIds!= null && roomIds.size() > 0) {
            for (String otherRoomId : roomIds) {
                getMultiRoomManager().getBaseRoomElemet().otherRoomRelease(otherRoomId);
                SignalManager.getInstance().sendleaveOtherRoomMessage(otherRoomId, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        FinLog.d(TAG, "switchToAudience->leaveOtherRoom Success :" + otherRoomId);
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        FinLog.d(TAG, "switchToAudience->leaveOtherRoom Failed :" + otherRoomId + " errorCode :" + errorCode.getValue());
                    }
                });
            }
        }
        // Reset all state
        List<? extends IStreamResource> streamResources = mRoom.getAllSubscribedStreams();
        // Subscriptions go back to INIT because the peer connection that carried them is freed
        // next. The cast treats every subscribed stream as an RCInputStreamImpl.
        for (IStreamResource streamResource : streamResources) {
            ((RCInputStreamImpl) streamResource).setSubscribeState(RCRTCSubscribeState.INIT);
        }

        // Freed before the role-change request; a new one is created only in
        // switchToAudienceComplete, after the switch succeeds.
        mEngine.mRTCCore.freedPeerConnection();


        final String roomId = mRoom.getRoomId();
        final RCRTCRoomType tmpRoomType = mRoom.getRoomType();
        ReportUtil.libTask(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "roomId|roomType", roomId, tmpRoomType);
        // Passes 1 here, where switchRole passes 2, with empty strings for the two string
        // arguments. Room id and type are captured as finals because the callback runs later.
        SignalManager.getInstance().switchRole(roomId, 1, tmpRoomType, "", "", new IRTCSwitchRoleCallback() {
            @Override
            public void onSuccess(List<RTCUser>rtcUsers, Map<String, Object> objects, Map<String, String> roomData) {
                String token = (String) objects.get("joinRoomToken");
                // Without a join token the audience room cannot be refreshed, so this is handled
                // like a rejection by the server (EVENT_SWITCH_TO_AUDIENCE_FAILED_KICKED), which tears the room down.
                if (TextUtils.isEmpty(token)) {
                    ReportUtil.libError(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "roomId|code|desc",
                            roomId, RTCErrorCode.RongRTCCodeParameterError.getValue(),
                            "The token received is empty.");
                    sendMessage(RCEvent.EVENT_SWITCH_TO_AUDIENCE_FAILED_KICKED, callback);
                } else {
                    ReportUtil.libRes(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "token", "***");
                    // Token and room key-values travel together and are unpacked in
                    // switchToAudienceComplete as index 0 and index 1.
                    Object[] msgData = new Object[]{token, roomData};
                    // Create time, join time and session id come from the response map and are
                    // passed through to the stats restart and the local user refresh.
                    long roomCreateTime = (long) objects.get("roomCreateTime");
                    long userJoinTime = (long) objects.get("userJoinTime");
                    String sessionID = (String) objects.get("joinRoomSessionId");
                    sendMessage(RCEvent.EVENT_SWITCH_TO_AUDIENCE_SUCCESS, msgData, roomId, tmpRoomType, callback, rtcUsers, roomCreateTime, userJoinTime, sessionID);
                }
            }
            @Override
            public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                ReportUtil.libError(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "code", errorCode.getValue());
                sendMessage(RCEvent.EVENT_SWITCH_TO_AUDIENCE_FAILED_KICKED, callback);
            }
        });
    }

    /**
     * Third step toward audience. It clears the custom rate and FPS flags and the version-2 user
     * ids, and restarts Polaris and the stats for the audience role. It also resets the default
     * streams and the SEI stream when present, then refreshes the local user and releases the
     * room's broadcaster resources before the room is rebuilt.
     */
    public void switchToAudienceSuccess (Object[] msgData, String roomId, RCRTCRoomConfig roomConfig,
                                         IRCRTCSwitchRoleCallback callback, List<RTCUser> rtcUsers, long roomCreateTime, long userJoinTime, String sessionID) {
        // Reset the rate of custom
        RongRTCUtils.customRate = false;
        mEngine.version2UserIDs.clear();
        RongRTCUtils.customFPS = false;
        PolarisManager.getInstance().unInit();
        PolarisManager.getInstance().init();
        // Stats restart with the times and session id from the switch response, not the old
        // session.
        RongRtcStatMagr.instance.start(mRoom.getRoomId(), RCRTCLiveRole.AUDIENCE, roomCreateTime, userJoinTime, sessionID);

        mEngine.mDefaultAudioStream.switchToAudienceResetStream();
        mEngine.mDefaultVideoStream.switchToAudienceResetStream();
        if (mEngine.mSeiOutputStream != null) {
            mEngine.mSeiOutputStream.switchToAudienceResetStream();
        } else {
            ReportUtil.libError(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "roomId|desc",
                    new Object[]{roomId, "switchToAudienceSuccess()->error: mEngine.mSeiOutputStream is empty"});
        }

        // Passes the new join time, where releaseRoom and switchRole pass 0.
        mLocalUser.releaseOrRefresh(userJoinTime);

        mRoom.switchToAudienceRelease();
        ReportUtil.libStatus(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "roomId|desc",
                roomId ,"releaseAll end");
        switchToAudienceComplete(msgData, roomId, roomConfig, callback, rtcUsers, roomCreateTime);
    }
    /**
     * Delegates to the engine instead of reading mRoom.
     */
    private String getRoomId() {
        return mEngine.getRoomId();
    }
    /**
     * Ends the whole session. It leaves other rooms, cancels signaling, resets streams and the
     * local user, and releases the room. Then it either leaves through the media server, reporting
     * to callBack, or only leaves the signal room. Last it clears the room references and moves to
     * disconnecting. The transition happens at once, before the asynchronous leave completes.
     */
    public void releaseRoom(boolean needQuitMediaServer, final IRCRTCResultCallback callBack) {
        List<String> roomIds =null;
        if(getMultiRoomManager() != null && getMultiRoomManager().getBaseRoomElemet()!=null){
            roomIds = getMultiRoomManager().getBaseRoomElemet().leaveAllOtherRoom();
        }
        // Pending signaling is cancelled before the leave messages for other rooms go out.
        SignalManager.getInstance().cancelRTCSignaling();

        if (roomIds != null && roomIds.size() > 0) {
            for (String otherRoomId : roomIds) {
                getMultiRoomManager().getBaseRoomElemet().otherRoomRelease(otherRoomId);
                SignalManager.getInstance().sendleaveOtherRoomMessage(otherRoomId, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        FinLog.d(TAG, "releaseRoom->leaveOtherRoom Success :" + otherRoomId);
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        FinLog.d(TAG, "releaseRoom->leaveOtherRoom Failed :" + otherRoomId + " errorCode :" + errorCode.getValue());
                    }
                });
            }
        }
        // Read once and used for the report and, when needed, the leaveRoom request.
        String tmpEndpoint = SignalManager.getInstance().getMediaServer();
        ReportUtil.libTask(ReportUtil.TAG.RELEASEROOM, "roomId|needLeaveRoom|mediaServer",
                getRoomId(), needQuitMediaServer,
                tmpEndpoint);
        PolarisManager.getInstance().unInit();
        // Reset the rate of custom
        RongRTCUtils.customRate = false;
        mEngine.version2UserIDs.clear();
        RongRTCUtils.customFPS = false;

        mEngine.mDefaultAudioStream.resetStream();
        mEngine.mDefaultVideoStream.resetStream();
        // The screen-share stream is reset only on LOLLIPOP (API 21) or newer.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mEngine.screenShareOutputStream.resetStream();
        }

        mLocalUser.releaseOrRefresh(0);
        mRoom.release();
        // Id, type and session id are read from mRoom before it is set to null below; the leave
        // callback captures roomId for its report.
        String roomId = mRoom.getRoomId();
        // callBack is null for uninit, sign-out and the kicked paths; only the leave-room event
        // passes one.
        if (needQuitMediaServer) {
            SignalManager.getInstance().leaveRoom(roomId, mRoom.getRoomType(), mRoom.getClientSessionId(), new IRCRTCResultCallback() {
                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    ReportUtil.libErrorW(ReportUtil.TAG.RELEASEROOM, errorCode, "roomId", roomId);
                    onFailedCallback(errorCode, callBack);

                }

                @Override
                public void onSuccess() {
                    ReportUtil.libRes(ReportUtil.TAG.RELEASEROOM, roomId);
                    onSuccessCallback(callBack);
                }
            }, true, tmpEndpoint);
        } else {
            SignalManager.getInstance().leaveSignalRoom(roomId);
        }
        // These are cleared so nothing in this state uses the released room; enter fetches them
        // again next time.
        mLocalUser = null;
        mRoom = null;
        mEngine.mRoom =null;
        FinLog.i(TAG, "releaseAll end");
        transitionTo(mEngine.mDisConnectingState);
    }
    /**
     * Rebuilds the room as audience from the room key-values. RC_ANCHOR_LIST gives the anchor ids,
     * each matched to a signaling user for its uris and sei_uris. Entries named RC_RES_ followed
     * by a user id then update those users' resources, and the first that yields one gives the CDN
     * virtual user. Afterwards the room is refreshed, RC_CDN is applied, encryption and a new
     * MultiRoomManager and token are set, the state moves to audience and success is reported.
     */
    private void switchToAudienceComplete(Object[] msgData, String roomId, RCRTCRoomConfig roomConfig,
                                          IRCRTCSwitchRoleCallback callback, List<RTCUser> rtcUsers, long roomCreateTime) {
        String token = (String) msgData[0];
        Map<String, String> roomData = (Map<String, String>) msgData[1];
        Map<String, RCRTCRemoteUser> map = new LinkedHashMap<>();
        RCRTCRemoteUser cdnRemoteUser = null;
        // With no anchor list the map stays empty and no resource entry or CDN user is parsed.
        if (!TextUtils.isEmpty(roomData.get("RC_ANCHOR_LIST"))) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(roomData.get("RC_ANCHOR_LIST"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String userId = jsonArray.getString(i);
                    String uris = "";
                    String sei_uris = "";
                    // An anchor with no matching signaling user, or one with empty data, keeps
                    // empty uris; the first matching user with data ends the search.
                    for (RTCUser rtcUser : rtcUsers) {
                        if (TextUtils.equals(rtcUser.getUid(), userId)) {
                            if (rtcUser.getData() != null && rtcUser.getData().size() > 0) {
                                uris = rtcUser.getData().get("uris");
                                sei_uris = rtcUser.getData().get("sei_uris");
                                break;
                            }

                        }
                    }
                    // A non-empty sei_uris adds SEI info on top of the parsed uris.
                    RCRemoteUserImpl remoteUser = RCRemoteUserImpl.parseRemoteUsers(userId, uris);
                    if (!TextUtils.isEmpty(sei_uris)) {
                        RCRemoteUserImpl.parseRemoteUserSEI(remoteUser, sei_uris);
                    }
                    map.put(userId, remoteUser);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (Map.Entry<String, String> entry : roomData.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                if (entry.getKey().startsWith("RC_RES_")) {
                    // substring(7) drops the seven-character prefix RC_RES_, so RC_RES_u1 gives
                    // u1. Entries for users not in the anchor list are skipped.
                    RCRTCRemoteUser remoteUser = map.get(entry.getKey().substring(7));
                    if(remoteUser == null){
                        continue;
                    }
                    try {
                        HandleChatRoomKVTools.updateRemoteUserRes((RCRemoteUserImpl) remoteUser, entry.getValue(), null);
                        // The CDN user is taken from the first entry, in the map's iteration
                        // order, for which updateLiveStreams returns a non-null user.
                        if (cdnRemoteUser == null) {
                            cdnRemoteUser = HandleChatRoomKVTools.updateLiveStreams(null, entry.getValue(), roomId, roomConfig.getRoomType(), null).first;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        String newSessionID = "";

        // The session id stays empty when RC_RTC_SESSIONID is absent.
        if (roomData.containsKey("RC_RTC_SESSIONID")) {
            newSessionID = roomData.get("RC_RTC_SESSIONID");
        }

        RCRTCRoomType rcrtcRoomType = roomConfig.getRoomType();
        // Checked before the peer connection is created. When the room is gone the caller is told
        // it was kicked, and the method returns without a transition.
        if (mEngine.mRoom == null) {
            ReportUtil.libError(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "desc",
                    new Object[]{"Failed to switch to audience(mEngine.mRoom is empty)"});
            onKickedCallback(callback);
            return;
        }

        // Replaces the connection freed in switchToAudience and is created before refreshData.
        initPeerConnection();

        // The audience refresh passes no ping manager and no subscribed list.
        mEngine.mRoom.refreshData(roomId, roomConfig, map, newSessionID, token, null, null, roomCreateTime);
        if (roomData.containsKey("RC_CDN")) {
            // remove takes RC_CDN out of roomData while reading its value.
            String liveInfo = roomData.remove("RC_CDN");
            HandleChatRoomKVTools.updateCDNStream(mEngine.mRoom, cdnRemoteUser, liveInfo, roomId, rcrtcRoomType, null);
        }
        // The flags come from mRoomConfig, built in handleMessage with the audience role only.
        mEngine.mConfig.enableAudioEncryption(mRoomConfig.isAudioEncryptionEnable());
        mEngine.mConfig.enableVideoEncryption(mRoomConfig.isVideoEncryptionEnable());
        // set virtual user for rc cdn inner cdn
        mEngine.mRoom.setVirtualLiveUser(cdnRemoteUser);
        // The audience manager gets no ping manager and goes only to the SEI observer; unlike the
        // broadcaster path, the in-room state's manager is not replaced.
        MultiRoomManager multiRoomManager = new MultiRoomManager(mEngine.mRoom,null);
        mEngine.mSeiReceiverObserver.setMultiRoomManager(multiRoomManager);
        SignalManager.getInstance().setRtcToken(mEngine.mRoom.getRtcToken());
        transitionTo(mEngine.mAudienceState);
        onSuccessCallback(callback);
    }

    private void initPeerConnection() {
        // Uses the signaling server's maximum stream count and a new events object each time.
        mEngine.mRTCCore.initPeerConnection(mEngine.mUserId, SignalManager.getInstance().getMaxStreamCount(), new RTCConnectionEventsImpl());
    }
    /**
     * Switch to broadcaster, first quit the live
     * @param liveStreams streams to publish after switching
     * @param callback result of the role switch
     */
    private void switchToBroadcaster(final List<? extends RCRTCOutputStream> liveStreams, final IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo> callback ) {
        // An empty session id fails at once with a parameter error and quitLive is never called.
        String sessionId = mRoom.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, callback);
            ReportUtil.libError(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "code|desc",
                    RTCErrorCode.RongRTCCodeParameterError.getValue(),
                    "sessionId is empty");

        } else {
            ReportUtil.libStatus(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "desc", "quitLive");
            // The first argument is null and the room type goes as the raw value from
            // getRoomType().
            SignalManager.getInstance().quitLive(null, mRoom.getRoomType().getRoomType(), sessionId,
                    mRoom.getClientSessionId(), new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    sendMessage(RCEvent.EVENT_SWITCH_TO_BROADCASTER_QUIT_MEDIA_SUCCESS, liveStreams, callback);
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    ReportUtil.libError(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "desc|code",
                            new Object[]{"quitLive", errorCode.getValue()});
                    // Error 45001 from quitLive is treated like success so the switch continues
                    // with EVENT_SWITCH_TO_BROADCASTER_QUIT_MEDIA_SUCCESS; other errors go to EVENT_SWITCH_TO_BROADCASTER_QUIT_MEDIA_FAILED, which returns to the audience state.
                    if (errorCode.getValue() == 45001) {
                        sendMessage(RCEvent.EVENT_SWITCH_TO_BROADCASTER_QUIT_MEDIA_SUCCESS, liveStreams, callback);
                    } else {
                        sendMessage(RCEvent.EVENT_SWITCH_TO_BROADCASTER_QUIT_MEDIA_FAILED, errorCode, callback);
                    }
                }
            });
        }
    }

    /**
     * Second step toward broadcaster. It resets subscriptions, refreshes the local user with 0 and
     * frees the peer connection, then asks signaling for the role change with 2. The room type,
     * current config and id are captured for the success event; an error posts the kicked event,
     * which releases the room.
     */
    private void switchRole(final List<? extends RCRTCOutputStream> liveStreams, final IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo> callback) {
        // Reset all state
        List<? extends IStreamResource> streamResources = mRoom.getAllSubscribedStreams();
        for (IStreamResource streamResource : streamResources) {
            ((RCInputStreamImpl) streamResource).setSubscribeState(RCRTCSubscribeState.INIT);
        }
        RCLocalUserImpl localUser = (RCLocalUserImpl) mRoom.getLocalUser();
        localUser.releaseOrRefresh(0);

        this.mEngine.mRTCCore.freedPeerConnection();


        final RCRTCRoomType roomType = mRoom.getRoomType();
        final RCRTCRoomConfig roomConfig = mRoom.getRoomConfig();
        final String roomId = mRoom.getRoomId();
        ReportUtil.libTask(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "roomId|roomType", roomId, roomType);
        SignalManager.getInstance().switchRole(roomId, 2, roomType, "", "", new IRTCSwitchRoleCallback() {
            @Override
            public void onSuccess(List<RTCUser> rtcUsers, Map<String, Object> objects, Map<String, String> roomData) {
                // Token and session id default to empty when the response map is null. Here they
                // serve only the report; the whole map is passed on to switchToBroadcasterSuccess.
                String token = "";
                String sessionId = "";
                if (objects != null) {
                    token = (String) objects.get("joinRoomToken");
                    sessionId = (String) objects.get("joinRoomSessionId");
                }

                ReportUtil.libRes(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "roomId|token|sessionId", roomId, "***", sessionId);
                // Users at index 0 and the raw response map at index 1, unpacked in
                // switchToBroadcasterSuccess.
                Object[] msgData = new Object[]{rtcUsers, objects};
                sendMessage(RCEvent.EVENT_SWITCH_TO_BROADCASTER_SUCCESS, msgData, roomId, roomType, liveStreams, callback, roomConfig);
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                ReportUtil.libError(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "code", errorCode.getValue());
                sendMessage(RCEvent.EVENT_SWITCH_TO_BROADCASTER_FAILED_KICKED , callback);
            }
        });
    }

    /**
     * Third step toward broadcaster. It reads token, session id, room key-values and times from
     * the response, then restarts Polaris and the stats for the broadcaster role. It refreshes the
     * local user and the room, releases the audience player and parses the other users. Finally it
     * builds a ping manager and a MultiRoomManager, defers the publish step and moves to the
     * in-room state.
     */
    private void switchToBroadcasterSuccess(String roomId, Object[] msgData, List<? extends RCRTCOutputStream> liveStreams,
                                            IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo> callback, int timeOut) {
        String token = null;
        String sessionId = null;
        Map<String, Object> data = (Map<String, Object>) msgData[1];
        HashMap<String, String> roomData = null;
        // Times stay 0 when the response map is null.
        long roomCreateTime = 0L;
        long userJoinTime = 0L;
        if (data != null) {
            token = (String) data.get("joinRoomToken");
            sessionId = (String) data.get("joinRoomSessionId");
            roomData = (HashMap<String, String>) data.get("joinRoomData");
            roomCreateTime = (long) data.get("roomCreateTime");
            userJoinTime = (long) data.get("userJoinTime");
        }
        PolarisManager.getInstance().unInit();
        PolarisManager.getInstance().init();
        RongRtcStatMagr.instance.start(getRoomId(), RCRTCLiveRole.BROADCASTER, roomCreateTime, userJoinTime, sessionId);
        mEngine.version2UserIDs.clear();
        ((RCLocalUserImpl) mRoom.getLocalUser()).releaseOrRefresh(userJoinTime);
        (mRoom).switchToBroadcaster();
        // The audience player is released, its looper quit and the reference cleared, so this runs
        // once per switch.
        if (mEngine.mPlayer != null) {
            mEngine.mPlayer.release();
            mEngine.mPlayer.quitLooper();
            mEngine.mPlayer = null;
        }
        ReportUtil.libStatus(ReportUtil.TAG.SWITCH_TO_BROADCASTER,
                "roomId|desc", getRoomId(),
                "releaseAll end");
        // Process users in the current room and subscribe to flow cancellation
        Object[] os = RongRTCUtils.parseRTCUser((List<RTCUser>) msgData[0], mEngine.mUserId);
        Map<String, RCRTCRemoteUser> map = null;
        ArrayList<String> subscribedList = null;
        List unpublishedList = null;
        if (msgData != null) {
            map = (Map<String, RCRTCRemoteUser>) os[0];
            subscribedList = (ArrayList<String>) os[1];
            unpublishedList = (List<String>) os[2];
        }
        RongRTCUtils.sendUnpublishedCmd(unpublishedList, roomId);
        // 获取offlineKickTime参数
        int offlineKickTime = -1;
        if (data != null && data.get("offlineKickTime") != null) {
            offlineKickTime = (Integer) data.get("offlineKickTime");
        }
        // heartbeat is handled by RTCPingManager
        final RTCPingManager rcPingManager = new RTCPingManager(roomId, mEngine.mContext, mEngine.mConfig.isAutoReconnect(), offlineKickTime, timeOut);

        FinLog.d(TAG, "switchToBroadcasterSuccess->roomId : " + roomId + " , sessionId :" + sessionId);
        if (mEngine.mRoom == null) {
            ReportUtil.libError(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "desc",
                    new Object[]{"Failed to switch to broadcaster(mEngine.mRoom is empty)"});
            onKickedCallback(callback);
            return;
        }

        initPeerConnection();

        // Unlike the audience path, this refresh carries the ping manager and subscribed list, and
        // uses mRoomConfig built with the broadcaster role.
        mEngine.mRoom.refreshData(roomId, mRoomConfig,
                map, sessionId, token, rcPingManager, subscribedList, roomCreateTime);

        MultiRoomManager multiRoomManager = new MultiRoomManager(mEngine.mRoom, rcPingManager);
        // Room key-values are applied through the new manager, which is then shared with the
        // in-room state and the SEI observer.
        RongRTCUtils.parseRoomKV(roomId, mEngine.mRoom, multiRoomManager, roomData);

        mEngine.mInRoomState.setMultiRoomManager(multiRoomManager);
        mEngine.mSeiReceiverObserver.setMultiRoomManager(multiRoomManager);
        SignalManager.getInstance().setRtcToken(mEngine.mRoom.getRtcToken());
        mEngine.mConfig.enableAudioEncryption(mRoomConfig.isAudioEncryptionEnable());
        mEngine.mConfig.enableVideoEncryption(mRoomConfig.isVideoEncryptionEnable());
        // Publishing the live streams (EVENT_SWITCH_TO_BROADCASTER_PUBLISH_STREAMS) is deferred so that InRoomState handles it right
        // after the transition, once the room and peer connection are ready.
        Message msg = new Message();
        msg.what = RCEvent.EVENT_SWITCH_TO_BROADCASTER_PUBLISH_STREAMS;
        // The pair carries the streams and callback so the in-room state can publish them and
        // report the result.
        msg.obj = new Pair<>(liveStreams, callback);
        mEngine.deferMessage(msg);
        transitionTo(mEngine.mInRoomState);
    }

}
