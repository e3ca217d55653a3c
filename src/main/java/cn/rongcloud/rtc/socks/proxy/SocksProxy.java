package cn.rongcloud.rtc.socks.proxy;

import cn.rongcloud.rtc.socks.proxy.method.impl.CommandSocksMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * socks5 protocol
 * ------------------------------------------------------
 *      connect to the proxy
 *      method negotiation, client sends the methods to the proxy
 *      authenticate if the proxy requires it
 *      request UDP associate
 *
 */

public interface SocksProxy {

    /**
     * Streams of the connected proxy socket; they need a prior requestConnection, as the socket is
     * created there.
     */
    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    Socket createProxySocket() throws IOException;

    boolean requestConnection() throws IOException;

    /**
     * Connects and negotiates first, then sends the UDP associate for the given address and
     * returns the proxy's reply.
     */
    CommandSocksMethod.CommandSocksResponse requestUdpAssociate(InetSocketAddress proxySocketAddress) throws IOException;


    /**
     * True when no socket exists yet, as well as after close.
     */
    boolean isClosed();

    void close();
}
