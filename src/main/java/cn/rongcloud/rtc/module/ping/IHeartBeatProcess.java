/*
 * Package-private, so only types in the ping package implement or call it.
 */
package cn.rongcloud.rtc.module.ping;

/**
 * A heartbeat policy of RTCPingManager; release stops it.
 */
interface IHeartBeatProcess {
    void release();
}
