/*
 * Contract for a player that plays a media URL described by a Builder. It offers transport
 * controls, duration and position queries, and a listener for preparation, completion, seek, error
 * and decoded PCM events. It extends IPlayerBase, so implementations can be created through
 * PluginUtils.loadPlayerPluginByName.
 */
package cn.rongcloud.rtc.plugin.player;

import android.view.Surface;

public interface INetPlayer extends IPlayerBase{

    void play(Builder builder);

    void play(Builder builder, boolean noControl);

    void stop();

    void stopSync();

    void seek(long timeMs);

    void pause();

    void resume();

    long getDuration();

    long getCurrentPosition();

    void setListener(INetPlayerListener listener);

    void setVolume(int volume);

    void releaseSync();

    void seekPosition(float pos);

    interface INetPlayerListener {

        void onPrepared();

        void onPrepared(MediaInfo mediaInfo);

        void onCompletion(int playMode);

        void onPlayReady(long durationMs);

        void onSeekComplete();

        void onError(int errorType);

        void onPcm(byte[] data, int length, int frames, int streamType, int sampleRate,
                   int bitPerSample, int channels);
    }

    /**
     * Fluent holder for play arguments: each setter stores its value and returns the same Builder,
     * so calls can be chained before it is passed to play.
     */
    class Builder {
        String url;
        Surface surface;
        /**
         * Stays at -1 until setPlayCount is called. The Builder passes the value through
         * unchecked, so its meaning is left to the player.
         */
        int count = -1;
        float volume = 0;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSurface(Surface surface) {
            this.surface = surface;
            return this;
        }

        public Builder setPlayCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setVolume(float volume) {
            this.volume = volume;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public int getPlayCount() {
            return count;
        }

        public Surface getSurface() {
            return surface;
        }

        public float getVolume() {
            return volume;
        }

    }

    class MediaInfo {
        public int mWidth = 0;
        public int mHeight = 0;
        public int mSampleRate = 0;
        public int mChannelCount = 0;
    }

}
