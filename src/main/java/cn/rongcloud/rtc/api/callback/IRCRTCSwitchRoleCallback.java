package cn.rongcloud.rtc.api.callback;

/**
 * 切换角色的结果回调；切换中被踢出房间时回调 onKicked
 */
public abstract class IRCRTCSwitchRoleCallback extends IRCRTCResultCallback implements IRCRTCKickedCallback {
}
