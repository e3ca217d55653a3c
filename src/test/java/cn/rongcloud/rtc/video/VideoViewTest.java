/*
 * Checks that frames reach an RCRTCVideoView and its listeners in four cases: the local front
 * camera with a mirrored watermark, frames from a remote member after subscribing, an app-fed
 * source seen by the render callback, and a remote stream's frame listener after its view is
 * cleared. Pixels are checked on bitmaps handed to addFrameListener. Remote frames come from a
 * RemoteDevice in a loop that runs until a latch falls, with the main looper drained between
 * sends.
 */
package cn.rongcloud.rtc.video;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoSource;
import cn.rongcloud.rtc.api.callback.RCRTCVideoOutputStreamEventListener;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCRect;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest extends VideoTestBase {

    @Test
    public void localViewShowsTheCameraFrames() throws Exception {
        RCRTCCameraOutputStream camera = RCRTCEngine.getInstance().getDefaultVideoStream();
        RCRTCVideoView view = new RCRTCVideoView(context);
        // The view is put into the content of a set-up activity, so it is attached to a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        final CountDownLatch firstFrame = new CountDownLatch(1);
        // The first renderer event counts the latch down; later ones find it already at zero.
        view.setRendererEventsListener(firstFrame::countDown);
        camera.setVideoView(view);
        // A red mark at the left edge shows on the right of the mirrored front-camera preview.
        Bitmap mark = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.RED);
        // The rect is x 0, y 0.4 and side 0.2 of the width: on a 640x480 frame that is a 128 px
        // square over x 0 to 128 and y 192 to 320. The mirrored preview moves it to x 512 to 640,
        // so (637, 200) is red and (2, 200) is not.
        assertTrue(camera.setWatermark(mark, new RCRTCRect(0f, 0.4f, 0.2f)));
        Result<Boolean> started = new Result<>();
        // The Result itself is the callback here; get waits for its Boolean.
        camera.startCamera(started);
        assertEquals(Boolean.TRUE, started.get());
        waitFor(firstFrame);
        final AtomicReference<Bitmap> shown = new AtomicReference<>();
        final CountDownLatch got = new CountDownLatch(1);
        view.addFrameListener(bitmap -> { shown.set(bitmap); got.countDown(); }, 1f);
        waitFor(got);
        // The rotated size is still 640x480, so width and height were not swapped on the way to
        // the view.
        assertEquals(640, view.rotatedFrameWidth);
        assertEquals(480, view.rotatedFrameHeight);
        assertTrue(isRed(shown.get().getPixel(637, 200)));
        assertFalse(isRed(shown.get().getPixel(2, 200)));
        camera.stopCamera();
    }

    @Test
    public void remoteViewShowsTheSubscribedFrames() throws Exception {
        RCRTCRoom room = join();
        RoomEvents events = new RoomEvents();
        room.registerRoomListener(events);
        RemoteDevice bob = new RemoteDevice(member("bob"), roomId);
        bob.publishVideo("RongCloudRTC");
        events.await("onRemoteUserPublishResource bob 1");
        // The cast fails the test if the first stream in bob's publish event is not a video input
        // stream.
        RCRTCVideoInputStream remote = (RCRTCVideoInputStream) events.lastStreams.get(0);
        RCRTCVideoView view = new RCRTCVideoView(context);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        final CountDownLatch firstFrame = new CountDownLatch(1);
        view.setRendererEventsListener(firstFrame::countDown);
        remote.setVideoView(view);
        Result<Void> subscribed = new Result<>();
        room.getLocalUser().subscribeStream(remote, subscribed.callback());
        subscribed.get();
        final AtomicReference<Bitmap> shown = new AtomicReference<>();
        final CountDownLatch got = new CountDownLatch(1);
        view.addFrameListener(bitmap -> { shown.set(bitmap); got.countDown(); }, 1f);
        // Bob sends 320x240 frames every 50 ms until the frame listener has a bitmap or 100 tries,
        // about 5 seconds, have passed; the waits below still fail the test if nothing came.
        for (int i = 0; i < 100 && got.getCount() > 0; i++) {
            bob.sendFrame(320, 240, 200, null);
            idle(50);
        }
        waitFor(firstFrame);
        waitFor(got);
        // The 320x240 frame arrives with its size unchanged.
        assertEquals(320, view.rotatedFrameWidth);
        assertEquals(240, view.rotatedFrameHeight);
        // Luma 200 shows light grey.
        assertTrue(Color.green(shown.get().getPixel(10, 10)) > 180);
    }

    /**
     * Set by subscribeBob and read by sendUntil, so a test must call subscribeBob before sendUntil
     * or the send throws NullPointerException.
     */
    private RemoteDevice bob;

    /** Joins, lets bob publish his camera and subscribes to it with the given view set. */
    private RCRTCVideoInputStream subscribeBob(RCRTCVideoView view) throws Exception {
        RCRTCRoom room = join();
        RoomEvents events = new RoomEvents();
        room.registerRoomListener(events);
        bob = new RemoteDevice(member("bob"), roomId);
        bob.publishVideo("RongCloudRTC");
        events.await("onRemoteUserPublishResource bob 1");
        RCRTCVideoInputStream remote = (RCRTCVideoInputStream) events.lastStreams.get(0);
        remote.setVideoView(view);
        Result<Void> subscribed = new Result<>();
        room.getLocalUser().subscribeStream(remote, subscribed.callback());
        subscribed.get();
        return remote;
    }

    /**
     * Sends a 32x32 frame every 50 ms while the latch is still up, at most 100 times, then waits
     * up to the base class's timeout for it.
     */
    private void sendUntil(CountDownLatch latch) throws Exception {
        for (int i = 0; i < 100 && latch.getCount() > 0; i++) {
            bob.sendFrame(32, 32, 16, null);
            idle(50);
        }
        waitFor(latch);
    }

    @Test
    public void renderListenerGetsTheFramesOfAnAppSource() throws Exception {
        RCRTCVideoOutputStream custom = engine.createVideoStream("custom", RCRTCVideoStreamConfig.Builder.create().build());
        final AtomicReference<IRCRTCVideoSource.IRCVideoConsumer> consumer = new AtomicReference<>();
        custom.setSource(new IRCRTCVideoSource() {
            // The consumer is handed over only in onInit; the write loop below calls
            // consumer.get() and would throw NullPointerException if the SDK had not called onInit
            // by the time publish answered.
            @Override public void onInit(IRCVideoConsumer c) { consumer.set(c); }
            @Override public void onStart() {}
            @Override public void onStop() {}
            @Override public void onDispose() {}
        });
        custom.setVideoView(new RCRTCVideoView(context));
        final CountDownLatch rendered = new CountDownLatch(1);
        custom.setStreamEventListener(new RCRTCVideoOutputStreamEventListener() {
            @Override public void onFrameSizeChanged(RCRTCVideoStream stream, int width, int height) {}
            @Override public void onFrameRotationChanged(RCRTCVideoStream stream, int rotation) {}
            // Both callbacks return the frame they were given, so frames go on unchanged.
            @Override public RCRTCVideoFrame onCaptureFrame(RCRTCVideoOutputStream stream, RCRTCVideoFrame frame) { return frame; }
            @Override public RCRTCVideoFrame onRenderFrame(RCRTCVideoStream stream, RCRTCVideoFrame frame) {
                rendered.countDown();
                return frame;
            }
        });
        Result<Void> published = new Result<>();
        join().getLocalUser().publishStream(custom, published.callback());
        published.get();
        for (int i = 0; i < 100 && rendered.getCount() > 0; i++) {
            // 32*48 = 1536 bytes, all zero, is the size of one 32x32 frame in 4:2:0 YUV: 1024 luma
            // bytes plus 512 for the two chroma planes.
            consumer.get().writeYuvData(new byte[32 * 48], 32, 32, 0);
            idle(50);
        }
        waitFor(rendered);
    }

    @Test
    public void frameListenerKeepsFramesWhenTheViewIsCleared() throws Exception {
        RCRTCVideoInputStream remote = subscribeBob(new RCRTCVideoView(context));
        final CountDownLatch got = new CountDownLatch(1);
        // The frame listener sits on the stream, not on the view, so clearing the view with null
        // should not stop it; sendUntil fails the test if no frame arrives.
        remote.setVideoFrameListener(frame -> got.countDown());
        remote.setVideoView(null);
        sendUntil(got);
    }

    /**
     * The thresholds leave room for colour drift in the pipeline: red must stay above 200 while
     * green and blue stay below 60.
     */
    static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }
}
