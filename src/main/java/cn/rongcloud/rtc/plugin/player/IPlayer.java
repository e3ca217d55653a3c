/*
 * Contract for the player that PluginUtils.loadPlayerPlugin creates by reflection. prepare,
 * switchPlaybackAddress and restore report readiness through an IPlayerPrepareListener.
 */
package cn.rongcloud.rtc.plugin.player;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;

/**
 * @hide
 */
public interface IPlayer {

    void prepare(String url, RCRTCBaseView videoView, int playType, int playbackAddressType, IPlayerPrepareListener listener);

    void start();

    void pause();

    void quitLooper();

    void switchPlaybackAddress(String url, int playbackAddressType, IPlayerPrepareListener listener);

    void release();

    void restore(String record, IPlayerPrepareListener prepareListener);
}
