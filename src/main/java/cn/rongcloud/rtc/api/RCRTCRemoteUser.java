/*
 * A remote user's published input streams, looked up by tag plus media type, with calls that
 * switch between this user's normal and tiny video stream; both switches report through a plain
 * result callback.
 */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;

import java.util.List;

/**
 * 远端用户
 */
public interface RCRTCRemoteUser extends RCRTCUser {

    List<RCRTCInputStream> getStreams();

    RCRTCInputStream getStream(String tag, RCRTCMediaType mediaType);

    boolean containsStream(RCRTCInputStream stream);

    /** 订阅该用户的视频大流 */
    void switchToNormalStream(IRCRTCResultCallback callback);

    /** 订阅该用户的视频小流 */
    void switchToTinyStream(IRCRTCResultCallback callback);
}
