/*
 * Lists the channel modes for a mixing file, each with the integer the native layer uses; getValue
 * maps a mode to that integer and treats null as stereo, 0.
 */
package cn.rongcloud.rtc.api;

/**
 * 混音文件的声道模式（如 KTV 伴奏/原唱分别在左右声道）
 */
public enum AudioDualMonoMode {
    /** 立体声，原样输出 */
    AUDIO_DUAL_MONO_STEREO(0),
    /** 只用左声道 */
    AUDIO_DUAL_MONO_L(1),
    /** 只用右声道 */
    AUDIO_DUAL_MONO_R(2),
    /** 左右声道混合 */
    AUDIO_DUAL_MONO_MIX(3);

    private final int value;

    AudioDualMonoMode(int value) {
        this.value = value;
    }

    /** native 处理使用的模式值，null 按立体声处理 */
    public static int getValue(AudioDualMonoMode mode) {
        return mode == null ? AUDIO_DUAL_MONO_STEREO.value : mode.value;
    }
}
