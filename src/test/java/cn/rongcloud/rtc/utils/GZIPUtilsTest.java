/*
 * Round-trips mixed Chinese and ASCII text through GZIPUtils, and checks that compressing an empty
 * string gives null while bytes that are not gzip data uncompress to an empty string.
 */
package cn.rongcloud.rtc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GZIPUtilsTest {

    @Test
    public void compressedTextComesBackAndEmptyTextGivesNull() {
        assertEquals("房间 room-1", GZIPUtils.uncompress(GZIPUtils.compress("房间 room-1")));
        assertNull(GZIPUtils.compress(""));
        assertEquals("", GZIPUtils.uncompress(new byte[] {1, 2, 3}));
    }
}
