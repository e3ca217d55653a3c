/*
 * Tests file-backed output streams against four sources: a local clip whose tracks are registered
 * with Robolectric's media extractor and pass-through decoders, a WAV served by a local HTTP
 * server, a path on that server that gives 404, and a local file that does not exist. For the
 * clip, the frame listener records the first luma byte of each decoded frame and the send
 * listener's latches mark start and completion. The HTTP tests check only that the server
 * delivered the file, or that onFailed fired. The server is stopped after each test.
 */
package cn.rongcloud.rtc.video;

import static org.junit.Assert.*;

import android.media.MediaFormat;
import cn.rongcloud.rtc.api.callback.IRCRTCOnStreamSendListener;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FileVideoStreamTest extends VideoTestBase {
    private static final int W = 64;
    private static final int H = 48;
    /**
     * One I420 frame: a full luma plane and two quarter-size chroma planes, 64 × 48 × 3 / 2 = 4608
     * bytes.
     */
    private static final int FRAME = W * H * 3 / 2;

    /**
     * A clip of three I420 frames (luma 50, 100, 150) and two seconds of 16-bit mono PCM. Robolectric's
     * extractor serves the tracks registered for the file; its codecs pass samples through.
     */
    private File writeClip() throws Exception {
        File clip = new File(context.getFilesDir(), "clip.mp4");
        byte[] video = new byte[FRAME * 3];
        for (int i = 0; i < 3; i++) {
            // The luma plane of frame i is filled with 50 × (i + 1), giving 50, 100 and 150.
            Arrays.fill(video, i * FRAME, i * FRAME + W * H, (byte) (50 * (i + 1)));
            // Both chroma planes are set to 128.
            Arrays.fill(video, i * FRAME + W * H, (i + 1) * FRAME, (byte) 128);
        }
        // 48000 × 4 bytes is 96000 two-byte mono samples, two seconds at 48 kHz.
        byte[] audio = new byte[48000 * 4];
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(video);
            out.write(audio);
        }
        final String path = clip.getAbsolutePath();
        // Maps any file descriptor to the clip's path, so opening by descriptor still finds the
        // tracks registered for that path.
        DataSource.setFileDescriptorTransform((fd, offset) -> path);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat("video/avc", W, H), video);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 1), audio);
        // Input and output buffers are one frame in size, so each sample the extractor hands over
        // comes out as one whole frame.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(FRAME, FRAME, (in, out) -> out.put(in)));
        // 960 bytes is 480 samples of 16-bit mono, 10 ms at 48 kHz.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(960, 960, (in, out) -> out.put(in)));
        return clip;
    }

    @Test
    public void fileStreamSendsTheDecodedFrames() throws Exception {
        File clip = writeClip();
        RCRTCFileVideoOutputStream stream = engine.createFileVideoOutputStream(clip.getAbsolutePath(), false, true, "file",
                RCRTCVideoStreamConfig.Builder.create().build());
        assertNotNull(stream);
        final List<Integer> lumas = new CopyOnWriteArrayList<>();
        stream.setVideoFrameListener(frame -> {
            // The first byte of I420 data is the first luma sample, so it identifies which of the
            // three frames arrived.
            lumas.add(frame.getData()[0] & 0xff);
            return frame;
        });
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch completed = new CountDownLatch(1);
        stream.setOnSendListener(new IRCRTCOnStreamSendListener() {
            @Override public void onStart(RCRTCVideoOutputStream s) { started.countDown(); }
            @Override public void onComplete(RCRTCVideoOutputStream s) { completed.countDown(); }
            @Override public void onFailed() {}
        });
        Result<Void> published = new Result<>();
        join().getLocalUser().publishStream(stream, published.callback());
        published.get();
        waitFor(started);
        waitFor(completed);
        // Exactly three frames, in file order, with no frame repeated or dropped.
        assertEquals(Arrays.asList(50, 100, 150), lumas);
    }

    private HttpServer http;
    /**
     * Counted down only when /clip.wav is actually served, not on a 404.
     */
    private final CountDownLatch served = new CountDownLatch(1);

    /** A local HTTP server with a fifth of a second of 48 kHz mono 16-bit WAV at /clip.wav; other paths are 404. */
    private String serveWav() throws Exception {
        final byte[] wav = Files.readAllBytes(wav("net.wav", 48000, 1, 200, (short) 0).toPath());
        // Port 0 lets the system pick a free port, which is read back for the returned URL.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            boolean found = "/clip.wav".equals(ex.getRequestURI().getPath());
            // A length of -1 tells the server that the 404 response has no body.
            ex.sendResponseHeaders(found ? 200 : 404, found ? wav.length : -1);
            if (found) {
                ex.getResponseBody().write(wav);
                served.countDown();
            }
            ex.close();
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Stops with no delay so the next test can start its own server.
     */
    @After
    public void stopHttp() {
        if (http != null) {
            http.stop(0);
        }
    }

    @Test
    public void networkFileStreamIsReadAndPublishes() throws Exception {
        RCRTCFileVideoOutputStream stream = engine.createFileVideoOutputStream(serveWav() + "/clip.wav", false, true, "net",
                RCRTCVideoStreamConfig.Builder.create().build());
        assertNotNull(stream);
        Result<Void> published = new Result<>();
        join().getLocalUser().publishStream(stream, published.callback());
        published.get();
        // Publishing succeeds whether or not the download has happened; waiting on served shows
        // that the stream really fetched the file.
        waitFor(served);
    }

    @Test
    public void unreadableNetworkFileReportsFailure() throws Exception {
        // /none.wav is answered with 404, which should reach the send listener as onFailed.
        RCRTCFileVideoOutputStream stream = engine.createFileVideoOutputStream(serveWav() + "/none.wav", false, true, "net",
                RCRTCVideoStreamConfig.Builder.create().build());
        final CountDownLatch failed = new CountDownLatch(1);
        stream.setOnSendListener(new IRCRTCOnStreamSendListener() {
            @Override public void onStart(RCRTCVideoOutputStream s) {}
            @Override public void onComplete(RCRTCVideoOutputStream s) {}
            @Override public void onFailed() { failed.countDown(); }
        });
        Result<Void> published = new Result<>();
        join().getLocalUser().publishStream(stream, published.callback());
        published.get();
        waitFor(failed);
    }

    @Test
    public void missingFileIsRefused() throws Exception {
        // A missing local path gives null right away, not a stream that fails later.
        assertNull(engine.createFileVideoOutputStream(new File(context.getFilesDir(), "none.mp4").getAbsolutePath(),
                false, true, "file", RCRTCVideoStreamConfig.Builder.create().build()));
    }
}
