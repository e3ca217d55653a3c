/*
 * Sends a Request and delivers its body, or an int error code, through ResultCallback. request
 * hands the call to the QUIC plugin when one is set. Otherwise it queues execute on a cached
 * thread pool, and execute opens the connection via Socks5ProxyHelper, writes the body (gzipped
 * when asked), reads the response and records the server's keep-alive timeout. The client is one
 * process-wide instance, so the QUIC plugin, the connect timeout and the keep-alive value are
 * shared by every caller. Set the QUIC plugin before the requests that should use it.
 */
package cn.rongcloud.rtc.media.http;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.plugin.quic.AbstractQuic;
import cn.rongcloud.rtc.socks.proxy.Socks5ProxyHelper;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.GZIPUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP client of the media server calls. Each request runs on a worker thread, through the SOCKS
 * proxy when one is set, or through the QUIC plugin when one is loaded; the callback runs on that
 * worker thread. Failures give RTCErrorCode values: a timeout gives RongRTCCodeHttpTimeoutError,
 * any other failure or a status outside 2xx gives RongRTCCodeHttpError.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    /**
     * Captures the digits after "timeout=" in a Keep-Alive header; for example "timeout=5,
     * max=100" gives 5.
     */
    private static final Pattern KEEP_ALIVE_TIMEOUT = Pattern.compile("timeout=(\\d+)");

    // In milliseconds; the navigation data may change the connect timeout.
    public int CONNECT_TIME_OUT = 10 * 1000;
    /**
     * In milliseconds, used under the same rule as CONNECT_TIME_OUT.
     */
    private static final int READ_TIME_OUT = 10 * 1000;

    // Seconds a connection to the server stays reusable; updated from "Keep-Alive: timeout=N".
    private volatile int mKeepAliveTimeout = 30;
    /**
     * Volatile, and request reads it once into a local, so a concurrent setAbstractQuic cannot
     * change it between the null check and the call.
     */
    private volatile AbstractQuic mAbstractQuic;
    private final ExecutorService mExecutor;

    /**
     * Lazy-holder idiom: the JVM builds INSTANCE, and with it the thread pool, on the first
     * getDefault call, and does so thread-safely.
     */
    private static class Holder {
        private static final HttpClient INSTANCE = new HttpClient();
    }

    public static HttpClient getDefault() {
        return Holder.INSTANCE;
    }

    private HttpClient() {
        // A cached pool reuses idle threads and starts a new one when none is free, so requests
        // never wait behind each other; the threads are named RTCHttp-1, RTCHttp-2 and so on.
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "RTCHttp-" + count.incrementAndGet());
            }
        });
    }

    /**
     * onFailure receives the int form of an RTCErrorCode.
     */
    public interface ResultCallback {
        void onResponse(String result);

        void onFailure(int errorCode);
    }

    /**
     * Passing null sends later requests back to the plain HTTP path.
     */
    public void setAbstractQuic(AbstractQuic quic) {
        mAbstractQuic = quic;
    }

    /**
     * In seconds; it stays 30 until a response carries a parsable Keep-Alive timeout.
     */
    public int getKeepAliveTimeout() {
        return mKeepAliveTimeout;
    }

    /**
     * Returns at once, and the outcome arrives later. On the HTTP path the callback may be null,
     * and the outcome is then dropped.
     */
    public void request(final Request request, final ResultCallback callback) {
        final AbstractQuic quic = mAbstractQuic;
        if (quic != null) {
            quic.request(request, callback);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String result;
                // SocketTimeoutException must be caught before IOException, its superclass, or
                // timeouts would report the generic HTTP error.
                try {
                    result = execute(request);
                } catch (SocketTimeoutException e) {
                    FinLog.e(TAG, "request timeout: " + request.getUrl());
                    fail(callback, RTCErrorCode.RongRTCCodeHttpTimeoutError);
                    return;
                } catch (IOException | RuntimeException e) {
                    // RuntimeException is mapped to the generic error too, so unexpected failures
                    // inside execute still reach the callback.
                    FinLog.e(TAG, "request failed: " + request.getUrl() + " " + e);
                    fail(callback, RTCErrorCode.RongRTCCodeHttpError);
                    return;
                }
                // null means a status outside 2xx, which execute has already logged.
                if (result == null) {
                    fail(callback, RTCErrorCode.RongRTCCodeHttpError);
                } else if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }

    /**
     * Converts the enum to its int value, the form ResultCallback carries.
     */
    private void fail(ResultCallback callback, RTCErrorCode code) {
        if (callback != null) {
            callback.onFailure(code.getValue());
        }
    }

    /**
     * Returns the response body, or null when the status is not 2xx.
     */
    private String execute(Request request) throws IOException {
        // A malformed url throws MalformedURLException here, which request reports as
        // RongRTCCodeHttpError.
        URL url = new URL(request.getUrl());
        // The connection is not disconnected: a fully read stream goes back to the keep-alive pool.
        HttpURLConnection conn =
                (HttpURLConnection) Socks5ProxyHelper.getInstance().getProxyURLConnection(url);
        int timeout = request.getTimeout();
        // A positive per-request timeout replaces both defaults. For example, setTimeout(3000)
        // gives 3 s to connect and 3 s per read, while 0 gives 10 s for each.
        conn.setConnectTimeout(timeout > 0 ? timeout : CONNECT_TIME_OUT);
        conn.setReadTimeout(timeout > 0 ? timeout : READ_TIME_OUT);
        conn.setRequestMethod(request.getMethod());
        // Caching is off so every call reaches the server.
        conn.setUseCaches(false);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if (header.getValue() != null) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        byte[] body = request.getBody();
        // HttpURLConnection turns a GET with a body into a POST, so GET goes without one.
        if (body != null && !"GET".equalsIgnoreCase(request.getMethod())) {
            // The length used below is taken after compression, so fixed-length mode matches the
            // bytes actually written.
            byte[] data = request.isGzipEnable() ? GZIPUtils.compress(body) : body;
            if (request.isGzipEnable()) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }
            // A Content-Type set by the caller wins; a byte body without its own header is
            // labelled as JSON.
            if (conn.getRequestProperty("Content-Type") == null) {
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            }
            conn.setDoOutput(true);
            // Fixed-length mode sends Content-Length and streams the body without buffering it;
            // writing a different byte count than declared fails.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(data);
            } finally {
                // Closed in finally so a failed write does not leave the output stream open.
                os.close();
            }
        }
        // getResponseCode sends the request if it has not gone yet and waits for the status line;
        // a slow server surfaces here as SocketTimeoutException.
        int code = conn.getResponseCode();
        // The keep-alive value is updated for every response, error statuses included.
        updateKeepAlive(conn.getHeaderField("Keep-Alive"));
        if (code < 200 || code >= 300) {
            FinLog.e(TAG, "response code " + code + ": " + request.getUrl());
            // The error body is read to the end and dropped so the connection can be reused;
            // getErrorStream gives null when the server sent no body.
            InputStream err = conn.getErrorStream();
            if (err != null) {
                readAll(err);
            }
            return null;
        }
        byte[] bytes = readAll(conn.getInputStream());
        // A gzip body is decoded by GZIPUtils.uncompress, which returns the text itself; any other
        // body is read as UTF-8, whatever charset the server declared.
        if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
            return GZIPUtils.uncompress(bytes);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * A missing header, or one without "timeout=", leaves the previous value.
     */
    private void updateKeepAlive(String keepAlive) {
        if (keepAlive == null) {
            return;
        }
        Matcher m = KEEP_ALIVE_TIMEOUT.matcher(keepAlive);
        if (m.find()) {
            // A number past Integer.MAX_VALUE throws NumberFormatException, which request reports
            // as RongRTCCodeHttpError.
            mKeepAliveTimeout = Integer.parseInt(m.group(1));
        }
    }

    /**
     * Reads to the end of the stream in 4 KB chunks and closes the stream even when a read fails.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            is.close();
        }
    }
}
