// Stand-in for the WebRTC class EglRenderer (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Takes the frames a view is given. With no GPU nothing is drawn: frames are counted (rendered
 * ones while a surface is attached) and handed, as bitmaps, to the frame listeners, each of which
 * is called once.
 */
public class EglRenderer implements VideoSink {
    private static final String TAG = "EglRenderer";

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private static class ListenerAndScale {
        final FrameListener listener;
        final float scale;

        ListenerAndScale(FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }

    private final String name;
    private final Object lock = new Object();
    private final List<ListenerAndScale> frameListeners = new ArrayList<>();
    private CreateEglCallback createEglCallback;
    private RendererCommon.GlDrawer drawer;
    private Object surface;
    private boolean mirror;
    private float layoutAspectRatio;
    private long minRenderPeriodNs;
    private long nextRenderTimeNs;
    private int framesReceived;
    private int framesRendered;
    private int framesDropped;

    public EglRenderer(String name) {
        this.name = name;
    }

    public void setCreateEglCallback(CreateEglCallback callback) {
        createEglCallback = callback;
    }

    /**
     * sharedContext and configAttributes are ignored here; WebRTC builds its EGL context and
     * render thread from them.
     */
    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        synchronized (lock) {
            this.drawer = drawer;
            framesReceived = framesRendered = framesDropped = 0;
        }
        Logging.d(TAG, name + " init");
    }

    public void createEglSurface(Surface surface) {
        synchronized (lock) {
            this.surface = surface;
        }
    }

    public void createEglSurface(SurfaceTexture surfaceTexture) {
        synchronized (lock) {
            this.surface = surfaceTexture;
        }
    }

    public void releaseEglSurface(Runnable completionCallback) {
        synchronized (lock) {
            surface = null;
        }
        // The callback runs at once on the caller's thread; WebRTC runs it on its render thread
        // after the surface is released.
        completionCallback.run();
    }

    public void release() {
        RendererCommon.GlDrawer oldDrawer;
        synchronized (lock) {
            oldDrawer = drawer;
            drawer = null;
            surface = null;
            frameListeners.clear();
        }
        // Cleared first: a drawer's release may call back into this one.
        if (oldDrawer != null) {
            oldDrawer.release();
        }
        Logging.d(TAG, name + " release: received " + framesReceived + ", rendered " + framesRendered
                + ", dropped " + framesDropped);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        this.layoutAspectRatio = layoutAspectRatio;
    }

    public void setFpsReduction(float fps) {
        synchronized (lock) {
            minRenderPeriodNs = fps <= 0 ? Long.MAX_VALUE : (long) (1_000_000_000L / fps);
            nextRenderTimeNs = 0;
        }
    }

    public void disableFpsReduction() {
        setFpsReduction(Float.POSITIVE_INFINITY);
    }

    public void pauseVideo() {
        setFpsReduction(0);
    }

    /**
     * Does nothing here; WebRTC clears the surface.
     */
    public void clearImage() {
    }

    public void addFrameListener(FrameListener listener, float scale) {
        addFrameListener(listener, scale, null);
    }

    /**
     * The drawer is ignored here; WebRTC draws this listener's bitmap with it, or with the
     * renderer's own drawer when it is null.
     */
    public void addFrameListener(FrameListener listener, float scale, RendererCommon.GlDrawer drawer) {
        synchronized (lock) {
            frameListeners.add(new ListenerAndScale(listener, scale));
        }
    }

    public void removeFrameListener(FrameListener listener) {
        synchronized (lock) {
            Iterator<ListenerAndScale> it = frameListeners.iterator();
            while (it.hasNext()) {
                if (it.next().listener == listener) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        List<ListenerAndScale> listeners;
        synchronized (lock) {
            framesReceived++;
            if (drawer == null) {
                framesDropped++;
                return;
            }
            long now = System.nanoTime();
            if (minRenderPeriodNs > 0) {
                if (minRenderPeriodNs == Long.MAX_VALUE || now < nextRenderTimeNs) {
                    framesDropped++;
                    return;
                }
                nextRenderTimeNs = now + minRenderPeriodNs;
            }
            if (surface != null) {
                framesRendered++;
            }
            // Listeners are served and cleared even with no surface attached; WebRTC drops such a
            // frame before it renders or notifies.
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        for (ListenerAndScale l : listeners) {
            l.listener.onFrame(toBitmap(frame, l.scale));
        }
    }

    private Bitmap toBitmap(VideoFrame frame, float scale) {
        // The unrotated size is used, and it is at least 1x1; WebRTC scales the rotated size and
        // hands a listener null when a side comes to zero.
        int w = Math.max(1, (int) (frame.getBuffer().getWidth() * scale));
        int h = Math.max(1, (int) (frame.getBuffer().getHeight() * scale));
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        VideoFrame.I420Buffer scaled = (VideoFrame.I420Buffer) i420.cropAndScale(0, 0, i420.getWidth(), i420.getHeight(), w, h);
        i420.release();
        byte[] rgba = JavaI420Buffer.toRgba(scaled);
        scaled.release();
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int x = mirror ? (w - 1 - i % w) + (i / w) * w : i;
            pixels[x] = 0xff000000 | (rgba[i * 4] & 0xff) << 16 | (rgba[i * 4 + 1] & 0xff) << 8 | (rgba[i * 4 + 2] & 0xff);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public int getFramesReceived() {
        return framesReceived;
    }

    public int getFramesRendered() {
        return framesRendered;
    }
}
