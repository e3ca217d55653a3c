/*
 * Java wrapper for a native video frame decryptor: create builds it through a native call with the
 * given id, getNativeFrameDecryptor exposes its handle, and release passes that handle back to
 * native code.
 */
package cn.rongcloud.rtc.crypto;

import cn.rongcloud.rtc.core.FrameDecryptor;

public class CustomVideoFrameDecryptor implements FrameDecryptor {
    /**
     * No Java statement here writes this handle; it is read by getNativeFrameDecryptor, release
     * and toString.
     */
    private long nativeVideoFrameDecryptor;

    @Override
    public long getNativeFrameDecryptor() {
        return nativeVideoFrameDecryptor;
    }

    public static CustomVideoFrameDecryptor create(String id) {
        return new CustomVideoFrameDecryptor(id);
    }

    private CustomVideoFrameDecryptor(String id) {
        this.nativeCustomVideoFrameDecryptor(id);
    }

    public void release() {
        this.release(nativeVideoFrameDecryptor);
    }

    public String toString() {
        return "nativeVideoFrameDecryptor " + nativeVideoFrameDecryptor;
    }

    private native void nativeCustomVideoFrameDecryptor(String id);
    private native void release(long nativeEncryptor);

}
