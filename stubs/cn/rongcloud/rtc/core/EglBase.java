// Stand-in for the WebRTC class EglBase (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

/** No GPU here: an EglBase is only the shared-context object that renderers and encoders are handed. */
public interface EglBase {
    interface Context {
        long getNativeEglContext();
    }

    int[] CONFIG_PLAIN = {0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3038};

    static EglBase create() {
        // There is no GPU context behind it, unlike WebRTC's create().
        return new EglBase14();
    }

    Context getEglBaseContext();

    void detachCurrent();

    void release();
}
