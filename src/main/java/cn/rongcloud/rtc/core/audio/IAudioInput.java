/*
 * Contract for an audio capture source: native object creation, mute, voice beautifier, echo,
 * volume, recording state, source type and source event listeners.
 */
package cn.rongcloud.rtc.core.audio;

import cn.rongcloud.rtc.plugin.VoiceBeautifierPlugin;

import java.util.List;

public interface IAudioInput {
    long createNativeObject(long ptr);

    void setMicrophoneMute(boolean mute);

    void setVoiceBeautifier(VoiceBeautifierPlugin voiceBeautifier);

    void setEcho(boolean isEcho);

    void adjustVolume(int volume);

    boolean isRecording();

    EAudioInput getType();

    void setAudioSourceEventList(List<AudioSourceEventListener> mSourceEventListener);
}
