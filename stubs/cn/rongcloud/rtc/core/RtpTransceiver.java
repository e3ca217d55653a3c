// Stand-in for the WebRTC class RtpTransceiver (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

/** One m-line of a connection: its mid and the sender or receiver behind it. */
public class RtpTransceiver {
    private final String mid;
    private final RtpSender sender;
    private final RtpReceiver receiver;

    RtpTransceiver(String mid, RtpSender sender, RtpReceiver receiver) {
        this.mid = mid;
        this.sender = sender;
        this.receiver = receiver;
    }

    public String getMid() {
        return mid;
    }

    public RtpSender getSender() {
        return sender;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}
