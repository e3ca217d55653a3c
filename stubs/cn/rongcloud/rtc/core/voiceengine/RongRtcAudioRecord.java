// Stands in for the WebRTC engine's legacy audio recording (a native media engine that cannot run here).
package cn.rongcloud.rtc.core.voiceengine;

public class RongRtcAudioRecord {
    private static volatile boolean microphoneMute;

    public static void setMicrophoneMute(boolean mute) {
        // The flag is only stored, since nothing here records; the WebRTC engine's recorder writes
        // silence in place of recorded audio while it is set.
        microphoneMute = mute;
    }
}
