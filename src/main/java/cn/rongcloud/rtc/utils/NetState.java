/*
 * Three network kinds: none, Wi-Fi and mobile, with no finer mobile generation.
 */
package cn.rongcloud.rtc.utils;

/**
 * Kind of the active network, as NetworkConnectChangedReceiver reports it.
 */
public enum NetState {
    NONE,
    WIFI,
    MOBILE
}
