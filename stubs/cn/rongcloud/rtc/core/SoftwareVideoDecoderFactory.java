// Stand-in for the WebRTC class SoftwareVideoDecoderFactory (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
    @Override
    public String[] getSupportedCodecs() {
        return new String[] {"VP8", "H264"};
    }
}
