/*
 * Static fan-out from the audio pipeline to one AudioFreezeRate per remote audio track.
 * bindAudioTrack creates an instance for each new track id and registers it with FreezeTimer.
 * dispatchOnFrame hands every audio frame to each bound instance, and unbindAudioTrack takes
 * matching instances off the timer and forgets the track id.
 */
package cn.rongcloud.rtc.freeze;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.core.AudioFrame;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.freeze.impl.AudioFreezeRate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AudioTrackDispatcher {
    private static AudioFreezeRate audioFreezeRate;
    private static AudioTrack dispatchOnFrameTrack;
    /**
     * Copy-on-write lists let dispatchOnFrame iterate while another thread binds a track.
     */
    private static List<AudioFreezeRate> sAudioTracks = new CopyOnWriteArrayList<>();
    private static List<String> sAudioTrackIds = new CopyOnWriteArrayList<>();

    public static void bindAudioTrack(String trackId) {
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if (room == null) {
            return;
        }
        // Tracks of the local user's own stream are not tracked
        RCRTCLocalUser user = room.getLocalUser();
        if (user != null) {
            List<RCRTCOutputStream> streams = user.getStreams();
            if (streams != null && !streams.isEmpty()) {
                String streamId = streams.get(0).getStreamId();
                if (trackId.startsWith(streamId)) {
                    return;
                }
            }
        }
        // A repeated bind for the same track id is ignored, so each id gets only one
        // AudioFreezeRate.
        if (sAudioTrackIds.contains(trackId)) {
            return;
        }
        // The stream id is the track id with "_audio" removed, so "s1_audio" becomes "s1";
        // unbindAudioTrack matches instances on this same value.
        AudioFreezeRate rate = new AudioFreezeRate(RCRTCMediaType.AUDIO, trackId.replace("_audio", ""));
        sAudioTracks.add(rate);
        sAudioTrackIds.add(trackId);
        FreezeTimer.getInstance().addFreezeStatistics(RCRTCMediaType.AUDIO, rate);
    }

    public static void dispatchOnFrame(AudioFrame frame) {
        if (!sAudioTracks.isEmpty()) {
            for (AudioFreezeRate rate : sAudioTracks) {
                rate.onFrame(frame);
            }
        }
    }

    public static void unbindAudioTrack(String trackId) {
        // Every instance whose stream id equals the stripped id is removed from the timer's audio
        // list.
        String resId = trackId.replace("_audio", "");
        for (AudioFreezeRate rate : sAudioTracks) {
            if (!TextUtils.isEmpty(resId) && resId.equals(rate.getStreamId())) {
                FreezeTimer.getInstance().removeFreezeStatistic(RCRTCMediaType.AUDIO, rate);
            }
        }
        sAudioTrackIds.remove(trackId);
    }
}
