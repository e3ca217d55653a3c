// Stand-in for the media-player plug-in's network player (outside code that can't be had): it reads the URL over HTTP and hands a WAV body's PCM on; it draws no video.
package cn.rongcloud.rtc.media.player.api;

import cn.rongcloud.rtc.plugin.player.INetPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The network player that PluginUtils loads by class name. play() reads the whole body on its own
 * thread, then hands 16-bit PCM of a WAV body to the listener in 10 ms chunks at playing speed:
 * onPrepared with its format, onPcm (data, offset, size, sample rate, channels, 2 bytes a sample,
 * serial) and onCompletion(0). A body it can't read reports onError(-1004), one that is not 16-bit
 * PCM WAV onError(-1010). A seek moves the next chunk and starts a new serial.
 */
public class ImplNetPlayer implements INetPlayer {
    private static final int CHUNK_MS = 10;
    private volatile INetPlayerListener listener;
    private Thread thread;
    private volatile boolean paused;
    private byte[] pcm;
    private int sampleRate;
    private int channels;
    private int offset;
    private int serial;

    @Override
    public void play(Builder builder) {
        play(builder, false);
    }

    @Override
    public void play(final Builder builder, boolean noControl) {
        stopSync();
        paused = false;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                playUrl(builder.getUrl());
            }
        }, "ImplNetPlayer");
        synchronized (this) {
            thread = t;
        }
        t.start();
    }

    @Override
    public void stop() {
        Thread t = takeThread();
        if (t != null) {
            t.interrupt();
        }
    }

    @Override
    public void stopSync() {
        Thread t = takeThread();
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public synchronized void seek(long timeMs) {
        int blockAlign = channels * 2;
        if (pcm != null && blockAlign > 0) {
            offset = (int) Math.min(pcm.length, timeMs * sampleRate / 1000 * blockAlign);
            serial++;
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public synchronized long getDuration() {
        return pcm == null ? 0 : toMs(pcm.length);
    }

    @Override
    public synchronized long getCurrentPosition() {
        return pcm == null ? 0 : toMs(offset);
    }

    @Override
    public void setListener(INetPlayerListener listener) {
        this.listener = listener;
    }

    /** Nothing is played aloud here. */
    @Override
    public void setVolume(int volume) {
    }

    @Override
    public void releaseSync() {
        stopSync();
        synchronized (this) {
            pcm = null;
        }
    }

    @Override
    public void seekPosition(float pos) {
        seek((long) (getDuration() * pos));
    }

    private synchronized Thread takeThread() {
        Thread t = thread;
        thread = null;
        return t;
    }

    private long toMs(int bytes) {
        return bytes * 1000L / (sampleRate * channels * 2);
    }

    private void playUrl(String url) {
        byte[] body;
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        } catch (IOException e) {
            listener.onError(-1004);
            return;
        }
        MediaInfo info = readWav(body);
        if (info == null) {
            listener.onError(-1010);
            return;
        }
        listener.onPrepared(info);
        try {
            while (true) {
                byte[] chunk = null;
                int chunkSerial;
                synchronized (this) {
                    if (pcm == null || offset >= pcm.length) {
                        break;
                    }
                    if (!paused) {
                        int end = Math.min(pcm.length, offset + sampleRate * CHUNK_MS / 1000 * channels * 2);
                        chunk = Arrays.copyOfRange(pcm, offset, end);
                        offset = end;
                    }
                    chunkSerial = serial;
                }
                if (chunk != null) {
                    listener.onPcm(chunk, 0, chunk.length, sampleRate, channels, 2, chunkSerial);
                }
                Thread.sleep(CHUNK_MS);
            }
        } catch (InterruptedException e) {
            return;
        }
        listener.onCompletion(0);
    }

    /** Takes the format and samples of a 16-bit PCM WAV body; null for anything else. */
    private synchronized MediaInfo readWav(byte[] body) {
        ByteBuffer wav = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        if (body.length < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) { // "RIFF", "WAVE"
            return null;
        }
        int rate = 0;
        int channelCount = 0;
        for (int at = 12; at + 8 <= body.length; ) {
            int id = wav.getInt(at);
            int size = wav.getInt(at + 4);
            if (id == 0x20746d66 && at + 24 <= body.length) { // "fmt "
                if (wav.getShort(at + 8) != 1 || wav.getShort(at + 22) != 16) {
                    return null;
                }
                channelCount = wav.getShort(at + 10);
                rate = wav.getInt(at + 12);
            } else if (id == 0x61746164 && rate > 0 && channelCount > 0) { // "data"
                pcm = Arrays.copyOfRange(body, at + 8, Math.min(body.length, at + 8 + size));
                sampleRate = rate;
                channels = channelCount;
                offset = 0;
                MediaInfo info = new MediaInfo();
                info.mSampleRate = rate;
                info.mChannelCount = channelCount;
                return info;
            }
            at += 8 + size + (size & 1);
        }
        return null;
    }
}
