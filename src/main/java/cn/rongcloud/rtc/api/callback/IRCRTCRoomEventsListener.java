/*
 * Main room events. The eight abstract methods cover remote publishing, mute, join, leave, going
 * offline and leaving the room, and must be implemented. The rest have empty bodies so an app
 * overrides only what it uses. Cross-room invitations arrive through onRequestJoinOtherRoom,
 * onResponseJoinOtherRoom and onCancelRequestOtherRoom, matching RCRTCLocalUser's request,
 * response and cancel calls. Live mix and CDN streams appear and go away through the publish and
 * unpublish pairs.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCMediaType;

import io.rong.imlib.model.Message;

import java.util.List;

/**
 * 房间事件监听
 */
public abstract class IRCRTCRoomEventsListener {

    public abstract void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams);

    public abstract void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute);

    public abstract void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute);

    public abstract void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams);

    public abstract void onUserJoined(RCRTCRemoteUser remoteUser);

    public abstract void onUserLeft(RCRTCRemoteUser remoteUser);

    public abstract void onUserOffline(RCRTCRemoteUser remoteUser);

    public abstract void onLeaveRoom(int reasonCode);

    public void onVideoTrackAdd(String userId, String tag) {
    }

    public void onFirstRemoteVideoFrame(String userId, String tag) {
    }

    /**
     * Overload with the first frame's width and height; it is empty like the two-argument form, so
     * overriding one does not call the other.
     */
    public void onFirstRemoteVideoFrame(String userId, String tag, int width, int height) {
    }

    public void onFirstRemoteAudioFrame(String userId, String tag) {
    }

    /**
     * Local counterpart, giving the tag and size of the first locally captured frame.
     */
    public void onFirstLocalVideoFrame(String tag, int width, int height) {
    }

    public void onReceiveMessage(Message message) {
    }

    public void onKickedByServer() {
    }

    public void onRequestJoinOtherRoom(String inviterRoomId, String inviterUserId, String extra) {
    }

    /**
     * Gives both ends of the invitation, so the inviter can match the answer to the request it
     * sent.
     */
    public void onResponseJoinOtherRoom(String inviterRoomId, String inviterUserId, String inviteeRoomId,
        String inviteeUserId, boolean agree, String extra) {
    }

    public void onCancelRequestOtherRoom(String inviterRoomId, String inviterUserId, String extra) {
    }

    public void onFinishOtherRoom(String roomId, String userId) {
    }

    /**
     * Only the other room's id is passed; any reaction is left to the app.
     */
    public void onOtherRoomConnectionError(String otherRoomId) {
    }

    public void onReportFirstFrame(RCRTCInputStream stream, RCRTCMediaType mediaType) {
    }

    /**
     * Paired with onUnpublishLiveStreams; each receives the list of live input streams affected.
     */
    public void onPublishLiveStreams(List<RCRTCInputStream> streams) {
    }

    public void onUnpublishLiveStreams(List<RCRTCInputStream> streams) {
    }

    public void onPublishCDNStream(RCRTCCDNInputStream stream) {
    }

    public void onUnpublishCDNStream(RCRTCCDNInputStream stream) {
    }

    public void onSwitchRole(String userId, RCRTCLiveRole role) {
    }

    /**
     * onReceiveSEI names the sending user, while onReceiveLiveStreamSEI below carries only the
     * text.
     */
    public void onReceiveSEI(String userId, String sei) {
    }

    public void onReceiveLiveStreamSEI(String sei) {
    }
}
