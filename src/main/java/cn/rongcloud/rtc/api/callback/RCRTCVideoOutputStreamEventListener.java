package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;

/**
 * 本地视频流事件
 */
public interface RCRTCVideoOutputStreamEventListener extends RCRTCVideoStreamEventListener {

    /**
     * 采集到的每一帧（RGB 纹理），返回要发送的帧
     */
    RCRTCVideoFrame onCaptureFrame(RCRTCVideoOutputStream stream, RCRTCVideoFrame frame);
}
