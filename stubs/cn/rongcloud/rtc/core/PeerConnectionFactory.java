// Stand-in for the WebRTC class PeerConnectionFactory (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.content.Context;
import cn.rongcloud.rtc.core.audio.AudioDeviceModule;
import cn.rongcloud.rtc.core.audio.CustomAudioDeviceModule;
import cn.rongcloud.rtc.core.audio.CustomAudioRecord;
import cn.rongcloud.rtc.core.audio.IAudioInput;
import cn.rongcloud.rtc.core.audio.OnAudioBufferAvailableListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Makes sources, tracks, streams and peer connections. The connections' callbacks run on one
 * signaling thread, as in the real engine. The audio processing calls do a plain echo
 * suppression: capture is damped while the far end plays loud over the speaker. While a
 * connection sends an enabled audio track, the SDK's audio device module records.
 */
public class PeerConnectionFactory {
    private static final String TAG = "PeerConnectionFactory";
    private static volatile String fieldTrials = "";

    public static class InitializationOptions {
        final Context context;
        final String fieldTrials;
        final boolean enableInternalTracer;

        private InitializationOptions(Context context, String fieldTrials, boolean enableInternalTracer) {
            this.context = context;
            this.fieldTrials = fieldTrials;
            this.enableInternalTracer = enableInternalTracer;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;
            private String fieldTrials = "";
            private boolean enableInternalTracer;

            Builder(Context context) {
                this.context = context;
            }

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                this.enableInternalTracer = enable;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(context, fieldTrials, enableInternalTracer);
            }
        }
    }

    /**
     * Only disableEncryption is read here, and it is passed to each connection. networkIgnoreMask
     * and disableNetworkMonitor change nothing in this stub, unlike WebRTC, which passes them to
     * its native network layer.
     */
    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private Options options;
        private VideoEncoderFactory encoderFactory;
        private VideoDecoderFactory decoderFactory;
        private AudioDeviceModule audioDeviceModule;

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            encoderFactory = factory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            decoderFactory = factory;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(options != null ? options : new Options(),
                    encoderFactory != null ? encoderFactory : new SoftwareVideoEncoderFactory(),
                    decoderFactory != null ? decoderFactory : new SoftwareVideoDecoderFactory(),
                    audioDeviceModule);
        }
    }

    /**
     * In WebRTC, initialize loads the native library and applies the field trials and the
     * internal-tracer flag. This stub only stores the field trials and logs them, and nothing else
     * here reads them. It ignores enableInternalTracer.
     */
    public static void initialize(InitializationOptions options) {
        fieldTrials = options.fieldTrials;
        Logging.d(TAG, "initialize, field trials: " + fieldTrials);
    }

    /**
     * WebRTC hands these trials to the native engine, where they switch features on or off. Here
     * they are only stored.
     */
    public static void initializeFieldTrials(String trials) {
        fieldTrials = trials;
    }

    public static Builder builder() {
        return new Builder();
    }

    private final Options options;
    private final VideoEncoderFactory encoderFactory;
    private final VideoDecoderFactory decoderFactory;
    private final AudioDeviceModule audioDeviceModule;
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "signaling_thread");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile boolean earphoneOn;
    private volatile double farEndLevel;
    private final Set<PeerConnection> sendingAudio = new CopyOnWriteArraySet<>();
    // The audio device module is driven on the engine's worker thread, as the SDK's recorder expects.
    private final ExecutorService workerThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "worker_thread");
            t.setDaemon(true);
            return t;
        }
    });
    private IAudioInput recording;
    private long nextBlockNanos;

    private PeerConnectionFactory(Options options, VideoEncoderFactory encoderFactory,
                                  VideoDecoderFactory decoderFactory, AudioDeviceModule audioDeviceModule) {
        this.options = options;
        this.encoderFactory = encoderFactory;
        this.decoderFactory = decoderFactory;
        this.audioDeviceModule = audioDeviceModule;
    }

    String[] videoCodecs() {
        return encoderFactory.getSupportedCodecs();
    }

    boolean isH264HighProfile() {
        return encoderFactory instanceof DefaultVideoEncoderFactory
                && ((DefaultVideoEncoderFactory) encoderFactory).isH264HighProfile();
    }

    /**
     * The MediaConstraints argument is ignored here, whereas WebRTC passes it on to the native
     * connection.
     */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, MediaConstraints constraints,
                                               PeerConnection.Observer observer) {
        if (signalingThread.isShutdown()) {
            return null;
        }
        return new PeerConnection(this, config, observer, signalingThread, !options.disableEncryption);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        AudioTrack track = new AudioTrack(id);
        track.setAudioSource(source);
        return track;
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        VideoTrack track = new VideoTrack(id);
        track.setVideoSource(source);
        return track;
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    /** With an earphone the far end cannot leak into the microphone, so capture is left alone. */
    public void setEarphoneOn(boolean on) {
        earphoneOn = on;
    }

    /** Notes how loud the far end (what is played) is; 16-bit PCM. */
    public void processReverse(byte[] samples, int nSamples, int nBytesPerSample, int nChannels, int sampleRate) {
        farEndLevel = rms(ByteBuffer.wrap(samples), nSamples * nBytesPerSample);
    }

    public void processCapture(byte[] samples, int nSamples, int nBytesPerSample, int nChannels, int sampleRate) {
        suppress(ByteBuffer.wrap(samples), nSamples * nBytesPerSample);
    }

    public void process3A(ByteBuffer capture, int nInSamples, int nInBytesPerSample, int nInChannels, int inSampleRate,
                          ByteBuffer reference, int nRefSamples, int nRefBytesPerSample, int nRefChannels, int refSampleRate) {
        if (reference != null) {
            farEndLevel = rms(reference, nRefSamples * nRefBytesPerSample);
        }
        suppress(capture, nInSamples * nInBytesPerSample);
    }

    private static double rms(ByteBuffer pcm, int bytes) {
        ByteBuffer b = pcm.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int n = Math.min(bytes, b.capacity()) / 2;
        if (n == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < n; i++) {
            double s = b.getShort(i * 2);
            sum += s * s;
        }
        return Math.sqrt(sum / n);
    }

    /** Damps capture to a quarter while the far end is louder than it, unless an earphone is on. */
    private void suppress(ByteBuffer pcm, int bytes) {
        if (earphoneOn || farEndLevel < 500 || farEndLevel < rms(pcm, bytes)) {
            return;
        }
        ByteBuffer b = pcm.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int n = Math.min(bytes, b.capacity()) / 2;
        for (int i = 0; i < n; i++) {
            b.putShort(i * 2, (short) (b.getShort(i * 2) / 4));
        }
    }

    /**
     * As the native engine drives the SDK's audio device module: recording is initialised and
     * started while some connection sends an enabled audio track, and stopped when none does.
     */
    void onAudioSending(PeerConnection connection, boolean sending) {
        if (sending) {
            sendingAudio.add(connection);
        } else {
            sendingAudio.remove(connection);
        }
        if (!(audioDeviceModule instanceof CustomAudioDeviceModule) || workerThread.isShutdown()) {
            return;
        }
        // The caller waits for the worker thread, as the native engine's calls do.
        try {
            workerThread.submit(new Runnable() {
                @Override
                public void run() {
                    updateRecording((CustomAudioDeviceModule) audioDeviceModule);
                }
            }).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Logging.e(TAG, "audio device module: " + e.getCause());
        }
    }

    private void updateRecording(CustomAudioDeviceModule module) {
        IAudioInput input = module.getAudioInput();
        if (recording != null && (sendingAudio.isEmpty() || recording != input)) {
            callInput(recording, "stopRecording");
            recording = null;
        }
        if (recording == null && !sendingAudio.isEmpty() && input instanceof CustomAudioRecord) {
            tapRecordedBlocks(input);
            int channels = module.getBuilder().getUseStereoInput() ? 2 : 1;
            Object frames = callInput(input, "initRecording", module.getBuilder().getSampleRate(), channels);
            if (frames instanceof Integer && (Integer) frames > 0 && Boolean.TRUE.equals(callInput(input, "startRecording"))) {
                recording = input;
            }
        }
    }

    /** The native engine calls these private methods of the input through JNI. */
    private static Object callInput(IAudioInput input, String name, Object... args) {
        try {
            for (Method m : input.getClass().getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(input, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            Logging.e(TAG, name + " failed: " + e);
        }
        return null;
    }

    /**
     * The native engine takes each recorded block through nativeDataIsRecorded, which can't run
     * here; so each block is taken right after the SDK's own listener has processed it.
     */
    private void tapRecordedBlocks(IAudioInput input) {
        try {
            Field field = CustomAudioRecord.class.getDeclaredField("mOriPcmListener");
            field.setAccessible(true);
            final OnAudioBufferAvailableListener sdk = (OnAudioBufferAvailableListener) field.get(input);
            if (sdk instanceof RecordedBlocks) {
                return;
            }
            field.set(input, new RecordedBlocks() {
                @Override
                public void onAudioBuffer(ByteBuffer buffer, int size, int sampleRate, int channels, int audioFormat) {
                    if (sdk != null) {
                        sdk.onAudioBuffer(buffer, size, sampleRate, channels, audioFormat);
                    }
                    for (PeerConnection connection : sendingAudio) {
                        connection.onAudioRecorded(size);
                    }
                    keepRealTime();
                }
            });
        } catch (ReflectiveOperationException e) {
            Logging.e(TAG, "can't take the recorded blocks: " + e);
        }
    }

    private interface RecordedBlocks extends OnAudioBufferAvailableListener {
    }

    /** A device records one 10 ms block per 10 ms: a recorder that answers at once is held to that. */
    private void keepRealTime() {
        long now = System.nanoTime();
        nextBlockNanos = Math.max(nextBlockNanos, now - 100_000_000L) + 10_000_000L;
        if (nextBlockNanos > now) {
            try {
                Thread.sleep((nextBlockNanos - now) / 1_000_000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void dispose() {
        signalingThread.shutdown();
        sendingAudio.clear();
        onAudioSending(null, false);
        workerThread.shutdown();
    }
}
