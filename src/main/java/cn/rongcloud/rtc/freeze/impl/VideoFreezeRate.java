/*
 * Feeds video frame arrival times into the freeze tracking inherited from AbsFreezeRate: onFrame
 * passes the current wall-clock time to updateFrame. The subclass supplies only a freeze time of
 * 600 and media type code 1.
 */
package cn.rongcloud.rtc.freeze.impl;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.VideoSink;
import cn.rongcloud.rtc.freeze.AbsFreezeRate;

public class VideoFreezeRate extends AbsFreezeRate implements VideoSink {

    private static final long VIDEO_DEFAULT_FREEZE_TIME = 600;

    public VideoFreezeRate(RCRTCMediaType mediaType, RCRTCStream.RCRTCType type, String streamId) {
        super();
        this.mediaType = mediaType;
        this.type = type;
        this.streamId = streamId;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        updateFrame(System.currentTimeMillis());
    }

    @Override
    public long freezeTime() {
        return VIDEO_DEFAULT_FREEZE_TIME;
    }

    @Override
    public int mediaType() {
        return 1;
    }

    @Override
    public void reportServerCut() {
    }

}
