// Stand-in for the media-player plug-in's CDN player (outside code that can't be had): it keeps the address it is given and plays nothing.
package cn.rongcloud.rtc.media.player.api;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.plugin.player.IPlayer;
import cn.rongcloud.rtc.plugin.player.IPlayerPrepareListener;

/**
 * The CDN player that PluginUtils loads by class name through its public no-argument constructor.
 * Preparing, switching and restoring take the playback address and report onCompletion, or
 * onError when there is no address.
 */
public class RCPlayerEngine implements IPlayer {
    private String url;
    private RCRTCBaseView videoView;
    private boolean playing;

    public RCPlayerEngine() {
    }

    @Override
    public synchronized void prepare(String url, RCRTCBaseView videoView, int playType, int playbackAddressType, IPlayerPrepareListener listener) {
        this.videoView = videoView;
        open(url, listener);
    }

    @Override
    public synchronized void start() {
        playing = url != null;
    }

    @Override
    public synchronized void pause() {
        playing = false;
    }

    /** There is no playback thread here to end. */
    @Override
    public void quitLooper() {
    }

    @Override
    public synchronized void switchPlaybackAddress(String url, int playbackAddressType, IPlayerPrepareListener listener) {
        open(url, listener);
    }

    @Override
    public synchronized void release() {
        url = null;
        videoView = null;
        playing = false;
    }

    /** A null record plays the current address again. */
    @Override
    public synchronized void restore(String record, IPlayerPrepareListener prepareListener) {
        if (open(record == null ? url : record, prepareListener)) {
            playing = true;
        }
    }

    private boolean open(String address, IPlayerPrepareListener listener) {
        if (TextUtils.isEmpty(address)) {
            listener.onError();
            return false;
        }
        url = address;
        listener.onCompletion();
        return true;
    }
}
