// Stands in for the WebRTC engine's legacy audio playout (a native media engine that cannot run here).
package cn.rongcloud.rtc.core.voiceengine;

public class RongRtcAudioTrack {
    private static volatile boolean speakerMute;

    public static void setSpeakerMute(boolean mute) {
        // The flag is only stored, since nothing here plays; the WebRTC engine's playout writes
        // silence in place of its audio while it is set.
        speakerMute = mute;
    }
}
