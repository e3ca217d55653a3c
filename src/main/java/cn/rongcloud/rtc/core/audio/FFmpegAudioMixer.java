/*
 * Mixes two equal-length PCM buffers through a native mixer that works on direct buffers whose
 * addresses it caches. init must run first: it creates the native object, caches the output buffer
 * and sets the format and weight. mix then copies the first input into a cached direct buffer,
 * lets native code write the mix into the output buffer, and copies the result out. unInit frees
 * the native object. One lock serialises all three methods, and a zero native handle marks the
 * uninitialised state.
 */
package cn.rongcloud.rtc.core.audio;

import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.common.RLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FFmpegAudioMixer {
    private final String TAG = "FFmpegAudioMixer";

    private ByteBuffer mAudioDirectBuffer1;
    private ByteBuffer mAudioBuffTarget;
    private int mBufferSize1 = 0;
    private long nativeFFmpegAudioMixerJni;
    private final Object lock = new Object();
    public int init(int bufferSize, int sampleRate, int numberOfChannels, int audioFormat, float weight)
    {
        synchronized (lock) {
            // Stays -1 if the native object could not be created.
            int code = -1;
            nativeFFmpegAudioMixerJni = nativeCreateFFmpegAudioMixer();
            if ( 0 != nativeFFmpegAudioMixerJni )
            {
                // The output buffer is 1.5 times the input size, e.g. 1920 bytes gives 2880.
                int bufferSizeTarget = (int)(bufferSize * 1.5);
                mAudioBuffTarget = ByteBuffer.allocateDirect(bufferSizeTarget).order(ByteOrder.nativeOrder());
                nativeCacheDirectBufferTargetAddress(nativeFFmpegAudioMixerJni, mAudioBuffTarget);

                // A weight outside 0 to 1 falls back to an even 0.5.
                if(weight < 0.0f || weight > 1.0f){
                    weight = 0.5f;
                }

                code = nativeInit(nativeFFmpegAudioMixerJni, sampleRate, numberOfChannels, audioFormat, weight);
            }
            RLog.d(TAG, "- init() ret:" + code);

            return code;
        }
    }

    public void unInit()
    {
        synchronized (lock) {
            if (0 != nativeFFmpegAudioMixerJni) {
                nativeUninit(nativeFFmpegAudioMixerJni);
                nativeDestoryFFmpegAudioMixer(nativeFFmpegAudioMixerJni);
                nativeFFmpegAudioMixerJni = 0;
                // Reset so that the first mix after a later init allocates and caches a new input
                // buffer for the new native object.
                mBufferSize1 = 0;
            }

            RLog.d(TAG, "- unInit()");
        }
    }

    public byte[] mix(byte[] srcBuff1, ByteBuffer srcBuff2)throws IllegalStateException {
        int buffSize2 = srcBuff2.capacity();
        // Compares against the capacity of srcBuff2, not its remaining bytes; on a mismatch an
        // error is reported and null is returned.
        if (srcBuff1.length != buffSize2)
        {
            Object[] objectArgs = new Object[]
                    {
                            "- FFmpegAudioMixer mix()",
                            "audio1 length must be equal audio2 length !",
                    };
            ReportUtil.libError(ReportUtil.TAG.FFMPEGAUDIOMIXDATAINVALID,
                    "method|status",
                    objectArgs);

            return null;
        }
        synchronized (lock) {
            if (0 != nativeFFmpegAudioMixerJni) {
                int buffSize1 = srcBuff1.length;
                // The input direct buffer is reallocated, and its address re-cached, only when the
                // input size changes.
                if (buffSize1 != mBufferSize1) {
                    mBufferSize1 = buffSize1;
                    mAudioDirectBuffer1 = ByteBuffer.allocateDirect(mBufferSize1).order(ByteOrder.nativeOrder());
                    nativeCacheDirectBufferAddress1(nativeFFmpegAudioMixerJni, mAudioDirectBuffer1);
                }

                mAudioDirectBuffer1.clear();
                mAudioDirectBuffer1.put(srcBuff1);

                // The native mix returns the number of output bytes, which are read from the start
                // of the output buffer; a count above its capacity makes get throw
                // BufferUnderflowException.
                byte[] dstData = new byte[nativeFFmpegMix(nativeFFmpegAudioMixerJni, mAudioDirectBuffer1.capacity(), srcBuff2)];

                mAudioBuffTarget.clear();
                mAudioBuffTarget.get(dstData);

                return dstData;
            }

            return null;
        }
    }

    private native long nativeCreateFFmpegAudioMixer();
    private native void nativeDestoryFFmpegAudioMixer(long nativePtr);
    private native void nativeCacheDirectBufferTargetAddress(long nativePtr, ByteBuffer byteBuffer);
    private native void nativeCacheDirectBufferAddress1(long nativePtr, ByteBuffer byteBuffer);
    private native int nativeInit(long nativePtr,
                                  int numberOfSamplingRate,
                                  int numberOfChannel,
                                  int audioFormatType,
                                  float weight);
    private native void nativeUninit(long nativePtr);
    private native int nativeFFmpegMix(long nativePtr, int srcBuff1Size, ByteBuffer srcBuff2);
}
