// Stand-in for the WebRTC class MediaStream (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    public final List<VideoTrack> preservedVideoTracks = new ArrayList<>();
    private final String id;

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * No native stream stands behind these lists in this stub, so a track is refused only when it
     * is already listed or is neither audio nor video. In WebRTC, the track is first added to the
     * native stream, and the method returns false when that fails.
     */
    public synchronized boolean addTrack(MediaStreamTrack track) {
        if (track instanceof AudioTrack && !audioTracks.contains(track)) {
            return audioTracks.add((AudioTrack) track);
        }
        if (track instanceof VideoTrack && !videoTracks.contains(track)) {
            return videoTracks.add((VideoTrack) track);
        }
        return false;
    }

    /** A video track that the stream sends but does not dispose with itself. */
    public synchronized boolean addPreservedTrack(VideoTrack track) {
        if (preservedVideoTracks.contains(track)) {
            return false;
        }
        return preservedVideoTracks.add(track);
    }

    public synchronized boolean removeTrack(MediaStreamTrack track) {
        return audioTracks.remove(track) | videoTracks.remove(track) | preservedVideoTracks.remove(track);
    }

    public synchronized boolean removeTrack(String trackId, boolean isVideo) {
        List<? extends MediaStreamTrack> lists[] = isVideo
                ? new List[] {videoTracks, preservedVideoTracks} : new List[] {audioTracks};
        boolean removed = false;
        for (List<? extends MediaStreamTrack> list : lists) {
            Iterator<? extends MediaStreamTrack> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().id().equals(trackId)) {
                    it.remove();
                    removed = true;
                }
            }
        }
        return removed;
    }

    public synchronized int getAllTrackSize() {
        return audioTracks.size() + videoTracks.size() + preservedVideoTracks.size();
    }

    /** All tracks, preserved ones included, in m-line order: audio first. */
    synchronized List<MediaStreamTrack> allTracks() {
        List<MediaStreamTrack> all = new ArrayList<>(audioTracks);
        all.addAll(videoTracks);
        all.addAll(preservedVideoTracks);
        return all;
    }

    /** Disposes the tracks still held, except the preserved ones, which their owner disposes. */
    public synchronized void dispose() {
        for (AudioTrack track : audioTracks) {
            track.dispose();
        }
        for (VideoTrack track : videoTracks) {
            track.dispose();
        }
        audioTracks.clear();
        videoTracks.clear();
        preservedVideoTracks.clear();
    }

    @Override
    public String toString() {
        return "[" + id + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]";
    }
}
