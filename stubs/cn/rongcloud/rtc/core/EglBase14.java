// Stand-in for the WebRTC class EglBase14 (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.opengl.EGLContext;

public class EglBase14 implements EglBase {
    /** A context handle with no GPU context behind it. */
    public static class Context implements EglBase.Context {
        Context() {
        }

        /** There is no real EGL context here, so this is null. */
        public EGLContext getEglContext() {
            return null;
        }

        @Override
        public long getNativeEglContext() {
            // Always 0 here; WebRTC returns the native EGL context handle.
            return 0;
        }
    }

    private Context context;

    EglBase14() {
        context = new Context();
    }

    @Override
    public EglBase.Context getEglBaseContext() {
        if (context == null) {
            throw new IllegalStateException("EglBase released");
        }
        return context;
    }

    /**
     * Does nothing here; WebRTC unbinds its current EGL context.
     */
    @Override
    public void detachCurrent() {
    }

    @Override
    public void release() {
        context = null;
    }
}
