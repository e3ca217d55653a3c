/*
 * A renderable stream that exposes the listener receiving its frame size, rotation and per-frame
 * render events.
 */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.RCRTCVideoStreamEventListener;
import cn.rongcloud.rtc.base.RCRTCStream;

/**
 * 视频流，可绑定到视图渲染
 */
public interface RCRTCVideoStream extends RCRTCStream {

    RCRTCVideoStreamEventListener getStreamEventListener();
}
