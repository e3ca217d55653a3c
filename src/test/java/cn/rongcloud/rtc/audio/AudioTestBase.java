/*
 * Feeds WAV files to Android's media stack for the audio tests and adds a probe for what reaches
 * audio tracks. Before each test, a transform parses every file descriptor the SDK opens as WAV,
 * registers its samples under a key, and returns that key so the extractor opens the registered
 * track.
 */
package cn.rongcloud.rtc.audio;

import android.media.MediaFormat;

import cn.rongcloud.rtc.RTCTestBase;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Audio tests on the app's start ({@link #wav} writes a 16-bit PCM WAV file): Android's media
 * extractor (Robolectric's) is handed the samples of each WAV file the SDK opens, read through the
 * SDK's own file descriptor, and its raw-audio decoder passes them on.
 */
@Config(shadows = ShadowAudioResample.class)
public abstract class AudioTestBase extends RTCTestBase {

    @Before
    public void readWavFiles() {
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            // identityHashCode keys each descriptor object on its own, so two opens of one file
            // register separate tracks.
            String key = "wav:" + System.identityHashCode(fd);
            try {
                DataInputStream in = new DataInputStream(new FileInputStream(fd));
                in.skipBytes((int) offset);
                byte[] header = new byte[44];
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                // Canonical 44-byte little-endian header: channel count at byte 22, sample rate at
                // 24, data size at 40.
                int channels = h.getShort(22);
                int rate = h.getInt(24);
                byte[] samples = new byte[h.getInt(40)];
                in.readFully(samples);
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels);
                // Duration in microseconds for 16-bit samples. For example, 16000 data bytes,
                // mono, at 16000 Hz give 16000 × 1000000 / (2 × 1 × 16000) = 500000.
                format.setLong(MediaFormat.KEY_DURATION, samples.length * 1000000L / (2L * channels * rate));
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(key), format, samples);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return key;
        });
    }

    /** The loudest sample written to any audio track from now on. */
    protected static AtomicInteger loudest() {
        final AtomicInteger loudest = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            for (int i = 0; i + 1 < data.length; i += 2) {
                // Builds a little-endian 16-bit sample: the low byte is masked so its sign bit
                // does not spread, and the high byte carries the sign. Bytes 0xE8, 0x03 give 1000;
                // silence leaves the peak at its starting 0.
                loudest.accumulateAndGet((short) (data[i] & 0xff | data[i + 1] << 8), Math::max);
            }
        });
        return loudest;
    }
}
