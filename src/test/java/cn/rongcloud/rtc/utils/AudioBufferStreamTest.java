/*
 * Writes one 960-byte frame into an AudioBufferStream whose input and output are both 48 kHz mono
 * 16-bit PCM, and checks that read(480) returns exactly those bytes.
 */
package cn.rongcloud.rtc.utils;

import static org.junit.Assert.assertArrayEquals;

import android.media.AudioFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioBufferStreamTest {

    @Test
    public void readOfExactlyTheQueuedFrameReturnsIt() {
        int pcm = AudioFormat.ENCODING_PCM_16BIT;
        AudioBufferStream stream = new AudioBufferStream(48000, 1, pcm, 48000, 1, pcm);
        byte[] frame = new byte[960];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) i;
        }
        stream.write(frame, 48000, 1, pcm);
        // 480 here yields the whole frame: 480 samples × 2 bytes × 1 channel = 960 bytes.
        assertArrayEquals(frame, stream.read(480));
        stream.release();
    }
}
