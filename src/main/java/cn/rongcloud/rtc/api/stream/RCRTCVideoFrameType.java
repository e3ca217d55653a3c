package cn.rongcloud.rtc.api.stream;

/**
 * 本地视频帧回调给应用的数据格式
 */
public enum RCRTCVideoFrameType {
    NV21,
    I420,
    RGBA,
    OES,
    TEXTURE2D
}
