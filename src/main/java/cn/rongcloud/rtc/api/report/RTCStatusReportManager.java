/*
 * Extends the base polling manager with one override: each poll reads the ssrc once and chooses
 * between live volume and the normal stats.
 */
package cn.rongcloud.rtc.api.report;

import cn.rongcloud.rtc.webrtc.BaseStatusReportManager;
import cn.rongcloud.rtc.webrtc.RTCConnectionHolder;

/**
 * Polls the connection's stats for the status report listener. While a live (MCU) stream is
 * subscribed, only that stream's stats are polled, so its volume is reported.
 */
public class RTCStatusReportManager extends BaseStatusReportManager {
    /**
     * volatile because setSsrc and the polling may run on different threads; -1 means no live
     * stream.
     */
    private volatile long mSsrc = -1;

    public RTCStatusReportManager(RTCConnectionHolder connection, long intervalTime) {
        super(connection, intervalTime);
    }

    /**
     * @param ssrc the live audio stream's ssrc, -1 when none is subscribed
     */
    public void setSsrc(long ssrc) {
        mSsrc = ssrc;
    }

    @Override
    protected void onGetStatus(RTCConnectionHolder connection) {
        // Copied to a local so the check and the call use the same value even if setSsrc runs in
        // between; for example, ssrc 1234 goes to getMcuVolume and -1 goes to the base stats.
        long ssrc = mSsrc;
        // Any negative value, not just -1, falls back to the regular stats.
        if (ssrc >= 0) {
            connection.getMcuVolume(this, ssrc);
        } else {
            super.onGetStatus(connection);
        }
    }
}
