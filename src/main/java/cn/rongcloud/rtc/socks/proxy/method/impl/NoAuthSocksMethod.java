/*
 * Represents the no-authentication method, code 0x00. It is registered with the handshake and
 * dispatched when the server picks that code. Its doAuthentication does nothing, so no bytes are
 * exchanged for this step.
 */
package cn.rongcloud.rtc.socks.proxy.method.impl;

import cn.rongcloud.rtc.socks.proxy.SocksProxy;
import cn.rongcloud.rtc.socks.proxy.method.AbstractSocksMethod;
import cn.rongcloud.rtc.socks.proxy.method.SocksResponse;
import cn.rongcloud.rtc.socks.proxy.method.auth.AuthSocksMethod;

import java.io.IOException;
import java.io.InputStream;

public class NoAuthSocksMethod extends AbstractSocksMethod<NoAuthSocksMethod.NoAuthSocksResponse>
        implements AuthSocksMethod {
    private static final int NO_AUTHENTICATION_REQUIRED = 0x00;

    /**
     * The no-argument form leaves proxy null until attachSocksProxy sets it during dispatch.
     */
    public NoAuthSocksMethod() {
        super(null);
    }

    public NoAuthSocksMethod(SocksProxy proxy) {
        super(proxy);
    }

    @Override
    protected byte[] buildRequest() {
        return null;
    }

    @Override
    public void doAuthentication() {

    }

    @Override
    public NoAuthSocksResponse onResponse(InputStream in) throws IOException {
        // Reads nothing from the stream, and the reply always reports success.
        return new NoAuthSocksResponse();
    }

    @Override
    public int getAuthType() {
        return NO_AUTHENTICATION_REQUIRED;
    }

    @Override
    public void attachSocksProxy(SocksProxy proxy) {
        this.proxy = proxy;
    }

    public static class NoAuthSocksResponse implements SocksResponse {
        @Override
        public boolean isSuccess() {
            return true;
        }
    }
}
