/*
 * Joins with video and audio encryption on, publishes the default streams, has a RemoteDevice for
 * bob publish a camera track, and subscribes to it. It then pushes 64x48 frames until one is
 * rendered, checking that a frame crosses the encrypted send and receive path with its width
 * intact.
 */
package cn.rongcloud.rtc.video;

import static org.junit.Assert.*;

import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameEncryptionTest extends VideoTestBase {

    /**
     * With custom encryption on, the SDK hangs an encryptor from its factory on each sender and a
     * decryptor on each receiver; their cipher is native code, so here the frames pass unchanged.
     */
    @Test
    public void encryptedRoomPassesTheFrames() throws Exception {
        Result<RCRTCRoom> joined = new Result<>();
        engine.joinRoom(roomId, RCRTCRoomConfig.Builder.create().enableVideoEncryption(true).enableAudioEncryption(true).build(), joined);
        RCRTCRoom room = joined.get();
        RoomEvents events = new RoomEvents();
        room.registerRoomListener(events);
        Result<Void> published = new Result<>();
        room.getLocalUser().publishDefaultStreams(published.callback());
        published.get();
        RemoteDevice bob = new RemoteDevice(member("bob"), roomId);
        bob.publishVideo("RongCloudRTC");
        // The awaited event names bob and one published resource, so lastStreams holds his camera
        // stream.
        events.await("onRemoteUserPublishResource bob 1");
        RCRTCVideoInputStream remote = (RCRTCVideoInputStream) events.lastStreams.get(0);
        final AtomicInteger width = new AtomicInteger();
        final CountDownLatch rendered = new CountDownLatch(1);
        // Records the width from the first rendered frame and releases the latch; the listener
        // runs on a rendering thread, hence the atomic.
        remote.setVideoFrameListener(frame -> {
            width.set(frame.getRotatedWidth());
            rendered.countDown();
        });
        Result<Void> subscribed = new Result<>();
        room.getLocalUser().subscribeStream(remote, subscribed.callback());
        subscribed.get();
        // Sends a frame about every 50 ms for at most 100 rounds, stopping as soon as one frame is
        // rendered; waitFor below fails if none ever is.
        for (int i = 0; i < 100 && rendered.getCount() > 0; i++) {
            bob.sendFrame(64, 48, 77, null);
            idle(50);
        }
        waitFor(rendered);
        // The frames carry rotation 0, so the rotated width is the 64 that was sent.
        assertEquals(64, width.get());
    }
}
