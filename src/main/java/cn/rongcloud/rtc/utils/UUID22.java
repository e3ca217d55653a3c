/*
 * Builds a compact random identifier from UUID.randomUUID, keeping no state between calls.
 */
package cn.rongcloud.rtc.utils;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * A random UUID written in 22 characters: its 16 bytes in URL-safe Base64 without padding.
 */
public class UUID22 {

    public static String getUUID22() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer bytes = ByteBuffer.allocate(16);
        bytes.putLong(uuid.getMostSignificantBits());
        bytes.putLong(uuid.getLeastSignificantBits());
        // Sixteen bytes make 24 Base64 characters, the last two being padding; NO_PADDING drops
        // them and NO_WRAP drops the newline.
        return Base64.encodeToString(bytes.array(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
