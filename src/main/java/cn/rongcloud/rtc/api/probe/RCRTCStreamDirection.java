/*
 * Marks whether a probe result describes the sending or the receiving side.
 */
package cn.rongcloud.rtc.api.probe;

/**
 * 上行或下行
 */
public enum RCRTCStreamDirection {
    UP_LINK,
    DOWN_LINK
}
