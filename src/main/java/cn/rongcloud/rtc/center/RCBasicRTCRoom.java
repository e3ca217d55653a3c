/*
 * Room contract for managing remote users and exposing a typed events listener.
 */
package cn.rongcloud.rtc.center;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;

public interface RCBasicRTCRoom<T> {

    void addRemoteUser(RCRTCRemoteUser remoteUser);

    RCRTCRemoteUser removeRemoteUser(String userId);

    T getEventsListener();
}
