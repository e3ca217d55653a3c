/*
 * Java wrapper for a native audio frame encryptor: create builds it through a native call with the
 * given id, getNativeFrameEncryptor exposes its handle, and release passes that handle back to
 * native code.
 */
package cn.rongcloud.rtc.crypto;

import cn.rongcloud.rtc.core.FrameEncryptor;

public class CustomAudioFrameEncryptor implements FrameEncryptor {

    /**
     * No Java statement here writes this handle; it is read by getNativeFrameEncryptor, release
     * and toString.
     */
    private long nativeAudioFrameEncryptor;

    @Override
    public long getNativeFrameEncryptor() {
        return this.nativeAudioFrameEncryptor;
    }

    public static CustomAudioFrameEncryptor create(String id) {
        return new CustomAudioFrameEncryptor(id);
    }

    private CustomAudioFrameEncryptor(String id) {
        this.nativeCustomAudioFrameEncryptor(id);
    }

    public void release() {
        this.release(nativeAudioFrameEncryptor);
    }

    public String toString() {
        return "nativeAudioFrameEncryptor " + nativeAudioFrameEncryptor;
    }

    private native void nativeCustomAudioFrameEncryptor(String id);

    private native void release(long nativeEncryptor);
}
