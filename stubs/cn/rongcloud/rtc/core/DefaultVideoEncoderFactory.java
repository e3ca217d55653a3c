// Stand-in for the WebRTC class DefaultVideoEncoderFactory (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

/** Hardware first: H264 leads, the software codecs follow. */
public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    private final boolean enableH264HighProfile;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.enableH264HighProfile = enableH264HighProfile;
    }

    @Override
    public String[] getSupportedCodecs() {
        // A fixed list here, whatever the device; WebRTC asks its hardware and software encoder
        // factories.
        return new String[] {"H264", "VP8"};
    }

    boolean isH264HighProfile() {
        return enableH264HighProfile;
    }
}
