/*
 * Audio output stream that keeps two listeners, one for per-stream audio data and one for mixed
 * audio data, and clears both on release. It is created with its media type set to audio and a
 * stream id built from the user id and stream tag.
 */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.stream.RCRTCAudioOutputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;

public class RCAudioOutputStreamImpl extends RCOutputStreamImpl implements RCRTCAudioOutputStream {
    protected IRCRTCAudioDataListener mAudioDataListener;
    protected IRCRTCAudioDataListener mMixedAudioDataListener;

    public RCAudioOutputStreamImpl(String streamTag, String userId) {
        // The stream id is computed from userId and streamTag in the super call, before setUserId
        // stores the user id.
        super(streamTag, RCRTCMediaType.AUDIO, makeStreamId(userId, streamTag));
        setUserId(userId);
    }

    @Override
    public void setAudioDataListener(IRCRTCAudioDataListener listener) {
        mAudioDataListener = listener;
    }

    @Override
    public void setRecordAudioDataListener(IRCRTCAudioDataListener listener) {
        // Writes the same field as setAudioDataListener, so whichever of the two runs later
        // replaces the other's listener.
        mAudioDataListener = listener;
    }

    @Override
    public void setMixedAudioDataListener(IRCRTCAudioDataListener listener) {
        mMixedAudioDataListener = listener;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void release() {
        // Only the two listeners are cleared here; the superclass's release is not called.
        mAudioDataListener = null;
        mMixedAudioDataListener = null;
    }
}
