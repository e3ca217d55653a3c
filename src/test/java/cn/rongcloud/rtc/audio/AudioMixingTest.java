/*
 * Drives the audio mixer through two flows. The first plays a generated 500 ms tone locally and
 * checks several things: volume clamping, a failed start on a missing file, the pause, resume, end
 * and stop states reported to the listener, and the peak sample written to an audio track. The
 * second installs the PCM mixer shadow below, publishes the default streams, and checks that the
 * peak of the microphone's mixed output is the tone's amplitude plus the microphone's. Both rely
 * on AudioTestBase to turn the WAV file into extractor samples.
 */
package cn.rongcloud.rtc.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.api.RCRTCAudioMixer.MixingState;
import cn.rongcloud.rtc.api.RCRTCAudioMixer.MixingStateReason;
import cn.rongcloud.rtc.api.callback.RCRTCAudioMixingStateChangeListener;
import cn.rongcloud.rtc.utils.AudioUtil;

import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.core.audio.FFmpegAudioMixer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

public class AudioMixingTest extends AudioTestBase {
    /**
     * JUnit creates a new instance per test, so each test records into its own RoomEvents, in the
     * order the listener calls arrive.
     */
    private final RoomEvents events = new RoomEvents();

    @Test
    public void mixFileWithPauseResumeToTheEndThenSeekAndStop() throws Exception {
        File file = wav("tone.wav", 16000, 1, 500, (short) 1000);
        AtomicInteger loudest = loudest();
        RCRTCAudioMixer mixer = RCRTCAudioMixer.getInstance();
        mixer.setAudioMixingStateChangeListener(new RCRTCAudioMixingStateChangeListener() {
            @Override public void onMixEnd() { events.events.add("end"); }
            @Override public void onStateChanged(MixingState state) { }
            // Each change is recorded as the state and reason joined by one space, which is the
            // form the awaits below name.
            @Override public void onStateChanged(MixingState state, MixingStateReason reason) { events.events.add(state + " " + reason); }
            @Override public void onReportPlayingProgress(float progress) { }
        });
        // without the voice beautifier plug-in, pitch and speed leave the samples as they are
        mixer.setPitch(5);
        mixer.setPlaybackSpeed(200);
        mixer.setPlaybackVolume(50);
        mixer.setMixingVolume(150);
        // The 150 requested is held to 100.
        assertEquals(100, mixer.getMixingVolume());
        assertFalse(mixer.startMix(new File(context.getFilesDir(), "missing.wav").getAbsolutePath(), RCRTCAudioMixer.Mode.MIX, true, 1));

        assertTrue(mixer.startMix(file.getAbsolutePath(), RCRTCAudioMixer.Mode.MIX, true, 1));
        // Pausing straight after the start still lets PLAY be reported before PAUSED, as the
        // awaits expect. The 500 ms duration matches the 500000 µs KEY_DURATION that AudioTestBase
        // computes for this file.
        mixer.pause();
        assertEquals(500, mixer.getDurationMillis());
        events.await("PLAY STARTED_BY_USER");
        events.await("PAUSED PAUSED_BY_USER");
        mixer.resume();
        events.await("PLAY RESUMED_BY_USER");
        // With a single loop, reaching the end reports end and then STOPPED with
        // ALL_LOOPS_COMPLETED.
        events.await("end");
        events.await("STOPPED ALL_LOOPS_COMPLETED");
        // the decoded, resampled samples were played at the playback volume
        assertEquals((short) (1000 * AudioUtil.linearToLog(50)), loudest.get());

        // The same listener stays set, so this run's events are awaited after those of the first
        // run.
        assertTrue(mixer.startMix(file.getAbsolutePath(), RCRTCAudioMixer.Mode.REPLACE, false, 1));
        mixer.pause();
        events.await("PAUSED PAUSED_BY_USER");
        Thread.sleep(200); // a frame decoded before the pause sets the position when it lands
        // getCurrentPosition must read back the value given to seekTo within 0.001; the sleep
        // above keeps an earlier frame from overwriting it afterwards.
        mixer.seekTo(0.5f);
        assertEquals(0.5f, mixer.getCurrentPosition(), 0.001f);
        mixer.stop();
        events.await("STOPPED STOPPED_BY_USER");
    }

    /** Stands in for the SDK's native PCM mixer: adds the two 16-bit buffers, clamped. */
    @Implements(FFmpegAudioMixer.class)
    public static class ShadowFFmpegAudioMixer {
        /**
         * target receives the mixed samples and in holds the first input. Both are native-order
         * duplicates, so the absolute getShort and putShort calls leave the SDK buffers' positions
         * and order untouched.
         */
        private ByteBuffer target;
        private ByteBuffer in;

        @Implementation
        protected long nativeCreateFFmpegAudioMixer() {
            return 1;
        }

        @Implementation
        protected void nativeCacheDirectBufferTargetAddress(long handle, ByteBuffer buffer) {
            target = buffer.duplicate().order(ByteOrder.nativeOrder());
        }

        @Implementation
        protected void nativeCacheDirectBufferAddress1(long handle, ByteBuffer buffer) {
            in = buffer.duplicate().order(ByteOrder.nativeOrder());
        }

        @Implementation
        protected int nativeFFmpegMix(long handle, int size, ByteBuffer other) {
            ByteBuffer b = other.duplicate().order(ByteOrder.nativeOrder());
            for (int i = 0; i + 1 < size; i += 2) {
                // Each 16-bit sample of the first input is added to the matching sample of other
                // and clamped. For example, 1000 plus 500 gives 1500, while 30000 plus 30000 gives
                // 32767; the whole size is reported as mixed.
                target.putShort(i, (short) Math.max(-32768, Math.min(32767, in.getShort(i) + b.getShort(i))));
            }
            return size;
        }
    }

    @Test
    @Config(shadows = ShadowFFmpegAudioMixer.class)
    public void mixedFileReachesThePublishedMicrophone() throws Exception {
        File file = wav("tone.wav", 16000, 1, 500, (short) 1000);
        // the microphone records a constant 500
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    // Writes at absolute indices from the buffer's current position, so the
                    // position stays where the caller left it.
                    buffer.order(ByteOrder.nativeOrder()).putShort(buffer.position() + i, (short) 500);
                }
                return size;
            }
        });
        final AtomicInteger loudest = new AtomicInteger();
        engine.getDefaultAudioStream().setMixedAudioDataListener(frame -> {
            ByteBuffer pcm = ByteBuffer.wrap(frame.getBytes()).order(ByteOrder.nativeOrder());
            for (int i = 0; i + 1 < pcm.capacity(); i += 2) {
                loudest.accumulateAndGet(pcm.getShort(i), Math::max);
            }
            return null;
        });
        RCRTCRoom room = join();
        Result<Void> published = new Result<>();
        room.getLocalUser().publishDefaultStreams(published.callback());
        published.get();
        // ShadowAudioResample picks samples without interpolating, so the constant 1000 tone is
        // still 1000 when it is mixed.
        assertTrue(RCRTCAudioMixer.getInstance().startMix(file.getAbsolutePath(), RCRTCAudioMixer.Mode.MIX, false, 1));
        // Polls for up to 50 × 100 ms = 5 s and leaves early once the peak reaches 1500; if it
        // never does, the assert below shows the peak actually seen.
        for (int i = 0; i < 50 && loudest.get() < 1500; i++) {
            Thread.sleep(100);
        }
        RCRTCAudioMixer.getInstance().stop();
        // Cleared so that later tests do not record the constant 500.
        ShadowAudioRecord.clearSource();
        // the file's 1000 mixed into the microphone's 500
        assertEquals(1500, loudest.get());
    }
}
