/*
 * Base for each SOCKS exchange: doRequest writes the subclass's buildRequest bytes to the proxy's
 * output stream, flushes, then passes the proxy's input stream to onResponse to parse the reply.
 * An IOException is printed and yields null.
 */
package cn.rongcloud.rtc.socks.proxy.method;

import cn.rongcloud.rtc.socks.proxy.SocksProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractSocksMethod<T extends SocksResponse> implements SocksMethod<T> {
    protected SocksProxy proxy;

    public AbstractSocksMethod(SocksProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public final T doRequest() {
        try {
            OutputStream out = proxy.getOutputStream();
            InputStream in = proxy.getInputStream();
            out.write(buildRequest());
            out.flush();
            return onResponse(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected abstract byte[] buildRequest();

}
