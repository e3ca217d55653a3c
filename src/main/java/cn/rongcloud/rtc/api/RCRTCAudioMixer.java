/*
 * Public face of audio mixing; its single instance comes from AudioMixer in the core package. It
 * takes two kinds of input. A music file is started by startMix and controlled by pause, resume,
 * seekTo and stop. Raw PCM is pushed through write after startWrite until stopWrite. Each input
 * uses Mode to choose local playback only, mixing with the microphone, or replacing it.
 * MixingState and MixingStateReason name the file's states and the causes of moving between them.
 */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.RCRTCAudioMixingStateChangeListener;
import cn.rongcloud.rtc.core.audio.AudioMixer;

/**
 * 混音：把本地音乐文件或 PCM 数据混入（或替换）麦克风声音
 */
public abstract class RCRTCAudioMixer {

    /**
     * 混音方式
     */
    public enum Mode {
        /** 只本地播放，不发送 */
        NONE,
        /** 与麦克风声音混合后发送 */
        MIX,
        /** 替换麦克风声音发送 */
        REPLACE
    }

    /**
     * 混音状态
     */
    public enum MixingState {
        PREPAREING,
        PLAY,
        PAUSED,
        STOPPED,
        ERROR
    }

    /**
     * 混音状态变化的原因
     */
    public enum MixingStateReason {
        FILE_LOAD_FINISHED,
        STARTED_BY_USER,
        START_NEW_LOOP,
        ONE_LOOP_COMPLETED,
        ALL_LOOPS_COMPLETED,
        PAUSED_BY_USER,
        RESUMED_BY_USER,
        STOPPED_BY_USER,
        MEDIA_ERROR_BYUSER,
        MEDIA_ERROR_INFO_VIDEO_INTERRUPT,
        MEDIA_ERROR_IO,
        MEDIA_ERROR_TIMED_OUT,
        MEDIA_ERROR_UNKNOWN,
        MEDIA_ERROR_UNSUPPORTED
    }

    public static AudioMixer getInstance() {
        return AudioMixer.getInstance();
    }

    /**
     * @param loopCount 循环次数，-1 为无限循环
     */
    public abstract boolean startMix(String path, Mode mode, boolean playback, int loopCount);

    public abstract boolean updateMixMode(Mode mode);

    /** 开始接收 write 写入的 PCM 数据 */
    public abstract boolean startWrite();

    public abstract void stopWrite();

    public abstract boolean start();

    /**
     * Each call describes its own data through sampleRate, channelCount and audioFormat, together
     * with a volume and Mode for that chunk.
     */
    public abstract void write(byte[] data, int sampleRate, int channelCount, int audioFormat, int volume, Mode mode);

    public abstract void setAudioMixingStateChangeListener(RCRTCAudioMixingStateChangeListener listener);

    public abstract void setPlayback(boolean enable);

    public abstract void setMixingVolume(int volume);

    public abstract int getMixingVolume();

    public abstract void setPlaybackVolume(int volume);

    public abstract int getPlaybackVolume();

    public abstract void setVolume(int volume);

    public abstract int getDurationMillis();

    public abstract int getDurationMillis(String path);

    /** 播放进度，0~1 */
    public abstract float getCurrentPosition();

    public abstract void seekTo(float position);

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public abstract void setPitch(int level);

    public abstract void setPlaybackSpeed(int speed);

    public abstract void setAudioDualMonoMode(AudioDualMonoMode mode);

    public abstract boolean isPlaying();
}
