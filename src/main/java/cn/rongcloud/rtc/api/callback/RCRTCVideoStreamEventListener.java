/*
 * Render-side events for any RCRTCVideoStream: size and rotation changes plus a per-frame render
 * hook; RCRTCVideoOutputStreamEventListener extends it with a capture hook.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;

/**
 * 视频流渲染事件
 */
public interface RCRTCVideoStreamEventListener {

    void onFrameSizeChanged(RCRTCVideoStream stream, int width, int height);

    void onFrameRotationChanged(RCRTCVideoStream stream, int rotation);

    /**
     * 渲染前的每一帧；返回 null 时按原帧渲染
     */
    RCRTCVideoFrame onRenderFrame(RCRTCVideoStream stream, RCRTCVideoFrame frame);
}
