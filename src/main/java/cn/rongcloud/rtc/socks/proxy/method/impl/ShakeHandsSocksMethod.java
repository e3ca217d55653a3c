/*
 * Performs the SOCKS5 method negotiation. It offers each acceptable authentication method, reads
 * the server's two-byte choice, and hands the chosen code to the shared static registry, which
 * runs the matching method against this proxy. Constructing it registers every supplied method, so
 * a later handshake replaces earlier registrations for the same code. A reply with the wrong
 * version closes the proxy and throws.
 */
package cn.rongcloud.rtc.socks.proxy.method.impl;

import cn.rongcloud.rtc.socks.proxy.SocksProxy;
import cn.rongcloud.rtc.socks.proxy.method.AbstractSocksMethod;
import cn.rongcloud.rtc.socks.proxy.method.SocksResponse;
import cn.rongcloud.rtc.socks.proxy.method.auth.AuthSocksMethod;
import cn.rongcloud.rtc.socks.proxy.method.auth.AuthSocksMethodRegister;
import cn.rongcloud.rtc.socks.proxy.utils.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * SOCKS5 method negotiation; dispatches the authentication method chosen by the server.
 */
public class ShakeHandsSocksMethod extends AbstractSocksMethod<ShakeHandsSocksMethod.ShakeHandsSocksResponse> {
    private List<AuthSocksMethod> acceptableMethods;

    public ShakeHandsSocksMethod(SocksProxy proxy, List<AuthSocksMethod> acceptableMethods) {
        super(proxy);
        this.acceptableMethods = acceptableMethods;

        // Registration happens at construction, before doRequest, because onResponse dispatches by
        // code through the static registry.
        for (AuthSocksMethod acceptableMethod : acceptableMethods) {
            AuthSocksMethodRegister.registerAuthSocksMethod(acceptableMethod.getAuthType(), acceptableMethod);
        }

    }

    @Override
    public byte[] buildRequest() {
        // The layout is version, method count, then one code per method; for example, no-auth plus
        // username/password gives 05 02 00 02.
        byte[] requestBytes = new byte[2 + acceptableMethods.size()];
        requestBytes[0] = SOCKS_VERSION;

        int size = acceptableMethods.size();
        requestBytes[1] = (byte) (size);
        for (int i = 0; i < size; i++) {
            requestBytes[i + 2] = (byte) acceptableMethods.get(i).getAuthType();
        }

        return requestBytes;
    }

    @Override
    public ShakeHandsSocksResponse onResponse(InputStream is) throws IOException {
        byte[] responseBytes = StreamUtil.read(is, 2);

        ShakeHandsSocksResponse response = new ShakeHandsSocksResponse(responseBytes);
        if (!response.isSuccess()) {
            proxy.close();
            throw new RuntimeException("ShakeHands failed");
        }

        // Only the version is checked. A code that is not registered, such as 0xFF, dispatches
        // nothing, and the response is still returned.
        AuthSocksMethodRegister.dispatchAuthentication(proxy, response.authType);
        return response;
    }

    public static class ShakeHandsSocksResponse implements SocksResponse {
        public byte socksVersion;
        public byte authType;

        ShakeHandsSocksResponse(byte[] replyBytes) {
            this.socksVersion = replyBytes[0];
            this.authType = replyBytes[1];
        }

        @Override
        public boolean isSuccess() {
            return socksVersion == SOCKS_VERSION;
        }
    }
}
