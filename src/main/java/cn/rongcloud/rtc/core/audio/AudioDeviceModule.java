package cn.rongcloud.rtc.core.audio;

import cn.rongcloud.rtc.plugin.VoiceBeautifierPlugin;

import java.util.List;

/**
 * 音频设备模块接口
 */
public interface AudioDeviceModule {
    /**
     * 设置返听
     *
     * @param enable <code>true</code> 打开返听，<code>false</code> 关闭返听
     */
    void setEcho(boolean enable);

    /**
     * 静音麦
     *
     * @param mute <code>true</code> 静音麦 <code>false</code> 关闭静音
     */
    void setMicrophoneMute(boolean mute);

    /**
     * 静音扬声器
     *
     * @param mute <code>true</code> 静音扬声器  <code>false</code> 关闭静音扬声器
     */
    void setSpeakerMute(boolean mute);

    /**
     * 获取扬声器是否静音
     *
     * @return <code>true</code> 扬声器静音中 <code>false</code> 未静音
     */
    boolean isSpeakerMute();

    ///// Audio Input Control
    /**
     * 动态切换音频输入
     *
     * @param audioModuleBuilder 自定义音频设备对象
     */
    void changeAudioInput(CustomAudioDeviceModule.Builder audioModuleBuilder);

    ///// Audio Output Control
    /**
     * 设置播放音量
     *
     * @param volume 0~1之间的音量
     */
    void setPlayVolume(float volume);

    /**
     * 调整播放音量
     *
     * @param percentage 0~100 之间的音量
     */
    void adjustVolume(int percentage);

    ///// Audio Source Control
    /**
     * 自定义音频源生命周期监听
     *
     * @param audioSourceEventList 音频源生命周期监听列表
     */
    void setAudioSourceEventList(List<AudioSourceEventListener> audioSourceEventList);

    /**
     * 配置 {@link VoiceBeautifierPlugin} 实现
     * @param voiceBeautifierPlugin 美声插件
     */
    void setVoiceBeautifier(VoiceBeautifierPlugin voiceBeautifierPlugin);

    /**
     * Handle of the native audio device module, passed to native code as a raw pointer. Callers
     * must not use it after release().
     */
    long getNativeAudioDeviceModulePointer();

    /**
     * 释放资源
     */
    void release();

    /**
     * Reports whether capture is running. Implementations decide what counts as recording, for
     * example whether a custom input source counts.
     */
    boolean isRecording();
}
