package cn.rongcloud.rtc.audio;

import android.media.MediaFormat;

import cn.rongcloud.rtc.RTCTestBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Audio tests on the app's start: {@link #wav} writes a 16-bit PCM WAV file; Android's media
 * extractor (Robolectric's) is handed the samples of each WAV file the SDK opens, read through the
 * SDK's own file descriptor, and its raw-audio decoder passes them on.
 */
@Config(shadows = ShadowAudioResample.class)
public abstract class AudioTestBase extends RTCTestBase {

    @Before
    public void readWavFiles() {
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String key = "wav:" + System.identityHashCode(fd);
            try {
                DataInputStream in = new DataInputStream(new FileInputStream(fd));
                in.skipBytes((int) offset);
                byte[] header = new byte[44];
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int channels = h.getShort(22);
                int rate = h.getInt(24);
                byte[] samples = new byte[h.getInt(40)];
                in.readFully(samples);
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels);
                format.setLong(MediaFormat.KEY_DURATION, samples.length * 1000000L / (2L * channels * rate));
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(key), format, samples);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return key;
        });
    }

    /** A WAV file of a constant 16-bit sample value, in the app's files folder. */
    protected File wav(String name, int rate, int channels, int millis, short value) throws IOException {
        File file = new File(context.getFilesDir(), name);
        int size = rate * channels * 2 * millis / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(size);
        while (b.hasRemaining()) {
            b.putShort(value);
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(b.array());
        }
        return file;
    }
}
