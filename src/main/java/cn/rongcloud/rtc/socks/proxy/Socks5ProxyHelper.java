/*
 * Routes HTTP connections and WebRTC ICE candidates through a configured SOCKS5 proxy. A singleton
 * holds the proxy settings and logs each change. For each remote address and port found in a
 * candidate, it runs a UDP associate once. It keeps the SocksProxy in one map and the relay
 * address returned by the proxy in another, then inserts that relay address into the candidate
 * text. Closed proxies are dropped from both maps on the next lookup, and closeSocket tears all of
 * them down.
 */
package cn.rongcloud.rtc.socks.proxy;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.socks.RCRTCProxy;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.socks.proxy.method.impl.CommandSocksMethod;
import cn.rongcloud.rtc.socks.proxy.method.impl.UserNamePwdAuthSocksMethod;

import io.rong.common.fwlog.FwLog;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;


public final class Socks5ProxyHelper {

    private RCRTCProxy proxy;
    /**
     * Keyed by "remoteHost_remotePort"; holds the relay address from a successful associate.
     */
    private final Map<String, SocksProxyAddress> socksProxyCacheMaps = new HashMap<>();
    /**
     * Same keys; holds the open proxy whose TCP connection, under SOCKS5, keeps the UDP
     * association in force.
     */
    private final Map<String, SocksProxy> socksProxyMaps = new HashMap<>();

    private final static int KEY_TRACK_PARAMS_SIZE = 5;
    private final static String KEYS = "proxy|host|port|userName|password";
    private final static String TAG_A_SET_PROXY_O = "A-set_proxy-O";
    private final static String TAG_A_REMOVE_PROXY_O = "A-remove_proxy-O";

    private static final String CANDIDATE_TYPE_HOST = "typ host";
    private static final String CANDIDATE_TYPE_SRFLX = "typ srflx";

    private static class Socks5ProxyHelperHolder {
        private static final Socks5ProxyHelper INSTANCE = new Socks5ProxyHelper();
    }

    private Socks5ProxyHelper() {
    }

    public static Socks5ProxyHelper getInstance() {
        return Socks5ProxyHelperHolder.INSTANCE;
    }

    public void setRCRTCProxy(RCRTCProxy proxy) {
        this.proxy = proxy;
        trackSocksProxy(proxy);
    }

    private void trackSocksProxy(RCRTCProxy proxy) {
        Object[] trackParams = new Object[KEY_TRACK_PARAMS_SIZE];
        String trackTag;
        if (proxy == null) {
            // A removal logs the flag, no host, port -1 and no user or password.
            trackParams[0] = "0";
            for (int i = 1; i < trackParams.length; i++) {
                if (i == 2) {
                    trackParams[i] = -1;
                } else {
                    trackParams[i] = null;
                }
            }
            trackTag = TAG_A_REMOVE_PROXY_O;
        } else {
            trackParams[0] = "0";
            trackParams[1] = proxy.getHost();
            trackParams[2] = proxy.getPort();
            trackParams[3] = proxy.getUserName();
            // The password itself is never logged, only a mask when one is set.
            trackParams[4] = TextUtils.isEmpty(proxy.getPassword()) ? null : "******";
            trackTag = TAG_A_SET_PROXY_O;
        }
        FwLog.write(4, 1, trackTag, KEYS, trackParams);
    }

    public RCRTCProxy getRCRTCProxy() {
        return proxy;
    }


    public URLConnection getProxyURLConnection(URL url) throws IOException {
        URLConnection urlConnection;
        // Falls back to a direct connection when no proxy is set, the proxy is invalid, or HTTP
        // use is turned off.
        if (proxy == null || !proxy.isValid()
                || !proxy.getProxyOptions().isEnableHttp()) {
            urlConnection = url.openConnection();
        } else {
            SocketAddress socketAddress = new InetSocketAddress(proxy.getHost(), proxy.getPort());
            urlConnection = url.openConnection(new Proxy(Proxy.Type.SOCKS, socketAddress));
            // SOCKS5 user/password authentication is supplied through the default Authenticator,
            // answering only the SOCKS5 request for the configured proxy host and port.
            if (!TextUtils.isEmpty(proxy.getUserName()) && !TextUtils.isEmpty(proxy.getPassword())) {
                final String proxyHost = proxy.getHost();
                final int proxyPort = proxy.getPort();
                final String proxyUser = proxy.getUserName();
                // Kept as a char array and cloned for each answer, so every caller gets its own
                // copy. setDefault replaces the process-wide authenticator each time a proxied
                // connection is opened here.
                final char[] proxyPwd = proxy.getPassword().toCharArray();
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        if ("SOCKS5".equals(getRequestingProtocol())
                                && proxyHost.equalsIgnoreCase(getRequestingHost())
                                && proxyPort == getRequestingPort()) {
                            return new PasswordAuthentication(proxyUser, proxyPwd.clone());
                        }
                        return null;
                    }
                });
            }
        }
        return urlConnection;
    }

    public String handleCandidate(String candidate, IRCRTCResultCallback cb) {
        // In every case where no relay address can be added, including failures, the candidate is
        // returned unchanged.
        if (TextUtils.isEmpty(candidate)) return candidate;
        // No usable socks5 UDP proxy configured
        if (proxy == null || !proxy.isValid() || !proxy.getProxyOptions().isEnableUdp()) {
            return candidate;
        }

        String[] candidateSplits = candidate.split(" ");
        // A candidate needs at least seven space-separated fields, through "typ", for the address
        // and port to sit at fields 4 and 5. For example, "candidate:1 1 udp 2122 h 5000 typ host"
        // gives key "h_5000".
        if (candidateSplits.length <= 6) return candidate;

        String remoteHost = candidateSplits[4];
        int remotePort = Integer.parseInt(candidateSplits[5]);
        String key = String.format("%s_%s", remoteHost, remotePort);
        if (socksProxyMaps.containsKey(key)) {
            SocksProxy socksProxy = socksProxyMaps.get(key);
            // A proxy whose connection has closed is removed from both maps, so the code below
            // runs a fresh associate for that key.
            if (socksProxy != null && socksProxy.isClosed()) {
                socksProxyMaps.remove(key);
                socksProxyCacheMaps.remove(key);
            }
        }

        if (socksProxyCacheMaps.containsKey(key)) {
            // Key already cached: insert the cached proxy address into the candidate
            SocksProxyAddress proxyInfo =  socksProxyCacheMaps.get(key);
            if (proxyInfo == null)
                return candidate;
            else
                return getProxyCandidate(candidate, proxyInfo.ip, proxyInfo.port);
        } else {
            // Key not cached: request a socks5 UDP associate,
            // then insert the proxy address into the candidate
            Socks5.ConfigBuilder configBuilder = new Socks5.ConfigBuilder();
            configBuilder.setSocksCommand(CommandSocksMethod.SocksCommand.UDP_ASSOCIATE)
                    .setUserCredentials(new UserNamePwdAuthSocksMethod.UserCredentials(proxy.getUserName(), proxy.getPassword()))
                    .setProxyAddress(new InetSocketAddress(proxy.getHost(), proxy.getPort()));
            SocksProxy socksProxy = configBuilder.create();
            try {
                CommandSocksMethod.CommandSocksResponse res
                        = socksProxy.requestUdpAssociate(new InetSocketAddress(remoteHost, remotePort));
                // The open proxy is kept even when the reply has no IP, but only a reply with an
                // IP is cached. Later calls for that key therefore associate again.
                if (res != null && res.isSuccess()) {
                    socksProxyMaps.put(key , socksProxy);
                    String proxyIp = res.getIp();
                    if (TextUtils.isEmpty(proxyIp)) return candidate;

                    int proxyPort = res.getPort();
                    socksProxyCacheMaps.put(key, new SocksProxyAddress(proxyIp, proxyPort));
                    return getProxyCandidate(candidate, proxyIp, proxyPort);
                } else {
                    return candidate;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cb != null)
                    cb.onFailed(RTCErrorCode.RCRTCCodeProxyUnavailableError);
                return candidate;
            }
        }
    }

    private String getProxyCandidate(String candidate, String proxyIp, int proxyPort) {
        // Skips insertion when this relay IP is already present, so rewriting the same candidate
        // twice does not add the fields twice.
        if (candidate.contains(String.format("proxy %s", proxyIp)))
            return candidate;

        int index = findInsertCandidateIndex(candidate);
        if (index == -1) {
            return candidate;
        }
        // The index points past the space after the type. If the type is the last text with no
        // space after it, the index is one past the end and the candidate is left alone.
        if (index > candidate.length()) return candidate;
        // For "... typ host generation 0" with relay R and port 6000, the result is "... typ host
        // proxy R 6000 generation 0".
        return candidate.substring(0, index)
                + "proxy " + proxyIp + " " + proxyPort + " "
                + candidate.substring(index);
    }

    private int findInsertCandidateIndex(String candidate) {
        // "typ host" is checked before "typ srflx"; any other candidate type yields -1 and is not
        // rewritten.
        int index = candidate.lastIndexOf(CANDIDATE_TYPE_HOST);
        if (index != -1) {
            return index + CANDIDATE_TYPE_HOST.length() + 1;
        }
        index = candidate.lastIndexOf(CANDIDATE_TYPE_SRFLX);
        if (index != -1) {
            return index + CANDIDATE_TYPE_SRFLX.length() + 1;
        }

        return -1;
    }

    public void isProxyConnected() {
        if (socksProxyMaps.isEmpty()) return;
        for (Map.Entry<String, SocksProxy> entry : socksProxyMaps.entrySet()) {
            SocksProxy socksProxy = entry.getValue();
            socksProxy.isClosed();
        }
    }


    public void closeSocket() {
        // Closing every proxy and clearing both maps means the next candidate for any key runs a
        // new associate.
        if (socksProxyMaps.isEmpty()) return;
        for (Map.Entry<String, SocksProxy> entry : socksProxyMaps.entrySet()) {
            SocksProxy socksProxy = entry.getValue();
            socksProxy.close();
        }
        socksProxyMaps.clear();
        socksProxyCacheMaps.clear();
    }


    private static class SocksProxyAddress {
        public String ip;
        public int port;

        public SocksProxyAddress(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }
    }
}
