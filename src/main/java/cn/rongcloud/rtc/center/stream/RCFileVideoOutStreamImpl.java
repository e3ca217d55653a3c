/*
 * Publishes a local media file as an outgoing video stream. A video decoder delivers YUV frames
 * and an audio decoder delivers PCM, which is resampled to the configured output format,
 * optionally queued to a playback mixer, written to a muted AudioTrack and buffered for the
 * microphone stream. Video frames are paced against audioPTS, the audio clock, which decoded PCM
 * advances or, when no audio decoder exists, a timer thread advances. The microphone stream pulls
 * the buffered file audio through onAudioBuffer and either replaces or mixes it into its own
 * capture buffer. State moves from uninitialized to initialized in the constructor, to started in
 * start, and to released once in interiorRelease.
 */
package cn.rongcloud.rtc.center.stream;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;

import cn.rongcloud.rtc.api.callback.IRCRTCOnStreamSendListener;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.core.audio.AudioResample;
import cn.rongcloud.rtc.core.audio.AudioSourceEventListener;
import cn.rongcloud.rtc.core.audio.AudioTrackFrame;
import cn.rongcloud.rtc.core.audio.IAudioTrackFrameMixer;
import cn.rongcloud.rtc.core.audio.OnAudioBufferAvailableListener;
import cn.rongcloud.rtc.core.rongRTC.DevicesUtils;
import cn.rongcloud.rtc.custom.MediaAudioDecoder;
import cn.rongcloud.rtc.custom.MediaVideoDecoder;
import cn.rongcloud.rtc.custom.OnFrameAvailableListener;
import cn.rongcloud.rtc.custom.OnPcmAvailableListener;
import cn.rongcloud.rtc.utils.AudioBufferStream;
import cn.rongcloud.rtc.utils.AudioUtil;
import cn.rongcloud.rtc.utils.TimeCorrector;

import java.nio.ByteBuffer;

public class RCFileVideoOutStreamImpl extends RCVideoOutStreamImpl
        implements RCRTCFileVideoOutputStream,
        OnFrameAvailableListener, OnPcmAvailableListener, OnAudioBufferAvailableListener,
        AudioSourceEventListener {

    public static final String VIDEO_TAG = "RongRTCFileVideo";
    private static final String TAG = "RCFileVideoOutStream";
    /**
     * Tick length in milliseconds for the fallback clock thread that runs when the file yields no
     * audio decoder.
     */
    private static final int TIME_INTERVAL_MILLIS = 10;
    private String filePath;
    /**
     * When true, file audio overwrites the microphone buffer; when false, it is mixed into it.
     */
    private boolean replace = false;
    private MediaVideoDecoder mVideoDecoder;
    private RCMicOutputStreamImpl mDefaultAudioStream;
    private IAudioTrackFrameMixer audioTrackMixer;

    // playback switch
    private boolean playback;
    /**
     * Identifies this stream's frames in the shared mixer; it is taken from the stream id.
     */
    private final String mixerKey;

    // audio format
    private final int outSampleRate;
    private final int outChannelCount;
    private final int outAudioFormat;

    private MediaAudioDecoder mAudioDecoder;
    private AudioBufferStream mAudioBufferStream;
    private AudioTrack mAudioTrack;

    /**
     * Audio clock in milliseconds. The decoder callback or the timer thread writes it and onFrame
     * reads it on another thread, hence volatile.
     */
    private volatile long audioPTS;
    /**
     * Gates writes into the buffer stream so that file audio is only queued while the microphone
     * is recording.
     */
    private volatile boolean micSourceStarted;

    private AudioResample audioResample;

    private static final int STATE_UNINITIALIZED = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_START = 2;
    private static final int STATE_RELEASED = 3;
    private volatile int mState = STATE_UNINITIALIZED;

    private IRCRTCOnStreamSendListener mOnSendListener;

    public RCFileVideoOutStreamImpl(Context context, String filePath, boolean replace,
            boolean playback, String tag, String userId, RCRTCConfigImpl config,
            RCMicOutputStreamImpl audioOutStream, IAudioTrackFrameMixer audioTrackMixer) {
        super(tag, userId);
        this.filePath = filePath;
        this.replace = replace;
        this.playback = playback;
        this.mDefaultAudioStream = audioOutStream;
        this.audioTrackMixer = audioTrackMixer;
        mixerKey = getStreamId();
        outSampleRate = config.getAudioSampleRate();
        outChannelCount = config.isStereo() ? 2 : 1;
        outAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // Runs after every final format field is assigned, because initAudio reads outSampleRate,
        // outChannelCount and outAudioFormat.
        init(context, replace, config);
    }

    private void init(Context context, boolean replace, RCRTCConfigImpl config) {
        this.replace = replace;
        initAudio(context, config);
        initVideo(context);
        mState = STATE_INITIALIZED;
    }

    private void initVideo(Context context) {
        mVideoDecoder = MediaVideoDecoder.create();
        mVideoDecoder.init(filePath, context);
        mVideoDecoder.setFrameListener(this);
    }

    /**
     * If the decoder cannot open the file, this returns early and leaves the decoder, buffer
     * stream, resampler and track null; startDecode then falls back to the timer clock.
     */
    private void initAudio(Context context, RCRTCConfigImpl config) {

        MediaAudioDecoder audioDecoder = new MediaAudioDecoder();
        boolean audioDecoderReady = audioDecoder.init(filePath, context);
        if (!audioDecoderReady) {
            handleError();
            return;
        }

        AudioBufferStream audioBufferStream = new AudioBufferStream(audioDecoder.getSampleRate(),
                audioDecoder.getChannelCount(), audioDecoder.getAudioFormat(), outSampleRate,
                outChannelCount, outAudioFormat);

        audioResample = new AudioResample(audioDecoder.getSampleRate(),
                audioDecoder.getChannelCount(), audioDecoder.getAudioFormat(), outSampleRate,
                outChannelCount, outAudioFormat);

        // The mixer slot is created before the decoder listener is set, so addAudioTrackFrame in
        // onPcm always finds an initialized key.
        audioTrackMixer.initAudioTrackFrame(mixerKey);
        mDefaultAudioStream.registerAudioBufferListener(this);
        audioDecoder.setPcmAvailableListener(this);

        this.mAudioDecoder = audioDecoder;
        this.mAudioBufferStream = audioBufferStream;

        mAudioTrack = AudioUtil.createAudioTrack(outSampleRate, outChannelCount, outAudioFormat,
                DevicesUtils.getAudioMode());
        // The track is muted, so writing to it produces no audible output.
        mAudioTrack.setStereoVolume(0.0f, 0.0f);
    }

    /**
     * Sync thresholds in milliseconds for onFrame.
     */
    private static final int MIN = 25;
    private static final int MAX = 1000;
    /**
     * Last video-minus-audio gap computed by onFrame.
     */
    private long diff;

    @Override
    public void onFrame(byte[] y, int width, int height, int rotation, long pts) {
        try {
            if (mState == STATE_RELEASED) {
                return;
            }
            // pts is compared directly with audioPTS, which holds milliseconds.
            long diff = pts - audioPTS;
            this.diff = diff;
            // A gap within ±25 ms is written at once. A gap from 26 to 1000 ms means the video is
            // ahead, so it sleeps gap−25 (for example 300 gives 275 ms) and then writes. A gap
            // below −25 or above 1000 drops the frame.
            if (diff >= -MIN && diff <= MIN) {
                writeYuvData(y, width, height, rotation);
            } else if (diff >= -MIN && diff <= MAX) {
                long sleep = diff - MIN;
                Thread.sleep(sleep);
                writeYuvData(y, width, height, rotation);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The frame is not written, and the interrupt flag is restored so the decoder thread
            // can observe it.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onFrameEnd() {
        // When an audio decoder exists, onPcmEnd ends the stream instead, so video ending early
        // does not cut the audio short.
        if (mAudioDecoder == null) {
            interiorRelease();
        }
    }

    @Override
    public void onPcm(byte[] pcm, long ptsUs) {
        byte[] audio = null;
        AudioResample audioResample = this.audioResample;
        if (audioResample != null) {
            audio = audioResample.resample(pcm);
        }
        // Empty output is skipped before the clock update, so audioPTS stays unchanged for that
        // chunk.
        if (audio == null || audio.length == 0) {
            return;
        }
        IAudioTrackFrameMixer audioTrackMixer = this.audioTrackMixer;
        if (playback && audioTrackMixer != null) {
            audioTrackMixer.addAudioTrackFrame(mixerKey, new AudioTrackFrame(audio));
        }
        AudioTrack audioTrack = this.mAudioTrack;
        if (audioTrack != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    audioTrack.write(ByteBuffer.wrap(audio), audio.length, AudioTrack.WRITE_BLOCKING);
                } else {
                    audioTrack.write(audio, 0, audio.length);
                }
            } catch (IllegalStateException e) {
            }
        }
        AudioBufferStream audioBufferStream = this.mAudioBufferStream;
        if (micSourceStarted && audioBufferStream != null) {
            audioBufferStream.write(audio, outSampleRate, outChannelCount, outAudioFormat);
        }
        // The clock is advanced only after the chunk has been handed to every consumer, converting
        // microseconds to milliseconds.
        audioPTS = ptsUs / 1000;
    }

    @Override
    public void onPcmEnd() {
        interiorRelease();
    }

    @Override
    public void onAudioBuffer(ByteBuffer byteBuffer, int pcmLen, int sampleRate, int channelCount,
            int format) {
        AudioBufferStream audioBufferStream = this.mAudioBufferStream;
        if (audioBufferStream == null) {
            return;
        }
        // pcmLen is in bytes of 16-bit samples, so this requests frames: for example, 1920 bytes
        // with 2 channels asks for 480 frames. A null result leaves the microphone buffer
        // untouched.
        byte[] buffer = audioBufferStream.read(pcmLen / (2 * channelCount));
        if (buffer == null) {
            return;
        }
        if (replace) {
            byteBuffer.clear();
            byteBuffer.put(buffer);
        } else {
            AudioUtil.mixAsShort(buffer, byteBuffer);
        }
    }

    /**
     * Takes effect on the next decoded PCM chunk.
     */
    public void setPlayback(boolean playback) {
        this.playback = playback;
    }

    @Override
    public void setOnSendListener(IRCRTCOnStreamSendListener listener) {
        this.mOnSendListener = listener;
    }

    private void handleError() {
        IRCRTCOnStreamSendListener listener = this.mOnSendListener;
        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public synchronized void start() {
        super.start();
        startDecode();
    }

    private void startDecode() {
        // Only an initialized stream can start; a second start, or a start after release, reports
        // failure instead.
        if (mState != STATE_INITIALIZED) {
            handleError();
            return;
        }
        mState = STATE_START;
        // Takes a snapshot of the current recording state; the source event listener added next
        // keeps it current.
        micSourceStarted = mDefaultAudioStream.audioDeviceIsRecording();
        mDefaultAudioStream.addAudioSourceEventListener(this);
        if (mVideoDecoder != null) {
            mVideoDecoder.start();
        }
        if (mAudioDecoder != null) {
            mAudioDecoder.start();
        } else {
            // no audio track in the file: advance the audio clock at a fixed interval
            final TimeCorrector timeCorrector = new TimeCorrector(TIME_INTERVAL_MILLIS);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // The loop ends once interiorRelease moves the state away from STATE_START.
                    while (!interrupted() && mState == STATE_START) {
                        audioPTS = timeCorrector.waitToNextInterval();
                    }
                }
            };
            thread.start();
        }
        // Fires only after both decoders or the clock thread are running.
        if (mOnSendListener != null) {
            mOnSendListener.onStart(this);
        }
    }

    @Override
    public synchronized void stop() {
        super.stop();
        interiorRelease();
    }

    /**
     * Idempotent teardown reached from stop, release and the decoder end callbacks. Setting the
     * state first makes onFrame drop any frames still arriving. Unregistering the microphone
     * listeners before releasing the buffer stream stops further onAudioBuffer reads. Nulling the
     * send listener means onComplete fires only once.
     */
    private synchronized void interiorRelease() {
        if (mState == STATE_RELEASED || mState == STATE_UNINITIALIZED) {
            return;
        }
        mState = STATE_RELEASED;
        mDefaultAudioStream.removeAudioSourceEventListener(this);
        if (audioTrackMixer != null) {
            audioTrackMixer.Interrupted(mixerKey);
        }
        audioTrackMixer = null;
        if (mOnSendListener != null) {
            mOnSendListener.onComplete(this);
            mOnSendListener = null;
        }
        mDefaultAudioStream.unregisterAudioBufferListener(this);
        if (mVideoDecoder != null) {
            mVideoDecoder.stop();
            mVideoDecoder = null;
        }
        if (mAudioDecoder != null) {
            mAudioDecoder.stop();
            mAudioDecoder.release();
            mAudioDecoder = null;
        }
        if (mAudioTrack != null) {
            mAudioTrack.pause();
            mAudioTrack.flush();
            mAudioTrack.release();
        }
        if (mAudioBufferStream != null) {
            mAudioBufferStream.release();
            mAudioBufferStream = null;
        }
        if (audioResample != null) {
            audioResample.destroy();
        }
        audioResample = null;
    }

    @Override
    public void release() {
        interiorRelease();
        super.release();
    }

    @Override
    public void onCleanRefCache() {

    }

    @Override
    public void onSourceStarted() {
        micSourceStarted = true;
        if (mAudioBufferStream != null) {
            // Reopens the buffer stream so writes from onPcm and reads from the microphone resume.
            mAudioBufferStream.setQuit(false);
        }
    }

    @Override
    public void onSourceStopped() {
        micSourceStarted = false;
        if (mAudioBufferStream != null) {
            // Marks the buffer stream to quit while the microphone is idle; onPcm also stops
            // writing to it.
            mAudioBufferStream.setQuit(true);
        }
    }

    @Override
    public void onOneLoopEnd() {}
}
