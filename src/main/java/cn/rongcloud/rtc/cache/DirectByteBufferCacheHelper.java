package cn.rongcloud.rtc.cache;

import cn.rongcloud.rtc.core.JniCommon;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches one native direct buffer per key; callers sharing a key share the same buffer, so
 * contents are only valid until the next alloc with that key.
 */
public final class DirectByteBufferCacheHelper {

    private static final HashMap<String, ByteBuffer> sByteBufferMap = new HashMap<>();

    public static ByteBuffer allocByteBuffer(String key, int capacity) {
        ByteBuffer buffer;

        buffer = sByteBufferMap.get(key);
        if (buffer == null || buffer.capacity() < capacity) {
            // A buffer is allocated on first use of a key, and replaced by a larger one when a
            // later call asks for more capacity than the cached buffer holds.
            if (buffer != null) {
                JniCommon.nativeFreeByteBuffer(buffer);
            }
            buffer = JniCommon.nativeAllocateByteBuffer(capacity);
            sByteBufferMap.put(key, buffer);
        }
        // clear() resets position and limit to the full capacity but leaves the old bytes in
        // place.
        buffer.clear();
        return buffer;
    }

    public static void release() {
        if (sByteBufferMap.size() == 0) {
            return;
        }
        for (Map.Entry<String, ByteBuffer> entry : sByteBufferMap.entrySet()) {
            ByteBuffer byteBuffer = entry.getValue();
            if (byteBuffer != null) {
                // Native memory is freed explicitly, so no cached buffer may be used after
                // release().
                JniCommon.nativeFreeByteBuffer(byteBuffer);
            }
        }
        sByteBufferMap.clear();
    }
}
