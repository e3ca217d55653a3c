/*
 * Extra branch mixed into the switch-role callbacks so a kick during the switch can be reported.
 */
package cn.rongcloud.rtc.api.callback;

/**
 * 操作过程中被踢出房间的回调
 */
public interface IRCRTCKickedCallback {

    void onKicked();
}
