/*
 * Per-frame audio hook used by RCRTCRoom.setRemoteAudioDataListener and the three
 * RCRTCAudioOutputStream setters.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCAudioFrame;

/**
 * 音频数据回调；返回非 null 时以返回的数据替换该帧
 */
public interface IRCRTCAudioDataListener {

    byte[] onAudioFrame(RCRTCAudioFrame frame);
}
