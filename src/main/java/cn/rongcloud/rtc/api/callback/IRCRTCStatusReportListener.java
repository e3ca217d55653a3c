/*
 * Periodic stats callbacks with empty defaults: full connection stats, remote audio levels per
 * user and the local input level.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.report.StatusReport;

import java.util.HashMap;

/**
 * 连接统计回调，按 RCRTCConfig 的统计间隔回调，按需重写
 */
public abstract class IRCRTCStatusReportListener {

    /**
     * StatusReport groups per-stream StatusBean entries by stream id.
     */
    public void onConnectionStats(StatusReport statusReport) {
    }

    /**
     * @param audioLevel key 为 userId，value 为远端音量等级 0~9
     */
    public void onAudioReceivedLevel(HashMap<String, String> audioLevel) {
    }

    /**
     * @param audioLevel 本地采集音量等级 0~9
     */
    public void onAudioInputLevel(String audioLevel) {
    }
}
