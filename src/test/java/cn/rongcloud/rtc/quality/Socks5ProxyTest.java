/*
 * Starts a Dante server as a child process on a free loopback port, with a generated configuration
 * that logs connects to a temporary file, and re-initialises the engine with an RCRTCProxy
 * pointing at it. Signalling is checked by triggering a detection through DetectorTest's helpers
 * and then waiting for Dante's log to show a TCP connect to the test server's port. Candidate
 * relaying is checked by passing a fixed SDP answer through RTCSDPTools.preferRemoteCodec and
 * reading back its candidate line. stopProxy clears the proxy and the detection state and
 * terminates the process, forcibly if it has not exited within 5 s.
 */
package cn.rongcloud.rtc.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.rtc.RTCTestBase;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.socks.RCRTCProxy;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.RTCSDPTools;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;

/**
 * The engine config's SOCKS5 proxy against Debian's Dante server (danted) on 127.0.0.1: the SDK's
 * HTTP signalling goes through it, and ICE candidates get its UDP relay, with and without
 * username/password authentication (against the system user USER, made here when missing).
 */
public class Socks5ProxyTest extends RTCTestBase {
    private static final String USER = "rtcsocks";
    private static final String PASSWORD = "s0cks-pw";
    private Process dante;
    private File log;

    @After
    public void stopProxy() throws Exception {
        RCRTCConfig.Builder.create().setProxy(null);
        DetectorTest.clearDetection();
        if (dante != null) {
            dante.destroy();
            if (!dante.waitFor(5, TimeUnit.SECONDS)) {
                dante.destroyForcibly();
            }
        }
    }

    @Test
    public void proxyWithoutAuthCarriesHttpSignallingAndRelaysCandidates() throws Exception {
        initEngine(new RCRTCProxy("127.0.0.1", startDante("none"), null, null));
        assertHttpSignallingThroughProxy();

        // The rewritten candidate must name the proxy address after "typ host proxy"; each test
        // uses its own candidate port.
        assertTrue(remoteSdpCandidate(40001, null).contains(" typ host proxy 127.0.0.1 "));
    }

    /** The navigation update makes the detector POST to the media server: through the proxy. */
    private void assertHttpSignallingThroughProxy() throws Exception {
        String url = server.getUrl();
        server.addDetector(url, "127.0.0.1");
        DetectorTest.navigate(url);
        DetectorTest.awaitDetection(url);
        // Dante logs the connection on its own time: wait for the line.
        String expected = "127.0.0.1." + url.substring(url.lastIndexOf(':') + 1);
        String logged = "";
        // Rereads the whole log every 100 ms, for up to 5 s, until a single read holds both
        // "tcp/connect" and the expected address; on failure, the assertion prints the log.
        for (int i = 0; i < 50 && !(logged.contains("tcp/connect") && logged.contains(expected)); i++) {
            Thread.sleep(100);
            logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(logged, logged.contains("tcp/connect") && logged.contains(expected));
    }

    @Test
    public void proxyWithAuthRelaysCandidatesAndRefusesWrongPassword() throws Exception {
        int port = startDante("username");
        AtomicReference<RTCErrorCode> failure = new AtomicReference<>();
        initEngine(new RCRTCProxy("127.0.0.1", port, USER, "wrong"));
        String candidate = remoteSdpCandidate(40002, failure);
        // With the wrong password, the rewrite reports RCRTCCodeProxyUnavailableError through
        // onFailed and leaves the candidate without a proxy part.
        assertEquals(RTCErrorCode.RCRTCCodeProxyUnavailableError, failure.get());
        assertFalse(candidate.contains(" proxy "));

        // the right password in the same process relays
        failure.set(null);
        initEngine(new RCRTCProxy("127.0.0.1", port, USER, PASSWORD));
        assertTrue(remoteSdpCandidate(40003, failure).contains(" typ host proxy 127.0.0.1 "));
        assertNull(failure.get());
        assertHttpSignallingThroughProxy();
    }

    /** Inits the engine again, with the proxy in its config. */
    private void initEngine(RCRTCProxy proxy) {
        engine.unInit();
        // unInit comes first, so the proxy takes effect through a full new initialisation.
        assertEquals(RTCErrorCode.OK, engine.init(context, config().setProxy(proxy).build()));
    }

    /** The candidate line of a media server answer after the SDK's remote SDP rewrite. */
    private static String remoteSdpCandidate(int port, final AtomicReference<RTCErrorCode> failure) {
        // A minimal answer with one opus audio line and one loopback host candidate on the given
        // port, ending lines in CRLF as the split below expects.
        String sdp = "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\n"
                + "a=candidate:1 1 udp 2130706431 127.0.0.1 " + port + " typ host generation 0\r\n";
        String out = RTCSDPTools.preferRemoteCodec(sdp, "opus", true, 32, 0, 0, 0, 0, 0, new IRCRTCResultCallback() {
            @Override public void onSuccess() {}
            @Override public void onFailed(RTCErrorCode errorCode) {
                // An error is recorded only when a holder was passed; the test without
                // authentication passes null.
                if (failure != null) failure.set(errorCode);
            }
        });
        for (String line : out.split("\r\n")) {
            // Returns the first candidate line; if there is none, the whole rewritten SDP becomes
            // the assertion message.
            if (line.startsWith("a=candidate")) return line;
        }
        throw new AssertionError(out);
    }

    /** Starts danted on a free port with the given socks method; returns the port once it listens. */
    private int startDante(String method) throws Exception {
        if ("username".equals(method)) {
            // Creates the user without a home directory and with a nologin shell, then sets its
            // password, only when id finds no such user, so later runs reuse it.
            run("id -u " + USER + " >/dev/null 2>&1 || { useradd -M -s /usr/sbin/nologin " + USER
                    + " && echo " + USER + ":" + PASSWORD + " | chpasswd; }");
        }
        int port;
        // Binding port 0 gets a free port from the system, and closing the socket releases it for
        // Dante to bind.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File dir = Files.createTempDirectory("dante").toFile();
        log = new File(dir, "danted.log");
        File conf = new File(dir, "danted.conf");
        Files.write(conf.toPath(), ("logoutput: " + log + "\ninternal: 127.0.0.1 port = " + port
                + "\nexternal: 127.0.0.1\nsocksmethod: " + method + "\nclientmethod: none\n"
                + "user.privileged: root\nuser.unprivileged: nobody\n"
                + "client pass { from: 127.0.0.0/8 to: 0.0.0.0/0 }\n"
                + "socks pass {\n from: 127.0.0.0/8 to: 127.0.0.0/8\n command: connect udpassociate udpreply\n log: connect\n}\n")
                .getBytes(StandardCharsets.UTF_8));
        dante = new ProcessBuilder("/usr/sbin/danted", "-f", conf.getPath(), "-N", "1", "-p", new File(dir, "pid").getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "out")).start();
        // Dante counts as ready once a TCP connect to its port succeeds; the connect is retried
        // every 100 ms for up to 5 s.
        for (int i = 0; i < 50; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return port;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("danted did not start");
    }

    private static void run(String cmd) throws Exception {
        // Runs the command through sh with the test's own standard streams and fails unless it
        // exits with 0.
        assertEquals(0, new ProcessBuilder("sh", "-c", cmd).inheritIO().start().waitFor());
    }
}
