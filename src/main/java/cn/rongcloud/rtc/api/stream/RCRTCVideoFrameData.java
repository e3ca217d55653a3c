package cn.rongcloud.rtc.api.stream;

/**
 * 视频帧数据，具体格式见 RCRTCVideoFrame 的 BufferType
 */
public interface RCRTCVideoFrameData {
}
