/*
 * Immutable SOCKS5 proxy settings: host, port, credentials and which traffic uses the proxy. The
 * four-argument constructor and a null ProxyOptions both send HTTP and UDP through the proxy.
 * isValid checks only the host and port, not the credentials.
 */
package cn.rongcloud.rtc.api.socks;

import android.text.TextUtils;

/**
 * SOCKS5 代理设置：HTTP 信令和 UDP 媒体可分别选择是否走代理
 */
public class RCRTCProxy {
    private final String host;
    private final int port;
    private final String userName;
    private final String password;
    private final ProxyOptions proxyOptions;

    /**
     * HTTP 与 UDP 都走代理
     */
    public RCRTCProxy(String host, int port, String userName, String password) {
        this(host, port, userName, password, new ProxyOptions(true, true));
    }

    public RCRTCProxy(String host, int port, String userName, String password, ProxyOptions proxyOptions) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
        // A null ProxyOptions is replaced here, so getProxyOptions never returns null.
        this.proxyOptions = proxyOptions == null ? new ProxyOptions(true, true) : proxyOptions;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public ProxyOptions getProxyOptions() {
        return proxyOptions;
    }

    /**
     * 地址非空且端口在 1~65535 之间
     */
    public boolean isValid() {
        // For example, port 1080 with a host set passes, while port 0, port 65536, or an empty or
        // null host fails.
        return !TextUtils.isEmpty(host) && port > 0 && port <= 65535;
    }

    @Override
    public String toString() {
        // The password is left out of the string.
        return "RCRTCProxy{host='" + host + "', port=" + port + ", userName='" + userName + "'}";
    }

    /**
     * 哪些连接走代理
     */
    public static class ProxyOptions {
        /**
         * Both flags are fixed at construction.
         */
        private final boolean enableHttp;
        private final boolean enableUdp;

        public ProxyOptions(boolean enableHttp, boolean enableUdp) {
            this.enableHttp = enableHttp;
            this.enableUdp = enableUdp;
        }

        public boolean isEnableHttp() {
            return enableHttp;
        }

        public boolean isEnableUdp() {
            return enableUdp;
        }
    }
}
