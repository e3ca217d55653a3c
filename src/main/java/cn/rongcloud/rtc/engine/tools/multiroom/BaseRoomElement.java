/*
 * Keeps the RTC rooms the local client is in, keyed by room id, with the main room registered by
 * the constructor and other rooms added and dropped through put, remove and otherRoomRelease.
 * After each change made by put or remove, the IRoomIdChangeListener receives the full list of
 * current ids, not just the change. Query methods tell the main room from the others by comparing
 * room ids with mMainRoomId, then gather remote users, streams or session ids from the other
 * rooms. The map has no locking of its own, and release empties it and drops the listener and main
 * room.
 */
package cn.rongcloud.rtc.engine.tools.multiroom;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCSubscribeState;
import cn.rongcloud.rtc.center.RCOtherRoomImpl;
import cn.rongcloud.rtc.center.RCRemoteUserImpl;
import cn.rongcloud.rtc.center.stream.RCInputStreamImpl;
import cn.rongcloud.rtc.engine.tools.IRoomIdChangeListener;
import cn.rongcloud.rtc.utils.FinLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class BaseRoomElement extends AbstractMultipleRoom {
    public static final String TAG = "BaseRoomElement";
    /**
     * Maps room id to room. The main room is inserted first, and putting an existing id again
     * keeps that id's original place in the iteration order.
     */
    private Map<String, RCRTCBaseRoom> roomsById;
    private RCRTCBaseRoom mMainRoom;
    /**
     * Set once by the constructor and not cleared by release.
     */
    private String mMainRoomId = "";
    private IRoomIdChangeListener mListener;

    private BaseRoomElement() {
    }

    public BaseRoomElement(RCRTCBaseRoom rcrtcRoom, IRoomIdChangeListener listener) {
        // LinkedHashMap keeps insertion order, which the reverse scan in getRoomByUserId depends
        // on. It is not synchronized.
        roomsById = new LinkedHashMap<>();
        mMainRoomId = rcrtcRoom.getRoomId();
        FinLog.d(TAG, "MainRoomId : " + mMainRoomId);
        mMainRoom = rcrtcRoom;
        roomsById.put(mMainRoomId, rcrtcRoom);
        mListener = listener;
    }

    /**
     * Empty keys and null rooms are ignored without a notification; an existing key is overwritten
     * and still triggers one.
     */
    public void put(String key, RCRTCBaseRoom c) {
        if (!TextUtils.isEmpty(key) && c != null) {
            roomsById.put(key, c);
            FinLog.d(TAG, "put :" + key + " thread :" + Thread.currentThread().getName());
            notifyChange();
        }
    }

    /**
     * The listener is notified even when the key was absent, in which case null is returned.
     */
    public RCRTCBaseRoom remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        FinLog.d(TAG, "remove :" + key);
        RCRTCBaseRoom cRTCBaseRoom = roomsById.remove(key);
        notifyChange();
        return cRTCBaseRoom;
    }

    public boolean containsKey(String roomId) {
        return roomsById.containsKey(roomId);
    }

    /**
     * Returns true only for an id that is stored and differs from the main room id, so asking
     * about the main room gives false.
     */
    public boolean hasJoinedOtherRoom(String mInviterRoomId) {
        if (!TextUtils.equals(mMainRoomId, mInviterRoomId) && containsKey(mInviterRoomId)) {
            FinLog.d(TAG, "hasJoinedOtherRoom->true->otherRoomId :" + mInviterRoomId);
            return true;
        }
        FinLog.d(TAG, "hasJoinedOtherRoom->false->otherRoomId :" + mInviterRoomId);
        return false;
    }

    public RCRTCBaseRoom get(String key) {
        if (TextUtils.isEmpty(key)) {
            FinLog.e(TAG, "otherRoomRelease.get.RoomId is empty.");
            return null;
        }
        FinLog.d(TAG, "getRoom :" + key + " , size :" + roomsById.size());
        return roomsById.get(key);
    }


    /**
     * Calls release only when the removed value is an RCOtherRoomImpl; unlike remove, this path
     * does not notify the listener.
     */
    public void otherRoomRelease(String otherRoomId) {
        if (TextUtils.isEmpty(otherRoomId)) {
            FinLog.e(TAG, "otherRoomRelease.otherRoomId is empty.");
            return;
        }
        Object object = roomsById.remove(otherRoomId);
        if (object != null && object instanceof RCOtherRoomImpl) {
            ((RCOtherRoomImpl) object).release();
        } else {
            FinLog.e(TAG, "otherRoomRelease.It's not other room.");
        }
    }

    /**
     * Only collects the ids of every room other than the main one, in insertion order; the map
     * itself is left unchanged.
     */
    public List<String> leaveAllOtherRoom() {
        List<String> copy = new ArrayList<>(roomsById.values().size());
        for (String key : roomsById.keySet()) {
            if (!TextUtils.equals(key, mMainRoomId)) {
                copy.add(key);
            }
        }
        FinLog.d(TAG, "leaveAllOtherRoom :" + copy.size());
        return copy;
    }

    /**
     * 获取所其他房间已发布流
     */
    public List<RCRTCInputStream> getOtherRoomInputStreams() {
        List<RCRTCInputStream> streams = new ArrayList<>();
        if (roomsById == null || roomsById.size() == 0) {
            return streams;
        }
        Collection<RCRTCBaseRoom> collection = roomsById.values();
        for (RCRTCBaseRoom room : collection) {
            // Rooms are compared by their own getRoomId rather than by map key when skipping the
            // main room.
            if (!TextUtils.equals(room.getRoomId(), mMainRoomId)) {
                for (RCRTCRemoteUser user : room.getRemoteUsers()) {
                    List<RCRTCInputStream> list = user.getStreams();
                    streams.addAll(list);
                }
            }
        }
        return streams;
    }


    /**
     * 获取所其他房间的订阅所有流
     */
    public List<RCRTCInputStream> getOtherRoomSubscribedStreams() {
        List<RCRTCInputStream> streams = new ArrayList<>();
        if (roomsById == null || roomsById.size() == 0) {
            return streams;
        }
        Collection<RCRTCBaseRoom> collection = roomsById.values();
        for (RCRTCBaseRoom room : collection) {
            if (TextUtils.equals(room.getRoomId(), mMainRoomId)) {
                continue;
            }
            for (RCRTCRemoteUser user : room.getRemoteUsers()) {
                List<RCRTCInputStream> list = user.getStreams();
                for (RCRTCInputStream stream : list) {
                    // The casts assume every stream and user here are RCInputStreamImpl and
                    // RCRemoteUserImpl; any other type throws ClassCastException.
                    RCInputStreamImpl inputStream = (RCInputStreamImpl) stream;
                    if (inputStream.getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                        streams.add(inputStream);
                        RCRemoteUserImpl remoteUser = (RCRemoteUserImpl) user;
                        //兼容只传了SEI流的情况
                        RCRTCInputStream seiStream = remoteUser.getSeiStream();
                        // The SEI stream is added at most once, even across rooms. Example: a user
                        // with subscribed audio and video and SEI stream X yields audio, X, video,
                        // because the check after video finds X already in the list.
                        if (seiStream != null) {
                            boolean add = true;
                            for (RCRTCInputStream input : streams) {
                                if (TextUtils.equals(input.getStreamId(), seiStream.getStreamId())) {
                                    add = false;
                                    break;
                                }
                            }
                            if (add) {
                                streams.add(seiStream);
                            }
                        }
                    }
                }
            }
        }
        return streams;
    }


    /**
     * The main room is searched first, then the other rooms from newest to oldest. Example: rooms
     * inserted as M, B, C with the user in both B and C returns C.
     */
    public RCRTCBaseRoom getRoomByUserId(String userId) {
        if (TextUtils.isEmpty(mMainRoomId) || TextUtils.isEmpty(userId)) {
            FinLog.e(TAG, "getRoomByUserId. userid is empty.");
            return null;
        }
        FinLog.d(TAG, "getRoomByUserId . userId :" + userId);
        //查询主房间
        RCRTCBaseRoom mainRoom = get(mMainRoomId);
        if (mainRoom.getRemoteUser(userId) != null) {
            FinLog.d(TAG, "getRoomByUserId . mainRoom :" + mainRoom.getRoomId() + " , userid :" + userId);
            return mainRoom;
        } else {
            //遍历查询其他房间
            ArrayList<Map.Entry<String, RCRTCBaseRoom>> entryList = new ArrayList<>(roomsById.entrySet());
            ListIterator<Map.Entry<String, RCRTCBaseRoom>> iterator = entryList.listIterator(roomsById.size());
            while (iterator.hasPrevious()) {
                Map.Entry<String, RCRTCBaseRoom> entry = iterator.previous();
                RCRTCBaseRoom room = roomsById.get(entry.getKey());
                String otherRoomId = room.getRoomId();
                FinLog.d(TAG, "getRoomByUserId . key :" + otherRoomId);
                if (!TextUtils.equals(mMainRoomId, otherRoomId)) {
                    for (RCRTCRemoteUser remoteUser : room.getRemoteUsers()) {
                        if (TextUtils.equals(remoteUser.getUserId(), userId)) {
                            FinLog.d(TAG, "getRoomByUserId . otherRoomId :" + otherRoomId
                                    + " , mMainRoomId : " + mMainRoomId);
                            return room;
                        }
                    }
                }
            }
        }
        return null;
    }

    public String getMainRoomId() {
        return mMainRoomId;
    }

    /**
     * Returns false when the main room is not in the map, for example after release.
     */
    public boolean isMainRoomUser(String userId) {
        RCRTCBaseRoom mainRoom = roomsById.get(mMainRoomId);
        if (mainRoom != null && mainRoom.getRemoteUsers().size() > 0) {
            for (RCRTCRemoteUser remoteUser : mainRoom.getRemoteUsers()) {
                if (TextUtils.equals(remoteUser.getUserId(), userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns an empty string when no room has that id or the map is empty; RoomAttributesElement
     * reads the empty string as a room not yet joined.
     */
    public String getRoomSessionId(String roomid) {
        String sessionId = "";
        if (roomsById != null && roomsById.size() > 0) {
            Collection<RCRTCBaseRoom> collection = roomsById.values();
            for (RCRTCBaseRoom room : collection) {
                if (TextUtils.equals(room.getRoomId(), roomid)) {
                    sessionId = room.getSessionId();
                    break;
                }
            }
        }
        FinLog.d(TAG, "getRoomSessionId->roomid :" + roomid + " , SessionId :" + sessionId + " thread :" + Thread.currentThread().getName());
        return sessionId;
    }

    private void notifyChange() {
        if (mListener != null) {
            // The listener receives a new array of all current ids in insertion order.
            mListener.onNotify(roomsById.keySet().toArray(new String[roomsById.keySet().size()]));
        }
    }

    @Override
    public void release() {
        super.release();
        if (roomsById != null) {
            roomsById.clear();
        }
        if (mListener != null) {
            mListener = null;
        }
        mMainRoom = null;
    }

    public RCRTCBaseRoom getMainRoom() {
        return mMainRoom;
    }

    /**
     * The HashMap copy can be changed without touching this map, but it loses insertion order, and
     * the room objects themselves are shared.
     */
    public Map<String, RCRTCBaseRoom> getAllRoom() {
        return new HashMap<>(roomsById);
    }
}
