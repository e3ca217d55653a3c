/*
 * A stream resource that can also be updated with media resource info.
 */
package cn.rongcloud.rtc.webrtc;

import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;

public interface ILocalStreamResource extends IStreamResource {
    void updateMediaInfo(MediaResourceInfo info);
}
