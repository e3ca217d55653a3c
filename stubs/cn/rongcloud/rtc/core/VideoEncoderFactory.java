// Stand-in for the WebRTC class VideoEncoderFactory (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public interface VideoEncoderFactory {
    /** Codec names as the SDP's rtpmap lines give them, preferred first. */
    String[] getSupportedCodecs();
}
