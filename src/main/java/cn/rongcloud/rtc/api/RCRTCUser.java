/*
 * Base for local and remote users, carrying only the user id that RCRTCLocalUser and
 * RCRTCRemoteUser share.
 */
package cn.rongcloud.rtc.api;

/**
 * 房间内的用户
 */
public interface RCRTCUser {

    String getUserId();
}
