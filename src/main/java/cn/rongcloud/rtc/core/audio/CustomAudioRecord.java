/*
 * Capture runs in three steps driven from native code. initRecording sizes a direct buffer for one
 * 10 ms block, hands its address to native code and initialises the proxy. startRecording starts
 * the proxy and the reader thread. stopRecording joins the thread, then stops and releases the
 * proxy and the echo track. The reader reuses that single buffer for every block: the original-PCM
 * listener, the echo path and nativeDataIsRecorded use it in turn before the next read overwrites
 * it. Mute, echo and echo volume are volatile, so a change made from another thread applies from
 * the next block.
 */
package cn.rongcloud.rtc.core.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Process;

import cn.rongcloud.rtc.core.Logging;
import cn.rongcloud.rtc.plugin.VoiceBeautifierPlugin;
import cn.rongcloud.rtc.utils.AudioUtil;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * IAudioInput that captures through an AudioRecordProxy (RongAudioRecord) on its own thread and
 * hands each 10 ms block to the original-PCM listener and to native code. Native code calls the
 * private methods initRecording, startRecording and stopRecording on its worker thread. With echo
 * on, the captured audio is also played back (ear monitoring) at the volume from adjustVolume.
 */
public class CustomAudioRecord implements IAudioInput {
    private static final String TAG = "CustomAudioRecord";
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;
    /**
     * 100 blocks per second, so framesPerBuffer is sampleRate / 100; at 48000 Hz that is 480
     * frames.
     */
    private static final int BUFFERS_PER_SECOND = 1000 / CALLBACK_BUFFER_SIZE_MS;
    /**
     * The AudioRecord buffer is twice the platform minimum, or one block if that is larger.
     */
    private static final int BUFFER_SIZE_FACTOR = 2;
    private static final long AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS = 2000;

    private final OnAudioBufferAvailableListener mOriPcmListener;
    private final AudioRecordProxy audioRecord;
    private final int audioSource;
    private final int audioFormat;
    private List<AudioSourceEventListener> mSourceEventListeners;

    /**
     * Set by createNativeObject. While it is 0, the buffer address is not cached and no blocks are
     * forwarded to native code.
     */
    private long nativeAudioRecord;
    private ByteBuffer byteBuffer;
    /**
     * Zero-filled array the size of one block; it overwrites the captured data while muted.
     */
    private byte[] emptyBytes;
    private int sampleRate;
    private int channels;
    private AudioRecordThread audioThread;
    private volatile boolean microphoneMute;
    private volatile boolean isEcho;
    private volatile float echoVolume = 1.0f;
    private AudioTrack echoTrack;

    public CustomAudioRecord(OnAudioBufferAvailableListener oriPcmListener, Context context,
                             AudioManager audioManager, AudioRecordProxy audioRecordProxy,
                             int audioSource, int audioFormat,
                             List<AudioSourceEventListener> sourceEventListeners) {
        this.mOriPcmListener = oriPcmListener;
        this.audioRecord = audioRecordProxy;
        this.audioSource = audioSource;
        this.audioFormat = audioFormat;
        this.mSourceEventListeners = sourceEventListeners;
    }

    /**
     * ptr is the native recorder that receives the captured blocks.
     */
    @Override
    public long createNativeObject(long ptr) {
        // Must be set before initRecording for the buffer address to reach native code.
        nativeAudioRecord = ptr;
        return ptr;
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        Logging.w(TAG, "setMicrophoneMute(" + mute + ")");
        // Takes effect on the next full block: capture keeps running and the reader thread
        // substitutes silence.
        microphoneMute = mute;
    }

    @Override
    public void setVoiceBeautifier(VoiceBeautifierPlugin voiceBeautifier) {
        if (audioRecord != null) {
            audioRecord.setVoiceBeautifier(voiceBeautifier);
        }
    }

    @Override
    public void setEcho(boolean isEcho) {
        // playEcho reads this for every block; turning echo off releases the echo track at the
        // next block, not here.
        this.isEcho = isEcho;
    }

    // 0..100, the ear-monitor level.
    @Override
    public void adjustVolume(int volume) {
        // For example, 50 becomes 0.5f, which is applied to the echo track before each write.
        echoVolume = volume / 100f;
    }

    @Override
    public boolean isRecording() {
        // Needs the proxy to report recording and a reader thread to exist, so this is false
        // between initRecording and startRecording.
        return audioRecord != null && audioThread != null && audioRecord.isRecording();
    }

    @Override
    public EAudioInput getType() {
        return EAudioInput.AUDIORECORD;
    }

    @Override
    public void setAudioSourceEventList(List<AudioSourceEventListener> sourceEventListener) {
        this.mSourceEventListeners = sourceEventListener;
    }

    // Called from native code; returns the frames per 10 ms block, or -1.
    private int initRecording(int sampleRate, int channels) {
        Logging.d(TAG, "initRecording(sampleRate=" + sampleRate + ", channels=" + channels + ")");
        if (audioRecord == null) {
            Logging.e(TAG, "no AudioRecordProxy");
            return -1;
        }
        if (audioRecord.isInitialized()) {
            Logging.e(TAG, "initRecording called twice without stopRecording");
            return -1;
        }
        this.sampleRate = sampleRate;
        this.channels = channels;
        // Worked example, assuming 2 bytes per sample: mono at 48000 Hz gives 2 bytes per frame
        // and 480 frames, so a 960-byte block.
        int bytesPerFrame = channels * AudioUtil.bytesPerSample(audioFormat);
        int framesPerBuffer = sampleRate / BUFFERS_PER_SECOND;
        byteBuffer = ByteBuffer.allocateDirect(bytesPerFrame * framesPerBuffer);
        emptyBytes = new byte[byteBuffer.capacity()];
        if (nativeAudioRecord != 0) {
            nativeCacheDirectBufferAddress(nativeAudioRecord, byteBuffer);
        }
        // Any channel count other than 1 is captured as stereo.
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // For example, a 3840-byte minimum gives 7680 bytes; a negative error result from
        // getMinBufferSize falls back to one block.
        int bufferSizeInBytes = Math.max(BUFFER_SIZE_FACTOR * minBufferSize, byteBuffer.capacity());
        try {
            audioRecord.init(audioSource, sampleRate, channelConfig, audioFormat, bufferSizeInBytes);
        } catch (IllegalArgumentException e) {
            Logging.e(TAG, "AudioRecord init failed: " + e.getMessage());
            audioRecord.release();
            return -1;
        }
        if (!audioRecord.isInitialized()) {
            Logging.e(TAG, "AudioRecord is not initialized");
            audioRecord.release();
            return -1;
        }
        return framesPerBuffer;
    }

    // Called from native code.
    private boolean startRecording() {
        Logging.d(TAG, "startRecording");
        // Refused before initRecording (no buffer) or while a reader thread exists, so two threads
        // never read the same proxy.
        if (audioRecord == null || audioThread != null || byteBuffer == null) {
            return false;
        }
        ReportUtil.libStatus(ReportUtil.TAG.AUDIOINPUTSTATUS, "type|status", "audiorecord", "startRecording");
        try {
            // The proxy starts before the thread, so the first read has a running source; if start
            // throws, no thread is created.
            audioRecord.start();
        } catch (IllegalStateException e) {
            Logging.e(TAG, "AudioRecord start failed: " + e.getMessage());
            return false;
        }
        audioThread = new AudioRecordThread("AudioRecordJavaThread");
        audioThread.start();
        if (mSourceEventListeners != null) {
            for (AudioSourceEventListener listener : mSourceEventListeners) {
                listener.onSourceStarted();
            }
        }
        return true;
    }

    // Called from native code.
    private boolean stopRecording() {
        Logging.d(TAG, "stopRecording");
        ReportUtil.libStatus(ReportUtil.TAG.AUDIOINPUTSTATUS, "type|status", "audiorecord", "stopRecording");
        // The reader is stopped and joined before the proxy is stopped and released; the join
        // gives up after two seconds.
        if (audioThread != null) {
            audioThread.stopThread();
            try {
                audioThread.join(AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Cleared even if the join timed out, which lets a later startRecording create a new
            // thread.
            audioThread = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }
        releaseEchoTrack();
        if (mSourceEventListeners != null) {
            for (AudioSourceEventListener listener : mSourceEventListeners) {
                listener.onSourceStopped();
            }
        }
        return true;
    }

    private void playEcho(ByteBuffer data, int length) {
        // Echo off releases any track at once, so turning echo back on creates a fresh track.
        if (!isEcho) {
            releaseEchoTrack();
            return;
        }
        if (echoTrack == null) {
            // Created playing; null when the device refuses it.
            echoTrack = AudioUtil.createAudioTrack(sampleRate, channels, audioFormat, AudioManager.STREAM_VOICE_CALL);
            if (echoTrack == null) {
                return;
            }
        }
        echoTrack.setVolume(echoVolume);
        // Copied into a new array for each block. The position is reset before and after, so the
        // caller's buffer comes back at position 0.
        byte[] copy = new byte[length];
        data.position(0);
        data.get(copy, 0, length);
        data.position(0);
        echoTrack.write(copy, 0, length);
    }

    private void releaseEchoTrack() {
        if (echoTrack != null) {
            echoTrack.release();
            echoTrack = null;
        }
    }

    // Reads 10 ms blocks until stopped; a negative read ends capture.
    private class AudioRecordThread extends Thread {
        private volatile boolean keepAlive = true;

        AudioRecordThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            final int size = byteBuffer.capacity();
            while (keepAlive) {
                byteBuffer.clear();
                int bytesRead = audioRecord.read(byteBuffer, size);
                // A negative value is a read error; the thread exits and nothing here restarts it.
                if (bytesRead < 0) {
                    Logging.e(TAG, "AudioRecord.read failed: " + bytesRead);
                    break;
                }
                // A short read is dropped rather than padded, so every block sent on is exactly
                // one full 10 ms.
                if (bytesRead != size) {
                    continue;
                }
                if (microphoneMute) {
                    // Muting overwrites the block with zeros, so the listener, the echo path and
                    // native code all get silence of the same length.
                    byteBuffer.clear();
                    byteBuffer.put(emptyBytes);
                }
                byteBuffer.position(0);
                if (mOriPcmListener != null) {
                    mOriPcmListener.onAudioBuffer(byteBuffer, size, sampleRate, channels, audioFormat);
                    byteBuffer.position(0);
                }
                playEcho(byteBuffer, size);
                // keepAlive is checked again so a block read just before stopThread is not handed
                // to native code once stopping has begun.
                if (keepAlive && nativeAudioRecord != 0) {
                    nativeDataIsRecorded(nativeAudioRecord, size);
                }
            }
        }

        void stopThread() {
            keepAlive = false;
        }
    }

    private static native void nativeCacheDirectBufferAddress(long nativeAudioRecord, ByteBuffer byteBuffer);

    private static native void nativeDataIsRecorded(long nativeAudioRecord, int bytes);

    /**
     * The capture device under CustomAudioRecord; RongAudioRecord is the SDK's own. read returns
     * the bytes read into the buffer, negative on error.
     */
    public interface AudioRecordProxy {
        void init(int audioSource, int sampleRate, int channelConfig, int audioFormat, int bufferSizeInBytes);

        void setVoiceBeautifier(VoiceBeautifierPlugin voiceBeautifier);

        int read(ByteBuffer buffer, int length);

        void start();

        void stop();

        void release();

        boolean isRecording();

        boolean isInitialized();

        int getReadSizeInBytes();
    }
}
