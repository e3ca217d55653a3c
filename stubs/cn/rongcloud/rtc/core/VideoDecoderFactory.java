// Stand-in for the WebRTC class VideoDecoderFactory (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public interface VideoDecoderFactory {
    /** Codec names as the SDP's rtpmap lines give them. */
    String[] getSupportedCodecs();
}
