/*
 * Operations that both the main room and an extra joined room support: room and session identity,
 * the remote users present, and key-value room attributes. Attribute writes can carry a message
 * and report through a callback.
 */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;

import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.Map;

/**
 * 主房间和副房间共有的操作
 */
public interface RCRTCBaseRoom {

    String getRoomId();

    String getSessionId();

    List<RCRTCRemoteUser> getRemoteUsers();

    RCRTCRemoteUser getRemoteUser(String userId);

    /**
     * The arguments here are value then key, the reverse of setRoomAttribute, so the two are easy
     * to swap by mistake.
     */
    void setRoomAttributeValue(String value, String key, MessageContent message, IRCRTCResultCallback callback);

    void setRoomAttribute(String key, String value, MessageContent message, IRCRTCResultCallback callback);

    void deleteRoomAttributes(List<String> keys, MessageContent message, IRCRTCResultCallback callback);

    void getRoomAttributes(List<String> keys, IRCRTCResultDataCallback<Map<String, String>> callback);
}
