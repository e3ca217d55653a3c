// Stand-in for the WebRTC class AudioSource (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

/** Holds the capture options (echo cancellation, noise suppression and the like) of a microphone track. */
public class AudioSource {
    private MediaConstraints options;
    private boolean disposed;

    AudioSource(MediaConstraints options) {
        this.options = options;
    }

    public void updateOptions(MediaConstraints options) {
        if (disposed) {
            throw new IllegalStateException("AudioSource has been disposed.");
        }
        this.options = options;
    }

    public void dispose() {
        disposed = true;
    }
}
