// Stand-in for the WebRTC class AudioFrame (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

/** One received audio frame, as far as freeze statistics look at it. */
public class AudioFrame {
    private final boolean normalSpeech;

    public AudioFrame(boolean normalSpeech) {
        this.normalSpeech = normalSpeech;
    }

    /** False for a frame the jitter buffer had to conceal (expanded or silent). */
    public boolean isNormalSpeech() {
        return normalSpeech;
    }
}
