// Stand-in for the WebRTC class MediaStreamTrack (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public class MediaStreamTrack {
    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";

    public enum State {
        LIVE, ENDED
    }

    public enum MediaType {
        MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO
    }

    private final String id;
    private final String kind;
    private volatile boolean enabled = true;
    private volatile State state = State.LIVE;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }

    public boolean enabled() {
        return enabled;
    }

    /** False, and no change, once the track has ended. */
    public boolean setEnabled(boolean enable) {
        if (state == State.ENDED) {
            return false;
        }
        // True even when the value does not change; WebRTC's native track returns true only on a
        // change.
        enabled = enable;
        return true;
    }

    public State state() {
        return state;
    }

    public void dispose() {
        state = State.ENDED;
    }

    @Override
    public String toString() {
        return kind + ":" + id + (enabled ? "" : " (disabled)") + " " + state;
    }
}
