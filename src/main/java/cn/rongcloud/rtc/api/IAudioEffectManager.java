/*
 * Contract for short sound effects keyed by an integer id. A file is preloaded under an id, then
 * played, paused, resumed, stopped or changed in volume by that id, or for all effects at once.
 * Methods return an int status instead of throwing, and completion is reported through the two
 * nested callbacks.
 */
package cn.rongcloud.rtc.api;

/**
 * 音效管理：预加载短音效文件，按 id 播放、暂停、停止并调节音量。返回 0 为成功
 */
public interface IAudioEffectManager {

    /**
     * 音效播放结束的回调
     */
    interface IStateObserver {
        void onEffectFinished(int effectId);
    }

    /**
     * 预加载完成的回调，code 为 0 表示成功
     */
    interface ILoadingStateCallback {
        void complete(int code);
    }

    int registerStateObserver(IStateObserver observer);

    int unregisterStateObserver(IStateObserver observer);

    int preloadEffect(String filePath, int effectId, ILoadingStateCallback callback);

    int unloadEffect(int effectId);

    int unloadAllEffects();

    int playEffect(int effectId, int loopCount, int volume);

    /**
     * Unlike the shorter overload, this one also takes the file path and a publish flag.
     */
    int playEffect(int effectId, String filePath, int loopCount, int volume, boolean publish);

    int pauseEffect(int effectId);

    int pauseAllEffects();

    int resumeEffect(int effectId);

    int resumeAllEffects();

    int stopEffect(int effectId);

    int stopAllEffects();

    int setEffectsVolume(int volume);

    int getEffectsVolume();

    int setEffectVolume(int effectId, int volume);

    int getEffectVolume(int effectId);
}
