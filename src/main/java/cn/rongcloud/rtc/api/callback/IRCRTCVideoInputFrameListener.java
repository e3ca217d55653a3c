/*
 * Single-method hook that receives each remote video frame as an RCRTCRemoteVideoFrame.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;

/**
 * 远端视频帧回调
 */
public interface IRCRTCVideoInputFrameListener {

    void onFrame(RCRTCRemoteVideoFrame frame);
}
