/*
 * Mixes PCM decoded from an audio file into the microphone capture stream, and can also play it
 * locally. startMix builds a decoder, a resampler, an AudioBufferStream and an AudioTrack, then
 * starts the decoder. The decoder's PCM reaches onPcm, goes through the sound-effect chain if
 * there is one (which returns it via operated), and ends in mixPlay. mixPlay feeds local playback
 * and queues engine-format PCM, which onAudioBuffer reads back for each captured mic buffer to
 * replace or mix into it. Lifecycle calls serialize on operationBlock, mState gates both audio
 * callbacks, and a handler thread posts progress every processInterval ms.
 */
package cn.rongcloud.rtc.core.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.AudioDualMonoMode;
import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.api.callback.RCRTCAudioMixingStateChangeListener;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.stream.RCMicOutputStreamImpl;
import cn.rongcloud.rtc.core.rongRTC.DevicesUtils;
import cn.rongcloud.rtc.custom.MediaAudioDecoder;
import cn.rongcloud.rtc.custom.OnPcmAvailableListener;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.jni.audio.RCAudioChannelHandler;
import cn.rongcloud.rtc.plugin.VoiceBeautifierPlugin;
import cn.rongcloud.rtc.plugin.soundEffect.IPreSoundEffectOperation;
import cn.rongcloud.rtc.plugin.soundEffect.ISounEffectOperation;
import cn.rongcloud.rtc.plugin.soundEffect.SoundEffectOperation;
import cn.rongcloud.rtc.utils.AudioBufferStream;
import cn.rongcloud.rtc.utils.AudioUtil;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.common.RLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioMixer extends RCRTCAudioMixer implements OnAudioBufferAvailableListener, OnPcmAvailableListener, AudioSourceEventListener, IPreSoundEffectOperation {

    /**
     * Single shared instance handed out by the deprecated getInstance, created on its first call.
     */
    private static AudioMixer sInstance;

    private static final String TAG = "RongRTCAudioMixer";
    private MediaAudioDecoder mAudioDecoder;
    private RCAudioChannelHandler mAudioHandler;
    private AudioResample mAudioResample;

    /**
     * Native mixer used by the MIX mode; created lazily on the first matching capture buffer and
     * released in stop.
     */
    private FFmpegAudioMixer mAudioMixer;
    private AudioTrack mAudioTrack;
    /**
     * Guards mAudioTrack, which is written from mixPlay, replaced by reCreateAudioTrack and
     * released by stop.
     */
    private Object mTrackLock = new Object();
    /**
     * Holds file PCM already converted to the engine's rate, channel count and 16-bit format;
     * mixPlay writes into it and onAudioBuffer reads from it.
     */
    private AudioBufferStream mAudioBufferStream;

    private Mode mode;
    private SoundEffectOperation effectOperation;
    private IAudioTrackFrameMixer mAudioTrackFrameMixer;
    // to audio lib mic stream
    private volatile RCMicOutputStreamImpl mDefaultAudioStream;
    /**
     * Created by start or startWrite and dropped by stopWrite; write refuses caller PCM while this
     * is null.
     */
    private volatile AudioWriteHelper audioWriteHelper;

    /**
     * mix file process listener
     */
    private RCRTCAudioMixingStateChangeListener audioMixingStateChangeListener;
    /**
     * Progress timer on its own HandlerThread; non-null only while a mix started by startMix is
     * running.
     */
    private Handler processHandler;

    private static final int MAX_VOL = 100;
    private static final int MIN_VOL = 0;

    private static final int STATE_START = 0;
    private static final int STATE_PAUSE = 1;
    private static final int STATE_STOP = 2;

    /**
     * One of STATE_START, STATE_PAUSE or STATE_STOP; onAudioBuffer only mixes in START, and onPcm
     * drops data only in STOP.
     */
    private int mState = STATE_STOP;
    /**
     * Gain from 0 to 100 for the file audio that is sent out with the mic, applied in
     * onAudioBuffer.
     */
    private int mixingVolume = 100;
    /**
     * Gain from 0 to 100 for the local playback copy, applied in mixPlay.
     */
    private int playbackVolume = 100;

    /**
     * File length reported by the decoder; reset to 0 by stop, so duration and seek targets are 0
     * when no mix runs.
     */
    private long totalDurationUs = 0;
    /**
     * Playback position as a fraction from 0 to 1. If it is set while stopped, startMix later
     * seeks to it.
     */
    private float currentPosition = 0.0f;
    private boolean mPlayback = false;
    /**
     * Serializes start, stop, pause, resume, seek and the effect settings. Java monitors are
     * reentrant, so startMix can call stop while holding it.
     */
    private final Object operationBlock = new Object();
    /**
     * Guards mAudioResample, which stop destroys while mixPlay may be resampling.
     */
    private final Object sourceLock = new Object();

    //default interval 600
    private int processInterval = 600;
    /**
     * Channel routing for stereo capture; anything other than STEREO is handed to the native
     * channel handler in onAudioBuffer.
     */
    private AudioDualMonoMode mKtvMode = AudioDualMonoMode.AUDIO_DUAL_MONO_STEREO;

    /**
     * Set by the mic source events; while it is false, mixPlay does not queue data for sending.
     */
    protected volatile boolean micSourceStarted = false;
    protected volatile boolean isPlaying = false;

    AudioMixer() {
    }

    /**
     * Returns the same lazily created instance on every call.
     */
    @Deprecated
    public static AudioMixer getInstance() {
        if (sInstance == null) {
            sInstance = new AudioMixer();
        }
        return sInstance;
    }

    public void setDefaultAudioStream(RCMicOutputStreamImpl defaultAudioStream) {
        mDefaultAudioStream = defaultAudioStream;
    }

    /**
     * Forwards a state change to the current listener. The field is read once into a local so a
     * concurrent setAudioMixingStateChangeListener cannot null it between the check and the call.
     */
    protected void StateChange(MixingState state, MixingStateReason reason) {

        RCRTCAudioMixingStateChangeListener listener = this.audioMixingStateChangeListener;
        if (null != listener) {
            listener.onStateChanged(state, reason);
        }
    }

    protected void reportPlayingProgress(float progress) {
        RCRTCAudioMixingStateChangeListener listener = this.audioMixingStateChangeListener;
        if (null != listener) {
            listener.onReportPlayingProgress(progress);
        }
    }

    /**
     * @param mode Audio mixing mode
     * @return true indicates success and false indicates failure.
     */
    @Override
    public boolean updateMixMode(Mode mode) {
        // Only stores the mode, so a running mix changes between REPLACE and MIX from the next
        // capture buffer on.
        ReportUtil.appStatus(ReportUtil.TAG.UPDATE_MIX_MODE, "local mix mode", mode.name());
        this.mode = mode;
        return true;
    }

    /**
     * 开始混音
     *
     * @param path      混音文件路径
     * @param mode      混音模式
     * @param playback  是否本地播放
     * @param loopCount 循环次数
     * @return true:混音开启成功；false：混音开启失败
     */
    @Override
    public boolean startMix(String path, Mode mode, boolean playback, int loopCount) {
        //判断路径是否有效（参数校验）
        if (TextUtils.isEmpty(path)) {
            ReportUtil.libError(ReportUtil.TAG.STARTMIX, RTCErrorCode.RongRTCCodeParameterError, "desc", "- startMix() path is empty !");
            return false;
        }

        // Both checks run before any lock is taken, so a bad path fails without touching the mix
        // running now.
        if (!RTCEngineImpl.getInstance().validateFilePath(true, path)) {
            ReportUtil.libError(ReportUtil.TAG.STARTMIX, RTCErrorCode.RongRTCCodeParameterError, "desc", "- path is invalid or not existed !");
            return false;
        }

        //判断context是否为空（上下文）
        Context context = RTCEngineImpl.getInstance().getContext();
        if (context == null) {
            ReportUtil.appError(ReportUtil.TAG.STARTMIX, "context", "context is null");
            return false;
        }

        synchronized (operationBlock) {
            // The stream is read once into a local so the whole setup uses one instance even if
            // setDefaultAudioStream runs meanwhile.
            RCMicOutputStreamImpl audioStream = mDefaultAudioStream;
            ReportUtil.appTask(ReportUtil.TAG.STARTMIX, "path|mode|playback|loopCount|mixingVolume|playbackVolume", path, mode, playback, loopCount, this.mixingVolume, this.playbackVolume);
            //当前混音未停止且有音频流时，先停止当前混音
            if (mState != STATE_STOP && audioStream != null) {
                // Ends the running mix as a user stop, so its listener sees STOPPED_BY_USER before
                // the new PLAY.
                stop(false);
            }
            this.mode = mode;
            this.mPlayback = playback;

            MediaAudioDecoder audioDecoder = new MediaAudioDecoder();
            // A decoder that fails to open returns false before any shared field is replaced.
            boolean ready = audioDecoder.init(path, context);
            if (!ready) {
                ReportUtil.appError(ReportUtil.TAG.STARTMIX, "init", "audioDecoder init failed");
                return false;
            }

            if (audioStream != null) {

                synchronized (mTrackLock) {
                    // The new track starts muted (see onCreateAudioTrack); playback level is
                    // instead applied to the PCM in mixPlay.
                    mAudioTrack = onCreateAudioTrack();
                    if (mAudioTrack == null) {
                        ReportUtil.appError(ReportUtil.TAG.STARTMIX, "init", "failed to create audio track");
                        return false;
                    }
                }

                //是否执行定时器（进度回调）
                if (processHandler == null) {
                    // Only one timer thread is kept; stop quits it and sets it to null, so the
                    // next mix starts a fresh one.
                    startMixingProcessHandler();
                }
                totalDurationUs = audioDecoder.getDurationUs();
                // Converts from the file's rate, channels and format to the engine's capture
                // format, so onAudioBuffer can read frame counts that match the mic buffer
                // directly.
                mAudioBufferStream = new AudioBufferStream(audioDecoder.getSampleRate(), audioDecoder.getChannelCount(),
                        audioDecoder.getAudioFormat(), RTCEngineImpl.getInstance().getAudioSampleRate(),
                        RTCEngineImpl.getInstance().isStereo() ? 2 : 1, AudioFormat.ENCODING_PCM_16BIT);
                synchronized (sourceLock) {
                    // Same conversion as the buffer stream, used by mixPlay for the local playback
                    // copy.
                    mAudioResample = new AudioResample(audioDecoder.getSampleRate(), audioDecoder.getChannelCount(),
                            audioDecoder.getAudioFormat(),
                            RTCEngineImpl.getInstance().getAudioSampleRate(),
                            RTCEngineImpl.getInstance().isStereo() ? 2 : 1,
                            AudioFormat.ENCODING_PCM_16BIT);
                }

                mAudioTrackFrameMixer = RTCEngineImpl.getInstance().getAudioTrackFrameMixer();
                mAudioTrackFrameMixer.initAudioTrackFrame(TAG);

                audioDecoder.setPcmAvailableListener(this);
                // The loop count goes to the decoder, which reports each loop through onOneLoopEnd
                // and the last one through onPcmEnd.
                audioDecoder.setRepeatCount(loopCount);
                isPlaying = true;
                mAudioDecoder = audioDecoder;
                if (audioStream != null) {
                    audioStream.registerAudioBufferListener(this);
                }
                VoiceBeautifierPlugin voiceBeautyPlugin = RTCEngineImpl.getInstance().getVoiceBeautyPlugin();
                if (voiceBeautyPlugin != null) {
                    ReportUtil.appStatus(ReportUtil.TAG.SOUND_EFFECT_INIT, "AudioMixer", "");
                    // A new effect operation is made only when the voice beautifier plugin exists;
                    // without one, onPcm sends data straight to mixPlay.
                    effectOperation = voiceBeautyPlugin.createSoundEffect();
                }
                if (effectOperation != null) {
                    // Links this mixer as the previous step, so processed PCM comes back through
                    // operated.
                    effectOperation.linkPreOperation(this);
                    effectOperation.initParams(audioDecoder.getSampleRate(), audioDecoder.getChannelCount(), audioDecoder.getAudioFormat());
                }

                // START is set only after all resources exist, so onAudioBuffer and onPcm never
                // see a half-built mix. The decoder starts only then: onPcm drops output that comes
                // while the state is still STOP.
                mState = STATE_START;
                audioDecoder.start();

                RCRTCAudioMixingStateChangeListener listener = audioMixingStateChangeListener;

                ReportUtil.libStatus(ReportUtil.TAG.MIXINGSTATECHANGED, "to|reason", MixingState.PLAY, MixingStateReason.STARTED_BY_USER);
                // 通知启动混音
                if (null != listener) {
                    // Three events are sent on purpose: the deprecated one-argument form, the
                    // start by user, and the file-loaded reason.
                    listener.onStateChanged(MixingState.PLAY); //已弃用
                    listener.onStateChanged(MixingState.PLAY, MixingStateReason.STARTED_BY_USER); // 播放模式混音开始
                    listener.onStateChanged(MixingState.PLAY, MixingStateReason.FILE_LOAD_FINISHED);
                }
            } else {
                ReportUtil.appError(ReportUtil.TAG.STARTMIX, "init", "RCMicOutputStreamImpl is null");
                return false;
            }
            ReportUtil.appRes(ReportUtil.TAG.STARTMIX, "path", path);
            // 设置混音相关参数
            if (mAudioHandler == null) {
                mAudioHandler = new RCAudioChannelHandler();
            }
            // A native track handler is needed only for the dual-mono modes applied in
            // onAudioBuffer; stop destroys it, so each start recreates it.
            if (mAudioHandler != null && !mAudioHandler.isNativeAudioTrackInit()) {
                mAudioHandler.createAudioTrackHandler();
            }
            // Applies a position that seekTo stored while no decoder existed; stop resets the
            // position to 0, so only a seek made after the last stop carries over.
            if (currentPosition != 0.0f) {

                seekTo(currentPosition);
            }
            return true;
        }
    }

    /**
     * Prepares the path for caller-supplied PCM through write; fails while no default mic stream
     * is set, and keeps any helper that already exists.
     */
    @Override
    public boolean startWrite() {
        synchronized (operationBlock) {
            Log.d("RongRTCAudioMixer", "startWrite: []");
            if (mDefaultAudioStream == null) {
                return false;
            }
            if (audioWriteHelper == null) {
                audioWriteHelper = new AudioWriteHelper(false);
            }
            return true;
        }

    }

    @Override
    public boolean start() {
        synchronized (operationBlock) {
            Log.d("RongRTCAudioMixer", "start: []");
            if (mDefaultAudioStream == null) {
                return false;
            }
            if (audioWriteHelper == null) {
                audioWriteHelper = new AudioWriteHelper(false);
            }
            return true;
        }

    }

    private void startMixingProcessHandler() {
        final HandlerThread thread = new HandlerThread("AudioMixerProcess");
        thread.start();
        this.processHandler = new Handler(thread.getLooper());
        // The runnable posts itself again after each report, so one timer runs until stop quits
        // the looper or a new interval restarts it.
        this.processHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                RCRTCAudioMixingStateChangeListener listener = audioMixingStateChangeListener;

                if (null != listener) {
                    listener.onReportPlayingProgress(AudioMixer.this.getCurrentPosition());
                }

                // Read once into a local because stop can set the field to null from another
                // thread.
                Handler handler = processHandler;
                if (handler != null) {
                    handler.postDelayed(this, processInterval);
                }
            }
        }, processInterval);
    }

    @Override
    public void write(byte[] data, int sampleRate, int channelCount, int audioFormat, int volume, Mode mode) {
        AudioWriteHelper writeHelper = audioWriteHelper;
        // Both the helper and the mic stream are needed; without them the data is dropped and an
        // error is reported.
        if (writeHelper == null || mDefaultAudioStream == null) {
            ReportUtil.libError(ReportUtil.TAG.MIXWRITE, "reason", "audioWriteHelper or mDefaultAudioStream is null ,please call start");

            return;
        }
        writeHelper.write(data, sampleRate, channelCount, audioFormat, volume, mode);
    }

    /**
     * 设置混音监听
     *
     * @param listener 混音状态监听器
     */
    @Override
    public void setAudioMixingStateChangeListener(RCRTCAudioMixingStateChangeListener listener) {
        synchronized (operationBlock) {
            audioMixingStateChangeListener = listener;
        }
    }

    /**
     * 来自采集模块
     *
     * @param directByteBuffer 采集模块的缓冲字节 buffer
     * @param total            字节数
     */
    @Override
    public void onAudioBuffer(ByteBuffer directByteBuffer, int total, int sampleRate, int channelCount, int sampleBytes) {
        // Runs for each captured mic buffer. Anything but START, including PAUSE, leaves the
        // capture data untouched.
        if (mState != STATE_START) {
            return;
        }
        AudioBufferStream stream = mAudioBufferStream;
        if (null == stream) {
            return;
        }

        // Asks for as many frames as the mic buffer holds, at 2 bytes per sample; for example 1920
        // bytes of stereo gives 1920 / (2 * 2) = 480 frames.
        byte[] byteArray = stream.read(total / (channelCount * 2));
        // A null read means no file data is queued yet, so this buffer goes out as plain mic
        // audio.
        if (null == byteArray) {
            return;
        }

        RCAudioChannelHandler audioHandler = mAudioHandler;
        // Dual-mono routing needs a native handler that is ready and a stereo buffer; mono capture
        // only logs a warning and keeps both sides as they are.
        if (mKtvMode != AudioDualMonoMode.AUDIO_DUAL_MONO_STEREO && audioHandler != null && audioHandler.isNativeAudioTrackInit()) {
            if (channelCount == 2) {
                byteArray = audioHandler.handleKtvTrackMode(byteArray, AudioDualMonoMode.getValue(mKtvMode));
            } else if (channelCount == 1) {
                RLog.w(TAG, "- onAudioBuffer channelCnt=1 ktv scene not support, please switch audio STEREO !");
            }
        }

        // mixingVolume goes through AudioUtil.linearToLog before it scales the 16-bit samples.
        AudioUtil.adjustVolumeAsShort(byteArray, AudioUtil.linearToLog(this.mixingVolume));

        switch (mode) {
            // REPLACE overwrites the captured mic data with the file audio.
            case REPLACE: {
                ((Buffer) directByteBuffer).clear();
                directByteBuffer.put(byteArray);
            }
            break;
            case MIX: {
                // The native mixer is used only when the capture buffer already matches the
                // engine's channel count and sample rate; otherwise the Java short mixer is used.
                if (channelCount == (RTCEngineImpl.getInstance().isStereo() ? 2 : 1) && sampleRate == RTCEngineImpl.getInstance().getAudioSampleRate()) {
                    FFmpegAudioMixer audioMixer = mAudioMixer;
                    if (audioMixer == null) {
                        audioMixer = new FFmpegAudioMixer();
                        // The native mixer is set up for this buffer's size and format with a 0.5
                        // weight. If setup fails, this buffer is left as captured, and the field
                        // stays null so the next buffer tries again.
                        if (0 != audioMixer.init(total, sampleRate, channelCount, sampleBytes, 0.5f)) {
                            RLog.d(TAG, "- onAudioBuffer: FFmpegAudioMixer init failed !");
                            audioMixer.unInit();
                            ReportUtil.libError(ReportUtil.TAG.FFMPEGAUDIOMIXINIT, "method|status", "- AudioMixer onAudioBuffer()", "FFmpegAudioMixer init failed !");
                            return;
                        }
                        this.mAudioMixer = audioMixer;

                        ReportUtil.libStatus(ReportUtil.TAG.FFMPEGAUDIOMIXINIT, "method|status", "- AudioMixer onAudioBuffer()", "FFmpegAudioMixer init success !");
                    }
                    try {
                        byte[] mixData = audioMixer.mix(byteArray, directByteBuffer);

                        if (mixData != null && mixData.length > 0) {
                            ((Buffer) directByteBuffer).clear();
                            directByteBuffer.put(mixData);
                        } else {
                            //mix fail using ffmpeg, then using java mix
                            AudioUtil.mixAsShort(byteArray, directByteBuffer);
                        }
                    } catch (IllegalStateException e) {
                        // The exception is only printed, so one failed mix does not stop later
                        // capture callbacks.
                        e.printStackTrace();
                    }
                } else {
                    AudioUtil.mixAsShort(byteArray, directByteBuffer);
                }
            }
            break;
        }
    }

    @Override
    public void operated(ByteBuffer source, int len) {
        byte[] bytes = new byte[len];
        source.get(bytes, 0, len);
        mixPlay(bytes);
    }


    /**
     * Turns one block of file PCM into the local playback copy and the copy that is queued for
     * sending.
     */
    private void mixPlay(byte[] data) {
        byte[] resampleData = null;
        // Resampling happens under sourceLock so stop cannot destroy the resampler during the
        // call.
        synchronized (sourceLock) {

            if (null != mAudioResample) {
                resampleData = mAudioResample.resample(data);// 转换为引擎的采样率和声道数，16bits
            }
        }

        if (resampleData == null || resampleData.length == 0) {

            Log.e(TAG, "- mixPlay() resampleData is failed !");
            return;
        }
        // The clone keeps the data before playbackVolume is applied; the queued copy gets
        // mixingVolume later in onAudioBuffer instead.
        byte[] cloneData = resampleData.clone();
        AudioUtil.adjustVolumeAsShort(resampleData, AudioUtil.linearToLog(this.playbackVolume));
        AudioTrackFrame audioTrackFrame = new AudioTrackFrame();
        audioTrackFrame.frame = resampleData;
        IAudioTrackFrameMixer audioTrackFrameMixer = this.mAudioTrackFrameMixer;
        // The frame mixer gets the playback copy only when local playback is on.
        if (mPlayback && audioTrackFrameMixer != null) {
            audioTrackFrameMixer.addAudioTrackFrame(TAG, audioTrackFrame);
        }

        synchronized (mTrackLock) {
            if (mPlayback && mAudioTrack != null) {
                try {
                    mAudioTrack.write(resampleData, 0, resampleData.length);// 已经重采样
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //为了支持在混音的时候，修改语速并把声音发到远端。
        AudioBufferStream stream = mAudioBufferStream;
        // Data is queued only while the mic source runs, so nothing builds up in the stream while
        // capture is stopped.
        if (stream != null && micSourceStarted) {
            int  channelCnt = RTCEngineImpl.getInstance().isStereo() ? 2 : 1;
            stream.write(cloneData,RTCEngineImpl.getInstance().getAudioSampleRate(), channelCnt, 2);
        }
    }

    /**
     * 解码器输出的 PCM 数据
     *
     * @param data               PCM 数据
     * @param presentationTimeUs 数据的时间戳（微秒）
     */
    @Override
    public void onPcm(byte[] data, long presentationTimeUs) {
        // PAUSE still passes data through; only STOP drops it, which is what the ordering in
        // startMix depends on.
        if (mState == STATE_STOP) {
            return;
        }

        try {
            // The position is the timestamp as a fraction of the total; for example 30,000,000 us
            // of a 120,000,000 us file gives 0.25.
            currentPosition = (float) ((double) presentationTimeUs / totalDurationUs);
        } catch (ArithmeticException e) {
            currentPosition = 0.0f;
        }

        //这里应该将变调过的数据塞给MIX
        SoundEffectOperation operation = effectOperation;
        if (operation != null) {
            operation.operate(data);
        } else {
            mixPlay(data);
        }
    }

    /**
     * 解码器 end of stream
     */
    @Override
    public void onPcmEnd() {
        stop(true);
    }

    @Override
    public void onOneLoopEnd() {
        synchronized (operationBlock) {
            RCRTCAudioMixingStateChangeListener listener = audioMixingStateChangeListener;
            ReportUtil.libStatus(ReportUtil.TAG.MIXINGSTATECHANGED, "to|reason", MixingState.STOPPED, MixingStateReason.ONE_LOOP_COMPLETED);
            ReportUtil.libStatus(ReportUtil.TAG.MIXINGSTATECHANGED, "to|reason", MixingState.PLAY, MixingStateReason.START_NEW_LOOP);
            if (listener != null) {
                listener.onReportPlayingProgress(1.0f);
                listener.onStateChanged(MixingState.STOPPED, MixingStateReason.ONE_LOOP_COMPLETED);
                listener.onStateChanged(MixingState.PLAY, MixingStateReason.START_NEW_LOOP);
            }
        }
    }

    @Override
    public void setPlayback(boolean enable) {
        // Read on each block in mixPlay, so it changes both the track write and the frame-mixer
        // path at once.
        this.mPlayback = enable;

    }

    @Override
    public void setMixingVolume(int vol) {
        // Clamped to 0 to 100; for example 150 is stored as 100 and -5 as 0, and the report shows
        // both the requested and the stored value.
        this.mixingVolume = Math.max(Math.min(vol, MAX_VOL), MIN_VOL);
        ReportUtil.appStatus(ReportUtil.TAG.SETMIXINGVOLUME, "volume|actual", vol, this.mixingVolume);
    }

    @Override
    public int getMixingVolume() {
        return mixingVolume;
    }

    @Override
    public void setPlaybackVolume(int vol) {
        // Clamped like the mixing volume. The track itself stays at zero stereo volume; the stored
        // value scales PCM in mixPlay.
        this.playbackVolume = Math.max(Math.min(vol, MAX_VOL), MIN_VOL);
        ReportUtil.appStatus(ReportUtil.TAG.SETPLAYBACKVOLUME, "volume|actual", vol, this.playbackVolume);
        synchronized (mTrackLock) {
            if (mAudioTrack != null) {
                mAudioTrack.setStereoVolume(0f, 0f);
            }
        }
    }

    @Override
    public int getPlaybackVolume() {
        return playbackVolume;
    }

    @Override
    public int getDurationMillis() {
        // Microseconds to milliseconds; for example 185,000,000 us gives 185,000 ms. It is 0 when
        // no mix is loaded.
        return (int) (totalDurationUs / 1000);
    }

    @Override
    public int getDurationMillis(String path) {
        return AudioUtil.durationOfMediaFile(path);
    }

    /**
     * about 0.00 to 1.00
     *
     * @return position of audio mixing
     */
    @Override
    public float getCurrentPosition() {
        return currentPosition;
    }

    /**
     * @param position 0.00 to 1.00
     */
    @Override
    public void seekTo(float position) {
        synchronized (operationBlock) {
            ReportUtil.appTask(ReportUtil.TAG.SEEKTO, "position", position);
            // The fraction is turned into a decoder timestamp; for example 0.5 of a 200,000,000 us
            // file seeks to 100,000,000 us.
            long usec = (long) (totalDurationUs * position);

            if (mAudioDecoder != null) {
                mAudioDecoder.seekTo(usec);
                currentPosition = position;
                ReportUtil.appRes(ReportUtil.TAG.SEEKTO, "position", position);
            } else {
                // With no decoder the position is only stored, so startMix can apply it once the
                // next mix starts.
                currentPosition = position;
                ReportUtil.appError(ReportUtil.TAG.SEEKTO, "error", "audio decoder is null");
            }
        }

        synchronized (mTrackLock) {
            if (mAudioTrack != null) {
                // Pause, flush, play drops PCM already queued in the track from the old position.
                mAudioTrack.pause();
                mAudioTrack.flush();
                mAudioTrack.play();
            }
        }
    }

    @Override
    public void stopWrite() {
        synchronized (operationBlock) {
            if (audioWriteHelper != null) {
                audioWriteHelper.release();
                audioWriteHelper = null;
            }
        }
    }

    @Override
    public void stop() {
        ReportUtil.appStatus(ReportUtil.TAG.STOPMIX, "", "");
        stop(false);
    }

    /**
     * Tears down one mix. The end flag chooses a finished mix (true, from onPcmEnd) or a user stop
     * (false) for the events at the end.
     */
    private void stop(boolean end) {
        synchronized (operationBlock) {
            // A second stop while stopped only reports an error, so onPcmEnd and a user stop that
            // race do not tear down twice.
            if (mState == STATE_STOP) {
                ReportUtil.libError(ReportUtil.TAG.STOPMIX, "errorState", mState);
                return;
            }
            ReportUtil.libStatus(ReportUtil.TAG.STOPMIX, "mixEnd", end);
            if (mAudioHandler != null) {
                mAudioHandler.destroyAudioTrackHandler();
            }
            if (mAudioMixer != null) {
                mAudioMixer.unInit();
                mAudioMixer = null;
                ReportUtil.libStatus(ReportUtil.TAG.FFMPEGAUDIOMIXUNINIT, "method|status", "- AudioMixer stop()", "FFmpegAudioMixer unInit()");
            }
            // STOP is set before the listener is unregistered and the decoder released, so capture
            // and PCM callbacks already in flight return early.
            mState = STATE_STOP;
            if (mDefaultAudioStream != null) {
                mDefaultAudioStream.unregisterAudioBufferListener(this);
            }

            if (null != mAudioDecoder) {
                mAudioDecoder.stop();
                isPlaying = false;
                mAudioDecoder.release();
            }
            if (null != mAudioBufferStream) {
                mAudioBufferStream.release();
            }
            synchronized (sourceLock) {
                if (null != mAudioResample) {
                    mAudioResample.destroy();
                    mAudioResample = null;
                }
            }
            IAudioTrackFrameMixer audioTrackFrameMixer = this.mAudioTrackFrameMixer;
            // The field is cleared before Interrupted, so mixPlay, which reads the field once,
            // gets null instead of a mixer that is being interrupted.
            mAudioTrackFrameMixer = null;
            if (null != audioTrackFrameMixer) {
                audioTrackFrameMixer.Interrupted(TAG);
            }
            if (effectOperation != null) {
                ReportUtil.appStatus(ReportUtil.TAG.SOUND_EFFECT_RELEASE, "AudioMixer", "");
                effectOperation.release();
                effectOperation = null;
            }
            synchronized (mTrackLock) {
                if (mAudioTrack != null) {
                    mAudioTrack.pause();
                    mAudioTrack.release();
                }
                mAudioTrack = null;
            }

            mAudioDecoder = null;
            mAudioBufferStream = null;
            totalDurationUs = 0L;
            currentPosition = 0.0f;
            if (processHandler != null) {
                // Quitting the looper ends the progress timer and its thread; the field is cleared
                // so the next startMix creates a new one.
                processHandler.getLooper().quit();
                processHandler = null;
            }

            RCRTCAudioMixingStateChangeListener listener = audioMixingStateChangeListener;
            // A user stop sends the deprecated one-argument event and STOPPED_BY_USER; a finished
            // mix sends onMixEnd, a final progress of 1.0, then ALL_LOOPS_COMPLETED.
            if (!end) {
                {
                    ReportUtil.libStatus(ReportUtil.TAG.MIXINGSTATECHANGED, "to|reason", MixingState.STOPPED, MixingStateReason.STOPPED_BY_USER);
                    if (null != listener) {
                        listener.onStateChanged(MixingState.STOPPED);
                        listener.onStateChanged(MixingState.STOPPED, MixingStateReason.STOPPED_BY_USER);
                    }
                }
            } else {
                {
                    ReportUtil.libStatus(ReportUtil.TAG.MIXINGSTATECHANGED, "to|reason", MixingState.STOPPED, MixingStateReason.ALL_LOOPS_COMPLETED);
                    if (null != listener) {
                        listener.onMixEnd();
                        listener.onReportPlayingProgress(1.0f);
                        listener.onStateChanged(MixingState.STOPPED, MixingStateReason.ALL_LOOPS_COMPLETED);
                    }
                }
            }
        }
    }

    @Override
    public void resume() {
        synchronized (operationBlock) {
            ReportUtil.appTask(ReportUtil.TAG.RESUMEMIX, "", "");
            // Only PAUSE can move to START; resuming from STOP or START is reported as an error
            // and changes nothing.
            if (mState == STATE_PAUSE) {
                ReportUtil.appRes(ReportUtil.TAG.RESUMEMIX, "", "");
                mState = STATE_START;
                mAudioDecoder.resume();
                isPlaying = true;
                if (null != mAudioTrackFrameMixer) {
                    mAudioTrackFrameMixer.resume(TAG);
                }
                RCRTCAudioMixingStateChangeListener listener = audioMixingStateChangeListener;
                ReportUtil.libStatus(ReportUtil.TAG.MIXINGSTATECHANGED, "to|reason", MixingState.PLAY, MixingStateReason.RESUMED_BY_USER);
                if (null != listener) {
                    listener.onStateChanged(MixingState.PLAY);
                    listener.onStateChanged(MixingState.PLAY, MixingStateReason.RESUMED_BY_USER);
                }
            } else {
                ReportUtil.appError(ReportUtil.TAG.RESUMEMIX, "errorState", mState);
            }
        }
    }

    @Override
    public void pause() {
        synchronized (operationBlock) {
            ReportUtil.appTask(ReportUtil.TAG.PAUSEMIX, "", "");
            // Only START can move to PAUSE. The capture callback stops mixing at once because it
            // checks for START.
            if (mState == STATE_START) {
                ReportUtil.appRes(ReportUtil.TAG.PAUSEMIX, "", "");
                mState = STATE_PAUSE;
                if (null != mAudioTrackFrameMixer) {
                    mAudioTrackFrameMixer.pause(TAG);
                }
                RCRTCAudioMixingStateChangeListener listener = audioMixingStateChangeListener;
                ReportUtil.libStatus(ReportUtil.TAG.MIXINGSTATECHANGED, "to|reason", MixingState.PAUSED, MixingStateReason.PAUSED_BY_USER);
                mAudioDecoder.pause();
                isPlaying = false;
                if (null != listener) {
                    listener.onStateChanged(MixingState.PAUSED);
                    listener.onStateChanged(MixingState.PAUSED, MixingStateReason.PAUSED_BY_USER);
                }
            } else {
                ReportUtil.appError(ReportUtil.TAG.PAUSEMIX, "errorState", mState);
            }
        }
    }

    @Override
    public void setVolume(int volume) {
        // Sets both gains to the same clamped value.
        setPlaybackVolume(volume);
        setMixingVolume(volume);

    }

    @Override
    public void setPitch(int level) {
        synchronized (operationBlock) {
            ReportUtil.appStatus(ReportUtil.TAG.SOUND_EFFECT_PITCH, "pitch", level);
            // Needs an effect operation, which exists only while a mix runs with the voice
            // beautifier plugin; values set without one are not stored.
            if (effectOperation != null) {
                // The level is clamped to -12 to 12 semitones, so 20 becomes 12.
                if (level < -12) {
                    level = -12;
                }
                if (level > 12) {
                    level = 12;
                }
                effectOperation.setPitchSemiTones(level);
            }
        }
    }

    @Override
    public void setPlaybackSpeed(int speed) {
        synchronized (operationBlock) {
            ReportUtil.appStatus(ReportUtil.TAG.SOUND_EFFECT_TEMPO, "speed", speed);
            if (effectOperation != null) {
                // The speed in percent is clamped to 50 to 400 and becomes a tempo factor; for
                // example 150 gives 1.5 and 20 gives 0.5.
                if (speed < 50) {
                    speed = 50;
                }
                if (speed > 400) {
                    speed = 400;
                }
                effectOperation.setTempo(speed / 100.f);
            }
        }
    }

    @Override
    public void setAudioDualMonoMode(AudioDualMonoMode mode) {
        RLog.d(TAG, "- setAudioDualMonoMode:" + mode);
        ReportUtil.appStatus(ReportUtil.TAG.SETAUDIODUALMONOMODE, "status|mode", "- setAudioDualMonoMode", mode);
        // Read again for each capture buffer, so a new mode applies from the next buffer on.
        mKtvMode = mode;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void onSourceStarted() {
        // The flag is set before the lock is taken, so mixPlay starts queuing at once;
        // setQuit(false) lets the stream accept data again.
        micSourceStarted = true;
        synchronized (operationBlock) {
            if (mAudioBufferStream != null) {
                mAudioBufferStream.setQuit(false);
            }
        }
    }

    @Override
    public void onSourceStopped() {
        // Clears the flag and tells the buffer stream to quit, so no file data is queued while
        // there is no mic stream to carry it.
        micSourceStarted = false;
        synchronized (operationBlock) {
            if (mAudioBufferStream != null) {
                mAudioBufferStream.setQuit(true);
            }
        }
    }


    public void setMixingProcessInterval(int interval) {
        synchronized (operationBlock) {
            // Values outside 200 to 2000 ms are ignored; for example 100 keeps the current
            // interval.
            if (interval > 2000 || interval < 200) {
                return;
            }
            this.processInterval = interval;
            // A running timer is restarted so the new interval applies at once; if none runs, the
            // value is used by the next startMix.
            if (this.processHandler != null) {
                this.processHandler.getLooper().quit();
                startMixingProcessHandler();
            }
        }
    }

    /**
     * 重新创建本地播放用的 AudioTrack
     */
    public void reCreateAudioTrack() {
        synchronized (mTrackLock) {
            // Does nothing when no mix owns a track; otherwise the new track is made with the
            // current engine settings.
            if (this.mAudioTrack == null) {
                return;
            }
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = onCreateAudioTrack();
        }
    }

    private AudioTrack onCreateAudioTrack() {
        // Uses the engine's sample rate and channel count with 16-bit PCM and the device's audio
        // mode, matching the format mixPlay writes after resampling.
        AudioTrack track = AudioUtil.createAudioTrack(RTCEngineImpl.getInstance().getAudioSampleRate(), RTCEngineImpl.getInstance().isStereo() ? 2 : 1, AudioFormat.ENCODING_PCM_16BIT, DevicesUtils.getAudioMode());
        if (track != null) {
            // Every track made here starts at zero stereo volume.
            track.setStereoVolume(0f, 0f);
        }
        return track;
    }

    @Override
    public void addNext(ISounEffectOperation operation) {

    }

    @Override
    public void onCleanRefCache() {

    }
}
