/*
 * Enum singleton that tracks the current room's published and received streams for quality
 * reporting. List changes are posted as WHAT_* messages to a StatHandler on its own HandlerThread,
 * created lazily on the first message once start has set a room id. R2 begin and end notices go to
 * PolarisManager as streams change. The TCP variants build tab-separated R1 and R2 records and
 * send them as the user's room state through SignalManager. start must come before the report
 * methods, because they read the role; release stops the handler thread and clears the room.
 */
package cn.rongcloud.rtc.stat;

import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.utils.DeviceUtils;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.PerformanceMonitoring;
import cn.rongcloud.rtc.webrtc.IStreamResource;
import cn.rongcloud.rtc.webrtc.RTCConnectionHolder;

import io.rong.imlib.RongCoreClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public enum RongRtcStatMagr {

    @Deprecated
    instance;

    private static final String TAG = "RongRtcStatMagr";

    private String mRoomId;
    private long mRoomCreateTime = 0;
    private long mUserJoinTime = 0;
    public static final int WHAT_ADD_PUBLISH = 0x01;
    public static final int WHAT_REMOVE_PUBLISH = 0x02;
    public static final int WHAT_ADD_RECEIVE = 0x03;
    public static final int WHAT_REMOVE_RECEIVE = 0x04;
    public static final int WHAT_RELEASE = 0x05;

    /**
     * Created by sendMsg with the room id and role current at that moment, and bound to them until
     * release.
     */
    private StatHandler mHandler;

    private RCRTCLiveRole mRole;

    /**
     * Kept so that a handler created later also receives it.
     */
    private RTCConnectionHolder mConnectionHolder;

    public void addPublish(List<RongRtcStatForm> rongRtcStatFormList) {
        sendMsg(WHAT_ADD_PUBLISH, rongRtcStatFormList);
    }

    public void addReceive(List<RongRtcStatForm> rongRtcStatFormList) {
        sendMsg(WHAT_ADD_RECEIVE, rongRtcStatFormList);
    }

    public void removePublish(List<String> trackId) {
        sendMsg(WHAT_REMOVE_PUBLISH, trackId);
    }

    public void removeReceive(List<String> trackId) {
        sendMsg(WHAT_REMOVE_RECEIVE, trackId);
    }

    public String getRoomId() {
        return mRoomId;
    }


    /**
     * Room id and role are stored even when the room id is empty; in that case no R1 is sent and
     * later sendMsg calls are dropped.
     */
    public void start(String roomId, RCRTCLiveRole role, long roomCreateTime, long userJoinTime, String joinRoomSuccessSessionId) {
        mRoomId = roomId;
        mRole = role;
        if(TextUtils.isEmpty(roomId)){
            return;
        }
        // ======R1======上报
        reportR1(roomCreateTime, userJoinTime, joinRoomSuccessSessionId);
    }

    public void setRTCConnectionHolder(RTCConnectionHolder rtcConnectionHolder) {
        this.mConnectionHolder = rtcConnectionHolder;
        if (mHandler != null) {
            mHandler.setRTCConnectionHolder(rtcConnectionHolder);
        }
    }

    public void release() {
        if (mHandler != null) {
            // Posted before quitSafely so the already queued release message is still handled
            // before the looper stops. Nulling mHandler makes the next sendMsg start a new thread.
            mHandler.sendEmptyMessage(WHAT_RELEASE);
            mHandler.getLooper().quitSafely();
        }
        mHandler = null;
        mRoomId = null;
        mConnectionHolder = null;
    }

    private void sendMsg(int what, Object thing) {
        // Without a room id, updates are dropped and no handler thread is started.
        if (TextUtils.isEmpty(mRoomId)) {
            FinLog.e(TAG, "sendMsg RoomId is Null, what=" + what);
            return;
        }
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            mHandler = new StatHandler(handlerThread.getLooper(),
                    mRoomId, mRole);
            if (mConnectionHolder != null) {
                mHandler.setRTCConnectionHolder(mConnectionHolder);
            }
        }
        // Delivery is asynchronous; the list object itself is the message payload.
        mHandler.obtainMessage(what, thing).sendToTarget();
    }

    // ======R1======上报
    public void reportR1(long roomCreateTime, long userJoinRoomTime, String joinRoomSuccessSessionId) {
        // mRole must already be set by start, since its type is read here.
        PolarisManager.getInstance().reportR1(mRoomId, mRole.getType(), userJoinRoomTime, roomCreateTime, joinRoomSuccessSessionId);
    }


    public void reportR1UsingTCP(int peerJoinType) {
        // Used when the linked RongCoreClient has no getVersion method at runtime, which shows up
        // as the caught NoSuchMethodError.
        String version = "5.8.0";
        try {
            version = RongCoreClient.getVersion();
        } catch (NoSuchMethodError error) {
        }

        StringBuilder str = new StringBuilder();
        // Ten tab-separated fields: the tag, RTC version, IM version, platform, brand and model
        // joined with no separator, OS release, two -1 placeholders, client id and join type.
        str.append("R1").append("\t")
                .append(RCRTCEngine.getVersion()).append("\t")
                .append(version).append("\t")
                .append("Android").append("\t")
                .append(Build.BRAND).append(DeviceUtils.getBuildModel()).append("\t")
                .append(Build.VERSION.RELEASE).append("\t")
                .append("-1").append("\t")
                .append("-1").append("\t")
                .append(RTCEngineImpl.getInstance().getClientId()).append("\t")
                .append(peerJoinType);
        setRTCUserState(str.toString());
    }

    public void reportUnSubscribe(List<? extends IStreamResource> streamResources) {
        // Unsubscribing is an R2 subscribe end; parseRongRTCStream sends that R2 to PolarisManager
        // before the tracks are removed locally.
        List<String> trackIds =
                parseRongRTCStream(true, false,
                        streamResources);
        if (trackIds != null) {
            removeReceive(trackIds);
        }
    }

    public void reportSubStreamUsingTCP(String trackId, String mediaId, RCRTCMediaType mediaType) {

        // Media ids containing RongCloudSEI are skipped entirely, so neither an R2 nor a stats
        // form is created for them.
        if (!TextUtils.isEmpty(mediaId) && mediaId.contains("RongCloudSEI")) {
            Log.d(TAG, "- reportSubStreamUsingTCP: streamId:" + mediaId);
            return;
        }

        RongRtcStatForm rongRtcStatForm = new RongRtcStatForm(trackId, mediaId, mediaType);
        List<RongRtcStatForm> list = new ArrayList<>();
        list.add(rongRtcStatForm);
        List<String> list2 = new ArrayList<>();
        list2.add(trackId);
        // The R2 list carries the caller's track id, while the stats form's trackId is mediaId
        // plus the type description.
        PolarisManager.getInstance().reportR2(true, true, list2);
        addReceive(list);
    }

    public void reportPublish(boolean isBegin, List<? extends IStreamResource> streamResources) {
        List<String> trackIds =
                parseRongRTCStream(false, isBegin,
                        streamResources);
        if (trackIds != null) {
            // A publish start adds stats forms for the streams; a publish end removes the derived
            // track ids.
            if (isBegin) {
                List<RongRtcStatForm> list = new ArrayList<>();
                for (IStreamResource stream : streamResources) {
                    list.add(new RongRtcStatForm(stream.getStreamId(), stream.getMediaType()));
                }
                addPublish(list);
            } else {
                removePublish(trackIds);
            }
        }
    }

    /**
     * Returns null and sends nothing for a null or empty list. Otherwise it reports R2 even if
     * every stream was skipped and the list ends up empty. Ids are streamId, an underscore and the
     * media type description, the same form as RongRtcStatForm.trackId.
     */
    private List<String> parseRongRTCStream(boolean isSubscribe, boolean isBegin,
                                            List<? extends IStreamResource> streamResources) {
        if (streamResources == null || streamResources.isEmpty()) {
            return null;
        }
        List<String> trackIds = new ArrayList<>();
        for (IStreamResource stream : streamResources) {
            if (stream.getTag().equals("RongCloudSEI")) {
                continue;
            }
            trackIds.add(stream.getStreamId() + "_"
                    + stream.getMediaType().getDescription());
        }
        PolarisManager.getInstance().reportR2(isSubscribe, isBegin, trackIds);
        return trackIds;
    }


    public void onReportR2(boolean isSubscribe, boolean isBegin,
                    List<String> trackIds) {
        // Row layout: R2, the direction and the phase separated by tabs, then \r, the tab-joined
        // track ids, \r and the role type. The empty check also keeps join from receiving an empty
        // list.
        if (trackIds == null || trackIds.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(mRoomId)) {
            FinLog.e(TAG, "reportR2 RoomId is Null");
            return;
        }
        StringBuilder str = new StringBuilder();
        str.append("R2").append("\t")
                .append(isSubscribe ? "subscribe" : "publish").append("\t")
                .append(isBegin ? "begin" : "end").append("\r")
                .append(join(trackIds, "\t"))
                .append("\r")
                .append(mRole.getType());
        setRTCUserState(str.toString());
    }


    private String join(List<String> source, String tag) {
        StringBuilder sb = new StringBuilder();
        for (String str : source) {
            sb.append(str);
            sb.append(tag);
        }
        // Removes one character, the last separator, so it works only with one-character tags such
        // as the tab used here. For example, [a, b] builds a\tb\t, which becomes a\tb. source must
        // be non-empty, since an empty builder would give deleteCharAt(-1).
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    private void setRTCUserState(final String data) {
        if(PolarisQualityReportWrapper.getInstance().isEnableDebugLogPrint()){
            FinLog.e("polarisQualityReport", "data : " + data);
        }
        // Sent as user state under the current room id; failures are always logged, successes only
        // when debug printing is on.
        SignalManager.getInstance().setRTCUserState(mRoomId, data, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                if(PolarisQualityReportWrapper.getInstance().isEnableDebugLogPrint()){
                    FinLog.e("polarisQualityReport", "ReportSuccess-->>data : " + data);
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                FinLog.e(TAG, "setRTCUserState Failed: " + errorCode.getValue());
                if(PolarisQualityReportWrapper.getInstance().isEnableDebugLogPrint()){
                    FinLog.e("polarisQualityReport", "ReportFailed-->>data : " + data);
                }
            }
        });
    }

    public void usingTcpReportR3R4(StatusReport statusReport, Collection<RongRtcStatForm> rongRTCStats, boolean isCallbackSwitched, PerformanceMonitoring performanceMonitoring) {
        // Runs on the caller's thread, not the handler thread. It needs mHandler, which only
        // sendMsg creates, so it is null before any add or remove call and after release.
        mHandler.onSendDataUsingTCP(statusReport, rongRTCStats, isCallbackSwitched, performanceMonitoring);
    }
}
