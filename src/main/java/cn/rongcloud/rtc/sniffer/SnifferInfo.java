/*
 * Splits a media server URL into scheme, host and default port, and collects the hosts that
 * answered a probe, each stored as a scheme-prefixed address with its connect time. Probing
 * threads fill the queue concurrently, which is why it is a LinkedBlockingQueue. getOrderedHosts
 * copies the host strings out in the order they were added.
 */
package cn.rongcloud.rtc.sniffer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SnifferInfo {
    private static final String TAG = "SnifferInfo";
    private static final String HTTP = "http";
    private static final String HTTPS = "https";
    private String mediaServer;
    private String serverHost;
    private String protocol;
    private int port;
    private List<String> allHosts;
    private BlockingQueue<HostInfo> orderedHosts = new LinkedBlockingQueue<>();

    private static final String format = "%s://%s";

    public SnifferInfo(String mediaServer) {
        this.mediaServer = mediaServer;
        // https is tested before http because every https URL also starts with "http". Three
        // characters past the scheme are skipped as the "://" separator. A URL with neither prefix
        // leaves protocol and serverHost null and port 0.
        if (mediaServer.startsWith(HTTPS)) {
            protocol = HTTPS;
            port = 443;
            serverHost = mediaServer.substring(HTTPS.length() + 3);
        } else if (mediaServer.startsWith(HTTP)) {
            protocol = HTTP;
            port = 80;
            serverHost = mediaServer.substring(HTTP.length() + 3);
        }
    }

    public int getPort() {
        return port;
    }

    public List<String> getAllHosts() {
        return allHosts;
    }

    public void setAllHosts(List<String> allHosts) {
        this.allHosts = allHosts;
    }

    public List<String> getOrderedHosts() {
        List<String> set = new ArrayList<>();
        for (HostInfo item: orderedHosts) {
            set.add(item.getHost());
        }
        return set;
    }

    public BlockingQueue<HostInfo> getOrderedHostInfos() {
        return orderedHosts;
    }

    public void addOrderedHost(String host, long time) {
        orderedHosts.offer(new HostInfo(String.format(format, protocol, host), time));
    }

    public String getServerHost() {
        return serverHost;
    }

    public String getMediaServer() {
        return mediaServer;
    }

    @Override
    public String toString() {
        return "SnifferInfo{" +
                "serverHost='" + serverHost + '\'' +
                ", protocol='" + protocol + '\'' +
                '}';
    }
}
