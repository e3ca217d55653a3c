/*
 * The shape every error code shares: a numeric value paired with a readable reason.
 */
package cn.rongcloud.rtc.api;

/**
 * 错误码：数值和说明
 */
public interface IRCRTCErrorCode {

    int getValue();

    String getReason();
}
