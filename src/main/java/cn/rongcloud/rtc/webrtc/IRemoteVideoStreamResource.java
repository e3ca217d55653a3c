/*
 * Extends IStreamResource with one query, the stream type of a received video.
 */
package cn.rongcloud.rtc.webrtc;

import cn.rongcloud.rtc.base.RCRTCStreamType;

/**
 * A subscribed video stream; its stream type picks the tiny or normal simulcast layer.
 */
public interface IRemoteVideoStreamResource extends IStreamResource {

    RCRTCStreamType getStreamType();
}
