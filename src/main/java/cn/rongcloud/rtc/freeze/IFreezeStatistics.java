/*
 * Callbacks that FreezeTimer sends to each per-stream freeze counter: start and stop of timing, a
 * periodic report with the current time, notice of unsubscribed streams, and a server-cut report.
 */
package cn.rongcloud.rtc.freeze;

import cn.rongcloud.rtc.webrtc.IStreamResource;

import java.util.List;

public interface IFreezeStatistics {
    void onReportFreeze(long reportTime);

    void onStartFreezeTimer();

    void onStopFreezeTimer();

    void onUnsubscribeStreams(List<? extends IStreamResource> streams);

    void reportServerCut();
}
