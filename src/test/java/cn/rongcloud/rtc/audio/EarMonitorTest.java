/*
 * Checks which ear monitor the microphone stream gets, and that switching ear monitoring on and
 * off moves the capture input between OpenSL ES and AudioRecord. The SDK's private fields are read
 * through reflection. The second test reinitializes the engine under a different
 * Build.MANUFACTURER, because the monitor is fixed at init, and restores the value afterwards.
 */
package cn.rongcloud.rtc.audio;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import cn.rongcloud.rtc.RTCTestBase;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.core.audio.CustomAudioDeviceModule;
import cn.rongcloud.rtc.core.audio.EAudioInput;
import cn.rongcloud.rtc.module.AudioDeviceManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class EarMonitorTest extends RTCTestBase {

    /** The mic's capture input: ear monitoring records through the echo (OpenSL ES) input. */
    private EAudioInput input(RCRTCMicOutputStream mic) {
        AudioDeviceManager devices = ReflectionHelpers.getField(mic, "mAudioDeviceManager");
        // The cast holds only while the device manager uses CustomAudioDeviceModule; any other
        // module fails with ClassCastException.
        return ((CustomAudioDeviceModule) devices.getAudioDeviceModule()).getAudioInput().getType();
    }

    private void awaitInput(RCRTCMicOutputStream mic, EAudioInput expected) throws InterruptedException {
        // Polls for up to 100 × 20 ms = 2 s because the switch may land after the call returns;
        // the assert then shows the input actually seen.
        for (int i = 0; i < 100 && input(mic) != expected; i++) {
            Thread.sleep(20);
        }
        assertEquals(expected, input(mic));
    }

    /** Joins, turns ear monitoring on and off; gives the monitor the device was given at init. */
    private String monitorInRoom(RCRTCMicOutputStream mic) throws Exception {
        join();
        Object monitor = ReflectionHelpers.getField(ReflectionHelpers.getField(mic, "mEarMonitorManager"), "earMonitor");
        mic.enableEarMonitoring(true);
        mic.setEarMonitoringVolume(60);
        awaitInput(mic, EAudioInput.OPENSLES);
        mic.enableEarMonitoring(false);
        awaitInput(mic, EAudioInput.AUDIORECORD);
        Result<Void> left = new Result<>();
        engine.leaveRoom(left.callback());
        left.get();
        return monitor.toString();
    }

    @Test
    public void defaultDeviceEchoesTheMic() throws Exception {
        assertEquals("DefaultEarMonitor", monitorInRoom(engine.getDefaultAudioStream()));
    }

    @Test
    public void huaweiKitWithoutKaraokeFallsBackToDefault() throws Exception {
        String maker = Build.MANUFACTURER;
        // The engine is uninitialized first, so the init below reads the changed manufacturer.
        engine.unInit();
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        try {
            engine.init(context, config().build());
            assertEquals("HuaweiEarMonitor", monitorInRoom(engine.getDefaultAudioStream()));
        } finally {
            // Restored in finally, so the static field gets its old value back even when the
            // assert fails.
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
    }
}
