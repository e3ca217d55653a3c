/*
 * Handles the engine's messages while the local user is inside an RTC room. This covers publishing
 * and subscribing streams, joining and leaving other rooms, keeping room-status versions in step,
 * CDN and mix settings, audio device controls, reconnection and leaving. handleMessage runs on the
 * engine's message loop. Requests that renegotiate media are offered to mActionQueue, which is
 * built with this state, instead of being run inline. The methods that call the RTC core or
 * SignalManager get their results asynchronously, and each result callback re-posts a success or
 * failure event through sendMessage, so shared state is only changed back inside handleMessage.
 * enter binds mRoom and mLocalUser from the engine; releaseRoom clears them and moves the engine
 * to the disconnecting state.
 */
package cn.rongcloud.rtc.engine;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.rongcloud.rtc.api.RCRTCAudioRouteManager;
import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCFailedCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCSEIOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCScreenShareOutputStream;
import cn.rongcloud.rtc.audioroute.RTCAudioRouteManagerImpl;
import cn.rongcloud.rtc.base.RCAttributeType;
import cn.rongcloud.rtc.base.RCRTCConnectionState;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RCRTCSubscribeState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCLocalUserImpl;
import cn.rongcloud.rtc.center.RCOtherRoomImpl;
import cn.rongcloud.rtc.center.RCRemoteUserImpl;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.stream.RCInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCRTCAudioInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCRTCLiveInfoImpl;
import cn.rongcloud.rtc.center.stream.RCSEIOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCStreamImpl;
import cn.rongcloud.rtc.center.stream.RCTinyVideoOutStream;
import cn.rongcloud.rtc.center.stream.RCVideoInputStreamImpl;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.earmonitor.EarMonitorManager;
import cn.rongcloud.rtc.engine.action.PubSubAction;
import cn.rongcloud.rtc.engine.action.PubSubActionQueue;
import cn.rongcloud.rtc.engine.tools.HandleRTCMsgTools;
import cn.rongcloud.rtc.engine.tools.SyncRoomDataTask;
import cn.rongcloud.rtc.engine.tools.multiroom.InviteMessageElement;
import cn.rongcloud.rtc.engine.tools.quiclogfile.QuicLogFile;
import cn.rongcloud.rtc.model.RTCRoomStatusInfo;
import cn.rongcloud.rtc.module.ping.RTCPingManager;
import cn.rongcloud.rtc.plugin.HwVqePlugin;
import cn.rongcloud.rtc.plugin.VoiceBeautifierPlugin;
import cn.rongcloud.rtc.proto.APIType;
import cn.rongcloud.rtc.proxy.message.messagebeans.CDNResourceInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.ExchangeSDPDataResult;
import cn.rongcloud.rtc.proxy.message.messagebeans.InviteInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.PKInfo;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.stat.PolarisManager;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.ResourceTools;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.webrtc.IStreamResource;
import cn.rongcloud.rtc.webrtc.IWebRTCCore;
import cn.rongcloud.rtc.webrtc.MediaCommonParams;

import com.google.gson.Gson;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.IRongCoreRTCCallback;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.RTCStatusDate;
import io.rong.imlib.model.RTCUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inherited members used here are mEngine, mMultiRoomManager, getMultiRoomManager,
 * sendMessage, transitionTo, onSuccessCallback and onFailedCallback. handleMessage returns false
 * for any message id it has no case for.
 */
public class InRoomState extends AbstractBaseState {
    /**
     * Bound in enter from the room's local user and set to null by releaseRoom. Most methods
     * dereference it with no null check, so they may only run between those two points.
     */
    private RCLocalUserImpl mLocalUser;
    private RCRoomImpl mRoom;
    /**
     * Live info from the last successful publish, or null. setAudioQualityMixConfig and
     * sendModifyResourceToMediaServer return early while it is null, and releaseRoom resets it.
     */
    private RCRTCLiveInfo mLiveInfo = null;
    /**
     * Created anew on each enter. It receives IM messages through EVENT_RECEIVED_MESSAGE and the
     * user and resource changes of partial room-status results from handlePullRoomStatus.
     */
    private HandleRTCMsgTools mReceivedMsgTools;
    private static final String TAG = "InRoomState";
    /**
     * Start of the open wisse period in whole seconds since the epoch, or -1 when none is open. A
     * period is reported and reset to -1 when the user disables wisse or the room is left, and
     * enter resets it without reporting. The field is declared volatile.
     */
    private volatile long wisseStartTime = -1;
    /**
     * Optional. Only its stopLog is used, and only in the one-argument releaseRoom, so leaving
     * through the two-argument form does not stop the log.
     */
    private QuicLogFile quicLogFile;
    /**
     * At most one sync task is referenced at a time. syncRoomData cancels the previous task before
     * starting a new one, and releaseRoom cancels it and sets the field to null.
     */
    private SyncRoomDataTask syncDataTask;
    /**
     * Holds the pending publish, subscribe and renegotiation actions for this state. handleMessage
     * offers most media changes here with a numeric action type, and enter, releaseRoom and
     * EVENT_SWITCH_TO_AUDIENCE clear it.
     */
    private PubSubActionQueue mActionQueue;

    /**
     * The queue is created once per state object and is kept across room entries. enter clears it
     * each time, so actions from an earlier room do not carry over.
     */
    public InRoomState(RTCEngineImpl engine) {
        super(engine);
        mActionQueue = new PubSubActionQueue(this);
    }

    public void setQuicLogFile(QuicLogFile quicLogFile) {
        this.quicLogFile = quicLogFile;
    }

    /**
     * mEngine.mRoom must already be set, because its local user is cast to RCLocalUserImpl with no
     * check. The queue is emptied and the message helper replaced before the base enter runs. Any
     * open wisse period is dropped without being reported.
     */
    @Override
    public void enter() {
        mRoom = mEngine.mRoom;
        mLocalUser = (RCLocalUserImpl) mRoom.getLocalUser();
        mActionQueue.clear();
        mReceivedMsgTools = new HandleRTCMsgTools(this);
        wisseStartTime = -1;

        super.enter();
    }

    /**
     * Dispatches on msg.what. Payloads are read by position from the wrapper: getData(i) returns
     * one entry, and getData() returns the single payload or, as the subscribe-success and failure
     * cases use it, the whole Object array. Each case must therefore read entries in the order its
     * sender passed them to sendMessage. Returns true for a handled id and false otherwise.
     */
    @Override
    public boolean handleMessage(Message msg, final MsgObjectWraper obj) {
        switch (msg.what) {
            // Earlier deferred messages are dropped and this one is deferred before the room is
            // released. Sign-out is then the only deferred message left when releaseRoom moves the
            // engine to the disconnecting state.
            case RCEvent.EVENT_IM_SIGN_OUT:
                mEngine.clearDeferredMessage();
                mEngine.deferMessage(msg);
                releaseRoom(null);
                break;
            // The listener goes straight to the RTC core. The unregister case below clears it by
            // passing null, so at most one listener is set at a time through these two events.
            case RCEvent.EVENT_REGISTER_STATUS_REPORT:
                mEngine.mRTCCore.setRTCStatusReportListener((IRCRTCStatusReportListener) obj.getData());
                break;
            case RCEvent.EVENT_UNREGISTER_STATUS_REPORT:
                mEngine.mRTCCore.setRTCStatusReportListener(null);
                break;
            // Music mode is applied only when the HwVqePlugin exists and mEngine.isUserHwVqe is
            // true. In every other case the message is consumed with no effect. The payload must
            // be an Integer, because it is cast and unboxed for setMusicMode.
            case RCEvent.EVENT_VQE_SET_MUSIC_MODE: {
                HwVqePlugin vqePlugin = mEngine.getHwVqePlugin();
                if (null == vqePlugin || !mEngine.isUserHwVqe()) {
                } else {
                    Log.d(TAG, "- handleMessage: EVENT_VQE_SET_MUSIC_MODE mode:" + obj.getData());
                    vqePlugin.setMusicMode((Integer) obj.getData());
                }
                break;
            }
            // Same rules as the music-mode case: the plugin must exist and be in use, the Integer
            // payload is unboxed for setRouteMode, and otherwise nothing happens.
            case RCEvent.EVENT_VQE_SET_ROUTE_MODE: {
                HwVqePlugin hwVqePlugin = mEngine.getHwVqePlugin();
                if (null == hwVqePlugin || !mEngine.isUserHwVqe()) {
                } else {
                    Log.d(TAG, "- handleMessage: EVENT_VQE_SET_ROUTE_MODE mode:" + obj.getData());
                    hwVqePlugin.setRouteMode((Integer) obj.getData());
                }
                break;
            }
            // The payload order is user id, tag, media type, track. addTrack finds the room and
            // remote stream from the user id, so a track for a user in no known room is dropped.
            case RCEvent.EVENT_CONNECTION_ADD_TRACK:
                addTrack((String) obj.getData(0), (String) obj.getData(1), (RCRTCMediaType) obj.getData(2), (MediaStreamTrack) obj.getData(3));
                break;
            // The new bitrate is written into the engine config before an action of type 10 is
            // queued with no streams or callback. Whatever that action runs therefore sees the new
            // value. A null quality changes nothing.
            case RCEvent.EVENT_CHANGE_AUDIO_BITRATE: {
                RCRTCParamsType.AudioQuality audioQuality = (RCRTCParamsType.AudioQuality) obj.getData();
                if (audioQuality != null) {
                    mEngine.mConfig.audioBitrate.setLocalValue(audioQuality.getBitrate());
                    mActionQueue.offer(10, null, null);
                }
                break;
            }
            case RCEvent.EVENT_CHANGE_CHANGE_AUDIO_CONSTRAINTS: {
                MediaConstraints constraints = (MediaConstraints) obj.getData();
                if (constraints != null) {
                    mEngine.mRTCCore.updateAudioConstraints(constraints);
                }
                break;
            }
            // reExchangeSDP posts this success event and the matching failure event with the
            // callback as the only payload. The failure case below calls onFailed with null rather
            // than an error code.
            case RCEvent.EVENT_CHANGE_AUDIO_BITRATE_SUCCESS:
                ((IRCRTCResultDataCallback) obj.getData()).onSuccess(null);
                break;
            case RCEvent.EVENT_CHANGE_AUDIO_BITRATE_FAILED:
                ((IRCRTCResultDataCallback) obj.getData()).onFailed(null);
                break;
            // The Integer bitrate becomes a mix config through setAudioQualityMixConfig. That call
            // is skipped when there is no live info from an earlier publish.
            case RCEvent.EVENT_AUDIO_QUALITY_BITRATE:
                setAudioQualityMixConfig((Integer) obj.getData());
                break;
            // joinOtherRoom posts EVENT_JOIN_OTHER_ROOM_SUCCESS with the other room id, the room
            // type, the user list, the extra parameter map and the callback, in that order.
            case RCEvent.EVENT_JOIN_OTHER_ROOM:
                joinOtherRoom((String) obj.getData(0), (IRCRTCResultDataCallback<RCRTCOtherRoom>) obj.getData(1));
                break;
            case RCEvent.EVENT_JOIN_OTHER_ROOM_SUCCESS: {
                Map<String, Object> exParam = (Map<String, Object>) obj.getData(3);
                IRCRTCResultDataCallback<RCRTCOtherRoom> joinCallback = (IRCRTCResultDataCallback<RCRTCOtherRoom>) obj.getData(4);
                // A null exParam fails the join with a parameter error. onJoinOtherRoomSuccess
                // unboxes join time, create time and version from this map, so it cannot run
                // without it.
                if (exParam == null) {
                    onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, joinCallback);
                    break;
                }
                onJoinOtherRoomSuccess((String) obj.getData(0),
                        (RCRTCRoomType) obj.getData(1),
                        (List<RTCUser>) obj.getData(2),
                        exParam,
                        joinCallback);
                break;
            }
            case RCEvent.EVENT_LEAVE_OTHER_ROOM:
                leaveOtherRoom((String) obj.getData(0), (Boolean) obj.getData(1), (IRCRTCResultCallback) obj.getData(2));
                break;
            // The three invite cases below pass the whole wrapper, and each target method reads
            // its own fixed positions. Callers must keep those layouts in step with the methods.
            case RCEvent.EVENT_REQUEST_JOIN_OTHER_ROOM:
                sendRequestJoinOtherRoomMessage(obj);
                break;
            case RCEvent.EVENT_CANCEL_REQUEST_JOIN_OTHER_ROOM:
                sendCancelRequestJoinOtherRoomMessage(obj);
                break;
            case RCEvent.EVENT_RESPONSE_JOIN_OTHER_ROOM:
                responseJoinOtherRoom(obj);
                break;
            // Posted by joinOtherExchangeRemoteSDP. Success carries only the callback, while
            // failure carries the callback first and the error code second.
            case RCEvent.EVENT_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP_SUCCESS:
                ((IRCRTCResultDataCallback) obj.getData()).onSuccess(null);
                break;
            case RCEvent.EVENT_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP_FAILED:
                ((IRCRTCResultDataCallback) obj.getData(0)).onFailed((RTCErrorCode) obj.getData(1));
                break;
            // The other room is taken out of the room map and released, and the main room forgets
            // its id. The engine listener then gets onKicked with IM_DISCONNECTED for the other
            // room's id. The kick is reported only while mRoom is set, and the main room stays
            // joined.
            case RCEvent.EVENT_OTHER_ROOM_CONNECTED_ERROR: {
                String otherRoomId = (String) obj.getData(0);
                int pingErrorCode = (Integer) obj.getData(1);
                FinLog.e(TAG, "otherRoomId :" + otherRoomId + " pingErrorCode :" + pingErrorCode);
                RCOtherRoomImpl otherRoom = (RCOtherRoomImpl) getMultiRoomManager().getBaseRoomElemet().remove(otherRoomId);
                if (otherRoom != null) {
                    otherRoom.release();
                }
                if (mRoom != null) {
                    mRoom.removeOtherRoomId(otherRoomId);
                    if (RTCEngineImpl.getInstance().getEngineEventListener() != null) {
                        RTCEngineImpl.getInstance().getEngineEventListener().onKicked(otherRoomId, RCRTCParamsType.RCRTCKickedReason.IM_DISCONNECTED);
                    }
                }
                break;
            }
            // leaveOtherRoom posts this after its unsubscribe or SDP step, whether that step
            // succeeded or failed. The payload is the removed room, the notifyFinished flag and
            // the callback.
            case RCEvent.EVENT_SEND_LEAVE_OTHER_ROOM_MSG:
                sendleaveOtherRoomMessage((RCOtherRoomImpl) obj.getData(0), (Boolean) obj.getData(1), (IRCRTCResultCallback) obj.getData(2));
                break;
            case RCEvent.EVENT_CHANGE_AUDIO_EARPHONE_ON:
                mEngine.mRTCCore.setEarphoneOn((Boolean) obj.getData(), null);
                break;
            // Both events carry a room id and a Long version. A pull starts only when
            // needPullRoomStatus finds the version newer and no pull in flight for that room. The
            // request sends the version this side already holds, not the announced one. For
            // example, with a stored 5 and a notice of 8, the pull is sent with 5.
            case RCEvent.EVENT_PULL_ROOM_STATUS:
            case RCEvent.EVENT_UPDATE_ROOM_VERSION: {
                String statusRoomId = (String) obj.getData(0);
                if (needPullRoomStatus(statusRoomId, (Long) obj.getData(1))) {
                    pullRoomStatus(statusRoomId, getRoomVersion(statusRoomId));
                }
                break;
            }
            case RCEvent.EVENT_PULL_ROOM_STATUS_SUCCESS:
                handlePullRoomStatus((RTCRoomStatusInfo) obj.getData());
                break;
            // Only the in-flight marker is removed here. pullRoomStatus posts the error code
            // first, so the room id is entry 1. A version saved in nextPullRoomStatusVersionMap
            // during the failed pull stays there until the next pull result or releaseRoom.
            case RCEvent.EVENT_PULL_ROOM_STATUS_FAILED:
                pullingRoomStatusActionMap.remove((String) obj.getData(1));
                break;
            // Queued as action type 1 with the streams and failure callback.
            // EVENT_PUBLISH_LIVE_STREAMS and switchToBroadcasterPublish use the same type.
            case RCEvent.EVENT_PUBLISH_STREAMS:
                mActionQueue.offer(1, (List) obj.getData(0), (IRCRTCFailedCallback) obj.getData(1));
                break;
            // publishStreams posts the streams of this publish, the server's resource infos, the
            // live info and the callback, in that order.
            case RCEvent.EVENT_PUBLISH_STREAMS_SUCCESS:
                onPublishStreamsSuccess((List<RCRTCOutputStream>) obj.getData(0), (List<MediaResourceInfo>) obj.getData(1), (RCRTCLiveInfo) obj.getData(2), (IRCRTCResultDataCallback) obj.getData(3));
                break;
            // All five failure ids share onPubSubFailed. It finds the error code and the callback
            // by their types rather than their positions, because the senders order them
            // differently: publish posts code, streams, callback, and unsubscribe posts code,
            // callback.
            case RCEvent.EVENT_PUBLISH_STREAMS_FAILED:
            case RCEvent.EVENT_UNPUBLISHED_STREAMS_FAILED:
            case RCEvent.EVENT_SUBSCRIBE_STREAMS_FAILED:
            case RCEvent.EVENT_UNSUBSCRIBE_STREAMS_FAILED:
            case RCEvent.EVENT_SUBSCRIBE_UNSUBSCRIBE_STREAMS_FAILED:
                onPubSubFailed(msg, obj);
                break;
            case RCEvent.EVENT_PUBLISH_LIVE_STREAMS:
                mActionQueue.offer(1, (List) obj.getData(0), (IRCRTCResultDataCallback) obj.getData(1));
                break;
            // The change is queued as type 7 only when at least one published stream is video.
            // Otherwise only a report line is written and no action is queued.
            case RCEvent.EVENT_CHANGE_VIDEO_SIZE: {
                boolean hasVideoStream = false;
                for (IStreamResource stream : getAllPubStreams()) {
                    if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
                        hasVideoStream = true;
                        break;
                    }
                }
                if (!hasVideoStream) {
                    ReportUtil.libStatus(ReportUtil.TAG.EXCHANGEVIDEOSIZE, "roomId|desc", getRoomId(), "hasn't publish video stream");
                    break;
                }
                mActionQueue.offer(7, null, null);
                break;
            }
            // exchangeVideoSize posts this event for both of its outcomes. Entry 0 is the error
            // code or null, and entry 1 is the callback.
            case RCEvent.EVENT_CHANGE_VIDEO_SIZE_COMPLETE:
                ((IRCRTCResultDataCallback) obj.getData(1)).onSuccess(null);
                break;
            // Both unpublish ids queue the same type 2 action with the streams and the callback.
            // unpublishedStreams may later add the tiny and SEI streams to that list.
            case RCEvent.EVENT_UNPUBLISHED_STREAMS:
            case RCEvent.EVENT_UNPUBLISHED_LIVE_STREAMS:
                mActionQueue.offer(2, (List) obj.getData(0), (IRCRTCResultCallback) obj.getData(1));
                break;
            case RCEvent.EVENT_UNPUBLISHED_STREAMS_SUCCESS:
                onUnpublishedStreamsSuccess((List<RCRTCOutputStream>) obj.getData(0), (List<MediaResourceInfo>) obj.getData(1), (IRCRTCResultDataCallback) obj.getData(2));
                break;
            // The single input stream is wrapped in an immutable one-element list. The tiny flag
            // from entry 0 is passed to offer as an extra argument, ahead of the callback.
            case RCEvent.EVENT_SWITCH_STREAM:
                mActionQueue.offer(6, Collections.singletonList((RCRTCInputStream) obj.getData(1)), obj.getData(0), (IRCRTCResultCallback) obj.getData(2));
                break;
            case RCEvent.EVENT_SWITCH_STREAM_SUCCESS:
            case RCEvent.EVENT_SUBSCRIBE_STREAMS_SUCCESS:
                // EVENT_SUBSCRIBE_STREAMS_SUCCESS from onSubScribeStreams carries three entries, and EVENT_SWITCH_STREAM_SUCCESS from switchStream
                // carries two. The array length picks the matching handler.
                if (obj.getData() instanceof Object[]) {
                    if (((Object[]) obj.getData()).length == 3) {
                        onSubscribeStreamSuccess((List<RCRTCInputStream>) obj.getData(0), (IRCRTCResultDataCallback) obj.getData(1), (List<RCRTCInputStream>) obj.getData(2));
                    } else {
                        onSubscribeStreamSuccess((List<RCRTCInputStream>) obj.getData(0), (IRCRTCResultDataCallback) obj.getData(1));
                    }
                }
                break;
            // switchStream posts isTiny, streams, code and callback. The stream types are set back
            // first, and then onPubSubFailed finds the code and callback in the same array by
            // their types.
            case RCEvent.EVENT_SWITCH_STREAM_FAILED:
                onSwitchStreamFailed((Boolean) obj.getData(0), (List<RCRTCStream>) obj.getData(1));
                onPubSubFailed(msg, obj);
                break;
            case RCEvent.EVENT_MODIFY_RESOURCE:
                sendModifyResourceSignal((RCOutputStreamImpl) obj.getData(0), (Boolean) obj.getData(1));
                break;
            // With no width and no height in entries 2 and 3, the frame is reported as remote by
            // user id and tag. With sizes, the local user's own frame goes to
            // onFirstLocalVideoFrame keyed by tag, and any other user's frame goes to the sized
            // remote callback.
            case RCEvent.EVENT_FIRST_FRAME_RENDERED:
                if (null == obj.getData(2) && null == obj.getData(3)) {
                    mRoom.getEventsListener().onFirstRemoteVideoFrame((String) obj.getData(0), (String) obj.getData(1));
                } else if (TextUtils.equals((CharSequence) obj.getData(0), mLocalUser.getUserId())) {
                    mRoom.getEventsListener().onFirstLocalVideoFrame((String) obj.getData(1), (Integer) obj.getData(2), (Integer) obj.getData(3));
                } else {
                    mRoom.getEventsListener().onFirstRemoteVideoFrame((String) obj.getData(0), (String) obj.getData(1), (Integer) obj.getData(2), (Integer) obj.getData(3));
                }
                break;
            case RCEvent.EVENT_CREATE_EGLFAILED:
                break;
            // The target room id is the last entry for set (5), delete (4) and get (3).
            // EVENT_SEND_IMSIGNAL and EVENT_PUT_INNER_DATA always use the main room's id.
            case RCEvent.EVENT_SET_ATTRIBUTE:
                SignalManager.getInstance().setAttributeValue((String) obj.getData(5), (RCAttributeType) obj.getData(0), (String) obj.getData(1), (String) obj.getData(2), (MessageContent) obj.getData(3), (IRCRTCResultCallback) obj.getData(4));
                break;
            case RCEvent.EVENT_DELETE_ATTRIBUTE:
                SignalManager.getInstance().deleteAttributes((String) obj.getData(4), (RCAttributeType) obj.getData(0), (List) obj.getData(1), (MessageContent) obj.getData(2), (IRCRTCResultCallback) obj.getData(3));
                break;
            case RCEvent.EVENT_GET_ATTRIBUTE:
                SignalManager.getInstance().getAttributes((String) obj.getData(3), (RCAttributeType) obj.getData(0), (List) obj.getData(1), APIType.OUTER_DATA, (IRCRTCResultDataCallback) obj.getData(2));
                break;
            case RCEvent.EVENT_SEND_IMSIGNAL:
                SignalManager.getInstance().sendIMSignal(mRoom.getRoomId(), (MessageContent) obj.getData(0), (IRongCoreCallback.ISendMessageCallback) obj.getData(1));
                break;
            case RCEvent.EVENT_PUT_INNER_DATA:
                SignalManager.getInstance().rtcPutInnerData(mRoom.getRoomId(), (RCAttributeType) obj.getData(0), (String) obj.getData(1), (String) obj.getData(2), (MessageContent) obj.getData(3), (IRCRTCResultCallback) obj.getData(4));
                break;
            case RCEvent.EVENT_FIRST_AUDIO_FRAME_RECEIVED:
                mRoom.getEventsListener().onFirstRemoteAudioFrame((String) obj.getData(0), (String) obj.getData(1));
                break;
            // Subscribe accepts either callback interface for the same type 3 action. A payload
            // that is neither queues nothing, and the message is still reported as handled.
            case RCEvent.EVENT_SUBSCRIBE_STREAMS:
                if (obj.getData(1) instanceof IRCRTCResultCallback) {
                    mActionQueue.offer(3, (List) obj.getData(0), (IRCRTCResultCallback) obj.getData(1));
                } else if (obj.getData(1) instanceof IRCRTCResultDataCallback) {
                    mActionQueue.offer(3, (List) obj.getData(0), (IRCRTCResultDataCallback) obj.getData(1));
                }
                break;
            case RCEvent.EVENT_UNSUBSCRIBE_STREAMS:
                mActionQueue.offer(5, (List) obj.getData(0), (IRCRTCResultCallback) obj.getData(1));
                break;
            case RCEvent.EVENT_UNSUBSCRIBE_STREAMS_SUCCESS:
                onUnsubscribeResourcesSuccess((List<RCRTCInputStream>) obj.getData(0), (IRCRTCResultDataCallback) obj.getData(1));
                break;
            // subscribeSEIStream decides whether the remote user's SEI stream is subscribed now or
            // left for a later subscribe of that user.
            case RCEvent.EVENT_WHETHER_SUBSCRIBE_SEI_STREAM:
                subscribeSEIStream((RCRemoteUserImpl) obj.getData(0), (List<RCRTCInputStream>) obj.getData(1), (IRCRTCResultCallback) obj.getData(2));
                break;
            case RCEvent.EVENT_DELETE_SEI_STREAM_FOR_CALLBACK:
                deleteSEIStreamForCallback((List<RCRTCInputStream>) obj.getData(0), (RCRemoteUserImpl) obj.getData(1), (IRCRTCResultCallback) obj.getData(2));
                break;
            // Subscribe list first, then unsubscribe list, then callback, all in one type 12
            // action. subscribeAndUnsubscribeStreams later sends them in a single request.
            case RCEvent.EVENT_SUBSCRIBE_UNSUBSCRIBE_STREAMS:
                mActionQueue.offer(12,
                        (List) obj.getData(0),
                        (List) obj.getData(1),
                        (IRCRTCResultCallback) obj.getData(2));
                break;
            case RCEvent.EVENT_SUBSCRIBE_UNSUBSCRIBE_STREAMS_SUCCESS:
                onSubAndUnsubscribeResourcesSuccess((List<? extends RCRTCInputStream>) obj.getData(0),
                        (List<? extends RCRTCInputStream>) obj.getData(1),
                        (IRCRTCResultDataCallback) obj.getData(2));
                break;
            // Posted by reconnectSuccessGetRoomAttributes after a reconnect. The stored pull URL
            // is broadcast again for the main room with no caller to answer.
            case RCEvent.RECONNECT_SUCCESS_GET_ROOM_ATTRIBUTES_BROADCAST_CDN_SERVER:
                CDNServerBroadcast(mRoom.getRoomId(), (String) obj.getData(0), (Boolean) obj.getData(1), null);
                break;
            // Inner CDN counts as enabled only when the room already has CDN info with the flag
            // set. setMCUConfig forwards this flag to CDNServerBroadcast when the server asks for
            // a broadcast.
            case RCEvent.EVENT_SET_MCU_CONFIG: {
                boolean isEnableInnerCDN = mRoom.getCDNResourceInfo() != null && mRoom.getCDNResourceInfo().isEnableInnerCDN();
                setMCUConfig((String) obj.getData(0), mRoom.getRoomId(), mRoom.getSessionId(), (String) obj.getData(1), isEnableInnerCDN, (IRCRTCResultCallback) obj.getData(2));
                break;
            }
            // sdkEnable returns 0 on success and the value of SERVER_NOT_CONFIG_WISSE for that
            // case. Any other value is reported as UnknownError. When the callback is not null and
            // the server-config case occurs, the case ends before the timing below. Every other
            // outcome goes on to record or report the period. With no plugin, the message is
            // consumed.
            case RCEvent.EVENT_ENABLE_WISSE: {
                VoiceBeautifierPlugin voiceBeautifierPlugin = RTCEngineImpl.getInstance().getVoiceBeautyPlugin();
                boolean enable = (Boolean) obj.getData(0);
                if (null == voiceBeautifierPlugin) {
                } else {
                    int sdkEnable = voiceBeautifierPlugin.sdkEnable(enable);
                    IRCRTCResultCallback callback = (IRCRTCResultCallback) obj.getData(1);
                    if (callback != null) {
                        if (sdkEnable == 0) {
                            callback.onSuccess();
                        } else if (RTCErrorCode.SERVER_NOT_CONFIG_WISSE.getValue() == sdkEnable) {
                            callback.onFailed(RTCErrorCode.SERVER_NOT_CONFIG_WISSE);
                            break;
                        } else {
                            callback.onFailed(RTCErrorCode.UnknownError);
                        }
                    }
                    // Enabling again while a period is open moves its start to now. Disabling
                    // reports start and end in whole seconds. For example, enabled at second 1000
                    // and disabled at 1060, the report and reportWisseInfo get 1000 and 1060, and
                    // the field returns to -1.
                    if (enable) {
                        wisseStartTime = System.currentTimeMillis() / 1000;
                    } else {
                        if (-1 != wisseStartTime) {
                            long wisseEndTime = System.currentTimeMillis() / 1000;
                            ReportUtil.libStatus(ReportUtil.TAG.VOICE_BEAUTIFIER_REPORT, "reason|startTime|endTime", "user call disable", wisseStartTime, wisseEndTime);
                            SignalManager.getInstance().reportWisseInfo(mRoom.getRoomId(), mRoom.getRoomType().getRoomType(), mRoom.getSessionId(), wisseStartTime, System.currentTimeMillis() / 1000);
                            wisseStartTime = -1;
                        }
                    }
                }
                break;
            }
            // enableInnerCDN posts EVENT_ENABLE_INNER_CDN_SUCCESS or _FAILED. Success may lead to
            // a broadcast whose own result is handled further down.
            case RCEvent.EVENT_ENABLE_INNER_CDN:
                enableInnerCDN((String) obj.getData(0), mRoom.getRoomId(), mRoom.getSessionId(), (String) obj.getData(1), (Boolean) obj.getData(2), (IRCRTCResultCallback) obj.getData(3));
                break;
            // The two failure ids have opposite payload orders. The inner CDN failure is code then
            // callback, as enableInnerCDN posts it. The broadcast failure is callback then code,
            // as CDNServerBroadcast posts it.
            case RCEvent.EVENT_ENABLE_INNER_CDN_FAILED:
                onFailedCallback((RTCErrorCode) obj.getData(0), (IRCRTCFailedCallback) obj.getData(1));
                break;
            case RCEvent.EVENT_BROADCAST_CDN_SERVER_FAILED:
                onFailedCallback((RTCErrorCode) obj.getData(1), (IRCRTCResultCallback) obj.getData(0));
                break;
            // Entry 0 is the pull URL JSON with enableInnerCDN already merged in by
            // CDNServerBroadcast. It is stored on the room before the caller is answered.
            case RCEvent.EVENT_BROADCAST_CDN_SERVER_SUCCESS:
                mRoom.updateCDNResourceInfo(getRoomId(), (String) obj.getData(0));
                onSuccessCallback((IRCRTCResultCallback) obj.getData(1));
                break;
            case RCEvent.EVENT_ENABLE_INNER_CDN_SUCCESS:
                enableInnerCDNSuccess((String) obj.getData(0), (Boolean) obj.getData(1), (IRCRTCResultCallback) obj.getData(2));
                break;
            case RCEvent.EVENT_REPORT_FIRST_FRAME:
                mRoom.getEventsListener().onReportFirstFrame((RCRTCInputStream) obj.getData(0), (RCRTCMediaType) obj.getData(1));
                break;
            // Pending pub/sub actions are dropped, and the message is re-posted as EVENT_SWITCH_TO_AUDIENCE_START for the
            // switching state to process after the transition.
            case RCEvent.EVENT_SWITCH_TO_AUDIENCE:
                mActionQueue.clear();
                msg.what = RCEvent.EVENT_SWITCH_TO_AUDIENCE_START;
                mEngine.deferMessage(msg);
                mEngine.transitionTo(mEngine.mSwitching);
                break;
            // This case reads msg.obj directly as a Pair of stream list and callback, not through
            // the wrapper used by the other cases.
            case RCEvent.EVENT_SWITCH_TO_BROADCASTER_PUBLISH_STREAMS:
                switchToBroadcasterPublish((Pair) msg.obj);
                break;
            case RCEvent.EVENT_SWITCH_TO_BROADCASTER_PUBLISH_SUCCESS:
                onSuccessCallback((RCRTCLiveInfo) obj.getData(0), (IRCRTCSwitchRoleDataCallback) obj.getData(1));
                break;
            // The caller learns of the kick before the room is released. releaseRoom gets no
            // callback of its own here.
            case RCEvent.EVENT_SWITCH_TO_BROADCASTER_PUBLISH_FAILED_KICKED:
                onKickedCallback((IRCRTCSwitchRoleDataCallback) obj.getData());
                releaseRoom(null);
                break;
            case RCEvent.EVENT_MODIFY_RESOURCE_TO_MEDIA_SERVER:
                sendModifyResourceToMediaServer((Boolean) obj.getData());
                break;
            // getRTCUserData fetches the other room's user data asynchronously and then posts the
            // COMPLETE event with the user's uris or null.
            case RCEvent.EVENT_UPDATE_OTHER_ROOM_PERSONNEL_RESOURCES:
                getRTCUserData((RCRTCOtherRoom) obj.getData(0), (RCRTCRemoteUser) obj.getData(1));
                break;
            // Non-empty uris update the remote user's streams before the user is added to the
            // room. The join event fires first, and the publish event only when uris were found,
            // so listeners see the user before any of its streams. A room with no listener gets
            // neither event.
            case RCEvent.EVENT_UPDATE_OTHER_ROOM_PERSONNEL_RESOURCES_COMPLETE: {
                RCRTCOtherRoom otherRoom1 = (RCRTCOtherRoom) obj.getData(0);
                RCRemoteUserImpl remoteUser = (RCRemoteUserImpl) obj.getData(1);
                String uris = (String) obj.getData(2);
                if (!TextUtils.isEmpty(uris)) {
                    RCRemoteUserImpl.changeRemoteUsers(remoteUser, uris);
                }
                RCOtherRoomImpl impl = (RCOtherRoomImpl) otherRoom1;
                impl.addRemoteUser(remoteUser);
                if (impl.getEventsListener() != null) {
                    impl.getEventsListener().onUserJoined(otherRoom1, remoteUser);
                }
                if (!TextUtils.isEmpty(uris) && impl.getEventsListener() != null) {
                    impl.getEventsListener().onRemoteUserPublishResource(otherRoom1, remoteUser, remoteUser.getStreams());
                }
                break;
            }
            // These recorder and audio-module cases pass straight to the RTC core on the engine
            // thread. Pause and resume both pass true.
            case RCEvent.EVENT_SWITCH_AUDIO_RECORDER:
                mEngine.mRTCCore.switchAudioRecorder((RCRTCParamsType.AudioScenario) obj.getData(0), (Boolean) obj.getData(1));
                break;
            case RCEvent.EVENT_START_AUDIO_RECORDER:
                mEngine.mRTCCore.startAudioRecorder();
                break;
            case RCEvent.EVENT_STOP_AUDIO_RECORDER:
                mEngine.mRTCCore.stopAudioRecorder();
                break;
            case RCEvent.EVENT_REGAIN_AUDIO_RECORDER_FOCUS:
                mEngine.mRTCCore.regainAudioRecorderFocus();
                break;
            case RCEvent.EVENT_PAUSE_AUDIO_MODULE:
                mEngine.mRTCCore.pauseAudioModule(true);
                break;
            case RCEvent.EVENT_RESUME_AUDIO_MODULE:
                mEngine.mRTCCore.resumeAudioModu(true);
                break;
            // SCO is restarted only while a Bluetooth headset is in use and the local user has
            // published audio. The room comes from the engine singleton rather than from mRoom.
            case RCEvent.EVENT_BLUETOOTH_SCO_RESTART:
                if (RTCAudioRouteManagerImpl.getInstance().isBluetoothHeadSet()
                        && RTCEngineImpl.getInstance().getRoom().getLocalUser().hasPublishedAudioStreams()) {
                    ((RTCAudioRouteManagerImpl) RCRTCAudioRouteManager.getInstance()).restartSco();
                }
                break;
            // The record audio source is read before and after ear monitoring is switched, and the
            // default audio stream's input is reset only when the two differ. A null manager or
            // flag consumes the message with no effect.
            case RCEvent.EVENT_SWITCH_ECHO: {
                EarMonitorManager earMonitorManager = (EarMonitorManager) obj.getData(0);
                Boolean enabled = (Boolean) obj.getData(1);
                if (null == earMonitorManager || null == enabled) {
                    break;
                }
                int recordAudioSourceOld = mEngine.getRecordAudioSource();
                earMonitorManager.enable(enabled);
                int recordAudioSourceNew = mEngine.getRecordAudioSource();
                if (recordAudioSourceOld == recordAudioSourceNew) {
                } else {
                    //源变了，操作 录音对象
                    ReportUtil.libTask(ReportUtil.TAG.RESETAUDIOINPUT, "reason", "EVENT_SWITCH_ECHO");
                    mEngine.mDefaultAudioStream.resetAudioInput();
                }
                break;
            }
            // The payload is an IM library Message, passed whole to the helper created in enter.
            case RCEvent.EVENT_RECEIVED_MESSAGE:
                mReceivedMsgTools.handleRTCMessage((io.rong.imlib.model.Message) obj.getData());
                break;
            // Starts a fresh room-data sync over every room, cancelling one already running.
            case RCEvent.EVENT_RECONNECT:
                syncRoomData();
                break;
            // reconnect posts the core's pair of resource infos and live info, then the caller's
            // callback. Media info is updated before the caller is told. The room's cdn_uris
            // attribute is then read so an enabled inner CDN can be broadcast again.
            case RCEvent.EVENT_RECONNECT_SUCCESS: {
                onStartReconnectSuccess((Pair<List<MediaResourceInfo>, RCRTCLiveInfo>) obj.getData(0));
                IRCRTCResultDataCallback listener = (IRCRTCResultDataCallback) obj.getData(1);
                if (listener != null) {
                    listener.onSuccess(null);
                }
                reconnectSuccessGetRoomAttributes();
                break;
            }
            // The failure is reported as an engine error first. reconnect posts callback then
            // code, and onPubSubFailed still finds both by their types.
            case RCEvent.EVENT_RECONNECT_FAILED:
                RTCEngineImpl.getInstance().engineError(RTCErrorCode.RECONNECT_ERROR);
                onPubSubFailed(msg, obj);
                break;
            case RCEvent.EVENT_RECONNECT_RESET_ICE:
                offerReconnect();
                break;
            // Local user data and join type come from the room config when there is one, and are
            // both null otherwise. The ping manager sends the rejoin for the room's own type.
            case RCEvent.EVENT_REJOIN_ROOM: {
                Map<String, String> reJoinUserAttributes = null;
                RCRTCJoinType reJoinType = null;
                if (mRoom.getRoomConfig() != null) {
                    reJoinUserAttributes = mRoom.getRoomConfig().getLocalUserDatas();
                    reJoinType = mRoom.getRoomConfig().getJoinType();
                }
                mRoom.getPingManager().reJoinRoom(mRoom.getRoomType(), reJoinUserAttributes, reJoinType);
                break;
            }
            // A session id different from the room's is treated as the room being destroyed by the
            // server, so the room is released and a kick reported instead of being synced.
            // Otherwise the reply's version is stored, and a cdn_uris entry in the join data
            // replaces the room's CDN info. Users are then diffed and a reconnect queued. The
            // casts require joinRoomSessionId and a Long userJoinRoomVersion in the reply.
            case RCEvent.EVENT_REJOIN_ROOM_SUCCESS: {
                Map<String, Object> autoMap = (Map<String, Object>) obj.getData(1);
                String newSessionId = String.valueOf(autoMap.get("joinRoomSessionId"));
                if (!TextUtils.equals(mRoom.getSessionId(), newSessionId)) {
                    onServerDestroyRoom(newSessionId);
                    break;
                }
                // Only the cdn_uris key of the join data is used here. Any other key is walked
                // over and ignored.
                HashMap joinRoomData = (HashMap) autoMap.get("joinRoomData");
                long version = (Long) autoMap.get("userJoinRoomVersion");
                mRoom.setVersion(version);
                if (joinRoomData != null && joinRoomData.size() > 0) {
                    Iterator<Map.Entry<String, Object>> autoMapIt = joinRoomData.entrySet().iterator();
                    while (autoMapIt.hasNext()) {
                        Map.Entry<String, Object> autoMapItEntry = autoMapIt.next();
                        if (TextUtils.equals(autoMapItEntry.getKey(), "cdn_uris")) {
                            CDNResourceInfo cdnResourceInfo = setCDNResourceInfo((String) autoMapItEntry.getValue());
                            mRoom.setCDNResourceInfo(cdnResourceInfo);
                        }
                    }
                }
                onReJoinRoomSuccess((List<RTCUser>) obj.getData(0));
                break;
            }
            // Connection state changes go only to the engine listener, and are dropped when no
            // listener is set.
            case RCEvent.EVENT_ICE_STATE_CHANGE: {
                RCRTCConnectionState state = (RCRTCConnectionState) obj.getData();
                if (RTCEngineImpl.getInstance().getEngineEventListener() != null) {
                    RTCEngineImpl.getInstance().getEngineEventListener().onConnectionStateChanged(state);
                }
                break;
            }
            // An open wisse period is closed with reason "sdk leave room" before the room is
            // released. The caller's callback then receives the leave request's result.
            case RCEvent.EVENT_LEAVE_ROOM:
                if (-1 != wisseStartTime) {
                    long wisseEndTime = System.currentTimeMillis() / 1000;
                    ReportUtil.libStatus(ReportUtil.TAG.VOICE_BEAUTIFIER_REPORT, "reason|startTime|endTime", "sdk leave room", wisseStartTime, wisseEndTime);
                    SignalManager.getInstance().reportWisseInfo(mRoom.getRoomId(), mRoom.getRoomType().getRoomType(), mRoom.getSessionId(), wisseStartTime, System.currentTimeMillis() / 1000);
                    wisseStartTime = -1;
                }
                releaseRoom((IRCRTCResultCallback) obj.getData());
                break;
            // The kick is reported for the main room with IM_DISCONNECTED before the release, and
            // releaseRoom gets no callback.
            case RCEvent.EVENT_PING_FAILED_4TIMES_QUIT_ROOM:
                if (RTCEngineImpl.getInstance().getEngineEventListener() != null) {
                    RTCEngineImpl.getInstance().getEngineEventListener().onKicked(getRoomId(), RCRTCParamsType.RCRTCKickedReason.IM_DISCONNECTED);
                }
                releaseRoom(null);
                break;
            // Plugins are uninitialized before release. The message is re-deferred like EVENT_IM_SIGN_OUT, so
            // the following state sees it.
            case RCEvent.EVENT_UNINIT:
                mEngine.unInitFaceBeautyPlugin();
                mEngine.unInitVoiceBeautyPlugin();
                mEngine.unInitHwVqePlugin();
                mEngine.clearDeferredMessage();
                mEngine.deferMessage(msg);
                releaseRoom(null);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Reports the room id with the old and new session ids. It releases the room first and then
     * tells the engine listener with reason ROOM_DESTROY_BY_SERVER.
     */
    private void onServerDestroyRoom(String newSessionId) {
        ReportUtil.libStatus(ReportUtil.TAG.ROOM_DESTROY_BY_SERVER, "roomId|oldSid|newSid", mRoom.getRoomId(), mRoom.getSessionId(), newSessionId);

        releaseRoom(null);
        if (mEngine.getEngineEventListener() != null) {
            mEngine.getEngineEventListener().onKicked(getRoomId(), RCRTCParamsType.RCRTCKickedReason.ROOM_DESTROY_BY_SERVER);
        }
    }

    /**
     * Removes every SEI-tagged stream from the given list in place. It then removes the first
     * SEI-tagged stream from the remote user's own streams as a video stream and reports success.
     * Only local lists change; no signaling is sent.
     */
    private void deleteSEIStreamForCallback(List<RCRTCInputStream> publishes, RCRemoteUserImpl remoteUser, IRCRTCResultCallback callback) {
        Iterator<RCRTCInputStream> iterator = publishes.iterator();
        while (iterator.hasNext()) {
            RCRTCInputStream temp = iterator.next();
            if (temp.getTag().equals("RongCloudSEI")) {
                iterator.remove();
            }
        }
        //从远端用户中删除SEI流
        for (RCRTCInputStream input : remoteUser.getStreams()) {
            if (input.getTag().equals("RongCloudSEI")) {
                remoteUser.removeStream(input.getStreamId(), RCRTCMediaType.VIDEO);
                break;
            }
        }
        if (callback != null)
            callback.onSuccess();

    }

    /**
     * An SEI stream in the published list is stored on the remote user. It is subscribed at once
     * only when that user already has a subscribed RTC-tagged stream. Otherwise it waits:
     * subscribeStreams adds the stored SEI stream the next time that user is subscribed while
     * nothing of theirs is. With no SEI stream in the list, or nothing subscribed yet, the
     * callback succeeds at once.
     */
    private void subscribeSEIStream(RCRemoteUserImpl remoteUser, List<RCRTCInputStream> publishes, IRCRTCResultCallback callback) {
        RCRTCInputStream seiStream = null;
        //1.判断是否存在SEI流
        for (RCRTCInputStream input : publishes) {
            if (input.getTag().equals("RongCloudSEI")) {
                seiStream = input;
                break;
            }
        }
        Log.d(TAG, "- subscribeSEIStream: userId:" + remoteUser.getUserId() + ", hasSei:" + (seiStream != null) + ", publishes.size:" + publishes.size());
        ReportUtil.libStatus(ReportUtil.TAG.SUBSCRIBESEISTREAM, "desc", "- subscribeSEIStream hasSei:" + (seiStream != null));

        if (seiStream != null) {
            //设置remoteUser SEIStream。
            remoteUser.setSeiStream(seiStream);
        } else {
            if (callback != null)
                callback.onSuccess();
            return;
        }
        //判断订阅SEI 流前是否有订阅RongCloudRTC流
        boolean isSubscriber = false;
        // Only a stream tagged for RTC that is in SUBSCRIBED state counts. A stream that is still
        // subscribing does not, so its SEI stream waits.
        for (RCRTCInputStream input : remoteUser.getStreams()) {
            if (input.getTag().equals("RongCloudRTC")) {
                if (((RCInputStreamImpl) input).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                    isSubscriber = true;
                    break;
                }
            }
        }
        Log.d(TAG, "- subscribeSEIStream: subscribed:" + isSubscriber + ", publishes.size:" + publishes.size());
        ReportUtil.libStatus(ReportUtil.TAG.SUBSCRIBESEISTREAM, "desc", "- subscribeSEIStream subscribed:" + isSubscriber);

        if (isSubscriber) {
            // Only the first SEI stream is queued, as type 3 like EVENT_SUBSCRIBE_STREAMS. An
            // adapter turns the data callback into the caller's plain result callback.
            List<RCRTCInputStream> newSubscriberStreams = new LinkedList<>();
            for (RCRTCInputStream input : publishes) {
                if (input.getTag().equals("RongCloudSEI")) {
                    newSubscriberStreams.add(input);
                    break;
                }
            }
            //发订阅消息
            mActionQueue.offer(3, newSubscriberStreams, new IRCRTCResultDataCallback() {
                @Override
                public void onSuccess(Object data) {
                    Log.d(TAG, "- subscribeSEIStream: onSuccess !");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    Log.e(TAG, "- subscribeSEIStream: onFailed errorCode:" + errorCode);
                    if (callback != null) {
                        callback.onFailed(errorCode);
                    }
                }
            });
        } else {
            if (callback != null)
                callback.onSuccess();
        }

    }

    /**
     * The server reply is JSON. With no pull_url key, or an empty value, the caller succeeds at
     * once. The pull_url value is itself parsed as a JSON string. A broadcast field of 0 hands the
     * answer to CDNServerBroadcast, while any other value or a missing field (left at -1) succeeds
     * now. Any JSON error fails with JsonParseError.
     */
    private void setMCUConfig(String url, final String roomId, String sessionId, String config, final boolean isEnableInnerCDN, final IRCRTCResultCallback callBack) {
        SignalManager.getInstance().setMCUConfig(url, roomId, sessionId, config, new IRCRTCResultDataCallback<String>() {
            @Override
            public void onSuccess(String muCResource) {
                try {
                    JSONObject mUCJsonData = new JSONObject(muCResource);
                    String pullUrl = null;
                    if (mUCJsonData.has("pull_url")) {
                        pullUrl = mUCJsonData.optString("pull_url");
                    } else {
                        callBack.onSuccess();
                        return;
                    }
                    if (!TextUtils.isEmpty(pullUrl)) {
                        JSONObject pullUrlJson = new JSONObject(pullUrl);
                        int broadcast = -1;
                        if (pullUrlJson.has("broadcast")) {
                            broadcast = pullUrlJson.optInt("broadcast");
                        }
                        // For example, a pull_url of {"broadcast":0} leads to a broadcast of that
                        // object with the inner CDN flag added. A pull_url of {"broadcast":1}
                        // returns success with no broadcast.
                        if (broadcast == 0) {
                            CDNServerBroadcast(roomId, pullUrl, isEnableInnerCDN, callBack);
                        } else {
                            callBack.onSuccess();
                        }
                    } else {
                        callBack.onSuccess();
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    ReportUtil.libError(ReportUtil.TAG.MCU_CONFIG, "code|desc", RTCErrorCode.JsonParseError, exception.getMessage());
                    callBack.onFailed(RTCErrorCode.JsonParseError);
                }
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                callBack.onFailed(code);
            }
        });
    }

    /**
     * Clears the in-flight marker and stores the received version, which updateRoomVersion ignores
     * when not positive. A partial result is applied as user states and resource changes, and a
     * full result diffs the whole user list across rooms. If a notice arrived during the pull, its
     * saved version is taken out. When that version is still newer than the stored one, a new pull
     * starts from the received version.
     */
    private void handlePullRoomStatus(RTCRoomStatusInfo statusInfo) {
        if (statusInfo == null) {
            return;
        }
        String roomId = statusInfo.getRoomId();
        pullingRoomStatusActionMap.remove(roomId);
        long receivedVersion = statusInfo.getVersion();
        updateRoomVersion(roomId, receivedVersion);

        // A partial result with no user info returns here, before the saved-version check below.
        if (!statusInfo.isFullStatus()) {
            if (statusInfo.getUserStatusInfo() == null) {
                return;
            }
            mReceivedMsgTools.handleRoomUserStateOuter(roomId, statusInfo.getUserStatusInfo().getUserStates());
            mReceivedMsgTools.handleTotalContentResourcesOuter(roomId, statusInfo.getUserStatusInfo().getRtcUsers(), statusInfo.getUserStatusInfo().getSendTimeMap());
        } else {
            RTCPingManager.diffUsers(roomId, statusInfo.getUserList(), mMultiRoomManager.getBaseRoomElemet());
        }

        // Example: stored 5, pull returns 8, and a notice of 10 was saved meanwhile. The version
        // becomes 8, needPullRoomStatus sees 10 > 8 with no pull in flight, and a pull is sent
        // with 8.
        if (!nextPullRoomStatusVersionMap.containsKey(roomId)) {
            return;
        }

        long newVersion = nextPullRoomStatusVersionMap.remove(roomId);
        if (needPullRoomStatus(roomId, newVersion)) {
            pullRoomStatus(roomId, receivedVersion);
        }
    }

    /**
     * Builds a mix config with only the audio bitrate set, serializes it with Gson, and sends it
     * to the config URL of the current live info. The result is only reported; nobody is called
     * back.
     */
    private void setAudioQualityMixConfig(int bitrate) {
        ReportUtil.libTask(ReportUtil.TAG.SETAUDIOQUALITYMIXCONFIG, "bitrate", bitrate);
        if (mLiveInfo == null) {
            ReportUtil.libError(ReportUtil.TAG.SETAUDIOQUALITYMIXCONFIG, "error", "liveInfo is null");
            return;
        }
        RCRTCMixConfig mcuConfig = new RCRTCMixConfig();
        RCRTCMixConfig.MediaConfig mediaConfig = new RCRTCMixConfig.MediaConfig();
        RCRTCMixConfig.MediaConfig.AudioConfig audioConfig = new RCRTCMixConfig.MediaConfig.AudioConfig();
        audioConfig.setBitrate(bitrate);
        mediaConfig.setAudioConfig(audioConfig);
        mcuConfig.setMediaConfig(mediaConfig);
        String config = new Gson().toJson(mcuConfig);
        String mediaServer = ((RCRTCLiveInfoImpl) mLiveInfo).getConfigUrl();
        ReportUtil.libStatus(ReportUtil.TAG.SETAUDIOQUALITYMIXCONFIG, "config", config);
        SignalManager.getInstance().setMCUConfig(mediaServer, mRoom.getRoomId(), mRoom.getSessionId(), config, new IRCRTCResultDataCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ReportUtil.libRes(ReportUtil.TAG.SETAUDIOQUALITYMIXCONFIG, "code", 0);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.libError(ReportUtil.TAG.SETAUDIOQUALITYMIXCONFIG, "code", errorCode.getValue());
            }
        });
    }

    /**
     * Fails with a parameter error when the room id, local user or user id is missing. The PK
     * record stored for the other room supplies the multi-room key and invite session id only when
     * its session id is non-empty. Otherwise both stay empty and the key array holds a single
     * null.
     */
    private void sendFinishOtherRoomMessage(final String otherRoomId, final IRCRTCResultCallback callBack) {
        if (mRoom == null || TextUtils.isEmpty(mRoom.getRoomId()) || mRoom.getLocalUser() == null || TextUtils.isEmpty(mRoom.getLocalUser().getUserId())) {
            onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, callBack);
            FinLog.e(TAG, "sendFinishOtherRoomMessage. Parameter is empty.");
        } else {
            String multiRoomKey = "";
            String inviteSessionId = "";
            String[] multiRoomKeys = new String[1];
            PKInfo pkInfo = mMultiRoomManager.getRoomAttributesElement().get(otherRoomId);
            if (pkInfo != null && !TextUtils.isEmpty(pkInfo.getInviteSessionId())) {
                multiRoomKey = pkInfo.getMultiRoomKey();
                multiRoomKeys[0] = multiRoomKey;
                inviteSessionId = pkInfo.getInviteSessionId();
            }
            ReportUtil.libTask(ReportUtil.TAG.FINISHOTHERROOM, "otherRoomId|multiRoomKey|inviteSessionId", otherRoomId, multiRoomKey, inviteSessionId);
            SignalManager.getInstance().finishOtherRoom(otherRoomId, "", mRoom.getRoomId(), inviteSessionId, mRoom.getLocalUser().getUserId(), multiRoomKeys, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    ReportUtil.libRes(ReportUtil.TAG.FINISHOTHERROOM, "otherRoomId", otherRoomId);
                    onSuccessCallback(callBack);
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    ReportUtil.appError(ReportUtil.TAG.FINISHOTHERROOM, "otherRoomId|code", otherRoomId, errorCode.getValue());
                    onFailedCallback(errorCode, callBack);
                }
            });
            // The record is removed by multiRoomKey as soon as the request is sent, without
            // waiting for its result.
            mMultiRoomManager.getRoomAttributesElement().remove(multiRoomKey);
        }
    }

    /**
     * Payload layout: 0 invitee room, 1 invitee user, 2 invite session id, 3 extra of any type, 4
     * callback. The extra is turned into a string, and null becomes empty. On success the pending
     * invite kept for that invitee user is removed.
     */
    private void sendCancelRequestJoinOtherRoomMessage(MsgObjectWraper obj) {
        String inviteeUserId = (String) obj.getData(1);
        String inviteSessionId = (String) obj.getData(2);
        Object objRtcExtra = obj.getData(3);
        String rtcExtra = "";
        if (objRtcExtra != null) {
            rtcExtra = String.valueOf(objRtcExtra);
        }
        String inviteeRoomId = (String) obj.getData(0);
        IRCRTCResultCallback callback = (IRCRTCResultCallback) obj.getData(4);
        SignalManager.getInstance().cancelRequestJoinOtherRoom(inviteeRoomId, inviteeUserId, mRoom.getRoomId(), mRoom.getLocalUser().getUserId(), inviteSessionId, rtcExtra, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                getMultiRoomManager().getInviteMessageElement().remove(inviteeUserId);
                ReportUtil.appRes(ReportUtil.TAG.CANCELREQUESTJOINOTHERROOM, "inviteSessionId", inviteSessionId);
                onSuccessCallback(callback);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.CANCELREQUESTJOINOTHERROOM, "inviteSessionId", inviteSessionId, errorCode.getValue());
                onFailedCallback(errorCode, callback);
            }
        });
    }

    /**
     * Payload layout: 0 invitee room, 1 inviter user, 2 agree flag, 3 new-invite flag, 4 session
     * id, 5 InviteInfo, 6 extra, 7 callback. On success the stored invite notice for that inviter
     * and session is removed.
     */
    private void responseJoinOtherRoom(MsgObjectWraper obj) {
        String inviterUserId = (String) obj.getData(1);
        String inviteSessionId = (String) obj.getData(4);
        String inviteeRoomId = (String) obj.getData(0);
        boolean isAgree = (Boolean) obj.getData(2);
        boolean isCurUserNewInviteFlag = (Boolean) obj.getData(3);
        Object objRtcExtra = obj.getData(6);
        String rtcExtra = "";
        if (objRtcExtra != null) {
            rtcExtra = String.valueOf(objRtcExtra);
        }
        IRCRTCResultCallback callback = (IRCRTCResultCallback) obj.getData(7);
        InviteInfo inviteInfo = (InviteInfo) obj.getData(5);
        // The key is built from the other room's id and this room's id by
        // RongRTCUtils.createRoomKey, and is sent along with the response.
        String multiRoomKey = RongRTCUtils.createRoomKey(inviteeRoomId, mRoom.getRoomId());

        SignalManager.getInstance().responseJoinOtherRoom(inviteeRoomId, inviterUserId, isAgree, rtcExtra, isCurUserNewInviteFlag, mRoom.getRoomId(), inviteInfo, multiRoomKey, inviteSessionId, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                ReportUtil.appRes(ReportUtil.TAG.RESPONSEJOINOTHERROOM, "inviteSessionId", inviteSessionId);
                mMultiRoomManager.getInviteNotifyMessageElement().remove(inviterUserId, inviteSessionId);
                onSuccessCallback(callback);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.RESPONSEJOINOTHERROOM, "inviteSessionId|code", inviteSessionId, errorCode.getValue());
                onFailedCallback(errorCode, callback);
            }
        });
    }

    /**
     * Payload layout: 0 invitee room, 1 invitee user, 2 Integer timeout, 3 kick-current-room flag,
     * 4 session id, 5 extra, 6 callback. The extra is wrapped together with the invite details by
     * InviteInfo.toString before sending.
     */
    private void sendRequestJoinOtherRoomMessage(MsgObjectWraper obj) {
        long inviteStartTime = System.currentTimeMillis();
        String inviteSessionId = (String) obj.getData(4);
        String inviteeRoomId = (String) obj.getData(0);
        String inviteeUserId = (String) obj.getData(1);
        int inviteTimeout = (Integer) obj.getData(2);
        boolean kickedCurrentRoomFlag = (Boolean) obj.getData(3);
        Object objRtcExtra = obj.getData(5);
        String rtcExtra = "";
        if (objRtcExtra != null) {
            rtcExtra = String.valueOf(objRtcExtra);
        }
        IRCRTCResultCallback callback = (IRCRTCResultCallback) obj.getData(6);
        String inviterRoomId = mRoom.getRoomId();
        String inviterUserId = mRoom.getLocalUser().getUserId();
        InviteInfo inviteInfo = new InviteInfo(inviteeRoomId, inviteeUserId, inviteTimeout, inviteSessionId, inviterRoomId, inviterUserId, kickedCurrentRoomFlag);
        String inviteRtcExtra = inviteInfo.toString(rtcExtra);
        ReportUtil.appTask(ReportUtil.TAG.REQUESTJOINOTHERROOM, RongRTCUtils.append("inviteeRoomId", "inviteeUserId", "startInviteTime"), inviteeRoomId, inviteeUserId, inviteStartTime);
        InviteMessageElement.InviteTimeoutStatistics inviteTimeoutStatistics = new InviteMessageElement.InviteTimeoutStatistics(inviteSessionId, inviteStartTime);
        // The invite is recorded under the invitee user id with its start time before the request
        // goes out. The record therefore exists even if sending fails; a successful cancel removes
        // it.
        mMultiRoomManager.getInviteMessageElement().put(inviteeUserId, inviteTimeoutStatistics);
        String rkey = RongRTCUtils.append("inviteeRoomId", "inviteeUserId", "inviteSessionId", "code");
        SignalManager.getInstance().requestJoinOtherRoom(inviteeRoomId, inviteeUserId, inviterRoomId, inviteTimeout, inviteSessionId, inviteRtcExtra, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                ReportUtil.appRes(ReportUtil.TAG.REQUESTJOINOTHERROOM, rkey, inviteeRoomId, inviteeUserId, inviteSessionId);
                onSuccessCallback(callback);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.REQUESTJOINOTHERROOM, rkey, inviteeRoomId, inviteeUserId, inviteSessionId, errorCode.getValue());
                onFailedCallback(errorCode, callback);
            }
        });
    }

    /**
     * Finds the room that holds the user, then that user's stream by tag and media type, and
     * attaches the track. A missing room, user or stream ends the call, logging only the missing
     * room. Only video tracks fire onVideoTrackAdd, and the other-room form also passes the room.
     */
    private void addTrack(String userId, String tag, RCRTCMediaType mediaType, MediaStreamTrack track) {
        //先根据uid查询到所在房间，再由房间查询到远端用户
        if (mLocalUser == null || TextUtils.isEmpty(mLocalUser.getUserId())) {
        } else {
            FinLog.d("BaseRoomElemet", "getRoomByUserId . localUserId :" + mLocalUser.getUserId());
        }

        RCRTCBaseRoom baseRoom = mMultiRoomManager.getBaseRoomElemet().getRoomByUserId(userId);
        if (baseRoom == null) {
            FinLog.e(TAG, "addTrack.Room is empty.uid :" + userId + " , tag :" + tag + " , mediaType :" + mediaType.getValue());
            return;
        }
        FinLog.e(TAG, "addTrack.roomId : +" + baseRoom.getRoomId());
        RCRTCRemoteUser remoteUser = baseRoom.getRemoteUser(userId);
        if (remoteUser == null) {
            return;
        }
        RCRTCInputStream stream = remoteUser.getStream(tag, mediaType);
        if (stream == null) {
            return;
        }
        FinLog.d("subscribedStreams", "addTrack : " + stream.getUri());
        stream.setTrack(track);
        if (mediaType == RCRTCMediaType.VIDEO) {
            if (baseRoom instanceof RCRTCRoom) {
                ((RCRoomImpl) baseRoom).getEventsListener().onVideoTrackAdd(userId, tag);
            } else if (baseRoom instanceof RCRTCOtherRoom) {
                ((RCOtherRoomImpl) baseRoom).getEventsListener().onVideoTrackAdd(((RCRTCOtherRoom) baseRoom), userId, tag);
            }
        }
    }

    /**
     * Users are diffed against the server list before the reconnect is queued, so the reconnect
     * uses the updated subscription set.
     */
    private void onReJoinRoomSuccess(List<RTCUser> userList) {
        //相同用户状态更新
        RTCPingManager.diffUsers(mRoom.getRoomId(), userList, mMultiRoomManager.getBaseRoomElemet());
        offerReconnect();
    }

    /**
     * Queues an anonymous type 11 action whose execute calls reconnect with the callback the
     * action holds, so reconnection passes through the same queue as the pub/sub actions.
     */
    private void offerReconnect() {
        mActionQueue.offer(new PubSubAction(11, null, null, null) {
            @Override
            protected void execute() {
                reconnect(getCallback());
            }
        });
    }

    /**
     * Renegotiates with the full current publish and subscribe sets. The result comes back as
     * message EVENT_RECONNECT_SUCCESS (success) or EVENT_RECONNECT_FAILED (failure), so it is handled on the engine thread.
     */
    private void reconnect(final IRCRTCResultDataCallback callback) {
        FinLog.d(TAG, "reconnect");
        // The offer carries every locally published stream and every subscription of the main and
        // other rooms. The auto-mix info is taken for an empty room id.
        mEngine.mRTCCore.reconnectConnection(
                mLocalUser.getStreamsForInternal(),
                getAllSubscribedStreams(),
                new MediaCommonParams<>(
                        mRoom.getRoomId(),
                        mRoom.getClientSessionId(),
                        mRoom.getRoomType(),
                        mMultiRoomManager.getRoomAttributesElement().getAutoMixJSONInfo(""),
                        mLocalUser.getRole(),
                        mRoom.getSignalingTimeout(),
                        new IRCRTCResultDataCallback<Pair<List<MediaResourceInfo>, RCRTCLiveInfo>>() {
                            @Override
                            public void onSuccess(Pair<List<MediaResourceInfo>, RCRTCLiveInfo> data) {
                                sendMessage(RCEvent.EVENT_RECONNECT_SUCCESS, data, callback);
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                FinLog.e(TAG, "reconnectConnection Failed: " + errorCode);
                                sendMessage(RCEvent.EVENT_RECONNECT_FAILED, callback, errorCode);
                            }
                        })
        );
    }

    private void onStartReconnectSuccess(Pair<List<MediaResourceInfo>, RCRTCLiveInfo> data) {
        //只更新媒体流能力
        mLocalUser.updateMediaInfos(data.first);
    }

    /**
     * 发送修改后的资源信息，同时携带全部已发布流的资源列表
     */
    private void sendModifyResourceSignal(final RCOutputStreamImpl outputStream, boolean mute) {
        ReportUtil.appTask(ReportUtil.TAG.MODIFYRESOURCE, "media|isOpen", outputStream.getMediaType().getDescription(), !mute);
        // Streams with no URI were never published and are left out of both lists. The full list
        // becomes the user's uris value, and the changed stream alone goes into the
        // RCRTC:ModifyResource message.
        List<MediaResourceInfo> modifyResourceList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        for (RCRTCOutputStream stream : mLocalUser.getStreamsForInternal()) {
            if (TextUtils.isEmpty(stream.getUri())) { //未进行过发布操作时，URI为空，此时直接略过，不存在发送信令
                continue;
            }
            MediaResourceInfo resourceInfo = new MediaResourceInfo(stream);
            // The match is by reference. If the target stream has no URI yet, modifyResourceList
            // stays empty and nothing is sent.
            if (outputStream == stream) {
                modifyResourceList.add(resourceInfo);
            }
            jsonArray.put(resourceInfo.getJsonObject());
        }
        if (modifyResourceList.isEmpty()) {
            FinLog.e(TAG, "sendModifyResourceSignal: modifyResourceList is Null");
            return;
        }
        String responses = jsonArray.toString();
        FinLog.i(TAG, "setRTCUserData publish " + responses);
        RTCStatusDate userDate = ResourceTools.getStatusDate("uris", responses);
        RTCStatusDate[] totalDates = new RTCStatusDate[]{ResourceTools.getStatusDate("RCRTC:ModifyResource", ResourceTools.getURIS(modifyResourceList, true, ""))};

        SignalManager.getInstance().rtcSetUserResource(
                mRoom.getRoomId(),
                new RTCStatusDate[]{userDate},
                "RCRTC:TotalContentResources",
                totalDates,
                new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        ReportUtil.appRes(ReportUtil.TAG.MODIFYRESOURCE, "code", 0);

                    }

                    @Override
                    public void onFailed(RTCErrorCode code) {
                        ReportUtil.appError(ReportUtil.TAG.MODIFYRESOURCE, "code|desc", code.getValue(), code.getReason());

                    }
                }
        );
    }

    /**
     * Stops the QUIC log when one is set, then releases and leaves the signaling room.
     */
    public void releaseRoom(final IRCRTCResultCallback callBack) {
        if (quicLogFile != null) {
            quicLogFile.stopLog();
        }
        releaseRoom(callBack, true);
    }

    /**
     * Cancels any sync and pending signaling and leaves all other rooms before the room objects
     * are released. The leave request is sent asynchronously, and the fields are cleared and the
     * state changed right after. The caller's callback therefore runs after this method has
     * returned and mRoom is null.
     */
    public void releaseRoom(final IRCRTCResultCallback callBack, boolean isLeaveSignalRoom) {
        if (syncDataTask != null) {
            syncDataTask.cancel();
        }
        syncDataTask = null;
        //关闭sco链接
        ((RTCAudioRouteManagerImpl) RCRTCAudioRouteManager.getInstance()).stopSco4Bluetooth();

        SignalManager.getInstance().cancelRTCSignaling();

        // Each other room is released locally and told that this user left. The results are only
        // logged and do not delay the main leave.
        List<String> otherRoomIdList = getMultiRoomManager().getBaseRoomElemet().leaveAllOtherRoom();
        if (null != otherRoomIdList && otherRoomIdList.size() > 0) {
            for (final String otherRoomId : otherRoomIdList) {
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
        // The media server is read before anything is released and is passed to leaveRoom along
        // with isLeaveSignalRoom.
        String mediaServer = SignalManager.getInstance().getMediaServer();
        ReportUtil.libTask(ReportUtil.TAG.RELEASEROOM, "roomId|mediaServer", getRoomId(), mediaServer);

        // Resets engine-wide state shared with later rooms: queued actions, Polaris statistics,
        // the custom rate and FPS flags, the version-to-user map, the speakerphone state and the
        // default audio stream.
        mActionQueue.clear();
        PolarisManager.getInstance().unInit();
        RongRTCUtils.customRate = false;
        mEngine.version2UserIDs.clear();
        //恢复使用扬声器标识
        mEngine.resetPreSpeakerphoneState();
        RongRTCUtils.customFPS = false;
        mEngine.mDefaultAudioStream.resetStream();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mEngine.screenShareOutputStream != null) {
            mEngine.screenShareOutputStream.resetStream();
        }
        mLocalUser.releaseOrRefresh(0);
        mRoom.release();
        // The room id is copied before mRoom is set to null, because the leave callbacks use it
        // for their reports.
        final String roomId = mRoom.getRoomId();
        SignalManager.getInstance().leaveRoom(roomId, mRoom.getRoomType(), mRoom.getClientSessionId(),  new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                ReportUtil.libErrorW(ReportUtil.TAG.RELEASEROOM, code, "roomId", roomId);
                onFailedCallback(code, callBack);
            }

            @Override
            public void onSuccess() {
                ReportUtil.libRes(ReportUtil.TAG.RELEASEROOM, roomId);
                onSuccessCallback(callBack);
            }
        }, isLeaveSignalRoom, mediaServer);
        // From here mLocalUser, mRoom and mEngine.mRoom are null. Handlers that dereference them
        // must not run until enter binds a new room.
        mLocalUser = null;
        mEngine.mRoom = mRoom = null;
        FinLog.i(TAG, "releaseAll end");
        mMultiRoomManager.release();
        mLiveInfo = null;

        // Clearing both maps keeps a later room from seeing an in-flight pull marker or a saved
        // version from this one.
        pullingRoomStatusActionMap.clear();
        nextPullRoomStatusVersionMap.clear();

        transitionTo(mEngine.mDisConnectingState);
    }

    /**
     * Scans the whole payload array. The last RTCErrorCode and the last IRCRTCFailedCallback found
     * are used, whatever their positions. Both must be present; otherwise only a log entry is
     * written and no caller is told. The payload must be an Object array, or the cast fails.
     */
    private void onPubSubFailed(Message msg, MsgObjectWraper obj) {
        Object[] data = (Object[]) obj.getData();
        IRCRTCFailedCallback onFailedCallback = null;
        RTCErrorCode code = null;
        for (Object value : data) {
            if (value instanceof RTCErrorCode) code = (RTCErrorCode) value;
            else if (value instanceof IRCRTCFailedCallback)
                onFailedCallback = (IRCRTCFailedCallback) value;
        }
        if (onFailedCallback != null && code != null)
            onFailedCallback.onFailed(code);
        else {
            FinLog.e(TAG, "onPubSubFailed: msg.what=" + msg.what + " , callback=" + (onFailedCallback == null ? "null" : onFailedCallback.toString()) + " , errorCode=" + (code != null ? code.getValue() : "null"));
        }

    }

    /**
     * Changes the caller's list. Unpublishing the default video stream adds its tiny stream. If
     * exactly one stream would remain and it is the SEI stream, that stream is added too and its
     * video processing stopped. The core receives the remaining streams, all subscriptions and the
     * streams to remove. Results come back as EVENT_UNPUBLISHED_STREAMS_SUCCESS or _FAILED.
     */
    public void unpublishedStreams(final List<RCRTCOutputStream> unpublishedStreams, final IRCRTCResultDataCallback callBack) {
        ReportUtil.libTask(ReportUtil.TAG.UNPUBLISHAVSTREAM, "roomId", getRoomId());

        //如果取消发布默认视频流，则同时取消发布其小流
        for (RCRTCOutputStream stream : unpublishedStreams) {
            if(stream==mEngine.getDefaultVideoStream()){
                if(mEngine.mDefaultVideoStream.getTinyVideoOutStream() != null){
                    unpublishedStreams.add(mEngine.mDefaultVideoStream.getTinyVideoOutStream());
                    break;
                }
            }
        }
        final List<RCRTCOutputStream> validStreams = mLocalUser.getStreamsForInternal();
        validStreams.removeAll(unpublishedStreams);
        // 只剩SEI流时，一并取消发布SEI流
        if (validStreams.size() == 1) {
            Iterator<RCRTCOutputStream> streamIterator = validStreams.iterator();
            while (streamIterator.hasNext()) {
                RCRTCOutputStream stream = streamIterator.next();
                if (stream != null && stream.getTag().equals("RongCloudSEI")) {
                    unpublishedStreams.add(stream);//添加seiStream到取消发布列表
                    streamIterator.remove();
                    mEngine.getSEIOutputStream().stopVideoProcess();
                    ReportUtil.libStatus(ReportUtil.TAG.UNPUBLISHSEISTREAM, "desc", "- unpublishedStreams remove SEIOutputStream !");

                    break;
                }
            }
        }

        // The success message carries the list with any tiny and SEI additions, so
        // onUnpublishedStreamsSuccess stops and removes those too.
        mEngine.mRTCCore.unpublishedStreams(
                validStreams,
                getAllSubscribedStreams(),
                unpublishedStreams,
                new MediaCommonParams<>(
                        mRoom.getRoomId(),
                        mRoom.getClientSessionId(),
                        mRoom.getSessionId(),
                        String.valueOf(System.currentTimeMillis()),
                        mRoom.getRoomType(),
                        mMultiRoomManager.getRoomAttributesElement().getAutoMixJSONInfo(""),
                        mLocalUser.getRole(),
                        mRoom.getSignalingTimeout(),
                        new IRCRTCResultDataCallback<List<MediaResourceInfo>>() {

                            @Override
                            public void onSuccess(List<MediaResourceInfo> data) {
                                ReportUtil.libRes(ReportUtil.TAG.UNPUBLISHAVSTREAM, getRoomId());
                                sendMessage(RCEvent.EVENT_UNPUBLISHED_STREAMS_SUCCESS, unpublishedStreams, data, callBack);
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                ReportUtil.libError(ReportUtil.TAG.UNPUBLISHAVSTREAM, errorCode, "roomId", getRoomId());
                                sendMessage(RCEvent.EVENT_UNPUBLISHED_STREAMS_FAILED, errorCode, callBack);
                            }
                        }));


    }

    /**
     * Every stream is stopped and removed from the local user. Default video and audio streams
     * only lose their URI. Any other stream is released, and the engine's reference to it as tiny,
     * SEI or screen-share stream is set to null. Media info is then replaced with the server's
     * list.
     */
    private void onUnpublishedStreamsSuccess(List<RCRTCOutputStream> unpublishedStreams, List<MediaResourceInfo> data, IRCRTCResultDataCallback callBack) {
        for (RCRTCOutputStream unpublishedStream : unpublishedStreams) {
            RCOutputStreamImpl stream = (RCOutputStreamImpl) unpublishedStream;
            stream.stop();
            //大小流、音频流 只能停止发布。再次发布，使用的为停止发布前的之前的流
            if (stream == mEngine.getDefaultVideoStream() || stream == mEngine.getDefaultAudioStream()) {
                stream.setUri(null);
            } else {
                ((RCStreamImpl) stream).release();
                if (stream instanceof RCTinyVideoOutStream) {
                    //设置引用
                    mEngine.mDefaultVideoStream.setTinyVideoOutStream(null);
                }
                if (stream instanceof RCRTCSEIOutputStream) {
                    ((RCRTCSEIOutputStream) stream).stopVideoProcess();
                    mEngine.setSeiOutputStream(null);
                }
                if (stream instanceof RCRTCScreenShareOutputStream) {
                    mEngine.screenShareOutputStream = null;
                }
            }
            mLocalUser.removePublishedStream(stream);
        }
        // The callback is called with null; no live info is passed back for an unpublish.
        mLocalUser.updateMediaInfos(data);
        callBack.onSuccess(null);
    }

    /**
     * Adds the tiny stream to the caller's list when tiny streams are enabled and the default
     * video stream is among the streams, creating the tiny stream on first use. The core gets the
     * full set (already published plus new), the new streams and all subscriptions. One time-based
     * request id tags both report lines.
     */
    public void publishStreams(final List streams, final IRCRTCResultDataCallback callBack) {
        //发布的时候需要校验是否需要添加默认的小流
        final String requestId = String.valueOf(System.currentTimeMillis());
        ReportUtil.libTask(ReportUtil.TAG.PUBLISHAVSTREAM, "roomId|Client-Session-Id|Request-Id", getRoomId(), mRoom.getClientSessionId(), requestId);
        final List<RCRTCOutputStream> sourceStreams = mLocalUser.getStreamsForInternal();
        //叠加上默认小流
        if (mEngine.mEnableTinyStream && streams.contains(mEngine.getDefaultVideoStream())) {
            RCTinyVideoOutStream tinyStream = mEngine.mDefaultVideoStream.getTinyVideoOutStream();
            if (null == tinyStream) {
                tinyStream = new RCTinyVideoOutStream(mEngine.mUserId);
                mEngine.mDefaultVideoStream.setTinyVideoOutStream(tinyStream);
            }
            streams.add(tinyStream);
        }
        //集合合并，发布资源全量集合
        sourceStreams.addAll(streams);
        // Success posts the streams of this publish, the resource infos and the live info. Failure
        // posts code, streams and callback, and onPubSubFailed picks the code and callback by
        // type.
        mEngine.mRTCCore.publishStream(
                sourceStreams,
                streams,
                getAllSubscribedStreams(),
                new MediaCommonParams<>(
                        mRoom.getRoomId(),
                        mRoom.getClientSessionId(),
                        mRoom.getSessionId(),
                        requestId,
                        mRoom.getRoomType(),
                        mMultiRoomManager.getRoomAttributesElement().getAutoMixJSONInfo(""),
                        mLocalUser.getRole(),
                        mRoom.getSignalingTimeout(),
                        new IRCRTCResultDataCallback<Pair<List<MediaResourceInfo>, RCRTCLiveInfo>>() {
                            @Override
                            public void onSuccess(final Pair<List<MediaResourceInfo>, RCRTCLiveInfo> infoPair) {
                                ReportUtil.libRes(ReportUtil.TAG.PUBLISHAVSTREAM, "roomId|code|Client-Session-Id|Request-Id", getRoomId(), 0, mRoom.getClientSessionId(), requestId);
                                sendMessage(RCEvent.EVENT_PUBLISH_STREAMS_SUCCESS, streams, infoPair.first, infoPair.second, callBack);
                            }

                            @Override
                            public void onFailed(final RTCErrorCode errorCode) {
                                ReportUtil.libErrorW(ReportUtil.TAG.PUBLISHAVSTREAM, errorCode, "roomId", getRoomId());
                                sendMessage(RCEvent.EVENT_PUBLISH_STREAMS_FAILED, errorCode, streams, callBack);
                            }
                        })
        );
    }

    /**
     * Records the streams and the live info. For a live publish whose default audio quality is not
     * SPEECH, that bitrate is also sent as a mix config. For example, a live publish with a higher
     * audio quality sends that bitrate, while SPEECH sends nothing.
     */
    private void onPublishStreamsSuccess(List<RCRTCOutputStream> streams, List<MediaResourceInfo> data, RCRTCLiveInfo liveInfo, IRCRTCResultDataCallback callback) {
        mLocalUser.addPublishedStream(streams);
        mLiveInfo = liveInfo;
        // liveAudio 设置混流质量
        if (null != liveInfo && null != mEngine.getDefaultAudioStream()) {
            int bitrate = mEngine.getDefaultAudioStream().getAudioQuality().getBitrate();
            if (bitrate != RCRTCParamsType.AudioQuality.SPEECH.getBitrate()) {
                setAudioQualityMixConfig(bitrate);
            }
        }
        //启动本次发布成功的流
        for (RCRTCOutputStream localStream : mLocalUser.getStreamsForInternal()) {
            // A local stream is started only if some returned info matches it by media type and
            // tag and it belongs to this publish. Streams that were published earlier are matched
            // but not started again.
            for (MediaResourceInfo info : data) {
                if (info.getType() == localStream.getMediaType() && info.getTag().equals(localStream.getTag())) {
                    if (streams.contains(localStream)) ((RCOutputStreamImpl) localStream).start();
                    break;
                }
            }
            //SEI video processing started.
            if (localStream.getTag().equals("RongCloudSEI") && !((RCSEIOutputStreamImpl) localStream).isStarted()) {
                mEngine.mSeiOutputStream.startVideoProcess(mEngine.mRTCCore);
                ReportUtil.libRes(ReportUtil.TAG.PUBLISHSEISTREAM, "desc", "publishStream SEIOutputStream success !");

            }
        }

        callback.onSuccess(liveInfo);
    }

    /**
     * Builds the full subscription set the core needs. For each requested stream whose user has
     * nothing subscribed yet, the user's stored SEI stream is added; the set removes repeats. Each
     * request then replaces any entry with the same stream id and media type, so the latest
     * request wins. LIVE-type streams only remove duplicates and are not added to the full set,
     * but they still reach the core as the diff.
     */
    public void subscribeStreams(final List<? extends RCRTCInputStream> streams, final IRCRTCResultDataCallback callBack) {
        ReportUtil.libTaskNotSplit(ReportUtil.TAG.ENGINESUBSCRIBESTREAMS, "roomId|streams", mRoom.getRoomId(), ReportUtil.resourceToString(streams));
        // Every subscription in the main and other rooms, read before anything is added. The user
        // check below uses only these earlier subscriptions.
        final List<IStreamResource> allSubscribeStreams2 = getAllSubscribedStreams();
        Set<RCRTCInputStream> allSubscribeStreams = new HashSet<>();
        for (RCRTCInputStream inputStream : streams) {
            boolean subscribedFlag = false;
            for (IStreamResource subscribedResource : allSubscribeStreams2) {
                if (inputStream.getUserId().equals(((RCRTCInputStream) subscribedResource).getUserId())) {
                    subscribedFlag = true;
                    break;
                }
            }
            Log.d(TAG, "- subscribeStreams: subscribed:" + subscribedFlag + ", userId:" + inputStream.getUserId());

            if (!subscribedFlag) {
                RCRTCBaseRoom baseRoom = getMultiRoomManager().getBaseRoomElemet().getRoomByUserId(inputStream.getUserId());

                if (baseRoom == null) {
                    Log.w(TAG, "subscribeStreams: in RTCRoom not find Stream, StreamId = " + inputStream.getStreamId());
                    continue;
                }

                RCRemoteUserImpl remoteUser = (RCRemoteUserImpl) baseRoom.getRemoteUser(inputStream.getUserId());
                if (remoteUser != null && remoteUser.getSeiStream() != null) {
                    Log.d(TAG, "- subscribeStreams: add SeiStream !");
                    allSubscribeStreams.add(remoteUser.getSeiStream());
                }
            }
        }

        if (!allSubscribeStreams.isEmpty()) {
            allSubscribeStreams2.addAll(allSubscribeStreams);
        }

        //过滤重复订阅，最后订阅的流为准
        for (RCRTCInputStream inputStream : streams) {
            // Example: the set holds user A's video from stream s1 as tiny, and a new request for
            // s1 video comes in as normal. The old entry is removed and the request appended, so
            // one entry for s1 video remains.
            Iterator<IStreamResource> streamIterator = allSubscribeStreams2.iterator();
            while (streamIterator.hasNext()) {
                IStreamResource stream = streamIterator.next();
                RCRTCMediaType mediaType = inputStream.getMediaType();
                if (TextUtils.equals(stream.getStreamId(), inputStream.getStreamId()) && mediaType == stream.getMediaType()) {
                    FinLog.d(TAG, "subscribedStreams.Delete duplicate.Uri : " + stream.getUri() + " , new :" + inputStream.getUri());
                    streamIterator.remove();
                }
            }
            if (inputStream.getType() != RCRTCStream.RCRTCType.LIVE) {
                allSubscribeStreams2.add(inputStream);
            }
        }
        onSubScribeStreams(allSubscribeStreams2, streams, callBack, ReportUtil.TAG.ENGINESUBSCRIBESTREAMS);
    }

    /**
     * Sends the whole current subscription as both the full set and the diff. The success path
     * marks every stream as SUBSCRIBED again.
     */
    public void resubscribeStreams(final IRCRTCResultDataCallback callback) {
        ReportUtil.libTask(ReportUtil.TAG.RESUBSCRIBESTREAMS, "roomId", getRoomId());
        onSubScribeStreams(getAllSubscribedStreams(),
                getAllSubscribedStreams(),
                callback, ReportUtil.TAG.RESUBSCRIBESTREAMS);
    }

    /**
     * Shared subscribe path. Success posts EVENT_SUBSCRIBE_STREAMS_SUCCESS with three entries, including the streams the
     * server failed to subscribe, which selects the three-argument onSubscribeStreamSuccess.
     * Failure posts EVENT_SUBSCRIBE_STREAMS_FAILED.
     */
    private void onSubScribeStreams(final List<? extends IStreamResource> allSubStreams,
                                    final List<? extends IStreamResource> diffSubStreams,
                                    final IRCRTCResultDataCallback callback,
                                    final ReportUtil.TAG tag) {
        mEngine.mRTCCore.subscribeStreams(
                mLocalUser.getStreamsForInternal(),
                allSubStreams,
                diffSubStreams,
                new MediaCommonParams<>(
                        mRoom.getRoomId(),
                        mRoom.getClientSessionId(),
                        mRoom.getSessionId(),
                        String.valueOf(System.currentTimeMillis()),
                        mRoom.getRoomType(),
                        mMultiRoomManager.getRoomAttributesElement().getAutoMixJSONInfo(""),
                        mLocalUser.getRole(),
                        mRoom.getSignalingTimeout(),
                        new IRCRTCResultDataCallback<ExchangeSDPDataResult>() {

                            @Override
                            public void onSuccess(ExchangeSDPDataResult data) {
                                if (null != tag) {
                                    ReportUtil.libRes(tag, getRoomId());
                                }
                                sendMessage(RCEvent.EVENT_SUBSCRIBE_STREAMS_SUCCESS, allSubStreams, callback, transform(data));
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                if (null != tag) {
                                    ReportUtil.libErrorW(tag, errorCode, "roomId", getRoomId());
                                }
                                sendMessage(RCEvent.EVENT_SUBSCRIBE_STREAMS_FAILED, errorCode, callback);
                            }
                            // Rebuilds input streams for the resources the server failed to
                            // subscribe. The user id is the part of the stream id before the first
                            // underscore, taken only when splitting gives at least two parts;
                            // otherwise it stays empty. Example: u1_a_b gives u1, and a stream id
                            // with no underscore gives an empty user id. Audio infos become audio
                            // streams, and all others become video streams.
                            private List<RCRTCInputStream> transform(ExchangeSDPDataResult exchangeSDPDataResult) {
                                List<MediaResourceInfo> subscribeErrorMediaList = exchangeSDPDataResult.getSubscribeErrorMediaList();
                                List<RCRTCInputStream> subscribeErrorList = new ArrayList<>();

                                if (subscribeErrorMediaList != null && !subscribeErrorMediaList.isEmpty()) {
                                    for (MediaResourceInfo info : subscribeErrorMediaList) {
                                        //streamId : userId1_descFlag_tagName
                                        String streamId = info.getStreamId();
                                        String userId = "";
                                        if (!TextUtils.isEmpty(streamId)) {
                                            String descFlagTagName[] = streamId.split("_");
                                            if (descFlagTagName.length >= 2) {
                                                userId = descFlagTagName[0];
                                            }
                                        }
                                        RCRTCInputStream stream = info.getType() == RCRTCMediaType.AUDIO ? new RCRTCAudioInputStreamImpl(userId, info) : new RCVideoInputStreamImpl(userId, info);
                                        subscribeErrorList.add(stream);
                                    }
                                }
                                return subscribeErrorList;
                            }
                        })
        );
    }

    /**
     * Registers the engine's SEI observer with the RTC core when any stream in the list has the
     * SEI tag. Both success overloads call it, so the registration is repeated on each such
     * subscribe.
     */
    private void addSeiReceiver(List<? extends RCRTCInputStream> streams) {
        //判断是否流是否添加SEI receiver
        boolean hasSEI = false;
        for (RCRTCInputStream stream : streams) {
            if (stream.getTag().equals("RongCloudSEI")) {
                hasSEI = true;
                break;
            }
        }
        Log.d(TAG, "- addSeiReceiver: hasSei:" + hasSEI);
        if (hasSEI) {
            ReportUtil.libRes(ReportUtil.TAG.SUBSCRIBESEISTREAM, "desc", "- addSeiReceiver hasSei:true");
            RTCEngineImpl.getInstance().getRTCCore().addSeiReceiver(mEngine.mSeiReceiverObserver);
        }
    }

    /**
     * Used for EVENT_SUBSCRIBE_STREAMS_SUCCESS. Every posted stream is marked SUBSCRIBED,
     * including streams only added as part of the full set, and the callback gets the list the
     * server failed to subscribe.
     */
    private void onSubscribeStreamSuccess(List<? extends RCRTCInputStream> streams, IRCRTCResultDataCallback callback, List<RCRTCInputStream> subscribeErrorList) {
        addSeiReceiver(streams);
        //更新input Subscribe 状态
        for (RCRTCInputStream inputStream : streams) {
            RCInputStreamImpl input = (RCInputStreamImpl) inputStream;
            input.setSubscribeState(RCRTCSubscribeState.SUBSCRIBED);
        }
        callback.onSuccess(subscribeErrorList);
    }

    /**
     * Used for EVENT_SWITCH_STREAM_SUCCESS. It marks the switched streams SUBSCRIBED and calls
     * back with null, since switchStream posts no failure list.
     */
    private void onSubscribeStreamSuccess(List<? extends RCRTCInputStream> streams, IRCRTCResultDataCallback callback) {
        addSeiReceiver(streams);

        //更新input Subscribe 状态
        for (RCRTCInputStream inputStream : streams) {
            RCInputStreamImpl input = (RCInputStreamImpl) inputStream;
            input.setSubscribeState(RCRTCSubscribeState.SUBSCRIBED);
        }
        callback.onSuccess(null);
    }

    /**
     * Changes both lists in place. A user whose only remaining subscription is the SEI stream has
     * it moved from the remaining list to the unsubscribe list, so no user stays subscribed to SEI
     * alone.
     */
    private void unsubscribeSEIStream(List<RCRTCInputStream> unsubscribes,
                                      List<IStreamResource> subscribes) {
        Iterator<IStreamResource> subscribeIt = subscribes.iterator();
        Map<String, List<RCRTCInputStream>> map = new HashMap<>();

        // Groups the remaining subscriptions by user id, keeping their order within each user.
        while (subscribeIt.hasNext()) {
            IStreamResource stream = subscribeIt.next();
            RCRTCInputStream inputStream = (RCRTCInputStream) stream;
            List<RCRTCInputStream> userStreams = map.get(inputStream.getUserId());
            if (userStreams == null) {
                userStreams = new LinkedList<>();
            }
            userStreams.add(inputStream);
            map.put(inputStream.getUserId(), userStreams);
        }

        // Example: user A keeps audio and SEI, and nothing moves. User B keeps only SEI, so B's
        // SEI leaves subscribes and joins unsubscribes.
        Iterator<Map.Entry<String, List<RCRTCInputStream>>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<RCRTCInputStream>> item = iterator.next();
            List<RCRTCInputStream> userStreams = item.getValue();
            if (userStreams != null && userStreams.size() == 1 && userStreams.get(0).getTag().equals("RongCloudSEI")) {
                RCRTCInputStream seiStream = userStreams.get(0);
                if (seiStream != null) {
                    Log.d(TAG, "- unsubscribeStreams: unsubscribe SEI stream ! userId:" + item.getKey());
                    ReportUtil.libStatus(ReportUtil.TAG.UNSUBSCRIBESEISTREAM, "desc", "- unsubscribeSEIStream");

                    subscribes.remove(seiStream);
                    unsubscribes.add(seiStream);
                }
            }
        }
    }

    /**
     * The auto-mix info is taken for the given other room id. Success posts the caller's original
     * streams, not the SEI streams added below, so only those are reset to INIT. notifyFinished is
     * passed to the core as given.
     */
    public void unsubscribeStreams(final List<? extends RCRTCInputStream> streams, boolean notifyFinished, String otherRoomId, final IRCRTCResultDataCallback callback) {
        ReportUtil.libTaskNotSplit(ReportUtil.TAG.UNSUBSCRIBEAVSTREAM, "roomId|streams|notifyFinished", getRoomId(), ReportUtil.resourceToString(streams), notifyFinished);
        // The request is copied, so the SEI streams added by unsubscribeSEIStream change only the
        // copy and not the caller's list.
        final List<RCRTCInputStream> unSubStreams = new ArrayList<>(streams);
        final List<IStreamResource> validSubStreams = getAllSubscribedStreams();
        validSubStreams.removeAll(unSubStreams);
        // 用户只剩SEI流时，一并取消订阅其SEI流
        unsubscribeSEIStream(unSubStreams, validSubStreams);
        mEngine.mRTCCore.unsubscribeStreams(
                mLocalUser.getStreamsForInternal(),
                validSubStreams,
                unSubStreams,
                notifyFinished,
                new MediaCommonParams<>(
                        mRoom.getRoomId(),
                        mRoom.getClientSessionId(),
                        mRoom.getSessionId(),
                        String.valueOf(System.currentTimeMillis()),
                        mRoom.getRoomType(),
                        mMultiRoomManager.getRoomAttributesElement().getAutoMixJSONInfo(otherRoomId),
                        mLocalUser.getRole(),
                        mRoom.getSignalingTimeout(),
                        new IRCRTCResultCallback() {
                            @Override
                            public void onSuccess() {
                                ReportUtil.libRes(ReportUtil.TAG.UNSUBSCRIBEAVSTREAM, getRoomId());
                                sendMessage(RCEvent.EVENT_UNSUBSCRIBE_STREAMS_SUCCESS, streams, callback);
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                ReportUtil.libErrorW(ReportUtil.TAG.UNSUBSCRIBEAVSTREAM, errorCode, getRoomId());
                                sendMessage(RCEvent.EVENT_UNSUBSCRIBE_STREAMS_FAILED, errorCode, callback);
                            }
                        }));
    }

    private String getRoomId() {
        return mEngine.getRoomId();
    }

    /**
     * Null entries are skipped. Every other stream goes back to INIT, and the callback always gets
     * null.
     */
    private void onUnsubscribeResourcesSuccess(List<? extends RCRTCInputStream> streams, IRCRTCResultDataCallback callback) {
        for (RCRTCInputStream stream : streams) {
            if (stream != null) {
                ((RCInputStreamImpl) stream).setSubscribeState(RCRTCSubscribeState.INIT);
            }
        }
        callback.onSuccess(null);
    }

    /**
     * Sets the requested type on each stream before the request goes out and adds streams not yet
     * subscribed to the full set. The subscribe call is reused with these streams as the diff.
     * Every stream must be an RCVideoInputStreamImpl, because of the cast.
     */
    public void switchStream(final boolean isTiny, final List<RCRTCInputStream> streams, final IRCRTCResultDataCallback callback) {
        ReportUtil.libTask(ReportUtil.TAG.SWITCHSTREAMTINYORNORMAL, "roomId|isTiny", getRoomId(), isTiny);
        for (RCRTCStream inputStream : streams) {
            RCRTCStreamType targetType = isTiny ? RCRTCStreamType.TINY : RCRTCStreamType.NORMAL;
            ((RCVideoInputStreamImpl) inputStream).setStreamType(targetType);
        }
        // Membership is checked with contains on the fresh list from getAllSubscribedStreams, so a
        // stream already there is not added twice.
        List<IStreamResource> allSubscribeStreams = getAllSubscribedStreams();
        for (RCRTCInputStream inputStream : streams) {
            if (!allSubscribeStreams.contains(inputStream)) {
                allSubscribeStreams.add(inputStream);
            }
        }

        IWebRTCCore rtcCore = mEngine.mRTCCore;
        List<RCRTCOutputStream> validPubStreams = mLocalUser.getStreamsForInternal();
        MediaCommonParams params = new MediaCommonParams<>(
                mRoom.getRoomId(),
                mRoom.getClientSessionId(),
                mRoom.getSessionId(),
                String.valueOf(System.currentTimeMillis()),
                mRoom.getRoomType(),
                mMultiRoomManager.getRoomAttributesElement().getAutoMixJSONInfo(""),
                mLocalUser.getRole(),
                mRoom.getSignalingTimeout(),
                new IRCRTCResultCallback() {

                    @Override
                    public void onSuccess() {
                        ReportUtil.libRes(ReportUtil.TAG.SWITCHSTREAMTINYORNORMAL, "code", 0);
                        sendMessage(RCEvent.EVENT_SWITCH_STREAM_SUCCESS, streams, callback);
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        ReportUtil.libError(ReportUtil.TAG.SWITCHSTREAMTINYORNORMAL, "code|desc", errorCode.getValue(), errorCode.getReason());
                        sendMessage(RCEvent.EVENT_SWITCH_STREAM_FAILED, isTiny, streams, errorCode, callback);
                    }
                });
        // On failure, onSwitchStreamFailed sets the opposite type, so a failed switch to TINY
        // leaves the streams NORMAL.
        rtcCore.subscribeStreams(validPubStreams, allSubscribeStreams, streams, params);
    }

    /**
     * Sets each stream to the opposite of the requested type: isTiny true gives NORMAL, and false
     * gives TINY.
     */
    private void onSwitchStreamFailed(boolean isTiny, List<RCRTCStream> streams) {
        for (RCRTCStream stream : streams) {
            RCRTCStreamType targetType = isTiny ? RCRTCStreamType.NORMAL : RCRTCStreamType.TINY;
            ((RCVideoInputStreamImpl) stream).setStreamType(targetType);
        }
    }

    /**
     * Renegotiates with the current published and subscribed streams. Both outcomes post
     * EVENT_CHANGE_VIDEO_SIZE_COMPLETE, with the error code or null first and the callback second.
     */
    public void exchangeVideoSize(final IRCRTCResultDataCallback callback) {
        ReportUtil.libTask(ReportUtil.TAG.EXCHANGEVIDEOSIZE, "roomId", getRoomId());

        mEngine.mRTCCore.exchangeVideoSize(
                getAllPubStreams(),
                getAllSubscribedStreams(),
                new MediaCommonParams<>(
                        mRoom.getRoomId(),
                        mRoom.getClientSessionId(),
                        mRoom.getRoomType(),
                        mMultiRoomManager.getRoomAttributesElement().getAutoMixJSONInfo(""),
                        mLocalUser.getRole(),
                        mRoom.getSignalingTimeout(),
                        new IRCRTCResultCallback() {
                            @Override
                            public void onSuccess() {
                                ReportUtil.libRes(ReportUtil.TAG.EXCHANGEVIDEOSIZE, "code", 0);
                                sendMessage(RCEvent.EVENT_CHANGE_VIDEO_SIZE_COMPLETE, null, callback);
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                ReportUtil.libError(ReportUtil.TAG.EXCHANGEVIDEOSIZE, "code|desc", errorCode.getValue(), errorCode.getReason());
                                sendMessage(RCEvent.EVENT_CHANGE_VIDEO_SIZE_COMPLETE, errorCode, callback);
                            }
                        })
        );
    }

    /**
     * Copies the local streams into a new list typed for the core API, so callers can change it
     * freely.
     */
    private List<IStreamResource> getAllPubStreams() {
        List<IStreamResource> sources = new ArrayList<>();
        sources.addAll(mLocalUser.getStreamsForInternal());
        return sources;
    }

    /**
     * The main room's subscriptions followed by the other rooms'. The list from mRoom is appended
     * to directly, and callers change the result further.
     */
    private List<IStreamResource> getAllSubscribedStreams() {
        List<IStreamResource> sources = mRoom.getAllSubscribedStreams();
        List<RCRTCInputStream> otherSubStream = getMultiRoomManager().getBaseRoomElemet().getOtherRoomSubscribedStreams();
        sources.addAll(otherSubStream);
        return sources;
    }

    /**
     * Renegotiation after joining another room is refused while a publish action is queued, so the
     * two SDP exchanges do not overlap. In that case the refusal is reported as a parameter error
     * through EVENT_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP_FAILED.
     */
    public void joinOtherExchangeRemoteSDP(final IRCRTCResultDataCallback callback) {
        FinLog.d(TAG, "joinOtherExchangeRemoteSDP->start");
        if (!mActionQueue.hasPubAction()) {
            mEngine.mRTCCore.exchangeRemoteSDP(false,
                    mLocalUser.getStreamsForInternal(),
                    getAllSubscribedStreams(),
                    new MediaCommonParams<ExchangeSDPDataResult>(
                            mRoom.getRoomId(),
                            mRoom.getClientSessionId(),
                            mRoom.getRoomType(),
                            mMultiRoomManager.getRoomAttributesElement().getAutoMixJSONInfo(""),
                            mLocalUser.getRole(),
                            mRoom.getSignalingTimeout(),
                            new IRCRTCResultDataCallback<ExchangeSDPDataResult>() {
                                @Override
                                public void onSuccess(ExchangeSDPDataResult data) {
                                    FinLog.d(TAG, "joinOtherExchangeRemoteSDP->onSuccess");
                                    sendMessage(RCEvent.EVENT_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP_SUCCESS, callback);
                                }

                                @Override
                                public void onFailed(RTCErrorCode errorCode) {
                                    FinLog.e(TAG, "joinOtherExchangeRemoteSDP->onFailed :" + errorCode.getValue());
                                    sendMessage(RCEvent.EVENT_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP_FAILED, callback, errorCode);
                                }
                            }
                    ));
        } else {
            FinLog.e(TAG, "joinOtherExchangeRemoteSDP->onFailed hasPubAction :" + mActionQueue.hasPubAction());
            sendMessage(RCEvent.EVENT_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP_FAILED, callback, RTCErrorCode.RongRTCCodeParameterError);
        }
    }

    /**
     * Renegotiates with the current streams and subscriptions after a user leaves. The result is
     * only logged, and no message is posted.
     */
    public void userLeft() {
        mEngine.mRTCCore.exchangeRemoteSDP(
                false,
                mLocalUser.getStreamsForInternal(),
                getAllSubscribedStreams(),
                new MediaCommonParams<>(
                        mRoom.getRoomId(),
                        mRoom.getClientSessionId(),
                        mRoom.getRoomType(),
                        mMultiRoomManager.getRoomAttributesElement().getAutoMixJSONInfo(""),
                        mLocalUser.getRole(),
                        mRoom.getSignalingTimeout(),
                        new IRCRTCResultDataCallback<ExchangeSDPDataResult>() {
                            @Override
                            public void onSuccess(ExchangeSDPDataResult data) {
                                FinLog.i(TAG, "exchangeRemoteSDP.onSuccess");
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                FinLog.i(TAG, "exchangeRemoteSDP.onFailed :" + errorCode.getValue());
                            }
                        }
                )
        );
    }

    /**
     * The same exchange as userLeft, but its result arrives as EVENT_CHANGE_AUDIO_BITRATE_SUCCESS
     * or _FAILED, whose cases call the given callback with null.
     */
    public void reExchangeSDP(final IRCRTCResultDataCallback callback) {
        mEngine.mRTCCore.exchangeRemoteSDP(
                false,
                mLocalUser.getStreamsForInternal(),
                getAllSubscribedStreams(),
                new MediaCommonParams<>(
                        mRoom.getRoomId(),
                        mRoom.getClientSessionId(),
                        mRoom.getRoomType(),
                        mMultiRoomManager.getRoomAttributesElement().getAutoMixJSONInfo(""),
                        mLocalUser.getRole(),
                        mRoom.getSignalingTimeout(),
                        new IRCRTCResultDataCallback<ExchangeSDPDataResult>() {
                            @Override
                            public void onSuccess(ExchangeSDPDataResult data) {
                                FinLog.i(TAG, "reExchangeSDP.onSuccess");
                                sendMessage(RCEvent.EVENT_CHANGE_AUDIO_BITRATE_SUCCESS, callback);
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                FinLog.i(TAG, "reExchangeSDP.onFailed :" + errorCode.getValue());
                                sendMessage(RCEvent.EVENT_CHANGE_AUDIO_BITRATE_FAILED, callback);
                            }
                        }
                )
        );
    }

    @Override
    public String getName() {
        return TAG;
    }


    public PubSubActionQueue getPubSubQueue() {
        return mActionQueue;
    }


    /**
     * Joins another room, sending our room id as the "extra" value. The signaling timeout falls
     * back to 30 when no room config exists. On success the reply is moved to the engine thread as
     * EVENT_JOIN_OTHER_ROOM_SUCCESS.
     */
    private void joinOtherRoom(final String otherRoomId, final IRCRTCResultDataCallback<RCRTCOtherRoom> callBack) {
        // The main room's id is sent as JSON under key "roomId". A JSON error leaves the extra
        // string empty.
        JSONObject jsonObject = new JSONObject();
        String extra = "";
        try {
            jsonObject.putOpt("roomId", mRoom.getRoomId());
            extra = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no room config, the join type is null and the signaling timeout 30.
        RCRTCRoomConfig rtcRoomConfig = mRoom.getRoomConfig();
        SignalManager.getInstance().joinOtherRoom(otherRoomId, mRoom.getRoomType(), rtcRoomConfig == null ? null : rtcRoomConfig.getJoinType(), "extra", extra, rtcRoomConfig == null ? 30 : rtcRoomConfig.getSignalingTimeout(), new IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>>() {
            @Override
            public void onSuccess(List<RTCUser> userList, Map<String, Object> exParam) {
                sendMessage(RCEvent.EVENT_JOIN_OTHER_ROOM_SUCCESS, otherRoomId, mRoom.getRoomType(), userList, exParam, callBack);
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode s) {
                ReportUtil.appError(ReportUtil.TAG.JOINOTHERROOM, "otherRoomId|code", otherRoomId, s.getValue());
                // The core error's value is mapped to RTCErrorCode by the same value. The failure
                // is reported straight from the callback rather than posted through sendMessage.
                RTCErrorCode code = RTCErrorCode.valueOf(s.getValue());
                onFailedCallback(code, callBack);
            }
        });
    }

    /**
     * Collects every subscribed stream of the other room's remote users and unsubscribes them with
     * notifyFinished true, calling unsubscribeStreams directly rather than through the queue. A
     * missing room gives an empty list, and the unsubscribe is still sent. The room itself stays
     * in the room map; the outcome is only logged.
     */
    public void kickFromOtherRooms(final String otherRoomId) {
        RCRTCOtherRoom otherRoom = (RCRTCOtherRoom) mMultiRoomManager.getBaseRoomElemet().get(otherRoomId);
        List<RCRTCInputStream> subStreams = new ArrayList<>();
        if (otherRoom != null) {
            if (otherRoom.getRemoteUsers() != null && otherRoom.getRemoteUsers().size() > 0) {
                for (RCRTCRemoteUser remoteUser : otherRoom.getRemoteUsers()) {
                    if (remoteUser.getStreams() != null && remoteUser.getStreams().size() > 0) {
                        for (RCRTCInputStream stream : remoteUser.getStreams()) {
                            if (((RCInputStreamImpl) stream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                                subStreams.add(stream);
                            }
                        }
                    }
                }
            }
        } else {
            ReportUtil.libStatus(ReportUtil.TAG.KICKEDFROMSERVER, "otherRoomId|desc", otherRoomId, "RCRTCOtherRoom is empty.");
        }
        // The count is final because the anonymous callback reads it for its log lines.
        final int subscribedStreamSize = subStreams.size();
        ReportUtil.libStatus(ReportUtil.TAG.KICKEDFROMSERVER, "otherRoomId|SubscribedStreamSize", otherRoomId, subscribedStreamSize);
        unsubscribeStreams(subStreams, true, otherRoomId, new IRCRTCResultDataCallback() {
            @Override
            public void onSuccess(Object result) {
                FinLog.d(TAG, "kickFromOtherRooms->unsubscribeStreams->onSuccess.SubscribedStreamSize:" + subscribedStreamSize);
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                FinLog.d(TAG, "kickFromOtherRooms->unsubscribeStreams->onFailed :" + code.getValue() + " , SubscribedStreamSize:" + subscribedStreamSize);
            }
        });
    }

    /**
     * With notifyFinished, the room id is dropped from the main room first. Subscribed streams of
     * the other room are unsubscribed through the queue (type 9). If there are none, the SDP is
     * exchanged directly. Either way, EVENT_SEND_LEAVE_OTHER_ROOM_MSG then sends the leave message whether or not that step
     * succeeded.
     */
    private void leaveOtherRoom(final String otherRoomId, final boolean notifyFinished, final IRCRTCResultCallback callBack) {
        if (notifyFinished) {
            mRoom.removeOtherRoomId(otherRoomId);
        }
        final RCOtherRoomImpl otherRoom = (RCOtherRoomImpl) mMultiRoomManager.getBaseRoomElemet().remove(otherRoomId);
        if (otherRoom == null) {
            ReportUtil.appError(ReportUtil.TAG.LEAVEOTHERROOM, "otherRoomId|notifyFinished|code", otherRoomId, notifyFinished, RTCErrorCode.RongRTCCodeParameterError.getValue());
            onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, callBack);
            return;
        }
        // Only streams in SUBSCRIBED state are unsubscribed. Streams still being subscribed are
        // left to the room release in sendleaveOtherRoomMessage.
        List<RCRTCInputStream> subStreams = new ArrayList<>();
        if (otherRoom.getRemoteUsers() != null && otherRoom.getRemoteUsers().size() > 0) {
            for (RCRTCRemoteUser remoteUser : otherRoom.getRemoteUsers()) {
                if (remoteUser.getStreams() != null && remoteUser.getStreams().size() > 0) {
                    for (RCRTCInputStream stream : remoteUser.getStreams()) {
                        if (((RCInputStreamImpl) stream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                            subStreams.add(stream);
                        }
                    }
                }
            }
        }
        // offer is given the type 9 action with the streams, a callback and two true flags. Both
        // callback paths post EVENT_SEND_LEAVE_OTHER_ROOM_MSG.
        if (subStreams.size() > 0) {
            mActionQueue.offer(9, subStreams, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    FinLog.d(TAG, "leaveOtherRoom->unSubscribe . onSuccess . roomId :" + otherRoomId + " , notifyFinished :" + notifyFinished);
                    sendMessage(RCEvent.EVENT_SEND_LEAVE_OTHER_ROOM_MSG, otherRoom, notifyFinished, callBack);
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    FinLog.d(TAG, "leaveOtherRoom->unSubscribe . onFailed . roomId :" + otherRoomId + " , errorCode :" + errorCode.getValue() + " , notifyFinished :" + notifyFinished);
                    sendMessage(RCEvent.EVENT_SEND_LEAVE_OTHER_ROOM_MSG, otherRoom, notifyFinished, callBack);
                }
            }, true, true);
        } else {
            // With nothing subscribed there, the SDP is exchanged with the current sets and both
            // outcomes post the leave message.
            FinLog.d(TAG, "leaveOtherRoom");
            IWebRTCCore rtcCore = mEngine.mRTCCore;
            List<RCRTCOutputStream> validPubStreams = mLocalUser.getStreamsForInternal();
            List<IStreamResource> allSubscribeStreams = getAllSubscribedStreams();
            MediaCommonParams params = new MediaCommonParams<>(
                    mRoom.getRoomId(),
                    mRoom.getClientSessionId(),
                    mRoom.getRoomType(),
                    mMultiRoomManager.getRoomAttributesElement().getAutoMixJSONInfo(""),
                    mLocalUser.getRole(),
                    mRoom.getSignalingTimeout(),
                    new IRCRTCResultDataCallback<ExchangeSDPDataResult>() {

                        @Override
                        public void onSuccess(ExchangeSDPDataResult result) {
                            FinLog.d(TAG, "leaveOtherRoom->exchangeRemoteSDP->onSuccess");
                            sendMessage(RCEvent.EVENT_SEND_LEAVE_OTHER_ROOM_MSG, otherRoom, notifyFinished, callBack);
                        }

                        @Override
                        public void onFailed(RTCErrorCode errorCode) {
                            FinLog.e(TAG, "leaveOtherRoom->exchangeRemoteSDP->onFailed :" + errorCode.getValue());
                            sendMessage(RCEvent.EVENT_SEND_LEAVE_OTHER_ROOM_MSG, otherRoom, notifyFinished, callBack);
                        }
                    });
            rtcCore.exchangeRemoteSDP(false, validPubStreams, allSubscribeStreams, params);
        }
    }

    /**
     * Join time, room create time and version are unboxed from exParam, so those Long keys must be
     * present. Join data entries become PK records, and only those naming this room as invitee or
     * inviter are kept. Remote users are built from their uris and SEI uris. Users with this user
     * id, or whose extra yields a user profile, are skipped. The room is stored and the caller
     * answered before a type 8 action is queued.
     */
    private void onJoinOtherRoomSuccess(String otherRoomId, RCRTCRoomType rtcRoomType, List<RTCUser> rtcUsers, Map<String, Object> exParam, IRCRTCResultDataCallback<RCRTCOtherRoom> callBack) {
        long userJoinTime = (Long) exParam.get("userJoinTime");
        long roomCreateTime = (Long) exParam.get("roomCreateTime");
        // The local user object here only supplies the user id that the loop compares against.
        RCLocalUserImpl localUser = new RCLocalUserImpl(mEngine.mUserId, null, userJoinTime);
        mRoom.addOtherRoomId(otherRoomId);

        long userJoinRoomVersion = (Long) exParam.get("userJoinRoomVersion");
        Map<String, RCRTCRemoteUser> rcRemoteUserMap = new LinkedHashMap<>();
        String sessionId = (String) exParam.get("joinRoomSessionId");
        // Example: a record whose invitee and inviter rooms are both other rooms is logged and
        // skipped. One naming this room on either side is stored for later auto-mix and finish
        // calls.
        if (exParam.get("joinRoomData") != null) {
            HashMap<String, String> joinRoomData = (HashMap<String, String>) exParam.get("joinRoomData");
            if (joinRoomData != null && joinRoomData.size() > 0) {
                Iterator<Map.Entry<String, String>> autoMapIt = joinRoomData.entrySet().iterator();
                while (autoMapIt.hasNext()) {
                    Map.Entry<String, String> autoMapItEntry = autoMapIt.next();
                    PKInfo pkInfo = new PKInfo(autoMapItEntry.getKey(), autoMapItEntry.getValue());
                    if (!TextUtils.equals(pkInfo.getInviteeRoomId(), getRoomId())
                            && !TextUtils.equals(pkInfo.getInviterRoomId(), getRoomId())) {
                        FinLog.w(TAG, "Not part of the PK list. key :" + autoMapItEntry.getKey());
                        continue;
                    }
                    mMultiRoomManager.getRoomAttributesElement().put(pkInfo);
                }
            }
        } else {
            FinLog.w(TAG, "KV not found.");
        }
        // A null or empty user list gives an other room with no remote users.
        if (!RongRTCUtils.isEmpty(rtcUsers)) {
            FinLog.d(TAG, "RTCUser size : " + rtcUsers.size());
            String extra = null;
            String siUris = null;
            for (RTCUser user : rtcUsers) {
                String uid = user.getUid();
                FinLog.d(TAG, "uid = " + uid);
                if (localUser.getUserId().equals(uid)) {
                    continue;
                }
                String uris = null;
                siUris = null;
                extra = null;
                Map<String, String> kv = user.getData();
                if (kv != null) {
                    uris = kv.get("uris");
                    // siUris and extra are declared outside the loop and are reset for each user,
                    // so a user without data has no SEI uris.
                    siUris = kv.get("sei_uris");
                    extra = kv.get("extra");
                    // A non-empty profile from extra skips the user entirely, so no remote user is
                    // created for them.
                    if (!TextUtils.isEmpty(RongRTCUtils.getUserProfile(extra))) {
                        continue;
                    }
                }
                FinLog.d(TAG, "joinOtherRoom . uris = " + uris + " , extra :" + extra + ", sei_uris:" + siUris);
                // The remote user is built from uris even when uris is null, for example for a
                // user with no data.
                RCRemoteUserImpl remoteUser = RCRemoteUserImpl.parseRemoteUsers(uid, uris);
                if (!TextUtils.isEmpty(siUris)) {
                    RCRemoteUserImpl.parseRemoteUserSEI(remoteUser, siUris);
                }

                rcRemoteUserMap.put(uid, remoteUser);
            }
        }

        FinLog.d(TAG, "JoinOtherRoomSuccess->roomId : " + otherRoomId + " , sessionId :" + sessionId);

        final RCOtherRoomImpl rcOtherRoom = new RCOtherRoomImpl(otherRoomId,
                rtcRoomType,
                rcRemoteUserMap,
                sessionId,
                mEngine.mCallbackHandler,
                roomCreateTime);

        // The version starts at the join reply's value, and later notices for this room are
        // compared against it in needPullRoomStatus.
        rcOtherRoom.setVersion(userJoinRoomVersion);

        mMultiRoomManager.getBaseRoomElemet().put(otherRoomId, rcOtherRoom);
        ReportUtil.appRes(ReportUtil.TAG.JOINOTHERROOM, "otherRoomId", otherRoomId);
        onSuccessCallback((rcOtherRoom), callBack);

        mActionQueue.offer(8, null, null);
    }

    /**
     * Releases the other room locally before sending the leave message. With notifyFinished,
     * sendFinishOtherRoomMessage runs after either leave outcome, and its result is what the
     * caller gets. Without it, the caller gets the leave result.
     */
    private void sendleaveOtherRoomMessage(final RCOtherRoomImpl rcOtherRoom, final boolean notifyFinished, final IRCRTCResultCallback callBack) {
        final String otherRoomId = rcOtherRoom.getRoomId();
        rcOtherRoom.release();
        SignalManager.getInstance().sendleaveOtherRoomMessage(otherRoomId, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                ReportUtil.appRes(ReportUtil.TAG.LEAVEOTHERROOM, "otherRoomId|notifyFinished", otherRoomId, notifyFinished);
                if (notifyFinished) {
                    sendFinishOtherRoomMessage(otherRoomId, callBack);
                } else {
                    onSuccessCallback(callBack);
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.LEAVEOTHERROOM, "otherRoomId|notifyFinished|code", otherRoomId, notifyFinished, errorCode.getValue());
                if (notifyFinished) {
                    sendFinishOtherRoomMessage(otherRoomId, callBack);
                } else {
                    onFailedCallback(errorCode, callBack);
                }
            }
        });
    }


    /**
     * Moves the server's answer back to the engine thread. Success carries pull URL, flag and
     * callback; failure carries code and callback.
     */
    private void enableInnerCDN(String url, final String roomId, String sessionId, String config, final boolean isEnableInnerCDN, final IRCRTCResultCallback callBack) {
        SignalManager.getInstance().enableInnerCDN(url, roomId, sessionId, config, new IRCRTCResultDataCallback<String>() {
            @Override
            public void onSuccess(String pullUrl) {
                sendMessage(RCEvent.EVENT_ENABLE_INNER_CDN_SUCCESS, pullUrl, isEnableInnerCDN, callBack);
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                sendMessage(RCEvent.EVENT_ENABLE_INNER_CDN_FAILED, code, callBack);
            }
        });
    }

    /**
     * broadcast 0 means the URL must be broadcast first. The CDN info is then stored through EVENT_BROADCAST_CDN_SERVER_SUCCESS
     * after the broadcast succeeds. Any other value stores it right away with the enable flag.
     */
    private void enableInnerCDNSuccess(String pullUrl, boolean enable, IRCRTCResultCallback callBack) {
        // The pull URL text is parsed by CDNResourceInfo, which gives the broadcast value used
        // below.
        CDNResourceInfo cdnResourceInfo = new CDNResourceInfo(pullUrl);
        int broadcast = cdnResourceInfo.getBroadcast();
        if (broadcast == 0) {
            CDNServerBroadcast(mRoom.getRoomId(), pullUrl, enable, callBack);
        } else {
            cdnResourceInfo.setEnableInnerCDN(enable);
            mRoom.setCDNResourceInfo(cdnResourceInfo);
            ReportUtil.libRes(ReportUtil.TAG.ENABLE_INNER_CDN, "roomId|url|broadcast", mRoom.getRoomId(), pullUrl, broadcast);
            onSuccessCallback(callBack);
        }
    }

    /**
     * Adds enableInnerCDN to the pull URL JSON and wraps the object in a one-element array. The
     * array is spread to room users as cdn_uris under RCRTC:TotalContentResources and is also
     * stored as inner room data. Only the spread's result reaches the caller.
     */
    private void CDNServerBroadcast(String roomId, final String pullUrl, boolean isEnableInnerCDN, final IRCRTCResultCallback callBack) {
        ReportUtil.libTask(ReportUtil.TAG.BROADCAST_CDN_SERVER, "roomId|pullUrl|enableInnerCDN", roomId, pullUrl, isEnableInnerCDN);
        String tmpJsonString = "";
        String tmpPullUrl = pullUrl;
        // Example: {"broadcast":0} with the flag true becomes
        // {"broadcast":0,"enableInnerCDN":true}, and the array is that object alone. If pullUrl is
        // not JSON, the raw URL and an empty array string are used.
        try {
            JSONObject jsonObject = new JSONObject(pullUrl);
            jsonObject.putOpt("enableInnerCDN", isEnableInnerCDN);
            tmpPullUrl = jsonObject.toString();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            tmpJsonString = jsonArray.toString();
        } catch (JSONException e) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "CDNServerBroadcast", "JSONException : " + e);
        }
        RTCStatusDate date = ResourceTools.getStatusDate("cdn_uris", tmpJsonString);
        final String finalTmpPullUrl = tmpPullUrl;
        // Success posts the single merged object, not the array, so
        // EVENT_BROADCAST_CDN_SERVER_SUCCESS stores it as the room's CDN info.
        SignalManager.getInstance().diffusionKV(roomId, new RTCStatusDate[]{date}, "RCRTC:TotalContentResources", new RTCStatusDate[0], new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                ReportUtil.libRes(ReportUtil.TAG.BROADCAST_CDN_SERVER, "roomId", roomId);
                sendMessage(RCEvent.EVENT_BROADCAST_CDN_SERVER_SUCCESS, finalTmpPullUrl, callBack);
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                ReportUtil.libError(ReportUtil.TAG.BROADCAST_CDN_SERVER, "roomId|code", roomId, code);
                sendMessage(RCEvent.EVENT_BROADCAST_CDN_SERVER_FAILED, callBack, code);
            }
        });
        // The stored copy's result is only reported on failure and does not affect the caller.
        SignalManager.getInstance().rtcPutInnerData(roomId, RCAttributeType.ROOM, "cdn_uris", tmpJsonString, null, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                ReportUtil.libError(ReportUtil.TAG.BROADCAST_CDN_SERVER, "code|desc", code.getValue(), "Failed to set room properties (cdn_uris)");
            }
        });
    }

    /**
     * After reconnect, reads the room's "cdn_uris" attribute. When the first entry has
     * enableInnerCDN true, that entry is re-broadcast through message RECONNECT_SUCCESS_GET_ROOM_ATTRIBUTES_BROADCAST_CDN_SERVER. An empty map, a
     * missing flag, or false does nothing.
     */
    private void reconnectSuccessGetRoomAttributes() {
        List<String> attributeKeys = new ArrayList<>();
        attributeKeys.add("cdn_uris");
        // The attribute is read as inner data for the main room. A failure is ignored, and
        // reconnect success does not depend on it.
        SignalManager.getInstance().getAttributes(mRoom.getRoomId(), RCAttributeType.ROOM, attributeKeys, APIType.INNER_DATA, new IRCRTCResultDataCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> stringStringMap) {
                if (stringStringMap.size() > 0) {
                    String cdnServerInfo = stringStringMap.get("cdn_uris");
                    try {
                        JSONArray jsonArray = new JSONArray(cdnServerInfo);
                        JSONObject cdnServerJson = jsonArray.optJSONObject(0);
                        boolean enable = false;
                        if (cdnServerJson != null && cdnServerJson.has("enableInnerCDN")) {
                            enable = cdnServerJson.optBoolean("enableInnerCDN");
                        }
                        if (enable) {
                            sendMessage(RCEvent.RECONNECT_SUCCESS_GET_ROOM_ATTRIBUTES_BROADCAST_CDN_SERVER, cdnServerJson.toString(), enable);
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        ReportUtil.libError(ReportUtil.TAG.REJOINROOM, "desc", exception.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(RTCErrorCode code) {

            }
        });
    }

    /**
     * An empty stream list counts as success with no live info. In LIVE_AUDIO rooms only audio
     * streams are published. In LIVE_AUDIO_VIDEO rooms the tiny stream is added once when enabled.
     * A publish failure goes to EVENT_SWITCH_TO_BROADCASTER_PUBLISH_FAILED_KICKED, which reports a kick and releases the room.
     */
    private void switchToBroadcasterPublish(Pair<List<RCRTCOutputStream>, IRCRTCSwitchRoleDataCallback> pair) {
        ReportUtil.libStatus(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "desc|roomId|roomType|", "switchToBroadcasterPublish", mRoom.getRoomId(), mRoom.getRoomType().getRoomType());
        if (null == pair) {
            ReportUtil.libError(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "code|desc", RTCErrorCode.RongRTCCodeParameterError.getValue(), "pair is empty");
            RTCEngineImpl.getInstance().engineError(RTCErrorCode.RongRTCCodeParameterError);
            releaseRoom(null);
            return;
        }
        final List<RCRTCOutputStream> list = pair.first;
        final IRCRTCSwitchRoleDataCallback callback = pair.second;
        if (list == null || list.size() == 0) {
            onSuccessCallback(null, callback);
            return;
        }
        // Only used for LIVE_AUDIO rooms. Other room types publish the caller's list.
        final List<RCRTCOutputStream> publishStreamList = new ArrayList<>();
        // Example: in a LIVE_AUDIO room, a list of audio and video publishes only the audio; null
        // entries are dropped too.
        final boolean isLiveAudio = mRoom.getRoomType() == RCRTCRoomType.LIVE_AUDIO;
        if (isLiveAudio) {
            for (RCRTCOutputStream stream : list) {
                if (stream != null && stream.getMediaType() == RCRTCMediaType.AUDIO) {
                    publishStreamList.add(stream);
                }
            }
        } else if (mRoom.getRoomType() == RCRTCRoomType.LIVE_AUDIO_VIDEO) {
            // 小流尚未创建时才创建并加入发布列表
            if (mEngine.mEnableTinyStream && list.contains(mEngine.getDefaultVideoStream())
                    && mEngine.mDefaultVideoStream.getTinyVideoOutStream() == null) {
                RCTinyVideoOutStream tinyVideoStream = new RCTinyVideoOutStream(mEngine.mUserId);
                mEngine.mDefaultVideoStream.setTinyVideoOutStream(tinyVideoStream);
                list.add(tinyVideoStream);
            }
        }
        // Queued as type 1, like EVENT_PUBLISH_STREAMS. Both outcomes are posted back to the
        // engine thread: success as EVENT_SWITCH_TO_BROADCASTER_PUBLISH_SUCCESS with the live
        // info, failure as the kicked event.
        mActionQueue.offer(1, isLiveAudio ? publishStreamList : list, new IRCRTCResultDataCallback<RCRTCLiveInfo>() {
            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.libError(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "code|desc", errorCode.getValue(), "publishStream failed");
                sendMessage(RCEvent.EVENT_SWITCH_TO_BROADCASTER_PUBLISH_FAILED_KICKED, callback);
            }

            @Override
            public void onSuccess(RCRTCLiveInfo liveInfo) {
                sendMessage(RCEvent.EVENT_SWITCH_TO_BROADCASTER_PUBLISH_SUCCESS, liveInfo, callback);
            }
        });
    }

    /**
     * Tells the media server whether the camera of the default video stream is on or off. It needs
     * live info from a publish and a default video stream with a stream id; a missing one is
     * reported and nothing is sent.
     */
    private void sendModifyResourceToMediaServer(boolean mute) {
        ReportUtil.appTask(ReportUtil.TAG.MCU_CLIENT_ACTION, "roomId|isMute", getRoomId(), mute);
        if (null == mLiveInfo) {
            ReportUtil.appError(ReportUtil.TAG.MCU_CLIENT_ACTION, "desc", "RCRTCLiveInfo is empty");
            return;
        }
        if (null == mRoom.getLocalUser() || null == mRoom.getLocalUser().getDefaultVideoStream()) {
            ReportUtil.appError(ReportUtil.TAG.MCU_CLIENT_ACTION, "desc", "DefaultVideoStream is empty");
            return;
        }
        String streamId = mRoom.getLocalUser().getDefaultVideoStream().getStreamId();
        if (TextUtils.isEmpty(streamId)) {
            ReportUtil.appError(ReportUtil.TAG.MCU_CLIENT_ACTION, "desc", "DefaultVideoStream is empty");
            return;
        }
        String sessionId = mRoom.getSessionId();
        String modifyResourceConfig;
        // The body is {"sessionId":…, "version":2, "actions":[{"streamId":…, "camera":"off"}]}
        // when mute is true, and "on" otherwise.
        try {
            JSONObject json = new JSONObject();
            json.putOpt("sessionId", sessionId);
            json.putOpt("version", 2);
            JSONArray array = new JSONArray();
            JSONObject innerJson = new JSONObject();
            innerJson.putOpt("streamId", streamId);
            innerJson.putOpt("camera", mute ? "off" : "on");
            array.put(innerJson);
            json.putOpt("actions", array);
            modifyResourceConfig = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            ReportUtil.appError(ReportUtil.TAG.MCU_CLIENT_ACTION, "code|desc", RTCErrorCode.RongRTCCodeParameterError.getValue(), e.getMessage());
            return;
        }
        SignalManager.getInstance().sendModifyResource(mRoom.getRoomId(), sessionId, modifyResourceConfig, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                ReportUtil.appRes(ReportUtil.TAG.MCU_CLIENT_ACTION, "code", 0);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
            }
        });
    }

    /**
     * Fetches the other room's user data and passes the matched user's "uris" to EVENT_UPDATE_OTHER_ROOM_PERSONNEL_RESOURCES_COMPLETE. An error or
     * no match passes null, so the user joins with no published resources.
     */
    private void getRTCUserData(final RCRTCOtherRoom otherRoom, final RCRTCRemoteUser remoteUser) {
        // Looks up only the given remote user in the other room's user data. Both callbacks post
        // the COMPLETE event with room and user, so the user is always added.
        SignalManager.getInstance().getRTCUserData(otherRoom.getRoomId(), new IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Object[]>() {
            @Override
            public void onSuccess(List<RTCUser> rtcUsers, Object[] objects) {
                String uris = null;
                // The first user with a matching id and non-null data supplies uris. A matching
                // user without data is passed over and the loop goes on.
                for (RTCUser user : rtcUsers) {
                    String uid = user.getUid();
                    if (!TextUtils.equals(uid, remoteUser.getUserId())) {
                        continue;
                    }
                    Map<String, String> kv = user.getData();
                    if (kv != null) {
                        uris = kv.get("uris");
                        break;
                    }
                }
                sendMessage(RCEvent.EVENT_UPDATE_OTHER_ROOM_PERSONNEL_RESOURCES_COMPLETE, otherRoom, remoteUser, uris);
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                sendMessage(RCEvent.EVENT_UPDATE_OTHER_ROOM_PERSONNEL_RESOURCES_COMPLETE, otherRoom, remoteUser, null);
            }
        });
    }

    /**
     * Covers every room in the room map, main and other, and replaces any earlier task.
     */
    private void syncRoomData() {
        if (syncDataTask != null) syncDataTask.cancel();
        syncDataTask = new SyncRoomDataTask();
        syncDataTask.start(mMultiRoomManager.getBaseRoomElemet().getAllRoom());
    }

    /**
     * One request that adds subStreams and removes unsubStreams. SEI streams of newly seen users
     * are added as in subscribeStreams. If any new stream's user has no room, the call fails
     * with a parameter error.
     */
    public void subscribeAndUnsubscribeStreams(final List<? extends RCRTCInputStream> subStreams, final List<? extends RCRTCInputStream> unsubStreams, String otherRoomId, final IRCRTCResultDataCallback callback) {
        // The full target set starts from every current subscription. SEI streams and the
        // requested streams are added to it, and the removals taken out.
        final List<IStreamResource> allSubscribeStreams = getAllSubscribedStreams();

        Set<RCRTCInputStream> allSubscribeStreams2 = new HashSet<>();
        // As in subscribeStreams, a user with nothing subscribed yet brings its stored SEI stream.
        // Unlike there, a user in no known room fails the whole call at once.
        for (RCRTCInputStream inputStream : subStreams) {
            boolean subscribedFlag = false;
            for (IStreamResource subscribedResource : allSubscribeStreams) {
                if (inputStream.getUserId().equals(((RCRTCInputStream) subscribedResource).getUserId())) {
                    subscribedFlag = true;
                    break;
                }
            }

            if (!subscribedFlag) {
                RCRTCBaseRoom baseRoom = getMultiRoomManager().getBaseRoomElemet().getRoomByUserId(inputStream.getUserId());
                if (baseRoom == null) {
                    ReportUtil.libError(ReportUtil.TAG.SUB_UNSUB_STREAMS, "desc", "");
                    sendMessage(RCEvent.EVENT_SUBSCRIBE_UNSUBSCRIBE_STREAMS_FAILED, RTCErrorCode.RongRTCCodeParameterError, callback);
                    return;
                }
                RCRemoteUserImpl remoteUser = (RCRemoteUserImpl) baseRoom.getRemoteUser(inputStream.getUserId());
                if (remoteUser != null && remoteUser.getSeiStream() != null) {
                    allSubscribeStreams2.add(remoteUser.getSeiStream());
                }
            }
        }

        if (!allSubscribeStreams2.isEmpty()) {
            allSubscribeStreams.addAll(allSubscribeStreams2);
        }

        // Requested streams are appended without removing entries that share a stream id, unlike
        // subscribeStreams. The unsubscribe streams are then removed by equality.
        allSubscribeStreams.addAll(subStreams);
        allSubscribeStreams.removeAll(unsubStreams);

        // Each description is user id, tag and media type name joined with no separator and
        // followed by a comma. The descriptions are used only for the report line.
        StringBuilder sb = new StringBuilder();
        for (RCRTCInputStream item : subStreams) {
            sb.append(item.getUserId()).append(item.getTag()).append(item.getMediaType().name()).append(",");
        }
        String subStreamsDesc = sb.toString();
        sb.setLength(0);
        for (RCRTCInputStream item : unsubStreams) {
            sb.append(item.getUserId()).append(item.getTag()).append(item.getMediaType().name()).append(",");
        }
        String unsubStreamsDesc = sb.toString();
        sb.setLength(0);


        ReportUtil.libTask(ReportUtil.TAG.SUB_UNSUB_STREAMS, "roomId|subStreams|unsubStreams", getRoomId(), subStreamsDesc, unsubStreamsDesc);
        // Sent through the core's unsubscribe call with notifyFinished true, the full target set
        // and the removals. Success posts both request lists, so their states can be set on the
        // engine thread.
        mEngine.mRTCCore.unsubscribeStreams(
                mLocalUser.getStreamsForInternal(),
                allSubscribeStreams,
                unsubStreams,
                true,
                new MediaCommonParams<>(
                        mRoom.getRoomId(),
                        mRoom.getClientSessionId(),
                        mRoom.getRoomType(),
                        mMultiRoomManager.getRoomAttributesElement().getAutoMixJSONInfo(otherRoomId),
                        mLocalUser.getRole(),
                        mRoom.getSignalingTimeout(),
                        new IRCRTCResultCallback() {
                            @Override
                            public void onSuccess() {
                                ReportUtil.libRes(ReportUtil.TAG.SUB_UNSUB_STREAMS, getRoomId());

                                sendMessage(RCEvent.EVENT_SUBSCRIBE_UNSUBSCRIBE_STREAMS_SUCCESS, subStreams, unsubStreams, callback);
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                ReportUtil.libErrorW(ReportUtil.TAG.SUB_UNSUB_STREAMS, errorCode, getRoomId());

                                sendMessage(RCEvent.EVENT_SUBSCRIBE_UNSUBSCRIBE_STREAMS_FAILED, errorCode, callback);
                            }
                        }));
    }

    /**
     * While a pull is in flight, the newest notice version is saved for handlePullRoomStatus and
     * false returned; a version below the saved one is ignored. Otherwise a pull is needed only
     * when the version is above the stored one for the main room or a known other room, and
     * unknown ids get false. Example: in flight with 10 saved, a notice of 9 is ignored and 12
     * replaces it.
     */
    private boolean needPullRoomStatus(String roomId, long newVersion) {
        long originVersion = 0;
        boolean needPull = false;
        // The in-flight marker is set by pullRoomStatus and cleared by handlePullRoomStatus, by
        // message EVENT_PULL_ROOM_STATUS_FAILED on failure, and by releaseRoom. Without the marker, every version notice
        // would start a parallel pull.
        if (pullingRoomStatusActionMap.containsKey(roomId)) {
            if (nextPullRoomStatusVersionMap.containsKey(roomId)
                    && newVersion < nextPullRoomStatusVersionMap.get(roomId)) {
                return false;
            }
            ReportUtil.libTask(ReportUtil.TAG.SAVE_PULL_ROOM_STATUS, "roomId|version", roomId, newVersion);
            nextPullRoomStatusVersionMap.put(roomId, newVersion);
            return false;
        }
        // Example: stored 7; a notice of 7 gives false and 8 gives true.
        if (mRoom.getRoomId().equals(roomId)) {
            originVersion = mRoom.getVersion();
            needPull = newVersion > originVersion;
        } else {
            RCRTCBaseRoom room = mMultiRoomManager.getBaseRoomElemet().get(roomId);
            if (room != null) {
                originVersion = ((RCOtherRoomImpl) room).getVersion();
                needPull = newVersion > originVersion;
            }
        }
        FinLog.d(TAG, "roomId:" + roomId + " originVersion:" + originVersion + " newVersion:" + newVersion + " needPull:" + needPull);
        return needPull;
    }

    /**
     * The main room's version, a known other room's version from the room map, or 0 for an id not
     * found there.
     */
    private long getRoomVersion(String roomId) {
        long version = 0;
        if (mRoom.getRoomId().endsWith(roomId)) {
            version = mRoom.getVersion();
        } else {
            RCRTCBaseRoom room = mMultiRoomManager.getBaseRoomElemet().get(roomId);
            if (room != null) {
                version = ((RCOtherRoomImpl) room).getVersion();
            }
        }
        return version;
    }

    /**
     * Versions of 0 or below are ignored, leaving the stored version as it was. Ids not found in
     * the room map are ignored too.
     */
    private void updateRoomVersion(String roomId, long version) {
        if (version <= 0) {
            return;
        }
        if (mRoom.getRoomId().endsWith(roomId)) {
            mRoom.setVersion(version);
        } else {
            RCRTCBaseRoom room = mMultiRoomManager.getBaseRoomElemet().get(roomId);
            if (room != null) {
                ((RCOtherRoomImpl) room).setVersion(version);
            }
        }
    }

    /**
     * The room is marked as being pulled before the request goes out. The failure message carries
     * code then room id, and EVENT_PULL_ROOM_STATUS_FAILED reads the id from entry 1.
     */
    private void pullRoomStatus(final String roomId, long version) {
        pullingRoomStatusActionMap.put(roomId, true);
        SignalManager.getInstance().pullRoomStatus(roomId, version, new IRCRTCResultDataCallback<RTCRoomStatusInfo>() {
            @Override
            public void onSuccess(RTCRoomStatusInfo statusInfo) {
                sendMessage(RCEvent.EVENT_PULL_ROOM_STATUS_SUCCESS, statusInfo);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                sendMessage(RCEvent.EVENT_PULL_ROOM_STATUS_FAILED, errorCode, roomId);
            }
        });
    }


    /**
     * Room ids with a status pull in flight; only whether a key is present matters. It is only
     * read and written on the engine thread through the message cases.
     */
    private HashMap<String, Boolean> pullingRoomStatusActionMap = new HashMap<>();
    /**
     * The newest version announced for a room while its pull was in flight. handlePullRoomStatus
     * removes it, and releaseRoom clears the map.
     */
    private HashMap<String, Long> nextPullRoomStatusVersionMap = new HashMap<>();

    /**
     * Requested subscriptions become SUBSCRIBED and removals go back to INIT. SEI streams added in
     * subscribeAndUnsubscribeStreams are in neither list and keep their state.
     */
    private void onSubAndUnsubscribeResourcesSuccess(List<? extends RCRTCInputStream> subStreams, List<? extends RCRTCInputStream> unsubStreams, IRCRTCResultDataCallback callback) {
        //更新input Subscribe 状态
        for (RCRTCInputStream stream : subStreams) {
            RCInputStreamImpl input = (RCInputStreamImpl) stream;
            input.setSubscribeState(RCRTCSubscribeState.SUBSCRIBED);
        }
        for (RCRTCInputStream stream : unsubStreams) {
            RCInputStreamImpl input = (RCInputStreamImpl) stream;
            input.setSubscribeState(RCRTCSubscribeState.INIT);
        }
        callback.onSuccess(null);
    }
}
