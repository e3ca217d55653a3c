/*
 * The returned frame replaces the input, so returning the argument unchanged passes it through.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCVideoFrame;

/**
 * 本地采集的视频帧在编码前交给应用处理（如美颜），返回处理后的帧
 */
public interface IRCRTCVideoOutputFrameListener {

    RCRTCVideoFrame processVideoFrame(RCRTCVideoFrame frame);
}
