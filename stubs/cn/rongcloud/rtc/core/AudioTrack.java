// Stand-in for the WebRTC class AudioTrack (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public class AudioTrack extends MediaStreamTrack {
    private AudioSource audioSource;

    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }

    public void setAudioSource(AudioSource audioSource) {
        this.audioSource = audioSource;
    }

    public AudioSource getAudioSource() {
        return audioSource;
    }
}
