/*
 * Wraps a native audio-track handle that rewrites PCM byte arrays in two modes, a mixer (KTV) path
 * and a playback channel path. Each path copies its input into its own direct ByteBuffer, whose
 * address is registered with the native side, and has the native code process the data in place.
 * It then copies back the number of bytes the native code reports. createAudioTrackHandler must
 * run before processing takes effect, and destroyAudioTrackHandler frees the handle. One lock
 * serializes all of these calls.
 */
package cn.rongcloud.rtc.jni.audio;

import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.common.RLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCAudioChannelHandler {
    private String TAG = "RCAudioChannelHandler";
    /**
     * Native handle; while it is 0 both processing methods return their input unchanged.
     */
    private long nativeAudioTrackJni = 0;
    private ByteBuffer mKtvAudioDirectBuffer;
    private ByteBuffer mPlayAudioDirectBuffer;

    /**
     * Length of the KTV buffer currently allocated; a different input length causes a new buffer
     * and a new address registration.
     */
    private int mKtvBufferSize = 0;
    private int mPlayBufferSize = 0;
    private final Object lock = new Object();

    public RCAudioChannelHandler() {}

    public boolean isNativeAudioTrackInit() {
        return nativeAudioTrackJni != 0;
    }

    public void createAudioTrackHandler() {
        RLog.d(TAG, "- createAudioTrackHandler()");
        synchronized (lock) {
            nativeAudioTrackJni = nativeCreateAudioTrackHandler();
        }
        ReportUtil.libStatus(ReportUtil.TAG.INITSWICTHAUDIOCHANNEL, "status", "- createAudioTrackHandler init");
    }

    /**
     * 按混音模式 mixerMode 在 native 层处理 PCM 数据，返回处理后的数据
     */
    public byte[] handleKtvTrackMode(byte[] pcmBuff, int mixerMode) {
        synchronized (lock) {
            if (nativeAudioTrackJni == 0 || pcmBuff == null || pcmBuff.length <= 0)
                return pcmBuff;

            int pcmLength = pcmBuff.length;
            // The native side works on the registered address, so each new buffer must be
            // registered before use; type 0 marks the KTV buffer.
            if (pcmLength != mKtvBufferSize) {
                mKtvBufferSize = pcmLength;
                mKtvAudioDirectBuffer = ByteBuffer.allocateDirect(pcmLength).order(ByteOrder.nativeOrder());
                nativeCacheDirectBufferAddress(nativeAudioTrackJni, mKtvAudioDirectBuffer, 0);
            }

            ((Buffer) mKtvAudioDirectBuffer).clear();
            mKtvAudioDirectBuffer.put(pcmBuff);
            // Only the handle, the mode and the length are passed; the native code works on the
            // buffer registered earlier and returns the output length.
            int pcmLengthKtv = nativeHandleKtvTrackMode(nativeAudioTrackJni, mixerMode, mKtvAudioDirectBuffer.capacity());
            byte[] outBufferKtv = null;
            // A result of 0 or less yields null rather than the input. Output is read from the
            // start of the buffer, so a result larger than its capacity makes get throw
            // BufferUnderflowException.
            if (pcmLengthKtv > 0) {
                outBufferKtv = new byte[pcmLengthKtv];
                ((Buffer) mKtvAudioDirectBuffer).clear();
                mKtvAudioDirectBuffer.get(outBufferKtv);
            }
            return outBufferKtv;
        }
    }

    /**
     * 按声道模式 audioChannelTrackMode 在 native 层处理播放器读出的 PCM 数据，返回处理后的数据
     */
    public byte[] handlePlayTrackMode(byte[] pcmBuff, int audioChannelTrackMode) {
        // Like handleKtvTrackMode, this path holds the lock, so it cannot run alongside
        // destroyAudioTrackHandler.
        synchronized (lock) {
            if (nativeAudioTrackJni == 0 || pcmBuff == null || pcmBuff.length <= 0)
                return pcmBuff;

            int pcmLength = pcmBuff.length;
            if (pcmLength != mPlayBufferSize) {
                mPlayBufferSize = pcmLength;
                mPlayAudioDirectBuffer = ByteBuffer.allocateDirect(pcmLength).order(ByteOrder.nativeOrder());
                // Type 1 registers this buffer as the playback buffer, separate from the KTV one.
                nativeCacheDirectBufferAddress(nativeAudioTrackJni, mPlayAudioDirectBuffer, 1);
            }

            ((Buffer) mPlayAudioDirectBuffer).clear();
            mPlayAudioDirectBuffer.put(pcmBuff);
            int pcmLengthNew = nativeHandlePlayTrackMode(nativeAudioTrackJni, audioChannelTrackMode, mPlayAudioDirectBuffer.capacity());
            byte[] outBuffer = null;
            if (pcmLengthNew > 0) {
                outBuffer = new byte[pcmLengthNew];
                ((Buffer) mPlayAudioDirectBuffer).clear();
                mPlayAudioDirectBuffer.get(outBuffer);
            }
            return outBuffer;
        }
    }

    public void destroyAudioTrackHandler() {
        RLog.d(TAG, "- destroyAudioTrackHandler() nativeAudioTrackJni:" + nativeAudioTrackJni);
        synchronized (lock) {
            if (nativeAudioTrackJni != 0)
                nativeDestroyAudioTrackHandler(nativeAudioTrackJni);

            // Zeroing the sizes forces both paths to allocate and register fresh buffers with the
            // next handle that is created.
            nativeAudioTrackJni = 0;
            mKtvBufferSize = 0;
            mPlayBufferSize = 0;
            if (null != mKtvAudioDirectBuffer) {
                ((Buffer) mKtvAudioDirectBuffer).clear();
                mKtvAudioDirectBuffer = null;
            }
            if (null != mPlayAudioDirectBuffer) {
                ((Buffer) mPlayAudioDirectBuffer).clear();
                mPlayAudioDirectBuffer = null;
            }
        }
        ReportUtil.libStatus(ReportUtil.TAG.DESTROYSWICTHAUDIOCHANNEL, "status", "- destroyAudioTrackHandler unInit");
    }

    private native long nativeCreateAudioTrackHandler();

    private native int nativeHandleKtvTrackMode(long audioTrackJni, int mixerMode, int pcmLength);

    private native int nativeHandlePlayTrackMode(long audioTrackJni, int audioChannelTrackMode, int pcmLength);

    private native void nativeDestroyAudioTrackHandler(long audioTrackJni);

    private native void nativeCacheDirectBufferAddress(long audioTrackJni, ByteBuffer buffer, int bufferType);
}
