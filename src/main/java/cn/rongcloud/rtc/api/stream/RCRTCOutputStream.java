package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.webrtc.IStreamResource;

/**
 * 本地（发布的）流
 */
public interface RCRTCOutputStream extends RCRTCStream, IStreamResource {
}
