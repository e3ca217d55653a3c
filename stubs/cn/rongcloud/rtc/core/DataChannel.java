// Stand-in for the WebRTC class DataChannel (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public class DataChannel {
    private final String label;

    public DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
