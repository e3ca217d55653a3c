/*
 * Contract for mixing audio track frames keyed by a source name, with per-source pause, resume,
 * interruption and clearing, plus a reference handle.
 */
package cn.rongcloud.rtc.core.audio;

public interface IAudioTrackFrameMixer {
    void initAudioTrackFrame(String source);

    boolean addAudioTrackFrame(String source, AudioTrackFrame audioTrackFrame);

    void pause(String source);

    void resume(String source);

    void Interrupted();

    void Interrupted(String source);

    void clear();

    void clearWithoutName(String source);

    void setRefHandle(IRefHandle refHandle);

    void reCreateAudioTrack();
}
