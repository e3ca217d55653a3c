/*
 * Authentication step bound to a proxy and identified by its SOCKS method code.
 */
package cn.rongcloud.rtc.socks.proxy.method.auth;

import cn.rongcloud.rtc.socks.proxy.SocksProxy;

public interface AuthSocksMethod {
    void doAuthentication();

    int getAuthType();

    void attachSocksProxy(SocksProxy proxy);

}
