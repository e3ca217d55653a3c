package cn.rongcloud.rtc.core.audio;

/**
 * 自定义音频源生命周期监听
 */
public interface AudioSourceEventListener {
    /**
     * 音频源开始
     */
    void onSourceStarted();

    /**
     * 音频源结束
     */
    void onSourceStopped();

    /**
     * 清除音频缓冲
     */
    void onCleanRefCache();
}
