/*
 * Drives media server detection against the test server. navigate writes a token and VoIP info
 * into the navigation cache. The SDK reads the detector manager from that info, pings the
 * addresses the test server lists for each media server, and stores the ordered results in the
 * detector cache, which awaitDetection polls. clearDetection undoes the navigation values, the
 * stored detection and the static fields DetectorParser keeps; it runs after each test here and in
 * other tests that use navigate.
 */
package cn.rongcloud.rtc.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.rtc.RTCTestBase;
import cn.rongcloud.rtc.detector.DetectorConst;
import cn.rongcloud.rtc.detector.DetectorParser;
import cn.rongcloud.rtc.detector.DetectorResult;
import cn.rongcloud.rtc.detector.DetectorResultList;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;
import io.rong.imlib.navigation.NavigationCacheHelper;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** Media-server detection: a navigation update names the detector manager; the addresses it lists are pinged and ordered. */
public class DetectorTest extends RTCTestBase {
    /** A navigation token: header, payload {"exp":4102444800}, signature. */
    static final String JWT = "eyJhbGciOiJub25lIn0.eyJleHAiOjQxMDI0NDQ4MDB9.c2ln";

    @After
    public void clearNavigation() throws Exception {
        clearDetection();
    }

    /** Forgets the navigation's detector settings and the stored detection, which would order later tests' media servers. */
    static void clearDetection() throws Exception {
        NavigationCacheHelper.setValue("voipCallInfo", null);
        NavigationCacheHelper.setValue("jwt", null);
        RongRTCSessionManager.getInstance().putString(DetectorConst.KEY_DETECTOR_MEDIA_SERVER_DATA, "");
        // The SDK keeps the last manager and token it read: a later engine start would detect with them.
        for (String name : new String[] {"detectorManager", "jwt"}) {
            Field field = DetectorParser.class.getDeclaredField(name);
            // The fields are private, so reflection opens them; passing null as the target works
            // because they are static.
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Navigation as the IM library updates it: its token, then the VoIP info naming url as media server and detector manager. */
    static void navigate(String url) throws Exception {
        // A detection stored by an earlier test for a server on the same port would stand in for this one.
        RongRTCSessionManager.getInstance().putString(DetectorConst.KEY_DETECTOR_MEDIA_SERVER_DATA, "");
        NavigationCacheHelper.setValue("jwt", JWT);
        // One url serves as both media server and detector manager, so awaitDetection can match
        // the cache against the same url that was passed here.
        JSONObject engine = new JSONObject().put("engineType", 4).put("mediaServer", url).put("detectorManager", url);
        NavigationCacheHelper.setValue("voipCallInfo", new JSONObject().put("callEngine", new JSONArray().put(engine)).toString());
    }

    /** Waits for the detection result of the given detector manager. */
    static DetectorResultList awaitDetection(String manager) throws InterruptedException {
        // Polls every 100 ms up to 150 times, about 15 s, and accepts only a cache whose manager
        // matches, so a cache left by another manager is never taken for this one.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(100);
            DetectorResultList cache = SignalManager.getInstance().getDetector().getDetectorCache();
            if (cache != null && manager.equals(cache.getDetectorManager())) {
                return cache;
            }
        }
        throw new AssertionError("no detection");
    }

    @Test
    public void navigationUpdatePingsListedAddressesAndOrdersThem() throws Exception {
        String url = server.getUrl();
        // Swapping the host for localhost gives a second media server url that reaches the same
        // test server but compares as a different string.
        String other = url.replace("127.0.0.1", "localhost");
        // One media server's addresses: one ping refuses, then one that answers; another answers;
        // a third never answers and is left out.
        server.addDetector(url, "-unreachable, 127.0.0.1");
        server.addDetector(other, "127.0.0.2");
        server.addDetector(url.replace("127.0.0.1", "127.0.0.3"), "-unreachable");
        navigate(url);

        DetectorResultList cache = awaitDetection(url);
        List<DetectorResult> results = cache.getResultList();
        HashSet<String> servers = new HashSet<>();
        // One pass over the results collects the media servers, checks that every detector address
        // is a loopback one, and checks that cost times never decrease, so the list is ordered
        // fastest first.
        for (int i = 0; i < results.size(); i++) {
            servers.add(results.get(i).getMediaServer());
            assertTrue(results.get(i).getDetectorServer().startsWith("127.0.0."));
            if (i > 0) {
                assertTrue(results.get(i - 1).getCostTime() <= results.get(i).getCostTime());
            }
        }
        // A set comparison ignores how many results each server has and in what order; it only
        // requires both answering servers to be present and the silent one to be absent.
        assertEquals(new HashSet<>(Arrays.asList(url, other)), servers);
    }
}
