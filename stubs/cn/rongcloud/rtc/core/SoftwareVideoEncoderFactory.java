// Stand-in for the WebRTC class SoftwareVideoEncoderFactory (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
    @Override
    public String[] getSupportedCodecs() {
        return new String[] {"VP8", "H264"};
    }
}
