package cn.rongcloud.rtc.api.callback;

/**
 * 带返回数据的切换角色回调；切换中被踢出房间时回调 onKicked
 */
public abstract class IRCRTCSwitchRoleDataCallback<T> extends IRCRTCResultDataCallback<T> implements IRCRTCKickedCallback {
}
