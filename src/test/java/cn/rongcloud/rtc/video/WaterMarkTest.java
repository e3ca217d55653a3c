/*
 * Tests setWatermark on the default camera stream. The first places a blue square and reads a
 * rendered 640x480 frame back through a view's frame listener, probing pixels just inside and just
 * outside the expected square. The second swaps the engine's private context for one without an
 * external cache directory and expects the call to fail.
 */
package cn.rongcloud.rtc.video;

import static org.junit.Assert.*;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCRect;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkTest extends VideoTestBase {

    @Test
    public void watermarkIsDrawnAtItsRect() throws Exception {
        RCRTCCameraOutputStream camera = RCRTCEngine.getInstance().getDefaultVideoStream();
        // An 8x8 source is stretched to 160x160, so the probes test placement, not detail.
        Bitmap mark = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.BLUE);
        // A rect outside the frame is refused.
        assertFalse(camera.setWatermark(mark, new RCRTCRect(1.5f, 0f, 0.1f)));
        // 640x480 frame: x 0.5 -> 320, y 0.25 -> 120, width 0.25 -> 160 px square.
        assertTrue(camera.setWatermark(mark, new RCRTCRect(0.5f, 0.25f, 0.25f)));
        // Mirroring is off so the probed x coordinates are not flipped.
        camera.setPreviewMirror(false);
        RCRTCVideoView view = new RCRTCVideoView(context);
        camera.setVideoView(view);
        Result<Boolean> started = new Result<>();
        camera.startCamera(started);
        assertEquals(Boolean.TRUE, started.get());
        final AtomicReference<Bitmap> shown = new AtomicReference<>();
        final CountDownLatch got = new CountDownLatch(1);
        view.addFrameListener(bitmap -> { shown.set(bitmap); got.countDown(); }, 1f);
        waitFor(got);
        Bitmap frame = shown.get();
        // The square spans x 320..480 and y 120..280; inner probes sit 2 to 3 px inside its
        // top-left and bottom-right corners, and outer ones 3 px left of it and below it.
        assertTrue(isBlue(frame.getPixel(322, 122)));
        assertTrue(isBlue(frame.getPixel(477, 277)));
        assertFalse(isBlue(frame.getPixel(317, 122)));
        assertFalse(isBlue(frame.getPixel(322, 283)));
        camera.stopCamera();
    }

    @Test
    public void watermarkWithoutExternalStorageFails() throws Exception {
        // The app's storage is unavailable: its context has no external cache directory.
        Field appContext = RTCEngineImpl.class.getDeclaredField("mContext");
        appContext.setAccessible(true);
        appContext.set(engine, new ContextWrapper(context) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        });
        Bitmap mark = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A valid rect must still give false.
        assertFalse(RCRTCEngine.getInstance().getDefaultVideoStream().setWatermark(mark, new RCRTCRect(0.5f, 0.25f, 0.25f)));
    }

    /**
     * Thresholds rather than exact ARGB equality allow for colour shifts in rendering. Color.BLUE
     * (blue 255, red 0, green 0) passes, while gray 128 fails on blue.
     */
    static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60;
    }
}
