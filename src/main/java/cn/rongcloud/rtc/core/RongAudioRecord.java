/*
 * Wraps an Android AudioRecord as the microphone source behind CustomAudioRecord's proxy
 * interface, delivering PCM in 10 ms frames. init builds the recorder from engine settings, start
 * and stop drive it, read pulls frames, and release frees the recorder and its effects. The switch
 * methods rebuild the recorder live when the engine's audio source or gaming mode changes. When
 * probe mode is on, read returns cached random bytes instead of device audio. All state is guarded
 * by one lock, and the lifecycle and switch calls must run on the engine thread or a thread named
 * with "worker".
 */
package cn.rongcloud.rtc.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.util.Log;

import cn.rongcloud.rtc.base.RCRTCAudioEventCode;
import cn.rongcloud.rtc.core.audio.CustomAudioRecord;
import cn.rongcloud.rtc.core.audio.OnAudioBufferAvailableListener;
import cn.rongcloud.rtc.core.voiceengine.RongRtcAudioEffects;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.plugin.VoiceBeautifierPlugin;
import cn.rongcloud.rtc.recordcallback.AudioRecordCallbackObserver;
import cn.rongcloud.rtc.recordcallback.RecordCallBackManger;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.PCMFileWriter;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.utils.TimeCorrector;

import io.rong.common.RLog;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;

/**
 * Each rebuild of the recorder re-attaches echo cancellation and noise suppression to the new
 * session. On API 24 and above, a new recording observer is also created for that session.
 */
public class RongAudioRecord implements CustomAudioRecord.AudioRecordProxy, AudioRecordCallbackObserver.IConditions {

    private static final String TAG = "RongAudioRecord";

    /**
     * Static, so it is one lock shared by every instance, not one per recorder.
     */
    private static final Object audioLock = new Object();
    private AudioRecord audioRecord;
    private boolean initialized = false;
    private boolean isRecording = false;

    private int bufferSizeInBytes;
    private int sampleRate;
    private int channelCount;
    private int audioFormat;
    /**
     * Bytes in one 10 ms frame of the live recorder. It is volatile because getReadSizeInBytes
     * reads it without the lock. It stays 0 if init ran with the microphone disabled.
     */
    private volatile int readSizeInBytes;
    private TimeCorrector timeCorrector;
    private RecordCallBackManger recordCallBackManger;
    AudioRecordCallbackObserver audioRecordCallbackObserve;
    private PCMFileWriter fileWriter;
    private OnAudioBufferAvailableListener onAudioBufferAvailableListener;
    /**
     * Drives noise suppression only; it starts false, so suppression is off until setEarphoneState
     * reports no earphones.
     */
    private boolean enableEffect;
    private boolean rtcProbeEnable = false;
    /**
     * Holds CACHE_FRAME_COUNT random frames used in probe mode. read clears it after each real
     * device read, so the next probe frame builds a fresh set.
     */
    private byte[][] analogAudioBuffer;
    private Random random;
    private static final int CACHE_FRAME_COUNT = 3;
    private int frameIndex = 0;
    /**
     * Kept so that switchAudioSource can rebuild the recorder with the same channel layout that
     * init received.
     */
    private int channelConfig;
    /**
     * Matches the CHANNEL_IN_MONO layout that gaming mode always records with.
     */
    private final int gamingChannelCount = 1;
    private RongRtcAudioEffects audioEffects;
    private VoiceBeautifierPlugin audioBeautifierPlugin;
    private AudioManager audioManager;

    /**
     * Matches the 10 ms frame that readSizeInBytes is sized for (sample rate / 100).
     */
    private static final int TIME_INTERVAL_MILLIS = 10;
    private static final boolean isDump = false;

    /**
     * A null argument leaves its field null. A null audioManager makes setAudioManagerMode do
     * nothing.
     */
    public RongAudioRecord(AudioManager audioManager, RecordCallBackManger recordCallBackManger) {
        if (audioManager != null) {
            this.audioManager = audioManager;
        }
        if (recordCallBackManger != null) {
            this.recordCallBackManger = recordCallBackManger;
        }
    }

    @Override
    public void init(int audioSource, int sampleRate, int channelConfig, int audioFormat, int bufferSizeInBytes) {
        checkThread();

        synchronized (audioLock) {
            audioEffects = RongRtcAudioEffects.create();
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.channelCount = channelConfigToCount(channelConfig);
            this.audioFormat = audioFormat;
            this.bufferSizeInBytes = bufferSizeInBytes;
            timeCorrector = new TimeCorrector(TIME_INTERVAL_MILLIS);

            if (RTCEngineImpl.getInstance().isMicrophoneEnabled()) {
                // The engine's configured source always overrides the source the caller passed in.
                if (audioSource != RTCEngineImpl.getInstance().getRecordAudioSource()) {
                    audioSource = RTCEngineImpl.getInstance().getRecordAudioSource();
                }
                FinLog.d(TAG, "- init() audioSource:" + audioSource + ", channels:" + this.channelCount);

                if (RTCEngineImpl.getInstance().isGamingScenario()) {
                    // Get the sampling rate of the current scene
                    int gamingSample = RTCEngineImpl.getInstance().getAudioScenarioSample();
                    // Asks for one 10 ms mono frame as the minimum. For example, 16000 Hz with
                    // audioFormat 2 gives 16000/100*2 = 320 bytes, which getBufferSizeInBytes
                    // raises to at least twice the platform minimum.
                    int sizeInBytes = getBufferSizeInBytes(gamingSample / 100 * audioFormat);
                    audioRecord = new AudioRecord(audioSource, gamingSample, AudioFormat.CHANNEL_IN_MONO, audioFormat, sizeInBytes);
                } else {
                    audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSizeInBytes);
                }
                // Echo cancellation is always on, while noise suppression follows enableEffect.
                // Both are bound to this recorder's session id.
                audioEffects.setNS(enableEffect);
                audioEffects.setAEC(true);
                audioEffects.enable(audioRecord.getAudioSessionId());
                // With ENCODING_PCM_16BIT, whose constant value is 2, this is bytes per 10 ms. For
                // example, 48000 Hz stereo gives 48000*2*2/100 = 1920.
                readSizeInBytes = audioRecord.getSampleRate() * audioRecord.getChannelCount() * audioRecord.getAudioFormat() / 100;

                // The recording observer is only created on API 24 and above, where AudioManager
                // exposes recording configurations.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    audioRecordCallbackObserve = new AudioRecordCallbackObserver(audioRecord.getAudioSessionId(), recordCallBackManger, this, audioManager);
                }
            }

            initialized = true;
        }
    }

    @Override
    public void setVoiceBeautifier(VoiceBeautifierPlugin audioBeautifierPlugin) {
        this.audioBeautifierPlugin = audioBeautifierPlugin;
    }

    private void setAudioManagerMode(int mode) {
        if (audioManager != null) {
            audioManager.setMode(mode);
        }
    }

    @Override
    public int read(ByteBuffer buffer, int length) {
        synchronized (audioLock) {
            if (audioRecord != null && isRecording && !rtcProbeEnable) {
                length = audioRecord.read(buffer, length);
                if (timeCorrector != null) {
                    // Passes false after a real device read and true for a skipped or simulated
                    // frame.
                    timeCorrector.increaseTime(false);
                }
                analogAudioBuffer = null;
            } else {
                if (rtcProbeEnable) {
                    analogAudioData(buffer, length);
                }
                if (timeCorrector != null) {
                    timeCorrector.increaseTime(true);
                }
            }
            return length;
        }
    }

    /**
     * Rewrites the buffer from position 0 with one cached random frame, cycling through the cached
     * frames in turn. For example, frameIndex values 0, 1, 2, 3 pick frames 0, 1, 2, 0.
     */
    private void analogAudioData(ByteBuffer buffer, int length) {
        buffer.clear();
        buffer.rewind();
        int idx;
        if (random == null) {
            random = new Random();
        }
        if (analogAudioBuffer == null) {
            // Frames are sized by the length of the first call after the cache was cleared. Later
            // calls reuse that size until a real read clears the cache.
            analogAudioBuffer = new byte[CACHE_FRAME_COUNT][length];
            for (int m = 0; m < CACHE_FRAME_COUNT; ++m) {
                random.nextBytes(analogAudioBuffer[m]);
            }
        }
        // The modulo keeps frameIndex within 0..2, so the counter never grows without bound.
        idx = frameIndex %= CACHE_FRAME_COUNT;
        buffer.put(analogAudioBuffer[idx]);
        ++frameIndex;
    }

    /**
     * Rebuilds the recorder with the engine's current source, keeping the stored sample rate,
     * channel layout, format and buffer size. It does nothing when the live recorder already
     * matches all three of source, rate and channel count.
     */
    public void switchAudioSource() {
        checkThread();
        int audioSource = RTCEngineImpl.getInstance().getRecordAudioSource();
        ReportUtil.libTask(ReportUtil.TAG.AUDIOINPUTSTATUS, "type|status|sampleRate|channels|audioSource|hashCode",
                "audiorecord", "switchAudioRecord", sampleRate, channelCount, audioSource, RongRTCUtils.getObjectHashCode(audioRecord));
        synchronized (audioLock) {
            if (audioRecord == null) {
                ReportUtil.libError(ReportUtil.TAG.AUDIOINPUTSTATUS, "type|status|desc", "audiorecord", "switchAudioRecord", "audioRecord is null return");
                return;
            }
            Log.d(TAG, "- switchAudioSource() sampleRate:" + sampleRate + ", channel:" + channelCount + ", audioSource:" + audioSource);
            if (audioRecord.getAudioSource() == audioSource && audioRecord.getSampleRate() == sampleRate
                    && audioRecord.getChannelCount() == channelCount) {
                FinLog.i(TAG, "audioSource already is :: " + audioSource);
            } else {
                // The old observer is tied to the old session id, so it is unregistered before
                // that session is released.
                if (audioRecordCallbackObserve != null) {
                    if (recordCallBackManger != null) {
                        recordCallBackManger.unregisterObserves(audioRecordCallbackObserve);
                    }
                }
                AudioRecord audioRecordTemp = null;
                try {
                    audioRecord.stop();
                    audioRecord.release();
                    // From here until the new recorder is assigned, audioRecord is null. If
                    // anything in the try throws, the method returns with the old recorder
                    // released and audioRecord still null.
                    audioRecord = null;
                    if (timeCorrector != null) {
                        // Timing state is reset because the new recorder starts a fresh stream of
                        // frames.
                        timeCorrector.clear();
                    }

                    audioRecordTemp = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSizeInBytes);
                    readSizeInBytes = audioRecordTemp.getSampleRate() * audioRecordTemp.getChannelCount() * audioRecordTemp.getAudioFormat() / 100;
                    // The effects are released first so they can be re-enabled on the new session
                    // id.
                    audioEffects.release();
                    audioEffects.setNS(enableEffect);
                    audioEffects.setAEC(true);
                    audioEffects.enable(audioRecordTemp.getAudioSessionId());
                    // Starts at once, since a switch happens while capture is already running.
                    audioRecordTemp.startRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                    ReportUtil.libError(ReportUtil.TAG.AUDIOINPUTSTATUS, "type|status|desc", "audiorecord", "switchAudioSource", e);
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    audioRecordCallbackObserve = new AudioRecordCallbackObserver(audioRecordTemp.getAudioSessionId(), recordCallBackManger, this, audioManager);
                }
                FinLog.i(TAG, "audio source: " + audioSource + ", recording state: " + audioRecordTemp.getRecordingState());
                audioRecord = audioRecordTemp;
            }
        }
        ReportUtil.libRes(ReportUtil.TAG.AUDIOINPUTSTATUS, "type|status|hashCode", "audiorecord", "switchAudioRecord", RongRTCUtils.getObjectHashCode(audioRecord));
    }


    /**
     * Does the same rebuild as switchAudioSource, but forces mono at the engine's scenario sample
     * rate. It does nothing when the source, rate and single channel already match.
     */
    public void switchGamingRecord() {
        checkThread();
        int audioSource = RTCEngineImpl.getInstance().getRecordAudioSource();
        int gamingSample = RTCEngineImpl.getInstance().getAudioScenarioSample();
        ReportUtil.libTask(ReportUtil.TAG.AUDIOINPUTSTATUS, "type|status|sampleRate|channels|audioSource|hashCode",
                "audiorecord", "switchGamingRecord", gamingSample, gamingChannelCount, audioSource, RongRTCUtils.getObjectHashCode(audioRecord));
        synchronized (audioLock) {
            if (audioRecord == null) {
                ReportUtil.libError(ReportUtil.TAG.AUDIOINPUTSTATUS, "type|status|desc", "audiorecord", "switchGamingRecord", "audioRecord is null return");
                return;
            }
            Log.d(TAG, "- switchGamingRecord() sampleRate:" + gamingSample + ", channel:" + gamingChannelCount + ", audioSource:" + audioSource);
            if (audioRecord.getAudioSource() == audioSource && audioRecord.getSampleRate() == gamingSample
                    && audioRecord.getChannelCount() == gamingChannelCount) {
                FinLog.i(TAG, "audioSource already is :: " + audioSource);
            } else {
                if (audioRecordCallbackObserve != null) {
                    if (recordCallBackManger != null) {
                        recordCallBackManger.unregisterObserves(audioRecordCallbackObserve);
                    }
                }
                AudioRecord audioRecordTemp = null;
                try {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                    // Sizes the buffer the same way init does in gaming mode: one 10 ms mono
                    // frame, raised to twice the platform minimum.
                    int sizeInBytes = getBufferSizeInBytes(gamingSample / 100 * audioFormat);
                    audioRecordTemp = new AudioRecord(audioSource, gamingSample, AudioFormat.CHANNEL_IN_MONO, audioFormat, sizeInBytes);
                    readSizeInBytes = audioRecordTemp.getSampleRate() * audioRecordTemp.getChannelCount() * audioRecordTemp.getAudioFormat() / 100;
                    audioEffects.release();
                    audioEffects.setNS(enableEffect);
                    audioEffects.setAEC(true);
                    audioEffects.enable(audioRecordTemp.getAudioSessionId());
                    audioRecordTemp.startRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                    ReportUtil.libError(ReportUtil.TAG.AUDIOINPUTSTATUS, "type|status|desc", "audiorecord", "switchGamingRecord", e);
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    audioRecordCallbackObserve = new AudioRecordCallbackObserver(audioRecordTemp.getAudioSessionId(), recordCallBackManger, this, audioManager);
                }
                FinLog.i(TAG, "audio source: " + audioSource + ", recording state: " + audioRecordTemp.getRecordingState());
                audioRecord = audioRecordTemp;
            }
        }
        ReportUtil.libRes(ReportUtil.TAG.AUDIOINPUTSTATUS, "type|status|hashCode", "audiorecord", "switchGamingRecord", RongRTCUtils.getObjectHashCode(audioRecord));
    }


    /**
     * Only logs the active playback configurations and the effect descriptors of every active
     * recording configuration; it changes no state.
     */
    private void checkRecoder() {
        List<AudioPlaybackConfiguration> playbackConfigurations = audioManager.getActivePlaybackConfigurations();
        Log.d(TAG, "checkRecoder: " + playbackConfigurations);
        List<AudioRecordingConfiguration> recordingConfigurations = audioManager.getActiveRecordingConfigurations();
        for (AudioRecordingConfiguration recordingConfiguration : recordingConfigurations) {
            List<AudioEffect.Descriptor> effects = recordingConfiguration.getEffects();
            for (AudioEffect.Descriptor effect : effects) {
                Log.d(TAG, "checkRecoder: " + effect);
            }
        }
    }


    @Override
    public void start() {
        checkThread();

        synchronized (audioLock) {
            if (rtcProbeEnable) {
                isRecording = true;
                FinLog.w(TAG, "[start] ==> rtcProbeEnable: " + rtcProbeEnable);
                return;
            }

            if (!RTCEngineImpl.getInstance().isMicrophoneEnabled()) {
                isRecording = true;
                return;
            }
            if (audioRecord != null) {
                ReportUtil.libStatus(ReportUtil.TAG.SETMICROPHONEDISABLE, "disable", false);
                // The number of active recordings is taken before starting. On API 24 and above, a
                // failed start counts as an error only if other recordings were already active.
                int configNum = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configNum = audioManager.getActiveRecordingConfigurations().size();
                }
                audioRecord.startRecording();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && configNum != 0) {
                        // On failure the recorder is released and nulled, and the engine is
                        // notified. isRecording is still set below, so isRecording() then falls
                        // back to the initialized flag.
                        audioRecord.release();
                        audioRecord = null;
                        RTCEngineImpl.getInstance().engineLocalAudioEventNotify(RCRTCAudioEventCode.AUDIO_RECORD_START_FAILED);
                    }
                } else {
                    if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        audioRecord.release();
                        audioRecord = null;
                        RTCEngineImpl.getInstance().engineLocalAudioEventNotify(RCRTCAudioEventCode.AUDIO_RECORD_START_FAILED);
                    }
                }
                isRecording = true;
            }
            if (audioBeautifierPlugin != null) {
                // The beautifier always receives 16 bits per sample and the channel count passed
                // to init, not the gaming mono count.
                audioBeautifierPlugin.start(sampleRate, 16, channelCount);
            }
        }
    }

    @Override
    public void stop() {
        checkThread();
        synchronized (audioLock) {
            isRecording = false;
            if (audioRecord != null) {
                ReportUtil.libStatus(ReportUtil.TAG.SETMICROPHONEDISABLE, "disable", true);
                try {
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    RLog.e(TAG, "Audio record exception. e:" + e);
                    ReportUtil.libError(ReportUtil.TAG.AUDIOINPUTSTATUS, "type|status|desc", "audiorecord", "stopAudioRecord", e);
                }
            }
            if (audioBeautifierPlugin != null) {
                audioBeautifierPlugin.stop();
            }
        }
    }

    @Override
    public void release() {
        checkThread();
        Log.d(TAG, "release");
        synchronized (audioLock) {
            isRecording = false;
            if (recordCallBackManger != null) {
                recordCallBackManger.unregisterObserves(audioRecordCallbackObserve);
            }
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            initialized = false;
        }
        if (timeCorrector != null) {
            timeCorrector.clear();
            timeCorrector = null;
        }
        if (audioEffects != null) {
            audioEffects.release();
            audioEffects = null;
        }
    }

    @Override
    public boolean isRecording() {
        synchronized (audioLock) {
            if (!isRecording) {
                return false;
            }
            if (audioRecord != null) {
                return audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING || rtcProbeEnable;
            }
        }
        return initialized;
    }

    @Override
    public boolean isInitialized() {
        synchronized (audioLock) {
            if (audioRecord != null) {
                return audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
            }
        }
        return initialized;
    }

    @Override
    public int getReadSizeInBytes() {
        return readSizeInBytes;
    }

    public void setOnAudioBufferAvailableListener(OnAudioBufferAvailableListener listener) {
        synchronized (audioLock) {
            this.onAudioBufferAvailableListener = listener;
        }
    }

    /**
     * Earphones turn noise suppression off, and no earphones turn it on. Echo cancellation stays
     * on either way, and both are re-applied at once to the live session.
     */
    public void setEarphoneState(boolean earphoneState) {
        checkThread();
        synchronized (audioLock) {
            enableEffect = !earphoneState;
            Log.d(TAG, "enableEffect: " + enableEffect);
            if (audioRecord != null) {
                audioEffects.release();
                audioEffects.setAEC(true);
                audioEffects.setNS(enableEffect);
                audioEffects.enable(audioRecord.getAudioSessionId());
            }
        }
    }

    @Override
    public boolean isReset() {
        synchronized (audioLock) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (isRecording) {
                    return true;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (audioRecord == null) {
                    return false;
                }
                return isRecording && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING;
            }
        }
        return false;
    }

    /**
     * Uses the stored sampleRate, channelConfig and audioFormat for the platform minimum, then
     * returns the larger of twice that minimum and the request. For example, a minimum of 1280
     * with a request of 320 gives 2560. It returns -1 when the platform rejects the parameters.
     */
    private int getBufferSizeInBytes(int sizeInBytes) {
        int minInternalSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (minInternalSize == AudioRecord.ERROR || minInternalSize == AudioRecord.ERROR_BAD_VALUE) {
            ReportUtil.libError(ReportUtil.TAG.AUDIOINPUTSTATUS, "type|status|desc", "audiorecord", "initRecording", "minBufferSize != SUCCESS");
            return -1;
        }

        // bufferSizeInBytes is total size. actually make the internal buffer twice bigger than min for safe.
        int targetSize = minInternalSize * 2;

        return Math.max(targetSize, sizeInBytes);
    }

    public boolean isAudioRecorderPreempted() {
        // Reports whether the observer sees this recording silenced. It is false when no observer
        // exists, such as below API 24 or when the microphone was disabled at init.
        return audioRecordCallbackObserve != null ? audioRecordCallbackObserve.isSilenced() : false;
    }

    /**
     * read checks this flag on every frame, and start checks it at call time. Turning it on
     * bypasses the device even while recording.
     */
    public void enableRTCProbe(boolean enable) {
        this.rtcProbeEnable = enable;
    }

    private void checkThread() {
        // Allows the engine thread, or any thread whose name contains "worker". Any other caller
        // gets an IllegalStateException.
        if (Thread.currentThread() != RTCEngineImpl.getInstance().getEngineThread() && !Thread.currentThread().getName().contains("worker")) {
            throw new IllegalStateException("Wrong thread");
        }
    }

    private int channelConfigToCount(int channelConfig) {
        // Only CHANNEL_IN_STEREO counts as 2. Any other config, mono or unknown, is treated as 1
        // channel.
        if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) {
            return 2;
        }
        return 1;
    }
}
