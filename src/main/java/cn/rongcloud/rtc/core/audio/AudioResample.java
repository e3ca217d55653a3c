/*
 * Converts PCM byte chunks between sample rates, channel counts and sample widths through a native
 * resampler held by a long handle. The constructor creates that handle and works out how many
 * output bytes one input byte yields. resample() copies each chunk into a direct input buffer
 * whose address the native side has cached, runs the native call, and copies the result out of a
 * direct output buffer. Both buffers are reallocated and re-registered only when a chunk is larger
 * than any before it. destroy() frees the handle under the same lock resample() holds for native
 * calls, and after that resample() returns null.
 */
package cn.rongcloud.rtc.core.audio;

import android.media.AudioFormat;

import cn.rongcloud.rtc.utils.FinLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioResample {
    private static final String TAG = "AudioResample";

    private final static int ENCODING_PCM_FLOAT = 4;
    private long nativeAudioResampleJni;
    private int mInputBufferSize = 0;
    /**
     * Output bytes per input byte. For example, 48000 Hz stereo 16-bit in and 16000 Hz mono 16-bit
     * out gives 2/2 × 16000/48000 × 1/2 = 1/6.
     */
    private float factor;

    private ByteBuffer inputDirectBuffer;
    private ByteBuffer outputDirectBuffer;

    private boolean release = false;
    private final Object releaseLock = new Object();

    public AudioResample(int inSampleRate, int inChannelCount, int inBitWidth, int outSampleRate,
            int outChannelCount,
            int outBitWidth) {
        FinLog.i(TAG,
                "inSampleRate: " + inSampleRate + ", inChannelCount: " + inChannelCount + ", inBitWidth: " + inBitWidth
                + ", outSampleRate: " + outSampleRate + ", outChannelCount: " + outChannelCount + ", outBitWidth: "
                + outBitWidth);
        nativeAudioResampleJni = nativeCreateAudioResample(inSampleRate, inChannelCount, inBitWidth,
                outSampleRate, outChannelCount, outBitWidth);

        // A nonzero native error is only logged; construction still finishes and the handle is
        // kept.
        int errorCode = nativeGetError(nativeAudioResampleJni);
        if (errorCode != 0) {
            FinLog.e(TAG, "native error: " + errorCode);
        }
        int bytesPer = bytesPerSample(inBitWidth);
        int bytesAfter = bytesPerSample(outBitWidth);
        factor = (float) bytesAfter / bytesPer;
        factor *= (float) outSampleRate / inSampleRate;
        factor *= (float) outChannelCount / inChannelCount;
    }

    public byte[] resample(final byte[] input) {
        if (null == input || input.length == 0) {
            return null;
        }

        int inputSize = input.length;
        // Buffers only grow. The first call always allocates because the size starts at 0. The
        // output buffer gets 1.5 times the expected size, so 3840 input bytes at factor 1/6 give
        // 960.
        if (inputSize > mInputBufferSize) {
            // Registering the new addresses also needs a live handle, so it shares destroy()'s lock.
            synchronized (releaseLock) {
                if (release) {
                    return null;
                }
                FinLog.i(TAG, "old buffer size: " + mInputBufferSize + ", new buffer size: " + inputSize);
                createAndCacheInputByteBuffer(inputSize);
                createAndCacheOutputByteBuffer((int) (inputSize * factor * 1.5));
                mInputBufferSize = inputSize;
            }
        }

        inputDirectBuffer.clear();
        inputDirectBuffer.put(input);

        int resampleLength;
        synchronized (releaseLock) {
            if (release) {
                return null;
            }
            // The native side reads inputSize bytes from the cached input address and returns how
            // many bytes it wrote to the output buffer.
            resampleLength = nativeResample(nativeAudioResampleJni, inputSize);
        }

        byte[] out = new byte[resampleLength];
        // clear() resets the position to 0, so the copy starts at the first resampled byte.
        outputDirectBuffer.clear();
        outputDirectBuffer.get(out);
        return out;
    }

    public void destroy() {
        FinLog.i(TAG, "destroy");
        synchronized (releaseLock) {
            nativeDestroy(nativeAudioResampleJni);
            release = true;
        }
    }

    /**
     * Widths other than 8-bit and float, including unknown values, count as 2 bytes.
     */
    private int bytesPerSample(int audioFormat) {
        switch (audioFormat) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case ENCODING_PCM_FLOAT:
                return 4;
            case AudioFormat.ENCODING_PCM_16BIT:
            default:
                return 2;
        }
    }

    private void createAndCacheInputByteBuffer(int inputSize) {
        inputDirectBuffer = newDirectByteBuffer(inputSize);
        nativeCacheInDirectBufferAddress(nativeAudioResampleJni, inputDirectBuffer);
    }

    private void createAndCacheOutputByteBuffer(int outputBufferSize) {
        outputDirectBuffer = newDirectByteBuffer(outputBufferSize);
        nativeCacheOutDirectBufferAddress(nativeAudioResampleJni, outputDirectBuffer);
    }

    private ByteBuffer newDirectByteBuffer(int bufferSize) {
        return ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
    }

    private static native long nativeCreateAudioResample(int inSampleRate, int inChannelCount, int inBitWidth, int outSampleRate, int outChannelCount, int outBitWidth);

    private native void nativeCacheInDirectBufferAddress(long nativeAudioResampleJni, ByteBuffer directBuffer);

    private native void nativeCacheOutDirectBufferAddress(long nativeAudioResampleJni, ByteBuffer directBuffer);

    private native int nativeResample(long nativeAudioResampleJni, int inputSize);

    private native void nativeDestroy(long nativeAudioResampleJni);

    private native int nativeGetError(long nativeAudioResampleJni);
}
