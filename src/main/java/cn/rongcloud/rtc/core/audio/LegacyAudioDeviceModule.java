/*
 * Deprecated AudioDeviceModule whose only effective calls forward speaker mute and microphone mute
 * to static setters on RongRtcAudioTrack and RongRtcAudioRecord. Every other method does nothing
 * or returns a fixed value.
 */
package cn.rongcloud.rtc.core.audio;

import cn.rongcloud.rtc.plugin.VoiceBeautifierPlugin;

import java.util.List;

@Deprecated
public class LegacyAudioDeviceModule implements AudioDeviceModule {
    @Override
    public long getNativeAudioDeviceModulePointer() {
        return 0;
    }

    @Override
    public void setEcho(boolean isEcho) {
        //no-op
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        cn.rongcloud.rtc.core.voiceengine.RongRtcAudioTrack.setSpeakerMute(mute);
    }

    @Override
    public void setPlayVolume(float volume) {
        //no-op
    }

    @Override
    public boolean isSpeakerMute() {
        // Returns false even after setSpeakerMute(true), because the mute state is passed to the
        // static setter and never read back here.
        return false;
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        cn.rongcloud.rtc.core.voiceengine.RongRtcAudioRecord.setMicrophoneMute(mute);
    }

    @Override
    public void adjustVolume(int volume) {
        //no-op
    }

    @Override
    public void changeAudioInput(CustomAudioDeviceModule.Builder audioDeviceBuilder) {
        //no-op
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void release() {
        //no-op
    }

    @Override
    public void setVoiceBeautifier(VoiceBeautifierPlugin voiceBeautifier) {
        //no-op
    }

    @Override
    public void setAudioSourceEventList(List<AudioSourceEventListener> mSourceEventListener) {
        //no-op
    }
}
