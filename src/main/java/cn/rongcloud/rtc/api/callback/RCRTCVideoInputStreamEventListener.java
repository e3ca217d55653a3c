package cn.rongcloud.rtc.api.callback;

/**
 * 远端视频流事件
 */
public interface RCRTCVideoInputStreamEventListener extends RCRTCVideoStreamEventListener {
}
