/*
 * Holds the state of a room other than the local one: its id, type, session id, creation time, a
 * version value, and an insertion-ordered map of remote users keyed by user id. Room events go
 * through an RCRoomListenerWrapper created for this room with the main handler, and the
 * application's listener is swapped into it. Adding and removing users first checks that the call
 * runs on the engine thread. Attribute calls are passed to the engine with this room id and the
 * ROOM attribute type. release frees every remote user, empties the map and drops the wrapper.
 */
package cn.rongcloud.rtc.center;

import android.os.Handler;

import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RCAttributeType;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.FinLog;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RCOtherRoomImpl implements RCRTCOtherRoom, RCBasicRTCRoom {

    private static final String TAG = "RCOtherRoomImpl";

    /**
     * release sets this to null, so methods copy it into a local and check for null first.
     */
    private RCRoomListenerWrapper mRCRoomListenerWrapper;
    private String mRoomId;
    private String mSessionId;
    /**
     * 人员
     */
    private Map<String, RCRTCRemoteUser> mRemoteUsers = new LinkedHashMap<>();
    private RCRTCRoomType mRoomType;
    private long mRoomCreateTime;
    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private long version;

    public RCOtherRoomImpl(String roomId, RCRTCRoomType roomType, Map<String, RCRTCRemoteUser> remoteUsers, String sessionId, Handler mainHandler, long roomCreateTime) {
        if (remoteUsers != null) {
            // The entries are copied into this room's own map, so later changes to the passed map
            // do not affect this room.
            this.mRemoteUsers.putAll(remoteUsers);
        }
        mRoomId = roomId;
        mRCRoomListenerWrapper = new RCRoomListenerWrapper(roomId, mainHandler);
        mSessionId = sessionId;
        mRoomType = roomType;
        mRoomCreateTime = roomCreateTime;
    }

    /***
     * 获取当前room的类型信息
     */
    public RCRTCRoomType getRoomType() {
        return mRoomType;
    }

    /**
     * 注册房间事件监听器
     *
     * @param eventsListener 房间事件监听器
     */
    @Override
    public void registerOtherRoomEventsListener(IRCRTCOtherRoomEventsListener eventsListener) {
        RCRoomListenerWrapper roomWrapper = mRCRoomListenerWrapper;
        // A null listener is ignored here; clearing the listener goes through
        // unregisterOtherRoomEventsListener.
        if (eventsListener != null && roomWrapper != null) {
            roomWrapper.setEventsListener(eventsListener);
        }
    }

    /**
     * 销毁房间事件监听器
     */
    @Override
    public void unregisterOtherRoomEventsListener() {
        RCRoomListenerWrapper roomWrapper = mRCRoomListenerWrapper;
        if (roomWrapper != null) {
            roomWrapper.setEventsListener(null);
        }
    }

    @Override
    public String getRoomId() {
        return mRoomId;
    }

    @Override
    public List<RCRTCRemoteUser> getRemoteUsers() {
        // Returns a new list of the current users in insertion order, which callers can change
        // without touching the room's map.
        List<RCRTCRemoteUser> remoteUsers = new ArrayList<>(mRemoteUsers.values().size());
        remoteUsers.addAll(mRemoteUsers.values());
        return remoteUsers;
    }

    @Override
    public RCRTCRemoteUser getRemoteUser(String userId) {
        return mRemoteUsers.get(userId);
    }

    @Override
    public String getSessionId() {
        return mSessionId;
    }


    @Override
    public IRCRTCOtherRoomEventsListener getEventsListener() {
        // Returns the wrapper rather than the application listener, and returns null after
        // release.
        return mRCRoomListenerWrapper;
    }

    public void addRemoteUser(RCRTCRemoteUser remoteUser) {
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        // A second user with the same id replaces the first one, and the replaced user is not
        // released.
        mRemoteUsers.put(remoteUser.getUserId(), remoteUser);
    }

    public RCRTCRemoteUser removeRemoteUser(String userId) {
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        RCRTCRemoteUser remoteUser = mRemoteUsers.remove(userId);
        // The removed user is released, which releases its streams, before it is returned.
        if (remoteUser != null) {
            ((RCRemoteUserImpl) remoteUser).release();
        }
        return remoteUser;
    }


    @Override
    public void setRoomAttributeValue(final String value, final String key, MessageContent content,
                                      final IRCRTCResultCallback callback) {
        // This method takes value before key, unlike setRoomAttribute, yet both pass key then
        // value to the engine.
        RTCEngineImpl.getInstance().setAttributeValue(mRoomId, RCAttributeType.ROOM,
                key, value, content, callback);
    }

    @Override
    public void setRoomAttribute(final String key, final String value, MessageContent content,
                                 final IRCRTCResultCallback callback) {
        RTCEngineImpl.getInstance().setAttributeValue(mRoomId, RCAttributeType.ROOM,
                key, value, content, callback);
    }

    @Override
    public void deleteRoomAttributes(final List<String> keys, MessageContent content,
                                     final IRCRTCResultCallback callback) {
        RTCEngineImpl.getInstance().deleteAttributes(mRoomId, RCAttributeType.ROOM,
                keys, content, callback);
    }

    @Override
    public void getRoomAttributes(final List<String> keys,
                                  final IRCRTCResultDataCallback<Map<String, String>> callback) {
        RTCEngineImpl.getInstance().getAttributes(mRoomId, RCAttributeType.ROOM, keys, callback);
    }

    public void release() {
        FinLog.d(TAG, "otherRoom release :" + mRoomId);
        Map<String, RCRTCRemoteUser> remoteUsers = mRemoteUsers;
        // Each user is released before the map is cleared, and releasing a user also releases its
        // streams.
        for (RCRTCRemoteUser remoteUser : remoteUsers.values()) {
            ((RCRemoteUserImpl) remoteUser).release();
        }
        remoteUsers.clear();
        RCRoomListenerWrapper roomWrapper = mRCRoomListenerWrapper;
        if (roomWrapper != null) {
            roomWrapper.release();
        }
        // With the field cleared, later register and unregister calls do nothing and
        // getEventsListener returns null.
        mRCRoomListenerWrapper = null;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
