package cn.rongcloud.rtc.core.audio;

import java.nio.ByteBuffer;

/**
 * Receives each block of captured audio. The buffer is reused for the next block, so a listener
 * copies what it keeps.
 */
public interface OnAudioBufferAvailableListener {
    /**
     * format is an AudioFormat encoding, e.g. AudioFormat.ENCODING_PCM_16BIT.
     */
    void onAudioBuffer(ByteBuffer buffer, int length, int sampleRate, int channels, int format);
}
