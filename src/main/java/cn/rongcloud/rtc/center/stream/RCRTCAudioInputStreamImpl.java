/*
 * Every constructor passes RCRTCMediaType.AUDIO to RCInputStreamImpl, so only user, tag, stream id
 * and uri vary. The MediaResourceInfo constructors also copy the published resource state, and one
 * of them marks the stream as live.
 */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;

/**
 * A remote user's audio stream.
 */
public class RCRTCAudioInputStreamImpl extends RCInputStreamImpl implements RCRTCAudioInputStream {

    public RCRTCAudioInputStreamImpl(String userId, MediaResourceInfo remoteInfo) {
        super(userId, remoteInfo.getTag(), RCRTCMediaType.AUDIO, remoteInfo.getStreamId(), remoteInfo.getUri());
        setResourceState(remoteInfo.getRCRTCResourceState());
    }

    /**
     * @param isLive true for the audio of the live (MCU) mix
     */
    public RCRTCAudioInputStreamImpl(String userId, boolean isLive, MediaResourceInfo remoteInfo) {
        this(userId, remoteInfo);
        setIsLive(isLive);
    }

    public RCRTCAudioInputStreamImpl(String userId, String tag, String streamId) {
        // With no uri an empty string is passed rather than null, and no resource state is set
        // here.
        super(userId, tag, RCRTCMediaType.AUDIO, streamId, "");
    }

    public RCRTCAudioInputStreamImpl(String userId, String tag, String streamId, String uri) {
        super(userId, tag, RCRTCMediaType.AUDIO, streamId, uri);
    }
}
