/*
 * Reports either a SnifferInfo result or a failure with no detail.
 */
package cn.rongcloud.rtc.sniffer;

/**
 * Result of sniffing the media server hosts.
 */
public interface SnifferListener {
    void onSuccess(SnifferInfo snifferInfo);

    void onFailed();
}
