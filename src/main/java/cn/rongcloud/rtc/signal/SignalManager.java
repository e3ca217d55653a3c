package cn.rongcloud.rtc.signal;

import android.text.TextUtils;
import android.util.Pair;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.AsyncResult;
import cn.rongcloud.rtc.base.RCAttributeType;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCJoinedRoomInfo;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.detector.Detector;
import cn.rongcloud.rtc.detector.DetectorResult;
import cn.rongcloud.rtc.model.RTCRoomStatusInfo;
import cn.rongcloud.rtc.plugin.quic.AbstractQuic;
import cn.rongcloud.rtc.proto.APIType;
import cn.rongcloud.rtc.proxy.message.messagebeans.ExchangeSDPDataResult;
import cn.rongcloud.rtc.proxy.message.messagebeans.InviteInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.SubscribeLiveDataResult;
import cn.rongcloud.rtc.stat.PolarisQualityReportWrapper;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.StatisticsUtils;
import cn.rongcloud.rtc.webrtc.IStreamResource;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.IRongCoreRTCCallback;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.RTCStatusDate;
import io.rong.imlib.model.RTCUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignalManager implements IUpdateUdpObfuscationKeyListener {

    /**
     * Package-private, unlike the other fields, so code in the same package can reach the IM
     * wrapper directly. It must be created before mMediaSignal because the media wrapper's
     * constructor receives it.
     */
    IMSignalWrapper mIMSignal;
    private MediaSignalWrapper mMediaSignal;
    /**
     * Starts as UNCONNECTED and changes only through onIMConnectChanged. imSignalIsConnected
     * compares it with CONNECTED, so any other status counts as not connected.
     */
    private IRongCoreListener.ConnectionStatusListener.ConnectionStatus mConnectionStatus = IRongCoreListener.ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    /**
     * Optional and may be null, in which case onUpdate drops the key. Keys are not cached, so a
     * listener set later never receives keys that arrived earlier.
     */
    private IUpdateUdpObfuscationKeyListener mObfuscationKeyListener;
    /**
     * Shared by joinRoom, joinOtherRoom and the timed syncRTCSetUserResource. It is told about
     * every IM connection change and is cleared by reset.
     */
    private RetryTaskManager retryTaskManager = new RetryTaskManager();

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single instance, on
     * the first getInstance call. Class initialization runs once even when several threads make
     * that first call at the same time.
     */
    private static class SignalManagerHolder {
        private static SignalManager instance = new SignalManager();
    }

    /**
     * Returns the same instance on every call.
     */
    public static SignalManager getInstance() {
        return SignalManagerHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager; both wrappers exist once
     * construction returns.
     */
    private SignalManager() {
        init();
    }

    public IUpdateUdpObfuscationKeyListener getObfuscationKeyListener() {
        return mObfuscationKeyListener;
    }

    public void setObfuscationKeyListener(IUpdateUdpObfuscationKeyListener obfuscationKeyListener) {
        this.mObfuscationKeyListener = obfuscationKeyListener;
    }

    public int getMaxStreamCount() {
        return mMediaSignal.getMaxStreamCount();
    }

    public boolean imSignalIsConnected() {
        return mConnectionStatus == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public void quitLive(final String liveUrl, final int roomType,
                         final String sessionId, String clientSessionId,
                         IRCRTCResultCallback callback) {
        mMediaSignal.quitLive(liveUrl, roomType, sessionId, clientSessionId, callback);
    }

    /**
     * Order matters: the IM wrapper must exist first because it is passed into the media wrapper's
     * constructor, together with this manager.
     */
    private void init() {
        mIMSignal = new IMSignalWrapper();
        mMediaSignal = new MediaSignalWrapper(mIMSignal, this);
    }

    /**
     * IM 链接状态
     */
    public void onIMConnectChanged(IRongCoreListener.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Caches the status first, so imSignalIsConnected already reflects the new state when the
        // retry manager and the media wrapper are notified.
        mConnectionStatus = connectionStatus;
        retryTaskManager.onIMConnectChanged(connectionStatus);
        mMediaSignal.onIMConnectChanged(connectionStatus);
    }

    public void setMediaServerUrl(String url) {
        mMediaSignal.setMediaServerUrl(url);
    }

    /**
     * The probe token is requested over the IM channel, while startRTCProbe and stopRTCProbe go to
     * the media wrapper.
     */
    public void getProbeRTCToken(IRCRTCResultDataCallback<Pair<String, String>> callback) {
        mIMSignal.getProbeRTCToken(callback);
    }

    public void startRTCProbe(SessionDescription localDescription, String token, String sessionId, IRCRTCResultDataCallback<SessionDescription> callback) {
        mMediaSignal.startRTCProbe(localDescription, token, sessionId, callback);
    }

    public void stopRTCProbe(String token, String clientSession, IRCRTCResultCallback callback) {
        mMediaSignal.stopRTCProbe(token, clientSession, callback);
    }

    /**
     * Blocking form of the media wrapper's sendSDPOffer. The answer or error delivered to the
     * callback is stored in res, and the caller receives it from waitForGetResult.
     */
    public AsyncResult<ExchangeSDPDataResult> syncSendSDPOffer(
            final String roomId,
            final SessionDescription sdpData,
            final String clientSession,
            final String serverSessionId,
            final String requestId,
            final List<? extends IStreamResource> allpubStream,
            final List<? extends IStreamResource> pubStream,
            final RCRTCRoomType roomType,
            final String liveInfo,
            final String role) {
        // The holder is bound to the calling thread, and CANCEL_OPERATOR is the error code handed
        // to AsyncResult.create.
        final AsyncResult.TemporaryResult<ExchangeSDPDataResult> res =
                AsyncResult.create(Thread.currentThread(), RTCErrorCode.CANCEL_OPERATOR);

        mMediaSignal.sendSDPOffer(roomId, sdpData, clientSession, serverSessionId,
                requestId, allpubStream, pubStream, roomType,
                liveInfo, role, new IRCRTCResultDataCallback<ExchangeSDPDataResult>() {
                    @Override
                    public void onSuccess(ExchangeSDPDataResult answer) {
                        res.setAndNotify(answer);
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        res.setAndNotify(errorCode);
                    }

                    // Failure that still carries an answer: both the error and the data are
                    // stored, so the caller can inspect the server's reply alongside the code.
                    @Override
                    public void onFailed(ExchangeSDPDataResult answerDataResult, RTCErrorCode errorCode) {
                        res.setAndNotify(errorCode, answerDataResult);
                    }
                });

        // Returns whatever the callback stored in res through setAndNotify.
        return res.waitForGetResult();
    }

    public void rtcPutInnerData(String roomId, RCAttributeType attributeType, String objectName, String message, MessageContent messageContet, IRCRTCResultCallback callback) {
        mIMSignal.rtcPutInnerData(roomId, attributeType.getValue(), objectName, message, messageContet, callback);
    }

    /**
     * Blocking variant of rtcPutInnerData; the result carries no data (Void), only success or an
     * error.
     */
    public AsyncResult syncRtcPutInnerData(String roomId, RCAttributeType attributeType, String objectName, String message, MessageContent messageContet) {
        final AsyncResult.TemporaryResult<Void> res =
                AsyncResult.create(Thread.currentThread(), RTCErrorCode.CANCEL_OPERATOR);
        // The attribute type is converted to its numeric value before it reaches the IM wrapper.
        mIMSignal.rtcPutInnerData(roomId, attributeType.getValue(), objectName, message, messageContet, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                res.setAndNotify((Void) null);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                // Every failure is reported as RongRTCCodeIMError. The specific code from the IM
                // wrapper is discarded, so callers cannot tell failure causes apart.
                res.setAndNotify(RTCErrorCode.RongRTCCodeIMError);
            }
        });
        return res.waitForGetResult();
    }

    public boolean voipIsEnable() {
        // True only when the IM wrapper returns a VoIP info string with content. TextUtils.isEmpty
        // treats null and an empty string alike, so both mean disabled.
        return !TextUtils.isEmpty(mIMSignal.getVoIPInfo());
    }

    public boolean wisseIsEnable() {
        return mMediaSignal.wisseIsEnable();
    }

    /**
     * Runs the IM join as a retry task bounded by timeout; the caller's callback is handed to the
     * Task rather than to the IM call. Inside onRun, res is a member of Task, and the IM outcome
     * is fed into it.
     */
    public void joinRoom(final String roomId, final RCRTCRoomType roomType, final boolean isReJoin,
                         final Map<String, String> extra, final RCRTCJoinType type, final int timeout,
                         final IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>> callback) {
        retryTaskManager.execute(new RetryTaskManager.Task(timeout, callback) {
            @Override
            public void onRun() {
                mIMSignal.joinRoom(roomId, roomType, isReJoin, extra, type, timeout, new IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>>() {

                    @Override
                    public void onSuccess(List<RTCUser> userList, Map<String, Object> extraParams) {
                        // On success the user list and extra params are packed into one Pair for
                        // the task's result.
                        res.onSuccess(Pair.create(userList, extraParams));
                    }

                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                        // On failure the core error code is passed to the task unchanged.
                        res.onFailed(errorCode);
                    }
                });
            }
        });
    }

    /**
     * Not retried, unlike joinRoom and joinOtherRoom: this is a single direct call to the IM
     * wrapper.
     */
    public void viewerJoinRoom(final String roomId, RCRTCRoomType roomType,
                               final IRCRTCResultDataCallback<Object[]> callback) {
        mIMSignal.viewerJoinRoom(roomId, roomType, callback);
    }

    /**
     * Same retry wrapping as joinRoom, but for joining another room with an outer key and value.
     * outerValue is not declared final, yet it can still be captured because it is never
     * reassigned.
     */
    public void joinOtherRoom(final String roomId, final RCRTCRoomType roomType, final RCRTCJoinType joinLiveType,
                              final String outerKey,
                              String outerValue, final int timeout,
                              final IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>> callback) {
        retryTaskManager.execute(new RetryTaskManager.Task(timeout, callback) {
            @Override
            public void onRun() {
                mIMSignal.joinOtherRoom(roomId, roomType, joinLiveType, outerKey, outerValue, timeout, new IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>>() {
                    @Override
                    public void onSuccess(List<RTCUser> userList, Map<String, Object> extraParams) {
                        res.onSuccess(Pair.create(userList, extraParams));
                    }

                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                        res.onFailed(errorCode);
                    }
                });
            }
        });
    }

    /**
     * Returns the IM wrapper's AsyncResult as-is, passing true for the boolean and no callback.
     * diffusionKV passes the same true, while rtcSetUserResource and the timed overload pass
     * false.
     */
    public AsyncResult syncRTCSetUserResource(String roomId, RTCStatusDate[] roomResource, String value, RTCStatusDate[] videoResource) {
        return mIMSignal.rtcSetUserResource(roomId, roomResource, value, videoResource, true, null);
    }

    /**
     * Timed, retrying, blocking variant. The outcome and a list of per-attempt statistics come
     * back together: on success the list is the result data, and on failure it accompanies the
     * error.
     */
    public AsyncResult<List<StatisticsUtils.SignalRequestInfo>> syncRTCSetUserResource(String roomId,
                                                                                       RTCStatusDate[] roomResource, String objectName, RTCStatusDate[] videoResource, int timeout) {
        final AsyncResult.TemporaryResult<List<StatisticsUtils.SignalRequestInfo>> res =
                AsyncResult.create(Thread.currentThread(), RTCErrorCode.CANCEL_OPERATOR);
        // One SignalRequestInfo is appended per run of onRun, so if the retry manager runs the
        // task more than once, the list holds one entry per attempt, in the order the replies
        // arrive.
        final List<StatisticsUtils.SignalRequestInfo> infos = new ArrayList<>();
        // This callback is built outside the Task body, so its res is the local TemporaryResult.
        // It receives the task's final outcome and lets waitForGetResult return.
        retryTaskManager.execute(new RetryTaskManager.Task(timeout, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                res.setAndNotify(infos);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                res.setAndNotify(errorCode, infos);
            }
        }) {
            @Override
            public void onRun() {
                // The start time is captured on each run, so each entry's duration covers only
                // that attempt.
                final long t = System.currentTimeMillis();
                mIMSignal.rtcSetUserResource(roomId, roomResource, objectName, videoResource, false, new IRCRTCResultCallback() {
                    // Example: with t = 1000 and the reply arriving at 1240, dur is 240 ms. cod is
                    // OK's value on success, or the failure code's value otherwise.
                    private void statisticsReport(RTCErrorCode code) {
                        StatisticsUtils.SignalRequestInfo info = new StatisticsUtils.SignalRequestInfo();
                        info.dur = System.currentTimeMillis() - t;
                        info.cod = code.getValue();
                        infos.add(info);
                    }

                    @Override
                    public void onSuccess() {
                        statisticsReport(RTCErrorCode.OK);
                        // Here res resolves to the Task's own member, which shadows the local
                        // TemporaryResult of the same name; the local one is filled only through
                        // the constructor's callback above.
                        res.onSuccess(null);
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        statisticsReport(errorCode);
                        res.onFailed(errorCode);
                    }
                });
            }
        });
        return res.waitForGetResult();
    }

    /**
     * Same IM call as rtcSetUserResource, except that the boolean passed is true.
     */
    public void diffusionKV(String roomId, RTCStatusDate[] roomResource, String objectName, RTCStatusDate[] videoResource, IRCRTCResultCallback callback) {
        mIMSignal.rtcSetUserResource(roomId, roomResource, objectName, videoResource, true, callback);
    }

    public void rtcSetUserResource(String roomId, RTCStatusDate[] roomResource, String objectName, RTCStatusDate[] videoResource, IRCRTCResultCallback callback) {
        mIMSignal.rtcSetUserResource(roomId, roomResource, objectName, videoResource, false, callback);
    }

    /**
     * Blocking form of subscribeLive, with the same three-way mapping as syncSendSDPOffer: data,
     * error, or error with the partial result kept.
     */
    public AsyncResult<SubscribeLiveDataResult> syncSubscribeLive(
            final SessionDescription sessionDescription,
            final String liveURL,
            final RCRTCAVStreamType avStreamType,
            final List<? extends IStreamResource> allSubStream,
            final String sessionId,
            final String clientSessionId,
            final String version,
            String roomId) {
        final AsyncResult.TemporaryResult<SubscribeLiveDataResult> tmp =
                AsyncResult.create(Thread.currentThread(), RTCErrorCode.CANCEL_OPERATOR);
        mMediaSignal.subscribeLive(sessionDescription,
                liveURL,
                avStreamType,
                allSubStream,
                sessionId,
                clientSessionId,
                version,
                roomId,
                new IRCRTCResultDataCallback<SubscribeLiveDataResult>() {
                    @Override
                    public void onSuccess(SubscribeLiveDataResult subscribeLiveDataResult) {
                        tmp.setAndNotify(subscribeLiveDataResult);
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        tmp.setAndNotify(errorCode);
                    }

                    @Override
                    public void onFailed(SubscribeLiveDataResult subscribeLiveDataResult, RTCErrorCode errorCode) {
                        tmp.setAndNotify(errorCode, subscribeLiveDataResult);
                    }
                });

        return tmp.waitForGetResult();
    }

    /**
     * Blocking notice to the media wrapper that the published streams' resolution changed; it
     * carries no data, only success or the error code.
     */
    public AsyncResult syncResolutionChanged(
            final String roomId, final RCRTCRoomType roomType,
            final String clientSessionId, final List<? extends IStreamResource> pubStream) {
        final AsyncResult.TemporaryResult<Void> tmp =
                AsyncResult.create(Thread.currentThread(), RTCErrorCode.CANCEL_OPERATOR);
        mMediaSignal.onResolutionChanged(
                roomId, roomType, clientSessionId, pubStream, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        tmp.setAndNotify((Void) null);
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        tmp.setAndNotify(errorCode);
                    }
                });
        return tmp.waitForGetResult();
    }

    /**
     * 离开会议
     *
     * @param event = true 通知 IM 离会
     *              = false 仅关闭媒体服务器相关信息
     */
    public void leaveRoom(final String roomId, final RCRTCRoomType roomType, final String sessionId, final IRCRTCResultCallback callback, boolean event, String mediaUrl) {
        // With event true, the IM leave runs first, and the media quit follows in both its success
        // and failure paths with a null callback, so the caller sees only the IM outcome. With
        // event false, only the media quit runs and its outcome goes to the caller.
        if (event) {
            mIMSignal.leaveRoom(roomId, new IRCRTCResultCallback() {
                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    // The media quit runs even when the IM leave failed, so the media side is torn
                    // down either way.
                    mMediaSignal.quit(roomId, roomType, sessionId, mediaUrl, null);
                    if (null != callback) {
                        callback.onFailed(errorCode);
                    }
                }

                @Override
                public void onSuccess() {
                    mMediaSignal.quit(roomId, roomType, sessionId, mediaUrl, null);
                    if (null != callback) {
                        callback.onSuccess();
                    }

                }
            });

        } else {
            // No IM leave on this path; the caller's callback, which may be null, reflects only
            // the media quit.
            mMediaSignal.quit(roomId, roomType, sessionId, mediaUrl, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    if (null != callback) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    if (null != callback) {
                        callback.onFailed(errorCode);
                    }
                }
            });

        }
        // Runs right after the leave starts, without waiting for either callback. The null means
        // nobody is told the detection result.
        detectorMediaServer(null);
    }

    /**
     * IM-only leave with no caller callback. The outcome is only logged through ReportUtil:
     * libTask at the start, then libRes or libError.
     */
    public void leaveSignalRoom(final String roomId) {
        ReportUtil.libTask(ReportUtil.TAG.LEAVEROOM, "roomId|desc", roomId, "leaveSignalRoom");
        mIMSignal.leaveRoom(roomId, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.libError(ReportUtil.TAG.LEAVEROOM, "errorCode|desc", errorCode.getValue(), "leaveSignalRoom");
            }

            @Override
            public void onSuccess() {
                ReportUtil.libRes(ReportUtil.TAG.LEAVEROOM, "desc", "leaveSignalRoom");
            }
        });
    }

    public void cancelRTCSignaling() {
        mIMSignal.cancelRTCSignaling();
    }

    /**
     * Forwarded as-is; unlike leaveRoom, it does not touch the media server.
     */
    public void sendleaveOtherRoomMessage(String roomId, final IRCRTCResultCallback callBack) {
        mIMSignal.sendleaveOtherRoomMessage(roomId, callBack);
    }

    public void getRTCConfig(String deviceModel, final String osVersion, final long timestamp, String sdkVersion, final IRCRTCResultDataCallback<String> callback) {
        mIMSignal.getRTCConfig(deviceModel, osVersion, timestamp, sdkVersion, callback);
    }

    public void setAttributeValue(
            final String roomId, final RCAttributeType attributeType, final String objectName,
            final String message, MessageContent messageContet, final IRCRTCResultCallback callback) {
        mIMSignal.setAttributeValue(roomId, attributeType, objectName, message, messageContet, callback);
    }

    public void deleteAttributes(
            final String roomId, final RCAttributeType attributeType, final List<String> objectNames,
            MessageContent messageContet, final IRCRTCResultCallback callback) {
        mIMSignal.deleteAttributes(roomId, attributeType, objectNames, messageContet, callback);
    }

    public void getAttributes(
            final String roomId, final RCAttributeType attributeType, final List<String> objectNames, APIType apiType,
            final IRCRTCResultDataCallback<Map<String, String>> callback) {
        mIMSignal.getAttributes(roomId, attributeType, objectNames, apiType, callback);
    }

    public void sendIMSignal(final String roomId, final MessageContent messageContent, final IRongCoreCallback.ISendMessageCallback callback) {
        mIMSignal.sendIMSignal(roomId, messageContent, callback);
    }

    /**
     * Invitation flow over the IM channel: request, cancelRequest, response and finish all pass
     * straight to the IM wrapper, keyed by inviteSessionId.
     */
    public void requestJoinOtherRoom(
            final String inviteeRoomId, final String inviteeUserId, final String roomId, final int timeoutTime,
            final String inviteSessionId, final String inviteInfo,
            final IRCRTCResultCallback callback) {
        mIMSignal.requestJoinOtherRoom(inviteeRoomId, inviteeUserId, roomId, timeoutTime, inviteSessionId, inviteInfo, callback);
    }

    /**
     * 取消请求加入会中会
     */
    public void cancelRequestJoinOtherRoom(String inviteeRoomId, String inviteeUserId,
                                           String roomId, String userId, String inviteSessionId, String extra,
                                           IRCRTCResultCallback callback) {
        mIMSignal.cancelRequestJoinOtherRoom(inviteeRoomId, inviteeUserId, roomId, userId, inviteSessionId, extra, callback);
    }

    /**
     * 针对邀请者的回复/邀请
     */
    public void responseJoinOtherRoom(String inviterRoomId, String inviterUserId, boolean result, String extra, boolean inviteeUserAutoMix,
                                      String roomId, InviteInfo inviteInfo, String key, String inviteSessionId, IRCRTCResultCallback callback) {
        mIMSignal.responseJoinOtherRoom(inviterRoomId, inviterUserId, result, extra, inviteeUserAutoMix, roomId, inviteInfo, key, inviteSessionId, callback);
    }

    public void finishOtherRoom(String otherRoomId, String extra, String roomId, String inviteSessionId, String userId, String[] key, IRCRTCResultCallback callback) {
        mIMSignal.finishOtherRoom(otherRoomId, extra, roomId, inviteSessionId, userId, key, callback);
    }

    /**
     * MCU configuration goes to the media server named by mediaUrl; the reply string is delivered
     * through callBack.
     */
    public void setMCUConfig(String mediaUrl, final String roomId, String sessionId, String data, final IRCRTCResultDataCallback<String> callBack) {
        mMediaSignal.setMCUConfig(mediaUrl, roomId, sessionId, data, callBack);
    }

    public void reportWisseInfo(String roomId, int roomType, String sessionId, long start, long stop) {
        mMediaSignal.reportWisseInfo(roomId, roomType, sessionId, start, stop);
    }

    public void enableInnerCDN(String mediaUrl, String roomId, String sessionId, String data, IRCRTCResultDataCallback<String> callBack) {
        mMediaSignal.enableInnerCDN(mediaUrl, roomId, sessionId, data, callBack);
    }

    public void getCDNUri(IStreamResource resource, String mediaUrl, String roomId, String clientSessionId, String sessionId, int width, int height, int fps, final IRCRTCResultDataCallback<Object[]> callBack) {
        // rsId is the current millisecond count as a string. It tags both the statistics entry and
        // the media request, and two calls made in the same millisecond share it.
        final String rsId = String.valueOf(System.currentTimeMillis());
        // obtain may return null. Every use of info is guarded, so statistics are skipped in that
        // case while the request still proceeds.
        final StatisticsUtils.SubscribeStreamInfo info = StatisticsUtils.getInstance().obtain(StatisticsUtils.SubscribeStreamInfo.class);
        if (info != null) {
            info.setStartTime(System.currentTimeMillis());
            info.setRoomId(roomId);
            info.setClientSessionId(clientSessionId);
            info.setServerSessionId(sessionId);
            info.setRsId(rsId);
            info.setMediaServerAddress(getMediaServer());
            info.setTime(System.currentTimeMillis());
            info.setUserId(mIMSignal.getUserId());
            info.setResid(StatisticsUtils.getResIdFromStream(resource));
            info.setMtp(StatisticsUtils.getMtpFromStream(resource));
            info.setSmct(StatisticsUtils.getSimulcastFromStream(resource));
            info.setStp(StatisticsUtils.getStpFromStream(resource));
        }
        // Only rsId and the size and frame-rate values are sent; the resource and clientSessionId
        // serve the statistics alone.
        mMediaSignal.getCDNUri(mediaUrl, roomId, sessionId, width, height, fps, rsId, new IRCRTCResultDataCallback<Object[]>() {
            @Override
            public void onSuccess(Object[] args) {
                // The caller is notified before the statistics are recorded, and callBack may be
                // null.
                if (callBack != null) {
                    callBack.onSuccess(args);
                }
                if (info != null) {
                    // Code 0 marks success; the failure path records the error's value instead.
                    // Both paths stamp the end time, so duration is end minus start.
                    info.setCode(0);
                    info.setEndTime(System.currentTimeMillis());
                    StatisticsUtils.getInstance().recordStatisticsInfo(info);
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                if (callBack != null) {
                    callBack.onFailed(errorCode);
                }
                if (info != null) {
                    info.setCode(errorCode.getValue());
                    info.setEndTime(System.currentTimeMillis());
                    StatisticsUtils.getInstance().recordStatisticsInfo(info);
                }
            }
        });
    }

    public void viewerQuitRoom(final String roomId, final IRCRTCResultCallback callback) {
        mIMSignal.viewerQuitRoom(roomId, callback);
    }

    /**
     * The room event listener is held by the IM wrapper, not here.
     */
    public void setRTCRoomEventListener(SignalEventListener eventListener) {
        mIMSignal.setRTCRoomEventListener(eventListener);
    }

    public void pullKV(final String roomId, final IRCRTCResultDataCallback<Map<String, String>> callback) {
        mIMSignal.pullKV(roomId, callback);
    }

    /**
     * The version is passed through to the IM wrapper unchanged; the room status arrives in the
     * callback.
     */
    public void pullRoomStatus(final String roomId, long version, final IRCRTCResultDataCallback<RTCRoomStatusInfo> callback) {
        mIMSignal.pullRoomStatus(roomId, version, callback);
    }

    /**
     * The role is a plain int here; the outer key and value are forwarded with it.
     */
    public void switchRole(final String roomId, int role, final RCRTCRoomType roomType, final String outerKey, final String outerValue, final IRTCSwitchRoleCallback callBack) {
        mIMSignal.switchRole(roomId, role, roomType, outerKey, outerValue, callBack);
    }

    @Override
    public void onUpdate(String udpObfuscationKey) {
        if (mObfuscationKeyListener != null) {
            mObfuscationKeyListener.onUpdate(udpObfuscationKey);
        }
    }

    /**
     * The RTC token is stored by the media wrapper only; the IM side is not given it here.
     */
    public void setRtcToken(String rtcToken) {
        mMediaSignal.setRtcToken(rtcToken);
    }

    /**
     * Resets the media wrapper, then the retry manager. The cached IM connection status and the
     * key listener stay as they are.
     */
    public void reset() {
        mMediaSignal.reset();
        retryTaskManager.reset();
    }

    public void setRTCUserState(String roomId, String userStateJson, IRCRTCResultCallback callback) {

        // Prints the full user-state JSON only when Polaris debug printing is enabled; the payload
        // is sent either way.
        if (PolarisQualityReportWrapper.getInstance().isEnableDebugLogPrint()) {
            FinLog.e("polarisQualityReport", "data : " + userStateJson);
        }

        mIMSignal.setRTCUserState(roomId, userStateJson, callback);
    }

    /**
     * Media-only quit, like leaveRoom with event false, but media-server detection is not
     * triggered afterwards.
     */
    public void quitMediaServer(String roomId, RCRTCRoomType roomType, String sessionId, String clientSessionId, IRCRTCResultCallback callback) {
        mMediaSignal.quit(roomId, roomType, sessionId, clientSessionId, callback);
    }

    public void sendModifyResource(final String roomId, String sessionId, String data, IRCRTCResultCallback callBack) {
        mMediaSignal.sendModifyResource(roomId, sessionId, data, callBack);
    }

    public void getRTCUserData(String roomId, final IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Object[]> callBack) {
        mIMSignal.getRTCUserData(roomId, callBack);
    }

    public void queryJoinedRoom(String roomId, String roomType, final IRCRTCResultDataCallback<RCRTCJoinedRoomInfo[]> callBack) {
        mIMSignal.queryJoinedRoom(roomId, roomType, callBack);
    }

    /**
     * callback may be null, as leaveRoom passes.
     */
    public void detectorMediaServer(IRCRTCResultDataCallback<DetectorResult> callback) {
        mMediaSignal.detectorMediaServer(callback);
    }

    public Detector getDetector() {
        return mMediaSignal.getMediaDetector();
    }

    public String getMediaServer() {
        return mMediaSignal.getMediaServer();
    }

    /**
     * Whether to preconnect is decided by the caller's flag; the media wrapper reports the outcome
     * through callback.
     */
    public void preconnect(boolean needPreconnect, IRCRTCResultCallback callback) {
        mMediaSignal.preconnect(needPreconnect, callback);
    }

    public void preheatQUICProtocol(String url, IRCRTCResultCallback callback) {
        mMediaSignal.preheatQUICProtocol(url, callback);
    }

    /**
     * Room resources are fetched through the IM channel, and the user list arrives in the
     * callback.
     */
    public void syncRoomResources(String roomId, IRCRTCResultDataCallback<List<RTCUser>> callback) {
        mIMSignal.syncRoomResources(roomId, callback);
    }

    /**
     * Handed to the media wrapper; this manager keeps no reference of its own.
     */
    public void setAbstractQuic(AbstractQuic abstractQuic) {
        mMediaSignal.setAbstractQuic(abstractQuic);
    }
}
