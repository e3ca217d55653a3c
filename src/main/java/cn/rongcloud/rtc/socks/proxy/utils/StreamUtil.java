/*
 * Wraps InputStream.read in a loop, because a single read may return fewer bytes than asked for.
 */
package cn.rongcloud.rtc.socks.proxy.utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads exact byte counts of SOCKS replies.
 */
public class StreamUtil {

    /**
     * Blocks until length bytes are read; throws EOFException when the stream ends first.
     */
    public static byte[] read(InputStream is, int length) throws IOException {
        // A length of 0 returns an empty array without reading; a negative length throws
        // NegativeArraySizeException.
        byte[] bytes = new byte[length];
        int offset = 0;
        while (offset < length) {
            // For example, asking for 10 and getting 4, then 6, ends after two reads.
            int n = is.read(bytes, offset, length - offset);
            if (n < 0) {
                throw new EOFException("stream ended after " + offset + " of " + length + " bytes");
            }
            offset += n;
        }
        return bytes;
    }
}
