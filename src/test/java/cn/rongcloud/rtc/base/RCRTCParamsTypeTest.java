/*
 * Checks that getVideoResolution returns the matching constant when the width and height exactly
 * match a defined size, for both a non-square and a square size.
 */
package cn.rongcloud.rtc.base;

import static org.junit.Assert.assertEquals;

import cn.rongcloud.rtc.base.RCRTCParamsType.RCRTCVideoResolution;

import org.junit.Test;

public class RCRTCParamsTypeTest {

    @Test
    public void exactSizeGivesItsOwnResolution() {
        assertEquals(RCRTCVideoResolution.RESOLUTION_480_720, RCRTCVideoResolution.getVideoResolution(480, 720));
        assertEquals(RCRTCVideoResolution.RESOLUTION_180_180, RCRTCVideoResolution.getVideoResolution(180, 180));
    }
}
