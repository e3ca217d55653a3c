// Stand-in for the WebRTC class CryptoOptions (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public class CryptoOptions {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public CryptoOptions createCryptoOptions() {
            return new CryptoOptions();
        }
    }
}
