package cn.rongcloud.rtc.api.stream;

/**
 * 远端音频流
 */
public interface RCRTCAudioInputStream extends RCRTCInputStream {
}
