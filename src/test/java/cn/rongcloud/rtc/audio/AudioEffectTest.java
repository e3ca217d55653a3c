/*
 * Plays generated WAV files through the engine's audio-effect manager and checks each call's
 * return code. It also checks the AtomicInteger from loudest(), which the assertions compare with
 * the expected peak sample. Each test registers a state observer that puts "finished <id>" into
 * the RoomEvents queue, so the test can wait for an effect to end.
 */
package cn.rongcloud.rtc.audio;

import static org.junit.Assert.assertEquals;

import cn.rongcloud.rtc.api.IAudioEffectManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class AudioEffectTest extends AudioTestBase {
    private final RoomEvents events = new RoomEvents();

    @Test
    public void preloadPlayPauseResumeStopAndUnload() throws Exception {
        // 2 s of mono 16 kHz audio at a constant 2000, long enough to still be playing during the
        // pause and resume below.
        String path = wav("click.wav", 16000, 1, 2000, (short) 2000).getAbsolutePath();
        AtomicInteger loudest = loudest();
        IAudioEffectManager effects = engine.getAudioEffectManager();
        effects.registerStateObserver(effectId -> events.events.add("finished " + effectId));
        final BlockingQueue<Integer> loaded = new LinkedBlockingQueue<>();
        // The preload call returns 0 at once, and its callback later reports 0 for the loaded
        // file.
        assertEquals(0, effects.preloadEffect(path, 1, loaded::add));
        assertEquals(Integer.valueOf(0), loaded.poll(WAIT_SECONDS, TimeUnit.SECONDS));

        // Volume 50 of 100, so the expected peak is 2000 × 50 / 100 = 1000, checked at the end.
        assertEquals(0, effects.playEffect(1, 1, 50));
        assertEquals(0, effects.pauseEffect(1));
        Thread.sleep(300); // play and pause run on the effects' thread; resume jumps its queue
        assertEquals(0, effects.resumeEffect(1));
        assertEquals(0, effects.stopEffect(1));
        // Stopping an effect also reports it as finished.
        events.await("finished 1");
        assertEquals(0, effects.unloadEffect(1));
        // an unknown effect id fails with -1
        assertEquals(-1, effects.playEffect(1, 1, 50));
        assertEquals(-1, effects.unloadEffect(1));

        // Plays straight from the path with no preload, under a new id.
        assertEquals(0, effects.playEffect(2, path, 1, 50, true));
        assertEquals(0, effects.pauseAllEffects());
        assertEquals(0, effects.resumeAllEffects());
        // Waits for the 2 s file to play to its end.
        events.await("finished 2");
        assertEquals(0, effects.stopAllEffects());
        // the file's samples were played at half volume
        assertEquals(1000, loudest.get());
    }

    @Test
    public void lastPartialFrameKeepsTheVolume() throws Exception {
        // 22,050 Hz ends in a partial 10 ms frame at the effects' rate
        String path = wav("odd.wav", 22050, 1, 1000, (short) 3000).getAbsolutePath();
        AtomicInteger loudest = loudest();
        IAudioEffectManager effects = engine.getAudioEffectManager();
        effects.registerStateObserver(effectId -> events.events.add("finished " + effectId));
        // Volume 20 gives a peak of 3000 × 20 / 100 = 600.
        assertEquals(0, effects.playEffect(3, path, 1, 20, true));
        events.await("finished 3");
        assertEquals(600, loudest.get());
    }

    @Test
    public void effectEndingMidFrameMixesNoStaleSamples() throws Exception {
        String loud = wav("loud.wav", 16000, 1, 100, (short) 1000).getAbsolutePath();
        String soft = wav("soft.wav", 22050, 1, 1000, (short) 200).getAbsolutePath();
        AtomicInteger loudest = loudest();
        IAudioEffectManager effects = engine.getAudioEffectManager();
        effects.registerStateObserver(effectId -> events.events.add("finished " + effectId));
        assertEquals(0, effects.playEffect(4, loud, 100, 100, true));
        // Starts while the loud clip is still mixed in, so the two overlap.
        assertEquals(0, effects.playEffect(5, soft, 1, 100, true));
        events.await("finished 5");
        assertEquals(0, effects.stopAllEffects());
        // the soft clip's last, partial frame carries none of the loud clip's samples a second time
        assertEquals(1000 + 200 - (1000 * 200 >> 16), loudest.get());
    }
}
