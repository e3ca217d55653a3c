/*
 * The main room the app has joined. It gives access to the local user and to the ids of other
 * rooms joined for co-hosting. It also covers room-wide remote audio muting, messages sent through
 * the IM library's callback, a remote audio data hook, and the live and CDN streams an audience
 * can subscribe to.
 */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * 当前加入的主房间
 */
public interface RCRTCRoom extends RCRTCBaseRoom {

    RCRTCLocalUser getLocalUser();

    /** 跨房间连麦时加入的副房间 */
    List<String> getOtherRoomIds();

    void muteAllRemoteAudio(boolean mute);

    void registerRoomListener(IRCRTCRoomEventsListener listener);

    void unregisterRoomListener();

    void sendMessage(MessageContent content, IRongCoreCallback.ISendMessageCallback callback);

    /**
     * The listener sees remote audio frames and can replace one by returning non-null bytes.
     */
    void setRemoteAudioDataListener(IRCRTCAudioDataListener listener);

    /** 直播观众可订阅的合流 */
    List<RCRTCInputStream> getLiveStreams();

    RCRTCCDNInputStream getCDNStream();
}
