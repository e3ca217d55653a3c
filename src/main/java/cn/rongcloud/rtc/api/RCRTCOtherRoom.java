/*
 * A secondary room joined for cross-room co-hosting, adding one event listener slot; unregistering
 * takes no argument.
 */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;

/**
 * 跨房间连麦时加入的副房间
 */
public interface RCRTCOtherRoom extends RCRTCBaseRoom {

    void registerOtherRoomEventsListener(IRCRTCOtherRoomEventsListener listener);

    void unregisterOtherRoomEventsListener();
}
