/*
 * Checks that a tombstone time with a numeric offset becomes epoch milliseconds, as a string, and
 * that any other text, or null, comes back unchanged.
 */
package cn.rongcloud.wrapper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateFormatUtilTest {

    @Test
    public void tombstoneTimeBecomesEpochMillisWithItsOffset() {
        assertEquals("1797235992345", DateFormatUtil.parseTombstoneTimestamp("2026-12-14T08:13:12.345+0000"));
        // The same clock reading eight hours later at +0800 is the same instant, so it gives the
        // same millis.
        assertEquals("1797235992345", DateFormatUtil.parseTombstoneTimestamp("2026-12-14T16:13:12.345+0800"));
    }

    @Test
    public void otherTextIsPassedOnAsItIs() {
        assertEquals("2026-12-14 08:13:12", DateFormatUtil.parseTombstoneTimestamp("2026-12-14 08:13:12"));
        assertNull(DateFormatUtil.parseTombstoneTimestamp(null));
    }
}
