/*
 * Java wrapper for a native audio frame decryptor: create builds it through a native call with the
 * given id, getNativeFrameDecryptor exposes its handle, and release passes that handle back to
 * native code.
 */
package cn.rongcloud.rtc.crypto;

import cn.rongcloud.rtc.core.FrameDecryptor;

public class CustomAudioFrameDecryptor implements FrameDecryptor {
    /**
     * No Java statement here writes this handle; it is read by getNativeFrameDecryptor, release
     * and toString.
     */
    private long nativeAudioFrameDecryptor;

    @Override
    public long getNativeFrameDecryptor() {
        return nativeAudioFrameDecryptor;
    }

    public static CustomAudioFrameDecryptor create(String id) {
        return new CustomAudioFrameDecryptor(id);
    }

    private CustomAudioFrameDecryptor(String id) {
        this.nativeCustomAudioFrameDecryptor(id);
    }

    public void release() {
        this.release(nativeAudioFrameDecryptor);
    }

    public String toString() {
        return "nativeAudioFrameDecryptor " + nativeAudioFrameDecryptor;
    }

    private native void nativeCustomAudioFrameDecryptor(String id);

    private native void release(long nativeEncryptor);
}
