/*
 * Contract for one SOCKS version 5 request and reply exchange, typed by its parsed reply.
 */
package cn.rongcloud.rtc.socks.proxy.method;

import java.io.IOException;
import java.io.InputStream;

public interface SocksMethod<T extends SocksResponse> {
    public final static int SOCKS_VERSION = 0x05;

    T onResponse(InputStream in) throws IOException;

    T doRequest();

}
