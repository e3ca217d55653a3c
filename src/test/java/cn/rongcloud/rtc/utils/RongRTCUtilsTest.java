/*
 * Checks that parseJWT reads the exp claim from a token whose payload uses the URL-safe Base64
 * alphabet, returning the token itself as first and the expiry as second.
 */
package cn.rongcloud.rtc.utils;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RongRTCUtilsTest {

    @Test
    public void tokenWithUrlSafePayloadGivesItsExpiry() {
        // The payload {"exp":1893456000,"sub":"user~~~"} is Base64url, with a '-' in it.
        String jwt = "eyJhbGciOiJIUzI1NiJ9.eyJleHAiOjE4OTM0NTYwMDAsInN1YiI6InVzZXJ-fn4ifQ.c2ln";
        Pair<String, Long> parsed = RongRTCUtils.parseJWT(jwt);
        // The token is returned unchanged alongside the parsed value.
        assertEquals(jwt, parsed.first);
        assertEquals(1893456000L, (long) parsed.second);
    }
}
