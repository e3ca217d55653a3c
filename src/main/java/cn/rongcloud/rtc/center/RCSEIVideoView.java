/*
 * A renderer that meets RCRTCBaseView but does nothing: every method body is empty, so frames
 * handed to onFrame are dropped and the mirror, scaling and listener settings are ignored.
 */
package cn.rongcloud.rtc.center;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.api.stream.view.RCRTCRendererEventsListener;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.VideoFrame;

public class RCSEIVideoView implements RCRTCBaseView {
    @Override
    public void init(EglBase.Context sharedContext, RCRTCVideoStream stream) {

    }

    @Override
    public void release() {

    }

    @Override
    public void onFrame(VideoFrame frame) {

    }

    @Override
    public void setMirror(boolean mirror) {

    }

    @Override
    public void setScalingType(RendererCommon.ScalingType scaleType) {

    }

    /**
     * The listener is not stored, so no renderer event ever reaches it.
     */
    @Override
    public void setRendererEventsListener(RCRTCRendererEventsListener listener) {

    }
}
