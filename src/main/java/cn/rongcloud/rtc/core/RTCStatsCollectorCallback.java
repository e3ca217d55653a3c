package cn.rongcloud.rtc.core;

/**
 * Receiver of one stats report per delivery.
 */
public interface RTCStatsCollectorCallback {
    /** Called when the stats are ready. */
    public void onStatsDelivered(RTCStatsReport report);
}
