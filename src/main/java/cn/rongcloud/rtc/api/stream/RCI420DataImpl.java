/*
 * Wraps an I420 buffer as RCRTCVideoFrameData; the buffer is held as given, not copied, and
 * getBuffer returns that same buffer.
 */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.core.VideoFrame;

/**
 * I420 格式的视频帧数据
 */
public class RCI420DataImpl implements RCRTCVideoFrameData {
    private final VideoFrame.I420Buffer buffer;

    public RCI420DataImpl(VideoFrame.I420Buffer buffer) {
        this.buffer = buffer;
    }

    public VideoFrame.I420Buffer getBuffer() {
        return buffer;
    }
}
