/*
 * Runs a viewer's session in a live room as one state of the engine's state machine. handleMessage
 * takes engine events and either acts at once or starts an asynchronous call to the RTC core,
 * SignalManager or the player plugin. Those calls report back through sendMessage with paired
 * success and failure events, so each operation is a chain, such as subscribeCDNStream,
 * EVENT_GET_CDN_URI_SUCCESS, playerPrepare, then EVENT_SUBSCRIBE_CDN_STREAM_SUCCESS. RTC
 * subscribe, switch and unsubscribe work goes through a PubSubActionQueue, while CDN playback,
 * muting and reconnects drive mEngine.mPlayer directly. All handlers share the room reference, the
 * cached early tracks and the reconnect flag; enter() must run first, and releaseRoom() ends the
 * state by clearing the room and moving to the disconnecting state.
 */
package cn.rongcloud.rtc.engine;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCFailedCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.callback.RCRTCLiveCallback;
import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RCRTCSubscribeState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCLocalUserImpl;
import cn.rongcloud.rtc.center.RCRemoteUserImpl;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.stream.RCInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCRTCAudioInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCRTCCDNInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCStreamImpl;
import cn.rongcloud.rtc.center.stream.RCVideoInputStreamImpl;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.engine.action.PubSubAction;
import cn.rongcloud.rtc.engine.action.PubSubActionQueue;
import cn.rongcloud.rtc.engine.tools.HandleChatRoomKVTools;
import cn.rongcloud.rtc.engine.tools.quiclogfile.QuicLogFile;
import cn.rongcloud.rtc.plugin.PluginUtils;
import cn.rongcloud.rtc.plugin.player.IPlayerPrepareListener;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.stat.PolarisManager;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.webrtc.IStreamResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AudienceState extends AbstractBaseState {
    /**
     * Pipe-separated field names for ReportUtil; every call here that uses it passes exactly three
     * values after it, in the order room id, error code, description.
     */
    public static final String ROOM_ID_CODE_DESC = "roomId|code|desc";
    private static final String TAG = "AudienceState";
    /**
     * Holds streams that cacheTracks built for tracks whose remote user or input stream was not
     * yet known in onAddTrack; subscribeLiveUrlSuccess moves every entry onto the virtual live
     * user and empties the list, and enter() and exit() also clear it.
     */
    private List<RCRTCInputStream> mCacheStreams = new ArrayList<>();
    /**
     * Created in enter() with the current room and this state; it receives chat-room KV maps and
     * RTC messages, and exit() releases it, so it must not be used before enter() has run.
     */
    private HandleChatRoomKVTools chatRoomKVTools;
    /**
     * Snapshot of mEngine.mRoom taken in enter(); most handlers dereference it without a null
     * check, and releaseRoom() sets it to null, so it is only valid between enter() and
     * releaseRoom().
     */
    private RCRoomImpl room;
    /**
     * Optional; only releaseRoom() uses it, stopping its log when a file has been set through the
     * setter below.
     */
    private QuicLogFile quicLogFile;

    /**
     * 0 播放器未在重连
     * 1 播放器正在重连
     */
    private int playerReconnectState = 0;

    /**
     * Subscribe, unsubscribe and stream-switch requests are offered here as PubSubAction objects
     * whose execute() calls subscribeStreams, unsubscribeStreams or switchStream; enter(), exit()
     * and releaseRoom() all clear it.
     */
    private PubSubActionQueue actionQueue = new PubSubActionQueue();

    public AudienceState(RTCEngineImpl engineImpl) {
        super(engineImpl);
    }

    public void setQuicLogFile(QuicLogFile quicLogFile) {
        this.quicLogFile = quicLogFile;
    }

    @Override
    public void enter() {
        // Caches are cleared first so nothing from an earlier stay in this state carries over;
        // room must be read before HandleChatRoomKVTools is built from it.
        super.enter();
        mCacheStreams.clear();
        actionQueue.clear();
        room = mEngine.mRoom;
        chatRoomKVTools = new HandleChatRoomKVTools(room, this);
        // A null result means no player module is available; subscribeCDNStream, playerMute and
        // the changeCDNVideoSize reply then fail with PLAYER_MODULE_NOT_FOUND.
        mEngine.mPlayer = PluginUtils.loadPlayerPlugin();
    }

    @Override
    protected boolean handleMessage(Message msg, MsgObjectWraper o) {
        switch (msg.what) {
            // RTCEngineImpl state message
            case RCEvent.EVENT_REGISTER_STATUS_REPORT: {
                // Registering hands the listener straight to the RTC core; the unregister case
                // below clears it by passing null.
                mEngine.mRTCCore.setRTCStatusReportListener((IRCRTCStatusReportListener) o.getData());
                return true;
            }
            case RCEvent.EVENT_UNREGISTER_STATUS_REPORT: {
                mEngine.mRTCCore.setRTCStatusReportListener(null);
                return true;
            }
            case RCEvent.EVENT_RECEIVED_MESSAGE: {
                // chatRoomKVTools is created in enter(), so this case assumes enter() has run;
                // case EVENT_HANDLE_KV guards against null, this one does not.
                chatRoomKVTools.handleRTCMessage((io.rong.imlib.model.Message) o.getData());
                return true;
            }
            case RCEvent.EVENT_HANDLE_KV: {
                if (chatRoomKVTools != null) {
                    chatRoomKVTools.handleChatRoomKVUpdate((String) o.getData(0), (Map<String, String>) o.getData(1));
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PULL_KV, "roomId|desc", "", "HandleChatRoomKVTools is empty");
                }
                return true;
            }
            case RCEvent.EVENT_PULL_KV: {
                String roomId = (String) o.getData();
                // The pull only runs for the room this engine is in; for any other id the mismatch
                // is reported, and no pull or callback happens.
                if (roomId.equals(getRoomId())) {
                    pullKV(roomId);
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PULL_KV//
                            , "roomId|desc", getRoomId(), "Current user is not in room :: " + roomId);
                }
                return true;
            }
            case RCEvent.EVENT_CONNECTION_ADD_TRACK:
                // The slots are user id, tag, media type and track; onAddTrack attaches the track,
                // or caches it when its owner is not found yet.
                onAddTrack(//
                        (String) o.getData(0), //
                        (String) o.getData(1), //
                        (RCRTCMediaType) o.getData(2), //
                        (MediaStreamTrack) o.getData(3));
                return true;
            case RCEvent.EVENT_FIRST_FRAME_RENDERED:
                room.getEventsListener().onFirstRemoteVideoFrame((String) o.getData(0), (String) o.getData(1));
                return true;
            case RCEvent.EVENT_SUBSCRIBE_UNSUBSCRIBE_STREAMS:
                return true;
            case RCEvent.EVENT_PLAYER_ERROR_CODE: {
                // The player's integer code is turned into an RTCErrorCode with valueOf and raised
                // as an engine error through the engine singleton.
                int code = (Integer) o.getData();
                ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "code", code);
                RTCEngineImpl.getInstance().engineError(RTCErrorCode.valueOf(code));
                return true;
            }

            case RCEvent.EVENT_PAUSE_AUDIO_MODULE:
                mEngine.mRTCCore.pauseAudioModule(false);
                return true;
            case RCEvent.EVENT_RESUME_AUDIO_MODULE:
                mEngine.mRTCCore.resumeAudioModu(false);
                return true;
            // RTCCall message
            case RCEvent.EVENT_IM_SIGN_OUT:
            case RCEvent.EVENT_UNINIT: {
                // Older deferred messages are dropped and only this sign-out or uninit message is
                // kept, so it is the one carried into the next state after releaseRoom() switches
                // to mDisConnectingState; the null argument means there is no leave callback to
                // answer.
                mEngine.clearDeferredMessage();
                mEngine.deferMessage(msg);
                releaseRoom(null, true);
                return true;
            }
            case RCEvent.EVENT_SWITCH_AUDIO_RECORDER:
                mEngine.mRTCCore.switchAudioRecorder((RCRTCParamsType.AudioScenario) o.getData(0)
                        , (Boolean) o.getData(1));
                return true;
            // SwitchingState
            case RCEvent.EVENT_LEAVE_ROOM: {
                // The callback is answered from the viewerQuitRoom result inside releaseRoom,
                // because true also asks it to quit the signalling room.
                releaseRoom((IRCRTCResultCallback) o.getData() //
                        , true);
                return true;
            }
            case RCEvent.EVENT_SWITCH_TO_BROADCASTER: {
                // The message is re-tagged to EVENT_SWITCH_TO_BROADCASTER_START and deferred so the switching state receives it
                // as its own request after the transition.
                msg.what = RCEvent.EVENT_SWITCH_TO_BROADCASTER_START;
                mEngine.deferMessage(msg);
                mEngine.transitionTo(mEngine.mSwitching); //切换房间类型
                return true;
            }

            // Subscribe
            case RCEvent.EVENT_SWITCH_STREAM: {
                // Slot 0 is the tiny flag, kept as the action's extra; slot 1 is a single video
                // stream wrapped in a one-element list; slot 2 is the callback. switchStream runs
                // when the queue executes the action, not here.
                actionQueue.offer(new PubSubAction(6,
                        Collections.singletonList((RCRTCInputStream) o.getData(1)), o.getData(0),
                        (IRCRTCResultCallback) o.getData(2)) {
                    @Override
                    protected void execute() {
                        switchStream((Boolean) getExtra(), getStreams(), getCallback());
                    }
                });
                return true;
            }
            case RCEvent.EVENT_SWITCH_STREAM_SUCCESS:
                // A switch success reuses the subscribe success path: only the switched streams
                // are marked SUBSCRIBED, and the callback gets onSuccess(null).
                onSubscribeStreamSuccess((List<RCRTCInputStream>) o.getData(0), (IRCRTCResultDataCallback) o.getData(1));
                return true;
            case RCEvent.EVENT_SWITCH_STREAM_FAILED:
                // The slots are the requested tiny flag, the streams, the error and the callback;
                // onSwitchStreamFailed flips the stream type back before reporting.
                onSwitchStreamFailed((Boolean) o.getData(0), (List<RCRTCStream>) o.getData(1),
                        (RTCErrorCode) o.getData(2), (IRCRTCResultDataCallback) o.getData(3));
                return true;
            case RCEvent.EVENT_SUBSCRIBE_STREAMS_SUCCESS: {
                // When a player is loaded it is started on every RTC subscribe success, before the
                // streams are marked.
                if (mEngine.mPlayer != null) {
                    mEngine.mPlayer.start();
                }
                // A payload that is not an Object array is ignored, so no callback fires. A
                // three-slot payload also carries a list that is given to onSuccess; the two-slot
                // form that onSubScribeStreams sends leads to onSuccess(null).
                if (o.getData() instanceof Object[]) {
                    if (((Object[]) o.getData()).length == 3) {
                        onSubscribeStreamSuccess((List<RCRTCInputStream>) o.getData(0),
                                (IRCRTCResultDataCallback) o.getData(1), (List<RCRTCInputStream>) o.getData(2));
                    } else {
                        onSubscribeStreamSuccess((List<RCRTCInputStream>) o.getData(0),
                                (IRCRTCResultDataCallback) o.getData(1));
                    }
                }
                return true;
            }
            case RCEvent.EVENT_SUBSCRIBE_STREAMS_FAILED: {
                // The player is released before the failure reaches the callback; slot 0 is the
                // error and slot 1 the data callback.
                if (mEngine.mPlayer != null) {
                    mEngine.mPlayer.release();
                }
                ((IRCRTCResultDataCallback) o.getData(1)).onFailed((RTCErrorCode) o.getData(0));
                return true;
            }
            case RCEvent.EVENT_UNSUBSCRIBE_STREAMS_SUCCESS:
                // Slot 0 is the update list that unsubscribeStreams sent, and each stream in it
                // goes back to INIT.
                onUnsubscribeResourcesSuccess((List<RCRTCInputStream>) o.getData(0),
                        (IRCRTCResultDataCallback) o.getData(1));
                return true;
            case RCEvent.EVENT_UNSUBSCRIBE_STREAMS_FAILED:
                ((IRCRTCResultDataCallback) o.getData(1)).onFailed((RTCErrorCode) o.getData(0));
                return true;
            case RCEvent.EVENT_WHETHER_SUBSCRIBE_SEI_STREAM:
                // The slots are the remote user, its SEI stream or null, and the callback.
                subscribeSEIStream((RCRemoteUserImpl) o.getData(0), (RCRTCInputStream) o.getData(1),
                        (IRCRTCResultCallback) o.getData(2));
                return true;
            case RCEvent.EVENT_WHETHER_SUBSCRIBE_MCU_SEI_STREAM:
                subscribeSEIMcuStream((RCRTCRemoteUser) o.getData(0), (List<RCRTCInputStream>) o.getData(1),
                        (IRCRTCResultCallback) o.getData(2));
                return true;

            // CDNState
            case RCEvent.EVENT_SUBSCRIBE_STREAMS: {
                List<RCRTCInputStream> streams = (List<RCRTCInputStream>) o.getData(0);
                // Slot 1 may hold either callback type, and the matching overload is chosen; any
                // other object is dropped without a reply.
                Object data = o.getData(1);
                if (data instanceof IRCRTCResultCallback) {
                    subscribeCDNStream(streams, (IRCRTCResultCallback) data);
                } else if (data instanceof IRCRTCResultDataCallback) {
                    subscribeCDNStream(streams, (IRCRTCResultDataCallback) data);
                }
                return true;
            }
            case RCEvent.EVENT_UNSUBSCRIBE_STREAMS: {
                List<RCRTCInputStream> streams = (List<RCRTCInputStream>) o.getData(0);
                // CDN streams in the list are reset directly by unSubscribeStream; any other
                // stream goes through the action queue.
                IRCRTCResultCallback callBack = (IRCRTCResultCallback) o.getData(1);
                unSubscribeStream(streams, callBack);
                return true;
            }
            case RCEvent.EVENT_SUBSCRIBE_LIVE_URL: {
                // The slots are the URL, the wanted media type with its simulcast choice, and the
                // live callback.
                String liveUrl = (String) o.getData(0);
                RCRTCAVStreamType avStreamType = (RCRTCAVStreamType) o.getData(1);
                RCRTCLiveCallback rcrtcLiveCallback = (RCRTCLiveCallback) o.getData(2);
                subscribeLiveUrl(liveUrl, avStreamType, rcrtcLiveCallback);
                return true;
            }
            case RCEvent.EVENT_SUBSCRIBE_LIVE_URL_SUCCESS: {
                // Arrives from the success callback of subscribeLiveUrl with the server's resource
                // list, the same stream type and the live callback.
                List<MediaResourceInfo> mediaResourceInfos = (List<MediaResourceInfo>) o.getData(0);
                RCRTCAVStreamType avStreamType = (RCRTCAVStreamType) o.getData(1);
                RCRTCLiveCallback rcrtcLiveCallback = (RCRTCLiveCallback) o.getData(2);
                subscribeLiveUrlSuccess(mediaResourceInfos, avStreamType, rcrtcLiveCallback);
                return true;
            }

            case RCEvent.EVENT_SUBSCRIBE_CDN_STREAM_SUCCESS: {
                // Slots 2 to 5 hold the size, frame rate and address that the server returned to
                // getRTMP and that playerPrepare passed along; slots 0 and 1 are the requested
                // streams and the callback.
                int videoWidth = (Integer) o.getData(2);
                int videoHeight = (Integer) o.getData(3);
                int fps = (Integer) o.getData(4);
                String rtmp = (String) o.getData(5);
                // The stream's configuration is filled from the served size only when none was
                // set, so a configuration chosen earlier is kept;
                // EVENT_CDN_CHANGE_VIDEO_SIZE_FAILED later restores the desired values from it.
                if (room.getCDNStream() != null && room.getCDNStream().getVideoResolution() == null) {
                    ((RCRTCCDNInputStreamImpl) room.getCDNStream()).setStreamConfig(//
                            RCRTCParamsType.RCRTCVideoResolution.getVideoResolution(videoWidth, videoHeight)//
                            , RCRTCParamsType.RCRTCVideoFps.parseVideoFps(fps));
                }
                // The highest resolution, frame rate and current address are recorded before the
                // streams are marked subscribed.
                updateCDNStreamHighestInfo(videoWidth, videoHeight, fps, room, rtmp);
                List<RCRTCInputStream> streams = (List<RCRTCInputStream>) o.getData(0);
                IRCRTCResultCallback callBack = (IRCRTCResultCallback) o.getData(1);
                subscribeCDNStreamSuccess(streams, callBack);
                return true;
            }
            case RCEvent.EVENT_CDN_UN_PUBLISH: {
                // Only the player is released; the CDN stream's subscribe state and address are
                // left as they are.
                if (mEngine.mPlayer != null) {
                    mEngine.mPlayer.release();
                }
                return true;
            }
            case RCEvent.EVENT_SUBSCRIBE_CDN_STREAM_FAILED: {
                RTCErrorCode result = (RTCErrorCode) o.getData(0);
                IRCRTCResultCallback callBack = (IRCRTCResultCallback) o.getData(1);

                // All-zero values clear the desired size and set the desired fps to null, so the
                // next address request asks for no particular size.
                updateCDNStreamDesiredVideoResolution((RCRTCCDNInputStreamImpl) room.getCDNStream(), 0, 0, 0);

                onFailedCallback(result, callBack);
                return true;
            }
            case RCEvent.EVENT_GET_CDN_URI_SUCCESS: {
                int videoWidth = (Integer) o.getData(0);
                int videoHeight = (Integer) o.getData(1);
                int fps = (Integer) o.getData(2);
                // playerPrepare uses the stream's own video view and its configured fps, and falls
                // back to this served fps only when none is set.
                playerPrepare((String) o.getData(3), videoWidth, videoHeight, fps,
                        (RCRTCCDNInputStream) o.getData(5), (List<RCRTCInputStream>) o.getData(4),
                        (IRCRTCResultCallback) o.getData(6));
                return true;
            }

            case RCEvent.EVENT_CDN_VIDEO_FIRST_FRAME_RENDERED:
            case RCEvent.EVENT_CDN_AUDIO_FIRST_FRAME_RENDERED: {
                if (room.getCDNStream() != null) {
                    // EVENT_CDN_VIDEO_FIRST_FRAME_RENDERED reports the first video frame, EVENT_CDN_AUDIO_FIRST_FRAME_RENDERED the first audio frame.
                    RCRTCMediaType mediaType = msg.what == RCEvent.EVENT_CDN_VIDEO_FIRST_FRAME_RENDERED ? RCRTCMediaType.VIDEO : RCRTCMediaType.AUDIO;
                    room.getEventsListener().onReportFirstFrame(room.getCDNStream(), mediaType);
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE//
                            , "roomId|desc", room.getRoomId(), "CDN video stream first frame notification failed.CDNStream is empty.");
                }
                return true;
            }
            case RCEvent.EVENT_REPORT_FIRST_FRAME:
                // The slots are an input stream and its media type, passed unchanged to the room's
                // listener.
                room.getEventsListener().onReportFirstFrame((RCRTCInputStream) o.getData(0),
                        (RCRTCMediaType) o.getData(1));
                return true;

            case RCEvent.EVENT_CDN_VIDEO_SIZE_CHANGED: {
                //视频resize,数据在player回调中获取
                int videoWidth = (int) o.getData(0);
                int videoHeight = (int) o.getData(1);
                int pixelWidthHeightRatioWidth = (int) o.getData(2);
                int pixelWidthHeightRatioHeight = (int) o.getData(3);
                // Only a view of type RCRTCVideoView gets the size and the sample aspect ratio;
                // any other view type is skipped without a report, while a missing stream or view
                // is reported.
                if (room.getCDNStream() != null && room.getCDNStream().getVideoView() != null) {
                    if (room.getCDNStream().getVideoView() instanceof RCRTCVideoView) {
                        ((RCRTCVideoView) room.getCDNStream().getVideoView())//
                                .setVideoSize(videoWidth, videoHeight);
                        ((RCRTCVideoView) room.getCDNStream().getVideoView())//
                                .setVideoSampleAspectRatio(pixelWidthHeightRatioWidth//
                                        , pixelWidthHeightRatioHeight);
                    }
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "CDNStream or surfaceView is empty");
                }

                return true;
            }

            case RCEvent.EVENT_CDN_CHANGE_VIDEO_SIZE: {
                // The slots are desired width, height, fps and callback. A stream that exists but
                // is not SUBSCRIBED gets success without any request; with no CDN stream at all
                // the call falls through to changeCDNVideoSize, which answers with a parameter
                // error.
                int desiredWidth = (Integer) o.getData(0);
                int desiredHeight = (Integer) o.getData(1);
                int desiredFps = (Integer) o.getData(2);
                IRCRTCResultCallback callBack = (IRCRTCResultCallback) o.getData(3);

                //未订阅CDN流不会调用此内部函数
                if (room.getCDNStream() != null && ((RCInputStreamImpl) room.getCDNStream()).getSubscribeState() != RCRTCSubscribeState.SUBSCRIBED) {
                    onSuccessCallback(callBack);
                    ReportUtil.appRes(ReportUtil.TAG.CHANGE_CDN_VIDEO_SIZE, "code|desc", 0, "CDN stream is not subscribed");
                    return true;
                }
                changeCDNVideoSize(desiredWidth, desiredHeight, desiredFps, callBack);
                return true;
            }

            case RCEvent.EVENT_CDN_CHANGE_VIDEO_SIZE_SUCCESS: {
                // Slot 0 is the callback, and slots 1 to 4 are the size, fps and address the
                // server returned for the new request.
                int videoWidth = (Integer) o.getData(1);
                int videoHeight = (Integer) o.getData(2);
                int fps = (Integer) o.getData(3);
                String rtmp = (String) o.getData(4);
                updateCDNStreamHighestInfo(videoWidth, videoHeight, fps, room, rtmp);

                onSuccessCallback((IRCRTCResultCallback) o.getData(0));
                return true;
            }
            case RCEvent.EVENT_CDN_CHANGE_VIDEO_SIZE_FAILED: {
                RTCErrorCode errorCode = (RTCErrorCode) o.getData(0);

                // A subscribed stream gets its desired values back from its configured resolution
                // and fps; for example, a stream configured at 1280x720 and 30 fps gets desired
                // 1280, 720 and 30 again. An unsubscribed or missing stream gets zeros, and
                // updateCDNStreamDesiredVideoResolution ignores a null stream.
                if (room.getCDNStream() != null && ((RCInputStreamImpl) room.getCDNStream()).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                    //之前是订阅的CDN 恢复之前的宽高
                    updateCDNStreamDesiredVideoResolution((RCRTCCDNInputStreamImpl) room.getCDNStream()//
                            , room.getCDNStream().getVideoResolution().getWidth()//
                            , room.getCDNStream().getVideoResolution().getHeight()//
                            , room.getCDNStream().getVideoFps().getFps());
                } else {
                    updateCDNStreamDesiredVideoResolution((RCRTCCDNInputStreamImpl) room.getCDNStream(), 0, 0, 0);
                }

                onFailedCallback(errorCode, (IRCRTCResultCallback) o.getData(1));
                return true;
            }

            // CDNState(PlayerController)
            case RCEvent.EVENT_PLAYER_MUTE: {
                // The slots are the requested mute flag and the callback.
                boolean mute = (boolean) o.getData(0);
                IRCRTCResultCallback callback = (IRCRTCResultCallback) o.getData(1);
                playerMute(mute, callback);
                return true;
            }
            case RCEvent.EVENT_PLAYER_MUTE_SUCCESS: {
                String rtmp = (String) o.getData(0);
                IRCRTCResultCallback callback = (IRCRTCResultCallback) o.getData(1);
                // The -1 values tell updateCDNStreamHighestInfo to leave size and fps alone, so
                // only a non-empty address is recorded.
                updateCDNStreamHighestInfo(-1, -1, -1, room, rtmp);
                onSuccessCallback(callback);
                return true;
            }
            case RCEvent.EVENT_PLAYER_MUTE_FAILED: {
                // Slot 1 is the mute flag that was requested, and the stream is set to its
                // opposite; for example, a failed unmute (false) leaves the stream muted again.
                // Slot 0 is the error and slot 2 the callback.
                if (room.getCDNStream() != null) {
                    boolean mute = (boolean) o.getData(1);
                    ((RCRTCCDNInputStreamImpl) room.getCDNStream()).setMute(!mute);
                }
                onFailedCallback((RTCErrorCode) o.getData(0), (IRCRTCFailedCallback) o.getData(2));
                return true;
            }
            case RCEvent.EVENT_LOCAL_CDN_URI_CACHE_INVALIDATION: {
                // The data is the CDN stream to reconnect; playerReconnect itself rejects a null,
                // unsubscribed or muted stream.
                playerReconnect((RCRTCCDNInputStreamImpl) o.getData());
                return true;
            }
            case 5057: {
                // This case reconnects the room's current CDN stream rather than one taken from
                // the message.
                RCRTCCDNInputStreamImpl inputStream = (RCRTCCDNInputStreamImpl) room.getCDNStream();
                playerReconnect(inputStream);
                return true;
            }
            case RCEvent.EVENT_PLAYER_RECONNECT_SUCCESS: {
                // The payload is the getCDNUri result array: address, width, height and fps.
                playerReconnectSuccess((Object[]) o.getData());
                return true;
            }
            case RCEvent.EVENT_PLAYER_CDN_CACHE_NOT_EXISTS: {
                int errorCode = (int) o.getData();
                // The flag is cleared for every code, so a later reconnect can start.
                playerReconnectState = 0;
                // Only this one code removes the CDN stream from the virtual live user and tells
                // the listener it was unpublished; any other code ends here.
                if (errorCode == 60000) {
                    RCRTCCDNInputStreamImpl inputStream = (RCRTCCDNInputStreamImpl) room.getCDNStream();
                    boolean CDNNotEmpty = inputStream != null;
                    ReportUtil.libStatus(ReportUtil.TAG.PLAYER_RECONNECT, "CDNNotEmpty", CDNNotEmpty);
                    if (CDNNotEmpty) {
                        if (room.getVirtualLiveUser() != null) {
                            ((RCRemoteUserImpl) room.getVirtualLiveUser()).removeCDNStream();
                        }

                        if (room.getEventsListener() != null) {
                            // The listener gets a new stream object built from the old one's
                            // server, pull flag, highest values and original maximum size,
                            // together with the room's type and id. It does not get the instance
                            // that was subscribed.
                            room.getEventsListener().onUnpublishCDNStream(new RCRTCCDNInputStreamImpl(//
                                    inputStream.getCDNServer(), //
                                    room.getRoomType(),//
                                    room.getRoomId(),//
                                    inputStream.getHighestResolution(),//
                                    inputStream.getHighestFPS(),//
                                    inputStream.isPull_safe(),//
                                    inputStream.getOriginalMaximumWidth(),//
                                    inputStream.getOriginalMaximumHeight()));
                        }
                    }
                }
                return true;
            }
            case RCEvent.EVENT_PLAYER_REPLAY: {
                // The slots are the desired player width, height and fps for the new address
                // request.
                replay((int) o.getData(0), (int) o.getData(1), (int) o.getData(2));
                return true;
            }
            case RCEvent.EVENT_PLAYER_REPLAY_SUCCESS: {
                // Without a player the reply is dropped. Slots 0 to 2 are the served size and fps,
                // slot 3 is the address, and slots 4 to 6 are the desired values; these are stored
                // back as the stream's desired resolution before the player switches to the new
                // address with the served fps.
                if (mEngine.mPlayer != null) {
                    String rtmp = (String) o.getData(3);
                    int playerWidth = (int) o.getData(4);
                    int playerHeight = (int) o.getData(5);
                    int desiredFps = (int) o.getData(6);
                    int videoWidth = (int) o.getData(0);
                    int videoHeight = (int) o.getData(1);
                    int fps = (int) o.getData(2);
                    updateCDNStreamHighestInfo(videoWidth, videoHeight, fps, room, rtmp);
                    updateCDNStreamDesiredVideoResolution((RCRTCCDNInputStreamImpl) room.getCDNStream(), playerWidth, playerHeight, desiredFps);
                    mEngine.mPlayer.switchPlaybackAddress(rtmp, fps, new IPlayerPrepareListener() {
                        @Override
                        public void onCompletion() {
                            ReportUtil.libRes(ReportUtil.TAG.PLAYER_STATE, //
                                    "replay", "onCompletion");
                        }

                        @Override
                        public void onError() {
                            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE //
                                    , "replay" //
                                    , "player initialization completed");
                        }
                    });
                }
                return true;
            }

            case RCEvent.EVENT_PLAYER_MUTE_GET_RTMP_SUCCESS: {
                // The array holds address, width, height and fps from getRTMP; a null or empty
                // array leaves rtmp null, and playerRestore passes it to the player as it is.
                // Slots 1 and 2 carry the mute flag and the callback on to playerRestore.
                Object[] objects = (Object[]) o.getData(0);
                String rtmp = null;
                if (objects != null && objects.length > 0) {
                    rtmp = (String) objects[0];
                    updateCDNStreamHighestInfo((int) objects[1], (int) objects[2], (int) objects[3], room, rtmp);
                }
                playerRestore(//
                        rtmp, //
                        (Boolean) o.getData(1), //
                        (IRCRTCResultCallback) o.getData(2));
                return true;
            }

            // WaitingState
            case RCEvent.EVENT_RECONNECT:
                // A core reconnect resubscribes everything already subscribed and then reconnects
                // the CDN player.
                reconnect();
                return true;
            case RCEvent.EVENT_RECONNECT_SUCCESS:
                FinLog.d(TAG, "Live Reconnected onSuccess");
                return true;
            case RCEvent.EVENT_RECONNECT_FAILED:
                FinLog.e(TAG, "Live Reconnected Failed: " + String.valueOf(o.getData(0)));
                // Every reconnect failure becomes an engine-level RECONNECT_ERROR after slot 0 is
                // logged.
                RTCEngineImpl.getInstance().engineError(RTCErrorCode.RECONNECT_ERROR);
                return true;
            case RCEvent.EVENT_IM_CONNECTED:
                // After the IM link comes back, KV data for the current room is pulled again
                // before the streams and the player are reconnected.
                pullKV(getRoomId());
                reconnect();
                return true;

            default:
                // Returning false marks the message as not handled by this state.
                return false;
        }
    }

    /**
     * 订阅SEI 流
     *
     * @param remoteUser
     * @param seiStream
     * @param callback
     */
    private void subscribeSEIStream(RCRemoteUserImpl remoteUser, RCRTCInputStream seiStream, IRCRTCResultCallback callback) {
        // The remote user must not be null, because its id is logged first. A missing stream, or
        // one whose tag is not the SEI tag, ends with an immediate success and nothing stored.
        Log.d(TAG, "- subscribeSEIStream: userId:"+ remoteUser.getUserId()+", hasSei:" + (seiStream != null));
        if (seiStream == null || !seiStream.getTag().equals("RongCloudSEI")) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // The SEI stream is kept on the user even when nothing is subscribed yet, so
        // whetherSubscribeSEIStream can add it when that user's RTC-tag stream is subscribed
        // later.
        remoteUser.setSeiStream(seiStream);

        boolean isSubscriber = false;
        // Only the user's streams that carry the RTC tag count here; any one of them in the
        // SUBSCRIBED state makes the SEI stream worth subscribing now.
        for (RCRTCInputStream stream: remoteUser.getStreams()) {
            if (stream.getTag().equals("RongCloudRTC")) {
                if (((RCInputStreamImpl) stream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                    isSubscriber = true;
                    break;
                }
            }
        }

        Log.d(TAG, "- subscribeSEIStream: subscribed:" + isSubscriber);
        if (isSubscriber) {
            List<RCRTCInputStream> streams = new ArrayList<>();
            streams.add(seiStream);
            // A one-element list is queued; subscribeStreams merges it with everything already
            // subscribed and resubscribes the whole set.
            actionQueue.offer(new PubSubAction(3, streams, callback) {
                @Override
                protected void execute() {
                    subscribeStreams(getStreams(), getCallback());
                }
            });
        } else {
            // 没有订阅 RC 流，直接返回成功
            if (callback != null) {
                callback.onSuccess();
            }
        }

    }

    /**
     * 订阅SEI MCU 流
     *
     * @param remoteUser
     * @param mcuStreams
     * @param callback
     */
    private void subscribeSEIMcuStream(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> mcuStreams, IRCRTCResultCallback callback) {
        // A null or empty list ends with an immediate success and stores nothing.
        if (mcuStreams == null || mcuStreams.isEmpty()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        ((RCRemoteUserImpl) remoteUser).setSeiMcuStreams(mcuStreams);

        // Here any subscribed stream of the user counts, whatever its tag; subscribeSEIStream, by
        // contrast, looks only at RTC-tag streams.
        boolean isSubscriber = false;
        for (RCRTCInputStream stream: remoteUser.getStreams()) {
            if (((RCInputStreamImpl) stream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                isSubscriber = true;
                break;
            }
        }

        Log.d(TAG, "- subscribeSEIMcuStream: subscribed:" + isSubscriber);
        // When something is already subscribed the MCU SEI streams are queued for subscription.
        if (isSubscriber) {
            // The list is copied, so later changes to the caller's list do not reach the queued
            // action.
            actionQueue.offer(new PubSubAction(3, new ArrayList<>(mcuStreams), callback) {
                @Override
                protected void execute() {
                    subscribeStreams(getStreams(), getCallback());
                }
            });
        } else {
            // 没有已订阅的流，直接返回成功
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    private void replay(final int playerWidth, final int playerHeight, final int desiredFps) {
        // Needs a CDN stream with a non-empty server; otherwise the request is logged and dropped
        // with no reply. The new address is requested for the given player size and fps.
        RCRTCCDNInputStreamImpl inputStream = null;
        if (room.getCDNStream() != null) {
            inputStream = (RCRTCCDNInputStreamImpl) room.getCDNStream();
        }
        // Using "" when there is no stream lets the one isEmpty check cover both a missing stream
        // and a missing server.
        String CDNServer = inputStream != null ? inputStream.getCDNServer() : "";
        if (TextUtils.isEmpty(CDNServer)) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE//
                    , "replay", "CDNServer is empty");
            return;
        }
        SignalManager.getInstance().getCDNUri(//
                room.getCDNStream()//
                , CDNServer//
                , getRoomId() //
                , room.getClientSessionId() //
                , room.getSessionId()//
                , playerWidth, playerHeight, desiredFps//
                , new IRCRTCResultDataCallback<Object[]>() {
                    @Override
                    public void onSuccess(Object[] data) {
                        // The result array is address, width, height, fps; every getCDNUri caller
                        // in this class relies on that layout.
                        String rtmp = (String) data[0];
                        int videoWidth = (int) data[1];
                        int videoHeight = (int) data[2];
                        int fps = (int) data[3];
                        // Results go back through message EVENT_PLAYER_REPLAY_SUCCESS so player and stream state are
                        // updated on the engine thread.
                        sendMessage(RCEvent.EVENT_PLAYER_REPLAY_SUCCESS//
                                , videoWidth, videoHeight, fps//
                                , rtmp//
                                , playerWidth, playerHeight, desiredFps);
                    }

                    // 错误码处理
                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        // A failed request is only logged, and no player call is made.
                        ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE//
                                , "replay|code", "CDNServer is empty", errorCode.getValue());
                    }
                });
    }

    /**
     * 刷新播放器地址后 再切换播放器
     */
    private void playerReconnectSuccess(//
                                        final Object[] objects//
    ) {
        // objects is null when playerReconnect needs no fresh address; rtmp then stays null and
        // the stream's highest values are left unchanged. Otherwise the array is address, width,
        // height, fps, as getCDNUri returns it.
        String rtmp = null;
        if (objects != null && objects.length > 0) {
            rtmp = (String) objects[0];
            updateCDNStreamHighestInfo((int) objects[1], (int) objects[2], (int) objects[3]//
                    , room
                    , rtmp);
        }

        ReportUtil.libRes(ReportUtil.TAG.PLAYER_RECONNECT//
                , "rtmp|mPlayer", rtmp, mEngine.mPlayer != null);
        // restore receives the address, which may be null; its outcome is only logged, and no user
        // callback is involved.
        if (mEngine.mPlayer != null) {
            mEngine.mPlayer.restore(rtmp, new IPlayerPrepareListener() {
                @Override
                public void onCompletion() {
                    ReportUtil.libRes(ReportUtil.TAG.PLAYER_RECONNECT//
                            , "desc", "player initialization completed");
                }

                @Override
                public void onError() {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_RECONNECT//
                            , "desc", "player initialization failed");
                }
            });
        }
        // The flag goes back to 0 right after restore is started, not when the player reports
        // completion, and also when no player exists.
        playerReconnectState = 0;
    }

    /**
     * 重新获取播放地址并恢复播放器
     */
    private void playerReconnect(final RCRTCCDNInputStreamImpl inputStreamImpl) {
        // The checks run in this order: a reconnect already running, no stream, stream not
        // subscribed, stream muted. Each only logs and returns, without touching the flag.
        if (playerReconnectState == 1) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_RECONNECT//
                    , "desc", "player is reconnecting.");
            return;
        }

        if (inputStreamImpl == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_RECONNECT//
                    , "desc", "RCRTCCDNInputStream is empty.");
            return;
        }

        if (inputStreamImpl.getSubscribeState() != RCRTCSubscribeState.SUBSCRIBED) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_RECONNECT//
                    , "code|desc", RTCErrorCode.RongRTCCodeParameterError.getValue(), "RCRTCCDNInputStream is not subscribed");
            return;
        }

        // Muted streams are skipped; unmuting in playerMute restores the player on its own.
        if (inputStreamImpl.isMute()) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_RECONNECT//
                    , "desc", "isMute");
            return;
        }
        //重置播放器
        playerReconnectState = 1;
        // The flag is already 1 here, so any further reconnect request is refused until the
        // success or the failure path resets it.
        boolean pull_safe = inputStreamImpl.isPull_safe();
        ReportUtil.libTask(ReportUtil.TAG.PLAYER_RECONNECT//
                , "CDNServer|Pull_safe", inputStreamImpl.getCDNServer(), pull_safe);
        // A pull_safe stream gets a fresh address through getRTMP and resumes through
        // EVENT_PLAYER_RECONNECT_SUCCESS; a failure sends its numeric code as
        // EVENT_PLAYER_CDN_CACHE_NOT_EXISTS, which clears the flag. Other streams restore the
        // player at once, with no new address.
        if (pull_safe) {
            //需要token的重新获取token地址
            getRTMP(inputStreamImpl, new IRCRTCResultDataCallback<Object[]>() {
                @Override
                public void onSuccess(Object[] data) {
                    sendMessage(RCEvent.EVENT_PLAYER_RECONNECT_SUCCESS, data);
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {

                    ReportUtil.libError(ReportUtil.TAG.PLAYER_RECONNECT//
                            , "code", errorCode.getValue());
                    sendMessage(RCEvent.EVENT_PLAYER_CDN_CACHE_NOT_EXISTS, errorCode.getValue());
                }
            });
        } else {
            //不需要token地址刷新
            playerReconnectSuccess(null);
        }
    }

    private void playerMute(final boolean mute,//
                            final IRCRTCResultCallback callback) {
        // With no CDN stream the call fails with a parameter error and no mute flag is touched.
        // Every later failure sets the stream's mute flag to the opposite of the request before
        // replying.
        if (room.getCDNStream() == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_MUTE//
                    , "code|desc"
                    , RTCErrorCode.RongRTCCodeParameterError.getValue()//
                    , "RCRTCCDNInputStream is empty");
            onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, callback);
            return;
        }

        boolean subscribed = ((RCInputStreamImpl) room.getCDNStream()).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED;
        final RCRTCCDNInputStreamImpl inputStream = (RCRTCCDNInputStreamImpl) room.getCDNStream();
        ReportUtil.libTask(ReportUtil.TAG.PLAYER_MUTE//
                , "mute|CDNSubscribeState", mute, subscribed);
        if (!subscribed) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_MUTE//
                    , "code|desc"
                    , RTCErrorCode.RongRTCCodeParameterError.getValue()//
                    , "RCRTCCDNInputStream is not subscribed");
            inputStream.setMute(!mute);
            onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, callback);
            return;
        }

        if (mEngine.mPlayer == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_MUTE
                    , "code", RTCErrorCode.PLAYER_MODULE_NOT_FOUND.getValue());

            inputStream.setMute(!mute);
            onFailedCallback(RTCErrorCode.PLAYER_MODULE_NOT_FOUND, callback);
            return;
        }

        boolean pull_safe = inputStream.isPull_safe();

        // Muting only pauses the player and answers at once; unmuting must restore playback,
        // fetching a fresh address first when the stream is pull_safe.
        if (mute) {
            mEngine.mPlayer.pause();
            onSuccessCallback(callback);
        } else {
            if (pull_safe) {
                //需要token的重新获取token地址
                getRTMP(inputStream, new IRCRTCResultDataCallback<Object[]>() {
                    @Override
                    public void onSuccess(Object[] data) {
                        // The address array, the mute flag and the callback come back through
                        // EVENT_PLAYER_MUTE_GET_RTMP_SUCCESS, which records the address and calls
                        // playerRestore.
                        sendMessage(RCEvent.EVENT_PLAYER_MUTE_GET_RTMP_SUCCESS, data, mute, callback);
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        sendMessage(RCEvent.EVENT_PLAYER_MUTE_FAILED, errorCode, mute, callback);
                    }
                });
            } else {
                //不需要token地址刷新
                playerRestore(null, mute, callback);
            }
        }
    }

    /**
     * 代表取消静音已经执行
     *
     * @param rtmp
     * @param mute
     */
    private void playerRestore(//
                               final String rtmp//
            , final boolean mute
            , final IRCRTCResultCallback callback
    ) {
        // restore is passed rtmp; when it is null the player reuses its current source. rtmp is
        // also recorded as the address on success.
        mEngine.mPlayer.restore(rtmp, new IPlayerPrepareListener() {
            // The player is used without a null check, so a caller must make sure one is loaded
            // before calling playerRestore.
            @Override
            public void onCompletion() {
                // Success comes back as EVENT_PLAYER_MUTE_SUCCESS with the address, which is
                // recorded on the stream only when it is non-empty.
                sendMessage(RCEvent.EVENT_PLAYER_MUTE_SUCCESS//
                        , rtmp, callback);
            }

            @Override
            public void onError() {
                // A player error is reported as PLAYER_MODULE_INIT_ERROR through
                // EVENT_PLAYER_MUTE_FAILED, whose handler puts the mute flag back.
                sendMessage(RCEvent.EVENT_PLAYER_MUTE_FAILED//
                        , RTCErrorCode.PLAYER_MODULE_INIT_ERROR//
                        , mute, callback);
            }
        });
    }


    private void updateCDNStreamHighestInfo(//
                                            int hightWidth//
            , int highHeight//
            , int fps//
            , RCRoomImpl rcRoom//
            , String rtmp) {
        // Does nothing without a CDN stream. A width of -1 skips the size update, an fps of -1
        // skips the fps, and an empty address keeps the current one; EVENT_PLAYER_MUTE_SUCCESS
        // passes -1, -1, -1 so that only the address is recorded.
        if (rcRoom.getCDNStream() != null) {
            if (hightWidth != -1) {
                ((RCRTCCDNInputStreamImpl) rcRoom.getCDNStream()).setOriginalMaximum(hightWidth, highHeight);
                // The original maximum is stored as served, and then the pair is ordered so width
                // is not larger than height before parsing. For example, served 1920x1080 stores
                // 1920x1080 as the original maximum and parses 1080x1920 as the highest
                // resolution.
                if (hightWidth > highHeight) {
                    int tmp = hightWidth;
                    hightWidth = highHeight;
                    highHeight = tmp;
                }

                ((RCRTCCDNInputStreamImpl) rcRoom.getCDNStream()).setHighestResolution(//
                        RCRTCParamsType.RCRTCVideoResolution.parseVideoResolution(hightWidth, highHeight));
            }
            if (fps != -1) {
                ((RCRTCCDNInputStreamImpl) rcRoom.getCDNStream()).setHighestFPS(//
                        RCRTCParamsType.RCRTCVideoFps.parseVideoFps(fps));
            }
            if (!TextUtils.isEmpty(rtmp)) {
                ((RCRTCCDNInputStreamImpl) rcRoom.getCDNStream()).setCurrentPlaybackAddress(rtmp);
            }
        }
    }

    private void subscribeCDNStreamSuccess(List<RCRTCInputStream> streams, IRCRTCResultCallback callback) {
        // Walks the list, marking each CDN stream SUBSCRIBED together with the room's CDN stream,
        // and stops at the first stream that is not a CDN stream. A list of only CDN streams, or
        // an empty list, starts the player and succeeds at once; otherwise the whole list is
        // queued for subscribeStreams. For [cdn, audio] the CDN stream is marked, and then both
        // are queued.
        boolean isCDNStream = true;
        for (int i = 0; i < streams.size(); i++) {
            if (!(streams.get(i) instanceof RCRTCCDNInputStream)) {
                isCDNStream = false;
                break;
            } else {
                ((RCInputStreamImpl) streams.get(i)).setSubscribeState(RCRTCSubscribeState.SUBSCRIBED);
                if (room.getCDNStream() != null) {
                    ((RCInputStreamImpl) room.getCDNStream()).setSubscribeState(RCRTCSubscribeState.SUBSCRIBED);
                }
            }
        }
        if (isCDNStream) {
            ReportUtil.libStatus(ReportUtil.TAG.SUBSCRIBEAVSTREAM, "desc", "Only subscribe to CDN stream successfully");
            if (mEngine.mPlayer != null) {
                mEngine.mPlayer.start();
            }
            onSuccessCallback(callback);
            return;
        }
        // When subscribeCDNStream found no CDN stream, the first element already ends the walk, so
        // nothing is marked and the whole list is queued.
        actionQueue.offer(new PubSubAction(3, streams, callback) {
            @Override
            protected void execute() {
                subscribeStreams(getStreams(), getCallback());
            }
        });
    }

    private void subscribeCDNStreamSuccess(List<RCRTCInputStream> streams, IRCRTCResultDataCallback callback) {
        // Same walk as the overload above; in the all-CDN case the data callback gets an empty
        // list rather than null.
        boolean isCDNStream = true;
        for (int i = 0; i < streams.size(); i++) {
            if (!(streams.get(i) instanceof RCRTCCDNInputStream)) {
                isCDNStream = false;
                break;
            } else {
                ((RCInputStreamImpl) streams.get(i)).setSubscribeState(RCRTCSubscribeState.SUBSCRIBED);
                if (room.getCDNStream() != null) {
                    ((RCInputStreamImpl) room.getCDNStream()).setSubscribeState(RCRTCSubscribeState.SUBSCRIBED);
                }
            }
        }
        if (isCDNStream) {
            ReportUtil.libStatus(ReportUtil.TAG.SUBSCRIBEAVSTREAM, "desc", "Only subscribe to CDN stream successfully");
            if (mEngine.mPlayer != null) {
                mEngine.mPlayer.start();
            }
            onSuccessCallback(new ArrayList<>(), callback);
            return;
        }
        actionQueue.offer(new PubSubAction(3, streams, callback) {
            @Override
            protected void execute() {
                subscribeStreams(getStreams(), getCallback());
            }
        });
    }

    private void pullKV(final String roomId) {
        // A fetched map comes back as EVENT_HANDLE_KV with the room id; failures are ignored, so
        // nothing is retried or reported.
        SignalManager.getInstance().pullKV(roomId, new IRCRTCResultDataCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                sendMessage(RCEvent.EVENT_HANDLE_KV, roomId, data);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
            }
        });
    }

    private void onAddTrack(//
                            String userId//
            , String tag//
            , RCRTCMediaType mediaType//
            , MediaStreamTrack mediaStreamTrack) {
        RCRTCRemoteUser user;
        // The virtual live user is matched first, so tracks for the live URL user resolve to it
        // rather than to a room member.
        if (room.getVirtualLiveUser() != null && TextUtils.equals(room.getVirtualLiveUser().getUserId(), userId)) {
            user = room.getVirtualLiveUser();
        } else {
            user = room.getRemoteUser(userId);
        }
        // A track whose user or stream is not found yet is cached rather than dropped, and
        // subscribeLiveUrlSuccess attaches it later.
        if (user == null) {
            cacheTracks(userId, tag, mediaType, mediaStreamTrack);
            FinLog.e("AudienceState", "addTrack Failed: not find remoteUser, userId=" + userId);
            return;
        }

        RCRTCInputStream inputStream = user.getStream(tag, mediaType);
        if (inputStream == null) {
            cacheTracks(userId, tag, mediaType, mediaStreamTrack);
            FinLog.e("AudienceState", "addTrack Failed: not find InputStream, tag=" + tag + ", mediaType=" + mediaType);
            return;
        }

        FinLog.d("AudienceState", "addTrack : " + inputStream.getUri());
        inputStream.setTrack(mediaStreamTrack);
        // Only video tracks notify the listener; audio tracks are just attached.
        if (mediaType == RCRTCMediaType.VIDEO) {
            room.getEventsListener().onVideoTrackAdd(userId, tag);
        }
    }

    private void cacheTracks(String userId, String tag, RCRTCMediaType mediaType, MediaStreamTrack track) {
        // Builds a stream keyed by makeStreamId(userId, tag): AUDIO gets an audio stream, and
        // every other media type gets a video stream. Repeated tracks for the same id each add a
        // new entry.
        String streamId = RCStreamImpl.makeStreamId(userId, tag);
        RCRTCInputStream streamImpl;
        boolean isAudio = mediaType == RCRTCMediaType.AUDIO;
        if (isAudio) {
            streamImpl = new RCRTCAudioInputStreamImpl(userId, tag, streamId);
        } else {
            streamImpl = new RCVideoInputStreamImpl(userId, tag, streamId);
        }
        streamImpl.setTrack(track);
        mCacheStreams.add(streamImpl);
    }

    public void subscribeLiveUrl(final String liveUrl, final RCRTCAVStreamType avStreamType, final RCRTCLiveCallback callBack) {
        // avStreamType is read for the report before any check, so it must not be null; an empty
        // or null URL then fails with a parameter error.
        ReportUtil.libTask(ReportUtil.TAG.SUBSCRIBELIVEURL//
                , "roomId|liveUrl|liveType|simulcast", getRoomId(), liveUrl, avStreamType.getMediaType(), avStreamType.getSimulcast());
        if (TextUtils.isEmpty(liveUrl)) {
            ReportUtil.libError(ReportUtil.TAG.SUBSCRIBELIVEURL//
                    , 0x3, "code|desc", RTCErrorCode.RongRTCCodeParameterError.getValue(), "liveUrl is null !");
            onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, callBack);
            return;
        }
        // The core call also receives every stream already subscribed in the room, plus both
        // session ids.
        mEngine.mRTCCore.subscribeLiveUrl(liveUrl, avStreamType, getRoomId(), room.getAllSubscribedStreams(), room.getSessionId(), room.getClientSessionId(), new IRCRTCResultDataCallback<List<MediaResourceInfo>>() {
            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.libError(ReportUtil.TAG.SUBSCRIBELIVEURL//
                        , "code|desc", errorCode.getValue(), errorCode.getReason());
                onFailedCallback(errorCode, callBack);
            }

            @Override
            public void onSuccess(List<MediaResourceInfo> data) {
                ReportUtil.libRes(ReportUtil.TAG.SUBSCRIBELIVEURL//
                        , "code", 0);
                // onSuccess is posted before EVENT_SUBSCRIBE_LIVE_URL_SUCCESS is sent, so the
                // per-stream callbacks from subscribeLiveUrlSuccess are only posted after it.
                postCallback(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess();
                    }
                });
                sendMessage(RCEvent.EVENT_SUBSCRIBE_LIVE_URL_SUCCESS, data, avStreamType, callBack);
            }
        });
    }

    public void subscribeLiveUrlSuccess(List<MediaResourceInfo> data, RCRTCAVStreamType avStreamType, final RCRTCLiveCallback callBack) {
        //step 1 : 创建虚拟User
        FinLog.d("AudienceState", "subscribeLiveUrlSuccess: MediaResourceInfo Size is " + data.size());
        // When no virtual live user exists, one is created from the first resource, so data must
        // then hold at least one entry.
        RCRemoteUserImpl virtualLiveUser = (RCRemoteUserImpl) room.getVirtualLiveUser();

        if (virtualLiveUser == null) {
            virtualLiveUser = (RCRemoteUserImpl) HandleChatRoomKVTools.createUserByMediaInfo(data.get(0));
            room.setVirtualLiveUser(virtualLiveUser);
        }
        // Cached early tracks are attached first, so the lookup below finds them by tag and type
        // and reuses them, tracks included, instead of creating new streams.
        for (RCRTCInputStream stream : mCacheStreams) {
            virtualLiveUser.addStream(stream);
        }
        mCacheStreams.clear();

        for (MediaResourceInfo mediaResourceInfo : data) {
            // A missing stream is created from the resource info, as audio or video by its type,
            // and added to the user.
            RCRTCInputStream stream = virtualLiveUser.getStream(mediaResourceInfo.getTag(), mediaResourceInfo.getType());
            if (stream == null) {
                if (mediaResourceInfo.getType() == RCRTCMediaType.AUDIO) {
                    stream = new RCRTCAudioInputStreamImpl(virtualLiveUser.getUserId(), mediaResourceInfo);
                } else {
                    stream = new RCVideoInputStreamImpl(virtualLiveUser.getUserId(), mediaResourceInfo);
                }
                virtualLiveUser.addStream(stream);
            }
            RCInputStreamImpl inputStream = (RCInputStreamImpl) stream;
            // The previous state is kept and the stream is reset to INIT. A receive helper sets it
            // back to SUBSCRIBED only when its media type matches, and fires the callback only if
            // the stream was not SUBSCRIBED before, so a repeated subscription raises no second
            // callback.
            RCRTCSubscribeState preSubscribeState = inputStream.getSubscribeState();
            inputStream.setSubscribeState(RCRTCSubscribeState.INIT);
            final RCRTCInputStream finalStream = stream;
            // Media type 0 handles only audio streams, 1 only video streams, and 2 sends each
            // stream to the helper for its own type. A video stream under 0, an audio stream under
            // 1, or any other value leaves the stream in INIT.
            switch (avStreamType.getMediaType()) {
                case 0:
                    onAudioStreamReceived(callBack, preSubscribeState, finalStream);

                    break;
                case 1:
                    onVideoStreamReceived(callBack, preSubscribeState, finalStream, avStreamType);
                    break;
                case 2:
                    if (finalStream.getMediaType() == RCRTCMediaType.VIDEO) {
                        onVideoStreamReceived(callBack, preSubscribeState, finalStream, avStreamType);
                    } else {
                        onAudioStreamReceived(callBack, preSubscribeState, finalStream);
                    }
                    break;
            }

        }

    }

    private void onVideoStreamReceived(final RCRTCLiveCallback callBack, RCRTCSubscribeState preSubscribeState, final RCRTCInputStream finalStream, RCRTCAVStreamType avStreamType) {
        // Returns early for non-video streams, leaving them in INIT. The simulcast value becomes
        // the stream type through RCRTCStreamType.valueOf.
        if (finalStream.getMediaType() != RCRTCMediaType.VIDEO) {
            return;
        }
        ((RCInputStreamImpl) finalStream).setSubscribeState(RCRTCSubscribeState.SUBSCRIBED);
        ((RCRTCVideoInputStream) finalStream).setStreamType(RCRTCStreamType.valueOf(avStreamType.getSimulcast()));

        if (callBack != null && preSubscribeState != RCRTCSubscribeState.SUBSCRIBED) {
            postCallback(new Runnable() {
                @Override
                public void run() {
                    callBack.onVideoStreamReceived((RCRTCVideoInputStream) finalStream);
                }
            });
        }
    }

    private void onAudioStreamReceived(final RCRTCLiveCallback callBack, RCRTCSubscribeState preSubscribeState, final RCRTCInputStream finalStream) {
        // Counterpart for audio: non-audio streams are left in INIT, and no stream type is set.
        if (finalStream.getMediaType() != RCRTCMediaType.AUDIO) {
            return;
        }
        ((RCInputStreamImpl) finalStream).setSubscribeState(RCRTCSubscribeState.SUBSCRIBED);
        if (callBack != null && preSubscribeState != RCRTCSubscribeState.SUBSCRIBED) {
            postCallback(new Runnable() {
                @Override
                public void run() {
                    callBack.onAudioStreamReceived((RCRTCAudioInputStream) finalStream);
                }
            });
        }
    }


    private void whetherSubscribeSEIStream(List<? extends RCRTCInputStream> streams, List<IStreamResource> subscribedStreams) {
        // Collects the SEI streams that should go along with this request and appends them to
        // subscribedStreams. A stream with the SEI tag adds itself. A stream with the RTC tag adds
        // its owner's stored SEI stream only if no already-subscribed resource has the same user
        // id. The set keeps one copy of each stream within this call.
        Set<RCRTCInputStream> seiStreams = new HashSet<>();

        for (RCRTCInputStream stream: streams) {
            boolean isSubscriber;
            switch (stream.getTag()) {
                case "RongCloudSEI": {
                    seiStreams.add(stream);
                }
                break;
                case "RongCloudRTC": {
                    isSubscriber = false;
                    // Any subscribed resource from the same user counts, whatever its tag; for
                    // example, with userA's audio already subscribed, requesting userA's RTC-tag
                    // video adds no SEI stream.
                    for (IStreamResource resource: subscribedStreams) {
                        if (stream.getUserId().equals(((RCRTCInputStream) resource).getUserId())) {
                            isSubscriber = true;
                            break;
                        }
                    }

                    Log.d(TAG, "- whetherSubscribeSEIStream: subscribed:" + isSubscriber + ", userId:"+ stream.getUserId());
                    if (!isSubscriber) {
                        RCRemoteUserImpl remoteUser = (RCRemoteUserImpl) room.getRemoteUser(stream.getUserId());
                        if (remoteUser != null && remoteUser.getSeiStream() != null) {
                            Log.d(TAG, "- whetherSubscribeSEIStream: add SeiStream !");
                            seiStreams.add(remoteUser.getSeiStream());
                        }
                    }
                }
                break;
                case "RongCloudMCULive": {
                    isSubscriber = false;
                    for (IStreamResource resource: subscribedStreams) {
                        if (stream.getUserId().equals(((RCRTCInputStream) resource).getUserId())) {
                            isSubscriber = true;
                            break;
                        }
                    }
                    Log.d(TAG, "- whetherSubscribeMCUSeiStream: subscribed:" + isSubscriber + ", userId:"+ stream.getUserId());
                    if (!isSubscriber) {
                        // For the MCU live tag, the stored MCU SEI streams come from the virtual
                        // live user, not from the stream's owner.
                        RCRemoteUserImpl remoteUser = (RCRemoteUserImpl) room.getVirtualLiveUser();
                        if (remoteUser != null && remoteUser.getSeiMcuStreams() != null) {
                            seiStreams.addAll(remoteUser.getSeiMcuStreams());
                        }
                    }
                }
                break;
            }
        }
        //是否需要订阅 SEI 流
        if (!seiStreams.isEmpty()) {
            ReportUtil.libStatus(ReportUtil.TAG.SUBSCRIBESEISTREAM, "desc", "- whetherSubscribeSEIStream subscribed:true");
            // subscribedStreams is changed in place, so the caller's list already holds the SEI
            // streams before its duplicate pass.
            subscribedStreams.addAll(seiStreams);
        }
    }


    public void subscribeStreams(final List<? extends RCRTCInputStream> streams, final IRCRTCResultDataCallback callBack) {
        ReportUtil.libTaskNotSplit(ReportUtil.TAG.ENGINESUBSCRIBESTREAMS//
                , "roomId|streams", room.getRoomId(), ReportUtil.resourceToString(streams));
        // The room's subscribed list is extended with SEI streams; then every entry whose stream
        // id and media type match a requested stream is removed, and the requested streams are
        // appended, so each is sent once in its new form. For example, with [A video normal]
        // subscribed and [A video tiny] requested, the old entry is removed and the new one added.
        List<IStreamResource> allSubscribedStreams = room.getAllSubscribedStreams();
        //whether subscribe SEI stream
        whetherSubscribeSEIStream(streams, allSubscribedStreams);

        for (RCRTCInputStream newStream : streams) {
            // Removal goes through the iterator so entries can be dropped while scanning; removing
            // inside a for-each loop would throw ConcurrentModificationException.
            Iterator<IStreamResource> iterator = allSubscribedStreams.iterator();
            while (iterator.hasNext()) {
                IStreamResource subscribedStream = iterator.next();
                RCRTCMediaType mediaType = newStream.getMediaType();
                if (TextUtils.equals(subscribedStream.getStreamId(), newStream.getStreamId()) && mediaType == subscribedStream.getMediaType()) {
                    FinLog.d("AudienceState", "subscribedStreams.Delete duplicate." + //
                            "Uri : " + subscribedStream.getUri() + " , new :" + newStream.getUri());
                    iterator.remove();
                }
            }
        }
        allSubscribedStreams.addAll(streams);

        // The whole list goes to the core and is also used as the update list, so on success every
        // stream in it, SEI ones included, is marked SUBSCRIBED.
        onSubScribeStreams(allSubscribedStreams, callBack, RCEvent.EVENT_SUBSCRIBE_STREAMS_SUCCESS, RCEvent.EVENT_SUBSCRIBE_STREAMS_FAILED, ReportUtil.TAG.ENGINESUBSCRIBESTREAMS, getAVStreamType());
    }

    /**
     * 添加 SEI 接收器
     * @param streams
     */
    private void addSeiReceiver(List<? extends RCRTCInputStream> streams) {
        // Registers the engine's SEI observer with the RTC core when any stream carries the SEI or
        // the MCU SEI tag; nothing is registered otherwise.
        boolean hasSei = false;
        for (RCRTCInputStream stream: streams) {
            if (stream.getTag().equals("RongCloudMCUSEI")
                    || stream.getTag().equals("RongCloudSEI")) {
                hasSei = true;
                break;
            }
        }
        Log.d(TAG, "- addSeiReceiver: hasSei:"+hasSei);
        if (hasSei) {
            ReportUtil.libStatus(ReportUtil.TAG.SUBSCRIBESEISTREAM, "desc", "- addSeiReceiver hasSei:true");
            RTCEngineImpl.getInstance().getRTCCore().addSeiReceiver(mEngine.mSeiReceiverObserver);
        }
    }

    private void onSubscribeStreamSuccess(List<? extends RCRTCInputStream> sucessResources, IRCRTCResultDataCallback callBack) {
        // The observer is registered before the states change; the callback must not be null, and
        // it receives null as its data.
        addSeiReceiver(sucessResources);

        for (RCRTCInputStream resource : sucessResources) {
            ((RCInputStreamImpl) resource).setSubscribeState(RCRTCSubscribeState.SUBSCRIBED);
        }
        callBack.onSuccess(null);
    }

    //方法重载
    private void onSubscribeStreamSuccess(List<? extends RCRTCInputStream> sucessResources, IRCRTCResultDataCallback callBack, List<RCRTCInputStream> list) {
        // Same steps as the overload above, except that the extra list is passed to onSuccess.
        addSeiReceiver(sucessResources);

        for (RCRTCInputStream resource : sucessResources) {
            ((RCInputStreamImpl) resource).setSubscribeState(RCRTCSubscribeState.SUBSCRIBED);
        }
        callBack.onSuccess(list);
    }

    private void onSubScribeStreams(final List<? extends IStreamResource> allSubStreams, final IRCRTCResultDataCallback callBack, final int successWhat, final int failedWhat//
            , final ReportUtil.TAG libReportTAG//
            , RCRTCAVStreamType avStreamType) {
        // Subscribe form: the update list is the full list and isSubscribe is true, so the core
        // gets null as its second argument.
        onSubScribeStreams(allSubStreams, allSubStreams, callBack, successWhat, failedWhat, libReportTAG, avStreamType, true);//
    }

    /**
     * onSubScribeStreams
     *
     * @param allSubStreams  包含所有订阅成功 + 订阅失败的的流
     * @param updateStreams  本次需要进行流状态调整 失败-INIT 成功-SUBSCRIBE  的流
     * @param callBack
     * @param successWhat
     * @param failedWhat
     * @param libReportTAG
     */
    private void onSubScribeStreams(//
                                    final List<? extends IStreamResource> allSubStreams//
            , final List<? extends IStreamResource> updateStreams//
            , final IRCRTCResultDataCallback callBack//
            , final int successWhat//
            , final int failedWhat//
            , final ReportUtil.TAG libReportTAG//
            , RCRTCAVStreamType avStreamType//
            , final boolean isSubscribe) {
        // For an unsubscribe, the streams being dropped go to the core as the second argument; for
        // a subscribe it is null. Results come back only as messages: success carries
        // updateStreams and the callback, failure carries the code and the callback, and a null
        // report tag skips reporting.
        mEngine.mRTCCore.subscribeLiveStream(allSubStreams//
                , isSubscribe ? null : updateStreams//
                , room.getSessionId()//
                , room.getClientSessionId()//
                , avStreamType//
                , getRoomId()
                , new IRCRTCResultCallback() {
                    @Override
                    public void onFailed(RTCErrorCode code) {
                        if (libReportTAG != null) {
                            ReportUtil.libErrorW(libReportTAG, code, "roomId", getRoomId());
                        }
                        sendMessage(failedWhat, code, callBack);
                    }

                    @Override
                    public void onSuccess() {
                        if (libReportTAG != null) {
                            ReportUtil.libRes(libReportTAG, getRoomId());
                        }
                        sendMessage(successWhat, updateStreams, callBack);
                    }
                });
    }

    public void unsubscribeStreams(final List<? extends RCRTCInputStream> streams, IRCRTCResultDataCallback callBack) {
        ReportUtil.libTaskNotSplit(ReportUtil.TAG.UNSUBSCRIBEAVSTREAM//
                , "roomId|streams", getRoomId(), ReportUtil.resourceToString(streams));

        // The request is copied, so SEI streams can be added to the unsubscribe list without
        // changing the caller's list.
        List<RCRTCInputStream> subscribedStreams = new ArrayList<>(streams);

        // After removeAll, resources holds what stays subscribed.
        List<IStreamResource> resources = room.getAllSubscribedStreams();
        resources.removeAll(subscribedStreams);

        //纯SEI 流订阅时，取消订阅所有流
        boolean onlySEIStream = true;
        // If what stays is only SEI or MCU SEI streams, or nothing at all, those leftovers move
        // into the unsubscribe list and resources is emptied. For example, with [A video, A SEI]
        // subscribed, unsubscribing [A video] gives resources [] and the unsubscribe list [A
        // video, A SEI].
        for (IStreamResource resource: resources) {
            if (!resource.getTag().equals("RongCloudMCUSEI")
                    && !resource.getTag().equals("RongCloudSEI")) {
                onlySEIStream = false;
                break;
            }
        }
        if (onlySEIStream) {
            Log.d(TAG, "- unsubscribeStreams: unsubscribe SEI stream !");
            ReportUtil.libStatus(ReportUtil.TAG.SUBSCRIBESEISTREAM, "desc", "- unsubscribeStreams");
            for (IStreamResource resource: resources) {
                subscribedStreams.add((RCRTCInputStream) resource);
            }
            resources.clear();
        }
        // resources goes out as the remaining subscription, and subscribedStreams as the list
        // whose streams return to INIT on success.
        onSubScribeStreams(resources, subscribedStreams, callBack, RCEvent.EVENT_UNSUBSCRIBE_STREAMS_SUCCESS//
                , RCEvent.EVENT_UNSUBSCRIBE_STREAMS_FAILED//
                , ReportUtil.TAG.UNSUBSCRIBEAVSTREAM//
                , getAVStreamType()//
                , false);
    }

    private void onUnsubscribeResourcesSuccess(List<? extends RCRTCInputStream> sucessResources, IRCRTCResultDataCallback callBack) {
        for (RCRTCInputStream resource : sucessResources) {
            // Null entries are skipped, and the callback always gets null data.
            if (resource == null)
                continue;
            ((RCInputStreamImpl) resource).setSubscribeState(RCRTCSubscribeState.INIT);
        }
        callBack.onSuccess(null);
    }

    public void switchStream(final boolean isTiny, final List<RCRTCInputStream> streams, final IRCRTCResultDataCallback callback) {
        ReportUtil.libTask(ReportUtil.TAG.SWITCHSTREAMTINYORNORMAL//
                , "roomId|isTiny", getRoomId(), isTiny);
        // Each stream must be a video stream implementation; its type is set before the request,
        // and onSwitchStreamFailed reverts it if the request fails.
        for (RCRTCStream rcrtcStream : streams) {
            ((RCVideoInputStreamImpl) rcrtcStream).setStreamType(isTiny ? RCRTCStreamType.TINY : RCRTCStreamType.NORMAL);
        }
        // Streams not yet in the subscribed list are added, and then the whole list is
        // resubscribed so the core picks up the new type; the success message carries only the
        // switched streams.
        List<IStreamResource> resources = room.getAllSubscribedStreams();
        for (RCRTCInputStream inputStream : streams) {
            if (!resources.contains(inputStream)) {
                resources.add(inputStream);
            }
        }
        mEngine.mRTCCore.subscribeLiveStream(resources, null, room.getSessionId(), room.getClientSessionId(), getAVStreamType(), getRoomId(), new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                ReportUtil.libRes(ReportUtil.TAG.SWITCHSTREAMTINYORNORMAL//
                        , "code", 0);
                sendMessage(RCEvent.EVENT_SWITCH_STREAM_SUCCESS, streams, callback);
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                ReportUtil.libError(ReportUtil.TAG.SWITCHSTREAMTINYORNORMAL//
                        , "code|desc", code.getValue(), code.getReason());
                sendMessage(RCEvent.EVENT_SWITCH_STREAM_FAILED, isTiny, streams, code, callback);
            }
        });
    }

    //方法重载
    private void onSwitchStreamFailed(boolean istiny, List<RCRTCStream> streams, RTCErrorCode code, IRCRTCResultDataCallback callback) {
        // The revert takes the previous type to be the opposite of the request: a failed switch to
        // tiny sets NORMAL, and a failed switch to normal sets TINY.
        for (RCRTCStream stream : streams) {
            ((RCVideoInputStreamImpl) stream).setStreamType(!istiny ? RCRTCStreamType.TINY : RCRTCStreamType.NORMAL);
        }
        callback.onFailed(code);
    }

    private void reconnect() {
        FinLog.d("AudienceState", "reConnect");
        // This calls the six-argument form with a null callback: the list is both what gets
        // subscribed and the success payload, and the EVENT_RECONNECT_SUCCESS case only logs.
        List<IStreamResource> list = room.getAllSubscribedStreams();
        // Passes null as the update list, so the EVENT_RECONNECT_SUCCESS success path changes no stream state.
        onSubScribeStreams(list, null, RCEvent.EVENT_RECONNECT_SUCCESS, RCEvent.EVENT_RECONNECT_FAILED, null, getAVStreamType());

        // The CDN player is reconnected right after the subscribe request starts, without waiting
        // for its result.
        playerReconnect((RCRTCCDNInputStreamImpl) room.getCDNStream());
    }

    private RCRTCAVStreamType getAVStreamType() {
        // LIVE_AUDIO rooms request audio only; every other room type requests audio and video.
        if (room.getRoomType() == RCRTCRoomType.LIVE_AUDIO) {
            return RCRTCAVStreamType.AUDIO;
        } else {
            return RCRTCAVStreamType.AUDIO_VIDEO;
        }
    }

    public void resubscribeStreams() {
        FinLog.d("AudienceState", "resubscribeStreams");
        // Same request as reconnect, with its own events and no player reconnect; this state's
        // switch has no case for the resubscribe events, so handleMessage returns false for them.
        List<IStreamResource> list = room.getAllSubscribedStreams();
        onSubScribeStreams(list, null, RCEvent.EVENT_RESUBSCRIBE_STREAMS_SUCCESS, RCEvent.EVENT_RESUBSCRIBE_STREAMS_FAILED, null, getAVStreamType());
    }

    public void releaseRoom(final IRCRTCResultCallback callBack, boolean releaseSignalRoom) {
        // Teardown order: the log, queued actions, stats, the user id map, the default local
        // streams and the local user are all released before the room itself.
        if (quicLogFile != null) {
            quicLogFile.stopLog();
        }

        ReportUtil.libTask(ReportUtil.TAG.RELEASEROOM, "roomId", getRoomId());
        // ActionQueue
        actionQueue.clear();
        PolarisManager.getInstance().unInit();
        mEngine.version2UserIDs.clear();

        this.mEngine.mDefaultAudioStream.resetStream();
        this.mEngine.mDefaultVideoStream.resetStream();
        //Release RCLocalUser
        ((RCLocalUserImpl) room.getLocalUser()).releaseOrRefresh(0L);

        // The room type and both session ids are read before room.release() and used afterwards
        // for the quitLive signal.
        RCRTCRoomType mRTCRoomType = room.getRoomType();
        String sessionId = room.getSessionId();
        String clientSessionId = room.getClientSessionId();
        room.release();

        final String roomId = room.getRoomId();
        // quitLive is only sent when a session id exists; otherwise just a warning is logged.
        if (!TextUtils.isEmpty(sessionId)) {
            SignalManager.getInstance().quitLive(null, mRTCRoomType.getRoomType(), sessionId, clientSessionId, null);
        } else {
            FinLog.w(TAG, "releaseRoom: sessionId is null ");
        }
        // When releaseSignalRoom is true, the callback is answered with success whether
        // viewerQuitRoom succeeds or fails; when it is false, the callback is never called. Every
        // call in this class passes true.
        if (releaseSignalRoom) {
            SignalManager.getInstance().cancelRTCSignaling();
            SignalManager.getInstance().viewerQuitRoom(roomId, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    ReportUtil.libRes(ReportUtil.TAG.RELEASEROOM//
                            , roomId);
                    onSuccessCallback(callBack);
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    // 退房失败时同样回调成功
                    ReportUtil.libErrorW(ReportUtil.TAG.RELEASEROOM//
                            , errorCode, "roomId", roomId);
                    onSuccessCallback(callBack);
                }
            });
        }
        // From here until the next enter() the room fields are null; the player is released, its
        // looper quit and the reference dropped before the move to the disconnecting state.
        mEngine.mRoom = null;
        room = null;
        if (mEngine.mPlayer != null) {
            mEngine.mPlayer.release();
            mEngine.mPlayer.quitLooper();
            mEngine.mPlayer = null;
        }
        mEngine.resetPreSpeakerphoneState();
        transitionTo(mEngine.mDisConnectingState);
        FinLog.i(TAG, "releaseAll end");
    }


    private String getRoomId() {
        return mEngine.getRoomId();
    }

    @Override
    public void exit() {
        // Clears the same caches as enter(); chatRoomKVTools is released without a null check, so
        // enter() must have run.
        super.exit();
        mCacheStreams.clear();
        actionQueue.clear();
        chatRoomKVTools.release();
    }

    @Override
    public String getName() {
        return TAG;
    }

    private void subscribeCDNStream(final List<RCRTCInputStream> streams, final IRCRTCResultCallback callBack) {
        // Finds the first CDN stream in the request. Without one, the list goes straight to
        // subscribeCDNStreamSuccess, which queues an RTC subscribe. With one and a loaded player,
        // the chain is getRTMP, EVENT_GET_CDN_URI_SUCCESS, playerPrepare,
        // EVENT_SUBSCRIBE_CDN_STREAM_SUCCESS, and finally subscribeCDNStreamSuccess, which starts
        // the player or queues the rest.
        RCRTCCDNInputStream cdnInputStream = null;
        boolean isCDNStream = false;
        for (RCRTCInputStream stream : streams) {
            if (stream instanceof RCRTCCDNInputStream) {
                isCDNStream = true;
                cdnInputStream = (RCRTCCDNInputStream) stream;
                break;
            }
        }
        if (!isCDNStream) {
            //只订阅了CDN以外的资源
            ReportUtil.appStatus(ReportUtil.TAG.SUBSCRIBEAVSTREAM, "desc", "No need to subscribe to CDN stream");
            subscribeCDNStreamSuccess(streams, callBack);
            return;
        }

        if (cdnInputStream == null) {
            RTCErrorCode errorCode = RTCErrorCode.RongRTCCodeParameterError;
            ReportUtil.appError(ReportUtil.TAG.SUBSCRIBEAVSTREAM//
                    , ROOM_ID_CODE_DESC, getRoomId(), errorCode.getValue()//
                    , "The subscribed CDN stream is empty");
            onFailedCallback(errorCode, callBack);
            return;
        }
        // Without a player, the room's CDN stream, which need not be the requested one, has its
        // desired values cleared before the call fails with PLAYER_MODULE_NOT_FOUND.
        if (mEngine.mPlayer == null) {
            updateCDNStreamDesiredVideoResolution((RCRTCCDNInputStreamImpl) room.getCDNStream(), 0, 0, 0);
            RTCErrorCode errorCode = RTCErrorCode.PLAYER_MODULE_NOT_FOUND;
            ReportUtil.appError(ReportUtil.TAG.SUBSCRIBEAVSTREAM//
                    , ROOM_ID_CODE_DESC, getRoomId(), errorCode.getValue(), errorCode.getReason());
            onFailedCallback(errorCode, callBack);
            return;
        }

        final RCRTCCDNInputStreamImpl finalInputStream1 = (RCRTCCDNInputStreamImpl) cdnInputStream;
        // The address is fetched first, then player preparation hops back to the engine thread
        // through EVENT_GET_CDN_URI_SUCCESS.
        getRTMP(finalInputStream1, new IRCRTCResultDataCallback<Object[]>() {
            @Override
            public void onSuccess(Object[] data) {
                String rtmp = (String) data[0];
                int videoWidth = (int) data[1];
                int videoHeight = (int) data[2];
                int videoFps = (int) data[3];
                sendMessage(RCEvent.EVENT_GET_CDN_URI_SUCCESS//
                        , videoWidth//
                        , videoHeight//
                        , videoFps//
                        , rtmp//
                        , streams//
                        , finalInputStream1//
                        , callBack);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                // After a failed address request, the EVENT_SUBSCRIBE_CDN_STREAM_FAILED handler
                // also clears the desired values.
                sendMessage(RCEvent.EVENT_SUBSCRIBE_CDN_STREAM_FAILED//
                        , errorCode, callBack);
            }
        });

    }

    private void subscribeCDNStream(final List<RCRTCInputStream> streams, final IRCRTCResultDataCallback callBack) {
        // Data-callback twin of the method above: the same chain runs, and in the all-CDN case
        // success answers with an empty list.
        RCRTCCDNInputStream cdnInputStream = null;
        boolean isCDNStream = false;
        for (RCRTCInputStream stream : streams) {
            if (stream instanceof RCRTCCDNInputStream) {
                isCDNStream = true;
                cdnInputStream = (RCRTCCDNInputStream) stream;
                break;
            }
        }
        if (!isCDNStream) {
            //只订阅了CDN以外的资源
            ReportUtil.appStatus(ReportUtil.TAG.SUBSCRIBEAVSTREAM, "desc", "No need to subscribe to CDN stream");
            subscribeCDNStreamSuccess(streams, callBack);
            return;
        }

        if (cdnInputStream == null) {
            RTCErrorCode errorCode = RTCErrorCode.RongRTCCodeParameterError;
            ReportUtil.appError(ReportUtil.TAG.SUBSCRIBEAVSTREAM//
                    , ROOM_ID_CODE_DESC, getRoomId(), errorCode.getValue()//
                    , "The subscribed CDN stream is empty");
            onFailedCallback(errorCode, callBack);
            return;
        }
        if (mEngine.mPlayer == null) {
            updateCDNStreamDesiredVideoResolution((RCRTCCDNInputStreamImpl) room.getCDNStream(), 0, 0, 0);
            RTCErrorCode errorCode = RTCErrorCode.PLAYER_MODULE_NOT_FOUND;
            ReportUtil.appError(ReportUtil.TAG.SUBSCRIBEAVSTREAM//
                    , ROOM_ID_CODE_DESC, getRoomId(), errorCode.getValue(), errorCode.getReason());
            onFailedCallback(errorCode, callBack);
            return;
        }

        final RCRTCCDNInputStreamImpl finalInputStream1 = (RCRTCCDNInputStreamImpl) cdnInputStream;
        getRTMP(finalInputStream1, new IRCRTCResultDataCallback<Object[]>() {
            @Override
            public void onSuccess(Object[] data) {
                String rtmp = (String) data[0];
                int videoWidth = (int) data[1];
                int videoHeight = (int) data[2];
                int videoFps = (int) data[3];
                sendMessage(RCEvent.EVENT_GET_CDN_URI_SUCCESS//
                        , videoWidth//
                        , videoHeight//
                        , videoFps//
                        , rtmp//
                        , streams//
                        , finalInputStream1//
                        , callBack);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                sendMessage(RCEvent.EVENT_SUBSCRIBE_CDN_STREAM_FAILED//
                        , errorCode, callBack);
            }
        });

    }

    /**
     * 使用播放地址和视频view准备播放器，完成后通知订阅结果
     *
     * @param rtmp
     * @param width
     * @param height
     * @param fps
     */
    private void playerPrepare(//
                               final String rtmp//
            , final int width//
            , final int height//
            , final int fps//
            , RCRTCCDNInputStream finalInputStream1//
            , final List<RCRTCInputStream> streams//
            , final IRCRTCResultCallback callBack) {


        // The player gets the stream's own video view and its configured fps, or the served fps
        // when none is set; on completion the served size, fps and address are passed on so
        // EVENT_SUBSCRIBE_CDN_STREAM_SUCCESS can record them.
        if (mEngine.mPlayer != null) {
            mEngine.mPlayer.prepare(rtmp//
                    , finalInputStream1.getVideoView()//
                    , finalInputStream1.getVideoFps() == null ? fps : finalInputStream1.getVideoFps().getFps()
                    , 0//
                    , new IPlayerPrepareListener() {

                        @Override
                        public void onCompletion() {

                            sendMessage(RCEvent.EVENT_SUBSCRIBE_CDN_STREAM_SUCCESS//
                                    , streams//
                                    , callBack//
                                    , width//
                                    , height//
                                    , fps//
                                    , rtmp);
                        }

                        @Override
                        public void onError() {
                            ReportUtil.libError(ReportUtil.TAG.SUBSCRIBEAVSTREAM//
                                    , ROOM_ID_CODE_DESC, getRoomId(), RTCErrorCode.PLAYER_MODULE_INIT_ERROR.getValue()//
                                    , RTCErrorCode.PLAYER_MODULE_INIT_ERROR.getReason());
                            // An init error and a missing player both fail through
                            // EVENT_SUBSCRIBE_CDN_STREAM_FAILED, which clears the desired values.
                            sendMessage(RCEvent.EVENT_SUBSCRIBE_CDN_STREAM_FAILED//
                                    , RTCErrorCode.PLAYER_MODULE_INIT_ERROR, callBack);
                        }

                    });
        } else {
            ReportUtil.libError(ReportUtil.TAG.SUBSCRIBEAVSTREAM//
                    , ROOM_ID_CODE_DESC, getRoomId(), RTCErrorCode.PLAYER_MODULE_NOT_FOUND.getValue()//
                    , RTCErrorCode.PLAYER_MODULE_NOT_FOUND.getReason());
            sendMessage(RCEvent.EVENT_SUBSCRIBE_CDN_STREAM_FAILED//
                    , RTCErrorCode.PLAYER_MODULE_NOT_FOUND, callBack);
        }
    }

    private void unSubscribeStream(List<RCRTCInputStream> streams, IRCRTCResultCallback callBack) {
        // Only the first CDN stream in the list is reset: its address is emptied, its state set to
        // INIT and its configuration cleared. The room's CDN stream gets the same reset.
        boolean isCDNStream = false;
        for (RCRTCInputStream stream : streams) {
            if (stream instanceof RCRTCCDNInputStream) {
                isCDNStream = true;
                RCRTCCDNInputStreamImpl inputStream = (RCRTCCDNInputStreamImpl) stream;
                inputStream.setCurrentPlaybackAddress("");
                ((RCInputStreamImpl) stream).setSubscribeState(RCRTCSubscribeState.INIT);
                inputStream.setStreamConfig(null, null);
                if (room.getCDNStream() != null) {
                    ((RCInputStreamImpl) room.getCDNStream()).setSubscribeState(RCRTCSubscribeState.INIT);
                    ((RCRTCCDNInputStreamImpl) room.getCDNStream()).setCurrentPlaybackAddress("");
                    ((RCRTCCDNInputStreamImpl) room.getCDNStream()).setStreamConfig(null, null);
                }
                break;
            }
        }

        // The player is released whenever the request contained a CDN stream.
        if (isCDNStream) {
            if (mEngine.mPlayer != null) {
                mEngine.mPlayer.release();
            }
        }
        //只取消订阅CDN
        if (isCDNStream && streams.size() == 1) {
            // Reached only when the list is that single CDN stream, so the reset above is all the
            // work needed.
            ReportUtil.libRes(ReportUtil.TAG.UNSUB_CDN_STREAM//
                    , "desc", "Only unsubscribe the CDN stream successfully");
            onSuccessCallback(callBack);
            return;
        }

        // Any other list is queued whole, CDN stream included; for example, [cdn, video] queues
        // both for unsubscribeStreams.
        actionQueue.offer(new PubSubAction(5, streams, callBack) {
            @Override
            protected void execute() {
                unsubscribeStreams(getStreams(), getCallback());
            }
        });
    }


    private void changeCDNVideoSize(final int desiredWidth//
            , final int desiredHeight//
            , final int desiredFps//
            , final IRCRTCResultCallback callback) {
        if (mEngine.getRoom() != null) {
            RCRTCCDNInputStreamImpl inputStream = (RCRTCCDNInputStreamImpl) mEngine.getRoom().getCDNStream();
            if (inputStream != null) {
                String CDNServer = inputStream.getCDNServer();
                String sessionId = room.getSessionId();

                // The original maximum size is passed as 0x0 unless both sides are known.
                int inputWidth = 0;
                int inputHeight = 0;
                if (inputStream.getOriginalMaximumWidth() != 0 && inputStream.getOriginalMaximumHeight() != 0) {
                    inputWidth = inputStream.getOriginalMaximumWidth();
                    inputHeight = inputStream.getOriginalMaximumHeight();
                }

                // The desired size is passed through RongRTCUtils.videoResolutionConversion with
                // the original maximum before the request; desiredFps is sent unchanged.
                int[] dimensions = RongRTCUtils.videoResolutionConversion(desiredWidth, desiredHeight
                        , inputWidth, inputHeight);

                int finalDesiredWidth = dimensions[0];
                int finalDesiredHeight = dimensions[1];

                SignalManager.getInstance().getCDNUri(inputStream, CDNServer, getRoomId(), room.getClientSessionId(), sessionId, finalDesiredWidth, finalDesiredHeight, desiredFps, new IRCRTCResultDataCallback<Object[]>() {
                    @Override
                    public void onSuccess(Object[] data) {
                        final String rtmp = (String) data[0];
                        final int videoWidth = (int) data[1];
                        final int videoHeight = (int) data[2];
                        final int fps = (int) data[3];

                        // When a new address arrives, the player switches to it with the desired
                        // fps; on completion the served size, fps and address go out as
                        // EVENT_CDN_CHANGE_VIDEO_SIZE_SUCCESS, whose handler records them.
                        if (mEngine.mPlayer != null) {
                            mEngine.mPlayer.switchPlaybackAddress(rtmp, desiredFps, new IPlayerPrepareListener() {
                                @Override
                                public void onCompletion() {
                                    sendMessage(RCEvent.EVENT_CDN_CHANGE_VIDEO_SIZE_SUCCESS//
                                            , callback, videoWidth, videoHeight, fps, rtmp);
                                }

                                @Override
                                public void onError() {
                                    ReportUtil.libError(ReportUtil.TAG.CHANGE_CDN_VIDEO_SIZE//
                                            , ROOM_ID_CODE_DESC, getRoomId(), RTCErrorCode.PLAYER_MODULE_INIT_ERROR.getValue()//
                                            , RTCErrorCode.PLAYER_MODULE_INIT_ERROR.getReason());
                                    sendMessage(RCEvent.EVENT_CDN_CHANGE_VIDEO_SIZE_FAILED//
                                            , RTCErrorCode.PLAYER_MODULE_INIT_ERROR, callback);
                                }
                            });
                        } else {
                            ReportUtil.libError(ReportUtil.TAG.CHANGE_CDN_VIDEO_SIZE//
                                    , ROOM_ID_CODE_DESC, getRoomId(), RTCErrorCode.PLAYER_MODULE_NOT_FOUND.getValue()//
                                    , RTCErrorCode.PLAYER_MODULE_NOT_FOUND.getReason());
                            sendMessage(RCEvent.EVENT_CDN_CHANGE_VIDEO_SIZE_FAILED//
                                    , RTCErrorCode.PLAYER_MODULE_NOT_FOUND, callback);
                        }
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        // A failed request also goes through EVENT_CDN_CHANGE_VIDEO_SIZE_FAILED,
                        // so the desired values are restored or cleared there.
                        sendMessage(RCEvent.EVENT_CDN_CHANGE_VIDEO_SIZE_FAILED//
                                , errorCode, callback);
                    }
                });
                return;
            }
        }

        // Reached when there is no room or no CDN stream; a null callback gets no reply.
        RTCErrorCode errorCode = RTCErrorCode.RongRTCCodeParameterError;
        ReportUtil.appError(ReportUtil.TAG.CHANGE_CDN_VIDEO_SIZE//
                , ROOM_ID_CODE_DESC, getRoomId(), errorCode//
                , "room or cdnStream is empty");
        if (callback != null) {
            onFailedCallback(errorCode, callback);
        }
    }

    /**
     * 根据期望宽高、帧率和原始最大宽高计算请求参数，异步获取CDN播放地址
     *
     * @param inputStream
     */
    private void getRTMP(RCRTCCDNInputStreamImpl inputStream//
            , IRCRTCResultDataCallback<Object[]> callback) {

        // Builds the request from the stream's own values. The desired size is used only when both
        // sides are positive, so 640x0 is sent as 0x0. The desired fps is sent, or 0 when none is
        // set. The original maximum size is sent as 0x0 unless both sides are non-zero. The
        // callback gets the raw getCDNUri result.
        String CDNServer = inputStream.getCDNServer();

        //未设置期望宽高时，宽高为0
        int desiredWidth = 0;
        int desiredHeight = 0;
        if (inputStream.getDesiredWidth() > 0 && inputStream.getDesiredHeight() > 0) {
            desiredWidth = inputStream.getDesiredWidth();
            desiredHeight = inputStream.getDesiredHeight();
        }
        int desiredFps = inputStream.getDesiredFPS() != null ? inputStream.getDesiredFPS().getFps() : 0;

        int inputWidth = 0;
        int inputHeight = 0;
        if (inputStream.getOriginalMaximumWidth() != 0 && inputStream.getOriginalMaximumHeight() != 0) {
            inputWidth = inputStream.getOriginalMaximumWidth();
            inputHeight = inputStream.getOriginalMaximumHeight();
        }

        int[] dimensions = RongRTCUtils.videoResolutionConversion(desiredWidth, desiredHeight
                , inputWidth, inputHeight);
        int finalDesiredWidth = dimensions[0];
        int finalDesiredHeight = dimensions[1];

        SignalManager.getInstance().getCDNUri(inputStream, CDNServer//
                , getRoomId()//
                , room.getClientSessionId(), room.getSessionId()//
                , finalDesiredWidth, finalDesiredHeight, desiredFps, callback);
    }

    private void updateCDNStreamDesiredVideoResolution(RCRTCCDNInputStreamImpl inputStream, int desiredWidth, int desiredHeight, int desiredFps) {
        // A null stream is ignored; an fps of 0 is stored as null, which getRTMP later sends as 0.
        if (inputStream != null) {
            inputStream.setDesiredVideoResolution(desiredWidth, desiredHeight
                    , desiredFps == 0 ? null : RCRTCParamsType.RCRTCVideoFps.parseVideoFps(desiredFps));
        }
    }
}
