/*
 * Turns connection stats delivered by the base status manager into probe results. Each poll that
 * has both video send and receive stats yields one uplink and one downlink result, each rated by
 * packet loss, and hands them to the probe listener. stop clears the listener, so later polls do
 * nothing.
 */
package cn.rongcloud.rtc.webrtc.probe;

import android.util.Log;

import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.probe.IRCRTCProbeTestListener;
import cn.rongcloud.rtc.api.probe.RCRTCProbeQualityLevel;
import cn.rongcloud.rtc.api.probe.RCRTCProbeStatusResult;
import cn.rongcloud.rtc.api.probe.RCRTCStreamDirection;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.webrtc.BaseStatusReportManager;
import cn.rongcloud.rtc.webrtc.RTCConnectionHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class RTCProbeStatusReport extends BaseStatusReportManager {

    private static final String TAG = "RTCProbeStatusReport";
    private IRCRTCProbeTestListener listener;

    /**
     * The duration goes to the base class unchanged. The listener registered here is the only path
     * by which stats reach onParseStats.
     */
    public RTCProbeStatusReport(RTCConnectionHolder connectionHolder, long duration) {
        super(connectionHolder, duration);
        setRTCStatusReportListener(
                new IRCRTCStatusReportListener() {
                    @Override
                    public void onConnectionStats(StatusReport statusReport) {
                        onParseStats(statusReport);
                    }
                });
    }

    public void setRTCProbeTestListener(IRCRTCProbeTestListener listener) {
        this.listener = listener;
    }

    private void onParseStats(StatusReport statusReport) {
        IRCRTCProbeTestListener listener = this.listener;
        if (listener == null) {
            return;
        }
        Log.d(TAG, "onParseStats: bitRateSend:" + statusReport.bitRateSend + " , bitRateRcv: " + statusReport.bitRateRcv);
        // getLastValue throws when a map is empty, so a poll without video send or receive stats
        // is skipped.
        if (statusReport.statusVideoSends.isEmpty() || statusReport.statusVideoRcvs.isEmpty()) {
            return;
        }
        StatusBean send = getLastValue(statusReport.statusVideoSends);
        StatusBean rcv = getLastValue(statusReport.statusVideoRcvs);

        // The uplink result is added before the downlink one, so listeners see index 0 as send and
        // index 1 as receive.
        ArrayList<RCRTCProbeStatusResult> result = new ArrayList<>(2);
        result.add(new RCRTCProbeStatusResult(getLeave(send), send, RCRTCStreamDirection.UP_LINK));
        result.add(new RCRTCProbeStatusResult(getLeave(rcv), rcv, RCRTCStreamDirection.DOWN_LINK));
        listener.onRTCProbeStatus(result);
    }

    /**
     * Rates a stream by packet loss in rising bands. Zero loss together with zero bit rate means
     * nothing flows and rates as down. Otherwise loss below 5 is excellent, below 15 good, below
     * 30 poor, below 50 bad, below 80 very bad, and 80 or more down. A loss of 12 fails the first
     * two checks and returns good.
     */
    private RCRTCProbeQualityLevel getLeave(StatusBean bean) {
        long packetLost = bean.packetLostRate;
        if (packetLost == 0 && bean.bitRate == 0) {
            return RCRTCProbeQualityLevel.QUALITY_DOWN;
        }
        if (packetLost < 5) {
            return RCRTCProbeQualityLevel.QUALITY_EXCELLENT;
        }
        if (packetLost < 15) {
            return RCRTCProbeQualityLevel.QUALITY_GOOD;
        }
        if (packetLost < 30) {
            return RCRTCProbeQualityLevel.QUALITY_POOR;
        }
        if (packetLost < 50) {
            return RCRTCProbeQualityLevel.QUALITY_BAD;
        }
        if (packetLost < 80) {
            return RCRTCProbeQualityLevel.QUALITY_VERY_BAD;
        }
        return RCRTCProbeQualityLevel.QUALITY_DOWN;
    }

    /**
     * Keeps the last value the iteration yields.
     */
    private StatusBean getLastValue(Map<String, StatusBean> stringStatusBeanMap) {
        Iterator<StatusBean> iterator = stringStatusBeanMap.values().iterator();
        StatusBean bean = null;
        while (iterator.hasNext()) {
            bean = iterator.next();
        }
        if (bean == null) {
            throw new NullPointerException("StatusBean is null");
        }
        return bean;
    }

    @Override
    public void stop() {
        super.stop();
        listener = null;
    }
}
