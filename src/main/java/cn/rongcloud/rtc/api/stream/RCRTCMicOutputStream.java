package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCSyncCallBack;

/**
 * 默认麦克风流
 */
public interface RCRTCMicOutputStream extends RCRTCAudioOutputStream {

    void adjustRecordingVolume(int volume);

    int getRecordingVolume();

    void setAudioConfig(RCRTCAudioStreamConfig config);

    void setMicrophoneDisable(boolean disable);

    boolean isMicrophoneDisable();

    void changeAudioScenario(RCRTCParamsType.AudioScenario scenario, RCRTCSyncCallBack callback);

    void setAudioQuality(RCRTCParamsType.AudioQuality quality, RCRTCParamsType.AudioScenario scenario);

    void enableEarMonitoring(boolean enable);

    void setEarMonitoringVolume(int volume);

    RCRTCParamsType.AudioScenario getAudioScenario();

    RCRTCParamsType.AudioQuality getAudioQuality();
}
