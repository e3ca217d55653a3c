/*
 * Wraps one PeerConnection, built once in the constructor, and runs SDP negotiation on it: offers
 * through createAndSetOffer, remote descriptions through onSetRemoteDescription, and answers
 * through syncCreateAnswer, with sync variants that hand a result back to the calling thread.
 * Stream, stats and SEI calls go to the same connection under mConnectionLock and return false,
 * zero or null once isAvailable() reports it closed or absent. PCObserver forwards ICE and track
 * events to the RTCConnectionEvents listener, attaches frame decryptors to incoming tracks when
 * the config enables them, and records first-connection and ICE transition statistics. Outgoing
 * tracks get frame encryptors through bindStreamEncryption, which caches the matching RtpSender.
 * release() drops the listener, disposes the connection and cached senders, and releases both
 * crypto factories.
 */
package cn.rongcloud.rtc.webrtc;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.AsyncResult;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.core.CryptoOptions;
import cn.rongcloud.rtc.core.DataChannel;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.Logging;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.core.PeerConnection;
import cn.rongcloud.rtc.core.PeerConnection.IceConnectionState;
import cn.rongcloud.rtc.core.RtpReceiver;
import cn.rongcloud.rtc.core.RtpSender;
import cn.rongcloud.rtc.core.RtpTransceiver;
import cn.rongcloud.rtc.core.SdpObserver;
import cn.rongcloud.rtc.core.SeiReceiverObserver;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.core.StatsObserver;
import cn.rongcloud.rtc.crypto.CustomFrameDecryptorFactory;
import cn.rongcloud.rtc.crypto.CustomFrameEncryptorFactory;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.RTCSDPTools;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.StatisticsUtils;

import io.rong.imlib.IMLibRTCClient;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PeerConnection 管理器
 * 创建 PeerConnection，设置 Offer/Answer，获取状态，释放PeerConnection
 */
public class RTCConnectionHolder {

    private static final String TAG = "RTCConnectionHolder";
    /**
     * Passed to the factory in createRongRTCConnectionInternal, so every connection callback
     * arrives through this single inner instance, which reads the outer holder's fields.
     */
    private final PCObserver pcObserver = new PCObserver();
    /**
     * Key of the optional constraint that mirrors enableDtlsSrtp; its value is "true" only when
     * SRTP is on and SDES is off.
     */
    private static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";
    private PeerConnectionFactoryHolder factory;
    /**
     * Assigned only in createRongRTCConnectionInternal; it may be null or closed, which is why
     * nearly every method checks isAvailable() before using it.
     */
    private PeerConnection mConnection;
    /**
     * Guards the stream, stats, SEI and release calls on mConnection; the offer,
     * remote-description and answer paths do not take this lock.
     */
    private Object mConnectionLock = new Object();
    /**
     * Listener for connection events; release() sets it to null, and each PCObserver callback
     * copies it to a local first so one callback works with a single value.
     */
    private RTCConnectionEvents events;
    private RCRTCConfigImpl mRTCConfig;

    /**
     * RtpSenders kept alive by track id after getSendersByTrackId; disposed and then set to null
     * in release().
     */
    private Map<String, RtpSender> cachedRtpSenders = new HashMap<>();

    public RTCConnectionHolder(PeerConnectionFactoryHolder factoryHandler,
                               RCRTCConfigImpl config,
                               RTCConnectionEvents events) {
        factory = factoryHandler;
        mRTCConfig = config;
        this.events = events;
        // Builds the connection during construction, so mConnection is set before any public
        // method can be called.
        createRongRTCConnectionInternal();
    }

    /**
     * Times of the first publish and subscribe; -1 means not yet set, and the statistics use them
     * only when positive.
     */
    private long firstPubTime = -1;
    private long firstSubTime = -1;
    /**
     * Time ICE first reached CONNECTED; assigned once in recordIceConnectionChange and stays
     * positive afterwards.
     */
    private long iceFirstConnectedTime = -1;

    // 是否启用SDES加密方案
    private final String OPEN_SDES = "openSDES";

    /**
     * Reads the VoIP info JSON from the IM client and returns the openSDES flag of the first
     * callEngine entry, defaulting to false. For example {"callEngine":[{"openSDES":true}]} yields
     * true, while an empty string, an empty array, or an entry without the key yields false. A
     * missing callEngine key makes getJSONArray throw JSONException, which is caught and also
     * gives false.
     */
    public boolean openSDESEnabled() {
        boolean sdCrypt = false;
        String voipInfo = IMLibRTCClient.getInstance().getVoIPInfo();
        if (TextUtils.isEmpty(voipInfo)) {
            return sdCrypt;
        }
        try {
            JSONObject object = new JSONObject(voipInfo);
            JSONArray jsonArray = object.getJSONArray("callEngine");
            if (jsonArray == null) {
                return sdCrypt;
            }
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                if (jsonObject.has(OPEN_SDES)) {
                    // optBoolean also gives false for a value that is neither a boolean nor a
                    // string convertible to one.
                    return jsonObject.optBoolean(OPEN_SDES);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sdCrypt;
    }

    /**
     * 创建PeerConnection对象
     */
    private void createRongRTCConnectionInternal() {
        FinLog.d(TAG, "Create RongRTC connection.");

        // PeerConnection 的约束属性
        MediaConstraints sdpMediaConstraints;
        // Only the DTLS-SRTP key agreement constraint is added below; it goes to the factory
        // together with the configuration.
        sdpMediaConstraints = new MediaConstraints();


        // 配置 ICE 服务器

        List<PeerConnection.IceServer> iceServers = new ArrayList<>();

        PeerConnection.RTCConfiguration rtcConfiguration =
                new PeerConnection.RTCConfiguration(iceServers);
        // TCP candidates are allowed, all media is bundled on one transport with RTCP multiplexed,
        // and candidates are gathered continually so new network paths can be found after setup.
        rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        rtcConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // Use ECDSA encryption.
        rtcConfiguration.keyType = PeerConnection.KeyType.ECDSA;

        // Three outcomes: SRTP off gives no DTLS; SRTP on with SDES gives SDES with default crypto
        // options; SRTP on without SDES gives DTLS-SRTP. The enableDtlsSrtp flag and the
        // constraint value are always set to the same boolean.
        boolean sdesEnable = openSDESEnabled();
        if (mRTCConfig.isSRTPEnable()) {
            rtcConfiguration.enableDtlsSrtp = !sdesEnable;
            sdpMediaConstraints.optional.add(
                    new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT,
                            String.valueOf(!sdesEnable)));
            if (sdesEnable) {
                rtcConfiguration.cryptoOptions = CryptoOptions.builder().createCryptoOptions();
            }
            FinLog.d(TAG, "- crypto DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT=" + !sdesEnable + " sdes=" + sdesEnable + " dtls=" + !sdesEnable);
        } else {
            rtcConfiguration.enableDtlsSrtp = false;
            sdpMediaConstraints.optional.add(
                    new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT,
                            String.valueOf(false)));
            FinLog.d(TAG, "DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT= false");
        }

        // The factory also receives pcObserver, so callbacks can start as soon as this returns.
        mConnection = factory.createPeerConnection(rtcConfiguration, sdpMediaConstraints, pcObserver);

        FinLog.d(TAG, "RongRTC connection created." + mConnection);
        // Turns on native tracing to logcat at the default level each time a connection is built.
        Logging.enableTracing("logcat:", EnumSet.of(Logging.TraceLevel.TRACE_DEFAULT));
    }

    /**
     * 已发布的音视频轨数量
     *
     * @return 轨数
     */
    public int getPublishedStreamSize() {
        // Returns 0 once the connection is released, the same value as when nothing is published.
        synchronized (mConnectionLock) {
            if (isAvailable()) {
                return mConnection.getStreamSize();
            }
        }
        return 0;
    }

    /**
     * 添加媒体流
     *
     * @param stream 流
     * @return true- 添加成功； false- PeerConnection 已释放或流添加失败
     */
    public boolean addStream(MediaStream stream) {
        synchronized (mConnectionLock) {
            if (isAvailable()) {
                // A stream already on the connection counts as success, so repeated calls do not
                // add it twice.
                if (mConnection.containStream(stream)) {
                    return true;
                }
                return mConnection.addStream(stream);
            }
        }
        return false;
    }

    /**
     * 按照数据类型加载指定的加密器
     *
     * @param mediaStreamTrack 媒体轨
     * @param streamId         媒体流ID
     */
    public void bindStreamEncryption(MediaStreamTrack mediaStreamTrack, String streamId) {
        FinLog.i(TAG, "bindStreamEncryption().isAudioEncryptionEnable : " + mRTCConfig.isAudioEncryptionEnable()
                + " , isVideoEncryptionEnable : " + mRTCConfig.isVideoEncryptionEnable());
        // Audio is checked first; a track whose kind is neither audio nor video, or whose kind has
        // encryption switched off, gets no encryptor.
        if (mRTCConfig.isAudioEncryptionEnable() && "audio".equals(mediaStreamTrack.kind())) {
            setRtpSenderAudioEncryptor(mediaStreamTrack.id(), streamId);
        } else if (mRTCConfig.isVideoEncryptionEnable() && "video".equals(mediaStreamTrack.kind())) {
            setRtpSenderVideoEncryptor(mediaStreamTrack.id(), streamId);
        }
    }

    /**
     * 设置音频流加密器
     *
     * @param senderId 轨道ID
     * @param uid      媒体流ID
     */
    private void setRtpSenderAudioEncryptor(String senderId, String uid) {
        // Repeats the config check, so a direct call with audio encryption off does nothing.
        if (mRTCConfig.isAudioEncryptionEnable()) {
            CustomFrameEncryptorFactory factory = CustomFrameEncryptorFactory.getInstance();
            // Nothing happens when the factory singleton is absent or no current sender carries
            // the track.
            if (CustomFrameEncryptorFactory.getInstance() != null) {
                RtpSender rtpSender = getSendersByTrackId(senderId);
                if (rtpSender != null) {
                    FinLog.i(TAG, "custom_crypto audio setCustomFrameEncryptor");
                    // The encryptor is keyed by the sender's own track kind and id plus the stream
                    // id passed in as uid.
                    rtpSender.setCustomFrameEncryptor(factory.createCustomAudioFrameEncryptor(rtpSender.track().kind(), rtpSender.track().id(), uid));
                }
            }
        }
    }

    /**
     * 设置视频流加密器
     *
     * @param senderId 轨道ID
     * @param uid      媒体流ID
     */
    private void setRtpSenderVideoEncryptor(String senderId, String uid) {
        // Same flow as the audio variant, gated on the video encryption flag and building a video
        // encryptor.
        if (mRTCConfig.isVideoEncryptionEnable()) {
            CustomFrameEncryptorFactory factory = CustomFrameEncryptorFactory.getInstance();
            if (CustomFrameEncryptorFactory.getInstance() != null) {
                RtpSender rtpSender = getSendersByTrackId(senderId);
                if (rtpSender != null) {
                    FinLog.i(TAG, "custom_crypto video setCustomFrameEncryptor");
                    rtpSender.setCustomFrameEncryptor(factory.createCustomVideoFrameEncryptor(rtpSender.track().kind(), rtpSender.track().id(), uid));
                }
            }
        }
    }

    /**
     * 按轨道ID查找 RtpSender 并缓存，其余 RtpSender 被释放
     *
     * @param id 轨道ID
     * @return 缓存中对应的 RtpSender，PeerConnection 不可用时为 null
     */
    private RtpSender getSendersByTrackId(String id) {
        // Scans all current senders: the one whose track id matches is put in the cache, and every
        // other sender is disposed. With senders for tracks a and b and id b, b is cached, a is
        // disposed and b is returned. The return value comes from the cache, so a sender cached by
        // an earlier call is returned even if it is absent from the current list.
        List<RtpSender> rtpSenders = getCurrentSenders();
        if (rtpSenders != null) {
            for (RtpSender rtpSender : rtpSenders) {
                String trackId = rtpSender.track().id();
                if (trackId.equals(id)) {
                    cachedRtpSenders.put(trackId, rtpSender);
                } else {
                    rtpSender.dispose();
                }
            }
            return cachedRtpSenders.get(id);
        }

        // Reached only when the connection is unavailable.
        return null;
    }

    /**
     * 获取所有的 RtpSender
     *
     * @return RtpSender 列表，PeerConnection 不可用时为 null
     */
    private List<RtpSender> getCurrentSenders() {
        if (isAvailable()) {
            return mConnection.getCurrentSenders();
        }
        return null;
    }

    /**
     * 释放缓存的 RtpSenders
     */
    private void releaseCachedRtpSenders() {
        // Disposes every cached sender before clearing; the map is then set to null, so
        // getSendersByTrackId must not run after release().
        for (String key : cachedRtpSenders.keySet()) {
            cachedRtpSenders.get(key).dispose();
        }
        cachedRtpSenders.clear();
        cachedRtpSenders = null;
    }

    /**
     * 获取媒体流
     *
     * @param streamId 媒体流ID
     * @return 媒体流
     */
    public MediaStream getMediaStream(String streamId) {
        synchronized (mConnectionLock) {
            if (isAvailable()) {
                // Looks up by stream id; null once the connection is released.
                return mConnection.getStream(streamId);
            }
        }
        return null;
    }

    /**
     * 移除媒体流
     *
     * @param stream 媒体流
     */
    public void removeStream(MediaStream stream) {
        synchronized (mConnectionLock) {
            if (isAvailable()) {
                mConnection.removeStream(stream);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        FinLog.d(TAG, "release start");
        // 释放当前holder之前，应该将此事件进行请空记录
        events = null;
        synchronized (mConnectionLock) {
            // Returns early when the connection is already closed or was never created; cached
            // senders and the crypto factories are then left untouched.
            if (!isAvailable()) {
                FinLog.d(TAG, "PeerConnection Not Available");
                return;
            }
            FinLog.d(TAG, "real release PeerConnection");
            if (mConnection != null)
                mConnection.dispose();
            // After the connection, the cached senders and both crypto factory singletons obtained
            // through getInstance() are released.
            releaseCachedRtpSenders();
            CustomFrameDecryptorFactory.getInstance().release();
            CustomFrameEncryptorFactory.getInstance().release();
            // Resets the flag that onRemoteSdpSetSuccess sets, so everOfferIsCreated() reports
            // false after release.
            everOfferIsCreated = false;
        }
        FinLog.d(TAG, "release end");
    }

    /**
     * Stores the publish start time; if ICE has already connected, a publish ICE record is logged
     * at once with duration 0, since the connection was ready before publishing began. Otherwise
     * the duration is computed later in recordIceConnectionChange.
     */
    public void setFirstPubTime(long time) {
        this.firstPubTime = time;
        if (iceFirstConnectedTime > 0) {
            StatisticsUtils.PubIceInfo info = StatisticsUtils.getInstance().obtain(StatisticsUtils.PubIceInfo.class);
            info.dur = 0;
            logStatistics(info);
        }
    }

    /**
     * Same as setFirstPubTime, for subscriptions, logging a SubIceInfo record.
     */
    public void setFirstSubTime(long time) {
        this.firstSubTime = time;
        if (iceFirstConnectedTime > 0) {
            StatisticsUtils.SubIceInfo info = StatisticsUtils.getInstance().obtain(StatisticsUtils.SubIceInfo.class);
            info.dur = 0;
            logStatistics(info);
        }
    }

    public long getFirstPubTime() {
        return firstPubTime;
    }

    public long getFirstSubTime() {
        return firstSubTime;
    }

    /**
     * Stamps the record with the current time, the engine's user id and, when a room exists, its
     * room id and client and server session ids; without a room those three stay empty strings.
     */
    private <T> void logStatistics(StatisticsUtils.BaseNetInfo info) {
        RCRoomImpl room = (RCRoomImpl) RTCEngineImpl.getInstance().getRoom();
        String rooId = "";
        String clientSessionId = "";
        String serverSessionId = "";
        if (room != null) {
            rooId = room.getRoomId();
            clientSessionId = room.getClientSessionId();
            serverSessionId = room.getSessionId();
        }
        info.setTime(System.currentTimeMillis());
        info.setRoomId(rooId);
        info.setClientSessionId(clientSessionId);
        info.setServerSessionId(serverSessionId);
        info.setUserId(RTCEngineImpl.getInstance().getUserId());
        StatisticsUtils.getInstance().recordStatisticsInfo(info);
    }

    /**
     * Set true after a remote description is applied and reset in release().
     */
    private boolean everOfferIsCreated;

    public boolean everOfferIsCreated() {
        return everOfferIsCreated;
    }

    /**
     * PeerConnection状态判断
     *
     * @return true: 未被释放, false: 已被释放
     */
    public boolean isAvailable() {
        // False when the connection was never created or has been closed; every guarded method
        // relies on this check.
        return mConnection != null && !mConnection.isClose();
    }

    /**
     * 生产 offer
     *
     * @param roomId               房间号
     * @param isRestartIceInternal 是否为 restart ice
     */
    public AsyncResult<SessionDescription> syncCreateAndSetOffer(final String roomId, final boolean isRestartIceInternal, int totalMaxBitRate) {
        // The calling thread is passed to AsyncResult together with CANCEL_OPERATOR; the offer
        // callbacks fill the result through setAndNotify, and waitForGetResult returns what was
        // set.
        AsyncResult.TemporaryResult res = AsyncResult.create(Thread.currentThread(), RTCErrorCode.CANCEL_OPERATOR);
        // ICE restarts are reported as their own task, and the callbacks below report their result
        // or error under the same tag.
        if (isRestartIceInternal) {
            ReportUtil.libTask(ReportUtil.TAG.RESETICE, "roomId", roomId);
        }
        createAndSetOffer(roomId, isRestartIceInternal, totalMaxBitRate, new IRCRTCResultDataCallback<SessionDescription>() {
            @Override
            public void onSuccess(SessionDescription sessionDescription) {
                if (isRestartIceInternal) {
                    ReportUtil.libRes(ReportUtil.TAG.RESETICE, "code|roomId", 0, roomId);
                }
                res.setAndNotify(sessionDescription);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                if (isRestartIceInternal) {
                    ReportUtil.libError(ReportUtil.TAG.RESETICE, true, "roomId|code|desc", roomId, errorCode.getValue(), errorCode.getReason());
                }
                res.setAndNotify(errorCode);
            }
        });
        return res.waitForGetResult();
    }

    /**
     * 生产 offer
     *
     * @param roomId               房间号
     * @param isRestartIceInternal 是否为 restart ice
     * @param callback             异步回调
     */
    public void createAndSetOffer(
            String roomId,
            final boolean isRestartIceInternal,
            int totalMaxBitRate,
            final IRCRTCResultDataCallback<SessionDescription> callback) {
        ReportUtil.libTask(ReportUtil.TAG.CREATEOFFER, "restartIce", isRestartIceInternal);
        // Local copy of the connection, so the observer and the createOffer call use the same
        // instance even if the field changes.
        PeerConnection blinkConnection = mConnection;
        // Fails at once when the connection is unavailable; the callback may be null.
        if (!isAvailable()) {
            ReportUtil.libError(ReportUtil.TAG.CREATEOFFER, "code|errorMsg", RTCErrorCode.RongRTCCodeRTCConnectionIsNull.getValue(), "PeerConnection Is Null");
            if (callback != null)
                callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
            return;
        }

        FinLog.d(TAG, " Create OFFER");
        // The observer is given the room id, config, connection and total bitrate; its success
        // listener rebuilds the local user id to track id map from the offer SDP before calling
        // back, and any local set error becomes RongRTCCodeSessionNegotiateOfferError.
        RTCLocalSdpObserver sdpLocalObserver =
                new RTCLocalSdpObserver(
                        roomId, mRTCConfig, blinkConnection, totalMaxBitRate, new RTCLocalSdpObserver.RTCSdpLocalSetListener() {
                    @Override
                    public void onLocalSdpSetSuccess(SessionDescription offer) {
                        RTCSDPTools.resetLocalUserIdTrackIdMap(offer.description);
                        if (callback != null)
                            callback.onSuccess(offer);
                    }

                    @Override
                    public void onLocalSetError(String offer) {
                        if (callback != null)
                            callback.onFailed(RTCErrorCode.RongRTCCodeSessionNegotiateOfferError);
                    }
                });
        // Checked again because the connection may have been released while the observer was
        // built; createOffer is asynchronous and reports through sdpLocalObserver.
        if (isAvailable()) {
            blinkConnection.createOffer(sdpLocalObserver, getSdpMediaConstraints(isRestartIceInternal));
        } else {
            ReportUtil.libError(ReportUtil.TAG.CREATEOFFER, "code|errorMsg", RTCErrorCode.RongRTCCodeRTCConnectionIsNull.getValue(), "PeerConnection Is Released");
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
            }
        }
    }

    /**
     * 创建 sdp 媒体约束，固定是接收音视频，标记是否 restart ice
     *
     * @param isRestartIce 是否 restart ice
     * @return 约束
     */
    private MediaConstraints getSdpMediaConstraints(boolean isRestartIce) {
        // Both receive flags are mandatory, so offers always ask to receive audio and video even
        // with nothing published; IceRestart is always present, as true or false.
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        constraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));

        if (isRestartIce) {
            constraints.optional.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
        } else {
            constraints.optional.add(new MediaConstraints.KeyValuePair("IceRestart", "false"));
        }
        return constraints;
    }

    /**
     * 同步设置远端的 sdp
     *
     * @param sdp 远端 sdp
     * @return type 是否成功
     */
    public AsyncResult syncSetRemoteDescription(SessionDescription sdp,
                                                int totalMaxBitRate,
                                                int bitrateMinPreferred,
                                                int tinyVideoBitrateMin,
                                                int tinyVideoBitrateMax,
                                                int seiVideoBitrateMin,
                                                int seiVideoBitrateMax) {
        // Same pattern as syncCreateAndSetOffer: the callback stores null on success or the error
        // code on failure, and waitForGetResult returns it.
        AsyncResult.TemporaryResult res = AsyncResult.create(Thread.currentThread(), RTCErrorCode.CANCEL_OPERATOR);
        onSetRemoteDescription(sdp,
                totalMaxBitRate,
                bitrateMinPreferred,
                tinyVideoBitrateMin,
                tinyVideoBitrateMax,
                seiVideoBitrateMin,
                seiVideoBitrateMax,
                new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                FinLog.d(TAG, "syncSetRemoteDescription onSuccess");
                res.setAndNotify(null);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                FinLog.e(TAG, "syncSetRemoteDescription onFailed");
                res.setAndNotify(errorCode);
            }
        });
        return res.waitForGetResult();
    }

    /**
     * 设置远端的 sdp
     *
     * @param sdp 远端 sdp
     */
    public synchronized void onSetRemoteDescription(final SessionDescription sdp,
                                                    int totalMaxBitRate,
                                                    int bitrateMinPreferred,
                                                    int tinyVideoBitrateMin,
                                                    int tinyVideoBitrateMax,
                                                    int seiVideoBitrateMin,
                                                    int seiVideoBitrateMax,
                                                    final IRCRTCResultCallback callback) {
        // Synchronized on the holder, not on mConnectionLock, so remote descriptions are applied
        // one call at a time but are not excluded from release().
        ReportUtil.libTask(ReportUtil.TAG.SETREMOTESDP, "desc", "setRemoteSDP");
        PeerConnection blinkConnection = mConnection;
        // Returns early only for a connection that exists but is closed; a null connection
        // continues to the second isAvailable() check below, which then fails the callback.
        if (!isAvailable() && blinkConnection != null) {
            FinLog.e(TAG, "blinkConnection == null，give up the setRemoteDescription");
            ReportUtil.libError(ReportUtil.TAG.SETREMOTESDP,
                    "code|errorMsg",
                    RTCErrorCode.RongRTCCodeRTCConnectionIsNull.getValue(),
                    "PeerConnection Is Null or Closing");
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
            }
            return;
        }

        // The SDP text is rewritten in three passes before being applied: video codec and
        // bitrates, then audio codec, then the opus start bitrate.
        String newSdp = sdp.description;

        // Prefer H264 if available.
        newSdp = RTCSDPTools.preferRemoteCodec(newSdp, "H264", false, totalMaxBitRate, bitrateMinPreferred,
                tinyVideoBitrateMin, tinyVideoBitrateMax, seiVideoBitrateMin, seiVideoBitrateMax, callback);

        // The audio codec comes from the config enum's name, and the audio pass uses the
        // configured audio bitrate in place of the total video bitrate.
        String preferredAudioCodec = mRTCConfig.getAudioCodecType().name();
        FinLog.d(TAG, "audioConfig: audio option for remote sdp audio bitrate : " + mRTCConfig.getAudioBitrate() + " , codecType :" + mRTCConfig.getAudioCodecType().name());
        newSdp = RTCSDPTools.preferRemoteCodec(newSdp, preferredAudioCodec, true, mRTCConfig.getAudioBitrate(),
                bitrateMinPreferred, tinyVideoBitrateMin, tinyVideoBitrateMax, seiVideoBitrateMin, seiVideoBitrateMax, callback);

        // Rewritten only when a positive audio bitrate or stereo is configured; otherwise the opus
        // parameters stay as received.
        if (mRTCConfig.getAudioBitrate() > 0 || mRTCConfig.isStereo()) {
            newSdp = RTCSDPTools.setStartBitrate("opus", false, newSdp, mRTCConfig.getAudioBitrate(), mRTCConfig.isStereo());
        }
        // Keeps the remote type and swaps in the rewritten text.
        final SessionDescription sdpRemote = new SessionDescription(sdp.type, newSdp);
        FinLog.i(TAG, "setRemoteDescription: " + "\r\n" + sdpRemote.description);

        // On success everOfferIsCreated is set and the remote user-to-track map is rebuilt from
        // the applied text; callback is called here without a null check, so this path needs a
        // non-null callback.
        RTCRemoteSdpObserver sdpRemoteObserver = new RTCRemoteSdpObserver(sdpRemote, new RTCRemoteSdpObserver.SdpSetRemoteListener() {
            @Override
            public void onRemoteSdpSetSuccess() {
                everOfferIsCreated = true;
                RTCSDPTools.resetRemoteUserIdTrackIdMap(sdpRemote.description);
                callback.onSuccess();
            }

            @Override
            public void onRemoteSetError(String offer) {
                callback.onFailed(RTCErrorCode.RongRTCCodeSessionNegotiateSetRemoteError);
            }
        });
        // Rechecked after the SDP rewrite; if the connection closed meanwhile, the callback gets
        // RongRTCCodeRTCConnectionIsNull.
        if (isAvailable()) {
            blinkConnection.setRemoteDescription(sdpRemoteObserver, sdpRemote);
        } else {
            ReportUtil.libError(ReportUtil.TAG.SETREMOTESDP,
                    "code|errorMsg",
                    RTCErrorCode.RongRTCCodeRTCConnectionIsNull.getValue(),
                    "PeerConnection Is Null or Released");
            callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
        }
    }

    /**
     * 同步生产 answer
     *
     * @param roomId 房间号
     * @return 结果
     */
    public AsyncResult syncCreateAnswer(String roomId) {
        // The calling thread is given to AsyncResult here and is the same thread parked below.
        AsyncResult.TemporaryResult res = AsyncResult.create(Thread.currentThread(), RTCErrorCode.CANCEL_OPERATOR);
        ReportUtil.libTask(ReportUtil.TAG.CREATEANSWER, "roomId", roomId);
        if (isAvailable()) {
            // AnswerSdpObserver chains createAnswer to setLocalDescription; the callback below is
            // reached only after the local description is set or one of the steps fails.
            mConnection.createAnswer(new AnswerSdpObserver(roomId, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    res.setAndNotify(null);
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    res.setAndNotify(errorCode);
                }
            }), getSdpMediaConstraints(false));
            // Parks the calling thread after starting the asynchronous answer, then reads the
            // result once it resumes; LockSupport.park can also return on interrupt or spuriously.
            LockSupport.park();
        } else {
            // When the connection is unavailable the result is set at once and the thread is not
            // parked.
            res.setAndNotify(RTCErrorCode.RongRTCCodeRTCTokenIsNull);
            ReportUtil.libError(ReportUtil.TAG.CREATEANSWER,
                    "code|errorMsg",
                    RTCErrorCode.RongRTCCodeRTCConnectionIsNull.getValue(),
                    "PeerConnection Is Released");
        }
        return res.getResult();
    }

    /**
     * "answerSdpObserver create and set local SDP" 回调处理类
     */
    private class AnswerSdpObserver implements SdpObserver {

        /**
         * Observer used twice: once for createAnswer, and again as a new instance carrying the SDP
         * for setLocalDescription; both instances share the room id and callback.
         */
        private String mRoomId;
        private IRCRTCResultCallback mCallback;
        /**
         * Set only on the second instance, so setLocalDescription errors can report the created
         * answer.
         */
        private SessionDescription mAnswerSDP;

        public AnswerSdpObserver(String roomId, IRCRTCResultCallback callback) {
            mRoomId = roomId;
            mCallback = callback;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {

            ReportUtil.libRes(ReportUtil.TAG.CREATEANSWER, "code", 0);
            ReportUtil.libTask(ReportUtil.TAG.SETLOCALSDP, "roomId", mRoomId);

            // A fresh observer carries the created SDP, so onSetFailure on that instance can
            // report it and its onSetSuccess finishes the callback.
            AnswerSdpObserver answerSdpObserver =
                    new AnswerSdpObserver(mRoomId, mCallback);
            answerSdpObserver.mAnswerSDP = sdp;

            if (isAvailable()) {
                // Before applying, the opus start bitrate is rewritten when a positive audio
                // bitrate or stereo is configured, matching the rewrite done on remote
                // descriptions.
                String sdpDescription = sdp.description;
                // 设置音频码率
                if (mRTCConfig.getAudioBitrate() > 0 || mRTCConfig.isStereo()) {
                    sdpDescription = RTCSDPTools.setStartBitrate(
                            "opus", false, sdpDescription, mRTCConfig.getAudioBitrate(), mRTCConfig.isStereo());
                }
                SessionDescription sdpLocal = new SessionDescription(sdp.type, sdpDescription);
                FinLog.i(TAG, "setLocalDescription: " + sdp.type + "\r\n" + sdpDescription);
                // The local user-to-track map is rebuilt before setLocalDescription, from the same
                // text that is applied.
                RTCSDPTools.resetLocalUserIdTrackIdMap(sdpLocal.description);
                mConnection.setLocalDescription(answerSdpObserver, sdpLocal);
            } else {
                ReportUtil.libError(ReportUtil.TAG.SETLOCALSDP,
                        "code|desc|sdp",
                        RTCErrorCode.RongRTCCodeRTCConnectionIsNull.getValue(),
                        RTCErrorCode.RongRTCCodeRTCConnectionIsNull.getReason(),
                        mAnswerSDP);
                mCallback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
            }
        }

        @Override
        public void onSetSuccess() {
            ReportUtil.libRes(ReportUtil.TAG.SETLOCALSDP, "code", 0);
            // Reached on the second instance after the local answer is applied; this completes
            // syncCreateAnswer with success.
            mCallback.onSuccess();
        }

        @Override
        public void onCreateFailure(String error) {
            ReportUtil.libError(ReportUtil.TAG.CREATEANSWER,
                    "code|desc",
                    RTCErrorCode.CREATE_ANSWER_FAILURE.getValue(),
                    error);
            // Creation failure ends the chain; setLocalDescription is never called.
            mCallback.onFailed(RTCErrorCode.CREATE_ANSWER_FAILURE);
        }

        @Override
        public void onSetFailure(String error) {
            ReportUtil.libError(ReportUtil.TAG.SETLOCALSDP,
                    "code|desc|sdp",
                    RTCErrorCode.RongRTCCodeSessionNegotiateOfferError.getValue(),
                    error,
                    mAnswerSDP);
            // Set failure is reported with the offer negotiation code, the same one
            // createAndSetOffer uses.
            mCallback.onFailed(RTCErrorCode.RongRTCCodeSessionNegotiateOfferError);

        }
    }

    /**
     * 获取 音视频流信息
     *
     * @return true: 开始成功, fasle: 开始失败
     */
    public boolean getStatus(StatsObserver callback) {
        // Starts a stats request on the connection with a null track filter; false once released.
        synchronized (mConnectionLock) {
            if (isAvailable())
                return mConnection.getStats(callback, null);
        }
        return false;
    }

    /**
     * Registers a SEI receiver observer on the connection; false once released.
     */
    public boolean addSeiReceiver(SeiReceiverObserver seiReceiverObserver) {
        synchronized (mConnectionLock) {
            if (isAvailable())
                return mConnection.addSeiReceiver(seiReceiverObserver);
        }
        return false;
    }

    /**
     * Sends SEI text for streamKey, passing isSendVideo through unchanged; false once released.
     */
    public boolean sendSei(String streamKey, String sei, boolean isSendVideo) {
        synchronized (mConnectionLock) {
            if (isAvailable())
                return mConnection.sendSei(streamKey, sei, isSendVideo);
        }
        return false;
    }

    /**
     * Requests volume for one ssrc; does nothing once released.
     */
    public void getMcuVolume(StatsObserver statsObserver, long ssrc) {
        synchronized (mConnectionLock) {
            if (isAvailable())
                mConnection.getMcuVolume(statsObserver, ssrc);
        }
    }

    /**
     * PeerConnection 回调处理类
     */
    public class PCObserver implements PeerConnection.Observer {

        /**
         * Previous ICE state and when it began, used as the start of a transition record; begins
         * at NEW with the observer's creation time.
         */
        private IceConnectionState preState = IceConnectionState.NEW; // 上次状态
        private long preStateTime = System.currentTimeMillis(); // 上次状态更新时间

        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            // Copied to a local since release() may set the field to null between the check and
            // the call.
            final RTCConnectionEvents events = RTCConnectionHolder.this.events;
            if (events != null) {
                events.onIceCandidate(candidate);
            }
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            final RTCConnectionEvents events = RTCConnectionHolder.this.events;
            if (events != null) {
                events.onIceCandidatesRemoved(candidates);
            }
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            FinLog.d(TAG, "SignalingState: " + newState);
        }

        // IceConnectionState 状态解释如下
        /**
         * IceConnectionState.NEW: 所有的 RTPSenders/RTPReceivers 初始化状态。开始收集 IP 地址或参与 ICE 通信,状态为 null。
         * IceConnectionState.CHECKING: ICE agent 检查候选协议对，但未找到可用于所有组件的连接。可能处于额外检查或收集。
         * IceConnectionState.CONNECTED: ICE agent 至少为每个组件找到一个可用连接，并且仍在检查其他组件以找到更好的连接。他们可能会继续产生 candidate。
         * IceConnectionState.COMPLETED: ICE agent 完成收集、检查和找到所有组件的连接。
         * IceConnectionState.FAILED: ICE agent 检查了所有的候选者，但未找到至少一个组件的连接。
         * IceConnectionState.DISCONNECTED: 连接丢失
         * IceConnectionState.CLOSED: ICE agent 已关闭
         */
        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState, String statInfo) {
            // Reported for every state, before listener dispatch.
            ReportUtil.libStatus(ReportUtil.TAG.ONICECONNECTIONCHANGE, "state", newState);
            RTCConnectionEvents events = RTCConnectionHolder.this.events;
            if (events != null) {
                // CONNECTED maps to onIceConnected, both FAILED and DISCONNECTED to
                // onIceDisconnected, and CHECKING to onIceChecking; NEW, COMPLETED and CLOSED
                // produce no event.
                if (newState == IceConnectionState.CONNECTED) {
                    events.onIceConnected();
                } else if (newState == IceConnectionState.FAILED || newState == IceConnectionState.DISCONNECTED) {
                    events.onIceDisconnected();
                } else if (newState == IceConnectionState.CHECKING) {
                    events.onIceChecking();
                }
            }
            // Statistics are recorded even when the listener is gone, and preState is updated only
            // afterwards so the record sees the old state.
            recordIceConnectionChange(preState, newState, statInfo);
            preState = newState;
            preStateTime = System.currentTimeMillis();
        }

        /**
         *   记录第一次 ice 连接耗时及 ice 状态的转换
         */
        private void recordIceConnectionChange(IceConnectionState preState, IceConnectionState curState, String statInfo) {
            // 记录第一次 ice 连接的时间
            if (iceFirstConnectedTime <= 0 && curState == IceConnectionState.CONNECTED) {
                // Runs once, since iceFirstConnectedTime is positive afterwards. Durations are
                // measured from each start time: publish at 1000 ms and first CONNECTED at 1350 ms
                // records 350. A start time still at -1 records nothing here, and setFirstPubTime
                // or setFirstSubTime logs 0 later instead.
                iceFirstConnectedTime = System.currentTimeMillis();
                if (firstPubTime > 0) {
                    StatisticsUtils.PubIceInfo pubIceInfo = StatisticsUtils.getInstance().obtain(StatisticsUtils.PubIceInfo.class);
                    pubIceInfo.dur = iceFirstConnectedTime - firstPubTime;
                    logStatistics(pubIceInfo);
                }
                if (firstSubTime > 0) {
                    StatisticsUtils.SubIceInfo subIceInfo = StatisticsUtils.getInstance().obtain(StatisticsUtils.SubIceInfo.class);
                    subIceInfo.dur = iceFirstConnectedTime - firstSubTime;
                    logStatistics(subIceInfo);
                }
            }
            // Only six transitions are recorded: CHECKING to CONNECTED or FAILED, CONNECTED to
            // DISCONNECTED or FAILED, and DISCONNECTED to CONNECTED or FAILED. Moves such as NEW
            // to CHECKING or CONNECTED to COMPLETED are not recorded.
            if ((preState == IceConnectionState.CHECKING && curState == IceConnectionState.CONNECTED) ||
                    (preState == IceConnectionState.CHECKING && curState == IceConnectionState.FAILED) ||
                    (preState == IceConnectionState.CONNECTED && curState == IceConnectionState.DISCONNECTED) ||
                    (preState == IceConnectionState.CONNECTED && curState == IceConnectionState.FAILED) ||
                    (preState == IceConnectionState.DISCONNECTED && curState == IceConnectionState.CONNECTED) ||
                    (preState == IceConnectionState.DISCONNECTED && curState == IceConnectionState.FAILED)
            ) {
                StatisticsUtils.IceStatusChangeInfo iceStatusChangeInfo = StatisticsUtils.getInstance().obtain(StatisticsUtils.IceStatusChangeInfo.class);
                RCRTCRoom mRoom = RCRTCEngine.getInstance().getRoom();
                // Recorded only when the engine's room is an RCRoomImpl and the pool returned an
                // object.
                if (mRoom instanceof RCRoomImpl && iceStatusChangeInfo != null) {
                    // Start is when the previous state began and end is now, so the span covers
                    // the time spent in the previous state.
                    iceStatusChangeInfo.setStartTime(preStateTime);
                    iceStatusChangeInfo.setEndTime(System.currentTimeMillis());
                    iceStatusChangeInfo.setTime(System.currentTimeMillis());
                    // States are stored as enum ordinals, so the numbers depend on the declaration
                    // order of IceConnectionState.
                    iceStatusChangeInfo.setPices(preState.ordinal());
                    iceStatusChangeInfo.setIces(curState.ordinal());
                    iceStatusChangeInfo.setClientSessionId(((RCRoomImpl) mRoom).getClientSessionId());
                    iceStatusChangeInfo.setServerSessionId(mRoom.getSessionId());
                    iceStatusChangeInfo.setUserId(mRoom.getLocalUser().getUserId());
                    // statInfo is parsed for remote, local and connected candidate data; a parse
                    // failure is printed and the record is still saved without them.
                    try {
                        JSONObject jsonObject = new JSONObject(statInfo);
                        iceStatusChangeInfo.setRcdts(jsonObject.optJSONArray("rcdts"));
                        iceStatusChangeInfo.setLcdts(jsonObject.optJSONArray("lcdts"));
                        iceStatusChangeInfo.setCncdts(jsonObject.optJSONObject("cncdts"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StatisticsUtils.getInstance().recordStatisticsInfo(iceStatusChangeInfo);
                }
            }
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            FinLog.d(TAG, "IceGatheringState: " + newState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            FinLog.d(TAG, "IceConnectionReceiving changed to " + receiving);
        }

        @Override
        public void onAddStream(final MediaStream stream) {
        }

        @Override
        public void onRenegotiationNeeded() {

        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            // Releases decryptors keyed by the first audio and first video track id, the same ids
            // onAddTrack used to create them; other tracks in the stream are not examined.
            ReportUtil.libStatus(ReportUtil.TAG.ONREMOVEREMOTESTREAM, "streamId", stream.getId());
            RTCConnectionEvents events = RTCConnectionHolder.this.events;
            if (stream.audioTracks.size() != 0) {
                CustomFrameDecryptorFactory.getInstance().releaseAudioDecryptor(stream.audioTracks.get(0).id());
            }
            if (stream.videoTracks.size() != 0) {
                CustomFrameDecryptorFactory.getInstance().releaseVideoDecryptor(stream.videoTracks.get(0).id());
            }
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
            final RTCConnectionEvents events = RTCConnectionHolder.this.events;
            if (events != null) {
                // Data channels are not used; one arriving is reported to the listener as a
                // connection error.
                events.onRTCConnectionError(
                        "AppRTC doesn't use data channels, but got: " + dc.label() + " anyway!");
            }
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            // The listener is told before any decryptor is attached.
            final RTCConnectionEvents events = RTCConnectionHolder.this.events;
            if (events != null) {
                events.onAddTrack(rtpReceiver, mediaStreams);
            }
            MediaStreamTrack mediaStreamTrack = rtpReceiver.track();

            // Needs at least one stream, because the decryptor is keyed by the first stream id
            // together with the track kind and id.
            if ("audio".equals(mediaStreamTrack.kind()) && mediaStreams != null && mediaStreams.length != 0) {
                boolean audioDecryptionEnabled = mRTCConfig.isAudioEncryptionEnable();
                FinLog.i(TAG, "custom_crypto rtpReceiver audio recv track id:" + rtpReceiver.track().id() + " stream:" + mediaStreams[0].getId() + " , isAudioEncryptionEnable : " + audioDecryptionEnabled);
                if (audioDecryptionEnabled) {
                    CustomFrameDecryptorFactory factory = CustomFrameDecryptorFactory.getInstance();
                    rtpReceiver.setCustomFrameDecryptor(factory.createCustomAudioFrameDecryptor(rtpReceiver.track().kind(), rtpReceiver.track().id(), mediaStreams[0].getId()));
                    // The factory is registered as the receiver's dispose observer.
                    rtpReceiver.setDisposeObserver(factory);
                    FinLog.i(TAG, "custom_crypto rtpReceiver setCustomFrameDecryptor audio");
                }
            }

            // Same as the audio branch, gated on the video encryption flag and creating a video
            // decryptor.
            if ("video".equals(mediaStreamTrack.kind()) && mediaStreams != null && mediaStreams.length != 0) {
                boolean videoDecryptionEnabled = mRTCConfig.isVideoEncryptionEnable();
                FinLog.i(TAG, "custom_crypto rtpReceiver video recv track id:" + rtpReceiver.track().id() + " stream:" + mediaStreams[0].getId() + " , isVideoEncryptionEnable :" + videoDecryptionEnabled);
                if (videoDecryptionEnabled) {
                    CustomFrameDecryptorFactory factory = CustomFrameDecryptorFactory.getInstance();
                    rtpReceiver.setCustomFrameDecryptor(factory.createCustomVideoFrameDecryptor(rtpReceiver.track().kind(), rtpReceiver.track().id(), mediaStreams[0].getId()));
                    rtpReceiver.setDisposeObserver(factory);
                    FinLog.i(TAG, "custom_crypto setCustomFrameDecryptor video");
                }
            }

        }

        @Override
        public void onTrack(RtpTransceiver rtpTransceiver) {

        }
    }
}
