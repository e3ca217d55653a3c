/*
 * Turns peer connection callbacks into engine messages. ICE checking, connected and disconnected
 * become connection-state events, and a disconnect also asks for a reconnect. For each new remote
 * track, onAddTrack works out the user id and tag from the stream id, adds a first-packet observer
 * to audio receivers, and reports the track to the engine and to the stats manager.
 */
package cn.rongcloud.rtc.webrtc;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.report.RTCStatusReportManager;
import cn.rongcloud.rtc.base.RCRTCConnectionState;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.core.RtpReceiver;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.stat.RongRtcStatMagr;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

public class RTCConnectionEventsImpl implements RTCConnectionEvents {

    private static final String TAG = "RTCConnectionEventsImpl";

    /**
     * Public and stored only here; none of the callbacks in this class read it.
     */
    public RTCStatusReportManager mStatusReportManager;

    public void setStatusReportManager(RTCStatusReportManager statusReport) {
        mStatusReportManager = statusReport;
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {

    }

    @Override
    public void onIceConnected() {
        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_ICE_STATE_CHANGE,
                RCRTCConnectionState.CONNECTED);
    }

    @Override
    public void onIceDisconnected() {
        // The reconnect request is sent before the DISCONNECTED state change.
        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_RECONNECT);
        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_ICE_STATE_CHANGE,
                RCRTCConnectionState.DISCONNECTED);
    }

    @Override
    public void onRTCConnectionError(String description) {
    }

    @Override
    public void onIceChecking() {
        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_ICE_STATE_CHANGE,
                RCRTCConnectionState.CONNECTING);
    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        // Only the first stream is used. With no streams, the stream id stays empty and the track
        // id below becomes just "_" plus the kind.
        MediaStream remoteMediaStream = null;
        String remoteStreamId = "";
        if (mediaStreams != null && mediaStreams.length >= 1) {
            remoteMediaStream = mediaStreams[0];
            remoteStreamId = remoteMediaStream.getId();
        }

        MediaStreamTrack track = receiver.track();
        // A receiver without a track is reported as an error and dropped; no engine event is sent.
        if (track == null) {
            ReportUtil.libError(ReportUtil.TAG.ONADDTRACK, "Track is empty. streamId : " + remoteStreamId);
            return;
        }

        // The trace id is "<streamId>_<kind>", where either part may be empty; it is used for the
        // status log and the TCP stats report.
        StringBuilder streamTrackId = new StringBuilder();
        if (remoteMediaStream != null && !TextUtils.isEmpty(remoteMediaStream.getId())) {
            streamTrackId.append(remoteMediaStream.getId());
        }
        streamTrackId.append("_");
        if (!TextUtils.isEmpty(track.kind())) {
            streamTrackId.append(track.kind());
        }
        ReportUtil.libStatusPrint(ReportUtil.TAG.ONADDTRACK, "media|trackId|streamId", track.kind(), streamTrackId.toString(), remoteStreamId);

        String remoteUserId = remoteStreamId;
        String tag = "";
        // Stream ids listed in the engine's version2UserIDs map are used unchanged as the user id
        // with an empty tag. Any other non-empty id is split at its last underscore.
        boolean isWebStream = !TextUtils.isEmpty(remoteStreamId)
                && !RTCEngineImpl.getInstance().version2UserIDs.containsKey(remoteStreamId);
        if (isWebStream) {
            // For example, "u1_cam" gives user "u1" and tag "cam". "u1_" gives user "u1" and an
            // empty tag. "_cam" (index 0) and "u1" (index -1) keep the whole id as the user and
            // leave the tag empty.
            int index = remoteStreamId.lastIndexOf('_');
            if (index > 0 && index < remoteStreamId.length()) {
                remoteUserId = remoteStreamId.substring(0, index);
                if (index < remoteStreamId.length() - 1) {
                    tag = remoteStreamId.substring(index + 1, remoteStreamId.length());
                }
            }
        }

        final String finalUserId = remoteUserId;
        final String finalTag = tag;
        RCRTCMediaType type;
        // This two-way choice only decides whether the audio observer is added. The type sent to
        // the engine is parsed again from the kind just below.
        if (RCRTCMediaType.AUDIO.getDescription().equals(track.kind())) {
            type = RCRTCMediaType.AUDIO;
        } else {
            type = RCRTCMediaType.VIDEO;
        }

        setAudioRtpObserver(receiver, type, finalUserId, finalTag);
        // The event carries the type parsed from the track kind, which can differ from the
        // audio-or-video choice above.
        type = RCRTCMediaType.parseByDes(track.kind());

        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_CONNECTION_ADD_TRACK, remoteUserId,
                tag, type, track);
        RongRtcStatMagr.instance.reportSubStreamUsingTCP(streamTrackId.toString(), remoteStreamId, type);
    }

    /**
     * Only audio receivers get the observer. The user id and tag are captured, so the
     * first-audio-frame event names the sender even though it fires later.
     */
    private void setAudioRtpObserver(RtpReceiver receiver, RCRTCMediaType type, final String finalUserId, final String finalTag) {
        if (type != RCRTCMediaType.AUDIO) {
            return;
        }
        receiver.setOuterObserver(new RtpReceiver.Observer() {
            @Override
            public void onFirstPacketReceived(MediaStreamTrack.MediaType media_type) {
                FinLog.d(TAG, "onFirstAudioPacketReceived: userId:" + finalUserId + " , tag:" + finalTag);
                ReportUtil.libStatus(ReportUtil.TAG.ONFIRSTAUDIOFRAMERECEIVED, "uid", finalUserId);
                RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_FIRST_AUDIO_FRAME_RECEIVED, finalUserId, finalTag);
            }
        });
    }
}
