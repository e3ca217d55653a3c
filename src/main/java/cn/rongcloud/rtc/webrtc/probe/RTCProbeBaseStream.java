/*
 * Gives the network probe a media resource whose id is built from a uid and a media type, and
 * which reports fixed values for state, SSRC, URI, tag and liveness. The track is filled in later
 * through setTrack by whoever binds the resource. start and release do nothing here, so a subclass
 * that produces media overrides them.
 */
package cn.rongcloud.rtc.webrtc.probe;

import cn.rongcloud.rtc.api.probe.RTCProbeConfig;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.webrtc.IStreamResource;

public class RTCProbeBaseStream implements IStreamResource {

    public static final String TAG = "RTCProbeTest";
    protected final String streamId;
    protected MediaStreamTrack track;
    protected final RCRTCMediaType mediaType;
    protected final RTCProbeConfig config;

    public RTCProbeBaseStream(String uid, RCRTCMediaType mediaType, RTCProbeConfig config) {
        this.mediaType = mediaType;
        // The uid, the fixed tag and the media type value are joined with underscores, so uid "u1"
        // gives "u1_RTCProbeTest_" followed by that value.
        this.streamId = String.format("%s_%s_%s", uid, TAG, mediaType.getValue());
        this.config = config;
    }

    @Override
    public String getStreamId() {
        return streamId;
    }

    @Override
    public RCRTCMediaType getMediaType() {
        return mediaType;
    }

    @Override
    public RCRTCResourceState getResourceState() {
        return RCRTCResourceState.NORMAL;
    }

    @Override
    public long getSsrc() {
        return 0;
    }

    @Override
    public String getUri() {
        return null;
    }

    @Override
    public void setTrack(MediaStreamTrack track) {
        this.track = track;
    }

    @Override
    public MediaStreamTrack getTrack() {
        return track;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    public void start() {
    }

    public void release() {
    }
}
