/*
 * Declares read-only queries on top of IStreamResource; implementations decide the values, and
 * nothing here sets them or fixes an order of calls.
 */
package cn.rongcloud.rtc.webrtc;

import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCStreamType;

/**
 * A local video stream: what its track and video source are made from, and the bitrates the
 * SDP announces for it.
 */
public interface ILocalVideoStreamResource extends IStreamResource {

    int getWidth();

    int getHeight();

    int getMinBitrate();

    int getMaxBitrate();

    RCRTCStreamType getStreamType();

    /**
     * A preserved track outlives the peer connection and is disposed with the factory.
     */
    boolean isPreserved();

    boolean isScreencast();

    RCRTCParamsType.RCRTCVideoFps getVideoFps();
}
