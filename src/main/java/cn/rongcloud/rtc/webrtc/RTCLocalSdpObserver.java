/*
 * Finishes the local half of SDP negotiation. Once an offer is created, it rewrites the SDP text,
 * applies it as the local description, and reports the result to a listener. The same object is
 * passed to setLocalDescription, so it gets both the create callbacks and the set callbacks.
 * onCreateSuccess therefore has to run first, because it stores the description that onSetSuccess
 * and onSetFailure rely on.
 */
package cn.rongcloud.rtc.webrtc;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.core.PeerConnection;
import cn.rongcloud.rtc.core.SdpObserver;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.RTCSDPTools;
import cn.rongcloud.rtc.utils.ReportUtil;

public class RTCLocalSdpObserver implements SdpObserver {

    private static final String TAG = "RongRTCLocalSdpObserver";

    private RTCSdpLocalSetListener listener;
    private PeerConnection rongRTCConnection;
    private RCRTCConfigImpl config;
    /**
     * The rewritten description actually applied; it is null until onCreateSuccess runs.
     */
    private SessionDescription sessionDescription;
    private String mRoomId;
    /**
     * Passed into both codec-preference rewrites of the SDP.
     */
    private int totalMaxBitRate;

    public RTCLocalSdpObserver(String roomId, RCRTCConfigImpl config, PeerConnection rongRTCConnection , int totalMaxBitRate,RTCSdpLocalSetListener listener) {
        this.listener = listener;
        this.config = config;
        this.rongRTCConnection = rongRTCConnection;
        this.totalMaxBitRate = totalMaxBitRate;
        mRoomId = roomId;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        ReportUtil.libRes(ReportUtil.TAG.CREATEOFFER, "code", 0);
        String sdpDescription = sessionDescription.description;
        // Two passes over the SDP: first preferCodec with H264 and false, then with no codec and
        // true. Both get the config and the total max bitrate.
        sdpDescription = RTCSDPTools.preferCodec(config, sdpDescription, "H264", false, totalMaxBitRate);
        sdpDescription = RTCSDPTools.preferCodec(config, sdpDescription, null, true, totalMaxBitRate);
        // The opus start bitrate is rewritten only when an audio bitrate above zero is set or
        // stereo is on; otherwise the SDP keeps what the codec passes produced.
        if (config.getAudioBitrate() > 0 || config.isStereo()) {
            sdpDescription = RTCSDPTools.setStartBitrate("opus", false, sdpDescription,
                    config.getAudioBitrate(), config.isStereo());
        }

        FinLog.i(TAG, "setLocalDescription: " + sessionDescription.type + "\r\n"
                + sdpDescription);
        // Stored so that the success callback hands the listener exactly the text that was
        // applied, not the original offer.
        this.sessionDescription = new SessionDescription(sessionDescription.type, sdpDescription);
        ReportUtil.libTask(ReportUtil.TAG.SETLOCALSDP, "roomId", mRoomId);
        // A null or closed connection skips setLocalDescription, and the failure goes straight to
        // the listener with a fixed message.
        if (rongRTCConnection != null && !rongRTCConnection.isClose()) {
            rongRTCConnection.setLocalDescription(this, this.sessionDescription);
        } else {
            ReportUtil.libError(ReportUtil.TAG.SETLOCALSDP, "code|desc", RTCErrorCode.RongRTCCodeSessionNegotiateOfferError.getValue(), "PeerConnection is Null or close");
            listener.onLocalSetError("PeerConnection is Null or close");
        }
    }

    @Override
    public void onSetSuccess() {
        ReportUtil.libRes(ReportUtil.TAG.SETLOCALSDP, "code", 0);
        if (listener != null) {
            listener.onLocalSdpSetSuccess(this.sessionDescription);
        }
    }

    @Override
    public void onCreateFailure(String error) {
        ReportUtil.libError(ReportUtil.TAG.CREATEOFFER, "code|desc", RTCErrorCode.RongRTCCodeSessionNegotiateOfferError.getValue(), error);
        if (listener != null) {
            listener.onLocalSetError(error);
        }
    }

    @Override
    public void onSetFailure(String s) {
        // The error report includes the description that failed to apply.
        ReportUtil.libError(ReportUtil.TAG.SETLOCALSDP, "code|desc|sdp", RTCErrorCode.RongRTCCodeSessionNegotiateOfferError.getValue(), s, this.sessionDescription.toJsonString());
        if (listener != null) {
            listener.onLocalSetError(s);
        }
    }

    public interface RTCSdpLocalSetListener {
        void onLocalSdpSetSuccess(SessionDescription sessionDescription);

        void onLocalSetError(String error);
    }
}
