// Stand-in for the WebRTC class RTCStatsReport (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

/**
 * This report is empty here, unlike WebRTC's, which carries a timestamp and a map of stats.
 */
public class RTCStatsReport {
}
