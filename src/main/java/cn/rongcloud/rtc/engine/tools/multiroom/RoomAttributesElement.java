/*
 * Stores PKInfo records in a ConcurrentHashMap keyed by the id of the room on the side that is not
 * the main room. It builds a JSON array describing those rooms for a signalling message. Each
 * array entry pairs a room id and its auto-mix flag with the session id that BaseRoomElement
 * reports for that room. Rooms without a session id are left out.
 */
package cn.rongcloud.rtc.engine.tools.multiroom;

import android.text.TextUtils;

import cn.rongcloud.rtc.proxy.message.messagebeans.PKInfo;
import cn.rongcloud.rtc.utils.FinLog;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomAttributesElement extends AbstractMultipleRoom {
    public static final String TAG = "RoomAttributesElement";
    private static final String PUSH_OTHERROOM_ROOMID = "roomId";
    //主播音流自动混
    private static final String PUSH_OTHERROOM_AUTOMIX = "autoMix";
    //其他房间sessionId
    private static final String PUSH_OTHERROOM_SESSIONID = "sessionId";
    private BaseRoomElement mBaseRoomElemet;
    /**
     * Copied from BaseRoomElement once, at construction.
     */
    private String mMainRoomId = "";
    private Map<String, PKInfo> concurrentHashMap;

    public RoomAttributesElement(BaseRoomElement baseRoomElemet) {
        mMainRoomId = baseRoomElemet.getMainRoomId();
        concurrentHashMap = new ConcurrentHashMap<>(16);
        mBaseRoomElemet = baseRoomElemet;
    }

    /**
     * The invitee side is checked first. Example: with main room A, inviter A and invitee B, the
     * key is B. If both sides equal A, the record is stored under an empty key.
     */
    public void put(PKInfo pkInfo) {
        if (pkInfo == null || TextUtils.isEmpty(pkInfo.getMultiRoomKey())) {
            FinLog.d(TAG, "putPKInfo->key is empty.");
            return;
        }
        String key = "";
        if (!TextUtils.equals(pkInfo.getInviteeRoomId(), mMainRoomId)) {
            key = pkInfo.getInviteeRoomId();
        } else if (!TextUtils.equals(pkInfo.getInviterRoomId(), mMainRoomId)) {
            key = pkInfo.getInviterRoomId();
        }
        FinLog.d(TAG, "putPKInfo->MultiRoomKey :" + pkInfo.getMultiRoomKey() + " , key :" + key);
        concurrentHashMap.put(key, pkInfo);
    }


    public PKInfo get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        FinLog.d(TAG, "get. otherRoomId : " + key);
        return concurrentHashMap.get(key);
    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        FinLog.d(TAG, "remove :" + key);
        concurrentHashMap.remove(key);
    }


    @Override
    public void release() {
        super.release();
        if (concurrentHashMap != null) {
            concurrentHashMap.clear();
        }
    }

    /**
     * 创建信令参数扩展信息
     * {
     * "roomId": "cn.rongcloud.rtc.room",
     * "autoMix": true,
     * "sessionId": "63a1fa22298806481ef611cb7bb16ddb"
     * }
     */
    public String getAutoMixJSONInfo(String otherRoomId) {
        if (concurrentHashMap == null || concurrentHashMap.size() == 0) {
            FinLog.e(TAG, "autoMix.Info is empty.");
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        Collection<PKInfo> collection = concurrentHashMap.values();
        String autoMixJSON = "";
        try {
            for (PKInfo pkInfo : collection) {
                JSONObject jsonObject = new JSONObject();
                String roomId = "";
                boolean autoMix = false;
                // Unlike put, the inviter side is checked first here, and the auto-mix flag is
                // taken from whichever side supplied the room id.
                if (!TextUtils.equals(mMainRoomId, pkInfo.getInviterRoomId())) {
                    //主播
                    roomId = pkInfo.getInviterRoomId();
                    autoMix = pkInfo.getInviterUserAutoMix();
                } else if (!TextUtils.equals(mMainRoomId, pkInfo.getInviteeRoomId())) {
                    //连麦用户
                    roomId = pkInfo.getInviteeRoomId();
                    autoMix = pkInfo.getInviteeUserAutoMix();
                }
                //如果获取到的房间ID不是空，并且不等于等订阅的房间ID
                if (TextUtils.isEmpty(roomId) || mBaseRoomElemet == null || TextUtils.equals(roomId, otherRoomId)) {
                    FinLog.e(TAG, "autoMix.room is empty."
                            + " roomId : " + roomId
                            + " , otherRoomIgnored :" + otherRoomId);
                    continue;
                }
                // An empty session id means BaseRoomElement has no room with this id, so the entry
                // is logged and left out.
                String sessionId = mBaseRoomElemet.getRoomSessionId(roomId);
                if (!TextUtils.isEmpty(sessionId)) {
                    jsonObject.putOpt(PUSH_OTHERROOM_ROOMID, roomId);
                    jsonObject.putOpt(PUSH_OTHERROOM_AUTOMIX, autoMix);
                    jsonObject.putOpt(PUSH_OTHERROOM_SESSIONID, sessionId);
                    jsonArray.put(jsonObject);
                } else {
                    FinLog.e(TAG, "autoMix.Need to join other rooms first."
                            + " roomId \uff1a " + roomId
                            + " , sessionId : " + sessionId
                            + ", otherRoomIgnored :" + otherRoomId);
                }
            }
            // Returns "[]" when every record was skipped, an empty string when the map is empty or
            // an exception occurs, and otherwise an array such as one entry for room B with
            // autoMix true and session s1.
            autoMixJSON = jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FinLog.d(TAG, "autoMixJSON :" + autoMixJSON);
        return autoMixJSON;
    }
}
