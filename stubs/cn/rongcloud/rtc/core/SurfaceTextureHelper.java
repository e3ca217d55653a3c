// Stand-in for the WebRTC class SurfaceTextureHelper (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.os.Handler;
import android.os.HandlerThread;

/** The thread that capture and texture work runs on; no SurfaceTexture is made without a GPU. */
public class SurfaceTextureHelper {
    private final HandlerThread thread;
    private final Handler handler;
    private final YuvConverter yuvConverter = new YuvConverter();

    /**
     * sharedContext is ignored here; WebRTC's helper builds its EGL context sharing it.
     */
    private SurfaceTextureHelper(String threadName, EglBase.Context sharedContext) {
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, sharedContext);
    }

    public Handler getHandler() {
        return handler;
    }

    public YuvConverter getYuvConverter() {
        return yuvConverter;
    }

    public void dispose() {
        thread.quitSafely();
    }
}
