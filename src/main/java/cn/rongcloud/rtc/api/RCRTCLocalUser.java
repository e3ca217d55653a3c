/*
 * Declares what the local user can do in a room: publish and unpublish its own output streams,
 * either plainly or as live streams, and subscribe to remote input streams. It can also switch
 * between audience and broadcaster, send SEI, manage its user attributes, and invite or answer
 * users in other rooms. Each asynchronous call ends through its callback's onSuccess or its
 * inherited onFailed(RTCErrorCode). Live publishing and switching to broadcaster hand back an
 * RCRTCLiveInfo on success. Role switches can also end in onKicked. Only sendSEI reports its
 * outcome as a return value.
 */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleDataCallback;
import cn.rongcloud.rtc.api.callback.RCRTCLiveCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;

import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.Map;

/**
 * 本地用户：发布、订阅、直播、用户属性、跨房间邀请
 */
public interface RCRTCLocalUser extends RCRTCUser {

    List<RCRTCOutputStream> getStreams();

    boolean containsStream(RCRTCOutputStream stream);

    RCRTCCameraOutputStream getDefaultVideoStream();

    RCRTCMicOutputStream getDefaultAudioStream();

    boolean hasPublishedAudioStreams();

    void publishDefaultStreams(IRCRTCResultCallback callback);

    void unpublishDefaultStreams(IRCRTCResultCallback callback);

    void publishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback);

    void publishStreams(List<? extends RCRTCOutputStream> streams, IRCRTCResultCallback callback);

    void unpublishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback);

    void unpublishStreams(List<RCRTCOutputStream> streams, IRCRTCResultCallback callback);

    void publishDefaultLiveStreams(IRCRTCResultDataCallback<RCRTCLiveInfo> callback);

    void unpublishDefaultLiveStreams(IRCRTCResultCallback callback);

    void publishLiveStream(RCRTCOutputStream stream, IRCRTCResultDataCallback<RCRTCLiveInfo> callback);

    void unpublishLiveStream(RCRTCOutputStream stream, IRCRTCResultCallback callback);

    void subscribeStream(RCRTCInputStream stream, IRCRTCResultCallback callback);

    void subscribeStreams(List<? extends RCRTCInputStream> streams, IRCRTCResultCallback callback);

    /**
     * Same as the overload above, except onSuccess receives a List<RCRTCInputStream>, and a
     * failure can come through onFailed(data, code) with a partial list; by default that falls
     * back to onFailed(code).
     */
    void subscribeStreams(List<? extends RCRTCInputStream> streams, IRCRTCResultDataCallback<List<RCRTCInputStream>> callback);

    void unsubscribeStream(RCRTCInputStream stream, IRCRTCResultCallback callback);

    void unsubscribeStreams(List<? extends RCRTCInputStream> streams, IRCRTCResultCallback callback);

    /**
     * Both lists go in one call with one callback, so a single result covers the whole change.
     */
    void subscribeAndUnsubscribeStreams(List<? extends RCRTCInputStream> subscribeStreams,
        List<? extends RCRTCInputStream> unsubscribeStreams, IRCRTCResultCallback callback);

    /** 观众订阅直播合流 */
    void subscribeLiveUrl(String liveUrl, RCRTCAVStreamType avStreamType, RCRTCLiveCallback callback);

    void switchToAudience(IRCRTCSwitchRoleCallback callback);

    /**
     * The given output streams are passed along with the switch; the call ends in
     * onSuccess(RCRTCLiveInfo), onFailed or, through IRCRTCKickedCallback, onKicked.
     */
    void switchToBroadcaster(List<? extends RCRTCOutputStream> streams, IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo> callback);

    void setEnableSEI(boolean enable, IRCRTCResultDataCallback<Boolean> callback);

    /**
     * Returns its outcome as an RTCErrorCode instead of using a callback, so the caller checks it
     * right after the call.
     */
    RTCErrorCode sendSEI(String message);

    /**
     * Both attribute writes take a MessageContent extra beside the keys; getAttributes returns the
     * values as a key-to-value Map in onSuccess.
     */
    void setAttributeValue(String key, String value, MessageContent extra, IRCRTCResultCallback callback);

    void deleteAttributes(List<String> keys, MessageContent extra, IRCRTCResultCallback callback);

    void getAttributes(List<String> keys, IRCRTCResultDataCallback<Map<String, String>> callback);

    /**
     * The invitation is addressed by inviteeRoomId plus inviteeUserId, and
     * cancelRequestJoinOtherRoom takes the same pair; the invitee answers with
     * responseJoinOtherRoom, giving the inviter's room and user id.
     */
    void requestJoinOtherRoom(String inviteeRoomId, String inviteeUserId, boolean inviterMCUAutoMix, String extra,
        IRCRTCResultCallback callback);

    void cancelRequestJoinOtherRoom(String inviteeRoomId, String inviteeUserId, String extra, IRCRTCResultCallback callback);

    void responseJoinOtherRoom(String inviterRoomId, String inviterUserId, boolean agree, boolean inviteeUserAutoMix,
        String extra, IRCRTCResultCallback callback);
}
