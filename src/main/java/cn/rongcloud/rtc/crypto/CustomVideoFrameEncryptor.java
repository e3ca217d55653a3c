/*
 * Java wrapper for a native video frame encryptor: create builds it through a native call with the
 * given id, getNativeFrameEncryptor exposes its handle, and release passes that handle back to
 * native code.
 */
package cn.rongcloud.rtc.crypto;

import cn.rongcloud.rtc.core.FrameEncryptor;

public class CustomVideoFrameEncryptor implements FrameEncryptor {
    /**
     * No Java statement here writes this handle; it is read by getNativeFrameEncryptor, release
     * and toString.
     */
    private long nativeVideoFrameEncryptor;

    @Override
    public long getNativeFrameEncryptor() {
        return this.nativeVideoFrameEncryptor;
    }

    public static CustomVideoFrameEncryptor create(String id) {
        return new CustomVideoFrameEncryptor(id);
    }

    private CustomVideoFrameEncryptor(String id) {
        this.nativeCustomVideoFrameEncryptor(id);
    }

    public void release() {
        this.release(nativeVideoFrameEncryptor);
    }

    public String toString() {
        return "nativeVideoFrameEncryptor " + nativeVideoFrameEncryptor;
    }

    private native void nativeCustomVideoFrameEncryptor(String id);
    private native void release(long nativeEncryptor);
}
