package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoInputFrameListener;
import cn.rongcloud.rtc.api.callback.RCRTCVideoInputStreamEventListener;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCStreamType;

/**
 * 远端视频流
 */
public interface RCRTCVideoInputStream extends RCRTCInputStream, RCRTCVideoStream {

    void setVideoView(RCRTCBaseView videoView);

    <V extends RCRTCBaseView> V getVideoView();

    void setStreamEventListener(RCRTCVideoInputStreamEventListener listener);

    @Override
    RCRTCVideoInputStreamEventListener getStreamEventListener();

    void setVideoFrameListener(IRCRTCVideoInputFrameListener frameListener);

    /** 订阅大流或小流 */
    void setStreamType(RCRTCStreamType streamType);

    RCRTCStreamType getStreamType();
}
