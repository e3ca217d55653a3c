/*
 * Finds which resolved addresses of a media server accept a TCP connection. snifferServer parses
 * the URL, asks the IM client to resolve the server host and records each resolved address against
 * the original host. startSniffer then opens one thread per address and connects on the scheme's
 * port. Each successful connect is added to the SnifferInfo with its duration. When the last
 * thread finishes, the listener gets success if any address connected and failure otherwise, and
 * successful hosts are also appended to a shared cache.
 */
package cn.rongcloud.rtc.sniffer;

import cn.rongcloud.rtc.utils.FinLog;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class SnifferManager {
    private static final String TAG = "SnifferManager";
    private static final int SNIFFER_START = 0;
    private SnifferInfo snifferInfo;
    /**
     * Connect timeout in milliseconds for each probe, so no single connect attempt blocks longer
     * than this.
     */
    private static final int SOTCKE_TIME_OUT = 1000;

    /**
     * Accumulates sniffed hosts across every successful round and is only appended to here, so
     * repeated rounds can add the same host again.
     */
    private ArrayList<String> sniffedCache = new ArrayList<>();
    /**
     * Maps each resolved address to the host it was resolved from; it is rebuilt on each non-empty
     * resolution and cleared by release.
     */
    private Map<String, String> hostMap = new HashMap<>();

    private static class SingletonHolder {
        private static final SnifferManager instance = new SnifferManager();
    }

    private SnifferManager() {
    }

    public static SnifferManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init() {
        FinLog.d(TAG, "init()");
    }

    public void snifferServer(String url, final SnifferListener listener) {
        final SnifferInfo info = new SnifferInfo(url);
        IMLibRTCClient.getInstance().solveServerHosts(info.getServerHost(),
                new IRongCoreCallback.ResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                FinLog.i(TAG, "Sniffer onSuccess");
                printHosts(info.getServerHost(), strings);
                info.setAllHosts(strings);
                // The wrapping listener appends this round's hosts to sniffedCache before passing
                // the result on, so the cache is already updated when the caller sees success.
                startSniffer(info,new SnifferListener() {
                    @Override
                    public void onSuccess(SnifferInfo info) {
                        sniffedCache.addAll(info.getOrderedHosts());
                        listener.onSuccess(info);
                    }

                    @Override
                    public void onFailed() {
                        listener.onFailed();
                    }
                });
            }
            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                FinLog.i(TAG, "Sniffer onError :: " + coreErrorCode);
                listener.onFailed();
            }
        });
    }

    public void startSniffer(final SnifferInfo info, final SnifferListener listener) {
        // A null or empty resolution fails at once, since with no threads started nothing would
        // ever report.
        if (info.getAllHosts() == null || info.getAllHosts().isEmpty()) {
            listener.onFailed();
            return;
        }

        // One count per address. Each probe thread counts down in finally, so failed connects
        // still move the round toward completion.
        final CountDownLatch countDownLatch
                = new CountDownLatch(info.getAllHosts().size());
        final AtomicBoolean reported = new AtomicBoolean(false);
        // Listener callbacks therefore run on whichever probe thread finishes last, not on the
        // caller's thread.
        for (final String host : info.getAllHosts()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Socket socket = null;
                    try {
                        socket = new Socket();
                        long l = System.currentTimeMillis();
                        socket.connect(new InetSocketAddress(host, info.getPort()), SOTCKE_TIME_OUT);
                        FinLog.i(TAG, "connect success() SnifferInfo: " + info);
                        long cost = System.currentTimeMillis() - l;
                        // Reached only on a successful connect; a failed address is left out of
                        // the result.
                        info.addOrderedHost(host,cost);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (socket != null) {
                            try {
                                socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The last finished probe reports the result
                        countDownLatch.countDown();
                        // countDown and getCount are not one atomic step, so the flag ensures
                        // only one thread that sees zero reports.
                        if (countDownLatch.getCount() == 0 && reported.compareAndSet(false, true)) {
                            if (info.getOrderedHosts().isEmpty()) {
                                listener.onFailed();
                            } else {
                                listener.onSuccess(info);
                            }
                        }
                    }
                }
            });
            thread.start();

        }
    }

    private void printHosts(String orignHost, List<String> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            FinLog.i(TAG, "hosts is empty!");
            return;
        }
        // Clearing happens only after the empty check, so an empty result keeps the previous
        // mapping.
        hostMap.clear();
        StringBuilder sb = new StringBuilder();
        for (String host: hosts) {
            hostMap.put(host, orignHost);
            sb.append(host).append(", ");
        }
        FinLog.i(TAG, sb.substring(0, sb.length() -1));
    }

    public String getOriginHost(String key) {
        return hostMap.get(key);
    }

    public ArrayList<String> getSniffedCache() {
        return sniffedCache;
    }

    public void release() {
        hostMap.clear();
    }
}
