/*
 * Carries one chunk of PCM bytes with its sample rate and channel count. Format, volume and
 * curIndex are package-private, and toString prints curIndex, rate and channels but never the
 * bytes.
 */
package cn.rongcloud.rtc.core.audio;

public class AudioTrackFrame {

    public byte[] frame;

    public int sampleRate;
    public int channelCount;

    int audioFormat;
    int volume;

    int curIndex;

    public AudioTrackFrame() {
    }

    public AudioTrackFrame(byte[] frame) {
        this.frame = frame;
    }

    @Override
    public String toString() {
        return "AudioTrackFrame{"
                + "curIndex="
                + curIndex
                + ", sampleRate="
                + sampleRate
                + ", channelCount="
                + channelCount
                + '}';
    }
}
