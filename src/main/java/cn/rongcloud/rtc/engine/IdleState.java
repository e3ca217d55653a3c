/*
 * Drives the RTC engine while it is not in a room: it starts room joins and live-stream
 * subscriptions, and handles audio, probe, hardware-test and teardown requests that need no room.
 * Signaling callbacks do not change state themselves; they post result events back through
 * sendMessage, and handleMessage then finishes the work on the state's own thread. A broadcaster
 * join goes to mInRoomState, an audience join to mAudienceState, and a live subscription to
 * mObserverState. The joinIng flag blocks a second join while one is pending and causes subscribe
 * requests to be queued. enter() and exit() reset the per-attempt fields.
 */
package cn.rongcloud.rtc.engine;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.RCRTCLiveCallback;
import cn.rongcloud.rtc.api.probe.RTCProbeConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCLocalUserImpl;
import cn.rongcloud.rtc.center.RCRemoteUserImpl;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.stream.RCCameraOutputStreamImpl;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.RTCProbeServiceInterface;
import cn.rongcloud.rtc.engine.tools.HandleChatRoomKVTools;
import cn.rongcloud.rtc.engine.tools.MultiRoomManager;
import cn.rongcloud.rtc.engine.tools.quiclogfile.QuicLogFile;
import cn.rongcloud.rtc.module.HardwareTestManager;
import cn.rongcloud.rtc.module.ping.RTCPingManager;
import cn.rongcloud.rtc.plugin.HwVqePlugin;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.stat.RongRtcStatMagr;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.utils.StatisticsUtils;
import cn.rongcloud.rtc.webrtc.RTCConnectionEventsImpl;

import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.IRongCoreRTCCallback;
import io.rong.imlib.model.RTCUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 空状态
 */
public class IdleState extends AbstractBaseState {

    //进入房间超时时间
    private static final long JOIN_CHAT_ROOM_TIMEOUT = 30 * 1000L;
    /**
     * Also returned by getName() as the state's name.
     */
    private static final String TAG = "IdleState";
    /**
     * True from the start of a join or live subscription until it fails or the state exits. While
     * it is set, repeat joins and probe starts are rejected and new subscribe requests are queued.
     */
    private boolean joinIng;
    /**
     * Set only on the audience path. unInit uses it to quit the viewer room, and it is cleared
     * after the audience join finishes or fails.
     */
    private String roomId;
    /**
     * Kept so handleIMChatRoomInfo can read the room type and build the room after the
     * asynchronous audience join returns.
     */
    private RCRTCRoomConfig roomConfig;
    /**
     * Copies of subscribe requests that arrived while joinIng was set. On success they are
     * replayed to the next state; on failure the head of the queue is retried.
     */
    private Queue<Message> deferSubLiveMessages = new LinkedList<>();
    /**
     * URL of the subscription in progress, passed to mObserverState on success and cleared on
     * failure, enter and exit.
     */
    private String liveUrl;
    /**
     * Lets subscribeLive create the peer connection only once per entry into this state. The two
     * join paths call initPeerConnection regardless of this flag.
     */
    private boolean connection_Initialized;

    //quic日志
    private QuicLogFile quicLogFile;

    public IdleState(RTCEngineImpl engine) {
        super(engine);
    }

    /**
     * A null log file means onJoinRoomSuccess starts no QUIC logging.
     */
    public void setQuic(QuicLogFile log) {
        quicLogFile = log;
    }

    @Override
    public void enter() {
        // Each entry starts with no pending join, no live URL, no peer connection flag and no
        // audience room data.
        super.enter();
        liveUrl = null;
        joinIng = connection_Initialized = false;
        clearChatRoomData();
    }

    @Override
    protected boolean handleMessage(Message msg, MsgObjectWraper wraper) {
        // Returns true for every handled event; unknown events return false so the caller can
        // treat them as unhandled.
        switch (msg.what) {
            case RCEvent.EVENT_JOIN_ROOM:
                joinRoom(wraper.<String>getData(0),
                        wraper.<RCRTCRoomConfig>getData(1),
                        wraper.<IRCRTCResultDataCallback<RCRTCRoom>>getData(2));
                break;
            case RCEvent.EVENT_JOIN_ROOM_SUCCESS:// 加入房间成功
                onJoinRoomSuccess(wraper.<String>getData(0),
                        wraper.<RCRTCRoomConfig>getData(1),
                        wraper.<List<RTCUser>>getData(2),
                        wraper.<Map<String, Object>>getData(3),
                        wraper.<String>getData(4),
                        wraper.<IRCRTCResultDataCallback<RCRTCRoom>>getData(5));
                break;
            case RCEvent.EVENT_JOIN_ROOM_FAILED: // 加入房间失败
                // Only the flag needs clearing here, because joinRTCRoom's onError has already
                // failed the caller's callback.
                joinIng = false;
                break;
            case RCEvent.EVENT_REGISTER_STATUS_REPORT:
            case RCEvent.EVENT_CONNECTION_ADD_TRACK:
            case RCEvent.EVENT_PULL_KV:
            case RCEvent.EVENT_RECEIVED_MESSAGE:
                // 推迟执行
                mEngine.deferMessage(msg);
                break;
            case RCEvent.EVENT_VIEWER_JOIN_ROOM_SUCCESS: //获取全部KV成功
                onGetChatRoomKVSuccess(
                        wraper.<Object[]>getData(0),
                        wraper.<IRCRTCResultDataCallback<RCRTCRoom>>getData(1));
                break;
            case RCEvent.EVENT_VIEWER_JOIN_ROOM_FAILED: // 获取全部KV失败
                joinIng = false;
                // Clearing roomId means a later unInit will not try to quit a viewer room that was
                // never joined.
                clearChatRoomData();
                break;
            case RCEvent.EVENT_SUBSCRIBE_LIVE_STREAM: // 订阅直播流
                // The request is copied into a fresh Message because Android recycles the
                // dispatched Message after handling returns. Queued copies are replayed or retried
                // once the current attempt settles.
                if (joinIng) { // 加入房间过程，推迟执行
                    Message message = mEngine.obtainMessage();
                    message.copyFrom(msg);
                    deferSubLiveMessages.add(message);
                } else {
                    subscribeLive(wraper.<String>getData(0),
                            wraper.<RCRTCAVStreamType>getData(1),
                            wraper.<RCRTCLiveCallback>getData(2));
                }
                break;
            case RCEvent.EVENT_SUBSCRIBE_LIVE_STREAM_SUCCESS:
                onSubscribeLiveSuccess(
                        wraper.<RCRTCAVStreamType>getData(0),
                        wraper.<RCRTCLiveCallback>getData(1));
                break;
            case RCEvent.EVENT_SUBSCRIBE_LIVE_STREAM_FAILED:
                onSubscribeLiveFailed();
                break;
            case RCEvent.EVENT_SWITCH_AUDIO_RECORDER:
                mEngine.mRTCCore.switchAudioRecorder(
                        wraper.<RCRTCParamsType.AudioScenario>getData(0),
                        wraper.<Boolean>getData(1));
                break;
            case RCEvent.EVENT_START_AUDIO_RECORDER:
                mEngine.mRTCCore.startAudioRecorder();
                break;
            case RCEvent.EVENT_STOP_AUDIO_RECORDER:
                mEngine.mRTCCore.stopAudioRecorder();
                break;
            case RCEvent.EVENT_RTC_PROBE_START:
                startRTCProbe(wraper.<IRCRTCResultCallback>getData());
                break;
            case RCEvent.EVENT_RTC_PROBE_STOP:
                stopRTCProbe(wraper.<IRCRTCResultCallback>getData());
                break;
            case RCEvent.EVENT_VQE_SET_ROUTE_MODE:
                HwVqePlugin hwVqePlugin = mEngine.getHwVqePlugin();
                // The route mode is applied only when the hardware VQE plugin exists and is
                // enabled; otherwise the event is consumed without effect.
                if (hwVqePlugin != null && mEngine.isUserHwVqe()) {
                    Log.d(TAG, "- handleMessage: EVENT_VQE_SET_ROUTE_MODE mode:" + wraper.getData());
                    hwVqePlugin.setRouteMode(wraper.<Integer>getData());
                }
                break;
            case RCEvent.EVENT_VQE_SET_MUSIC_MODE:
                HwVqePlugin plugin = mEngine.getHwVqePlugin();
                if (plugin != null && mEngine.isUserHwVqe()) {
                    Log.d(TAG, "- handleMessage: EVENT_VQE_SET_MUSIC_MODE mode:" + wraper.getData());
                    plugin.setMusicMode(wraper.<Integer>getData());
                }
                break;
            case RCEvent.EVENT_QUIC_PREHEAT:
                // Warms up the QUIC connection to the given address, passing no result callback.
                SignalManager.getInstance().preheatQUICProtocol(
                        wraper.<String>getData(), null);
                break;
            case RCEvent.EVENT_HARDWARE_TEST_START:
                // Payload index 0 is the manager and index 1 is the integer passed to
                // startEchoTest; a null manager skips the test.
                HardwareTestManager hardwareTestManager = wraper.getData(0);
                if (hardwareTestManager != null) {
                    hardwareTestManager.startEchoTest(
                            wraper.<Integer>getData(1));
                }
                break;
            case RCEvent.EVENT_HARDWARE_TEST_STOP:
                HardwareTestManager manager = wraper.getData();
                if (manager != null) {
                    manager.stopEchoTest();
                }
                break;
            case RCEvent.EVENT_CHANGE_CHANGE_AUDIO_CONSTRAINTS:
                MediaConstraints constraints = wraper.getData();
                if (constraints != null) {
                    mEngine.mRTCCore.updateAudioConstraints(constraints);
                }
                break;
            case RCEvent.EVENT_CHANGE_AUDIO_BITRATE:
                RCRTCParamsType.AudioQuality quality = wraper.getData();
                if (quality != null) {
                    mEngine.mConfig.audioBitrate.setLocalValue(quality.getBitrate());
                }
                break;
            case RCEvent.EVENT_IM_SIGN_OUT:
            // Signing out of IM and uninitialising the engine share the same teardown.
            case RCEvent.EVENT_UNINIT:
                unInit(msg);
                break;
            case RCEvent.EVENT_CHANGE_AUDIO_EARPHONE_ON:
                Boolean set = wraper.<Boolean>getData();
                // The earphone setting is forwarded without a completion callback.
                mEngine.mRTCCore.setEarphoneOn(set, null);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Rejects the probe with ILLEGAL_OPERATION_FOR_JOINING while a join or subscription is
     * pending. Otherwise it builds the probe settings from the default camera stream's resolution,
     * frame rate and min/max bitrate. The default stream must be an RCCameraOutputStreamImpl, or
     * the cast fails.
     */
    private void startRTCProbe(IRCRTCResultCallback callback) {
        ReportUtil.libStatus(ReportUtil.TAG.STARTPROBEFORENGINE, "joining", joinIng);
        if (joinIng) {
            onFailedCallback(RTCErrorCode.ILLEGAL_OPERATION_FOR_JOINING, callback);
            return;
        }

        RCCameraOutputStreamImpl defaultVideoStream = (RCCameraOutputStreamImpl) mEngine.getDefaultVideoStream();

        RCRTCVideoStreamConfig config = defaultVideoStream.getVideoConfig();
        RTCProbeConfig rtcProbeConfig = new RTCProbeConfig(
                config.getVideoResolution()
                , config.getVideoFps()
                , defaultVideoStream.getMinBitrate()
                , defaultVideoStream.getMaxBitrate());

        mEngine.mRTCCore.startRTCProbe(rtcProbeConfig, createCallbackWrapper(callback));
    }

    /**
     * A user-requested stop passes interiorForceStop=false.
     */
    private void stopRTCProbe(IRCRTCResultCallback callback) {
        ReportUtil.libStatus(ReportUtil.TAG.STOPPROBEFORENGINE, "", "");
        onStopRTCProbe(false, callback);
    }

    /**
     * Internal stops, from joinRoom and unInit, pass true together with a null callback.
     */
    private void onStopRTCProbe(boolean interiorForceStop, IRCRTCResultCallback callback) {
        mEngine.mRTCCore.stopRTCProbe(interiorForceStop, createCallbackWrapper(callback));
    }

    /**
     * Routes probe results through the state's onSuccessCallback/onFailedCallback helpers. A null
     * callback yields a null wrapper, so the core receives no callback at all.
     */
    private IRCRTCResultCallback createCallbackWrapper(final IRCRTCResultCallback callback) {
        if (callback != null) {
            return new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    onSuccessCallback(callback);
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    onFailedCallback(errorCode, callback);
                }
            };
        }
        return null;
    }

    /**
     * joinIng is set before the URL is checked. On an empty URL it is cleared again and the
     * callback fails without posting EVENT_SUBSCRIBE_LIVE_STREAM_FAILED.
     */
    private void subscribeLive(final String liveUrl, final RCRTCAVStreamType avStreamType, final RCRTCLiveCallback callBack) {
        ReportUtil.libTask(ReportUtil.TAG.ENGINESUBSCRIBELIVESTREAM, "liveUrl|mediaType|simulcast", liveUrl, avStreamType.getMediaType(), avStreamType.getSimulcast());
        // Setting the flag first makes any subscribe request that arrives during this attempt go
        // to deferSubLiveMessages.
        joinIng = true;
        this.liveUrl = liveUrl;
        if (TextUtils.isEmpty(liveUrl)) {
            ReportUtil.libError(ReportUtil.TAG.ENGINESUBSCRIBELIVESTREAM, 3, "code|desc", RTCErrorCode.RongRTCCodeParameterError.getValue(), "liveUrl is null !");
            joinIng = false;

            onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, callBack);
            return;
        }

        // A retry from onSubscribeLiveFailed reuses the connection created by the first attempt.
        if (!connection_Initialized) {
            initPeerConnection();
        }

        mEngine.mRTCCore.subscribeLiveStream(liveUrl, avStreamType, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.libError(ReportUtil.TAG.ENGINESUBSCRIBELIVESTREAM, "code|desc", errorCode.getValue(), errorCode.getReason());
                // The failure event is posted so queue handling and the state change run on the
                // state thread; the caller's callback is failed right away.
                sendMessage(RCEvent.EVENT_SUBSCRIBE_LIVE_STREAM_FAILED);
                onFailedCallback(errorCode, callBack);
            }

            @Override
            public void onSuccess() {
                ReportUtil.libRes(ReportUtil.TAG.ENGINESUBSCRIBELIVESTREAM, "code", 0);
                // The stream type and callback travel in the event so onSubscribeLiveSuccess can
                // pass them to the observer state.
                sendMessage(RCEvent.EVENT_SUBSCRIBE_LIVE_STREAM_SUCCESS, avStreamType, callBack);
            }
        });
    }

    /**
     * The live params are stored even when callback is null. In that case only the success
     * callback is skipped.
     */
    private void onSubscribeLiveSuccess(RCRTCAVStreamType avStreamType, final RCRTCLiveCallback callback) {
        mEngine.mObserverState.setLiveParams(avStreamType, liveUrl, callback);
        if (null != callback) postCallback(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
        // Queued subscribe requests are re-deferred on the engine so mObserverState handles them
        // after the transition below.
        while (!deferSubLiveMessages.isEmpty()) { //处理缓存消息
            mEngine.deferMessage(deferSubLiveMessages.poll());
        }
        // exit() then clears joinIng and liveUrl for this state.
        transitionTo(mEngine.mObserverState);
    }

    /**
     * With an empty queue the state moves to disconnecting. Otherwise the oldest queued request is
     * tried in place of the failed one. For example, with queued A and B, a failure tries A; if A
     * fails it tries B; if B fails the queue is empty and the state disconnects.
     */
    private void onSubscribeLiveFailed() {
        liveUrl = null;
        if (deferSubLiveMessages.isEmpty()) {
            transitionTo(mEngine.mDisConnectingState);
        } else {// 移除第一条消息，retry其他订阅消息
            Message message = deferSubLiveMessages.poll();
            // message.obj holds the same payload as the original event: URL at index 0, stream
            // type at 1, callback at 2.
            MsgObjectWraper wraper = new MsgObjectWraper(message.obj);
            subscribeLive(wraper.<String>getData(0),
                    wraper.<RCRTCAVStreamType>getData(1),
                    wraper.<RCRTCLiveCallback>getData(2));
        }
    }

    /**
     * Sized by the signaling layer's maximum stream count; marks the connection as created for
     * subscribeLive.
     */
    private void initPeerConnection() {
        mEngine.mRTCCore.initPeerConnection(mEngine.mUserId, SignalManager.getInstance().getMaxStreamCount(), new RTCConnectionEventsImpl());
        connection_Initialized = true;
    }

    /**
     * 加入房间
     */
    private void joinRoom(final String roomId, RCRTCRoomConfig roomConfig, final IRCRTCResultDataCallback<RCRTCRoom> callBack) {
        // Only the AUDIENCE role takes the viewer path; every other role joins as an RTC member.
        RCRTCLiveRole liveRole = roomConfig.getLiveRole();
        boolean isViewer = (liveRole == RCRTCLiveRole.AUDIENCE);
        ReportUtil.libTask(ReportUtil.TAG.JOINROOM, "roomId|uid|roomType|role|joinType", roomId, mEngine.getUserId(), roomConfig.getRoomType(), roomConfig.getLiveRole(), roomConfig.getJoinType());
        // The same flag covers live subscriptions, so a join while a subscription is pending also
        // fails with RongRTCCodeJoinRepeatedRoom.
        if (joinIng) {
            ReportUtil.libErrorW(ReportUtil.TAG.JOINROOM, RTCErrorCode.RongRTCCodeJoinRepeatedRoom, "roomId", roomId);
            onFailedCallback(RTCErrorCode.RongRTCCodeJoinRepeatedRoom, callBack);
            return;
        }
        joinIng = true;
        // Any running network probe is force-stopped before joining, with no callback to report
        // to.
        onStopRTCProbe(true, null);

        this.roomConfig = roomConfig;

        ReportUtil.libStatus(ReportUtil.TAG.RTCCONFIG, "config", mEngine.mConfig.formatLogString());
        // 加密
        mEngine.mConfig.enableAudioEncryption(this.roomConfig.isAudioEncryptionEnable());
        mEngine.mConfig.enableVideoEncryption(this.roomConfig.isVideoEncryptionEnable());

        // Earlier PCM dump data is discarded so the dump covers only this room.
        if (mEngine.mConfig.isDumpPCMEnabled()) {
            mEngine.mRTCCore.clearPCMCache();
        }
        if (isViewer) {
            viewerJoinRoom(roomId, roomConfig.getRoomType(), callBack);
        } else {
            joinRTCRoom(roomId, roomConfig, callBack);
        }
    }

    // 直播加入房间
    private void viewerJoinRoom(String roomId, final RCRTCRoomType roomType, final IRCRTCResultDataCallback<RCRTCRoom> callBack) {
        // Stored before the request so the KV success handler and unInit can use it.
        this.roomId = roomId;
        SignalManager.getInstance().viewerJoinRoom(roomId, roomType, new IRCRTCResultDataCallback<Object[]>() {
            @Override
            public void onSuccess(Object[] objects) {
                // The KV result is posted back as an event instead of being processed on the
                // signaling callback's thread.
                sendMessage(RCEvent.EVENT_VIEWER_JOIN_ROOM_SUCCESS, objects, callBack);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                // The failure is both posted, to clear joinIng and the audience data, and reported
                // to the caller at once.
                sendMessage(RCEvent.EVENT_VIEWER_JOIN_ROOM_FAILED, errorCode, callBack);
                onFailedCallback(RTCErrorCode.valueOf(errorCode.getValue()), callBack);
            }
        });
    }

    private void clearChatRoomData() {
        roomId = null;
        roomConfig = null;
    }

    /**
     * 获取全部KV 成功
     */
    public void onGetChatRoomKVSuccess(Object[] objects, final IRCRTCResultDataCallback<RCRTCRoom> callback) {
        // Ignores a result that arrives when no join is pending, for example after a failure or
        // after the state was left.
        if (!joinIng) {
            FinLog.e(TAG, "onGetChatRoomKVSuccess: joinIng is false");
            return;
        }
        joinIng = false;

        // Payload layout: [0] RTC token, [1] chat-room KV map, [2] room create time, [3] join
        // session id, [4] user join time; the long casts need boxed Long values.
        String joinRoomToken = (String) objects[0];
        Map<String, String> chatRoomDatas = (Map<String, String>) objects[1];
        long roomCreateTime = (long) objects[2];
        String joinRoomSessionId = (String) objects[3];
        long userJoinTime = (long) objects[4];

        // The room is built and stored in mEngine.mRoom before the peer connection and statistics
        // start.
        handleIMChatRoomInfo(chatRoomDatas, joinRoomToken, roomCreateTime, userJoinTime);

        initPeerConnection();

        mEngine.storePreSpeakerphoneState();

        RongRtcStatMagr.instance.start(roomId,
                RCRTCLiveRole.AUDIENCE,
                roomCreateTime,
                userJoinTime,
                joinRoomSessionId);
        // An audience member has no ping manager, so the multi-room manager gets null for it and
        // is shared only with the SEI receiver.
        MultiRoomManager multiRoomManager = new MultiRoomManager(mEngine.mRoom, null);
        mEngine.mSeiReceiverObserver.setMultiRoomManager(multiRoomManager);
        transitionTo(mEngine.mAudienceState);
        // The caller is notified after the transition, so the room is already in its audience
        // state when the callback runs.
        onSuccessCallback(mEngine.mRoom, callback);

        // roomId and roomConfig have already been used by handleIMChatRoomInfo and
        // RongRtcStatMagr, so they are dropped here.
        clearChatRoomData();
    }

    private void handleIMChatRoomInfo(Map<String, String> chatRoomDatas, String rtcToken, long roomCreateTime, long joinRoomTime) {
        RCLocalUserImpl localUser = new RCLocalUserImpl(mEngine.mUserId, null, joinRoomTime);
        Map<String, RCRTCRemoteUser> remoteUserMap = new LinkedHashMap<>();
        RCRTCRemoteUser virtualLiveUser = null;
        // Resource and virtual-user parsing runs only when an anchor list is present; otherwise
        // the room has no remote users.
        if (!TextUtils.isEmpty(chatRoomDatas.get("RC_ANCHOR_LIST"))) {
            try {
                // 获取主播信息
                JSONArray jsonArray = new JSONArray(chatRoomDatas.get("RC_ANCHOR_LIST"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String userId = jsonArray.getString(i);
                    // Each anchor starts as a remote user with no resources; the RC_RES_ entries
                    // below fill them in.
                    RCRTCRemoteUser RCRemoteUser = new RCRemoteUserImpl(userId, "");
                    remoteUserMap.put(userId, RCRemoteUser);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Keys of the form RC_RES_<userId> with non-empty values are matched to anchors; for
            // key "RC_RES_u1" the lookup id is "u1". Entries for users missing from the anchor
            // list are skipped.
            for (Map.Entry<String, String> entry : chatRoomDatas.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue()) && entry.getKey().startsWith("RC_RES_")) {
                    RCRTCRemoteUser remoteUser = remoteUserMap.get(entry.getKey().substring("RC_RES_".length()));
                    if (remoteUser == null) {
                        continue;
                    }
                    try {
                        HandleChatRoomKVTools.updateRemoteUserRes((RCRemoteUserImpl) remoteUser, entry.getValue(), null);
                        HandleChatRoomKVTools.broadcastSingleSEIStream(entry.getValue(), remoteUser);

                        // updateLiveStreams runs for each matching entry until one returns a
                        // non-null first element; that user becomes the room's virtual live user.
                        if (virtualLiveUser == null) {
                            virtualLiveUser = HandleChatRoomKVTools.updateLiveStreams(null, entry.getValue(), roomId, roomConfig.getRoomType(), null).first;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // Defaults to an empty string when the KV map has no session id.
        String rtcSessionId = "";
        if (chatRoomDatas.containsKey("RC_RTC_SESSIONID")) {
            rtcSessionId = chatRoomDatas.get("RC_RTC_SESSIONID");
        }
        // A fresh random id is generated for each audience join.
        String joinRoomSessionId = UUID.randomUUID().toString();
        RCRoomImpl room = new RCRoomImpl(roomId, roomConfig, localUser, remoteUserMap, rtcSessionId, joinRoomSessionId, rtcToken
                , null, mEngine.mCallbackHandler, null
                , roomCreateTime, -1);
        // The RC_CDN entry is removed from the map as it is read, so the map no longer contains it
        // after this call.
        if (chatRoomDatas.containsKey("RC_CDN")) {
            HandleChatRoomKVTools.updateCDNStream(room, virtualLiveUser, chatRoomDatas.remove("RC_CDN"), roomId, roomConfig.getRoomType(), null);
        }
        FinLog.d(TAG, "setVirtualLiveUser: " + virtualLiveUser);
        room.setVirtualLiveUser(virtualLiveUser);
        mEngine.mRoom = room;
        // The signaling layer uses the token from the new room for later requests.
        SignalManager.getInstance().setRtcToken(mEngine.mRoom.getRtcToken());
    }

    private void joinRTCRoom(final String roomId, final RCRTCRoomConfig roomConfig, final IRCRTCResultDataCallback<RCRTCRoom> callBack) {
        // Start time for the join duration reported by logStatistics.
        final long now = System.currentTimeMillis();
        SignalManager.getInstance().joinRoom(roomId,
                roomConfig.getRoomType(),
                false,
                roomConfig.getLocalUserDatas(),
                roomConfig.getJoinType(),
                roomConfig.getSignalingTimeout(),
                new IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>>() {
                    @Override
                    public void onSuccess(List<RTCUser> userList, Map<String, Object> extraParams) {
                        // The client session id is generated here and passed on through message
                        // EVENT_JOIN_ROOM_SUCCESS, so the statistics record and the room carry the same id.
                        String clientSessionId = UUID.randomUUID().toString();
                        // This is the server-side session id; it is logged next to the client id.
                        String sessionId = (String) extraParams.get("joinRoomSessionId");

                        final long spend = System.currentTimeMillis() - now;
                        //加入房间上报统计信息
                        logStatistics(spend, roomId, roomConfig.getRoomType().getRoomType(), 0, clientSessionId, sessionId);

                        ReportUtil.libRes(ReportUtil.TAG.JOINROOM, roomId);
                        sendMessage(RCEvent.EVENT_JOIN_ROOM_SUCCESS,
                                roomId,
                                roomConfig,
                                userList,
                                extraParams,
                                clientSessionId,
                                callBack);
                    }

                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                        final long spend = System.currentTimeMillis() - now;
                        //加入房间上报统计信息
                        logStatistics(spend, roomId, roomConfig.getRoomType().getRoomType(), coreErrorCode.getValue(), "", "");
                        // The core error code is mapped to the matching RTCErrorCode by its
                        // numeric value.
                        RTCErrorCode rtcErrorCode = RTCErrorCode.valueOf(coreErrorCode.getValue());
                        ReportUtil.libErrorW(ReportUtil.TAG.JOINROOM, rtcErrorCode, "roomId", roomId);
                        // Posted so joinIng is cleared on the state thread; the caller is failed
                        // right away.
                        sendMessage(RCEvent.EVENT_JOIN_ROOM_FAILED);
                        onFailedCallback(rtcErrorCode, callBack);
                    }
                });
    }

    /**
     * Records one join attempt. code is 0 on success and the core error value on failure; the
     * session ids are empty strings on failure.
     */
    private void logStatistics(long spend, String roomId, int roomType, int code, String clientSessionId, String server) {
        StatisticsUtils statisticsUtils = StatisticsUtils.getInstance();
        StatisticsUtils.JoinRoomInfo joinRoomInfo = statisticsUtils.obtain(StatisticsUtils.JoinRoomInfo.class);
        joinRoomInfo.dur = spend;
        joinRoomInfo.rtp = roomType;
        joinRoomInfo.setRoomId(roomId);
        joinRoomInfo.setCode(code);
        joinRoomInfo.setClientSessionId(clientSessionId);
        joinRoomInfo.setServerSessionId(server);
        joinRoomInfo.setUserId(RTCEngineImpl.getInstance().getUserId());
        joinRoomInfo.setTime(System.currentTimeMillis());
        statisticsUtils.recordStatisticsInfo(joinRoomInfo);
    }


    /**
     * Finishes a broadcaster join on the state thread: it optionally starts QUIC logging, builds
     * the room from the join results, creates the peer connection, starts statistics, moves to
     * mInRoomState and then reports the room to the caller. It ends by reporting the bitrate to
     * the probe service.
     */
    private void onJoinRoomSuccess(String roomId,
                                   RCRTCRoomConfig roomConfig,
                                   List<RTCUser> userList,
                                   Map<String, Object> extraParams,
                                   String clientSessionId,
                                   IRCRTCResultDataCallback<RCRTCRoom> callback) {

        //开启quic日志
        if (quicLogFile != null) {
            quicLogFile.startLog(true);
        }

        // 处理房间信息
        handleRoomInfo(roomId, roomConfig, userList, extraParams, clientSessionId);
        SignalManager.getInstance().setRtcToken(mEngine.mRoom.getRtcToken());

        initPeerConnection();

        String sessionId = (String) extraParams.get("joinRoomSessionId");
        // roomCreateTime and userJoinTime must be present in extraParams as Long values.
        RongRtcStatMagr.instance.start(roomId,
                RCRTCLiveRole.BROADCASTER,
                (Long) extraParams.get("roomCreateTime"),
                (Long) extraParams.get("userJoinTime"),
                sessionId);

        mEngine.storePreSpeakerphoneState();
        // The transition comes before the success callback, so the caller sees the engine already
        // in the in-room state.
        transitionTo(mEngine.mInRoomState);
        onSuccessCallback(mEngine.mRoom, callback);
        RTCProbeServiceInterface.reportBitrate();
    }

    /**
     * joinRoomSessionId here carries the client session id created in joinRTCRoom, not the
     * server's join session id.
     */
    private void handleRoomInfo(String roomId,
                                RCRTCRoomConfig roomConfig,
                                List<RTCUser> userList,
                                Map<String, Object> extraParams,
                                String joinRoomSessionId) {
        RCRoomImpl room = createRCRoom(roomId, roomConfig, userList, extraParams, joinRoomSessionId);
        mEngine.mRoom = room;
        SignalManager.getInstance().setRtcToken(mEngine.mRoom.getRtcToken());
    }

    private RCRoomImpl createRCRoom(String roomId,
                                    RCRTCRoomConfig roomConfig,
                                    List<RTCUser> userList,
                                    Map<String, Object> extraParams,
                                    String joinRoomSessionId) {
        // userJoinTime, joinRoomToken, roomCreateTime and userJoinRoomVersion must be present; a
        // missing long value fails when it is unboxed.
        long userJoinTime = (long) extraParams.get("userJoinTime");
        RCLocalUserImpl localUser = new RCLocalUserImpl(mEngine.mUserId, null, userJoinTime);
        String rtcToken = (String) extraParams.get("joinRoomToken");
        String joinTimeSession = (String) extraParams.get("joinRoomSessionId");
        long roomCreateTime = (long) extraParams.get("roomCreateTime");
        long userJoinRoomVersion = (long) extraParams.get("userJoinRoomVersion");
        HashMap chatRoomDatas = (HashMap) extraParams.get("joinRoomData");

        // parseRTCUser returns [remote users, needing-publish list, cmd media list] or null; with
        // null all three stay null and sendUnpublishedCmd receives null.
        Object[] chatRoomParams = RongRTCUtils.parseRTCUser(userList, mEngine.mUserId);
        Map<String, RCRTCRemoteUser> remoteUserMap = null;
        ArrayList needPublishedList = null;
        List cmdMediaList = null;
        if (chatRoomParams != null) {
            remoteUserMap = (Map<String, RCRTCRemoteUser>) chatRoomParams[0];
            needPublishedList = (ArrayList) chatRoomParams[1];
            cmdMediaList = (List) chatRoomParams[2];
        }

        // 发送未发布资源的cmd
        RongRTCUtils.sendUnpublishedCmd(cmdMediaList, roomId);

        // -1 is used when the server sent no offline kick time.
        int offlineKickTime = -1;
        if (extraParams.get("offlineKickTime") != null) {
            offlineKickTime = (int) extraParams.get("offlineKickTime");
        }

        RTCPingManager rtcPingManager = new RTCPingManager(roomId,
                mEngine.mContext,
                mEngine.mConfig.isAutoReconnect(),
                offlineKickTime,
                roomConfig.getSignalingTimeout());

        FinLog.d(TAG, "JoinMainRoomSuccess->roomId : " + roomId + " , sessionId :" + joinTimeSession);
        // The server session id (joinTimeSession) comes before the client session id in the
        // constructor arguments.
        RCRoomImpl room = new RCRoomImpl(roomId, roomConfig, localUser, remoteUserMap, joinTimeSession
                , joinRoomSessionId
                , rtcToken
                , rtcPingManager
                , mEngine.mCallbackHandler, needPublishedList
                , roomCreateTime
                , userJoinRoomVersion);

        // The in-room state and the SEI observer share one manager, which is tied to this room and
        // its ping manager.
        MultiRoomManager manager = new MultiRoomManager(room, rtcPingManager);
        RongRTCUtils.parseRoomKV(roomId, room, manager, chatRoomDatas);
        mEngine.mInRoomState.setMultiRoomManager(manager);
        mEngine.mSeiReceiverObserver.setMultiRoomManager(manager);
        return room;
    }

    /**
     * A viewer room is quit only if an audience join set roomId. Older deferred messages are
     * cleared and this teardown message is deferred, so the disconnecting state handles it after
     * the transition.
     */
    private void unInit(Message message) {
        if (!TextUtils.isEmpty(roomId)) {
            SignalManager.getInstance().viewerQuitRoom(roomId, null);
        }
        onStopRTCProbe(true, null);
        mEngine.unInitFaceBeautyPlugin();
        mEngine.unInitVoiceBeautyPlugin();
        mEngine.unInitHwVqePlugin();
        mEngine.clearDeferredMessage();
        mEngine.deferMessage(message);
        transitionTo(mEngine.mDisConnectingState);
    }

    @Override
    public void exit() {
        // Clearing joinIng, liveUrl and the audience data on exit means the next entry, or late
        // callbacks, find no pending attempt.
        super.exit();
        joinIng = false;
        liveUrl = null;
        clearChatRoomData();
    }

    @Override
    public String getName() {
        return TAG;
    }
}
