/*
 * Shadows the SDK's resampler by keeping the formats of each create call and converting PCM
 * between the cached input and output buffers. The create call and the following nativeGetError
 * must run in that order for one instance, because the formats pass between them through the
 * static field.
 */
package cn.rongcloud.rtc.audio;

import cn.rongcloud.rtc.core.audio.AudioResample;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the SDK's native 16-bit PCM resampler (its native library can't be had): picks the
 * nearest input frame for each output frame and maps mono and stereo onto each other.
 */
@Implements(AudioResample.class)
public class ShadowAudioResample {
    private static int[] pending;
    /**
     * Holds inRate, inChannels, outRate, outChannels in that order.
     */
    private int[] params;
    /**
     * Little-endian duplicates, so absolute reads and writes leave the SDK buffers' positions
     * alone.
     */
    private ByteBuffer in;
    private ByteBuffer out;

    @Implementation
    protected static long nativeCreateAudioResample(int inRate, int inChannels, int inBits, int outRate, int outChannels, int outBits) {
        pending = new int[] {inRate, inChannels, outRate, outChannels};
        return 1;
    }

    /** Called by the constructor right after the create call: this instance takes its formats. */
    @Implementation
    protected int nativeGetError(long handle) {
        params = pending;
        return 0;
    }

    @Implementation
    protected void nativeCacheInDirectBufferAddress(long handle, ByteBuffer buffer) {
        in = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
    }

    @Implementation
    protected void nativeCacheOutDirectBufferAddress(long handle, ByteBuffer buffer) {
        out = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
    }

    @Implementation
    protected int nativeResample(long handle, int inputSize) {
        // Example: 320 bytes of 16000 Hz mono resampled to 48000 Hz stereo give 160 input frames
        // and 480 output frames. Output frame 5 reads input frame 5 × 16000 / 48000 = 1, and 1920
        // bytes are returned.
        int inFrames = inputSize / (2 * params[1]);
        int outFrames = (int) ((long) inFrames * params[2] / params[0]);
        for (int i = 0; i < outFrames; i++) {
            int src = (int) ((long) i * params[0] / params[2]) * params[1] * 2;
            short left = in.getShort(src);
            short right = params[1] > 1 ? in.getShort(src + 2) : left;
            for (int c = 0; c < params[3]; c++) {
                out.putShort((i * params[3] + c) * 2, params[3] == 1 ? (short) ((left + right) / 2) : c == 0 ? left : right);
            }
        }
        return outFrames * params[3] * 2;
    }
}
