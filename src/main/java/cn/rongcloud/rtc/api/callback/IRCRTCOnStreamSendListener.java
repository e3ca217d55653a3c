/*
 * Reports a video file stream's sending state: onStart and onComplete pass the stream, while
 * onFailed carries neither the stream nor an error code.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;

/**
 * 视频文件流的发送状态
 */
public interface IRCRTCOnStreamSendListener {

    void onStart(RCRTCVideoOutputStream stream);

    /** 文件发送完（不循环时） */
    void onComplete(RCRTCVideoOutputStream stream);

    void onFailed();
}
