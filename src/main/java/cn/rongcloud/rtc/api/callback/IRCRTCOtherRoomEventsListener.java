/*
 * Mirrors the main room listener for a secondary room. Each callback except onSwitchRole names the
 * RCRTCOtherRoom it came from, so one listener instance can tell several rooms apart. Membership
 * and publishing events are abstract and must be implemented. Frame, message, kick, role and SEI
 * events have empty defaults.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCLiveRole;

import io.rong.imlib.model.Message;

import java.util.List;

/**
 * 副房间（跨房间连麦时加入的其他房间）事件监听
 */
public abstract class IRCRTCOtherRoomEventsListener {

    public abstract void onRemoteUserPublishResource(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams);

    public abstract void onRemoteUserMuteAudio(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute);

    public abstract void onRemoteUserMuteVideo(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute);

    public abstract void onRemoteUserUnpublishResource(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams);

    public abstract void onUserJoined(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser);

    public abstract void onUserLeft(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser);

    public abstract void onUserOffline(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser);

    /**
     * reasonCode is a plain int and is passed through as it is.
     */
    public abstract void onLeaveRoom(RCRTCOtherRoom room, int reasonCode);

    public void onVideoTrackAdd(RCRTCOtherRoom room, String userId, String tag) {
    }

    public void onFirstRemoteVideoFrame(RCRTCOtherRoom room, String userId, String tag) {
    }

    public void onReceiveMessage(RCRTCOtherRoom room, Message message) {
    }

    public void onKickedByServer(RCRTCOtherRoom room) {
    }

    /**
     * Unlike the other callbacks here, this one carries no room, only the user id and the new
     * role.
     */
    public void onSwitchRole(String userId, RCRTCLiveRole role) {
    }

    /**
     * Delivered per remote user; the room parameter tells which secondary room the SEI came from.
     */
    public void onReceiveSEI(RCRTCOtherRoom room, String userId, String sei) {
    }
}
