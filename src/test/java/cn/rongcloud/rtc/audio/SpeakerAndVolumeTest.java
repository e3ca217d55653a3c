/*
 * Checks that the engine's speaker switch reaches AudioManager, first directly and then through
 * the route manager once it is started. Also checks that the remote playback volume is held to
 * 0..200. Each route step is followed by idle() so that work queued on the main looper runs before
 * the asserts.
 */
package cn.rongcloud.rtc.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;

import cn.rongcloud.rtc.RTCTestBase;
import cn.rongcloud.rtc.api.RCRTCAudioRouteManager;
import cn.rongcloud.rtc.audioroute.RCAudioRouteType;
import cn.rongcloud.rtc.audioroute.RTCAudioRouteManagerImpl;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SpeakerAndVolumeTest extends RTCTestBase {

    private static void idle() {
        // Runs the main looper's tasks due within the next 100 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void speakerReachesAudioManagerAndRemoteVolumeIsClamped() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        engine.enableSpeaker(true);
        assertTrue(audioManager.isSpeakerphoneOn());
        engine.enableSpeaker(false);
        assertFalse(audioManager.isSpeakerphoneOn());

        // once the app has started the route manager, the engine's calls go through it
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.requestedPermissions = new String[] {Manifest.permission.BLUETOOTH_CONNECT};
        // a fresh manager, bound to this thread's looper (an earlier test's may be bound to a quit one)
        ReflectionHelpers.setStaticField(RTCAudioRouteManagerImpl.class, "INSTANCE", null);
        RCRTCAudioRouteManager routes = RCRTCAudioRouteManager.getInstance();
        routes.init(context);
        idle();
        engine.enableSpeaker(true);
        idle();
        assertEquals(RCAudioRouteType.SPEAKER_PHONE, routes.getCurrentRouteType());
        engine.enableSpeaker(false);
        idle();
        // With the speaker off and no headset plugged in, the route falls back to the earpiece.
        assertEquals(RCAudioRouteType.EARPIECE, routes.getCurrentRouteType());
        assertFalse(audioManager.isSpeakerphoneOn());
        // The default-route call also goes through the manager, giving the speaker route and
        // turning the speakerphone on.
        engine.setDefaultAudioRouteToSpeakerphone(true);
        idle();
        assertEquals(RCAudioRouteType.SPEAKER_PHONE, routes.getCurrentRouteType());
        assertTrue(audioManager.isSpeakerphoneOn());
        // Releases the manager started above; idle then runs whatever unInit queued.
        routes.unInit();
        idle();

        engine.adjustRemotePlaybackVolume(80);
        assertEquals(80, engine.getRemotePlaybackVolume());
        // out of range: kept within 0..200
        engine.adjustRemotePlaybackVolume(250);
        assertEquals(200, engine.getRemotePlaybackVolume());
        engine.adjustRemotePlaybackVolume(-5);
        assertEquals(0, engine.getRemotePlaybackVolume());
    }
}
