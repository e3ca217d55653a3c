/*
 * Runs the local audio device pipeline. It builds one CustomAudioDeviceModule whose capture
 * callback works on each frame in turn: mute, gain, an app listener that may replace the bytes,
 * echo cancellation against a reference frame, and voice beautifying. The result then goes to the
 * buffer listeners and the mixed-frame listener. It turns the current RCAudioStreamConfigImpl into
 * a MediaConstraints set and pushes it to the live AudioSource, or to the engine as a message when
 * there is none. Scenario and route changes drive the AudioManager mode, the record source, the
 * play mode and mixer track recreation, under the instance lock. Input-type switches (OpenSL ES or
 * AudioRecord) all rebuild a builder and call changeAudioInput; release and enableRTCProbe share
 * releaseLock.
 */
package cn.rongcloud.rtc.module;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.audioroute.RCAudioRouteChangeListener;
import cn.rongcloud.rtc.audioroute.RCAudioRouteType;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCSyncCallBack;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.center.stream.RCAudioStreamConfigImpl;
import cn.rongcloud.rtc.center.stream.RCMicOutputStreamImpl;
import cn.rongcloud.rtc.core.AudioSource;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.RongAudioRecord;
import cn.rongcloud.rtc.core.RongAudioTrack;
import cn.rongcloud.rtc.core.audio.AudioDeviceModule;
import cn.rongcloud.rtc.core.audio.AudioEffectManager;
import cn.rongcloud.rtc.core.audio.AudioMixer;
import cn.rongcloud.rtc.core.audio.AudioSourceEventListener;
import cn.rongcloud.rtc.core.audio.AudioTrackFrame;
import cn.rongcloud.rtc.core.audio.CustomAudioDeviceModule;
import cn.rongcloud.rtc.core.audio.EAudioInput;
import cn.rongcloud.rtc.core.audio.IAudioTrackFrameMixer;
import cn.rongcloud.rtc.core.audio.IRefHandle;
import cn.rongcloud.rtc.core.audio.OnAudioBufferAvailableListener;
import cn.rongcloud.rtc.core.audio.OnAudioDeviceErrorListener;
import cn.rongcloud.rtc.core.rongRTC.DevicesUtils;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.plugin.HwVqePlugin;
import cn.rongcloud.rtc.plugin.VoiceBeautifierPlugin;
import cn.rongcloud.rtc.recordcallback.RecordCallBackManger;
import cn.rongcloud.rtc.utils.AudioUtil;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.PCMFileWriter;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives route changes through onAudioRouteChanged, which then re-applies the volume, the
 * earphone state and the play mode for the new route.
 */
public class AudioDeviceManager implements RCAudioRouteChangeListener {
    private final static String TAG = "AudioDeviceManager";

    /**
     * Percent scale where 100 is unity gain: setPlayVolume gets 100 / 100f = 1.0. It also seeds
     * earVolume.
     */
    public static final int DEFAULT_REMOTE_PLAYBACK_VOLUME = 100;
    /**
     * Percent applied in the capture callback as recordingVolume / 100f, so the default multiplier
     * is 1.0.
     */
    private static final int DEFAULT_RECORDING_VOLUME = 100;


    /**
     * Written by createMediaConstraints from its argument: true for the music and gaming scenarios
     * through refreshAudioConstraints, false for the default scenario, initLocalSource and
     * updateAudioConfig.
     */
    private static final String AUDIO_DISABLE_COMFORT_NOISE = "disableComfortNoise";

    /**
     * Set to "true" only when the config's AEC mode is AEC_MODE1.
     */
    private static final String AUDIO_GOOGECHO_CANCELLATION_CONSTRAINT =
            "googEchoCancellation";

    /**
     * Set to "true" only for AEC_MODE2, so at most one of this key and the AEC_MODE1 key is true
     * at a time.
     */
    private static final String AUDIO_GOOGDAE_ECHOCANCELLATION_CONSTRAINT =
            "googDAEchoCancellation";
    /**
     * Carries the config's echo filter flag, independent of the AEC mode.
     */
    private static final String AUDIO_GOOGECHO_CANCELLATION2_CONSTRAINT =
            "googEchoCancellation2";


    /**
     * Together with the key at 83, this encodes the four noise suppression modes as a pair of
     * true/false values (see the switch in createMediaConstraints).
     */
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT =
            "googNoiseSuppression";


    /**
     * Written only for NS_MODE2 and NS_MODE3, holding the numeric value of the config's
     * suppression level.
     */
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT_LEVEL =
            "googNoiseSuppressionLevel";

    private static final String AUDIO_EXPERIMENTAL_NS =
            "googNoiseSuppression2";


    /**
     * Always written as "false" by createMediaConstraints.
     */
    private static final String AUDIO_TYPING_DETECTION =
            "googTypingNoiseDetection";


    /**
     * Mirrors isAGCControl of the current audio config.
     */
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT =
            "googAutoGainControl";

    /**
     * Always written as "false".
     */
    private static final String AUDIO_EXPERIMENTAL_AGC =
            "googAutoGainControl2";


    /**
     * The limiter flag, target dBov and compression gain below are copied straight from the config
     * as strings.
     */
    private static final String AUDIO_AGC_TX_AGC_LIMITER =
            "txAgcLimiter";
    private static final String AUDIO_AGC_TX_AGC_TARGET_DBOV =
            "txAgcTargetDbov";
    private static final String AUDIO_AGC_TX_AGC_DIGITAL_COMPRESSION_GAIN =
            "txAgcDigitaCompressionGain";

    /**
     * The pre-amplifier on/off flag and the gain level at 107 both come from the config.
     */
    private static final String AUDIO_PRE_AMPLIFIER =
            "preAmplifier";
    private static final String AUDIO_PRE_AMPLIFIER_LEVEL =
            "fixedGainFactor";


    // AGC settings per device model
    private static final Map<String, Integer> AGC_CONFIG_MAP = new HashMap<>();

    static {
        AGC_CONFIG_MAP.put("Nexus 5", 6);
    }


    private static final String AUDIO_STEREO_SWAPPING = "googAudioMirroring";

    private static final String AUDIO_JITTER_BUFFER_MAX_PACKETS = "jitterBufferMaxPackets";

    private static final String AUDIO_JITTER_BUFFER_MIN_DELAY_MS = "jitterBufferMinDelayMs";

    private static final String AUDIO_JITTER_BUFFER_FAST_ACCELERATE = "jitterBufferFastAccelerate";

    /**
     * Always written as "true" by createMediaConstraints.
     */
    private static final String AUDIO_JITTER_BUFFER_ENABLE_RTX_HANDLING = "jitterBufferEnableRtxHandling";

    /**
     * Mirrors isHighPassFilters of the current config; it is the first pair added to the
     * constraints.
     */
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";

    /**
     * Always written as "false".
     */
    private static final String AUDIO_RESIDUAL_ECHO_DETECTOR = "residualEchoDetector";


    /**
     * When true, the capture callback overwrites each frame with zeros and skips the app listener,
     * echo cancellation and beautifier. The frame still reaches processAudioMix. Builders pass
     * this value through setMute when the input is rebuilt.
     */
    private boolean isAudioMute = false;
    private boolean isEcho;
    /**
     * Replaced by a fresh object on every createMediaConstraints call and never edited afterwards.
     * Callers that hold an old reference keep the old values.
     */
    private MediaConstraints audioConstraints;

    /**
     * Created once in initAudioDeviceModule. Input switches go through changeAudioInput on this
     * same instance rather than replacing it.
     */
    private AudioDeviceModule audioDeviceModule;
    /**
     * Recorder proxy handed to every builder, so each rebuilt input records through the same
     * object.
     */
    private RongAudioRecord rongAudioRecord;

    /**
     * Playback proxy handed to every builder. It is set to null by release, after which
     * setRemoteAudioPCMBufferListener does nothing.
     */
    private RongAudioTrack mRongAudioTrack;

    /**
     * Gets the processed local frame; it may return replacement bytes, which must equal the buffer
     * capacity to be used.
     */
    private IRCRTCAudioDataListener mAudioDataListener;
    /**
     * Gets a copy of the final frame after all processing, from processAudioMix.
     */
    private IRCRTCAudioDataListener mMixedAudioDataListener;

    /**
     * While true, both the capture callback and the device error listener return at once.
     */
    private boolean rtcProbeEnable;
    /**
     * The input type that was in use before probe mode forced AUDIORECORD, or null when there is
     * nothing to restore.
     */
    private EAudioInput preAudioInputType;

    /**
     * Source for createMediaConstraints. refreshAudioConstraints replaces it with a preset for
     * each scenario, and updateAudioConfig replaces it with the caller's config.
     */
    private RCAudioStreamConfigImpl audioConfig;


    /**
     * Both multipliers equal 1, so changing scenario leaves capture gain decided only by
     * recordingVolume.
     */
    private static final double DEFAULT_AUDIO_PERCENT = 1;
    private static final double MUSIC_AUDIO_PERCENT = 1;
    // 采集音量系数
    private double audioPercent = DEFAULT_AUDIO_PERCENT;

    /**
     * Not clamped here. Gain is recordingVolume / 100 × audioPercent, so 150 gives 1.5 and 0
     * silences the frame.
     */
    private int recordingVolume = DEFAULT_RECORDING_VOLUME; // (%) 麦克风录制时采集的信号音量
    /**
     * Clamped to this range in adjustRemotePlaybackVolume and reset to 100 by release.
     */
    private int remotePlaybackVolume = DEFAULT_REMOTE_PLAYBACK_VOLUME; // (%) 远端音轨播放音量调节范围 [0, 200]

    /**
     * Last value passed to adjustVolume; mute() re-applies it on the engine handler after a route
     * change.
     */
    private int earVolume = DEFAULT_REMOTE_PLAYBACK_VOLUME;  // 耳朵接收声音大小
    /**
     * The five dump writers tap successive stages: raw capture, echo reference, before echo
     * cancellation, after it, and the final mixed frame. They are created lazily on the first
     * captured frame when dumping is enabled.
     */
    private PCMFileWriter mRecordFile;
    private PCMFileWriter mRefFile;
    private PCMFileWriter mAecInFile;
    private PCMFileWriter mAecOutFile;
    private PCMFileWriter mMixFile;
    /**
     * These two buffers are reused and only reallocated when the frame size changes, so
     * steady-state frames allocate nothing.
     */
    private byte[] localFrame;
    private byte[] localMixedFrame;
    /**
     * Direct buffer allocated in the capture callback together with emptyData, with the same
     * capacity as the capture frame. It holds the echo reference for each frame.
     */
    private ByteBuffer refByteBuffer;
    /**
     * Reused frame objects, so a listener receives the same instance on each callback with its
     * contents overwritten.
     */
    private RCRTCAudioFrame rcrtcAudioFrame = null;
    private RCRTCAudioFrame mixedAudioFrame = null;
    /**
     * Supplies the reference frame and the 3A processing. While null, the capture callback skips
     * the whole echo cancellation stage.
     */
    private IRefHandle refHandle;
    /**
     * CopyOnWriteArrayList lets other threads register or unregister while the capture thread
     * loops over the list.
     */
    private List<OnAudioBufferAvailableListener> audioBufferListeners = new CopyOnWriteArrayList<>();

    /**
     * Order matters. audioManager must exist before the recording callback and the builders use
     * it. recordCallBackManger must exist before RongAudioRecord is built in
     * initAudioDeviceModule. audioConfig must be set before initLocalSource builds constraints
     * from it. An IllegalStateException from switchAudioTrack in initLocalSource propagates out.
     */
    public AudioDeviceManager(Context context, RCRTCConfigImpl rtcConfig, RCAudioStreamConfigImpl audioConfig)
            throws IllegalStateException {
        this.audioConfig = audioConfig;
        audioManager = getAudioManager(context);
        recordCallBackManger = new RecordCallBackManger();
        recordCallBackManger.init();
        audioScenario = RCRTCParamsType.AudioScenario.DEFAULT;
        initLocalSource();
        registerAudioRecordingCallback();
        initAudioDeviceModule(context, rtcConfig);
    }

    /**
     * Queried each time a builder is made, so a rebuilt input picks up whatever source the engine
     * holds at that moment, such as the MIC source that switchAudioRecorder adds for music mode.
     */
    private int getRecordAudioSourceByModule() {
        return RTCEngineImpl.getInstance().getRecordAudioSource();
    }

    private VoiceBeautifierPlugin voiceBeautifierPlugin;
    private boolean earphoneEnable = false;

    /**
     * The plugin is given to the module and is also kept in a field, where the capture callback
     * reads it on every frame.
     */
    public void setVoiceBeautifier(VoiceBeautifierPlugin voiceBeautifierPlugin) {
        if (audioDeviceModule != null) {
            audioDeviceModule.setVoiceBeautifier(voiceBeautifierPlugin);
        }
        this.voiceBeautifierPlugin = voiceBeautifierPlugin;
    }

    /**
     * Hands the whole list to the module on each add. Removal only edits the list and does not
     * call the module again.
     */
    public void addAudioSourceEventListener(AudioSourceEventListener audioSourceEventListener) {
        mSourceEventListeners.add(audioSourceEventListener);
        if (audioDeviceModule != null) {
            audioDeviceModule.setAudioSourceEventList(mSourceEventListeners);
        }
    }

    public void removeAudioSourceEventListener(AudioSourceEventListener audioSourceEventListener) {
        // A null listener is ignored.
        if (audioSourceEventListener == null) return;
        mSourceEventListeners.remove(audioSourceEventListener);
    }

    /**
     * Guards isReleased. release sets it under this lock, and enableRTCProbe refuses to work once
     * it is set.
     */
    private Object releaseLock = new Object();
    private boolean isReleased = false;

    private List<AudioSourceEventListener> mSourceEventListeners = new CopyOnWriteArrayList<>();

    // 当前音频路由
    private RCAudioRouteType routeType = RCAudioRouteType.SPEAKER_PHONE;
    /**
     * Current route, written by onAudioRouteChanged and read by adjustVolume, switchAudioRecorder
     * and switchAudioTrack to choose the mode, volume and play mode.
     */
    private RCAudioRouteType mRouteType = RCAudioRouteType.SPEAKER_PHONE;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 设置回声消除参考音频处理器
     */
    public void setRefHandle(IRefHandle refHandle) {
        // Read on every captured frame, so a new handle takes effect on the next frame.
        this.refHandle = refHandle;
    }
    private AudioManager.AudioRecordingCallback mAudioRecordingCallback;
    private RecordCallBackManger recordCallBackManger;

    /**
     * Only on API 24 and above, where AudioRecordingCallback exists. The callback object is
     * created once and reused, and it is delivered on the engine handler so monitor runs on that
     * thread.
     */
    private void registerAudioRecordingCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && audioManager != null) {
            if (mAudioRecordingCallback == null) {
                mAudioRecordingCallback = new AudioManager.AudioRecordingCallback() {
                    @Override
                    public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
                        super.onRecordingConfigChanged(configs);
                        // 分析数据，确认麦克风占用情况
                        recordCallBackManger.monitor(configs);
                    }
                };
            }
            audioManager.registerAudioRecordingCallback(mAudioRecordingCallback, RTCEngineImpl.getInstance().getHandler());
        }
    }

    private void unregisterAudioRecordingCallback() {
        // Skipped when registration never happened, for example on older APIs or without an
        // AudioManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && audioManager != null && mAudioRecordingCallback != null) {
            audioManager.unregisterAudioRecordingCallback(mAudioRecordingCallback);
        }
    }

    private AudioManager audioManager;

    /**
     * Returns null for a null context; registerAudioRecordingCallback and switchAudioRecorder
     * check for that null.
     */
    private AudioManager getAudioManager(Context context) {
        if (context == null) {
            return null;
        }
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onAudioRouteChanged(RCAudioRouteType currentType) {
        // 前置判断
        switch (currentType) {
            case HEADSET:
            case HEADSET_BLUETOOTH:
                // 存在耳机设备
                setEarphoneOn(true);
                earphoneEnable = true;
                break;
            default:
                // 非耳机设备
                setEarphoneOn(false);
                earphoneEnable = false;
                break;
        }
        // Same monitor as switchSpeechMusicMode and the synchronized switchAudioRecorder, so route
        // and scenario updates do not interleave.
        synchronized (this) {
            routeType = currentType;

            // 静音否
            mute();
            if (RCAudioRouteType.HEADSET == currentType || RCAudioRouteType.HEADSET_BLUETOOTH == currentType) {
                // 耳机情况未处理
            }

            // 上报状态参数
            ReportUtil.libStatus(ReportUtil.TAG.EARPHONE_ENABLE, "earphoneType|audioScenario", currentType.name(), audioScenario.name());
            // 回调状态
            RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_SWITCH_AUDIO_RECORDER, audioScenario, earphoneEnable);

            // A failure to switch the play mode is only printed; the new route stays recorded.
            try {
                switchAudioTrack(audioScenario);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the play mode from the config's effect mode, then builds the first constraints with
     * comfort noise not disabled.
     */
    private void initLocalSource() throws IllegalStateException {
        switchAudioTrack(audioConfig.getAudioEFCTMode());
        Log.d(TAG, "initLocalSource: ");
        createMediaConstraints(false);
    }


    /**
     * Final stage for every non-probe captured frame. An exception from one buffer listener ends
     * the loop for that frame, but the mix dump and the mixed-frame callback still run.
     */
    public void processAudioMix(ByteBuffer byteBuffer, int sizeInBytes, int sampleRate, int channelCount, int audioFormat) {
        try {
            // The size is read once before the loop.
            int size = audioBufferListeners.size();

            for (int i = 0; i < size; i++) {
                OnAudioBufferAvailableListener listener = audioBufferListeners.get(i);
                if (listener != null) {
                    listener.onAudioBuffer(byteBuffer, sizeInBytes, sampleRate, channelCount, audioFormat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dumps the frame as it leaves all processing.
        dumpingPCMData(mMixFile, byteBuffer);
        // 处理混音后的数据回调
        if (mMixedAudioDataListener != null) {
            // The copy is sized to sizeInBytes, so it is reallocated only when the frame length
            // changes.
            if (localMixedFrame == null || localMixedFrame.length != sizeInBytes) {
                localMixedFrame = new byte[sizeInBytes];
            }
            ((Buffer) byteBuffer).clear();
            // Copies from position 0, because clear resets position and limit after earlier stages
            // moved them. The cast to Buffer calls the base-class method, which keeps one binary
            // working on runtimes where ByteBuffer overrides it.
            byteBuffer.get(localMixedFrame, 0, localMixedFrame.length);
            if (mixedAudioFrame == null) {
                mixedAudioFrame = new RCRTCAudioFrame();
            }
            mixedAudioFrame.setBytes(localMixedFrame);
            mixedAudioFrame.setChannels(channelCount);
            mixedAudioFrame.setSampleRate(sampleRate);
            // 16 位 PCM 每个采样 2 字节，否则 1 字节
            int audioFormats = audioFormat == 2 ? 2 : 1;
            // An audioFormat of 2 is Android's 16-bit PCM encoding, giving 2 bytes per sample; any
            // other value is reported as 1.
            mixedAudioFrame.setBytesPerSample(audioFormats);

            // The field is read again before the call because a setter on another thread can null
            // it while the frame is being filled.
            if (mMixedAudioDataListener != null) {
                mMixedAudioDataListener.onAudioFrame(mixedAudioFrame);
            }
        }
    }

    /**
     * 初始化音频设备模块
     */
    private void initAudioDeviceModule(Context context, RCRTCConfigImpl rtcConfig) {
        // 代理对象
        mOriPcmListener = new OnAudioBufferAvailableListener() {

            // Zeroed array matching the current frame size. It is used to silence muted frames and
            // as an empty echo reference.
            byte[] emptyData;

            @Override
            public void onAudioBuffer(ByteBuffer byteBuffer, int sizeInBytes,
                                      int sampleRate, int channelCount, int audioFormat) {

                // In probe mode nothing is dumped, processed or delivered, not even to
                // processAudioMix.
                if (rtcProbeEnable) return;
                // Creates the dump writers once, using the format of the first frame seen.
                initPCMDumpFile(sampleRate, channelCount, audioFormat);
                // dump pre-aec data
                dumpingPCMData(mRecordFile, byteBuffer);
                // emptyData and refByteBuffer are resized together, so the reference buffer's
                // capacity always equals the current capture frame size.
                if (emptyData == null || emptyData.length != sizeInBytes) {
                    emptyData = new byte[sizeInBytes];
                    refByteBuffer = ByteBuffer.allocateDirect(sizeInBytes);
                }
                // Muting replaces the frame contents with zeros before gain, so the gain step
                // leaves them at zero.
                if (isAudioMute) {
                    ((Buffer) byteBuffer).clear();
                    byteBuffer.put(emptyData);
                }

                // Scales the samples as 16-bit values. Example: recordingVolume 80 and
                // audioPercent 1 give a factor of 0.8.
                AudioUtil.adjustVolumeAsShort(byteBuffer, (float) (recordingVolume / 100f * audioPercent));

                // rtcConfig here is the constructor's config held by this callback. If the
                // microphone is disabled in it, the listener, echo cancellation and beautifier are
                // skipped, but the frame still goes to processAudioMix.
                if (!isAudioMute && rtcConfig.isMicrophoneEnable()) {
                    byte[] processedDat = null;
                    if (localFrame == null || localFrame.length != sizeInBytes) {
                        localFrame = new byte[sizeInBytes];
                    }
                    ((Buffer) byteBuffer).rewind();
                    // Rewinds first because adjustVolume may have moved the position; the copy
                    // takes the whole frame from byte 0.
                    byteBuffer.get(localFrame, 0, localFrame.length);
                    if (mAudioDataListener != null) {

                        if (rcrtcAudioFrame == null) {
                            rcrtcAudioFrame = new RCRTCAudioFrame();
                        }
                        rcrtcAudioFrame.setBytes(localFrame);
                        rcrtcAudioFrame.setChannels(channelCount);
                        rcrtcAudioFrame.setSampleRate(sampleRate);
                        int audioFormats = audioFormat == 2 ? 2 : 1;
                        rcrtcAudioFrame.setBytesPerSample(audioFormats);

                        // A null return keeps the buffer as it is.
                        processedDat = mAudioDataListener.onAudioFrame(rcrtcAudioFrame);
                    }

                    if (processedDat != null) {
                        // Replacement bytes are taken only when their length equals the buffer
                        // capacity. Example: a 480-byte result for a 960-byte frame is logged and
                        // discarded, and the original frame continues.
                        if (processedDat.length == byteBuffer.capacity()) {
                            ((Buffer) byteBuffer).clear();
                            byteBuffer.put(processedDat);
                        } else {
                            FinLog.e(TAG, "Error:The processed data is not the same length as the original data.");
                        }
                    }

                    // Dumps the frame after the app listener and before echo cancellation.
                    dumpingPCMData(mAecInFile, byteBuffer);

                    // AEC process
                    if (refHandle != null) {
                        // Fetches the reference frame for this capture frame.
                        AudioTrackFrame ref = refHandle.getRef();
                        ((Buffer) refByteBuffer).clear();
                        HwVqePlugin hwVqePlugin = RTCEngineImpl.getInstance().getHwVqePlugin();
                        if (ref != null) {
                            // The reference is copied only when its length exactly matches the
                            // capture frame size.
                            if (ref.frame.length == refByteBuffer.capacity()) {
                                refByteBuffer.put(ref.frame);
                            }
                            // Hardware VQE is used when the engine provides the plugin and has it
                            // enabled. Otherwise software 3A runs, and only for frames of exactly
                            // 10 ms.
                            if (hwVqePlugin != null && RTCEngineImpl.getInstance().isUserHwVqe()) {
                                hwVqePlugin.vqeApply(byteBuffer, sizeInBytes, refByteBuffer, sizeInBytes);
                            } else if (byteBuffer.capacity() == sampleRate / 100 * 2 * channelCount) {
                                refHandle.process3A(byteBuffer, sampleRate / 100, channelCount * 2, channelCount, sampleRate,
                                        refByteBuffer, ref.sampleRate / 100, ref.channelCount * 2, ref.channelCount, ref.sampleRate);
                            }
                        } else if (hwVqePlugin == null && byteBuffer.capacity() == sampleRate / 100 * 2 * channelCount) {
                            // With no reference and no hardware plugin, silence is used as the
                            // reference so 3A still runs with the capture frame's own format.
                            refByteBuffer.put(emptyData);
                            refHandle.process3A(byteBuffer, sampleRate / 100, channelCount * 2, channelCount, sampleRate,
                                    refByteBuffer, sampleRate / 100, channelCount * 2, channelCount, sampleRate);
                        }
                        // Dumps the frame after echo cancellation, then the reference that was
                        // used.
                        dumpingPCMData(mAecOutFile, byteBuffer);
                        dumpingPCMData(mRefFile, refByteBuffer);
                    }
                    if (voiceBeautifierPlugin != null) {
                        // Beautifying is the last step before the frame is handed to
                        // processAudioMix.
                        voiceBeautifierPlugin.process(byteBuffer, sizeInBytes);
                    }
                }

                // Reached for every non-probe frame, including muted ones, which arrive as zeros.
                processAudioMix(byteBuffer, sizeInBytes, sampleRate, channelCount, audioFormat);
            }
        };
        // The proxies are created before any builder because every builder, including the ones
        // made later for input switches, is given these same instances.
        rongAudioRecord = new RongAudioRecord(audioManager, recordCallBackManger);
        mRongAudioTrack = new RongAudioTrack();


        // Maps the error id to a component for the report: -1 Engine, -2 Recorder, -3 Player,
        // anything else Device. Example: -2 is reported as "OpenSLES Recorder Error". It then
        // switches to AUDIORECORD, using the current engine config and mute state.
        mErrorListener = new OnAudioDeviceErrorListener() {
            @Override
            public void onAudioDeviceError(int errorId) {
                // Errors are ignored while probe mode is on.
                if (rtcProbeEnable) return;
                String component = "Device";
                if (errorId == -1) {
                    component = "Engine";
                } else if (errorId == -2) {
                    component = "Recorder";
                } else if (errorId == -3) {
                    component = "Player";
                }
                ReportUtil.libError(ReportUtil.TAG.OPENSLES_DEVICE_ERR, "code|desc", errorId, "OpenSLES " + component + " Error");
                // 音频设备出现异常,切换播放类型
                ReportUtil.libTask(ReportUtil.TAG.CHANGEAUDIOINPUT, "reason|target", "OpenSLES error", "audiorecord");
                audioDeviceModule.changeAudioInput(
                        CustomAudioDeviceModule.builder(RTCEngineImpl.getInstance().getContext())
                                .setAudioManager(audioManager)
                                .setAudioSource(getRecordAudioSourceByModule())
                                .setSampleRate(RTCEngineImpl.getInstance().getRTCConfig().getAudioSampleRate())
                                .setUseStereoInput(RTCEngineImpl.getInstance().getRTCConfig().isStereo())
                                .setUseStereoOutput(RTCEngineImpl.getInstance().getRTCConfig().isStereo())
                                .setAudioRecordProxy(rongAudioRecord)
                                .setAudioTrackProxy(mRongAudioTrack)
                                .setOriPcmListener(mOriPcmListener)
                                .setErrorListener(mErrorListener)
                                .setMute(isAudioMute)
                                .setAudioInputType(EAudioInput.AUDIORECORD)
                );
            }
        };

        // The initial input is OPENSLES when low-latency recording is enabled and AUDIORECORD
        // otherwise.
        CustomAudioDeviceModule.Builder Builder =
                CustomAudioDeviceModule.builder(context)
                        .setAudioManager(audioManager)
                        .setAudioSource(getRecordAudioSourceByModule())
                        .setSampleRate(rtcConfig.getAudioSampleRate())
                        .setUseStereoInput(rtcConfig.isStereo())
                        .setUseStereoOutput(rtcConfig.isStereo())
                        .setAudioRecordProxy(rongAudioRecord)
                        .setAudioSourceEventListener(mSourceEventListeners)
                        .setAudioTrackProxy(mRongAudioTrack)
                        .setOriPcmListener(mOriPcmListener)
                        .setErrorListener(mErrorListener);
        if (rtcConfig.isLowLatencyRecordingEnabled()) {
            Builder.setAudioInputType(EAudioInput.OPENSLES);
        } else {
            Builder.setAudioInputType(EAudioInput.AUDIORECORD);
        }
        // Built once; later input changes reuse this module through changeAudioInput.
        audioDeviceModule = Builder.createAudioDeviceModule();
    }

    public void setEcho(boolean isEcho) {
        // With low-latency recording enabled the flag goes straight to the module. Otherwise the
        // input is rebuilt: echo on selects OPENSLES, echo off selects AUDIORECORD, and the
        // current mute state is carried over.
        if (RTCEngineImpl.getInstance().getRTCConfig().isLowLatencyRecordingEnabled()) {
            audioDeviceModule.setEcho(isEcho);
        } else  {
            CustomAudioDeviceModule.Builder builder = CustomAudioDeviceModule.builder(RTCEngineImpl.getInstance().getContext())
                    .setAudioManager(audioManager)
                    .setAudioSource(getRecordAudioSourceByModule())
                    .setSampleRate(RTCEngineImpl.getInstance().getRTCConfig().getAudioSampleRate())
                    .setUseStereoInput(RTCEngineImpl.getInstance().getRTCConfig().isStereo())
                    .setUseStereoOutput(RTCEngineImpl.getInstance().getRTCConfig().isStereo())
                    .setAudioRecordProxy(rongAudioRecord)
                    .setAudioTrackProxy(mRongAudioTrack)
                    .setOriPcmListener(mOriPcmListener)
                    .setErrorListener(mErrorListener)
                    .setAudioSourceEventListener(mSourceEventListeners)
                    .setEcho(isEcho)
                    .setMute(isAudioMute);
            if (isEcho) {
                // 切换播放类型
                ReportUtil.libTask(ReportUtil.TAG.CHANGEAUDIOINPUT, "reason|target", "setEcho", "opensles");
                audioDeviceModule.changeAudioInput(builder.setAudioInputType(EAudioInput.OPENSLES));
            } else {
                // 切换播放类型
                ReportUtil.libTask(ReportUtil.TAG.CHANGEAUDIOINPUT, "reason|target", "setEcho", "audiorecord");
                audioDeviceModule.changeAudioInput(builder.setAudioInputType(EAudioInput.AUDIORECORD));
            }
        }

    }

    public void mute() {
        // Despite its name, this posts adjustVolume(earVolume) to the engine handler, re-applying
        // the stored ear volume for the current route.
        RTCEngineImpl.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                adjustVolume(earVolume);
            }
        });
    }

    public void adjustVolume(int volume) {
        // The value is stored even when the module or route ignores it, so a later route change
        // can apply it.
        earVolume = volume;
        if (audioDeviceModule != null) {
            // EARPIECE and SPEAKER_PHONE routes get 0; other routes get the stored value. Example:
            // with earVolume 70, HEADSET gets 70 and SPEAKER_PHONE gets 0.
            if (routeType == RCAudioRouteType.EARPIECE
                    || routeType == RCAudioRouteType.SPEAKER_PHONE) {
                audioDeviceModule.adjustVolume(0);
            } else {
                audioDeviceModule.adjustVolume(volume);
            }
        }
    }

    public AudioDeviceModule getAudioDeviceModule() {
        return audioDeviceModule;
    }

    public boolean isRecording() {
        // Reports the recorder proxy's state, which can differ from audioDeviceIsRecording, which
        // asks the module.
        if (rongAudioRecord != null) {
            return rongAudioRecord.isRecording();
        }
        return false;
    }

    public void muteAudio(boolean isMute) {
        // The module is muted first, then the flag that the capture callback and later builders
        // read.
        if (audioDeviceModule != null) {
            audioDeviceModule.setMicrophoneMute(isMute);
        }
        isAudioMute = isMute;
    }

    public boolean isAudioMute() {
        return isAudioMute;
    }


    /**
     * Swaps audioConfig for the scenario's preset. The two music scenarios and the gaming scenario
     * disable comfort noise; every other scenario uses the default preset and keeps it.
     * otherActions run after the swap and before the constraints are rebuilt from the new config.
     */
    private MediaConstraints refreshAudioConstraints(RCRTCParamsType.AudioScenario audioScenario, RCRTCSyncCallBack otherActions) {
        boolean DisableComfortNoise = true;
        if(audioScenario == RCRTCParamsType.AudioScenario.MUSIC_CLASSROOM){
            audioPercent = MUSIC_AUDIO_PERCENT;
            audioConfig = (RCAudioStreamConfigImpl) RCRTCAudioStreamConfig.Builder.create().buildMusicClassRoomMode();
        } else if (audioScenario == RCRTCParamsType.AudioScenario.MUSIC_CHATROOM) {
            audioPercent = MUSIC_AUDIO_PERCENT;
            audioConfig = (RCAudioStreamConfigImpl) RCRTCAudioStreamConfig.Builder.create().buildMusicChatRoomMode();
        } else if(audioScenario == RCRTCParamsType.AudioScenario.GAMING_CHATROOM) {
            audioPercent = MUSIC_AUDIO_PERCENT;
            audioConfig = (RCAudioStreamConfigImpl) RCRTCAudioStreamConfig.Builder.create().buildGamingChatRoomMode();
        } else{
            audioPercent = DEFAULT_AUDIO_PERCENT;
            audioConfig = (RCAudioStreamConfigImpl) RCRTCAudioStreamConfig.Builder.create().buildDefaultMode();
            DisableComfortNoise = false;
        }
        // 同步其他操作
        if (otherActions != null) {
            otherActions.syncActions();
        }
        Log.d(TAG, "refreshAudioConstraints: ");
        createMediaConstraints(DisableComfortNoise);
        return audioConstraints;
    }

    /**
     * Last scenario applied by switchSpeechMusicMode; route changes re-send and re-apply it.
     */
    private RCRTCParamsType.AudioScenario audioScenario = RCRTCParamsType.AudioScenario.DEFAULT;

    /**
     * 切换语音/音乐模式接
     */
    public void switchSpeechMusicMode(AudioTrack track, RCRTCParamsType.AudioScenario audioMode, RCRTCSyncCallBack otherActions) {
        // Order under the lock: new constraints are applied to the track, then the play mode, then
        // the field update, the report and the message that lets switchAudioRecorder change the
        // record path.
        Log.d(TAG, "- switchSpeechMusicMode() audioScenario:" + audioMode);
        synchronized (this) {
            switchAudioConstraints(audioMode, otherActions, track);

            // 播放模式切换
            try {
                // A play-mode failure is printed, and the scenario is still stored and announced.
                switchAudioTrack(audioMode);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            audioScenario = audioMode;
            // 状态上报
            ReportUtil.libStatus(ReportUtil.TAG.EARPHONE_MUSIC_MODE, "earphoneEnable|musicMode", earphoneEnable, audioScenario.name());
            // 回调状态
            RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_SWITCH_AUDIO_RECORDER, audioMode, earphoneEnable);
        }

    }

    /**
     * Compares Build.MODEL with one fixed model string.
     */
    private boolean isSpecialModel() {
        return "PBEM00".equals(Build.MODEL);
    }

    /**
     * The base mode is MODE_IN_CALL for that model and MODE_IN_COMMUNICATION otherwise;
     * switchAudioRecorder may then override it.
     */
    private int audioMangerMode() {
        if (isSpecialModel()) {
            return AudioManager.MODE_IN_CALL;
        } else {
            return AudioManager.MODE_IN_COMMUNICATION;
        }
    }

    /**
     * Returns early without an AudioManager. Each call first removes the MUSICMODE source and
     * GAMING scenario, so only the current call's choices remain. Example: MUSIC_CHATROOM on a
     * wired headset adds MIC and sets MODE_NORMAL. On SCO the music source is removed and the base
     * mode is kept.
     */
    public synchronized void switchAudioRecorder(RCRTCParamsType.AudioScenario audioMode, boolean isEarphoneEnable) {
        if (audioManager == null) {
            FinLog.e(TAG, "switchAudioRecorder failed ! audioManager is null");
            return;
        }

        RTCEngineImpl.getInstance().removeAudioSource(RTCEngineImpl.EAudioSource.MUSICMODE);
        RTCEngineImpl.getInstance().removeAudioScenario(RTCEngineImpl.EAudioScenario.GAMING);

        int audioMangerMode = audioMangerMode();

        if( audioMode == RCRTCParamsType.AudioScenario.GAMING_CHATROOM) {
            // Registers the GAMING scenario with the value 16000 for gaming chat.
            RTCEngineImpl.getInstance().addAudioScenario(RTCEngineImpl.EAudioScenario.GAMING, 16000);
        } else if (audioMode == RCRTCParamsType.AudioScenario.MUSIC_CHATROOM
                || audioMode == RCRTCParamsType.AudioScenario.MUSIC_CLASSROOM){
            // The property check only logs a warning; the MIC source is added either way.
            if (audioManager.getProperty("android.media.property.SUPPORT_AUDIO_SOURCE_UNPROCESSED") != null) {
                FinLog.w(TAG, "can not response for unprocessed audio source");
            }
            RTCEngineImpl.getInstance().addAudioSource(RTCEngineImpl.EAudioSource.MUSICMODE, MediaRecorder.AudioSource.MIC);
        }

        // 对有线耳机进行设置
        if (routeType == RCAudioRouteType.HEADSET) {
            // A wired headset adds the MIC music source for every scenario and forces MODE_NORMAL.
            if (audioManager.getProperty("android.media.property.SUPPORT_AUDIO_SOURCE_UNPROCESSED") != null) {
                FinLog.w(TAG, "can not response for unprocessed audio source");
            }
            RTCEngineImpl.getInstance().addAudioSource(RTCEngineImpl.EAudioSource.MUSICMODE, MediaRecorder.AudioSource.MIC);
            audioMangerMode = AudioManager.MODE_NORMAL;
        }

        if (routeType == RCAudioRouteType.HEADSET_BLUETOOTH) {
            // A Bluetooth headset forces MODE_NORMAL but adds no music source.
            audioMangerMode = AudioManager.MODE_NORMAL;
        }
        // SCO removes any music source added above.
        if (routeType == RCAudioRouteType.HEADSET_BLUETOOTH_SCO) {
            // sco 模式下移除音乐模式音源
            RTCEngineImpl.getInstance().removeAudioSource(RTCEngineImpl.EAudioSource.MUSICMODE);
        }

        if (routeType != RCAudioRouteType.HEADSET_BLUETOOTH_SCO) {
            // Matches any scenario whose enum name contains "MUSIC", meaning the two music
            // scenarios, and forces MODE_NORMAL except on SCO.
            if (audioMode.name().contains("MUSIC")) {
                audioMangerMode = AudioManager.MODE_NORMAL;
            }
        }
        Log.d(TAG, "- switchAudioRecorder: audioMangerMode:" + audioMangerMode);
        // The mode is set on the AudioManager before the recorder switches, so the new recording
        // opens under it.
        audioManager.setMode(audioMangerMode);

        if (rongAudioRecord != null) {
            // The earphone state is passed before the switch; gaming uses a separate record switch
            // and every other scenario re-selects the audio source.
            rongAudioRecord.setEarphoneState(isEarphoneEnable);
            // 在录制模式切换同时添加录制
            if (audioMode == RCRTCParamsType.AudioScenario.GAMING_CHATROOM) {
                rongAudioRecord.switchGamingRecord();
            } else {
                rongAudioRecord.switchAudioSource();
            }
        }
    }

    /**
     * Music scenarios use the MUSIC play mode except on SCO, which stays on SPEECH. Message EVENT_VQE_SET_MUSIC_MODE
     * carries 1 for music and 0 otherwise.
     */
    private void switchAudioTrack(RCRTCParamsType.AudioScenario audioMode) throws IllegalStateException {
        if (audioMode == RCRTCParamsType.AudioScenario.MUSIC_CLASSROOM
                || audioMode == RCRTCParamsType.AudioScenario.MUSIC_CHATROOM ) {

            if(routeType != RCAudioRouteType.HEADSET_BLUETOOTH_SCO){
                DevicesUtils.setPlayMode(DevicesUtils.AudioPlayMode.MUSIC);
                RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_VQE_SET_MUSIC_MODE, 1);
            }else{
                // 具体切回来
                RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_VQE_SET_MUSIC_MODE, 0);
                DevicesUtils.setPlayMode(DevicesUtils.AudioPlayMode.SPEECH);
            }

        } else {
            RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_VQE_SET_MUSIC_MODE, 0);
            DevicesUtils.setPlayMode(DevicesUtils.AudioPlayMode.SPEECH);
        }


        // 切换随航音频流混音模式
        IAudioTrackFrameMixer audioTrackFrameMixer = RTCEngineImpl.getInstance().getAudioTrackFrameMixer();
        // Play mode is set first, then the auxiliary mixer and the global mixer recreate their
        // tracks and the effect manager updates, so each picks up the new mode.
        if (audioTrackFrameMixer != null) {
            audioTrackFrameMixer.reCreateAudioTrack();
        }
        AudioMixer.getInstance().reCreateAudioTrack();
        // A null default stream or effect manager skips the effect update.
        RCMicOutputStreamImpl defaultOutputStream = (RCMicOutputStreamImpl) RTCEngineImpl.getInstance().getDefaultAudioStream();
        if (defaultOutputStream != null) {
            AudioEffectManager effectManager = (AudioEffectManager) defaultOutputStream.getAudioEffectManager();
            if (effectManager != null) {
                effectManager.updateAudioMode();
            }
        }
    }

    public IRCRTCAudioDataListener getAudioDataListener() {
        return mAudioDataListener;
    }

    public void setAudioDataListener(IRCRTCAudioDataListener audioDataListener) {
        // Read on every captured frame, so the change applies from the next frame.
        mAudioDataListener = audioDataListener;
    }

    /**
     * A null listener stops the copy into the mixed frame.
     */
    public void setMixedAudioDataListener(IRCRTCAudioDataListener audioDataListener) {
        mMixedAudioDataListener = audioDataListener;
    }

    public void registerAudioBufferListener(OnAudioBufferAvailableListener listener) {
        // The list accepts duplicates, so a listener added twice gets each frame twice; unregister
        // removes one occurrence per call.
        audioBufferListeners.add(listener);
    }

    public void unregisterAudioBufferListener(OnAudioBufferAvailableListener listener) {
        audioBufferListeners.remove(listener);
    }

    private void clearAudioBufferListeners() {
        audioBufferListeners.clear();
    }

    public void release() {
        // Under releaseLock, so enableRTCProbe sees either the old state or the released state.
        // Listeners are cleared, mute and remote volume are reset, the recording callback is
        // unregistered and the module is released. Dump files are closed only when dumping is
        // enabled.
        synchronized (releaseLock) {
            isReleased = true;
            clearAudioBufferListeners();
            isAudioMute = false;
            mAudioDataListener = null;
            mMixedAudioDataListener = null;
            mRongAudioTrack = null;
            mSourceEventListeners.clear();
            mSourceEventListeners = null;
            remotePlaybackVolume = DEFAULT_REMOTE_PLAYBACK_VOLUME;
            unregisterAudioRecordingCallback();
            if (audioDeviceModule != null) {
                audioDeviceModule.release();
            }
            closePCMFile(mRecordFile);
            closePCMFile(mAecInFile);
            closePCMFile(mAecOutFile);
            closePCMFile(mRefFile);
            closePCMFile(mMixFile);
        }
    }


    public void adjustRecordingVolume(int volume) {
        // Not clamped; it is applied as a multiplier from the next captured frame.
        recordingVolume = volume;
    }

    public int getRecodVolume() {
        return recordingVolume;
    }


    /**
     * 更新语音配置参数 （切换语音音乐时使用）
     *
     * @param config
     */
    @Deprecated
    public void updateAudioConfig(final RCRTCAudioStreamConfig config, AudioTrack track) {
        // Casts to the implementation type, rebuilds the constraints with comfort noise not
        // disabled, and applies them.
        audioConfig = (RCAudioStreamConfigImpl) config;
        createMediaConstraints(false);
        updateAudioConstraints(track);
    }

    private void switchAudioConstraints(RCRTCParamsType.AudioScenario audioScenario, RCRTCSyncCallBack otherActions, AudioTrack track) {
        // Rebuilds from the scenario's preset first, so the track receives the new constraints.
        refreshAudioConstraints(audioScenario, otherActions);
        updateAudioConstraints(track);
    }

    private void updateAudioConstraints(AudioTrack track) {
        // With a live source the track is disabled around updateOptions and then re-enabled. With
        // a null track or source, the constraints go to the engine as a message instead.
        if (track != null) {
            AudioSource audioSource = track.getAudioSource();
            if (audioSource != null){
                track.setEnabled(false);
                Log.d(TAG, "updateAudioConfig: ：" + audioConstraints.toString());
                audioSource.updateOptions(audioConstraints);
                track.setEnabled(true);
                return;
            }
        }

        // 没有可用的音源时，通过消息通知更新音频参数
        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_CHANGE_CHANGE_AUDIO_CONSTRAINTS, audioConstraints);
    }


    private void setEarphoneOn(boolean isEarphoneOn) {
        FinLog.d(TAG, "setEarphoneOn: " + isEarphoneOn);
        // Only sends the engine message; no local state changes here.
        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_CHANGE_AUDIO_EARPHONE_ON, isEarphoneOn);
    }


    /**
     * 获取远端用户语音数据
     *
     * @param listener
     */
    public void setRemoteAudioPCMBufferListener(IRCRTCAudioDataListener listener) {
        if (mRongAudioTrack != null) {
            // Forwards the listener to the playback proxy so remote PCM is delivered there;
            // nothing happens after release.
            mRongAudioTrack.setAudioDataListener(listener);
        }
    }

    /**
     * 静音订阅端声音
     *
     * @param isMute
     */
    public void muteAllRemoteAudio(boolean isMute) {
        if (audioDeviceModule != null) {
            // Mutes playback in the module; recording is not affected.
            audioDeviceModule.setSpeakerMute(isMute);
        }
    }

    /**
     * 重置录制音源
     */
    public void resetAudioInput() {
        if (audioDeviceModule != null) {
            // Rebuilds the input from the current engine config and mute state, choosing the type
            // from the low-latency flag as initAudioDeviceModule does. The reset is reported only
            // when the module exists.
            CustomAudioDeviceModule.Builder builder = CustomAudioDeviceModule.builder(RTCEngineImpl.getInstance().getContext())
                    .setAudioManager(audioManager)
                    .setAudioSource(getRecordAudioSourceByModule())
                    .setSampleRate(RTCEngineImpl.getInstance().getRTCConfig().getAudioSampleRate())
                    .setUseStereoInput(RTCEngineImpl.getInstance().getRTCConfig().isStereo())
                    .setUseStereoOutput(RTCEngineImpl.getInstance().getRTCConfig().isStereo())
                    .setAudioRecordProxy(rongAudioRecord)
                    .setAudioTrackProxy(mRongAudioTrack)
                    .setOriPcmListener(mOriPcmListener)
                    .setAudioSourceEventListener(mSourceEventListeners)
                    .setErrorListener(mErrorListener)
                    .setMute(isAudioMute);
            if (RTCEngineImpl.getInstance().getRTCConfig().isLowLatencyRecordingEnabled()) {
                builder.setAudioInputType(EAudioInput.OPENSLES);
            } else {
                builder.setAudioInputType(EAudioInput.AUDIORECORD);
            }
            audioDeviceModule.changeAudioInput(builder);

            ReportUtil.libRes(ReportUtil.TAG.RESETAUDIOINPUT);
        }
    }

    public MediaConstraints getAudioConstraints() {
        // Logs and returns the last object built by createMediaConstraints.
        Log.d(TAG, "getAudioConstraints: " + audioConstraints.toString());
        return audioConstraints;
    }

    protected void createMediaConstraints(boolean isDisableComfortNoise) {
        // Builds a new object with mandatory pairs in a fixed order. Noise suppression example:
        // NS_MODE2 with level L gives googNoiseSuppression true, googNoiseSuppression2 false and
        // level L. NS_MODE0 sets both to false with no level, and any other mode adds no
        // suppression keys.
        audioConstraints = new MediaConstraints();

        // HighPassFilter
        FinLog.v(TAG, "audioConfig: highPassFilter: isOn = " + audioConfig.isHighPassFilters());
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, String.valueOf(audioConfig.isHighPassFilters())));
        // EchoCancellation
        FinLog.v(TAG, "audioConfig: echo cancel: mode " + audioConfig.getEchoCancel().name()
                + " filter " + audioConfig.isEchoFilter());

        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_GOOGECHO_CANCELLATION_CONSTRAINT,
                        String.valueOf(audioConfig.getEchoCancel() == RCRTCParamsType.AECMode.AEC_MODE1)));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_GOOGDAE_ECHOCANCELLATION_CONSTRAINT,
                        String.valueOf(audioConfig.getEchoCancel() == RCRTCParamsType.AECMode.AEC_MODE2)));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_GOOGECHO_CANCELLATION2_CONSTRAINT,
                        String.valueOf(audioConfig.isEchoFilter())));

        // NoiseSuppression
        FinLog.v(TAG, "audioConfig: noise suppression: mode " + audioConfig.getNoiseSuppression().getValue()
                + " level " + audioConfig.getNoiseSuppressionLevel().getValue());

        // Typing detection and the residual echo detector are always off.
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_TYPING_DETECTION, String.valueOf(false)));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_RESIDUAL_ECHO_DETECTOR, String.valueOf(false)));

        switch (audioConfig.getNoiseSuppression()) {
            case NS_MODE0:
                audioConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT,
                                String.valueOf(false)));
                audioConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(AUDIO_EXPERIMENTAL_NS,
                                String.valueOf(false)));
                break;
            case NS_MODE1:
                audioConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT,
                                String.valueOf(false)));
                audioConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(AUDIO_EXPERIMENTAL_NS,
                                String.valueOf(true)));
                break;
            case NS_MODE2:
                audioConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT,
                                String.valueOf(true)));
                audioConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(AUDIO_EXPERIMENTAL_NS,
                                String.valueOf(false)));
                audioConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT_LEVEL,
                                String.valueOf(audioConfig.getNoiseSuppressionLevel().getValue())));
                break;
            case NS_MODE3:
                audioConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT,
                                String.valueOf(true)));
                audioConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(AUDIO_EXPERIMENTAL_NS,
                                String.valueOf(true)));
                audioConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT_LEVEL,
                                String.valueOf(audioConfig.getNoiseSuppressionLevel().getValue())));
                break;
            default:
                break;
        }
        // Comes from the caller: refreshAudioConstraints passes true for music and gaming
        // scenarios.
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_DISABLE_COMFORT_NOISE, String.valueOf(isDisableComfortNoise)));
        // Audio AGC
        FinLog.v(TAG, "audioConfig: agc: isOn " + audioConfig.isAGCControl());
        // The experimental AGC key is always false, whatever the main AGC flag is.
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT,
                        String.valueOf(audioConfig.isAGCControl())));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_EXPERIMENTAL_AGC,
                        String.valueOf(false)));

        FinLog.v(TAG, "audioConfig: agc config: targetDBOV " + audioConfig.getAGCTargetdbov()
                + " compressionLevel " + audioConfig.getAgcCompression());
        // The limiter, target and compression values go in as their string forms.
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_AGC_TX_AGC_LIMITER,
                        String.valueOf(audioConfig.isAGCLimiter())));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_AGC_TX_AGC_TARGET_DBOV,
                        String.valueOf(audioConfig.getAGCTargetdbov())));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_AGC_TX_AGC_DIGITAL_COMPRESSION_GAIN,
                        String.valueOf(audioConfig.getAgcCompression())));

        // PreAmplifier
        FinLog.v(TAG, "audioConfig: agc config: MIC PreAmplifier isOn " + audioConfig.isPreAmplifier() +
                " MIC level " + audioConfig.getPreAmplifierLevel());
        // The pre-amplifier flag and level are copied from the config.
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_PRE_AMPLIFIER,
                        String.valueOf(audioConfig.isPreAmplifier())));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_PRE_AMPLIFIER_LEVEL,
                        String.valueOf(audioConfig.getPreAmplifierLevel())));

        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_JITTER_BUFFER_MIN_DELAY_MS,
                        String.valueOf(true)));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_JITTER_BUFFER_ENABLE_RTX_HANDLING,
                        String.valueOf(true)));
        Log.d(TAG, "createMediaConstraints: " + audioConstraints.toString());
    }

    /**
     * 重置数据
     */
    public void resetData() {
        // Clears only the local flag; the module's microphone mute is not changed here.
        isAudioMute = false;
    }

    public boolean enableRTCProbe(boolean enable) {

        FinLog.d(TAG, "[enableRTCProbe] ==> enable:" + enable);
        // Returns false after release. Otherwise the probe flag and both proxies are updated
        // before the module type is checked, so they change even when false is returned because
        // the module is not a CustomAudioDeviceModule.
        synchronized (releaseLock) {
            if (isReleased) return false;
            rtcProbeEnable = enable;
            if (rongAudioRecord != null) rongAudioRecord.enableRTCProbe(enable);
            if (mRongAudioTrack != null) mRongAudioTrack.enableRTCProbe(enable);
            if (!(audioDeviceModule instanceof CustomAudioDeviceModule)) {
                FinLog.e(TAG, "[enableRTCProbe] ==>  audioDeviceModule is not instanceof CustomAudioDeviceModule");
                return false;
            }
            CustomAudioDeviceModule customAudioDeviceModule = (CustomAudioDeviceModule) audioDeviceModule;
            CustomAudioDeviceModule.Builder builder = customAudioDeviceModule.getBuilder();
            // 开启rtcprobe时需要强制使用audioRecord 录制 (关闭rtcprobe时恢复原来配置）
            if (enable) {
                // The previous type is saved only when a switch happens. Enabling twice keeps the
                // first saved value, and a module already on AUDIORECORD saves nothing.
                if (builder.getAudioInputType() != EAudioInput.AUDIORECORD) {
                    preAudioInputType = builder.getAudioInputType();
                    builder.setAudioInputType(EAudioInput.AUDIORECORD);
                    customAudioDeviceModule.changeAudioInput(builder);
                }
            } else {
                // Restores only a saved type that differs from the current one, then clears it so
                // a second disable does nothing.
                if (preAudioInputType != null && preAudioInputType != builder.getAudioInputType()) {
                    builder.setAudioInputType(preAudioInputType);
                    customAudioDeviceModule.changeAudioInput(builder);
                    preAudioInputType = null;
                }
            }
            return true;
        }

    }

    /**
     * 开启录制
     */
    public void startAudioRecorder() {
        // Starts the recorder proxy directly, outside the module's input switching.
        if (rongAudioRecord != null)
            rongAudioRecord.start();
    }

    /**
     * 停止录制
     */
    public void stopAudioRecorder() {
        // Stops only an initialized recorder.
        if (rongAudioRecord != null && rongAudioRecord.isInitialized()) {
            rongAudioRecord.stop();
        }
    }

    /**
     * 用于判断是否存在SDK内部AudioRecord和OpenSLES录制
     */
    public boolean audioDeviceIsRecording() {
        if (audioDeviceModule != null) {
            // Asks the module, which covers whichever input type, AudioRecord or OpenSL ES, is
            // active.
            return audioDeviceModule.isRecording();
        }
        return false;
    }


    /**
     * 获取Audiorecord焦点，一般用于当被其他进程占用后，如果需要继续占用进程，可以使用这个
     */
    public void regainAduioRecorderFocus() {
        // 增加AudioRecord的上报
        if (rongAudioRecord != null && rongAudioRecord.isRecording() && rongAudioRecord.isAudioRecorderPreempted()) {
            rongAudioRecord.stop();
            rongAudioRecord.start();
            ReportUtil.libStatus(ReportUtil.TAG.REGAINAUDIORECORDERFOCUS, "desc", "regain audio recoder focus");
        }
    }

    /**
     * Each flag records that pauseAudioModule made a change, so resumeAudioModule undoes only
     * those changes.
     */
    private boolean micChangeMute = false;
    private boolean speakerChangeMute = false;
    private boolean playerChangeMute = false;

    public void pauseAudioModule(boolean isAnchor) {
        // Disables the microphone only for an anchor whose microphone is currently enabled.
        if (isAnchor && !RTCEngineImpl.getInstance().getDefaultAudioStream().isMicrophoneDisable()) {
            RTCEngineImpl.getInstance().getDefaultAudioStream().setMicrophoneDisable(true);
            micChangeMute = true;
        }
        if (audioDeviceModule != null && !audioDeviceModule.isSpeakerMute()) {
            // Mutes remote audio through the room, and only if the module's speaker is not already
            // muted.
            RTCEngineImpl.getInstance().getRoom().muteAllRemoteAudio(true);
            speakerChangeMute = true;
        }
        // Pauses the mixer only while it is playing, so resume will not start a stopped mixer.
        if (RCRTCAudioMixer.getInstance().isPlaying()) {
            RCRTCAudioMixer.getInstance().pause();
            playerChangeMute = true;
        }
        ReportUtil.libStatus(ReportUtil.TAG.PAUSEAUDIOMODULE, "desc|micChangeMute|speakerChangeMute", "pause audio module", micChangeMute, speakerChangeMute);
    }

    public void resumeAudioModule(boolean isAnchor) {
        // The microphone is restored only when the caller again passes isAnchor and the pause
        // disabled it.
        if (isAnchor && micChangeMute) {
            RTCEngineImpl.getInstance().getDefaultAudioStream().setMicrophoneDisable(false);
            micChangeMute = false;
        }
        if (speakerChangeMute) {
            RTCEngineImpl.getInstance().getRoom().muteAllRemoteAudio(false);
            speakerChangeMute = false;
        }
        if (playerChangeMute) {
            RCRTCAudioMixer.getInstance().resume();
            playerChangeMute = false;
        }
        ReportUtil.libStatus(ReportUtil.TAG.RESUMEAUDIOMODULE, "desc|", "resume audio module");
    }

    /**
     * 清除音频DUMP文件
     */
    public void clearPCMDumpFiles() {
        // Each existing writer recreates its file; writers not yet created are skipped.
        if (mRecordFile != null) {
            mRecordFile.reCreateFile();
        }
        if (mRefFile != null) {
            mRefFile.reCreateFile();
        }
        if (mAecInFile != null) {
            mAecInFile.reCreateFile();
        }
        if (mAecOutFile != null) {
            mAecOutFile.reCreateFile();
        }
        if (mMixFile != null) {
            mMixFile.reCreateFile();
        }
    }

    /**
     * 音频dump
     */
    private void initPCMDumpFile(int sampleRate, int channels, int audioFormat) {
        // Writers are created once, with the format of the first frame; later format changes keep
        // the existing files.
        if (RTCEngineImpl.getInstance().getRTCConfig().isDumpPCMEnabled()) {
            if (mRecordFile == null) {
                mRecordFile = new PCMFileWriter("record", sampleRate, channels, audioFormat);
            }
            if (mRefFile == null) {
                mRefFile = new PCMFileWriter("aec_ref", sampleRate, channels, audioFormat);
            }
            if (mAecInFile == null) {
                mAecInFile = new PCMFileWriter("aec_in", sampleRate, channels, audioFormat);
            }
            if (mAecOutFile == null) {
                mAecOutFile = new PCMFileWriter("aec_out", sampleRate, channels, audioFormat);
            }
            if (mMixFile == null) {
                mMixFile = new PCMFileWriter("mixed", sampleRate, channels, audioFormat);
            }
        }
    }

    private void dumpingPCMData(PCMFileWriter writer, ByteBuffer buffer) {
        // Does nothing when dumping is off or the writer or buffer is null.
        if (RTCEngineImpl.getInstance().getRTCConfig().isDumpPCMEnabled()) {
            if (writer != null && buffer != null) {
                writer.write(buffer);
            }
        }
    }

    private void dumpingPCMData(PCMFileWriter writer, byte[] buffer) {
        // Same rule as the ByteBuffer overload, for byte arrays.
        if (RTCEngineImpl.getInstance().getRTCConfig().isDumpPCMEnabled()) {
            if (writer != null && buffer != null) {
                writer.write(buffer);
            }
        }
    }

    private void closePCMFile(PCMFileWriter writer) {
        // Closes only when dumping is enabled.
        if (RTCEngineImpl.getInstance().getRTCConfig().isDumpPCMEnabled()) {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Shared by the initial builder and every rebuilt one, so error handling stays the same across
     * input switches.
     */
    OnAudioDeviceErrorListener mErrorListener;

    /**
     * The capture callback installed on every builder; it holds the per-frame processing chain.
     */
    OnAudioBufferAvailableListener mOriPcmListener;

    public void adjustRemotePlaybackVolume(int volume) {
        // Clamped to [0, 200] and sent as a fraction: 250 becomes 200 and 2.0, and -5 becomes 0
        // and 0.0. The clamped value is stored even when there is no module, which is reported as
        // an error.
        remotePlaybackVolume = Math.max(0, Math.min(200, volume));
        ReportUtil.libTask(ReportUtil.TAG.ADJUSTREMOTEPLAYBACKVOLUME, "volume", remotePlaybackVolume);

        if (audioDeviceModule != null) {
            audioDeviceModule.setPlayVolume(remotePlaybackVolume / 100f);
            ReportUtil.libRes(ReportUtil.TAG.ADJUSTREMOTEPLAYBACKVOLUME, "code", 0);
        } else {
            ReportUtil.libError(ReportUtil.TAG.ADJUSTREMOTEPLAYBACKVOLUME, "desc", "AudioDeviceModule is null");
        }
    }

    public int getRemotePlaybackVolume() {
        return remotePlaybackVolume;
    }
}
