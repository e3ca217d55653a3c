/*
 * Callbacks raised by a media peer connection: ICE candidate changes, changes in ICE connection
 * state, errors, and remote tracks being added. RTCConnectionEventsImpl turns these into engine
 * events.
 */
package cn.rongcloud.rtc.webrtc;

import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.RtpReceiver;

public interface RTCConnectionEvents {
    /**
     * ICE candidate received by MediaStream
     *
     * @param candidate
     */
    void onIceCandidate(final IceCandidate candidate);

    /**
     * Once ICE candidates are removed
     *
     * @param candidates
     */
    void onIceCandidatesRemoved(final IceCandidate[] candidates);

    /**
     * Once media stream connected
     */
    void onIceConnected();

    /**
     * Once media stream disconnected
     */
    void onIceDisconnected();

    /**
     * Error occur in media stream
     */
    void onRTCConnectionError(final String description);

    /**
     * Checking connectablity
     */
    void onIceChecking();


    /**
     * Gives the receiver of the new remote track and the streams it belongs to, which may be null
     * or empty.
     */
    void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
}
