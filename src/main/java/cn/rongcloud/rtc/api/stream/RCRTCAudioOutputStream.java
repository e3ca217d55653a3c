package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;

/**
 * 本地音频流
 */
public interface RCRTCAudioOutputStream extends RCRTCOutputStream {

    /** 采集数据回调（处理后） */
    void setAudioDataListener(IRCRTCAudioDataListener listener);

    /** 采集原始数据回调 */
    void setRecordAudioDataListener(IRCRTCAudioDataListener listener);

    /** 混音后的数据回调 */
    void setMixedAudioDataListener(IRCRTCAudioDataListener listener);
}
