/*
 * Success and failure callbacks; onError carries no code or reason.
 */
package cn.rongcloud.rtc.plugin.player;

/**
 * Result of preparing, switching or restoring a CDN player.
 */
public interface IPlayerPrepareListener {
    void onCompletion();

    void onError();
}
