/*
 * Three plain states with no attached values or transition rules.
 */
package cn.rongcloud.rtc.base;

/**
 * 媒体连接状态
 */
public enum RCRTCConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
