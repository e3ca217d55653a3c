/*
 * Callback for RCRTCLocalUser.subscribeLiveUrl. Besides onSuccess and the inherited onFailed, it
 * hands over the received audio and video input streams through one method per kind.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;

/**
 * 订阅直播合流的回调：成功后分别回调收到的音频流和视频流
 */
public abstract class RCRTCLiveCallback extends IRCRTCFailedCallback {

    public abstract void onSuccess();

    public abstract void onVideoStreamReceived(RCRTCVideoInputStream stream);

    public abstract void onAudioStreamReceived(RCRTCAudioInputStream stream);
}
