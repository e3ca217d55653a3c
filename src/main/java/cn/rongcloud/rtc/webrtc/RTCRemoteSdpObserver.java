/*
 * Watches one setRemoteDescription call. Success or failure is reported and passed to the
 * listener. The description given to the constructor is used only to add its JSON form to the
 * failure report. The create callbacks are left empty.
 */
package cn.rongcloud.rtc.webrtc;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.PeerConnection;
import cn.rongcloud.rtc.core.SdpObserver;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.utils.ReportUtil;

public class RTCRemoteSdpObserver implements SdpObserver {

    private SdpSetRemoteListener listener;
    private SessionDescription sessionDescription;
    private PeerConnection rongRTCConnection;

    /**
     * Stores the description being applied, so it can be logged if the set fails, and the listener
     * that receives the result.
     */
    public RTCRemoteSdpObserver(SessionDescription sessionDescription, SdpSetRemoteListener listener) {
        this.listener = listener;
        this.sessionDescription = sessionDescription;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
    }

    @Override
    public void onSetSuccess() {
        // A success report is logged before the listener is notified. A null listener means only
        // the report is made.
        ReportUtil.libRes(ReportUtil.TAG.SETREMOTESDP, "code", 0);
        if (listener != null) {
            listener.onRemoteSdpSetSuccess();
        }
    }

    @Override
    public void onCreateFailure(String s) {
    }

    @Override
    public void onSetFailure(String s) {
        // The error code, the error message and the description's JSON go into one error report
        // before the listener receives the message.
        ReportUtil.libError(ReportUtil.TAG.SETREMOTESDP, "code|errorMsg|sdp", RTCErrorCode.RongRTCCodeSessionNegotiateSetRemoteError.getValue(), s, this.sessionDescription.toJsonString());
        if (listener != null) {
            listener.onRemoteSetError(s);
        }
    }

    public interface SdpSetRemoteListener {
        void onRemoteSdpSetSuccess();
        void onRemoteSetError(String s);
    }
}
