/*
 * Parsed SOCKS reply that reports whether the server accepted the request.
 */
package cn.rongcloud.rtc.socks.proxy.method;

public interface SocksResponse {
    boolean isSuccess();
}
