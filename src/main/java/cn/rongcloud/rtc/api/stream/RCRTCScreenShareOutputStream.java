package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;

/**
 * 屏幕共享流
 */
public interface RCRTCScreenShareOutputStream extends RCRTCVideoOutputStream {

    void startCaptureScreen(IRCRTCResultCallback callback);

    void stopCaptureScreen();

    void startCaptureAudio(RCRTCScreenShareAudioConfig config, IRCRTCResultCallback callback);

    void stopCaptureAudio();

    void setCaptureAudioVolume(int volume);
}
