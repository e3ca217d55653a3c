/*
 * Builds Polaris quality reports for an RTC session as protobuf messages and posts them over QUIC
 * to the log server's polaris path. reportR1 has to run first: it creates the shared
 * mPolarisBuilder with the app, room and user fields and stores the join time. reportR2 to
 * reportR4 reuse that envelope, and setRxInfo swaps in exactly one payload and its type tag per
 * message. Every report serializes the envelope and fails the callback if the bytes are null or
 * empty. Otherwise it applies any pending JWT and sends through internalRequestNotLogReport, which
 * turns the server's JSON resultCode into success or failure.
 */
package cn.rongcloud.rtc.stat;

import android.os.Build;
import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.media.http.HttpClient;
import cn.rongcloud.rtc.media.http.Request;
import cn.rongcloud.rtc.plugin.quic.AbstractQuic;
import cn.rongcloud.rtc.proto.RcRtcPbPolaris;
import cn.rongcloud.rtc.proto.RcRtcPbStatusInfo;
import cn.rongcloud.rtc.proto.RcRtcPbStatusReportR1;
import cn.rongcloud.rtc.proto.RcRtcPbStatusReportR2;
import cn.rongcloud.rtc.proto.RcRtcPbStatusReportR3;
import cn.rongcloud.rtc.proto.RcRtcPbStatusReportR4;
import cn.rongcloud.rtc.proto.RcRtcPbStreamInfo;
import cn.rongcloud.rtc.protobuf.GeneratedMessage;
import cn.rongcloud.rtc.utils.DeviceUtils;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.NetUtils;
import cn.rongcloud.rtc.utils.PerformanceMonitoring;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;

import io.rong.imlib.RongCoreClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public final class PolarisQualityReport {
    /**
     * Header name whose value is set to the current time in milliseconds on each send by
     * internalRequestNotLogReport.
     */
    private static final String HEAD_REQUEST_ID = "Request-Id";
    //每个上报操作2s超时
    private static final int TIMEOUT = 2000;
    /**
     * Appended to the log server base address both in the constructor and when checkUpdateJWT
     * rebuilds the request.
     */
    private static final String RTC_LOG_SERVER_POLARIS = "/rtc/logserver/polaris"; //uri地址
    /**
     * Holds the URL, method and jwt header shared by all reports; each send overwrites its body,
     * Request-Id and timeout, and checkUpdateJWT may replace it entirely.
     */
    private Request.Builder mRequestBuilder;
    /**
     * Shared envelope carrying session fields; stays null until reportR1 creates it, so any R2 to
     * R4 call before that throws inside its try and ends in the failure callback.
     */
    private RcRtcPbPolaris.RCRTCPBPolaris.Builder mPolarisBuilder = null;
    /**
     * Payload builders are created lazily and cleared on reuse, so every report starts from empty
     * fields.
     */
    private RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder mR2InfoBuilder;
    private RcRtcPbStatusReportR3.RCRTCPBR3Info.Builder mR3InfoBuilder;
    private RcRtcPbStatusReportR4.RCRTCPBR4Info.Builder mR4InfoBuilder;
    private RcRtcPbStatusInfo.RCRTCPBStatusInfo.Builder mStatusInfoBuilder;
    private RcRtcPbStreamInfo.RCRTCPBStreamInfo.Builder mStreamInfoBuilder;

    /**
     * Type tags written into the envelope by setRxInfo to say which payload it carries.
     */
    private static final String R1 = "R1";
    private static final String R2 = "R2";
    private static final String R3 = "R3";
    private static final String R4 = "R4";
    private static final String PLATFORM = "Android";
    private final String mDevice; // Polaris 协议中需要设备信息
    /**
     * Null sentinel: if building the message throws, element stays null and the finally check
     * reports a protocol error.
     */
    private final byte[] EMPTY_ELEMENT_DATA = null;
    private final String mLogServer;
    private final String mSignalDataCenter;
    /**
     * Token currently in the request header; replaced only by checkUpdateJWT.
     */
    private String mJwt;
    /**
     * Pending token set by updateJwt, applied before the next send.
     */
    private String mTmpJwt;
    private String mCurrentUserId = "";

    /**
     * Session values saved by reportR1; mJoinTime is reused by every later R2 to R4 report and is
     * 0 until reportR1 runs.
     */
    private String mRoomId;
    private int mUserRole;
    private long mJoinTime;
    private long mCreateTime;
    /**
     * When null, every send fails with a parameter error instead of making a request.
     */
    private AbstractQuic mAbstractQuic;

    /**
     * Passed to the QUIC request and also gates debugLog output.
     */
    private boolean mEnableDebugLogPrint = false;

    public PolarisQualityReport(AbstractQuic mAbstractQuic,
                                String logServer,
                                String signalDataCenter,
                                String jwt) {
        this.mAbstractQuic = mAbstractQuic;
        this.mLogServer = logServer;
        this.mSignalDataCenter = signalDataCenter;
        this.mJwt = jwt;
        this.mCurrentUserId = RongCoreClient.getInstance().getCurrentUserId();
        this.mDevice = DeviceUtils.getBuildModel();
        // Request target is the log server base plus the polaris path; for a base of "host" the
        // URL is "host/rtc/logserver/polaris", sent as POST with the initial jwt header.
        mRequestBuilder = new Request.Builder()
                .url(logServer + RTC_LOG_SERVER_POLARIS)
                .header("jwt", mJwt)
                .method("POST");

        // Records the configured log server and signal data center for diagnostics.
        ReportUtil.libStatus(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "logServer|signalDataCenter",
                logServer, signalDataCenter);
    }

    /**
     * R1消息在join成功后上报, 该上报包含了业务相关的一些信息,
     * 比如客户端版本号, im版本号, 设备信息, 操作系统版本.
     * <p>
     * R1数据结构构成为: RcRtcPbPolaris.RCRTCPBPolaris.Builder().setR1Info()
     * R1本地上报内容: mPolarisBuilder + 另外的一些属性
     *
     * @param mAppKey     [必填]    appKey, 用于区分服务器上报的数据来源于哪个app
     * @param mRoomId     [必填]    在Polaris协议里里面代表是房间ID
     * @param callback    [必填]    网络上报结果的回调
     * @param sessionId   [可填]    会话ID
     * @param createTime  [必填]    创建时间
     * @param userRole    [必填]    用户标签
     * @param joinTime    [必填]    加入时间
     */
    public void reportR1(String mAppKey,
                         String mRoomId,
                         int userRole,
                         long joinTime,
                         long createTime,
                         String sessionId,
                         HttpClient.ResultCallback callback) {
        // Starts null so that an exception anywhere in the try leaves an illegal payload for the
        // finally check.
        byte[] element = EMPTY_ELEMENT_DATA;
        this.mRoomId = mRoomId;
        this.mUserRole = userRole;
        this.mJoinTime = joinTime;
        this.mCreateTime = createTime;
        try {
            // A new envelope is made on each R1, replacing the session fields of any earlier
            // session.
            mPolarisBuilder = RcRtcPbPolaris.RCRTCPBPolaris.newBuilder()
                    .setAppKey(mAppKey)
                    .setSessionId(sessionId)
                    .setRoomId(mRoomId)
                    .setRoomCreateTime(createTime)
                    .setUserId(mCurrentUserId)
                    .setUserRole(userRole)
                    .setSignalDataCenter(mSignalDataCenter)
                    .setJoinTime(joinTime);
            // Must come after the envelope is built, because setRxInfo writes into
            // mPolarisBuilder.
            setRxInfo(getR1Info(joinTime));
            RcRtcPbPolaris.RCRTCPBPolaris polaris = mPolarisBuilder.build();
            debugLog(R1, polaris.toString());
            element = polaris.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc", "reportR1.exception:" + e);
        } finally {
            // Runs whether or not building threw; a null or empty payload ends the call with
            // InvalidProtocolMessageError and nothing is sent.
            if (protocolIllegalStateException(element)) {
                if (callback != null) {
                    callback.onFailure(RTCErrorCode.InvalidProtocolMessageError.getValue());
                }
                return;
            }
        }

        // The JWT check comes before setting the body because it may replace mRequestBuilder; a
        // body set first would be lost on the old builder.
        checkUpdateJWT();
        mRequestBuilder.body(element);
        internalRequestNotLogReport(mRequestBuilder, callback);
    }

    /**
     * 该方法用来上报用户的订阅或发布操作,
     * 在操作开始和结束时分别上报.
     *
     * @param mIsSubscribe 表示本次操作是否是主动订阅
     * @param mIsBegin     表示本次操作的状态 begin/end
     * @param mTrackIds    表示本次操作的流ID
     */
    public void reportR2(boolean mIsSubscribe,
                         boolean mIsBegin,
                         List<String> mTrackIds,
                         HttpClient.ResultCallback callback) {
        byte[] element = EMPTY_ELEMENT_DATA;
        try {
            // Uses the join time stored by reportR1; the track list is copied into the R2 payload
            // along with the action type and status strings.
            updateR2Info(mIsSubscribe, mIsBegin, mTrackIds, mJoinTime);
            setRxInfo(mR2InfoBuilder.build());
            RcRtcPbPolaris.RCRTCPBPolaris polaris = mPolarisBuilder.build();
            debugLog(R2, polaris.toString());
            element = polaris.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc", "reportR2.exception:" + e);
        } finally {
            if (protocolIllegalStateException(element)) {
                if (callback != null) {
                    callback.onFailure(RTCErrorCode.InvalidProtocolMessageError.getValue());
                }
                return;
            }
        }
        checkUpdateJWT();
        mRequestBuilder.body(element);
        internalRequestNotLogReport(mRequestBuilder, callback);
    }

    /**
     * 该方法用来上报用户当前的网络数据,
     * 数据来源有两个, 一个来源于当前的设备硬件信息, 另外一个来源于so内部的数据透传.
     *
     * @param mReport       表示当前数据信息是从so透传的数据, 这里在java层会用一个封装类来接受这些数据
     * @param mStatForms    表示一组拉流，推流的数据
     * @param mIsPublish    表示当前的上报是来自发布端的数据, 还是来自订阅端的数据
     * @param mMonitoring   表示硬件监控的数据和结果
     */
    public void reportR3(StatusReport mReport,
                         Collection<RongRtcStatForm> mStatForms,
                         boolean mIsPublish,
                         PerformanceMonitoring mMonitoring,
                         HttpClient.ResultCallback callback) {
        byte[] element = EMPTY_ELEMENT_DATA;
        try {
            // Builds one status snapshot from the native report, per-stream stat forms and
            // hardware monitoring; R3 and R4 share this path and differ only in the wrapper type.
            RcRtcPbStatusInfo.RCRTCPBStatusInfo mStatusInfo = updateStatusInfo(mJoinTime, mReport, mStatForms, mIsPublish, mMonitoring);
            // Reused builder is cleared so fields from the previous R3 do not carry over.
            if (mR3InfoBuilder == null) {
                mR3InfoBuilder = RcRtcPbStatusReportR3.RCRTCPBR3Info.newBuilder();
            } else {
                mR3InfoBuilder.clear();
            }
            mR3InfoBuilder.setInfo(mStatusInfo);
            setRxInfo(mR3InfoBuilder.build());
            RcRtcPbPolaris.RCRTCPBPolaris polaris = mPolarisBuilder.build();
            debugLog(R3, polaris.toString());
            element = polaris.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc", "reportR3.exception:" + e);
        } finally {
            if (protocolIllegalStateException(element)) {
                if (callback != null) {
                    callback.onFailure(RTCErrorCode.InvalidProtocolMessageError.getValue());
                }
                return;
            }
        }
        checkUpdateJWT();
        mRequestBuilder.body(element);
        internalRequestNotLogReport(mRequestBuilder, callback);
    }

    /**
     * Same flow as reportR3, but wraps the status snapshot in an R4 payload so the envelope is
     * tagged R4.
     */
    public void reportR4(StatusReport mReport,
                         Collection<RongRtcStatForm> mStatForms,
                         boolean mIsPublish,
                         PerformanceMonitoring mMonitoring,
                         HttpClient.ResultCallback callback) {
        // Starts as an empty array rather than null; protocolIllegalStateException treats both the
        // same, so a failed build still ends in InvalidProtocolMessageError.
        byte[] element = new byte[0];
        try {
            RcRtcPbStatusInfo.RCRTCPBStatusInfo mStatusInfo = updateStatusInfo(mJoinTime, mReport, mStatForms, mIsPublish, mMonitoring);
            if (mR4InfoBuilder == null) {
                mR4InfoBuilder = RcRtcPbStatusReportR4.RCRTCPBR4Info.newBuilder();
            } else {
                mR4InfoBuilder.clear();
            }
            mR4InfoBuilder.setInfo(mStatusInfo);
            setRxInfo(mR4InfoBuilder.build());
            RcRtcPbPolaris.RCRTCPBPolaris polaris = mPolarisBuilder.build();
            debugLog(R4, polaris.toString());
            element = polaris.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc", "reportR4.exception:" + e);
        } finally {
            if (protocolIllegalStateException(element)) {
                if (callback != null) {
                    callback.onFailure(RTCErrorCode.InvalidProtocolMessageError.getValue());
                }
                return;
            }
        }
        checkUpdateJWT();
        mRequestBuilder.body(element);
        internalRequestNotLogReport(mRequestBuilder, callback);
    }

    /**
     * Fills the shared status builder from the current session, the native report, the hardware
     * monitor and the device network state, then adds one stream entry per stat form. Returns an
     * immutable message, so the builder can be cleared on the next call.
     */
    private RcRtcPbStatusInfo.RCRTCPBStatusInfo updateStatusInfo(long mJoinTime,
                                                                 StatusReport mReport,
                                                                 Collection<RongRtcStatForm> mStatForms,
                                                                 boolean mIsPublish,
                                                                 PerformanceMonitoring mMonitoring) {
        if (mStatusInfoBuilder == null) {
            mStatusInfoBuilder = RcRtcPbStatusInfo.RCRTCPBStatusInfo.newBuilder();
        } else {
            mStatusInfoBuilder.clear();
        }
        mStatusInfoBuilder.setJoinTime(mJoinTime);
        // The publishing side reports send bitrate; the subscribing side reports receive bitrate.
        mStatusInfoBuilder.setTotalBitRate(mIsPublish ? mReport.bitRateSend : mReport.bitRateRcv);
        // When isAboveAndroidO is true, only the CPU rate is sent, placed in the frequency field,
        // and both usage fields are set to -1. Otherwise app and process rates fill the usage
        // fields and frequency is -1.
        if (mMonitoring.isAboveAndroidO()) {
            mStatusInfoBuilder.setAppCPUUsage(-1.0f);
            mStatusInfoBuilder.setSystemCPUFrequency(mMonitoring.getCpuRate());
            mStatusInfoBuilder.setSystemCPUUsage(-1.0f);
        } else {
            mStatusInfoBuilder.setAppCPUUsage(mMonitoring.getAppRate());
            mStatusInfoBuilder.setSystemCPUFrequency(-1.0f);
            mStatusInfoBuilder.setSystemCPUUsage(mMonitoring.getProcRate());
        }
        // Network type is read from the engine's context at report time, not from the native
        // report.
        mStatusInfoBuilder.setNetworkStatus(RongRTCUtils.getNetWorkName(NetUtils.getNetworkState(RTCEngineImpl.getInstance().getContext())));
        mStatusInfoBuilder.setGoogleRTTNetwork(mReport.rtt);
        mStatusInfoBuilder.setIpAddress(mReport.ipAddress);
        mStatusInfoBuilder.setUseReceiveBroadBand(mReport.availableReceiveBandwidth);
        mStatusInfoBuilder.setUseSendBroadBand(mReport.availableSendBandwidth);
        mStatusInfoBuilder.setPacketLossCount(mReport.packetsDiscardedOnSend);
        // Stamped when the snapshot is built, so it reflects local send time rather than when the
        // stats were sampled.
        mStatusInfoBuilder.setReceiveTime(System.currentTimeMillis());
        // map stream info
        List<RcRtcPbStreamInfo.RCRTCPBStreamInfo> streamInfoLists = new ArrayList<>();
        // Each stat form becomes one stream entry in iteration order; an empty collection yields a
        // snapshot with no streams.
        for (RongRtcStatForm form : mStatForms) {
            streamInfoLists.add(updateStreamInfo(form));
        }
        mStatusInfoBuilder.addAllStreams(streamInfoLists);
        return mStatusInfoBuilder.build();
    }

    /**
     * Converts one stat form into a stream message using a single reused builder. Building each
     * message before the next clear keeps the entries in the list distinct.
     */
    private RcRtcPbStreamInfo.RCRTCPBStreamInfo updateStreamInfo(RongRtcStatForm mStatForm) {
        String mResolution;
        // Video gets width*height, for example 1280 and 720 give "1280*720"; audio and any other
        // media type get "-1".
        if (mStatForm.mediaType == RCRTCMediaType.VIDEO) {
            mResolution = mStatForm.frameWidth + "*" + mStatForm.frameHeight;
        } else {
            mResolution = "-1";
        }

        if (mStreamInfoBuilder == null) {
            mStreamInfoBuilder = RcRtcPbStreamInfo.RCRTCPBStreamInfo.newBuilder();
        } else {
            mStreamInfoBuilder.clear();
        }

        mStreamInfoBuilder.setTrackId(mStatForm.trackId); // trackID
        mStreamInfoBuilder.setCodeName(mStatForm.codecName);
        mStreamInfoBuilder.setVolume(mStatForm.audioLevel);
        mStreamInfoBuilder.setSamplingRate(mStatForm.audioSample);
        mStreamInfoBuilder.setBitRate(mStatForm.bitRabte);
        mStreamInfoBuilder.setPacketLossRate(mStatForm.packetLostRate);
        mStreamInfoBuilder.setFrameRate(mStatForm.frameRate);
        mStreamInfoBuilder.setResolution(mResolution);
        mStreamInfoBuilder.setBlockTime(mStatForm.blockInterValTime);
        mStreamInfoBuilder.setJitterData(mStatForm.googJitterReceived);
        mStreamInfoBuilder.setNAckCount(mStatForm.googNacksReceived);
        mStreamInfoBuilder.setPliCount(mStatForm.googPlisReceived);
        mStreamInfoBuilder.setGoogleRTTTotalTime(mStatForm.rtt);
        mStreamInfoBuilder.setIsReceiveFirstFrameRate(mStatForm.googFirsReceived);
        mStreamInfoBuilder.setCodeType(mStatForm.codecType);
        mStreamInfoBuilder.setIsEnabled(mStatForm.mediaState);

        return mStreamInfoBuilder.build();
    }

    /**
     * R1 payload with client and environment data: RTC and IM SDK versions, platform "Android",
     * device model and OS release. The browser fields are filled with "-1".
     */
    private RcRtcPbStatusReportR1.RCRTCPBR1Info getR1Info(long joinTime) {
        return RcRtcPbStatusReportR1.RCRTCPBR1Info.newBuilder()
                .setJoinTime(joinTime)
                .setRtcVersion(RCRTCEngine.getVersion())
                .setImVersion(RongCoreClient.getVersion())
                .setPlatform(PLATFORM)
                .setDevice(mDevice)
                .setOs(Build.VERSION.RELEASE)
                .setBrowserName("-1")
                .setBrowserVersion("-1")
                .setReceiveTime(System.currentTimeMillis())
                .build();
    }

    /**
     * Refills the R2 builder for one publish or subscribe step; send and receive time share the
     * same millisecond value taken once here.
     */
    private void updateR2Info(boolean isSubscribe,
                              boolean isBegin,
                              List<String> mTrackIds,
                              long joinTime) {
        if (mR2InfoBuilder == null) {
            mR2InfoBuilder = RcRtcPbStatusReportR2.RCRTCPBR2Info.newBuilder();
        } else {
            mR2InfoBuilder.clear();
        }
        long currentTime = System.currentTimeMillis();
        mR2InfoBuilder.setJoinTime(joinTime);
        mR2InfoBuilder.setSendTime(currentTime);
        // Booleans become the protocol's strings: true gives "subscribe" or "begin", false gives
        // "publish" or "end".
        mR2InfoBuilder.setRtcActionType(isSubscribe ? "subscribe" : "publish");
        mR2InfoBuilder.setRtcActionStatus(isBegin ? "begin" : "end");
        mR2InfoBuilder.addAllTrackId(mTrackIds);
        mR2InfoBuilder.setReceiveTime(currentTime);
    }

    /**
     * Clears all four payload slots and the type first, so the envelope never carries a previous
     * report's payload. A message of any other class leaves the type empty and no payload set.
     */
    private void setRxInfo(GeneratedMessage result) {
        mPolarisBuilder.clearR1Info();
        mPolarisBuilder.clearR2Info();
        mPolarisBuilder.clearR3Info();
        mPolarisBuilder.clearR4Info();
        mPolarisBuilder.clearType();
        if (result instanceof RcRtcPbStatusReportR1.RCRTCPBR1Info) {
            mPolarisBuilder.setType(R1);
            mPolarisBuilder.setR1Info((RcRtcPbStatusReportR1.RCRTCPBR1Info) result);
        } else if (result instanceof RcRtcPbStatusReportR2.RCRTCPBR2Info) {
            mPolarisBuilder.setType(R2);
            mPolarisBuilder.setR2Info((RcRtcPbStatusReportR2.RCRTCPBR2Info) result);
        } else if (result instanceof RcRtcPbStatusReportR3.RCRTCPBR3Info) {
            mPolarisBuilder.setType(R3);
            mPolarisBuilder.setR3Info((RcRtcPbStatusReportR3.RCRTCPBR3Info) result);
        } else if (result instanceof RcRtcPbStatusReportR4.RCRTCPBR4Info) {
            mPolarisBuilder.setType(R4);
            mPolarisBuilder.setR4Info((RcRtcPbStatusReportR4.RCRTCPBR4Info) result);
        }
    }

    /**
     * True for a null or zero-length payload, which callers treat as a build failure; the case is
     * also logged.
     */
    private boolean protocolIllegalStateException(byte[] data) {
        if (data == null || data.length == 0) {
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc", "protocolIllegalStateException");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the prepared request over QUIC and translates the reply for the caller: transport
     * errors pass through unchanged, and a body counts as success only when its resultCode is
     * 10000.
     */
    private void internalRequestNotLogReport(Request.Builder mRequeatBuilder, HttpClient.ResultCallback callback) {
        if (mAbstractQuic == null) {
            if (callback != null) {
                callback.onFailure(RTCErrorCode.RongRTCCodeParameterError.getValue());
            }
            return;
        }
        // Request-Id is the send time in milliseconds and is refreshed on every report, since the
        // builder is shared.
        mRequeatBuilder.header(HEAD_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
        // Each report waits at most 2000 ms.
        mRequeatBuilder.setTimeout(TIMEOUT);
        mAbstractQuic.request(mEnableDebugLogPrint, mRequeatBuilder.build(),
                new HttpClient.ResultCallback() {
                    @Override
                    public void onResponse(String result) {
                        // An empty or null body counts as a JSON parse error rather than success.
                        if (TextUtils.isEmpty(result)) {
                            if (callback != null) {
                                callback.onFailure(RTCErrorCode.JsonParseError.getValue());
                            }
                            return;
                        }
                        try {
                            JSONObject rootObj = new JSONObject(result);
                            int reponseCode = rootObj.optInt("resultCode");
                            // Only 10000 is success and passes the raw body on. Any other code is
                            // handed to onFailure as is; a reply without resultCode reads as 0
                            // through optInt and fails with code 0.
                            if (reponseCode == 10000) {
                                if (callback != null) {
                                    callback.onResponse(result);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(reponseCode);
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON is logged and mapped to JsonParseError.
                            e.printStackTrace();
                            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "JsonParseError", e.getMessage());
                            if (callback != null) {
                                callback.onFailure(RTCErrorCode.JsonParseError.getValue());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode) {
                        // Transport-level failures keep their original error code.
                        if (callback != null) {
                            callback.onFailure(errCode);
                        }
                    }
                });
    }

    /**
     * Toggles logging of each built message and the verbose flag passed to QUIC requests.
     */
    public void debugLogPrint(boolean enable) {
        this.mEnableDebugLogPrint = enable;
    }

    /**
     * Logs the full text form of the built message only when debug printing is on.
     */
    private void debugLog(String prefix, String data) {
        if (mEnableDebugLogPrint) {
            FinLog.d("polarisQualityReport", "data : " + data);
        }
    }

    /**
     * Only stores the token; it takes effect at the next report through checkUpdateJWT.
     */
    public void updateJwt(String newJwt) {
        mTmpJwt = newJwt;
    }

    /**
     * Applies a pending token only when both the current and pending tokens are non-empty and
     * differ; otherwise the request builder is left untouched.
     */
    private void checkUpdateJWT() {
        if (!TextUtils.isEmpty(mTmpJwt) && !TextUtils.isEmpty(mJwt)) {
            if (TextUtils.equals(mJwt, mTmpJwt)) {
                return;
            }
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc", "updateJWT");
            // Builds a new request instead of adding a header, so the old jwt value is not kept
            // alongside the new one.
            mRequestBuilder = new Request.Builder()
                    .url(mLogServer + RTC_LOG_SERVER_POLARIS)
                    .header("jwt", mTmpJwt)
                    .method("POST");
            mJwt = mTmpJwt;
        }
    }
}
