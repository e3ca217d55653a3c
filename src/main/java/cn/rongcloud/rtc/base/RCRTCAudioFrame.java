/*
 * Mutable holder with no validation: every field is zero or null until set. The byte array is
 * stored and returned as the same reference, so a change made on one side is visible on the other.
 */
package cn.rongcloud.rtc.base;

/**
 * 一帧 PCM 音频数据，交给应用的音频数据回调
 */
public class RCRTCAudioFrame {
    private byte[] bytes;
    private int channels;
    private int sampleRate;
    private int bytesPerSample;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getBytesPerSample() {
        return bytesPerSample;
    }

    public void setBytesPerSample(int bytesPerSample) {
        this.bytesPerSample = bytesPerSample;
    }
}
