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

        if (!sByteBufferMap.containsKey(key)) {
            // A buffer is allocated only on first use of a key; a later call with a larger
            // capacity still gets the original, possibly smaller, buffer.
            buffer = JniCommon.nativeAllocateByteBuffer(capacity);
            sByteBufferMap.put(key, buffer);
        } else {
            buffer = sByteBufferMap.get(key);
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
