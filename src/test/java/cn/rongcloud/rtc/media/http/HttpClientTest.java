/*
 * Runs HttpClient's default instance against an in-process JDK HTTP server. Each test gets a fresh
 * server whose three paths echo the request, fail with status 500, or answer after 1.5 s. call()
 * turns the asynchronous callbacks into a blocking result, so the tests can check the echoed body,
 * the callback thread, and the error codes for a bad status and for a timeout.
 */
package cn.rongcloud.rtc.media.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.GZIPUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build base; backlog
        // 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes method, the Token header and the (gunzipped) body.
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] in = readAll(ex.getRequestBody());
                // A gzip body is uncompressed before echoing, so the echo shows the body as the
                // client built it.
                String body = "gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))
                        ? GZIPUtils.uncompress(in) : new String(in, StandardCharsets.UTF_8);
                reply(ex, 200, ex.getRequestMethod() + "|" + ex.getRequestHeaders().getFirst("Token") + "|" + body);
            }
        });
        server.createContext("/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, 500, "no");
            }
        });
        server.createContext("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    // 1500 ms is well past the 300 ms timeout of the request sent here, so the
                    // client gives up first.
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                }
                reply(ex, 200, "late");
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postsHeadersAndGzipBodyAndAnswersOffTheCallerThread() throws Exception {
        Request req = new Request.Builder().url(base + "/echo").method("POST")
                .header("Token", "t1").header("Absent", null).body("{\"a\":1}").gzipEnable(true).build();
        Object[] res = call(req);
        assertEquals("POST|t1|{\"a\":1}", res[0]);
        assertNotSame(Thread.currentThread(), res[1]);
    }

    @Test
    public void errorStatusAndTimeoutGiveErrorCodes() throws Exception {
        assertEquals(RTCErrorCode.RongRTCCodeHttpError.getValue(),
                call(new Request.Builder().url(base + "/broken").method("POST").body("").build())[0]);
        assertEquals(RTCErrorCode.RongRTCCodeHttpTimeoutError.getValue(),
                call(new Request.Builder().url(base + "/slow").method("POST").body("").setTimeout(300).build())[0]);
    }

    // Returns {body or error code, callback thread}.
    private static Object[] call(Request req) throws InterruptedException {
        // Capacity 1: the single callback per request fills it, and a second callback would make
        // add throw IllegalStateException.
        final BlockingQueue<Object[]> out = new ArrayBlockingQueue<>(1);
        HttpClient.getDefault().request(req, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(String result) {
                out.add(new Object[]{result, Thread.currentThread()});
            }

            @Override
            public void onFailure(int errorCode) {
                out.add(new Object[]{errorCode, Thread.currentThread()});
            }
        });
        // Returns null if neither callback runs within 10 s; the caller's indexing then throws
        // NullPointerException.
        return out.poll(10, TimeUnit.SECONDS);
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // The exact length is sent before the body, and every reply here is non-empty, so none
        // falls into HttpServer's chunked mode, which a length of 0 selects.
        ex.sendResponseHeaders(code, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // Reads until end of stream, which the server gives at the end of the request body.
        while ((n = is.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
