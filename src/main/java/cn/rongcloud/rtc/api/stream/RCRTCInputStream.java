package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.webrtc.IStreamResource;

/**
 * 远端（订阅的）流
 */
public interface RCRTCInputStream extends RCRTCStream, IStreamResource {
}
