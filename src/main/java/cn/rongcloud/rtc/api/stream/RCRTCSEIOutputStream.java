package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.webrtc.IWebRTCCore;

/**
 * 发送 SEI 的视频流：不采集画面，按固定间隔写入空白帧承载 SEI
 */
public interface RCRTCSEIOutputStream extends RCRTCVideoOutputStream {

    RTCErrorCode sendSei(String sei);

    boolean isStarted();

    void startVideoProcess(IWebRTCCore core);

    void stopVideoProcess();

    void switchToAudienceResetStream();
}
