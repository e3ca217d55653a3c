package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCOnStreamSendListener;

/**
 * 以本地或网络视频文件为源的视频流
 */
public interface RCRTCFileVideoOutputStream extends RCRTCVideoOutputStream {

    void setOnSendListener(IRCRTCOnStreamSendListener listener);
}
