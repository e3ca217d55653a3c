/*
 * Runs the engine's network probe test once. The listener queues every status list and any end
 * callback, and a second start must be refused with RTC_PROBE_TEST_STARTED. Status lists are
 * polled after advancing Robolectric's system clock until one shows media in every direction. The
 * probe is then stopped twice, and the second stop is refused with RTC_PROBE_TEST_NOT_START. No
 * completion or interruption may be reported, because the test ends the probe itself.
 */
package cn.rongcloud.rtc.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.rtc.RTCTestBase;
import cn.rongcloud.rtc.api.probe.IRCRTCProbeTestListener;
import cn.rongcloud.rtc.api.probe.RCRTCProbeStatusResult;
import cn.rongcloud.rtc.api.probe.RCRTCStreamDirection;
import cn.rongcloud.rtc.base.RTCErrorCode;
import java.time.Duration;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/** The network probe test: a probe stream to the media server, its quality levels to the listener. */
public class ProbeTest extends RTCTestBase {

    @Test
    public void probeReportsQualityAndRefusesASecondStart() throws Exception {
        final BlockingQueue<List<RCRTCProbeStatusResult>> statuses = new LinkedBlockingQueue<>();
        final BlockingQueue<String> ends = new LinkedBlockingQueue<>();
        engine.setRTCProbeTestListener(new IRCRTCProbeTestListener() {
            @Override
            public void onRTCProbeStatus(List<RCRTCProbeStatusResult> results) {
                statuses.add(results);
            }

            @Override
            public void onRTCProbeCompete() {
                ends.add("complete");
            }

            @Override
            public void onRTCProbeInterrupted(RTCErrorCode errorCode) {
                ends.add("interrupted " + errorCode.getValue());
            }
        });
        Result<Void> started = new Result<>();
        engine.startRTCProbeTest(started.callback());
        started.get();
        Result<Void> again = new Result<>();
        engine.startRTCProbeTest(again.callback());
        assertEquals(RTCErrorCode.RTC_PROBE_TEST_STARTED, again.error());

        // A poll taken before the probe's first frame was counted reports no media; give the frame
        // time to land and poll again.
        List<RCRTCProbeStatusResult> results = null;
        for (int i = 0; i < 10 && (results == null || !mediaFlows(results)); i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            // Each round moves the shadow clock 2 s forward and then waits up to 500 ms for a
            // status list; every round after the first first sleeps 100 ms of wall time so frames
            // can be counted.
            ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
            results = statuses.poll(500, TimeUnit.MILLISECONDS);
        }
        // After 10 rounds without flowing media, the last polled list may be null or still empty
        // of media, and the checks below fail.
        assertNotNull("no probe status", results);
        HashSet<RCRTCStreamDirection> directions = new HashSet<>();
        for (RCRTCProbeStatusResult r : results) {
            directions.add(r.getDirection());
            assertNotNull(r.getQualityLevel());
            assertTrue(r.getStatusBean().bitRate > 0 && r.getStatusBean().packets > 0);
        }
        // Every value of the direction enum must appear at least once in that single status list.
        assertEquals(EnumSet.allOf(RCRTCStreamDirection.class), directions);
        Result<Void> stopped = new Result<>();
        engine.stopRTCProbeTest(stopped.callback());
        stopped.get();
        Result<Void> stoppedAgain = new Result<>();
        engine.stopRTCProbeTest(stoppedAgain.callback());
        assertEquals(RTCErrorCode.RTC_PROBE_TEST_NOT_START, stoppedAgain.error());
        // Stopping through stopRTCProbeTest must trigger neither onRTCProbeCompete nor
        // onRTCProbeInterrupted.
        assertTrue(ends.isEmpty());
    }

    /**
     * True only when every result has both a nonzero bit rate and a nonzero packet count; an empty
     * list also counts as flowing.
     */
    private static boolean mediaFlows(List<RCRTCProbeStatusResult> results) {
        for (RCRTCProbeStatusResult r : results) {
            if (r.getStatusBean().bitRate == 0 || r.getStatusBean().packets == 0) {
                return false;
            }
        }
        return true;
    }
}
