/*
 * Feeds app-supplied PCM audio into the microphone stream, either replacing or mixing with the
 * captured sound. write() sends each chunk either through the voice-beautifier sound effect, whose
 * processed output comes back through operated(), or straight into an AudioBufferStream that
 * converts it to the engine's rate and channel count. The mic stream, registered as a listener in
 * the constructor, calls onAudioBuffer() for each captured buffer. That method reads a matching
 * amount, scales it by the last written volume and applies the last written mode. release() sets
 * the flag that makes later write() and mixer work return early, then frees the stream, effect and
 * mixer and unregisters the listener.
 */
package cn.rongcloud.rtc.core.audio;

import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.center.stream.RCMicOutputStreamImpl;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.plugin.VoiceBeautifierPlugin;
import cn.rongcloud.rtc.plugin.soundEffect.IPreSoundEffectOperation;
import cn.rongcloud.rtc.plugin.soundEffect.ISounEffectOperation;
import cn.rongcloud.rtc.plugin.soundEffect.SoundEffectOperation;
import cn.rongcloud.rtc.utils.AudioBufferStream;
import cn.rongcloud.rtc.utils.AudioUtil;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.common.RLog;

import java.nio.ByteBuffer;

public class AudioWriteHelper implements
        OnAudioBufferAvailableListener, IPreSoundEffectOperation {

    private static final String MY_TAG = "AudioWriteHelper";

    private RCRTCAudioMixer.Mode mode;

    private static final int MAX_VOL = 100;
    private static final int MIN_VOL = 0;
    private int mixingVolume = 100;

    private AudioBufferStream mAudioBufferStream;
    private FFmpegAudioMixer mAudioMixer;
    private final Object mixerLock = new Object();

    /**
     * Checked under the object lock in write() and under mixerLock in onAudioBuffer(); release()
     * takes both locks in turn.
     */
    private volatile boolean isRelease = false;

    private boolean useEffect;

    private SoundEffectOperation effectOperation;

    public boolean isUseEffect() {
        return useEffect;
    }

    /**
     * The sound effect is used only when the engine has a voice beautifier plugin and
     * useSoundEffect is true. Linking this object as its pre-operation is what routes processed
     * audio into operated().
     */
    public AudioWriteHelper(boolean useSoundEffect) {
        RCMicOutputStreamImpl stream = (RCMicOutputStreamImpl) RTCEngineImpl.getInstance()
                .getDefaultAudioStream();
        if (stream != null) {
            stream.registerAudioBufferListener(this);
        }
        VoiceBeautifierPlugin voiceBeautifierPlugin = RTCEngineImpl.getInstance().getVoiceBeautyPlugin();
        if (voiceBeautifierPlugin != null && useSoundEffect) {
            useEffect = true;
            ReportUtil.appStatus(ReportUtil.TAG.SOUND_EFFECT_INIT, MY_TAG, "");
            effectOperation = voiceBeautifierPlugin.createSoundEffect();
            //反向连接
            effectOperation.linkPreOperation(this);
        } else {
            useEffect = false;
        }
    }

    public void setQuit(boolean isQuit) {
        // Read once into a local, so a release() that nulls the field between the check and the
        // call cannot cause a null dereference.
        AudioBufferStream audioBufferStream = mAudioBufferStream;
        if (audioBufferStream != null) {
            audioBufferStream.setQuit(isQuit);
        }
    }

    //内录方式可能会变更
    public void updateMode(RCRTCAudioMixer.Mode mode) {
        this.mode = mode;
    }

    /**
     * 写入音频数据
     *
     * @param audioBuffer     音频数据
     * @param sampleRate     采样率
     * @param channelCount   声道
     * @param audioFormat    音频格式
     * @param volume   音量
     * @param mode     混音模式
     */
    public void write(byte[] audioBuffer, int sampleRate, int channelCount, int audioFormat, int volume, RCRTCAudioMixer.Mode mode) {

        // This check is done without the lock held for the rest of the method. Each branch below
        // checks the flag again under the lock before touching released state.
        synchronized (this) {
            if (isRelease) {
                return;
            }
        }
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0. The volume and the mode apply to
        // every later onAudioBuffer() call until the next write.
        mixingVolume = Math.max(MIN_VOL, Math.min(MAX_VOL, volume));
        this.mode = mode;
        if (effectOperation != null && useEffect) {
            synchronized (this) {
                if (isRelease) {
                    return;
                }
                // 音频参数变化时重新初始化变声参数
                if (effectOperation.getChannel() != channelCount ||
                        sampleRate != effectOperation.getSampleRate() ||
                        effectOperation.getAudioFormat() != audioFormat) {
                    effectOperation.initParams(sampleRate, channelCount, audioFormat);
                }
                //先操作，返回的时候写入缓存流
                effectOperation.operate(audioBuffer);
            }

        } else {
            synchronized (this) {
                if (isRelease) {
                    return;
                }
                // The stream is built once from the first chunk's format; later chunks pass their
                // own rate, channels and format to write().
                if (mAudioBufferStream == null) {
                    mAudioBufferStream =
                            new AudioBufferStream(
                                    sampleRate,
                                    channelCount,
                                    audioFormat,
                                    RTCEngineImpl.getInstance().getAudioSampleRate(),
                                    RTCEngineImpl.getInstance().isStereo() ? 2 : 1,
                                    2);
                }
            }

            // Read into a local because release() may null the field once the lock above is
            // dropped.
            AudioBufferStream audioBufferStream = mAudioBufferStream;
            if (audioBufferStream != null) {
                audioBufferStream.write(audioBuffer, sampleRate, channelCount, audioFormat);
            }
        }

    }

    @Override
    public void operated(ByteBuffer outBuffer, int outSize) {
        // Created from the effect's current parameters when none exists yet, so its input format
        // follows whatever initParams() last set.
        if (mAudioBufferStream == null) {
            mAudioBufferStream =
                    new AudioBufferStream(
                            effectOperation.getSampleRate(),
                            effectOperation.getChannel(),
                            effectOperation.getAudioFormat(),
                            RTCEngineImpl.getInstance().getAudioSampleRate(),
                            RTCEngineImpl.getInstance().isStereo() ? 2 : 1,
                            2);
        }

        AudioBufferStream audioBufferStream = mAudioBufferStream;
        if (audioBufferStream != null) {
            // Copies outSize bytes starting at outBuffer's current position, which advances by
            // outSize.
            byte[] buf = new byte[outSize];
            outBuffer.get(buf,0,outSize);
            audioBufferStream.write(buf, effectOperation.getSampleRate(), effectOperation.getChannel(), effectOperation.getAudioFormat());
        }
    }

    /**
     * 设置播放速率
     */
    public void setRate(float value){
        SoundEffectOperation operation = effectOperation;
        if (null != operation) {
            // Converts a percentage to a ratio, so 150 becomes 1.5.
            float rate = value / 100;
            operation.setRate(rate);
        }
    }

    /**
     * 设置播放节奏
     */
    public void setTempo(float value){
        SoundEffectOperation operation = effectOperation;
        if (null != operation) {
            // Uses the same percentage scaling as setRate(), so 80 becomes 0.8.
            float tempo = value / 100;
            operation.setTempo(tempo);
        }
    }

    /**
     * 设置音调
     */
    public void setPitch(int value){
        SoundEffectOperation operation = effectOperation;
        if (null != operation) {
            // Passed through unscaled as a semitone count.
            operation.setPitchSemiTones(value);
        }
    }

    @Override
    public void onAudioBuffer(
            ByteBuffer audioBuffer, int bytesRead, int sampleRate, int channelCount, int audioFormat) {
        // A missing stream means nothing has been written yet, so the captured buffer is left
        // untouched.
        AudioBufferStream audioBufferStream = mAudioBufferStream;
        if (audioBufferStream == null) {
            return;
        }
        // 读取数据 PCM 16bit
        byte[] bytes = audioBufferStream.read(bytesRead / (channelCount * 2));

        if (bytes == null) {
            return;
        }

        // 对音频数据调整音量
        AudioUtil.adjustVolumeAsShort(
                bytes,
                AudioUtil.linearToLog(mixingVolume));

        // 混音
        switch (mode) {
            case REPLACE:
                // REPLACE discards the captured audio and writes the app audio from position 0.
                audioBuffer.clear();
                audioBuffer.put(bytes);
                break;
            case MIX:
                // 声道数和采样率与引擎一致时走 FFmpeg 混音，否则调用 Java 层混音方法
                if (channelCount != (RTCEngineImpl.getInstance().isStereo() ? 2 : 1)
                        || sampleRate != RTCEngineImpl.getInstance().getAudioSampleRate()) {
                    AudioUtil.mixAsShort(bytes, audioBuffer);
                    break;
                }

                synchronized (mixerLock) {
                    if (isRelease) {
                        return;
                    }
                    // The mixer is built lazily from the first matching buffer's size and format.
                    // If init fails, the mixer is dropped and the failure reported, this buffer
                    // stays unmixed, and the next callback tries again.
                    if (mAudioMixer == null) {
                        mAudioMixer = new FFmpegAudioMixer();
                        if (mAudioMixer.init(
                                bytesRead, sampleRate, channelCount, audioFormat, 0.5f) != 0) {
                            RLog.d(MY_TAG, "- onAudioBuffer: FFmpegAudioMixer init failed !");
                            mAudioMixer.unInit();
                            mAudioMixer = null;
                            ReportUtil.libError(ReportUtil.TAG.FFMPEGAUDIOMIXINIT, "method|status", new Object[]{"- AudioWriteHelper onAudioBuffer()", "FmpegAudioMixer init failed !"});
                            return;
                        } else {
                            ReportUtil.libStatus(ReportUtil.TAG.FFMPEGAUDIOMIXINIT, "method|status", "- AudioWriteHelper onAudioBuffer()", "FFmpegAudioMixer init success !");
                        }
                    }

                    try {
                        byte[] data = mAudioMixer.mix(bytes, audioBuffer);
                        if (data != null && data.length > 0) {
                            // 写入混音后的数据到 buffer
                            audioBuffer.clear();
                            audioBuffer.put(data);
                        } else {
                            // 降级用 Java 层混音
                            AudioUtil.mixAsShort(bytes, audioBuffer);
                        }

                    } catch (IllegalStateException e) {
                        // An IllegalStateException from mix() leaves the captured buffer as it
                        // was.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void release() {
        synchronized (this) {
            // Set under the same lock write() uses for its checks, so a write() arriving
            // afterwards returns before creating a stream or running the effect.
            isRelease = true;

            AudioBufferStream audioBufferStream = mAudioBufferStream;
            mAudioBufferStream = null;

            if (audioBufferStream != null) {
                audioBufferStream.release();
            }

            if (effectOperation != null) {
                ReportUtil.appStatus(ReportUtil.TAG.SOUND_EFFECT_RELEASE, MY_TAG, "");
                effectOperation.release();
                effectOperation = null;
            }
        }

        // Taken separately, so a mix in progress finishes before the mixer is uninitialised.
        // onAudioBuffer() sees isRelease under this lock and will not recreate the mixer.
        synchronized (mixerLock) {
            FFmpegAudioMixer audioMixer = mAudioMixer;
            if (audioMixer != null) {
                audioMixer.unInit();
                mAudioMixer = null;
                ReportUtil.libStatus(ReportUtil.TAG.FFMPEGAUDIOMIXUNINIT, "method|status", "- AudioWriteHelper stop()", "FFmpegAudioMixer unInit()");
            }
        }

        // Unregistered last; until then the mic stream may still call onAudioBuffer(), which
        // returns early once the stream field is null.
        RCMicOutputStreamImpl stream = (RCMicOutputStreamImpl) RTCEngineImpl.getInstance()
                .getDefaultAudioStream();
        if (stream != null) {
            stream.unregisterAudioBufferListener(this);
        }
    }

    @Override
    public void addNext(ISounEffectOperation operation) {

    }
}
