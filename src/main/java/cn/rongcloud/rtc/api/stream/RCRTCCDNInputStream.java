package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.base.RCRTCParamsType;

/**
 * CDN 直播流
 */
public interface RCRTCCDNInputStream extends RCRTCVideoInputStream {

    void setVideoConfig(RCRTCParamsType.RCRTCVideoResolution resolution, RCRTCParamsType.RCRTCVideoFps videoFps,
        IRCRTCResultCallback callback);

    RCRTCParamsType.RCRTCVideoFps getVideoFps();

    RCRTCParamsType.RCRTCVideoResolution getVideoResolution();

    RCRTCParamsType.RCRTCVideoResolution getHighestResolution();

    RCRTCParamsType.RCRTCVideoFps getHighestFPS();
}
