/*
 * Wraps the native network-probe library: static methods start and stop NTP time sync and a
 * media-server bandwidth probe, and read the measured band rate. The start methods also cache
 * their server address in the session manager. initContext must be called before reportBitrate,
 * which stops both activities, reads the measured rate, and writes a log record with room,
 * session, network and user fields.
 */
package cn.rongcloud.rtc.core;

import android.content.Context;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.NetUtils;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;

import io.rong.common.fwlog.FwLog;

public class RTCProbeServiceInterface {

    static {
        // Runs on first use of the class, so the native library is loaded before any native method
        // below can be called.
        System.loadLibrary("RongRTCLib");
    }

    private static final String TAG = "ProbeService";
    private static final String TAG_PROBE_SERVICE_INIT_BITRATE = "RTC-initBitrate-S";

    /**
     * Set by initContext and read only by reportBitrate, which does nothing while it is still
     * null.
     */
    private static Context sContext;

    public RTCProbeServiceInterface() {
    }

    /**
     * 初始化上下文
     */
    public static void initContext(Context context) {
        System.out.println("RTCProbeServiceInterface:: initContext");
        sContext = context;
    }

    /**
     * @param ntpServer 填充可用NTP服务器地址
     */
    public static void timeSyncStart(String ntpServer) {
        // Caches the NTP address under a fixed key before the native sync starts.
        RongRTCSessionManager.getInstance().put(
                "detector_cache_ntp", ntpServer);
        nativeNetProbeServiceTimeSyncStart(ntpServer);
        FinLog.d(TAG, " nativeNetProbeServiceTimeSyncStart [end] ntpServer "
                + ntpServer);
    }

    /**
     * 时间校准结束
     */
    public static void timeSyncStop() {
        nativeNetProbeServiceTimeSyncStop();
        FinLog.d(TAG, " nativeNetProbeServiceTimeSyncStop ");
    }

    /**
     * 获取可用码率
     */
    public static int getAvailableBandRate() {
        return nativeGetAvailableBandRate();
    }

    /**
     * 探测码率值
     *
     * @param mediaServer 媒体服务器地址
     */
    public static void netProbeStart(String mediaServer) {
        RongRTCSessionManager.getInstance().put(
                "detector_cache_media", mediaServer);
        nativeNetProbeStart(mediaServer);
        FinLog.d(TAG, " nativeNetProbeStart mediaAddress >>> " + mediaServer);
    }

    /**
     * 探测码率值结束
     */
    public static void netProbeStop() {
        nativeNetProbeStop();
        FinLog.d(TAG, " nativeNetProbeStop ");
    }

    public static void reportBitrate() {
        if (sContext == null) {
            return;
        }
        // Time sync is stopped before the room and user checks, so it stops even when no report is
        // written.
        timeSyncStop();

        RCRTCRoom rtcRoom = RCRTCEngine.getInstance().getRoom();
        if (rtcRoom == null) {
            return;
        }
        // Stays empty unless the room is an RCRoomImpl, and the report is still written.
        String sessionId = "";
        if (rtcRoom instanceof RCRoomImpl) {
            sessionId = ((RCRoomImpl) rtcRoom).getClientSessionId();
        }
        RCRTCLocalUser localUser = rtcRoom.getLocalUser();
        if (localUser == null) {
            return;
        }
        // The probe is stopped before the rate is read, and only when both a room and a local user
        // exist.
        netProbeStop();

        int bitRate = getAvailableBandRate();
        FinLog.d(TAG, "nativeGetAvailableBandRate <<< " + bitRate);

        // These eight values follow the order of the pipe-separated key string passed with them.
        Object[] args = {
                rtcRoom.getRoomId(),
                sessionId,
                rtcRoom.getSessionId(),
                System.currentTimeMillis(),
                bitRate,
                NetUtils.getOperatorNames(sContext),
                NetUtils.getNetworkStrState(sContext),
                localUser.getUserId()};
        // The same record is written twice; only the first argument differs (-2 here, 4 below).
        FwLog.write(-2, 1, TAG_PROBE_SERVICE_INIT_BITRATE,
                "rid|csnid|snid|time|bitrate|cr|net|uid",
                args);
        FwLog.write(4, 1, TAG_PROBE_SERVICE_INIT_BITRATE,
                "rid|csnid|snid|time|bitrate|cr|net|uid",
                args);
    }

    /**
     * native 方法
     */
    public static native void nativeNetProbeServiceTimeSyncStart(String ntpServer);

    public static native void nativeNetProbeServiceTimeSyncStop();

    public static native int nativeGetAvailableBandRate();

    public static native void nativeNetProbeStart(String mediaServer);

    public static native void nativeNetProbeStop();

}
