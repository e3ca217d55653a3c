/*
 * Exercises the engine's echo test under Robolectric's audio shadows. A fake microphone source
 * fills every read with a counting byte sequence and keeps a copy in recorded, while a track
 * listener copies everything written to any AudioTrack into played and stamps the time of the
 * first write. The tests compare the two streams, count live worker threads by name, and check
 * that a disabled microphone only logs an error code. clearAudio stops the echo test and detaches
 * the source and the listener after each test.
 */
package cn.rongcloud.rtc.quality;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;
import cn.rongcloud.rtc.RTCTestBase;
import cn.rongcloud.rtc.base.RTCErrorCode;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

/** The echo test: what the microphone records during the interval is played back after it. */
public class EchoTest extends RTCTestBase {
    private final ByteArrayOutputStream recorded = new ByteArrayOutputStream();
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * Holds 0 until the first playback write; compareAndSet keeps only the earliest timestamp.
     */
    private final AtomicLong firstPlayed = new AtomicLong();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = new ShadowAudioTrack.OnAudioDataWrittenListener() {
        @Override
        public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
            // Writes arrive on the engine's own thread, so the stream is guarded by its own lock,
            // the same one the test takes before copying it.
            synchronized (played) {
                firstPlayed.compareAndSet(0, System.currentTimeMillis());
                played.write(data, 0, data.length);
            }
        }
    };

    /** Feeds the microphone a counting byte pattern, about in real time. */
    private void feedMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // This byte wraps from 127 to -128, so the recorded stream is a repeating 256-byte
            // ramp whose prefix can be matched exactly against playback.
            private byte next;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                try {
                    // A 20 ms pause per read paces the fake microphone, so a 2 s interval records
                    // a bounded amount; an interrupt returns 0 bytes read.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                synchronized (recorded) {
                    for (int i = 0; i < size; i++) {
                        data[offset + i] = next++;
                    }
                    recorded.write(data, offset, size);
                }
                return size;
            }
        });
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void clearAudio() {
        engine.stopEchoTest();
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    @Test
    public void recordsForTheIntervalThenPlaysItBack() throws Exception {
        feedMicrophone();
        long start = System.currentTimeMillis();
        engine.startEchoTest(2);
        // Waits up to 6 s for the first playback write, then 300 ms more so playback has gone on
        // before the streams are copied.
        for (int i = 0; i < 60 && played.size() == 0; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        // The argument 2 is treated as seconds here: the first played byte must come at least 2000
        // ms after the call.
        assertTrue("played back before the interval", firstPlayed.get() - start >= 2000);
        byte[] out;
        byte[] in;
        synchronized (played) {
            out = played.toByteArray();
        }
        synchronized (recorded) {
            in = recorded.toByteArray();
        }
        assertTrue(out.length > 0 && out.length <= in.length);
        // Playback must be an exact, in-order prefix of the recording: if 3200 bytes were recorded
        // and 1600 played, the 1600 played must equal recorded bytes 0 to 1599.
        assertArrayEquals(Arrays.copyOf(in, out.length), out);
    }

    @Test
    public void secondQuickStartIsRefusedAndTheWorkerEndsAfterPlayback() throws Exception {
        feedMicrophone();
        int before = workers();
        engine.startEchoTest(2);
        // The second call follows the first at once and must be refused; 300 ms later exactly one
        // new worker thread is alive.
        engine.startEchoTest(2);
        Thread.sleep(300);
        assertEquals(before + 1, workers());
        // Loops until playback has started and the worker count is back to its starting value, for
        // at most 6 s.
        for (int i = 0; i < 60 && (played.size() == 0 || workers() > before); i++) {
            Thread.sleep(100);
        }
        assertTrue(played.size() > 0);
        assertEquals(before, workers());
    }

    /** Live threads named like the echo test worker. */
    private static int workers() {
        int count = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Counting is by thread name only, so the test compares against the count taken before
            // starting rather than expecting an absolute number.
            if ("ProcessThread".equals(t.getName()) && t.isAlive()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void disabledMicrophoneRefusesWithItsCode() throws Exception {
        engine.unInit();
        assertEquals(RTCErrorCode.OK, engine.init(context, config().enableMicrophone(false).build()));
        feedMicrophone();
        engine.startEchoTest(2);
        Thread.sleep(500);
        assertEquals(0, recorded.size());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The refusal shows only in the log: some error-level entry must contain the numeric
            // value of START_PRETEST_HARDWARE_FAILED, and the fake microphone must never have been
            // read.
            logged |= item.type == Log.ERROR && item.msg.contains(String.valueOf(RTCErrorCode.START_PRETEST_HARDWARE_FAILED.getValue()));
        }
        assertTrue(logged);
    }
}
