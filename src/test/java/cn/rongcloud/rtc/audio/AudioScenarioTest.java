/*
 * Checks that a microphone stream switched to MUSIC_CHATROOM, with null as the second argument,
 * reports that scenario back at once.
 */
package cn.rongcloud.rtc.audio;

import static org.junit.Assert.assertEquals;

import cn.rongcloud.rtc.RTCTestBase;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.base.RCRTCParamsType.AudioScenario;

import org.junit.Test;

public class AudioScenarioTest extends RTCTestBase {

    @Test
    public void changedScenarioIsKept() {
        RCRTCMicOutputStream mic = engine.getDefaultAudioStream();
        mic.changeAudioScenario(AudioScenario.MUSIC_CHATROOM, null);
        assertEquals(AudioScenario.MUSIC_CHATROOM, mic.getAudioScenario());
    }
}
