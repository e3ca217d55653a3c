// Stand-in for the WebRTC class DefaultVideoDecoderFactory (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }

    @Override
    public String[] getSupportedCodecs() {
        // A fixed list that ignores the EGL context and the device, while WebRTC's factory asks
        // the device's hardware decoders and adds its software ones.
        return new String[] {"H264", "VP8"};
    }
}
