/*
 * Handles every HTTP exchange the RTC layer has with the media server: SDP offer/answer exchange,
 * live subscribe and exit, resolution changes, room exit, MCU/CDN configuration, client actions,
 * echo probes and preconnects. getMediaServer lazily builds one ordered candidate list,
 * mOrderedMediaServer, from an explicitly set URL, the navigation data, detector results and
 * sniffed results. That list is shared by all the paths that fail over: they start at index 0, or
 * -1 for some callers, and move to the next index when a request fails. Every response is JSON
 * whose resultCode 10000 means success. A successful exchange or live subscribe can move clusterId
 * to the server the response names. The retry field is one counter shared by the token-refresh and
 * subscribe-error paths. rtcToken must be set before an SDP exchange.
 */
package cn.rongcloud.rtc.signal;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.AsyncResult;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.stream.RCMicOutputStreamImpl;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.detector.Detector;
import cn.rongcloud.rtc.detector.DetectorResult;
import cn.rongcloud.rtc.detector.DetectorResultList;
import cn.rongcloud.rtc.detector.MediaServerDetector;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.media.http.HttpClient;
import cn.rongcloud.rtc.media.http.Request;
import cn.rongcloud.rtc.plugin.quic.AbstractQuic;
import cn.rongcloud.rtc.proxy.message.messagebeans.ExchangeSDPDataResult;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.SubscribeErrorMediaResource;
import cn.rongcloud.rtc.proxy.message.messagebeans.SubscribeLiveDataResult;
import cn.rongcloud.rtc.sniffer.SnifferInfo;
import cn.rongcloud.rtc.sniffer.SnifferListener;
import cn.rongcloud.rtc.sniffer.SnifferManager;
import cn.rongcloud.rtc.utils.DeviceUtils;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.utils.StatisticsUtils;
import cn.rongcloud.rtc.utils.StatisticsUtils.HTTPRequestInfo;
import cn.rongcloud.rtc.utils.StatisticsUtils.NOSsrcInfo;
import cn.rongcloud.rtc.webrtc.ILocalVideoStreamResource;
import cn.rongcloud.rtc.webrtc.IRemoteVideoStreamResource;
import cn.rongcloud.rtc.webrtc.IStreamResource;

import io.rong.common.RLog;
import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds per-session state: token, clusterId, the candidate list, the shared retry
 * counter and the preconnect time. The explicitly set media server URL is static, so every
 * instance sees the same value.
 */
public class MediaSignalWrapper {
    private final String TAG = "MediaSignalWrapper";
    /**
     * Matched against each navigation entry's engineType by wisseIsEnable and parseNav. Entries
     * with any other engine type are skipped.
     */
    private final int ENGINE_RTC = 4;
    public static final String ROOM_ID_DESC = "roomId|desc|";
    private String clusterId;

    /**
     * Static, so a URL stored by setMediaServerUrl on any instance wins over clusterId and the
     * built list in getMediaServer. It also suppresses detection in detectorMediaServer for every
     * instance until it is replaced.
     */
    private static String RONG_RTC_MEDIA_SERVER_URL = "";
    private String mWisse;
    private String rtcToken;
    /**
     * buildCustomMS only uses this value when it contains "http". A non-empty URL from
     * setMediaServerUrl replaces it in that method.
     */
    private static String RONG_RTC_CONFIG_SERVER_URL = "MESERVER";
    private final String SUBSCRIBE_LIVE_SDP = "/broadcast/subscribe ";
    private final String EXIT_LIVE = "/broadcast/exit ";
    /**
     * Sent as the RoomType header of every live subscribe request, whatever the caller's room type
     * is.
     */
    private final int LIVE_ROOM_TYPE = 2;
    private static String RTC_PROBE_START = "/rtc/media/echo/start";
    private static String RTC_PROBE_STOP = "/rtc/media/echo/stop";

    /**
     * Candidate servers in try order. Index 0 is what getMediaServer caches as clusterId, and
     * higher indexes are backups that the failover paths reach through getMS and needRetry. The
     * list is copy-on-write, so iterating it while reset or buildMSList changes it does not throw
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<MSWrapper> mOrderedMediaServer = new CopyOnWriteArrayList<>();
    /**
     * Read from the RTC navigation entry by parseNav. Zero means the value was never parsed, and
     * getMaxStreamCount then reports 30.
     */
    private int maxStreamCount;
    /**
     * Epoch millis of the last sniff start. Because it begins at 0, the first CONNECTED event
     * passes the two-hour check.
     */
    private long lastSnifferTime = 0;
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, the minimum gap between two sniffs in onIMConnectChanged.
     */
    private final int TWO_HOURS = 2 * 60 * 60 * 1000;
    private IMSignalWrapper mImSignal;
    private boolean isSniffing;
    /**
     * One counter shared by the token-expiry path of sendSDPOffer and both subscribe-error
     * handlers. Each success path sets it back to 0. Because it is shared, a count left by one
     * path changes the decisions of the others.
     */
    private int retry = 0;
    private Detector mediaDetector = new MediaServerDetector();

    /**
     * Epoch millis of the last successful /state/server response. preconnectInternal compares it
     * with the HTTP keep-alive timeout to skip redundant preconnects.
     */
    private long mPreconnectSuccessTime = 0;

    /**
     * When set through setAbstractQuic, preconnectInternal warms the server with
     * preheatQUICProtocol instead of a plain HTTP POST. preheatQUICProtocol fails with
     * UnknownError while it is null.
     */
    private AbstractQuic mAbstractQuic = null;
    private IUpdateUdpObfuscationKeyListener mObfuscationKeyListener;

    private static final int RESPONSE_OK = 10000;
    private static String CHANGERESOLUTION = "/server/resolution/change";
    private static String EXIT = "/exit";
    private static String EXCHANGE_SDP = "/exchange";
    private static final String PREFIX_HTTPS = "https://";
    private static final String HEAD_REQUEST_ID = "Request-Id";
    private static final String FEATURE_SUPPORT_OBFUSCATION = "Udp-Obfuscation";
    private static final String HEAD_CLIENT_SESSION_ID = "Client-Session-Id";

    public MediaSignalWrapper(IMSignalWrapper imSignal, IUpdateUdpObfuscationKeyListener keyListener) {
        mObfuscationKeyListener = keyListener;
        mImSignal = imSignal;
    }

    public String getRtcToken() { return rtcToken; }

    /**
     * The log shows "***" for a non-empty token and the raw value only when it is null or empty.
     * quit calls this with null before sending the exit request.
     */
    public void setRtcToken(String token) {
        ReportUtil.libStatusPrint(ReportUtil.TAG.GETRTCTOKEN, "desc", "MediaSignalWrapper.setRtcToken : "+(TextUtils.isEmpty(token) ? token : "***"));
        rtcToken = token;
    }

    public void setMediaServerUrl(String url) {
        RONG_RTC_MEDIA_SERVER_URL = url;
        FinLog.d(TAG, "setMediaServerUrl as:: " + RONG_RTC_MEDIA_SERVER_URL);
    }

    /**
     * Picks the server in this order: the explicit static URL, then the cached clusterId, then
     * entry 0 of the candidate list. The list is built only when it is empty, so a list built
     * earlier is reused until reset clears it. If nothing yields a server, the still-empty
     * clusterId is returned, so callers can get an empty or null address.
     */
    public String getMediaServer() {
        if (!TextUtils.isEmpty(RONG_RTC_MEDIA_SERVER_URL)) {
            return RONG_RTC_MEDIA_SERVER_URL;
        }
        if (!TextUtils.isEmpty(clusterId)) {
            return clusterId;
        }
        if (mOrderedMediaServer.isEmpty()) {
            // Media Server 不存在才重新获取，否则直接返回当前 Media Server
            buildMSList();
        }
        if (mOrderedMediaServer.isEmpty()) {
            return clusterId;
        }
        // Caching entry 0 in clusterId means later calls return on the clusterId check without
        // touching the list, until updateClusterId or reset changes the field.
        clusterId = getMS(0);
        FinLog.i(TAG,"Valid media server address :" + clusterId);
        return clusterId;
    }

    /**
     * On CONNECTED it clears cached detector results and starts a fresh detection with no
     * callback. The sniff that follows is gated separately, so other statuses reach the sniff
     * check but always fail its CONNECTED condition.
     */
    public void onIMConnectChanged(IRongCoreListener.ConnectionStatusListener.ConnectionStatus status) {
        RLog.i(TAG, "onIMConnectChanged status " + status);
        if (status == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            resetDetector();
            detectorMediaServer(null);
        }

        // Example: if the last sniff started at 1,000,000 ms and now is 8,300,000 ms, the
        // difference 7,300,000 is at least 7,200,000, so a sniff may run. A connection outside a
        // room with a navigation primary server is still required.
        boolean sniff = System.currentTimeMillis() - lastSnifferTime >= TWO_HOURS;
        if (sniff && status == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED &&
                !RTCEngineImpl.getInstance().isInRoom() && !TextUtils.isEmpty(getNavMS())) {
            RLog.i(TAG, "onIMConnectChanged sniff ");
            isSniffing = true;
            // The timestamp is set when the sniff starts, not when it ends, so a failed sniff also
            // blocks another for two hours.
            lastSnifferTime = System.currentTimeMillis();
            SnifferManager.getInstance().snifferServer(getNavMS(), new SnifferListener() {
                @Override
                public void onSuccess(SnifferInfo snifferInfo) {
                    RLog.i(TAG, "sniff success() :");
                    isSniffing = false;
                }

                @Override
                public void onFailed() {
                    isSniffing = false;
                    RLog.i(TAG, "sniff failed()");
                }
            });
        }
    }

    /**
     * Reads the navigation JSON and looks only at the first callEngine entry whose engineType
     * equals ENGINE_RTC. It returns true only when that entry has a wwise field equal to 1.
     * Missing info, a missing RTC entry or a JSON error all give false.
     */
    public boolean wisseIsEnable() {
        String info = IMLibRTCClient.getInstance().getVoIPInfo();
        if (TextUtils.isEmpty(info)) return false;
        try {
            JSONArray jsonArray = new JSONObject(info).getJSONArray("callEngine");
            if (jsonArray == null) return false;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject engine = (JSONObject) jsonArray.get(i);
                if (engine.getInt("engineType") == ENGINE_RTC) {
                    // The method returns from the first matching engine, so any later RTC entries
                    // are never consulted.
                    return engine.has("wwise") && engine.optInt("wwise") == 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fills the shared list in stages. If a custom server exists, it alone forms the list.
     * Otherwise the navigation servers are parsed, then reordered around detector results, then
     * the sniffed cache is appended. It returns whether the list ended non-empty.
     */
    private boolean buildMSList() {
        buildCustomMS(mOrderedMediaServer);
        // A custom server short-circuits the build, so navigation, detector and sniffed servers
        // are never added while one is configured.
        if (!mOrderedMediaServer.isEmpty()) {
            FinLog.i(TAG, "buildMSList buildCustomMS finish");
            Log.e("sss", "buildMSList: buildCustomMS:"+mOrderedMediaServer );
            return true;
        }

        parseNav(mOrderedMediaServer);
        // Without navigation servers the method stops here, so detector and sniffed results alone
        // never produce a list.
        if (mOrderedMediaServer.isEmpty()) {
            FinLog.i(TAG, "buildMSList parseNav error");
            return false;
        }

        // The detector step must run before the sniffed step. insertPingMediaServer rebuilds the
        // whole list, and sniffed entries added first would be moved behind the detector results.
        buildDetectorMS(mOrderedMediaServer);
        buildSniffedMS(mOrderedMediaServer);
        FinLog.i(TAG, "buildMSList build finish");
        Log.e("sss", "buildMSList: build finish:"+ mOrderedMediaServer);
        return !mOrderedMediaServer.isEmpty();
    }


    /**
     * Adds at most one entry. The config URL qualifies only when it contains "http", and a
     * non-empty URL from setMediaServerUrl overwrites it, so that URL wins when both are present.
     */
    private void buildCustomMS(List<MSWrapper> mOrderedMSList) {
        MSWrapper mediaServer = null;
        if (RONG_RTC_CONFIG_SERVER_URL.contains("http")) {
            mediaServer = MSWrapper.obtainSolved(6, RONG_RTC_CONFIG_SERVER_URL);
            FinLog.i(TAG, "Change mediaServer as configured: " + mediaServer.server);
        }
        if (!TextUtils.isEmpty(RONG_RTC_MEDIA_SERVER_URL)) {
            mediaServer = MSWrapper.obtainSolved(7, RONG_RTC_MEDIA_SERVER_URL);
            FinLog.i(TAG, "Change mediaServer as set: " + mediaServer.server);
        }
        if (mediaServer != null) {
            mOrderedMSList.add(mediaServer);
        }
    }

    /**
     * Copies settings from each navigation entry whose engineType matches ENGINE_RTC: connect
     * timeout, stream limit and the media servers. Any exception, including a missing or badly
     * typed field, is logged and stops parsing. Servers already added stay in the list.
     */
    private void parseNav(List<MSWrapper> mOrderedMSList) {
        try {
            String info = IMLibRTCClient.getInstance().getVoIPInfo();
            if (TextUtils.isEmpty(info)) {
                FinLog.e(TAG, "Can't get VoIP info: please check whether is VoIP service available!!");
                return;
            }
            ReportUtil.libStatus(ReportUtil.TAG.RTCNAVIDATA, "navi", info);
            JSONArray jsonArray = new JSONObject(info).getJSONArray("callEngine");

            boolean hasEngineRTC = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject engine = (JSONObject) jsonArray.get(i);
                int engineIdFromNavi = engine.getInt("engineType");
                if(engineIdFromNavi == ENGINE_RTC){
                    if (engine.has("timeOut")) {
                        // The navigation value is in seconds: a timeOut of 5 sets the shared
                        // HttpClient connect timeout to 5000 ms. Zero or a negative value leaves
                        // the timeout unchanged.
                        int timeOut = engine.optInt("timeOut");
                        if (timeOut > 0) {
                            FinLog.d(TAG, "change timeOut as nav config : " + timeOut);
                            HttpClient.getDefault().CONNECT_TIME_OUT = timeOut * 1000;
                        }
                    }
                    // getInt throws when maxStreamCount is absent. The outer catch then ends
                    // parsing before parseMSFromNav runs, so that entry contributes no servers.
                    maxStreamCount = engine.getInt("maxStreamCount");
                    parseMSFromNav(mOrderedMSList, engine);
                    hasEngineRTC = true;
                }
            }
            if (!hasEngineRTC)
                FinLog.e(TAG, "Current selection is not RTC Engine. Please check navigation settings:: " + info);
        } catch (Exception e) {
            FinLog.e(TAG, "parseVoIPInfo error: " + e.getMessage());
        }
    }

    /**
     * Appends the primary mediaServer first, tagged 3, then each backupMediaServer entry tagged 4,
     * in array order. getNavMS relies on the tag 3 to find the primary again.
     */
    private void parseMSFromNav(List<MSWrapper> mOrderedMSList, JSONObject rtcInfo) {
        String mediaServer = rtcInfo.optString("mediaServer");
        FinLog.i(TAG, "parseNavMSInfo mediaServer:"+ mediaServer);
        if (!TextUtils.isEmpty(mediaServer))
            mOrderedMSList.add(MSWrapper.obtainSolved(3, mediaServer));

        // Backup Media Server
        JSONArray jsonArray = rtcInfo.optJSONArray("backupMediaServer");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String server = jsonArray.optString(i);
                // Strings that are empty or only whitespace are skipped, so a backup list like
                // ["", "  "] adds nothing.
                if (!TextUtils.isEmpty(server) && !TextUtils.isEmpty(server.trim()))
                    mOrderedMSList.add(MSWrapper.obtainSolved(4, server));
            }
            FinLog.i(TAG, "parseNavMSInfo backupMediaServers:"+ jsonArray);
        }
        printOrderedServer("nav parseVoIPInfo end ", mOrderedMSList);
    }

    /**
     * 构建历史嗅探结果
     *
     * @param mOrderedMSList
     */
    private void buildSniffedMS(List<MSWrapper> mOrderedMSList) {
        ArrayList<String> list = SnifferManager.getInstance().getSniffedCache();
        if (!list.isEmpty()) {
            for (String server : list) {
                mOrderedMSList.add(MSWrapper.obtainSolved(5, server));
            }
        }
    }

    /**
     * Returns the first entry tagged 3 with a non-empty address, which is the navigation primary.
     * It returns "" when there is none, and onIMConnectChanged then skips sniffing.
     */
    private String getNavMS() {
        if (mOrderedMediaServer.isEmpty()) {
            return "";
        }
        for (MSWrapper server : mOrderedMediaServer) {
            if (server.type == 3 && !TextUtils.isEmpty(server.server)) {
                return server.server;
            }
        }
        return "";
    }

    /**
     * No bounds check: an index outside the list throws IndexOutOfBoundsException. Callers guard
     * with needRetry, which checks the next index exists.
     */
    private String getMS(int backupIndex) {
        return mOrderedMediaServer.get(backupIndex).server;
    }

    /**
     * True when an entry exists after the given index. Example: with three servers, index 0 and 1
     * give true and index 2 gives false. Index -1 gives true for any non-empty list, so callers
     * that start at -1 fail over to entry 0.
     */
    private boolean needRetry(int backupMediaServerIndex) {
        return mOrderedMediaServer.size() > backupMediaServerIndex + 1;
    }

    private void printOrderedServer(String tag, List<MSWrapper> colls){
        if (colls == null) {
            FinLog.i(TAG, "printOrderedServer orderedServer is null!");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The loop iterates a fresh copy, so callers may pass a list another thread is changing.
        for (MSWrapper serve : new CopyOnWriteArrayList<>(colls)) {
            sb.append(serve.server);
            sb.append(", ");
        }
        // The substring drops the trailing ", " left after the last address.
        FinLog.i(TAG, tag + "printOrderedServer: " + sb.substring(0, sb.length() - 2));
    }
    /**
     * Sends a POST with startUTC and endUTC to the billing URL captured from an earlier SDP
     * exchange. It returns silently when that URL was never received or no token is set. The
     * response is only logged, and no result reaches the caller.
     */
    public void reportWisseInfo(String roomId, int roomType, String sessionId, final long startUTC, final long endUTC){
        if(TextUtils.isEmpty(mWisse)) return;
        final JSONObject wisseObject = new JSONObject();
        try {
            wisseObject.put("startUTC",startUTC);
            wisseObject.put("endUTC",endUTC);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if(TextUtils.isEmpty(rtcToken)) return;
        // The Request-Id header is the current time in millis, so two reports in the same
        // millisecond share an id.
        Request wisseRequest = new Request.Builder()
                .url(mWisse)
                .method("POST")
                .header("Token", getRtcToken())
                .header("User-Id", getUserId())
                .header(HEAD_REQUEST_ID, String.valueOf(System.currentTimeMillis()))
                .header("App-Key", getAppKey())
                .header("Room-Id", roomId)
                .header("App-Id", "")
                .header("Session-Id", sessionId)
                .header("RoomType",String.valueOf(roomType))
                .body(wisseObject.toString())
                .build();
        HttpClient.getDefault().request(wisseRequest, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(String result) {
                Log.d("jg","reportWisseInfo onResponse result is "+result);
            }
            @Override
            public void onFailure(int errorCode) {
                Log.d("jg","reportWisseInfo onFailure errorCode is "+errorCode);
            }
        });
    }

    /**
     * Public entry point. It starts the exchange at getMediaServer() with backup index 0 and a new
     * list that collects one HTTPRequestInfo per HTTP attempt across all retries. Room and media
     * type come from roomInfo.
     */
    public void sendSDPOffer(final String roomId, SessionDescription sesDesc,
                             String clientSessionId, String serverSessionId, String requestId,
                             List<? extends IStreamResource> pubStreams, List<? extends IStreamResource> subs,
                             RCRTCRoomType roomInfo, String autoMixJSON, String streamRole,
                             IRCRTCResultDataCallback<ExchangeSDPDataResult> callback ) {
        List<HTTPRequestInfo> infos = new ArrayList<>();
        sendSDPOffer(roomId, sesDesc, getMediaServer(), false, clientSessionId,serverSessionId,
                requestId, getBackupMediaServerIndex(), pubStreams, subs, roomInfo.getRoomType(),
                roomInfo.getMediaType(), autoMixJSON, streamRole,  infos, callback);
    }

    /**
     * Does one /exchange attempt against the given server. Token refresh and subscribe-error
     * retries call it again on the same server and index. JSON parse errors and HTTP failures go
     * through retrySendSDPOffer to the next index. Every outcome reports to callback with the
     * accumulated infos.
     */
    private void sendSDPOffer(final String roomId, final SessionDescription sdp, final String server,
                              final boolean isRetry, final String clientSessionId, final String serverSessionId,
                              final String requestId, final int backupMediaServerIndex,
                              final List<? extends IStreamResource> pubStreams, final List<? extends IStreamResource> subStreams,
                              final int roomType, final int mediaType, final String autoMixJSON,
                              final String streamRole, final List<HTTPRequestInfo> infos, final IRCRTCResultDataCallback<ExchangeSDPDataResult> callback) {
        // An empty room id fails with RongRTCCodeNotInRoom before any request, and the callback
        // gets an empty infos list.
        if (TextUtils.isEmpty(roomId)) {
            if (callback != null) {
                callback.onFailed(new ExchangeSDPDataResult(infos), RTCErrorCode.RongRTCCodeNotInRoom);
            }
            return;
        }

        // The token goes both in the body and in the Token header, so an exchange without one
        // fails early with RongRTCCodeRTCTokenIsNull.
        if (TextUtils.isEmpty(rtcToken)) {
            ReportUtil.libError(ReportUtil.TAG.SDPEXCHANGE, "roomId|code|desc",
                    roomId, RTCErrorCode.RongRTCCodeRTCTokenIsNull.getValue(), RTCErrorCode.RongRTCCodeRTCTokenIsNull.getReason());
            if (callback != null) {
                callback.onFailed(new ExchangeSDPDataResult(infos), RTCErrorCode.RongRTCCodeRTCTokenIsNull);
            }
            return;
        }

        JSONObject reqParams = new JSONObject();
        JSONArray subArray;
        JSONObject extentInfos;
        HashMap<String, IStreamResource> ssrcMap = new HashMap<>();
        try {
            // Keys are streamId + "_" + media type value. recordSsrcInfo later removes the keys
            // the server confirms in subscribedList, and the keys left over are reported as
            // streams without SSRC.
            if (subStreams != null && !subStreams.isEmpty()) {
                for (IStreamResource remoteStream : subStreams) {
                    ssrcMap.put((remoteStream.getStreamId() + "_" + remoteStream.getMediaType().getValue()), remoteStream);
                }
            }

            JSONObject tmpSDP = new JSONObject();
            extentInfos = getExtentInfo(pubStreams, streamRole);
            // parseSubscribeList iterates subStreams without a null check, so a null list here
            // throws outside the JSONException handler.
            subArray = parseSubscribeList(subStreams);
            ReportUtil.libTaskNotSplit(ReportUtil.TAG.SDPEXCHANGE, "roomId|mediaUrl|isRetry|subList|sdp",
                    roomId, server, isRetry, subArray.toString(), sdp.toJsonString());
            tmpSDP.put("type", sdp.type.name().toLowerCase());
            tmpSDP.put("sdp", sdp.description);
            reqParams.put("sdp", tmpSDP);
            reqParams.put("subscribeList", subArray);
            reqParams.put("resolutionInfo", getResolutionInfo(pubStreams));
            reqParams.put("token", rtcToken);
            reqParams.put("extend", extentInfos);
            reqParams.put("capabilityVersion", 1);

            // pushOtherRooms is only sent for the three live room types and only when autoMixJSON
            // is non-empty. autoMixJSON must parse as a JSON array, or the JSONException fails the
            // call with RongRTCCodeParameterError.
            if ((roomType == RCRTCRoomType.LIVE_AUDIO.getRoomType() || roomType == RCRTCRoomType.LIVE_AUDIO_VIDEO.getRoomType() || roomType == RCRTCRoomType.CROSS_LIVE.getRoomType()) && !TextUtils.isEmpty(autoMixJSON)) {
                reqParams.put("pushOtherRooms", new JSONArray(autoMixJSON));
                FinLog.i(TAG, "sendSDPOffer autoMixJSON: " + autoMixJSON);
                ReportUtil.libStatus(ReportUtil.TAG.SDPEXCHANGE, "pushOtherRooms", autoMixJSON);
            }
            FinLog.i(TAG, "sendSDPOffer extend: " + extentInfos);
        } catch (JSONException e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.SDPEXCHANGE, "roomId|code|desc", roomId, RTCErrorCode.RongRTCCodeParameterError.getValue(), e.getMessage());
            if (callback != null) {
                callback.onFailed(new ExchangeSDPDataResult(infos), RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }

        final long startTime = System.currentTimeMillis();
        // This overload carries requestId, which routes through the builder path where gzip is
        // enabled for /exchange when the navigation preference asks for it.
        Request req = getRequest(rtcToken, roomId,  roomType, clientSessionId, requestId, EXCHANGE_SDP, server, reqParams);

        HttpClient.getDefault().request(req, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(String result) {
                HTTPRequestInfo info = new HTTPRequestInfo();
                info.dur = System.currentTimeMillis() - startTime;
                info.rsid = requestId;
                info.msa = server;
                // Each attempt appends its record before the body is parsed, so failed parses and
                // retries also appear in the list the callback receives.
                infos.add(info);
                try {
                    JSONObject resObj = new JSONObject(result);
                    int resultCode = resObj.getInt("resultCode");
                    // A cod of 0 marks success. Any other resultCode is stored unchanged for the
                    // statistics.
                    info.cod = resultCode == RESPONSE_OK ? 0 : resultCode;
                    if (resultCode == RESPONSE_OK) {
                        // Runs before parsing the SDP, so clusterId moves to the responding
                        // cluster even if a later field makes this response fail.
                        updateClusterId(server, resObj);
                        SessionDescription sdOffer;
                        JSONObject answer = resObj.getJSONObject("sdp");
                        String sdpRes = answer.getString("sdp");
                        String sdpResult = answer.getString("type");
                        // ANSWER is the default. Only the exact strings "answer" and "offer" are
                        // recognised, and any other type text also yields ANSWER.
                        SessionDescription.Type type = SessionDescription.Type.ANSWER;
                        if (!TextUtils.isEmpty(sdpResult)) {
                            if (sdpResult.equals("answer")) {
                                type = SessionDescription.Type.ANSWER;
                            } else if (sdpResult.equals("offer")) {
                                type = SessionDescription.Type.OFFER;
                            }
                        }

                        sdOffer = new SessionDescription(type, sdpRes);
                        JSONArray publishList = resObj.getJSONArray("publishList");
                        FinLog.d(TAG, "sendSDPOffer success res = \n" + publishList.toString());
                        String liveInfo = "";
                        JSONObject urls = null;
                        // urls is optional. Without it, liveInfo stays "" in the report and the
                        // callback receives null for urls.
                        if (resObj.has("urls")) {
                            urls = resObj.optJSONObject("urls");
                            if (urls != null) {
                                liveInfo = urls.toString();
                            }
                        }

                        // 更新码流加密
                        parseUDPObfuscation(resObj);

                        List<MediaResourceInfo> publishResources = parsePublishList(publishList);
                        // Copies the SSRC of the published default microphone track onto the
                        // engine's default audio stream.
                        setDefaultStreamContent(publishResources);
                        List<MediaResourceInfo> seiMSResources = new ArrayList<>();

                        if (resObj.has("seiPublishList")) {
                            JSONArray seiMSArray = resObj.getJSONArray("seiPublishList");
                            Log.d(TAG, "- sendSDPOffer: seiArray:" + seiMSArray);
                            seiMSResources = parsePublishList(seiMSArray);
                        }

                        List<MediaResourceInfo> mcuPublishResult = null;
                        if (resObj.has("mcuPublishList")) {
                            JSONArray mcuArray = resObj.getJSONArray("mcuPublishList");
                            ReportUtil.libStatus(ReportUtil.TAG.SDPEXCHANGE, "mcuPublishList",  mcuArray);
                            mcuPublishResult = parsePublishList(mcuArray);
                        }
                        List<MediaResourceInfo> seiMCUMSResources = new ArrayList<>();
                        if (resObj.has("seiMcuPublishList")) {
                            JSONArray seiMcuPublishList = resObj.getJSONArray("seiMcuPublishList");
                            ReportUtil.libStatus(ReportUtil.TAG.SDPEXCHANGE, "seiMcuPublishList", seiMcuPublishList);
                            seiMCUMSResources = parsePublishList(seiMcuPublishList);
                        }

                        // When this returns true the same offer is resent to the same server and
                        // index, and this response is dropped. The pair's list carries any
                        // subscribe errors into the success result.
                        Pair<Boolean, List<MediaResourceInfo>> pair = handleExchangeSubscribeErrorList(resObj, subStreams, roomId);
                        if(pair.first){
                            sendSDPOffer(roomId, sdp, server, isRetry, clientSessionId, serverSessionId, requestId,
                                    backupMediaServerIndex, pubStreams, subStreams, roomType, mediaType, autoMixJSON, streamRole, infos, callback);
                            return;
                        }

                        String wise_billing_url = resObj.optString("wise_billing_url");
                        if (!TextUtils.isEmpty(wise_billing_url))
                            mWisse = PREFIX_HTTPS + wise_billing_url;
                        // SSRC bookkeeping runs only when streams were requested. A missing
                        // subscribedList leaves every requested stream to be recorded.
                        if(!ssrcMap.isEmpty()){
                            JSONArray subscribedArray = resObj.optJSONArray("subscribedList");
                            recordSsrcInfo(roomId, clientSessionId, serverSessionId, requestId, server, ssrcMap, subscribedArray);
                        }
                        ReportUtil.libResNotSplit(ReportUtil.TAG.SDPEXCHANGE, "roomId|liveInfo|clusterId|code|pubList|sdp",
                                roomId, liveInfo, getMediaServer(), 0,
                                publishList != null ? publishList.toString() : "[]", sdOffer.toJsonString());
                        // A successful exchange clears the shared counter, so the next token
                        // expiry or subscribe error starts counting from 0 again.
                        retry = 0;
                        if (callback != null) {
                            callback.onSuccess(new ExchangeSDPDataResult(sdOffer, publishResources, urls,
                                    mcuPublishResult, seiMSResources, seiMCUMSResources, infos, pair.second));
                        }
                    } else {
                        RTCErrorCode errorCode = RTCErrorCode.valueOf(resultCode);
                        // Only these two token errors lead to a token refresh. Every other server
                        // code fails immediately without trying a backup server.
                        if (errorCode == RTCErrorCode.RongRTCCodeTokenExpired || errorCode == RTCErrorCode.RongRTCCodeTokenNotInRoom) {
                            ReportUtil.libErrorNotSplit(ReportUtil.TAG.SDPEXCHANGE, "roomId|code|desc",
                                    roomId, errorCode.getValue(), result);
                            // One refresh is allowed: retry goes from 0 to 1 and the offer is
                            // resent. If the resend hits a token error again, retry is 1, so the
                            // else branch resets it and fails.
                            if (retry <= 0) {
                                retry++;
                                // This is a blocking call on the thread that runs the HTTP
                                // callback, so the resend waits until the new token arrives.
                                AsyncResult<String> tempResult = mImSignal.syncGetRTCToken(roomId, roomType, mediaType);
                                if (tempResult.isFailed()) {
                                    retry = 0;
                                    if (callback != null) {
                                        info.cod = tempResult.getErrorCode().getValue();
                                        callback.onFailed(new ExchangeSDPDataResult(infos), tempResult.getErrorCode());
                                    }
                                    return;
                                }
                                // The new token is stored in the field, so the resend and every
                                // later request made through this wrapper use it.
                                rtcToken = tempResult.getData();
                                sendSDPOffer(roomId, sdp, server, isRetry, clientSessionId, serverSessionId,
                                        requestId, backupMediaServerIndex, pubStreams, subStreams,
                                        roomType, mediaType, autoMixJSON, streamRole, infos, callback);
                                return;
                            }
                            retry = 0;
                            if (callback != null) {
                                callback.onFailed(new ExchangeSDPDataResult(infos), errorCode);
                            }
                        } else {
                            ReportUtil.libErrorNotSplit(ReportUtil.TAG.SDPEXCHANGE, "roomId|code|desc",
                                    roomId, errorCode.getValue(), result);
                            if (callback != null) {
                                info.cod = resultCode;
                                callback.onFailed(new ExchangeSDPDataResult(infos), errorCode);
                            }
                        }
                    }
                } catch (JSONException e) {
                    ReportUtil.libErrorNotSplit(ReportUtil.TAG.SDPEXCHANGE, "roomId|code|desc",
                            roomId, RTCErrorCode.JsonParseError.getValue(), "Exception: " + e.getMessage() + " , result: " + result);
                    // A body that cannot be parsed moves on to the next backup server with
                    // JsonParseError. If no backup remains, that code reaches the callback.
                    retrySendSDPOffer(roomId, sdp, clientSessionId, serverSessionId, requestId,
                            backupMediaServerIndex, RTCErrorCode.JsonParseError, pubStreams,
                            subStreams, roomType, mediaType, autoMixJSON, streamRole, infos, callback);
                } catch (Exception e2) {
                    ReportUtil.libErrorNotSplit(ReportUtil.TAG.SDPEXCHANGE, "roomId|code|desc",
                            roomId, RTCErrorCode.UnknownError.getValue(), "Exception: " + e2.getMessage() + " , result: " + result);
                    if (callback != null) {
                        info.cod = RTCErrorCode.UnknownError.getValue();
                        callback.onFailed(new ExchangeSDPDataResult(infos), RTCErrorCode.UnknownError);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                HTTPRequestInfo info = new HTTPRequestInfo();
                info.dur = System.currentTimeMillis() - startTime;
                info.rsid = requestId;
                info.msa = server;
                info.cod = errorCode;
                infos.add(info);
                ReportUtil.libError(ReportUtil.TAG.SDPEXCHANGE, 3, "roomId|code|desc", roomId, errorCode, "sendSDPOffer onFailure");
                retrySendSDPOffer(roomId, sdp, clientSessionId, serverSessionId, requestId,
                        backupMediaServerIndex, RTCErrorCode.valueOf(errorCode), pubStreams,
                        subStreams, roomType, mediaType, autoMixJSON, streamRole, infos, callback);
            }
        });
    }

    /**
     * Decides whether a subscribeErrorList in an exchange response warrants resending the offer.
     * It returns false with an empty list when there are no errors or none match a requested
     * stream. It returns false with the error list when no error is retryable or the budget is
     * spent, and true with the error list to ask for a resend.
     */
    private Pair<Boolean, List<MediaResourceInfo>> handleExchangeSubscribeErrorList(JSONObject resultBody, List<? extends IStreamResource> subStreams, String roomId) throws JSONException {
        boolean needRetry = false;
        JSONArray subscribeErrorList = resultBody.optJSONArray("subscribeErrorList");
        if (subscribeErrorList != null && subscribeErrorList.length() != 0) {
            List<MediaResourceInfo> errorList = new ArrayList<>();
            String error = "- handleExchangeSubscribeErrorList: subscribeErrorList fail:(/exchange) " + subscribeErrorList;
            FinLog.d(TAG,error);
            List<SubscribeErrorMediaResource> subscribeErrorMediaResources = new ArrayList<>();
            ReportUtil.libStatusNotSplit(ReportUtil.TAG.SDPEXCHANGE, "roomId|desc|", roomId, error);
            for (int i = 0; i < subscribeErrorList.length(); i++) {
                JSONObject errorInfo = subscribeErrorList.getJSONObject(i);
                if (errorInfo != null) {
                    SubscribeErrorMediaResource media = SubscribeErrorMediaResource.generate(errorInfo);
                    subscribeErrorMediaResources.add(media);
                    errorList.add(new MediaResourceInfo(errorInfo, media.userId));
                }
            }
            // Errors that name none of the streams this request subscribed to are ignored. The
            // call is then treated as a success with no subscribe errors.
            if (getUnSubscribedErrorListStreams(subscribeErrorMediaResources, subStreams).isEmpty()) {
                ReportUtil.libStatusNotSplit(ReportUtil.TAG.SDPEXCHANGE, "roomId|desc|", roomId, "diff subscribeErrorList and subStreams list(no retry)");
                return Pair.create(false, Collections.emptyList());
            }

            RTCErrorCode codeEnum = RTCErrorCode.RongRTCCodeResourceNotFoundError;
            for (SubscribeErrorMediaResource subscribeErrorMediaResource : subscribeErrorMediaResources) {
                // The first retryable error both turns on the retry and decides which error code
                // is reported.
                if (subscribeErrorMediaResource != null && subscribeErrorMediaResource.isRetry) {
                    needRetry = true;
                    codeEnum = RTCErrorCode.valueOf(subscribeErrorMediaResource.code);
                    break;
                }
            }

            if (!needRetry) {
                ReportUtil.libStatusNotSplit(ReportUtil.TAG.SDPEXCHANGE, "roomId|code|desc|canRetry",
                        roomId, codeEnum.getValue(), resultBody.toString(), false);
                // A non-retryable result clears the shared counter, so a later exchange gets its
                // full retry budget again.
                retry = 0;
                return Pair.create(false, errorList);
            } else {
                // Counter trace: the first response moves retry from 0 to 1 and the second from 1
                // to 2, each causing a resend. On the third response retry is 2, so it is reset
                // and the errors are returned. That allows at most two resends.
                if (retry == 2) {
                    FinLog.d(TAG, "handleExchangeSubscribeErrorList fail(/exchange): retry end >>>  " + retry);
                    retry = 0;
                    ReportUtil.libStatusNotSplit(ReportUtil.TAG.SDPEXCHANGE, "roomId|code|desc|retryCount",
                            roomId, codeEnum.getValue(), resultBody.toString(), retry);
                    return Pair.create(false, errorList);
                } else {
                    retry++;
                    FinLog.d(TAG, "handleExchangeSubscribeErrorList fail(/exchange): retry count >>>  " + retry);
                    ReportUtil.libErrorNotSplit(ReportUtil.TAG.SDPEXCHANGE, "roomId|code|desc|retryCount",
                            roomId, codeEnum.getValue(), resultBody.toString(), retry);
                    return Pair.create(true, errorList);
                }
            }
        }
        return Pair.create(false, Collections.emptyList());
    }

    /**
     * Keeps the errors whose msid occurs inside the id of a requested stream. When nothing was
     * requested, every error is kept. An error that matches several streams is added once per
     * match.
     */
    private List<SubscribeErrorMediaResource> getUnSubscribedErrorListStreams(List<SubscribeErrorMediaResource> subscribeErrorMediaResources, List<? extends IStreamResource> subStreams) {
        List<SubscribeErrorMediaResource> diff = new ArrayList<>();
        if (subStreams.isEmpty()) {
            diff.addAll(subscribeErrorMediaResources);
            return diff;
        }
        for (int i = 0, errorListSize = subscribeErrorMediaResources.size(); i < errorListSize; i++) {
            SubscribeErrorMediaResource resource = subscribeErrorMediaResources.get(i);
            if (resource == null) continue;
            for (int j = 0, subStreamListSize = subStreams.size(); j < subStreamListSize; j++) {
                IStreamResource stream = subStreams.get(j);
                if (stream == null || TextUtils.isEmpty(stream.getStreamId())) continue;
                // This is a substring test, not equality: a requested stream id "abc_video"
                // matches an error with msid "abc".
                if (stream.getStreamId().contains(resource.msid)) {
                    diff.add(resource);
                }
            }
        }
        return diff;
    }

    /**
     * Removes from the map every stream the server confirmed in subscribedList. Each stream left
     * over is recorded as an NOSsrcInfo statistics entry tagged with the room, sessions, request
     * id, server and user. The caller's map is changed in place.
     */
    private void recordSsrcInfo(String roomId, String clientSessionId, String serverSessionId, String requestId, String server,
                                HashMap<String, IStreamResource> needSsrcStreamMap, JSONArray subscribedList) {
        if (subscribedList != null) {
            for (int i = 0; i < subscribedList.length(); i++) {
                try {
                    JSONObject object = subscribedList.getJSONObject(i);
                    // The key is built from msid and mediaType in the same "id_type" form as the
                    // keys put in the map, and entries that fail to parse are skipped.
                    needSsrcStreamMap.remove(object.optString("msid") + "_" + object.optString("mediaType"));
                } catch (JSONException e) {
                    FinLog.e(TAG, "recordSsrcInfo error:" + e.getMessage());
                }
            }
        }

        if (!needSsrcStreamMap.isEmpty()) {
            for (IStreamResource remoteStream : needSsrcStreamMap.values()) {
                // The statistics pool can return null, in which case that stream is not recorded.
                NOSsrcInfo info = StatisticsUtils.getInstance().obtain(NOSsrcInfo.class);
                if (info != null) {
                    info.setRoomId(roomId);
                    info.setClientSessionId(clientSessionId);
                    info.setServerSessionId(serverSessionId);
                    info.setRsId(requestId);
                    info.setMediaServerAddress(server);
                    info.setTime(System.currentTimeMillis());
                    info.setResid(StatisticsUtils.getResIdFromStream(remoteStream));
                    info.setSmct(StatisticsUtils.getSimulcastFromStream(remoteStream));
                    info.setStp(StatisticsUtils.getStpFromStream(remoteStream));
                    info.setMtp(StatisticsUtils.getMtpFromStream(remoteStream));
                    info.setUserId(getUserId());
                    StatisticsUtils.getInstance().recordStatisticsInfo(info);
                }
            }
        }
    }

    /**
     * Finds the published entry whose tag matches the default microphone stream and whose type is
     * AUDIO, and copies its SSRC onto that stream. It does nothing when there is no default audio
     * stream or the list is null.
     */
    private void setDefaultStreamContent(List<MediaResourceInfo> pubList) {
        // The cast requires the engine's default audio stream to be an RCMicOutputStreamImpl. Any
        // other type throws ClassCastException.
        RCMicOutputStreamImpl audioStream=
                (RCMicOutputStreamImpl)RTCEngineImpl.getInstance().getDefaultAudioStream();
        if (audioStream != null && pubList != null) {
            for (MediaResourceInfo resourceInfo : pubList) {
                // getTag() is dereferenced on each published entry, so every parsed entry must
                // carry a tag.
                if (resourceInfo.getTag().equals(audioStream.getTag())
                        && RCRTCMediaType.AUDIO == resourceInfo.getType()) {
                    audioStream.setSsrc(resourceInfo.getSsrc());
                }
            }
        }
    }

    /**
     * Sends the current resolutions of the published video streams. It turns the raw response into
     * success or an RTCErrorCode: resultCode 10000 means success, other codes map through
     * RTCErrorCode.valueOf, and unparseable bodies become RongRTCCodeParameterError.
     */
    public void onResolutionChanged(final String roomId, RCRTCRoomType roomType, String clientSessionId, List<? extends IStreamResource> pubStreamRes, final IRCRTCResultCallback callback) {
        ReportUtil.libTask(ReportUtil.TAG.RESOLUTIONCHANGED, "roomId|roomType|resolutionInfo",
            roomId, roomType, getResolutionInfo(pubStreamRes).toString());
        // Starting at index -1 means the first failure retries getMS(0) before any later backup,
        // even though the first attempt went to getMediaServer().
        changeResolution(roomId, roomType.getRoomType(), clientSessionId, getMediaServer(), pubStreamRes, -1, new IRCRTCResultDataCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resObj = new JSONObject(result);
                    int resultCode = resObj.getInt("resultCode");
                    if (resultCode == RESPONSE_OK) {
                        FinLog.v(TAG, "onResolutionChanged() success");
                        ReportUtil.libRes(ReportUtil.TAG.RESOLUTIONCHANGED, "code", 0);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        RTCErrorCode code = RTCErrorCode.valueOf(resultCode);
                        ReportUtil.libError(ReportUtil.TAG.RESOLUTIONCHANGED, "code|msg", code.getValue(), result);
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ReportUtil.libError(ReportUtil.TAG.RESOLUTIONCHANGED, "code|msg", RTCErrorCode.RongRTCCodeParameterError.getReason(), result);
                    if (callback != null) {
                        callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
                    }
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.libError(ReportUtil.TAG.RESOLUTIONCHANGED, "code|msg", errorCode.getValue(), errorCode.getReason());
                if (callback != null) {
                    callback.onFailed(errorCode);
                }
            }
        });
    }

    /**
     * Posts resolutionInfo to /server/resolution/change and hands the raw body to the callback
     * without checking it. On HTTP failure it recurses with the next candidate server until
     * needRetry is false.
     */
    private void changeResolution(final String roomId, final int roomType, final String session, String server,
                                  final List<? extends IStreamResource> pubStreams, final int backupMediaServerIndex , final IRCRTCResultDataCallback<String> callback) {
        JSONObject reqParams = new JSONObject();
        try {
            reqParams.put("resolutionInfo", getResolutionInfo(pubStreams));
            FinLog.i(TAG, "changeResolution:: " + reqParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        Request req = getRequest(getRtcToken(), roomId, roomType, session, CHANGERESOLUTION, server, reqParams, false);

        HttpClient.getDefault().request(req, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // Example with two candidates and a start index of -1: the first failure tries
                // getMS(0), a second tries getMS(1), and a third reports the HTTP error code.
                if (needRetry(backupMediaServerIndex)) {
                    changeResolution(roomId, roomType, session, getMS(backupMediaServerIndex + 1),
                            pubStreams, backupMediaServerIndex + 1, callback);
                } else {
                    if (callback != null) {
                        callback.onFailed(RTCErrorCode.valueOf(errorCode));
                    }
                }
            }
        });
    }

    /**
     * Delegates with the numeric room type taken from roomType.
     */
    public void quit(String roomId, RCRTCRoomType roomType, String session, String server, IRCRTCResultCallback callback) {
        quit(roomId, roomType.getRoomType(), session, server, callback);
    }

    private void quit(final String roomId, int roomType, String session, String server, final IRCRTCResultCallback callback) {
        if (TextUtils.isEmpty(roomId)) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            }
            return;
        }
        ReportUtil.libTask(ReportUtil.TAG.LEAVEROOM, "roomId|mediaUrl ", roomId, server);
        // The token is captured and then cleared before the request, so any call made after quit
        // starts sees no token. The exit request itself still carries the captured token.
        String token = getRtcToken();
        setRtcToken(null);

        JSONObject reqParams = new JSONObject();
        try {
            reqParams.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure here calls the callback and then still sends the exit request with an
            // empty body, so the callback can be invoked twice.
            ReportUtil.libError(ReportUtil.TAG.LEAVEROOM, RTCErrorCode.RongRTCCodeParameterError, "roomId", roomId);
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
        }
        // Leaves the room through request(), which fails over from backup index 0 on HTTP errors.
        request(token, roomId, roomType, session, EXIT, server, reqParams, false, getBackupMediaServerIndex(), new HttpClient.ResultCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject resObj = new JSONObject(result);
                    int resultCode = resObj.getInt("resultCode");
                    if (resultCode == RESPONSE_OK) {
                        ReportUtil.libRes(ReportUtil.TAG.LEAVEROOM, roomId);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        ReportUtil.libError(ReportUtil.TAG.LEAVEROOM, "roomId|code|desc", roomId, resultCode, "Server Result: " + result);
                        if (callback != null) {
                            // resultCode is already an int, so the boxing cannot throw, and code
                            // always ends up equal to resultCode.
                            int code = -1;
                            try {
                                code = Integer.valueOf(resultCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onFailed(RTCErrorCode.valueOf(code));
                        }
                    }
                } catch (JSONException e) {
                    ReportUtil.libError(ReportUtil.TAG.LEAVEROOM, "roomId|code|desc", roomId, RTCErrorCode.JsonParseError.getValue(), "JSONException:" + e.getMessage());
                    if (callback != null) {
                        callback.onFailed(RTCErrorCode.JsonParseError);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ReportUtil.libError(ReportUtil.TAG.LEAVEROOM, "roomId|code|desc", roomId, errorCode, "Http Request Failed");
                if (callback != null) {
                    callback.onFailed(RTCErrorCode.valueOf(errorCode));
                }
            }
        });
    }

    /**
     * Shared POST helper that passes the body straight through on response. On transport failure
     * it retries against getMS(index + 1) for as long as needRetry allows, and passes the last
     * HTTP error code on.
     */
    private void request(final String token, final String roomId, final int roomType, final String session, final String path, String server,
                                final JSONObject reqBody, final boolean isLive, final int backupMediaServerIndex, final HttpClient.ResultCallback callback) {
        Request req = getRequest(token, roomId, roomType, session, path, server, reqBody, isLive);
        HttpClient.getDefault().request(req, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(String result) {
                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (needRetry(backupMediaServerIndex)) {
                    request(token, roomId, roomType, session, path, getMS(backupMediaServerIndex + 1),
                            reqBody, isLive, backupMediaServerIndex + 1, callback);
                } else {
                    if (callback != null) {
                        callback.onFailure(errorCode);
                    }
                }
            }
        });
    }

    /**
     * Returns null for a null array and otherwise one MediaResourceInfo per element. Elements that
     * are not JSON objects are logged and skipped, so the result can be shorter than the array.
     */
    private List<MediaResourceInfo> parsePublishList(JSONArray pubArray) {
        List<MediaResourceInfo> resultInfo = null;
        if (pubArray != null) {
            resultInfo = new ArrayList<>();
            for (int i = 0; i < pubArray.length(); i++) {
                try {
                    JSONObject resource = (JSONObject) pubArray.get(i);
                    // Each entry is built with the current user's id.
                    MediaResourceInfo info = new MediaResourceInfo(resource, getUserId());
                    resultInfo.add(info);
                } catch (JSONException e) {
                    FinLog.v(TAG, "e.getMessage() = " + e.getMessage());
                }
            }
            FinLog.v(TAG, "parsePublishList size: " + resultInfo.size());
        }
        return resultInfo;
    }

    /**
     * Maps each local video stream id to a one-element array. Example: a 640x480 stream with id
     * "v1" gives {"v1":[{"simulcast":<type value>,"resolution":"640X480"}]}. Non-video streams are
     * skipped, and a null or empty list gives {}.
     */
    private JSONObject getResolutionInfo(List<? extends IStreamResource> pubStreams) {
        JSONObject resolutionObj = new JSONObject();
        if (RongRTCUtils.isEmpty(pubStreams)) {
            return resolutionObj;
        }
        try {
            for (IStreamResource stream : pubStreams) {
                if (!(stream instanceof ILocalVideoStreamResource)) {
                    continue;
                }
                ILocalVideoStreamResource stream1 = (ILocalVideoStreamResource) stream;
                JSONObject resolution = new JSONObject();
                JSONArray resolutionArray = new JSONArray();
                resolution.put("simulcast", stream1.getStreamType().getValue());
                resolution.put("resolution", stream1.getWidth() + "X" + stream1.getHeight());
                resolutionArray.put(resolution);
                resolutionObj.put(stream.getStreamId(), resolutionArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resolutionObj;
    }

    /**
     * Builds the extend object for /exchange: resolutionInfo for every local video stream,
     * audioScenario, clientActions and an optional role. A null or empty publish list returns {}
     * without audioScenario or role.
     */
    private JSONObject getExtentInfo(List<? extends IStreamResource> pubStreams, String role) {
        JSONObject extent = new JSONObject();
        JSONArray resolutionArray = new JSONArray();
        JSONArray clientActions = new JSONArray();
        try {
            if (RongRTCUtils.isEmpty(pubStreams)) {
                return extent;
            }
            int audioScenario = RCRTCParamsType.AudioScenario.DEFAULT.getValue();
            for (IStreamResource stream : pubStreams) {
                // The last microphone stream in the list decides the scenario. Without one, the
                // DEFAULT value is sent.
                if (stream instanceof RCMicOutputStreamImpl) {
                    audioScenario = ((RCMicOutputStreamImpl) stream).getAudioScenario().getValue();
                }

                if (!(stream instanceof ILocalVideoStreamResource)) {
                    continue;
                }
                ILocalVideoStreamResource localResource = (ILocalVideoStreamResource) stream;
                JSONObject info = new JSONObject();
                info.put("trackId", localResource.getStreamId());
                info.put("simulcast", localResource.getStreamType().getValue());
                info.put("resolution", localResource.getWidth() + "X" + localResource.getHeight());
                resolutionArray.put(info);

                // Tracks with an empty tag or a tag ending in "_tiny" still get resolution entries
                // but no camera action. For example, "main" yields an action and "main_tiny" does
                // not.
                if (TextUtils.isEmpty(localResource.getTag()) || localResource.getTag().endsWith("_tiny")) {
                    continue;
                }
                JSONObject clientAction = new JSONObject();
                clientAction.put("streamId", localResource.getStreamId());
                // Any resource state other than NORMAL reports the camera as "off".
                clientAction.put("camera", localResource.getResourceState() == RCRTCResourceState.NORMAL ? "on" : "off");
                clientActions.put(clientAction);
            }

            extent.put("resolutionInfo", resolutionArray);
            extent.put("audioScenario", audioScenario);
            extent.put("clientActions", clientActions);
            if (!TextUtils.isEmpty(role)) {
                extent.put("role", role);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extent;
    }

    /**
     * Sends each stream's uri and, for remote video streams only, its simulcast type. An element
     * whose JSON fails is silently left out, which the log shows as subscribed being smaller than
     * the total.
     */
    private JSONArray parseSubscribeList(List<? extends IStreamResource> subStreams) {
        JSONArray subArray = new JSONArray();
        for (IStreamResource sub : subStreams) {
            try {
                JSONObject object = new JSONObject();
                object.put("uri", sub.getUri());
                if (sub instanceof IRemoteVideoStreamResource) {
                    object.put("simulcast", ((IRemoteVideoStreamResource) sub).getStreamType().getValue());
                }
                subArray.put(object);
            } catch (JSONException e) {

            }
        }
        FinLog.i(TAG, "subscribe stream total:" + subStreams.size() + " / subscribed:" + subArray.length());
        Log.i(TAG, "parseSubscribeList () SubscribeList : " +subArray.toString());
        return subArray;
    }

    /**
     * Fails over to the next candidate server, marking the attempt as a retry. When no candidate
     * remains, it fails with the given error code and every attempt recorded so far.
     */
    private void retrySendSDPOffer(final String roomId, SessionDescription sesDesc, String clientSessionId, String serverSessionId, String requestId,
                                   int backupMediaServerIndex, RTCErrorCode errorCode,
                                   List<? extends IStreamResource> pubStreams, List<? extends IStreamResource> subs,
                                   int roomType, int mediaType, String autoMixJSON, String streamRole, final List<HTTPRequestInfo> infos, IRCRTCResultDataCallback<ExchangeSDPDataResult> callback) {
        if (needRetry(backupMediaServerIndex)) {
            FinLog.i(TAG, "sendSDPOffer retry with mOrderedMediaServer: " + getMS(backupMediaServerIndex + 1));
            sendSDPOffer(roomId, sesDesc, getMS(backupMediaServerIndex + 1), true, clientSessionId, serverSessionId, requestId,
                    backupMediaServerIndex + 1, pubStreams, subs, roomType, mediaType, autoMixJSON, streamRole, infos, callback);
        } else {
            if (callback != null) {
                callback.onFailed(new ExchangeSDPDataResult(infos) , errorCode);
            }
        }
    }

    private void parseUDPObfuscation(JSONObject jsonBody){
        try {
            if (mObfuscationKeyListener != null && jsonBody != null && jsonBody.has("udpObfuscationKey"))
            {
                String newKey = jsonBody.getString("udpObfuscationKey");
                mObfuscationKeyListener.onUpdate(newKey);
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Builds a request with no Request-Id value and no gzip. It is used by the probe calls.
     */
    private Request getRequest(String token, String roomId, int roomType, String clientSessionId, String action, String mediaUrl, JSONObject jsonObject){
        return getRequest(token, roomId, roomType, clientSessionId, action, mediaUrl, jsonObject, false);
    }

    /**
     * Carries requestId through the overload that can switch on gzip for /exchange.
     */
    private Request getRequest(String token,String  roomId, int roomType, String clientSessionId, String requestId, String action, String mediaUrl, JSONObject jsonObject){
        return getRequest(token, roomId, roomType, clientSessionId, requestId, action, mediaUrl, jsonObject, false);
    }

    /**
     * Reaches the builder overload that passes a null requestId, so the Request-Id header gets
     * null.
     */
    private Request getRequest(String token, String roomId, int roomType, String clientSessionId, String action, String mediaUrl, JSONObject jsonObject, boolean isLive) {
        return getRequestBuilder(token, roomId, roomType, clientSessionId, action, mediaUrl, isLive).body(jsonObject.toString()).build();
    }

    private Request getRequest(String token, String roomId, int roomType, String clientSessionId, String requestId, String action, String mediaUrl, JSONObject jsonObject, boolean isLive) {
        Request.Builder builder = getRequestBuilder(token, roomId, roomType, clientSessionId, requestId, action, mediaUrl, isLive).body(jsonObject.toString());
        // Gzip is enabled only for /exchange and only when the navigation preference openGzip
        // equals "true", ignoring case. Every other action is sent uncompressed.
        if(action.equals(EXCHANGE_SDP) && "true".equalsIgnoreCase(IMLibRTCClient.getInstance().getNavPreferenceValue("openGzip"))){
            Log.d(TAG, "- getRequest: openGzip:true");
            builder.gzipEnable(true);
        }
        return builder.build();
    }

    private Request.Builder getRequestBuilder(String token, String roomId, int roomType, String clientSessionId, String action, String mediaUrl,  boolean isLive){
        return getRequestBuilder(token, roomId, roomType, clientSessionId, action, mediaUrl, isLive, null);
    }

    private Request.Builder getRequestBuilder(String token, String roomId, int roomType, String clientSessionId, String requestId, String action, String mediaUrl,  boolean isLive){
        return getRequestBuilder(token, roomId, roomType, clientSessionId, action, mediaUrl, isLive, requestId);
    }

    private Request.Builder getRequestBuilder(String token, String roomId, int roomType, String clientSessionId, String action, String mediaUrl,  boolean isLive, String requestId){
        return new Request.Builder()
                .url(mediaUrl + action)
                .method("POST")
                .header("clientVersion", RCRTCEngine.getVersion())
                .header("App-Key", getAppKey())
                .header("Token", token)
                .header("RoomId", roomId)
                .header("clientType", "Android|" + DeviceUtils.getBuildModel() + "|" + Build.VERSION.RELEASE)
                .header("RoomType", String.valueOf(roomType))
                .header("UserId", getUserId())
                .header(FEATURE_SUPPORT_OBFUSCATION, "XOR")
                .header(HEAD_CLIENT_SESSION_ID, clientSessionId)
                .header(HEAD_REQUEST_ID, requestId);
    }

    /**
     * Example: before navigation is parsed, maxStreamCount is 0 and this returns 30. After a
     * navigation value of 16 it returns 16.
     */
    public int getMaxStreamCount() {
        return maxStreamCount == 0 ? 30 : maxStreamCount;
    }

    /**
     * Public entry point for live subscription. It starts at getMediaServer() with backup index
     * -1, so the first failover goes to getMS(0), and one new list collects every attempt's
     * HTTPRequestInfo.
     */
    public void subscribeLive(SessionDescription sesDesc, String mcuServerUrl, RCRTCAVStreamType mcuAVStream, List<? extends IStreamResource> subStreams, final String serverSessionId,
                              String clientSessionId, final String requestId, String roomId, IRCRTCResultDataCallback<SubscribeLiveDataResult> callback) {
        List<HTTPRequestInfo> infos = new ArrayList<>();
        subscribeLive(sesDesc, mcuServerUrl, mcuAVStream, subStreams, false, getMediaServer(), serverSessionId,
                clientSessionId,  -1, requestId, roomId, infos, callback);
    }

    /**
     * The user id is fetched from the IM signal on every call, and each fetch is logged.
     */
    private String getUserId() {
        final String userId = mImSignal.getUserId();
        FinLog.i(TAG, "userId = " + userId);
        return userId;
    }

    /**
     * Does one /broadcast/subscribe attempt. JSON failures and transport failures recurse to the
     * next backup index. Retryable subscribe errors resend through
     * handleBroadcastSubscribeErrorList. The callback gets the SDP answer, the MCU publish list
     * and the response room id.
     */
    private void subscribeLive(final SessionDescription sesDesc, final String mcuServerUrl, final RCRTCAVStreamType mcuAVStream,
                               final List<? extends IStreamResource> subStreams, final boolean isRetry, final String server, final String serverSessionId,
                               final String clientSessionId, final int backupMediaServerIndex, final String requestId,
                               final String roomId, final List<HTTPRequestInfo> infos, final IRCRTCResultDataCallback<SubscribeLiveDataResult> callback) {
        ReportUtil.libTask(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "liveUrl|mediaUrl|userId|isRetry|sdp", mcuServerUrl, server, getUserId(), isRetry, sesDesc.toJsonString());
        JSONObject reqParams = new JSONObject();
        try {
            JSONObject tmpSDP = new JSONObject();
            tmpSDP.put("type", sesDesc.type.name().toLowerCase());
            tmpSDP.put("sdp", sesDesc.description);
            reqParams.put("sdp", tmpSDP);
            reqParams.put("capabilityVersion", 1);
            reqParams.put("newVersionFlag", true);

            // The MCU fields are only sent with a liveUrl. A simulcast value of -1 is left out of
            // the body, and mcuAVStream must be non-null whenever mcuServerUrl is non-empty.
            if (!TextUtils.isEmpty(mcuServerUrl)) {
                reqParams.put("liveUrl", mcuServerUrl);
                if(mcuAVStream.getSimulcast() != -1) {
                    reqParams.put("simulcast", mcuAVStream.getSimulcast());
                }
                reqParams.put("mediaType", mcuAVStream.getMediaType());
            }

            if(!RongRTCUtils.isEmpty(subStreams)){
                JSONArray subscribeList = parseSubscribeList(subStreams);
                reqParams.put("subscribeList", subscribeList);
            }
            FinLog.i(TAG, "subscribeLive sdpInfo: " + reqParams + "   \n" + "userId:" + getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "liveUrl|code|desc", mcuServerUrl, RTCErrorCode.RongRTCCodeParameterError.getValue(), "JSONException: " + e.getMessage());
            if (callback != null) {
                callback.onFailed(new SubscribeLiveDataResult(infos), RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        final long startTime = System.currentTimeMillis();

        final String token = getRtcToken();
        // The RoomId header is filled with the user id, and the room type is the fixed
        // LIVE_ROOM_TYPE, not the caller's.
        Request.Builder builder = getRequestBuilder(token, getUserId(), LIVE_ROOM_TYPE, 
                clientSessionId, SUBSCRIBE_LIVE_SDP, server, true, requestId);

        // Session-Id is added only when a server session id exists, on top of the
        // Client-Session-Id header.
        if (!TextUtils.isEmpty(serverSessionId)) {
            builder.header("Session-Id", serverSessionId);
        }

        // Keyed streamId + "_" + media type value, the same format recordSsrcInfo strips using the
        // server's subscribedList.
        final HashMap<String, IStreamResource> needSsrcStreamMap = new HashMap<>();
        if(subStreams != null && !subStreams.isEmpty()){
            for (IStreamResource remoteStream : subStreams) {
                needSsrcStreamMap.put(remoteStream.getStreamId() + "_" + remoteStream.getMediaType().getValue(), remoteStream);
            }
        }
        Request req = builder.body(reqParams.toString()).build();
        HttpClient.getDefault().request(req, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(String result) {
                int resultCode;
                HTTPRequestInfo info = new HTTPRequestInfo();
                try {
                    info.dur = System.currentTimeMillis() - startTime;
                    info.rsid = requestId;
                    info.msa = server;
                    infos.add(info);
                    JSONObject resultJSON = new JSONObject(result);
                    resultCode = resultJSON.getInt("resultCode");
                    info.cod = resultCode == RESPONSE_OK ? 0 : resultCode;
                    if (resultCode == RESPONSE_OK) {
                        FinLog.d(TAG, "subscribeLive SDP success (/broadcast/subscribe) " + result);
                        List<MediaResourceInfo> mediaResourceInfoList = null;
                        // As in the exchange path, clusterId is updated before any other field is
                        // parsed.
                        updateClusterId(server, resultJSON);
                        if (resultJSON.has("mcuPublishList")) {
                            // SSRC bookkeeping only runs when the response has mcuPublishList.
                            // Without that field, mediaResourceInfoList stays null in the success
                            // result.
                            if(!needSsrcStreamMap.isEmpty()){
                                JSONArray subscribedArray = resultJSON.optJSONArray("subscribedList");
                                recordSsrcInfo(roomId, clientSessionId, serverSessionId, requestId, server, needSsrcStreamMap, subscribedArray);
                            }
                            JSONArray pubArray = resultJSON.optJSONArray("mcuPublishList");
                            mediaResourceInfoList = parsePublishList(pubArray);
                        } else {
                            FinLog.e(TAG, "subscribeLive: not have <mcuPublishList> Field");
                        }
                        String responseRoomId = resultJSON.optString("roomId");
                        FinLog.d(TAG, "subscribeLive: roomId =" + responseRoomId);
                        // A missing roomId is only logged. The success result then carries an
                        // empty room id.
                        if (TextUtils.isEmpty(responseRoomId)) {
                            FinLog.e(TAG, "subscribeLive response roomId is Null");
                        }

                        JSONObject sdpResp = resultJSON.getJSONObject("sdp");
                        String sdpRes = sdpResp.getString("sdp");
                        String sdpResult = sdpResp.getString("type");
                        SessionDescription.Type type = SessionDescription.Type.ANSWER;
                        if (!TextUtils.isEmpty(sdpResult)) {
                            if (sdpResult.equals("answer")) {
                                type = SessionDescription.Type.ANSWER;
                            } else if (sdpResult.equals("offer")) {
                                type = SessionDescription.Type.OFFER;
                            }
                        }


                        // A true return means the callback was already called or a resend was
                        // started, so this response must not also report success.
                        boolean isNeedRetry = handleBroadcastSubscribeErrorList(resultJSON, responseRoomId, callback, sesDesc, mcuServerUrl,
                                mcuAVStream, subStreams, backupMediaServerIndex, serverSessionId, clientSessionId, requestId, infos);
                        if (isNeedRetry) return;

                        SessionDescription sdOffer = new SessionDescription(type, sdpRes);
                        ReportUtil.libRes(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "code|roomId|sdp", 
                                0, responseRoomId, sdOffer.toJsonString());

                        parseUDPObfuscation(resultJSON);
                        retry = 0;
                        if (callback != null) {
                            callback.onSuccess(new SubscribeLiveDataResult(sdOffer, mediaResourceInfoList, responseRoomId, infos));
                        }
                    } else {
                        RTCErrorCode errorCode = RTCErrorCode.valueOf(resultCode);
                        ReportUtil.libError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "liveUrl|code|desc", mcuServerUrl, errorCode.getValue(), result);
                        if (callback != null) {
                            callback.onFailed(new SubscribeLiveDataResult(infos), errorCode);
                        }
                    }
                } catch (JSONException e) {
                    ReportUtil.libError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "liveUrl|code|desc", mcuServerUrl, RTCErrorCode.JsonParseError.getValue(), "JSONException: " + e.getMessage() + " , result: " + result);
                    info.cod = RTCErrorCode.JsonParseError.getValue();
                    if (needRetry(backupMediaServerIndex)) {
                        FinLog.i(TAG, "subscribeLive retry with mOrderedMediaServer: " + getMS(backupMediaServerIndex + 1));
                        subscribeLive(sesDesc, mcuServerUrl, mcuAVStream, subStreams, true, getMS(backupMediaServerIndex + 1),
                                serverSessionId, clientSessionId, backupMediaServerIndex + 1, requestId, roomId, infos, callback);
                    } else {
                        if (callback != null) {
                            callback.onFailed(new SubscribeLiveDataResult(infos), RTCErrorCode.JsonParseError);
                        }
                    }
                } catch (Exception e) {
                    ReportUtil.libError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "liveUrl|code|desc", mcuServerUrl, RTCErrorCode.UnknownError.getValue(), "Exception: " + e.getMessage() + " , result: " + result);
                    // cod is set to JsonParseError here too, while the callback receives
                    // UnknownError.
                    info.cod = RTCErrorCode.JsonParseError.getValue();
                    if (callback != null) {
                        callback.onFailed(new SubscribeLiveDataResult(infos), RTCErrorCode.UnknownError);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                HTTPRequestInfo info = new HTTPRequestInfo();
                info.dur = System.currentTimeMillis() - startTime;
                info.rsid = requestId;
                info.msa = server;
                info.cod = errorCode;
                infos.add(info);
                ReportUtil.libError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, 3, "liveUrl|code|desc", mcuServerUrl, errorCode, "HttpRequest Failed");
                if (needRetry(backupMediaServerIndex)) {
                    FinLog.i(TAG, "subscribeLive retry with mOrderedMediaServer: " + getMS(backupMediaServerIndex + 1));
                    subscribeLive(sesDesc, mcuServerUrl, mcuAVStream, subStreams, true, getMS(backupMediaServerIndex + 1),
                            serverSessionId,  clientSessionId, backupMediaServerIndex + 1, requestId, roomId, infos, callback);
                } else {
                    if (callback != null) {
                        callback.onFailed(new SubscribeLiveDataResult(infos), RTCErrorCode.valueOf(errorCode));
                    }
                }
            }
        });
    }

    /**
     * Same matching and counter rules as handleExchangeSubscribeErrorList, but it reports outcomes
     * itself. Giving up calls onSuccess with the error list and a new, empty infos list. A retry
     * resends immediately. It returns true in both cases and false when there is nothing to act
     * on.
     */
    private boolean handleBroadcastSubscribeErrorList(JSONObject resultJSON, String roomId,
            final IRCRTCResultDataCallback<SubscribeLiveDataResult> callback, SessionDescription sesDesc,
            final String mcuServerUrl, RCRTCAVStreamType mcuAVStream, final List<? extends IStreamResource> subStreams,
            final int backupMediaServerIndex, final String serverSessionId, String clientSessionId, final String requestId,
            final List<HTTPRequestInfo> infos) throws JSONException {

        if (resultJSON.has("subscribeErrorList")) {
            JSONArray subscribeErrorList = resultJSON.getJSONArray("subscribeErrorList");
            if (subscribeErrorList.length() != 0) {
                List<MediaResourceInfo> errorList = new ArrayList<>();
                String error = "- handleBroadcastSubscribeErrorList: subscribeErrorList fail:(/exchange) " + subscribeErrorList;
                FinLog.d(TAG, error);
                ReportUtil.libError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "liveUrl|desc", mcuServerUrl, error);
                List<SubscribeErrorMediaResource> subscribeErrorMediaResources = new ArrayList<>();
                for (int i = 0; i < subscribeErrorList.length(); i++) {
                    JSONObject errorInfo = subscribeErrorList.getJSONObject(i);
                    if (errorInfo != null) {
                        SubscribeErrorMediaResource media = SubscribeErrorMediaResource.generate(errorInfo);
                        subscribeErrorMediaResources.add(media);
                        errorList.add(new MediaResourceInfo(errorInfo, media.userId));
                    }
                }
                // Errors unrelated to the requested streams are ignored, and the normal success
                // path continues.
                if (getUnSubscribedErrorListStreams(subscribeErrorMediaResources, subStreams).isEmpty()) {
                    ReportUtil.libError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "liveUrl||desc|", mcuServerUrl, "diff subscribeErrorList and allSubStreams list(no retry)");
                    return false;
                }

                boolean needRetry = false;
                RTCErrorCode codeEnum = RTCErrorCode.RongRTCCodeResourceNotFoundError;
                for (SubscribeErrorMediaResource subscribeErrorMediaResource : subscribeErrorMediaResources) {
                    if (subscribeErrorMediaResource != null && subscribeErrorMediaResource.isRetry) {
                        needRetry = true;
                        codeEnum = RTCErrorCode.valueOf(subscribeErrorMediaResource.code);
                        break;
                    }
                }

                // No error is retryable: the subscription is reported as a success that carries
                // the failed resources, and the shared counter is cleared.
                if (!needRetry) {
                    ReportUtil.libErrorNotSplit(ReportUtil.TAG.SDPEXCHANGE, "roomId|code|desc|retry",
                            roomId, codeEnum.getValue(), resultJSON.toString(), false);
                    SubscribeLiveDataResult result = new SubscribeLiveDataResult(new ArrayList<HTTPRequestInfo>());
                    result.setSubscribeErrorMediaList(errorList);
                    if (callback != null) {
                        callback.onSuccess(result);
                        FinLog.d(TAG, "handleBroadcastSubscribeErrorList fail(/exchange): not retry " + codeEnum);
                    }
                    retry = 0;
                    return true;
                }


                // After two resends, retry is 2, so the third erroring response gives up the same
                // way as the non-retryable case.
                if (retry == 2) {
                    FinLog.d(TAG, "handleBroadcastSubscribeErrorList fail(/exchange): retry end >>>  " + retry + "..." + callback);
                    retry = 0;
                    ReportUtil.libError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "liveUrl|code|desc|retryCount", mcuServerUrl,
                            codeEnum.getValue(), resultJSON.toString(), retry);
                    SubscribeLiveDataResult result = new SubscribeLiveDataResult(new ArrayList<HTTPRequestInfo>());
                    result.setSubscribeErrorMediaList(errorList);
                    if (callback != null) {
                        callback.onSuccess(result);
                        FinLog.d(TAG, "handleBroadcastSubscribeErrorList fail(/exchange): retry end >>> call onFailed >>  " + retry);
                    }
                    return true;
                }

                retry++;
                FinLog.d(TAG, "handleBroadcastSubscribeErrorList fail(/exchange): retry count >>>  " + retry + "...backupIndex..." + backupMediaServerIndex + "....." + getMS(backupMediaServerIndex + 1));
                ReportUtil.libError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "liveUrl|code|desc|retryCount", mcuServerUrl,
                        codeEnum.getValue(), resultJSON.toString(), retry);

                // The resend goes to getMS(backupMediaServerIndex + 1) but passes the same index,
                // so every resend from this handler targets that same next server. The list must
                // have an entry at that index, or getMS throws.
                subscribeLive(sesDesc, mcuServerUrl, mcuAVStream, subStreams, true, getMS(backupMediaServerIndex + 1),
                        serverSessionId, clientSessionId, backupMediaServerIndex, requestId, roomId, infos, callback);

                return true;
            } else {
                FinLog.d(TAG,"- handleBroadcastSubscribeErrorList: subscribeErrorList success(/exchange):");
                ReportUtil.libError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "liveUrl|desc", mcuServerUrl, "- handleBroadcastSubscribeErrorList: subscribeErrorList success(/exchange):");
            }
        }
        return false;
    }

    private void updateClusterId(String currentServer, JSONObject resultJSON) {
        String nextClusterId = MSWrapper.optSolveAddress(resultJSON.optString("clusterId"));
        if (!TextUtils.isEmpty(nextClusterId)) {
            // This is a substring test, so a shorter id contained in the current address also
            // counts as unchanged.
            if (!TextUtils.isEmpty(clusterId) && clusterId.contains(nextClusterId)) {
                return;
            }
            clusterId = nextClusterId;
            //预热MEDIA SEVER服务器
            SignalManager.getInstance().preheatQUICProtocol(clusterId, null);
        } else {
            clusterId = currentServer;
        }
        FinLog.i(TAG, "Change media server to clusterId: "+ clusterId);
    }

    /**
     * Leaves a live stream at getMediaServer() with no backup failover. Result codes other than
     * 10000 map through RTCErrorCode.valueOf, and transport codes are passed on directly.
     */
    public void quitLive(String liveUrl, final int roomType, String serverSessionId, String clientSessionId, final IRCRTCResultCallback callback) {
        String server = getMediaServer();
        ReportUtil.libTask(ReportUtil.TAG.LEAVELIVE, "liveUrl|mediaUrl|userId", liveUrl, server, getUserId());
        JSONObject reqParams = new JSONObject();
        try {
            if (!TextUtils.isEmpty(liveUrl)) {
                reqParams.put("liveUrl", liveUrl);
            }
        } catch (JSONException e) {
            // After a JSON failure the callback is told and the exit request is still sent, so the
            // callback can be invoked twice.
            ReportUtil.libError(ReportUtil.TAG.LEAVELIVE, "liveUrl|code|desc", liveUrl, RTCErrorCode.RongRTCCodeParameterError.getValue(), e.getMessage());
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
        }
        final String token = getRtcToken();
        // As in subscribeLive, RoomId carries the user id. Session-Id is added below only when a
        // server session id exists.
        Request.Builder builder = getRequestBuilder(token, getUserId(), roomType, clientSessionId, EXIT_LIVE, server, true);

        if (!TextUtils.isEmpty(serverSessionId)) {
            builder.header("Session-Id", serverSessionId);
        }
        Request req = builder.body(reqParams.toString()).build();

        HttpClient.getDefault().request(req, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    int resultCode = resultJSON.getInt("resultCode");
                    if (resultCode == RESPONSE_OK) {
                        ReportUtil.libRes(ReportUtil.TAG.LEAVELIVE, "code", 0);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        ReportUtil.libError(ReportUtil.TAG.LEAVELIVE, "code|mediaUrl|liveUrl|desc", resultCode, server, liveUrl, result);
                        if (callback != null) {
                            int code = -1;
                            try {
                                code = Integer.valueOf(resultCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onFailed(RTCErrorCode.valueOf(code));
                        }
                    }
                } catch (JSONException e) {
                    ReportUtil.libError(ReportUtil.TAG.LEAVELIVE, "liveUrl|code|desc", liveUrl, RTCErrorCode.JsonParseError.getValue(), "JSONException: " + e.getMessage() + " , result: " + result);
                    if (callback != null) {
                        callback.onFailed(RTCErrorCode.JsonParseError);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ReportUtil.libError(ReportUtil.TAG.LEAVELIVE, "code|mediaUrl|liveUrl|desc", errorCode, server, liveUrl, "HttpRequest Failed");
                if (callback != null) {
                    callback.onFailed(RTCErrorCode.valueOf(errorCode));
                }
            }
        });
    }

    /**
     * Posts the caller's MCU configuration JSON to /server/mcu/config on the given media URL and
     * hands the raw body to onSuccess when resultCode is 10000. Any other code maps through
     * RTCErrorCode.valueOf.
     */
    public void setMCUConfig(final String mediaUrl, final String roomId, String sessionId, String data, final IRCRTCResultDataCallback<String> callBack) {
        ReportUtil.libTask(ReportUtil.TAG.MCUCONFIGREQUEST, "serverUrl|roomId|sessionId|configJson", mediaUrl, roomId, sessionId, data);
        Request req = new Request.Builder()
                .url(mediaUrl + "/server/mcu/config")
                .method("POST")
                .addHeader("RoomId",roomId)
                .addHeader("UserId",getUserId())
                .addHeader("AppKey",getAppKey())
                .addHeader("SessionId",sessionId)
                .addHeader("Token", getRtcToken())
                .body(data)
                .build();
        HttpClient.getDefault().request(req, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(final String result) {
                ReportUtil.libRes(ReportUtil.TAG.MCU_CONFIG, "roomId|response", roomId, result);
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    int resultCode = resultJSON.getInt("resultCode");
                    if (resultCode == RESPONSE_OK) {
                        ReportUtil.libRes(ReportUtil.TAG.MCUCONFIGREQUEST, "code", 0);
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    } else {
                        int code = -1;
                        try {
                            code = Integer.valueOf(resultCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        RTCErrorCode errorCode = RTCErrorCode.valueOf(code);
                        ReportUtil.libError(ReportUtil.TAG.MCUCONFIGREQUEST, "serverUrl|code|msg", mediaUrl, code, result);
                        if (callBack != null) {
                            callBack.onFailed(errorCode);
                        }
                    }
                } catch (JSONException e) {
                    ReportUtil.libError(ReportUtil.TAG.MCUCONFIGREQUEST, "serverUrl|code|msg", mediaUrl, RTCErrorCode.JsonParseError.getValue(), result);
                    if (callBack != null) {
                        callBack.onFailed(RTCErrorCode.JsonParseError);
                    }
                }
            }

            @Override
            public void onFailure(final int errorCode) {
                RTCErrorCode code = RTCErrorCode.valueOf(errorCode);
                ReportUtil.libError(ReportUtil.TAG.MCUCONFIGREQUEST, "serverUrl|code|msg", mediaUrl, code.getValue(), code.getReason());
                if (callBack != null) {
                    callBack.onFailed(code);
                }
            }
        });
    }

    /**
     * Posts a CDN configuration to the same /server/mcu/config endpoint. It succeeds only when
     * resultCode is 10000 and pull_url is itself a JSON string containing a url field. That
     * pull_url string is passed to onSuccess unchanged.
     */
    public void enableInnerCDN(String mediaUrl, final String roomId, String sessionId, String configJSON, final IRCRTCResultDataCallback<String> callBack) {
        ReportUtil.libTask(ReportUtil.TAG.MCU_CONFIG, "roomId|configJson", roomId, configJSON);
        Request req = new Request.Builder()
                .url(mediaUrl + "/server/mcu/config")
                .method("POST")
                .addHeader("RoomId",roomId)
                .addHeader("UserId",getUserId())
                .addHeader("AppKey",getAppKey())
                .addHeader("SessionId",sessionId)
                .addHeader("Token", getRtcToken())
                .body(configJSON)
                .build();

        HttpClient.getDefault().request(req, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(final String result) {
                ReportUtil.libRes(ReportUtil.TAG.MCU_CONFIG, "roomId|response", roomId, result);
                if(!TextUtils.isEmpty(result)){
                    try {
                        JSONObject resJSON = new JSONObject(result);
                        int resultCode = -1;
                        // A missing resultCode stays -1, which is treated as a server error code.
                        if (resJSON.has("resultCode")) {
                            resultCode = resJSON.optInt("resultCode");
                        }
                        if (resultCode == RESPONSE_OK) {
                            String pullUrl;
                            if(resJSON.has("pull_url")){
                                pullUrl = resJSON.optString("pull_url");
                                // pull_url is parsed a second time as its own JSON object. A value
                                // that is not JSON lands in the catch and fails with
                                // JsonParseError.
                                JSONObject pullUrlJSON = new JSONObject(pullUrl);
                                if(pullUrlJSON.has("url")){
                                    callBack.onSuccess(pullUrl);
                                }else {
                                    ReportUtil.libError(ReportUtil.TAG.MCU_CONFIG, "code|desc", RTCErrorCode.RongRTCCodeParameterError, "rtmpUrl is empty");
                                    callBack.onFailed(RTCErrorCode.RongRTCCodeParameterError);
                                }
                            } else {
                                ReportUtil.libError(ReportUtil.TAG.MCU_CONFIG, "code|desc", RTCErrorCode.RongRTCCodeParameterError, "pullUrl is empty");
                                callBack.onFailed(RTCErrorCode.RongRTCCodeParameterError);
                            }
                        } else {
                            String errorMsg = null;
                            if (resJSON.has("reason")) {
                                errorMsg = resJSON.optString("reason");
                            }
                            RTCErrorCode errorCode = RTCErrorCode.valueOf(resultCode);
                            ReportUtil.libError(ReportUtil.TAG.MCU_CONFIG, "code|desc", errorCode, errorMsg);
                            callBack.onFailed(errorCode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ReportUtil.libError(ReportUtil.TAG.MCU_CONFIG, "code|desc", RTCErrorCode.JsonParseError, e.getMessage());
                        callBack.onFailed(RTCErrorCode.JsonParseError);
                    }
                }else{
                    ReportUtil.libError(ReportUtil.TAG.MCU_CONFIG, "code|desc", RTCErrorCode.RongRTCCodeParameterError, "data is empty");
                    callBack.onFailed(RTCErrorCode.RongRTCCodeParameterError);
                }
            }

            @Override
            public void onFailure(final int errorCode) {
                ReportUtil.libError(ReportUtil.TAG.MCU_CONFIG, "code|desc", errorCode, "HttpRequest Failed");
                if (callBack != null) {
                    callBack.onFailed(RTCErrorCode.valueOf(errorCode));
                }
            }
        });
    }
    /**
     * The app key comes from the engine singleton on every call, not from a stored field.
     */
    private String getAppKey(){
        return RTCEngineImpl.getInstance().getAppKey();
    }

    /**
     * Clears the cached server and the candidate list, so the next getMediaServer rebuilds the
     * list from scratch. The static URL set through setMediaServerUrl is not cleared.
     */
    public void reset() {
        clusterId = null;
        mOrderedMediaServer.clear();
    }

    private static final String HEAD_SESSION_ID = "SessionId";
    private static final String HEAD_APP_KEY = "AppKey";
    private static final String HEAD_TOKEN = "Token";
    private static final String HEAD_ROOM_ID = "RoomId";
    private static final String HEAD_USER_ID = "UserId";

    /**
     * Requests a CDN pull address by GET. On success it hands back a four-element array: pull URL,
     * width, height and fps. The last three default to 0 when the response omits them.
     */
    public void getCDNUri(String mediaUrl, final String roomId, String sessionId, int width, int height, int fps, String requestId, final IRCRTCResultDataCallback<Object[]> callBack) {
        ReportUtil.libTask(ReportUtil.TAG.GET_CDN_URI, "roomId|cdnServer|userId|w|h|fps", roomId, mediaUrl, getUserId(), width, height, fps);

        StringBuilder cmd = new StringBuilder();
        cmd.append(mediaUrl).append("?");
        // Example: 640, 360 and 15 give "<mediaUrl>?w=640&h=360&fps=15&kind=flv". If width or
        // height is 0, the query is just "?kind=flv" and fps is not sent.
        if (width != 0 && height != 0) {
            cmd.append("w=").append(width).append("&");
            cmd.append("h=").append(height).append("&");
            cmd.append("fps=").append(fps).append("&");
        }
        cmd.append("kind=").append("flv");

        Request req = new Request.Builder()
                .url(cmd.toString())
                .method("GET")
                .addHeader(HEAD_ROOM_ID, roomId)
                .addHeader(HEAD_USER_ID, getUserId())
                .addHeader(HEAD_APP_KEY, getAppKey())
                .addHeader(HEAD_SESSION_ID, sessionId)
                .addHeader(HEAD_TOKEN, getRtcToken())
                .addHeader(HEAD_REQUEST_ID, requestId)
                .build();
        HttpClient.getDefault().request(req, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(final String result) {
                ReportUtil.libRes(ReportUtil.TAG.GET_CDN_URI, "roomId|response", roomId, result);
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    int resultCode = -1;
                    if (resultJSON.has("resultCode")) {
                        resultCode = resultJSON.optInt("resultCode");
                    }
                    if (resultCode == RESPONSE_OK) {
                        String pullUrl = null;
                        JSONObject data = null;
                        if(resultJSON.has("data")){
                            // data arrives as a JSON-encoded string inside the response and is
                            // parsed again. A missing data field or pull_url fails with
                            // RongRTCCodeParameterError.
                            data = new JSONObject(resultJSON.optString("data"));
                            if (data.has("pull_url")){
                                pullUrl = data.optString("pull_url");
                            }
                        }
                        if(data == null || TextUtils.isEmpty(pullUrl)) {
                            ReportUtil.libError(ReportUtil.TAG.GET_CDN_URI, "roomId|desc", roomId, "pull_url is empty");
                            callBack.onFailed(RTCErrorCode.RongRTCCodeParameterError);
                            return;
                        }
                        int w = 0, h = 0, fps = 0;
                        if (data.has("w")) {
                            w = data.optInt("w");
                        }
                        if (data.has("h")) {
                            h = data.optInt("h");
                        }
                        if (data.has("fps")) {
                            fps = data.optInt("fps");
                        }
                        Object[] cdnInfo = new Object[4];
                        cdnInfo[0] = pullUrl;
                        cdnInfo[1] = w;
                        cdnInfo[2] = h;
                        cdnInfo[3] = fps;

                        callBack.onSuccess(cdnInfo);
                    } else {
                        String msg = "";
                        if (resultJSON.has("message")) {
                            msg = resultJSON.optString("message");
                        }
                        ReportUtil.libError(ReportUtil.TAG.GET_CDN_URI, "roomId|desc", roomId, msg);

                        RTCErrorCode errorCode = RTCErrorCode.valueOf(resultCode);
                        callBack.onFailed(errorCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ReportUtil.libError(ReportUtil.TAG.GET_CDN_URI, "roomId|desc", roomId, e.getMessage());

                    callBack.onFailed(RTCErrorCode.RongRTCCodeParameterError);
                }
            }

            @Override
            public void onFailure(final int errorCode) {
                ReportUtil.libError(ReportUtil.TAG.GET_CDN_URI, "roomId|code", roomId, errorCode);
                callBack.onFailed(RTCErrorCode.valueOf(errorCode));
            }
        });
    }

    /**
     * Posts a client action body to /rtc/media/clientaction on getMediaServer(), with no failover.
     * An empty response body counts as a failure with RongRTCCodeParameterError.
     */
    public void sendModifyResource(final String roomId, String sessionId, String data, final IRCRTCResultCallback callBack) {
        ReportUtil.libTask(ReportUtil.TAG.MCU_CLIENT_ACTION, "roomId|configJson", roomId, data);
        Request req = new Request.Builder()
                .url(getMediaServer() + "/rtc/media/clientaction")
                .method("POST")
                .addHeader(HEAD_ROOM_ID, roomId)
                .addHeader(HEAD_USER_ID, getUserId())
                .addHeader(HEAD_APP_KEY, getAppKey())
                .addHeader(HEAD_SESSION_ID, sessionId)
                .addHeader(HEAD_TOKEN, getRtcToken())
                .header(HEAD_REQUEST_ID, String.valueOf(System.currentTimeMillis()))
                .body(data)
                .build();
        HttpClient.getDefault().request(req, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(final String result) {
                if(!TextUtils.isEmpty(result)){
                    try {
                        JSONObject resJSON = new JSONObject(result);
                        int resultCode = -1;
                        if (resJSON.has("resultCode")) {
                            resultCode = resJSON.optInt("resultCode");
                        }
                        if (resultCode == RESPONSE_OK) {
                              callBack.onSuccess();
                        } else {
                            RTCErrorCode errorCode = RTCErrorCode.valueOf(resultCode);
                            ReportUtil.libError(ReportUtil.TAG.MCU_CLIENT_ACTION, "code|desc", errorCode, result);
                            callBack.onFailed(errorCode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ReportUtil.libError(ReportUtil.TAG.MCU_CLIENT_ACTION, "code|desc", RTCErrorCode.JsonParseError, e.getMessage());
                        callBack.onFailed(RTCErrorCode.JsonParseError);

                    }
                }else{
                    ReportUtil.libError(ReportUtil.TAG.MCU_CLIENT_ACTION, "code|desc", RTCErrorCode.RongRTCCodeParameterError, "data is empty");
                    callBack.onFailed(RTCErrorCode.RongRTCCodeParameterError);
                }
            }

            @Override
            public void onFailure(final int errorCode) {
                ReportUtil.libError(ReportUtil.TAG.MCU_CLIENT_ACTION, "code|desc", errorCode, "HttpRequest Failed");
                if (callBack != null) {
                    callBack.onFailed(RTCErrorCode.valueOf(errorCode));
                }
            }
        });
    }

    /**
     * Starts an echo probe at getMediaServer() by posting the local SDP and the given token. A
     * 10000 response returns the server's SDP, and failures map through RTCErrorCode. The probe
     * uses the token argument, not the stored rtcToken.
     */
    public void startRTCProbe(SessionDescription sessionDescription, String token, String clientSessionId,
               final IRCRTCResultDataCallback<SessionDescription> callback) {
        ReportUtil.libTask(ReportUtil.TAG.STARTPROBEMEDIASERVER, "token|sdp", TextUtils.isEmpty(token) ? token : "***", sessionDescription.toJsonString());
        JSONObject reqParams = new JSONObject();

        try {
            JSONObject tmpSDP = new JSONObject();
            tmpSDP.put("type", sessionDescription.type.name().toLowerCase());
            tmpSDP.put("sdp", sessionDescription.description);

            reqParams.put("sdp", tmpSDP);
            reqParams.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.STARTPROBEMEDIASERVER, "code|desc", RTCErrorCode.RongRTCCodeParameterError.getValue(), e.getMessage());
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }

        // The probe passes the user id as the RoomId header and room type 0. This overload sends
        // no Request-Id value.
        Request req = getRequest(token, getUserId(), 0, clientSessionId, RTC_PROBE_START, getMediaServer(), reqParams);

        HttpClient.getDefault().request(req, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(String result) {
                if(!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultJSON = new JSONObject(result);
                        // optInt yields 0 when resultCode is missing, so a body without it is
                        // treated as error code 0.
                        int resultCode = resultJSON.optInt("resultCode");
                        if (resultCode == RESPONSE_OK) {
                            ReportUtil.libRes(ReportUtil.TAG.STARTPROBEMEDIASERVER, "response", result);
                            JSONObject sdpResp = resultJSON.getJSONObject("sdp");
                            String sdpRes = sdpResp.getString("sdp");
                            String sdpResult = sdpResp.getString("type");
                            SessionDescription.Type type = SessionDescription.Type.ANSWER;
                            if (!TextUtils.isEmpty(sdpResult)) {
                                if (sdpResult.equals("answer")) {
                                    type = SessionDescription.Type.ANSWER;
                                } else if (sdpResult.equals("offer")) {
                                    type = SessionDescription.Type.OFFER;
                                }
                            }
                            SessionDescription sdOffer = new SessionDescription(type, sdpRes);
                            if (callback != null) {
                                callback.onSuccess(sdOffer);
                            }
                        } else {
                            ReportUtil.libError(ReportUtil.TAG.STARTPROBEMEDIASERVER, "code|desc", resultCode, "Response resultCode: " + result);
                            if (callback != null) {
                                callback.onFailed(RTCErrorCode.valueOf(resultCode));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ReportUtil.libError(ReportUtil.TAG.STARTPROBEMEDIASERVER, "code|desc", RTCErrorCode.JsonParseError, "Parse Response Failed: " + result);
                        if (callback != null) {
                            callback.onFailed(RTCErrorCode.JsonParseError);
                        }
                    }
                } else {
                    ReportUtil.libError(ReportUtil.TAG.STARTPROBEMEDIASERVER, "code|desc", RTCErrorCode.UnknownError, "Response is Empty: " + result);
                    if (callback != null) {
                        callback.onFailed(RTCErrorCode.UnknownError);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ReportUtil.libError(ReportUtil.TAG.STARTPROBEMEDIASERVER, "code|desc", errorCode, "HttpRequest Failed");
                if (callback != null) {
                    callback.onFailed(RTCErrorCode.valueOf(errorCode));
                }
            }

        });
    }

    /**
     * Ends the echo probe by posting "{}" to the stop path. It succeeds on resultCode 10000 and
     * otherwise maps the code through RTCErrorCode.valueOf.
     */
    public void stopRTCProbe(String token, String clientSessionId, final IRCRTCResultCallback callback) {
        ReportUtil.libTask(ReportUtil.TAG.STOPPROBEMEDIASERVER, "token", TextUtils.isEmpty(token) ? token : "***");
        JSONObject reqParams = new JSONObject();
        Request req = getRequest(token, getUserId(), 0, clientSessionId, RTC_PROBE_STOP, getMediaServer(), reqParams);
        HttpClient.getDefault().request(req, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(String result) {
                ReportUtil.libRes(ReportUtil.TAG.STOPPROBEMEDIASERVER, "response", result);
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    int resultCode = resultJSON.optInt("resultCode");
                    if (resultCode == RESPONSE_OK) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(RTCErrorCode.valueOf(resultCode));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(RTCErrorCode.JsonParseError);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ReportUtil.libError(ReportUtil.TAG.STOPPROBEMEDIASERVER, "code|desc", errorCode, "HttpRequest Failed");
                if (callback != null) {
                    callback.onFailed(RTCErrorCode.valueOf(errorCode));
                }
            }
        });
    }

    public Detector getMediaDetector() {
        return mediaDetector;
    }

    /**
     * Runs server detection unless a media server URL has been set explicitly. In that case it
     * returns at once and the callback is never called. Only the first detector result reaches the
     * callback.
     */
    public void detectorMediaServer(final IRCRTCResultDataCallback<DetectorResult> callback) {
        if (!TextUtils.isEmpty(RONG_RTC_MEDIA_SERVER_URL)) {
            FinLog.d(TAG, "Has set MEDIA_SERVER_URL, no need detect.");
            return;
        }

        mediaDetector.detectorServer(new Detector.Callback<DetectorResultList>() {
            @Override
            public void onSuccess(DetectorResultList data) {
                FinLog.d(TAG, "detectorServer onSuccess: " + data);
                // An empty or null result set is only reported as an error. The callback is not
                // called, so callers cannot tell this case apart from a pending detection.
                if (data == null || data.getResultList() == null || data.getResultList().size() == 0) {
                    ReportUtil.libError(ReportUtil.TAG.PRECONNECT, "DetectorResultList is empty");
                    return;
                }
                DetectorResult result = data.getResultList().get(0);
                if (result == null) {
                    ReportUtil.libError(ReportUtil.TAG.PRECONNECT, "DetectorResult is empty");
                    return;
                }
                if(callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                FinLog.d(TAG, "detectorServer onFailed: " + errorCode + ",msg:" + errorMsg);
                // Error code 1004 makes the IM client request navigation again for the app key and
                // token before the failure is passed on.
                if(errorCode == 1004) {
                    IMLibRTCClient.getInstance().requestNav(RTCEngineImpl.getInstance().getAppKey(), RTCEngineImpl.getInstance().getToken(), true, "rtc-jwt");
                }
                if (callback != null) {
                    callback.onFailed(RTCErrorCode.valueOf(errorCode));
                }
            }
        });
    }

    private void resetDetector() {
        mediaDetector.reset();
    }

    /**
     * Reorders the list around cached detector results. With no cached results, the list is left
     * unchanged.
     */
    public void buildDetectorMS(List<MSWrapper> mOrderedMSList) {
        DetectorResultList data = mediaDetector.getDetectorCache();
        if (data != null) {
            insertPingMediaServer(mOrderedMSList, data);
            printOrderedServer("after setMediaDetectorServer ", mOrderedMSList);
        }
    }

    /**
     * Rebuilds the list as: the first detector server, the previous first entry, the other
     * detector servers, then the remaining previous entries. Example: previous [N, B1, B2] and
     * detector [D0, D1] give [D0, N, D1, B1, B2]. The result list must hold at least one entry, or
     * get(0) throws.
     */
    private void insertPingMediaServer(List<MSWrapper> mOrderedMSList, DetectorResultList data) {
        List<DetectorResult> resultList = data.getResultList();
        CopyOnWriteArrayList<MSWrapper> mediaServers = new CopyOnWriteArrayList<>();
        String pingMediaServer = resultList.get(0).getMediaServer();
        mediaServers.add(MSWrapper.obtainSolved(1, pingMediaServer));

        if (mOrderedMSList.size() >= 1) {
            mediaServers.add(mOrderedMSList.get(0));
        }

        /**
         * 其余探测结果作为备用媒体服务器
         */
        if (resultList.size() > 1) {
            for (int i = 1; i < resultList.size(); i++) {
                mediaServers.add(MSWrapper.obtainSolved(1, resultList.get(i).getMediaServer()));
            }
        }
        /**
         * 将原始构建的有用网络放到 ping 命令之后
         */
        if (mOrderedMSList.size() > 1) {
            for (int i = 1; i < mOrderedMSList.size(); i++) {
                mediaServers.add(mOrderedMSList.get(i));
            }
        }
        // The new order is built in a separate list and then copied in, so the shared list is only
        // cleared at the end.
        mOrderedMSList.clear();
        mOrderedMSList.addAll(mediaServers);
    }

    /**
     * Warms the connection to the current media server, starting failover at backup index 0. Set
     * enforce to true to bypass the keep-alive shortcut.
     */
    public void preconnect(boolean enforce, IRCRTCResultCallback callback) {
        preconnectInternal(enforce, getBackupMediaServerIndex(), getMediaServer(), callback);
    }

    /**
     * Unless enforced, it skips work while the last success is younger than the HTTP keep-alive
     * timeout. It uses QUIC when a plugin is set. Otherwise it POSTs /state/server and then the
     * clusterId that response names, and on transport failure it repeats the preconnect against
     * the next backup with enforce set.
     */
    private void preconnectInternal(boolean enforce, final int backupMediaServerIndex, String givenServer, final IRCRTCResultCallback callback) {
        final String tmpMediaServer = givenServer;
        ReportUtil.libTask(ReportUtil.TAG.PRECONNECT, "mediaServer|enforce", tmpMediaServer, enforce);
        long timeDiff = System.currentTimeMillis() - mPreconnectSuccessTime;

        if (!enforce) {
            // The keep-alive timeout is in seconds. Example: 30 gives a 30,000 ms window, so a
            // call 10,000 ms after the last success returns onSuccess without any request.
            if (timeDiff < HttpClient.getDefault().getKeepAliveTimeout() * 1000L) {
                ReportUtil.libRes(ReportUtil.TAG.PRECONNECT, "desc", "no preconnection is required");
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
        }
        // With a QUIC plugin the plain HTTP preconnect and its backup failover are skipped
        // entirely.
        if (mAbstractQuic != null) {
            preheatQUICProtocol(tmpMediaServer, callback);
            return;
        }

        Request request = new Request.Builder()
                .url(tmpMediaServer + "/state/server")
                .body("")
                .header("Request-Id", String.valueOf(System.currentTimeMillis()))
                .method("POST").build();
        HttpClient.getDefault().request(request, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(String result) {
                // Any HTTP response counts as a successful preconnect for the timing window, even
                // if its body fails to parse.
                mPreconnectSuccessTime = System.currentTimeMillis();
                try {
                    JSONObject routeMsg = new JSONObject(result);
                    String newClusterId = routeMsg.optString("clusterId");
                    // 返回值为空或者路由与当前 Server 一致不重复预连接
                    if (TextUtils.isEmpty(newClusterId) || TextUtils.equals(tmpMediaServer, newClusterId)) {
                        ReportUtil.libRes(ReportUtil.TAG.PRECONNECT, "result", result);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    }

                    if (!newClusterId.startsWith("http"))
                        newClusterId = "https://" + newClusterId;

                    Request.Builder builder = new Request.Builder()
                            .url(newClusterId + "/state/server")
                            .body("")
                            .header(HEAD_REQUEST_ID, String.valueOf(System.currentTimeMillis()))
                            .method("POST");

                    ReportUtil.libStatus(ReportUtil.TAG.PRECONNECT, "mediaServer|clusterId|newClusterId", tmpMediaServer,
                            clusterId, newClusterId);
                    HttpClient.getDefault().request(builder.build(), new HttpClient.ResultCallback() {
                        @Override
                        public void onResponse(String result) {
                            mPreconnectSuccessTime = System.currentTimeMillis();
                            ReportUtil.libRes(ReportUtil.TAG.PRECONNECT, "result", "result");
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            ReportUtil.libError(ReportUtil.TAG.PRECONNECT, "clusterId|code", clusterId, errorCode);
                            if (callback != null) {
                                callback.onFailed(RTCErrorCode.valueOf(errorCode));
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(RTCErrorCode.JsonParseError);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ReportUtil.libError(ReportUtil.TAG.PRECONNECT, "code|s", errorCode);
                // Failover passes enforce=true, so the keep-alive shortcut cannot stop the retry
                // against the next server.
                if (needRetry(backupMediaServerIndex)) {
                    // 尝试下一个备用媒体服务器
                    preconnectInternal(true, backupMediaServerIndex + 1, getMS(backupMediaServerIndex + 1),
                            callback);
                } else {
                    if (callback != null) {
                        callback.onFailed(RTCErrorCode.valueOf(errorCode));
                    }
                }
            }
        });
    }

    // 预热HTTP3服务器，可选
    public void preheatQUICProtocol(String url, final IRCRTCResultCallback callback) {
        // The literal url "-1" means the current getMediaServer() address is used. Any other value
        // is used as given, and an empty result fails with RongRTCCodeParameterError.
        if (!TextUtils.isEmpty(url) && TextUtils.equals(url ,"-1")) {
            url = getMediaServer();
        }
        ReportUtil.libTask(ReportUtil.TAG.PRECONNECT, "mediaServer|protocolType", url, "HTTP3");

        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            ReportUtil.libError(ReportUtil.TAG.PRECONNECT, "desc", "mediaServer is empty");
            return;
        }
        // Without a QUIC plugin nothing is sent, and the callback fails with UnknownError.
        if (mAbstractQuic  == null) {
            ReportUtil.libError(ReportUtil.TAG.PRECONNECT, "desc", "there is no QUIC plugin");
            if (callback != null) {
                callback.onFailed(RTCErrorCode.UnknownError);
            }
            return;
        }

        Request request = 
            new Request.Builder()
            .url(url + "/state/server")
            .body("{}")
            .header(HEAD_REQUEST_ID, String.valueOf(System.currentTimeMillis()))
            .method("GET")
            .build();
        mAbstractQuic.request(request, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(String result) {
                ReportUtil.libRes(ReportUtil.TAG.PRECONNECT, "result|protocolType", result, "HTTP3");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode){
                ReportUtil.libError(ReportUtil.TAG.PRECONNECT, "code|protocolType", errorCode, "HTTP3");
                if (callback != null) {
                    callback.onFailed(RTCErrorCode.valueOf(errorCode));
                }
            }
        });
    }

    /**
     * Setting a plugin changes preconnect from HTTP to QUIC. Passing null switches preconnect back
     * to HTTP, and preheatQUICProtocol then fails with UnknownError.
     */
    public void setAbstractQuic(AbstractQuic abstractQuic) {
        mAbstractQuic = abstractQuic;
    }

    /**
     * Returns 0, so preconnect, quit and sendSDPOffer begin failover from the first candidate.
     * changeResolution and subscribeLive start at -1 instead.
     */
    private int getBackupMediaServerIndex() {
        return 0;
    }
}
