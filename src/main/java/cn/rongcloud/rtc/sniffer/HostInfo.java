/*
 * An immutable pair of host and connect time; only the host has a getter.
 */
package cn.rongcloud.rtc.sniffer;

/**
 * A media server host and the time, in ms, its socket connect took.
 */
public class HostInfo {
    private final String host;
    /**
     * In milliseconds, set once in the constructor.
     */
    private final long time;

    public HostInfo(String host, long time) {
        this.host = host;
        this.time = time;
    }

    public String getHost() {
        return host;
    }
}
