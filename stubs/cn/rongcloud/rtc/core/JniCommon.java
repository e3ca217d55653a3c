// Stand-in for the WebRTC class JniCommon (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import java.nio.ByteBuffer;

/** The native allocator and reference counts of the engine, done with plain Java memory. */
public class JniCommon {
    public static ByteBuffer nativeAllocateByteBuffer(int size) {
        return ByteBuffer.allocateDirect(size);
    }

    /** Direct buffers are freed by the garbage collector; nothing is held here. */
    public static void nativeFreeByteBuffer(ByteBuffer buffer) {
    }

    /** No native object stands behind a pointer here, so there is no reference to drop. */
    public static void nativeReleaseRef(long nativeRefCountedPointer) {
    }
}
