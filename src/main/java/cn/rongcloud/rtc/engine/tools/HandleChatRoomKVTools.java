/*
 * Applies chat-room key/value changes and server messages to one RTC room's model of remote
 * anchors and their streams, and reports each change to the room's event listener.
 * handleChatRoomKVUpdate is the main path: it handles the anchor list first, then the session id,
 * then each "RC_RES_" user resource through updateRemoteUserRes and the SEI helpers, then merged
 * streams on a virtual live user through updateLiveStreams, and CDN info last. cacheRes holds the
 * last parsed resource per user and decides when the virtual user is dropped. Each step reports
 * whether a subscribed stream changed, and audienceState.resubscribeStreams runs at most once per
 * update. Kick messages notify the engine listener and release the room.
 */
package cn.rongcloud.rtc.engine.tools;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RCRTCSubscribeState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCEngineEventListenerWrapper;
import cn.rongcloud.rtc.center.RCRemoteUserImpl;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.stream.RCInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCRTCAudioInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCRTCCDNInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCVideoInputStreamImpl;
import cn.rongcloud.rtc.engine.AudienceState;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.proxy.message.KickMessage;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.ResourceTools;
import cn.rongcloud.rtc.utils.RongRTCUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance methods work on the bound room and listener; the static helpers take the room, room
 * type and listener as arguments instead.
 */
public class HandleChatRoomKVTools {
    public static final String TAG = "HandleChatRoomKVTools";
    private RCRoomImpl room;
    private AudienceState audienceState;
    /**
     * Read once from the room in the constructor, so it keeps the listener the room had then;
     * release sets it to null.
     */
    private IRCRTCRoomEventsListener eventsListener;

    public HandleChatRoomKVTools(RCRoomImpl room,  AudienceState audienceState) {
        this.room = room;
        this.audienceState = audienceState;
        this.eventsListener = room.getEventsListener();
        // Created here although the field is declared near the end of the class; every instance
        // starts with an empty cache.
        cacheRes = new HashMap<>();
    }


    /**
     * 改变通知处理
     *
     * @param roomId       房间id
     * @param chatRoomKvMap KV集合
     */
    public void handleChatRoomKVUpdate(String roomId, Map<String, String> chatRoomKvMap) {
        // An empty map returns before the room check, so nothing is logged and no resubscribe
        // happens.
        if (chatRoomKvMap.isEmpty()) {
            return;
        }
        // Updates for any room other than the current one are logged and ignored, and so are all
        // updates after release has cleared room.
        if (room == null || !TextUtils.equals(roomId, room.getRoomId())) {
            FinLog.e(TAG, "ChatRoomKVUpdate: RTCRoom is null || roomId not equals current RTCRoomId");
            return;
        }
        // Collects results from the anchor list, per-user resources, merged streams and
        // virtual-user cleanup, so that streams are resubscribed only once at the end.
        boolean needResubscribe = false; //是否需要重新订阅视频流
        // The anchor list runs before the resource keys, so a newly listed anchor is already a
        // room member when its "RC_RES_" key is looked up below. The key is removed from the
        // caller's map.
        if (chatRoomKvMap.containsKey("RC_ANCHOR_LIST")) {
            needResubscribe = onHandleAnchorListChange(chatRoomKvMap.get("RC_ANCHOR_LIST"));
            chatRoomKvMap.remove("RC_ANCHOR_LIST");
        }
        // The session id is stored on the room and its key is removed from the caller's map.
        if (chatRoomKvMap.containsKey("RC_RTC_SESSIONID")) {
            room.setSessionId(chatRoomKvMap.get("RC_RTC_SESSIONID"));
            chatRoomKvMap.remove("RC_RTC_SESSIONID");
        }

        String sei = null;
        for (Map.Entry<String, String> entry : chatRoomKvMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // The user id is the rest of the key, so "RC_RES_u1" gives "u1".
            if (key.startsWith("RC_RES_")) {
                FinLog.i(TAG, "KV :: remote publish" + value);
                String userId = key.substring("RC_RES_".length());
                RCRTCRemoteUser remoteUser = room.getRemoteUser(userId);
                // A resource for a user who is not in the room is skipped whole: it is not cached,
                // its SEI stream is not requested, and it cannot supply the merged stream info.
                if (remoteUser == null) {
                    continue;
                }
                // The cast expects the room to hold RCRemoteUserImpl instances; a true result
                // means a subscribed stream changed or was removed.
                boolean resRet = onHandleAnchorResourceChange(roomId, (RCRemoteUserImpl) remoteUser, value);
                if (resRet) {
                    needResubscribe = true;
                }
                try {
                    // sei holds the raw value of the first RC_RES_ entry that carries merged
                    // stream info, and only that value reaches updateLiveStreams below.
                    JSONObject resJson = new JSONObject(value);
                    // Replaces the user's earlier entry; a value that fails to parse leaves the
                    // previous entry in place.
                    cacheRes.put(userId, resJson);
                    if (TextUtils.isEmpty(sei) && !TextUtils.isEmpty(resJson.optString("mcu_uris"))) {
                        sei = value;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //订阅用户sei流
                try {
                    // Runs even when JSON parsing failed above, because the raw value is passed.
                    // broadcastSingleSEIStream then parses the same text again and
                    // throws, which the catch below logs.
                    broadcastSingleSEIStream(value,remoteUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Merged streams are rebuilt once per update rather than once per user, using the first
        // resource value that carries merged stream info.
        if (!TextUtils.isEmpty(sei)) {
            try {
                Pair<RCRTCRemoteUser, Boolean> wrap = updateLiveStreams(room, sei, room.getRoomId(), room.getRoomType(), eventsListener);
                needResubscribe = needResubscribe || wrap.second;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //检查是否需要清理虚拟用户
        boolean needRemoveVirtual = cacheRes.isEmpty();
        if (!needRemoveVirtual) {
            for (JSONObject resJson : cacheRes.values()) {
                String uris = resJson.optString("uris");
                needRemoveVirtual = TextUtils.isEmpty(uris) || TextUtils.equals("[]", uris);
                if (!needRemoveVirtual) {
                    break;
                }
            }
        }

        if (needRemoveVirtual) {
            RCRTCRemoteUser virtualUser = room.getVirtualLiveUser();
            // Nothing happens unless a virtual user with at least one stream exists; its streams
            // are read before it is detached so the listener gets the full list.
            if (!(virtualUser == null || RongRTCUtils.isEmpty(virtualUser.getStreams()))) {
                room.setVirtualLiveUser(null);
                if (eventsListener != null) {
                    eventsListener.onUnpublishLiveStreams(virtualUser.getStreams());
                }
                needResubscribe = true;
            }
        }

        //刷新订阅策略
        if (needResubscribe) {
            // Called once, after all membership and stream changes of this update have been
            // applied.
            audienceState.resubscribeStreams();
        }

        //判断是否有CDN推流
        if (chatRoomKvMap.containsKey("RC_CDN")) {
            RCRTCRemoteUser liveUser = room.getVirtualLiveUser();
            String value = chatRoomKvMap.get("RC_CDN");
            chatRoomKvMap.remove("RC_CDN");
            updateCDNStream(room, liveUser, value, room.getRoomId(), room.getRoomType(), eventsListener);
        }
    }

    /**
     * Empty or null text does nothing. Otherwise the text is parsed and its "sei_uris" string is
     * passed on, but only when the user is non-null; a parse error is thrown to the caller.
     */
    public static void broadcastSingleSEIStream(String sei,RCRTCRemoteUser remoteUser) throws JSONException {
        if (!TextUtils.isEmpty(sei)) {
            JSONObject seiJson = new JSONObject(sei);
            if(remoteUser != null){
                subscribeSEIStream(remoteUser, seiJson.optString("sei_uris"));
            }
        }
    }

    /**
     * 处理资源改变
     *
     * @param roomId 房间id
     * @param remoteUser  远端用户信息实体
     * @param value  消息体
     */
    private boolean onHandleAnchorResourceChange(String roomId, RCRemoteUserImpl remoteUser, String value) {
        // Returns true only when updateRemoteUserRes reports that a subscribed stream changed or
        // was removed.
        FinLog.d(TAG, "onHandleAnchorResourceChange: userId=" + remoteUser.getUserId() + " , value=" + value);
        // An empty value means the user stopped publishing. The listener is told before
        // clearStream so it still sees the streams, and false is returned even if some of them
        // were subscribed.
        if (TextUtils.isEmpty(value)) {
            // 远端用户取消发布资源
            if (!RongRTCUtils.isEmpty(remoteUser.getStreams())) {
                if (eventsListener != null) {
                    eventsListener.onRemoteUserUnpublishResource(remoteUser, remoteUser.getStreams());
                }
                remoteUser.clearStream();
            }
            return false;
        } else {
            // 远端用户资源发生改变
            try {
                // A parse error is logged and the method falls through to return false.
                return updateRemoteUserRes(remoteUser, value, eventsListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The loop replaces videoStream on each pass, so only the stream built from the last element
     * of the array is sent; an empty array sends nothing.
     */
    private static void subscribeSEIStream(RCRTCRemoteUser remoteUser, String seiUris) throws JSONException {
        Log.d(TAG, "- subscribeSEIStream: seiUris:" + seiUris);
        if (!TextUtils.isEmpty(seiUris)) {
            // A malformed array or element throws JSONException, which goes up to the caller.
            JSONArray array = new JSONArray(seiUris);
            RCVideoInputStreamImpl videoStream = null;
            for (int i = 0; i < array.length(); i++) {
                MediaResourceInfo resourceInfo = new MediaResourceInfo(array.getJSONObject(i), "");
                videoStream = new RCVideoInputStreamImpl(remoteUser.getUserId(), resourceInfo);
            }
            Log.d(TAG, "- subscribeSEIStream: userId:" + remoteUser.getUserId() + ", hasSei:" + (videoStream != null));
            if (videoStream != null) {
                // The engine receives the user, the stream and a callback under
                // EVENT_WHETHER_SUBSCRIBE_SEI_STREAM; success and failure are only logged.
                RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_WHETHER_SUBSCRIBE_SEI_STREAM, remoteUser, videoStream, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "- subscribeSEIStream onSuccess:");
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        Log.e(TAG, "- subscribeSEIStream onFailed: code:" + errorCode);
                    }
                });
            }
        }
    }

    /**
     * Unlike the per-user version, this builds one video stream for each array element and sends
     * them all in a single engine message. A null live user returns before any parsing.
     */
    private static void subscribeSEIMcuStream(RCRTCRemoteUser liveUser, String seiMcuUris) throws JSONException {
        Log.d(TAG, "- subscribeSEIMcuStream: seiMcuUris:" + seiMcuUris);
        if (liveUser == null) {
            Log.d(TAG, "- subscribeSEIMcuStream: liveUser is null");
            return;
        }
        if (!TextUtils.isEmpty(seiMcuUris)) {
            List<RCVideoInputStreamImpl> videoStream = new LinkedList<>();
            JSONArray array = new JSONArray(seiMcuUris);
            for (int i = 0; i < array.length(); i++) {
                MediaResourceInfo resourceInfo = new MediaResourceInfo(array.getJSONObject(i), "");
                videoStream.add(new RCVideoInputStreamImpl(liveUser.getUserId(), resourceInfo));
            }
            RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_WHETHER_SUBSCRIBE_MCU_SEI_STREAM, liveUser, videoStream, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "- subscribeSEIMcuStream onSuccess:");
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    Log.e(TAG, "- subscribeSEIMcuStream onFailed: code:" + errorCode);
                }
            });
        }
    }

    /**
     * 更新直播流回调
     *
     * @param room 房间信息实体
     * @param mcuInfo 合流资源信息
     * @param liveId 房间id
     * @param roomType 房间类型
     * @param eventsListener 房间监听
     * @return first：远端用户信息实体，second：uriChanged
     * @throws JSONException
     */
    public static Pair<RCRTCRemoteUser, Boolean> updateLiveStreams(RCRoomImpl room, String mcuInfo, String liveId, RCRTCRoomType roomType, IRCRTCRoomEventsListener eventsListener) throws JSONException {
        // Returns the current virtual user and false when mcuInfo is empty or has no "mcu_uris".
        // Otherwise each entry is matched to a stream on the virtual user, which is created if
        // needed, and streams missing from the entries are reported and removed. The Boolean is
        // true when a subscribed stream's URI changed, or when an empty result cleared an existing
        // virtual user.
        boolean uriChanged = false;
        RCRTCRemoteUser liveUser = room != null ? room.getVirtualLiveUser() : null;
        if (TextUtils.isEmpty(mcuInfo)) {
            return Pair.create(liveUser, uriChanged);
        }
        JSONObject jsonObject = new JSONObject(mcuInfo);
        String mcuUriStr = jsonObject.optString("mcu_uris");
        if (TextUtils.isEmpty(mcuUriStr)) {
            return Pair.create(liveUser, uriChanged);
        }
        //解析新合流
        JSONArray mcuInfoArray = new JSONArray(mcuUriStr);
        List<RCRTCInputStream> mcuStreams = new ArrayList<>();
        List<RCRTCInputStream> newStreams = new ArrayList<>();
        for (int i = 0; i < mcuInfoArray.length(); i++) {
            // Merged entries get an empty user id, while updateRemoteUserRes passes the remote
            // user's id.
            MediaResourceInfo mediaInfo = new MediaResourceInfo(mcuInfoArray.getJSONObject(i), "");
            //合流虚拟用户
            if (liveUser == null) {
                //由virtual生成虚拟房间成员
                liveUser = createUserByMediaInfo(mediaInfo);
                if (room != null) {
                    //添加到房间中
                    room.setVirtualLiveUser(liveUser);
                }
            }
            // Streams are matched by tag and media type, so an entry with a known tag and type
            // updates the existing stream instead of adding a duplicate.
            RCRTCInputStream oldStream = liveUser.getStream(mediaInfo.getTag(), mediaInfo.getType());
            if (oldStream == null) {
                RCRTCInputStream newStream;
                if (mediaInfo.getType() == RCRTCMediaType.AUDIO) {
                    // Merged audio streams use the constructor with the extra true flag, and
                    // merged video streams are set to NORMAL stream type.
                    newStream = new RCRTCAudioInputStreamImpl(liveUser.getUserId(), true, mediaInfo);
                } else {
                    newStream = new RCVideoInputStreamImpl(liveUser.getUserId(), mediaInfo);
                    ((RCVideoInputStreamImpl) newStream).setStreamType(RCRTCStreamType.NORMAL);
                }
                newStreams.add(newStream);
                ((RCRemoteUserImpl) liveUser).addStream(newStream);
                oldStream = newStream;
            } else if (!TextUtils.equals(oldStream.getUri(), mediaInfo.getUri())) {
                //判断URL是否变化，双流尺寸变化，URL会变化
                if (!uriChanged) {
                    // Once true, uriChanged stays true; a later changed URI on an unsubscribed
                    // stream cannot reset it.
                    uriChanged = ((RCInputStreamImpl) oldStream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED;
                }
                FinLog.e(TAG, "updateLiveStreams: oldUri=" + oldStream.getUri() + " , newUri=" + mediaInfo.getUri());
                ((RCInputStreamImpl) oldStream).setUri(mediaInfo.getUri());
            }
            mcuStreams.add(oldStream);
            // The static ResourceTools.liveStreams map gets stream id to tag for each merged
            // stream, both new and existing.
            ResourceTools.liveStreams.put(oldStream.getStreamId(), oldStream.getTag());
        }

        // An absent key gives an empty string, which subscribeSEIMcuStream ignores; a null live
        // user is also ignored there.
        String mcuSeiURIs = jsonObject.optString("mcu_sei_uris");

        subscribeSEIMcuStream(liveUser, mcuSeiURIs);
        // 合并后无资源时，重置虚拟用户，并通知资源移除
        if (RongRTCUtils.isEmpty(mcuStreams)) {
            if (room != null) {
                liveUser = room.getVirtualLiveUser();
                uriChanged = liveUser != null;
                room.setVirtualLiveUser(null);
                ResourceTools.liveStreams.clear();
            }
        }
        // Newly added streams are reported first, then removed ones. Without a listener, stale
        // streams are also left on the live user, because the removal happens inside this check.
        if (eventsListener != null) {
            // 通知新增流资源
            if (!newStreams.isEmpty()) {
                eventsListener.onPublishLiveStreams(newStreams);
            }
            if (liveUser != null) {
                // 取消发布资源消息
                List<RCRTCInputStream> unpublishStreams = liveUser.getStreams();
                // This relies on getStreams returning a list that can be edited without changing
                // the user's own streams. Streams not in this update are reported and removed
                // from the live user.
                unpublishStreams.removeAll(mcuStreams);
                if (!unpublishStreams.isEmpty()) {
                    for (RCRTCInputStream stream : unpublishStreams) {
                        ((RCRemoteUserImpl) liveUser).removeStream(stream.getStreamId(), stream.getMediaType());
                    }
                    eventsListener.onUnpublishLiveStreams(unpublishStreams);
                }
            }
        }
        return Pair.create(liveUser, uriChanged);
    }

    /**
     * 更新远端用户流回调
     *
     * @param remoteUser 远端用户信息实体
     * @param data 媒体信息
     * @param eventsListener 房间监听
     * @return 是否有已订阅的流发生变化
     * @throws JSONException
     */
    public static boolean updateRemoteUserRes(RCRemoteUserImpl remoteUser, String data, IRCRTCRoomEventsListener eventsListener) throws JSONException {
        // Returns true when a subscribed stream's URI changed or a subscribed stream was removed.
        // An empty data string returns false with no change.
        boolean uriChanged = false;
        if (TextUtils.isEmpty(data)) {
            return uriChanged;
        }
        //解析流数组Json
        JSONObject jsonObject = new JSONObject(data);
        String uris = jsonObject.optString("uris");
        // A missing or empty "uris" clears all of the user's streams after notifying the listener.
        // The text "[]" is not empty: it takes the array path with no entries, and the diff below
        // then removes every current stream.
        if (TextUtils.isEmpty(uris)) {
            // 无流信息，释放流资源
            FinLog.e(TAG, "updateRemoteUserRes uris is null");
            if (!RongRTCUtils.isEmpty(remoteUser.getStreams())) {
                if (eventsListener != null) {
                    eventsListener.onRemoteUserUnpublishResource(remoteUser, remoteUser.getStreams());
                }
                remoteUser.clearStream();
            }
            return uriChanged;
        }

        // 解析流集合
        JSONArray mediaInfoArray = new JSONArray(uris);
        List<RCRTCInputStream> tmpStreams = new ArrayList<>(); // 解析后的媒体集合
        List<RCRTCInputStream> publishStreams = new ArrayList<>(); // 需要发布的资源集合
        for (int i = 0; i < mediaInfoArray.length(); i++) {
            // The resource info is tied to this user's id, unlike merged entries, which use an
            // empty id.
            MediaResourceInfo mediaInfo = new MediaResourceInfo(mediaInfoArray.getJSONObject(i), remoteUser.getUserId());
            // 查找本地是否存在此流
            RCRTCInputStream targetInputStream = remoteUser.getStream(mediaInfo.getTag(), mediaInfo.getType());
            if (targetInputStream == null) {
                RCRTCInputStream newInputStream;
                if (mediaInfo.getType() == RCRTCMediaType.AUDIO) {
                    // Audio uses the two-argument constructor, unlike merged audio in
                    // updateLiveStreams.
                    newInputStream = new RCRTCAudioInputStreamImpl(remoteUser.getUserId(), mediaInfo);
                } else {
                    newInputStream = new RCVideoInputStreamImpl(remoteUser.getUserId(), mediaInfo);
                }
                publishStreams.add(newInputStream);
                targetInputStream = newInputStream;
                remoteUser.addStream(newInputStream); // 本地添加远端用户新增资源
            } else {
                // 判断URL是否变化，双流尺寸变化，URL会变化
                if (!TextUtils.equals(targetInputStream.getUri(), mediaInfo.getUri())) {
                    if (!uriChanged) {
                        // 记录是否有已订阅的流发生变化
                        uriChanged = ((RCInputStreamImpl) targetInputStream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED;
                    }
                    ((RCInputStreamImpl) targetInputStream).setUri(mediaInfo.getUri()); // 更新流地址
                }
                // 资源状态变化，仅默认tag的流通知mute状态
                if (targetInputStream.getResourceState() != mediaInfo.getRCRTCResourceState()) {
                    ((RCInputStreamImpl) targetInputStream).setResourceState(mediaInfo.getRCRTCResourceState());
                    boolean isMuteStatus = TextUtils.equals("RongCloudRTC", targetInputStream.getTag());
                    if (isMuteStatus && eventsListener != null) {
                        boolean muteStatus = mediaInfo.getRCRTCResourceState() == RCRTCResourceState.DISABLED;
                        if (mediaInfo.getType() == RCRTCMediaType.AUDIO) {
                            eventsListener.onRemoteUserMuteAudio(remoteUser, targetInputStream, muteStatus);
                        } else {
                            eventsListener.onRemoteUserMuteVideo(remoteUser, targetInputStream, muteStatus);
                        }
                    }
                }
            }
            tmpStreams.add(targetInputStream);
        }

        if (eventsListener != null) {
            // 通知新增流资源
            if (!publishStreams.isEmpty()) {
                eventsListener.onRemoteUserPublishResource(remoteUser, publishStreams);
            }
        }
        // 取消发布资源消息
        List<RCRTCInputStream> mStreams = remoteUser.getStreams();
        // Leaves the user's streams that no entry in this update matched; new streams were added
        // above, so they are in tmpStreams and are not removed.
        mStreams.removeAll(tmpStreams);
        if (eventsListener != null) {
            if (!mStreams.isEmpty()) {
                for (RCRTCInputStream stream : mStreams) {
                    // A removed subscribed stream also sets the result. Example: two subscribed
                    // streams with "uris" "[]" are both removed and reported, and true is
                    // returned.
                    if (!uriChanged) {
                        // 记录被移除的流中是否有已订阅的流
                        uriChanged = ((RCInputStreamImpl) stream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED;
                    }
                    remoteUser.removeStream(stream.getStreamId(), stream.getMediaType());
                }
                eventsListener.onRemoteUserUnpublishResource(remoteUser, mStreams);
            }
        }
        return uriChanged;
    }

    /**
     * 获取虚拟远端用户
     *
     * @param res 媒体资源信息
     * @return 房间成员信息实体
     */
    public static RCRTCRemoteUser createUserByMediaInfo(MediaResourceInfo res) {
        // The virtual user id is the stream id up to its last underscore: "abc_x_1" gives "abc_x".
        // An id with no underscore, or whose only underscore is at index 0, is used whole, and an
        // empty id stays empty.
        String streamId = res.getStreamId();
        if (!TextUtils.isEmpty(streamId)) {
            int index = streamId.lastIndexOf('_');
            if (index > 0 && index < streamId.length()) {
                streamId = streamId.substring(0, index);
            }
        }
        // 以streamId最后一个'_'之前的部分作为虚拟用户id
        return new RCRemoteUserImpl(streamId, "");
    }

    /**
     * 主播列表改变处理
     *
     * @param value 主播id列表
     * @return 离开的主播中是否有已订阅的流
     */
    private boolean onHandleAnchorListChange(String value) {
        // The value is a JSON array of user ids. Listed ids not yet in the room are added and
        // reported as joined; room members not listed are removed and reported as left. Returns
        // true when a departed user, or a virtual user cleared because no anchors remain, had a
        // subscribed stream.
        FinLog.d(TAG, "onHandleAnchorListChange: " + value);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            JSONArray anchorArray = new JSONArray(value);
            List<RCRTCRemoteUser> anchors = new ArrayList<>();
            for (int i = 0; i < anchorArray.length(); i++) {
                RCRTCRemoteUser remoteUser = room.getRemoteUser(anchorArray.getString(i));
                if (remoteUser == null) {
                    // 新加入的主播
                    remoteUser = addRemoteUser(anchorArray.optString(i));
                }
                anchors.add(remoteUser);
            }
            // 不在主播列表中的用户视为已离开
            List<RCRTCRemoteUser> leftUsers = room.getRemoteUsers();
            // Anyone in the room but not in the new list counts as departed; the same room is then
            // changed one user at a time in the loop below.
            leftUsers.removeAll(anchors);
            boolean needResubscribe = false;
            for (RCRTCRemoteUser user : leftUsers) {
                if (!needResubscribe) {
                    needResubscribe = hasSubscribedStream(user.getStreams());
                }
                room.removeRemoteUser(user.getUserId());
                eventsListener.onUserLeft(user);
                // Dropping the cache entry stops a departed user's old resources from keeping the
                // virtual user alive in the check in handleChatRoomKVUpdate.
                cacheRes.remove(user.getUserId());
            }
            // 房间无主播时，清理虚拟用户
            if (room.getRemoteUsers().isEmpty()) {
                RCRTCRemoteUser liveUser = room.getVirtualLiveUser();
                if (liveUser != null) {
                    room.setVirtualLiveUser(null);
                    List<RCRTCInputStream> streams = liveUser.getStreams();
                    if (!needResubscribe) {
                        needResubscribe = hasSubscribedStream(streams);
                    }
                    if (!streams.isEmpty()) {
                        eventsListener.onUnpublishLiveStreams(streams);
                    }
                }
            }
            return needResubscribe;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true on the first stream in SUBSCRIBED state; an empty list gives false. Each
     * element is cast to RCInputStreamImpl.
     */
    private static boolean hasSubscribedStream(List<RCRTCInputStream> streams) {
        for (RCRTCInputStream stream : streams) {
            if (((RCInputStreamImpl) stream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty id logs and returns null without touching the room; otherwise the user is added to
     * the room before the join event, so listeners already find it there.
     */
    private RCRTCRemoteUser addRemoteUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            FinLog.e(TAG, "addRemoteUser: userId is Null");
            return null;
        }
        RCRemoteUserImpl remoteUser = new RCRemoteUserImpl(userId, "");
        room.addRemoteUser(remoteUser);
        eventsListener.onUserJoined(remoteUser);
        return remoteUser;
    }

    /**
     * 删除通知处理
     *
     * @param roomId       房间号
     * @param chatRoomKvMap KV集合
     */
    public void ChatRoomKVRemove(String roomId, Map<String, String> chatRoomKvMap) {
        if (room == null || !TextUtils.equals(roomId, room.getRoomId())) {
            FinLog.e(TAG, "ChatRoomKVRemove: RTCRoom is null || roomId not equals RTCRoomId");
            return;
        }
        // 取消发布资源，移除远端用户库中相应流资源
        Iterator<String> iterator = chatRoomKvMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.startsWith("RC_RES_")) {
                String userId = key.substring("RC_RES_".length());
                RCRTCRemoteUser remoteUser = room.getRemoteUser(userId);
                if (remoteUser != null) {
                    List<RCRTCInputStream> unpublishStream = remoteUser.getStreams();
                    if (!unpublishStream.isEmpty()) {
                        eventsListener.onRemoteUserUnpublishResource(remoteUser, unpublishStream);
                    }
                    ((RCRemoteUserImpl) remoteUser).clearStream();
                }
            }
        }
    }

    /**
     * After this, both KV handlers stop at their room check.
     */
    public void release() {
        room = null;
        eventsListener = null;
    }

    /*
     * CDN 流处理
     */
    public static void updateCDNStream(RCRoomImpl room, RCRTCRemoteUser liveUser, String data, String roomId, RCRTCRoomType roomType, IRCRTCRoomEventsListener roomListener) {
        try {
            JSONObject dataJson = new JSONObject(data);
            String cdnUris = dataJson.optString("cdn_uris");
            FinLog.d(TAG, "cdnUris : " + cdnUris);
            if (!TextUtils.isEmpty(cdnUris)) {
                // 存在CDN流信息
                String remoteCDNUri = ""; // 待添加或可以用来替换的CDN流地址
                String localCDNUri = ""; // 本地已存在的CDN流地址
                RCRTCCDNInputStream localCDNStream = null;
                boolean needReport = true;

                // localCDNUri is taken before any change below, so it tells whether a CDN stream
                // was known before this update.
                if (liveUser != null && ((RCRemoteUserImpl) liveUser).getCDNInputStream() != null) {
                    // 取本地已有的CDN流地址
                    localCDNUri = ((RCRTCCDNInputStreamImpl) ((RCRemoteUserImpl) liveUser).getCDNInputStream()).getCDNServer();
                }
                FinLog.d(TAG, "cdnUris->localCDNUri : " + localCDNUri);

                JSONArray cdnArray = new JSONArray(cdnUris);
                // Only the first entry is used; an empty array throws here, and the catch at the
                // end reports it.
                JSONObject cdnObject = cdnArray.getJSONObject(0);
                if (cdnObject.has("url")) {
                    remoteCDNUri = cdnObject.optString("url");
                }

                int w = 0;
                if (cdnObject.has("w")) {
                    w = cdnObject.optInt("w");
                }
                int h = 0;
                if (cdnObject.has("h")) {
                    h = cdnObject.optInt("h");
                }
                int fps = 0;
                if (cdnObject.has("fps")) {
                    fps = cdnObject.optInt("fps");
                }
                boolean pullSafe = false;
                if (cdnObject.has("pull_safe")) {
                    pullSafe = cdnObject.optBoolean("pull_safe");
                }

                // The smaller side becomes the width and the larger the height, so orientation
                // does not change the result: w=1280, h=720 gives 720 by 1280, and so does w=720,
                // h=1280.
                int paramW = w > h ? h : w;
                int paramH = w > h ? w : h;
                RCRTCParamsType.RCRTCVideoResolution videoResolution = RCRTCParamsType.RCRTCVideoResolution.parseVideoResolution(paramW, paramH);
                RCRTCParamsType.RCRTCVideoFps videoFps = RCRTCParamsType.RCRTCVideoFps.parseVideoFps(fps);

                // The room's own id and type win over the arguments whenever a room is given.
                String mReportRoomId = roomId;
                RCRTCRoomType mReportRoomType = roomType;
                if(room != null){
                    mReportRoomId = room.getRoomId();
                    mReportRoomType = room.getRoomType();
                }
                if(!TextUtils.isEmpty(remoteCDNUri)){
                    if (liveUser != null) {
                        // 有CDN流，没有老的流则创建新的流，有老的流则更新
                        if (((RCRemoteUserImpl) liveUser).getCDNInputStream() != null) {
                            // 已存在，直接更新流信息
                            localCDNStream = ((RCRemoteUserImpl) liveUser).getCDNInputStream();
                            // An existing stream first takes the room's CDN resolution and fps
                            // when the room has a CDN stream, then records the server's size,
                            // highest fps and highest resolution.
                            if(room != null && room.getCDNStream() != null){
                                // 同步房间CDN流配置
                                ((RCRTCCDNInputStreamImpl) localCDNStream).setStreamConfig(room.getCDNStream().getVideoResolution(),room.getCDNStream().getVideoFps());
                            }
                            ((RCRTCCDNInputStreamImpl) localCDNStream).setOriginalMaximum(w,h);
                            ((RCRTCCDNInputStreamImpl) localCDNStream).setHighestFPS(videoFps);// 记录服务端最高帧率
                            ((RCRTCCDNInputStreamImpl) localCDNStream).setHighestResolution(videoResolution);// 记录服务端最高分辨率
                            needReport = false;
                        } else {
                            // A new stream starts with the server's resolution and fps as its
                            // config and is cached on the live user.
                            localCDNStream = new RCRTCCDNInputStreamImpl(remoteCDNUri, mReportRoomType, mReportRoomId, videoResolution, videoFps, pullSafe,w,h);
                            // 不存在，创建新流缓存
                            ((RCRemoteUserImpl) liveUser).setCDNInputStream(localCDNStream);
                            needReport = false;
                        }
                        // An empty previous URI, which includes a stream created just above, means
                        // the stream is new to the app and is published. A different URI sends a
                        // cache invalidation; the same URI leads to the orientation check below.
                        if (TextUtils.isEmpty(localCDNUri)) {
                            FinLog.d(TAG, "cdnUris->need publish");
                            // 发布
                            if (roomListener != null) {
                                roomListener.onPublishCDNStream(localCDNStream);
                            }
                        } else {//两条流，需要判断是否更新
                            if (!remoteCDNUri.equals(localCDNUri)) {//URL不一致，替换流信息
                                RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_LOCAL_CDN_URI_CACHE_INVALIDATION, localCDNStream);
                            }else{
                                needReport = true;//URL一致，检查是否需要重新订阅
                            }

                        }
                    } else {
                        FinLog.e(TAG, "cdnUris->liveUser is empty.Unable to add CDN stream");
                        //房间无人时停止拉cdn
                        if(room.getRemoteUsers().size() == 0 && liveUser == null){
                            RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_CDN_UN_PUBLISH);
                            localCDNStream = new RCRTCCDNInputStreamImpl(remoteCDNUri, mReportRoomType, mReportRoomId, videoResolution, videoFps, pullSafe,w,h);
                            if(roomListener != null){
                                roomListener.onUnpublishCDNStream(localCDNStream);
                            }
                            needReport = false;
                        }
                    }
                }else{//没有cdn地址

                    // No URL: a previously known CDN stream is removed from the live user, the
                    // engine is told to unpublish, and the listener gets a stream rebuilt from the
                    // old URI. With no URI on either side, localCDNStream stays null, so the check
                    // below does nothing.
                    if (!TextUtils.isEmpty(localCDNUri)) {

                        if (liveUser != null) {
                            FinLog.d(TAG, "cdnUris->removeCDNStream");
                            ((RCRemoteUserImpl) liveUser).removeCDNStream();
                        }
                        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_CDN_UN_PUBLISH);

                        FinLog.d(TAG, "cdnUris->need Unpublish");
                        // 取消发布
                        if (roomListener != null) {
                            localCDNStream = new RCRTCCDNInputStreamImpl(localCDNUri, mReportRoomType, mReportRoomId, videoResolution, videoFps, pullSafe,w,h);
                            roomListener.onUnpublishCDNStream(localCDNStream);
                        }
                        needReport = false;

                    }else{
                        needReport = true;//本地和远端均无CDN地址
                    }
                }

                // 旧流没有发生变化，再判定尺寸是否需要符合订阅策略
                if(needReport && localCDNStream != null && ((RCInputStreamImpl) localCDNStream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED){
                    int streamWidth = ((RCRTCCDNInputStreamImpl)localCDNStream).getDesiredWidth();
                    int streamHeight = ((RCRTCCDNInputStreamImpl)localCDNStream).getDesiredHeight();
                    if(streamWidth > 0 && streamHeight > 0){
                        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE,"desiredWidth|desiredHeight|highestWidth|highestHeight",streamWidth,streamHeight,w,h);
                        // 横竖屏方向不一致，触发尺寸调整
                        if((w > h) != (streamWidth > streamHeight)){
                            RCRTCParamsType.RCRTCVideoFps desiredFPS = ((RCRTCCDNInputStreamImpl)localCDNStream).getDesiredFPS();
                            int targetFPS =  desiredFPS != null ? desiredFPS.getFps() : fps;
                            RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_PLAYER_REPLAY,streamHeight,streamWidth,targetFPS);
                        }
                    }
                }
            } else {
                ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE,"updateCDNStream",new Object[]{"cdn_uris is empty"});
            }

        } catch (JSONException e) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE,"updateCDNStream",new Object[]{"JSONException : "+e});
        }
    }

    /**
     * Maps user id to that user's last parsed resource JSON. It is written in
     * handleChatRoomKVUpdate, cleared per user only when onHandleAnchorListChange drops a departed
     * anchor, and read to decide whether the virtual user is removed.
     */
    private Map<String, JSONObject> cacheRes;

    /**
     * Only KickMessage content is acted on; any other message is ignored.
     */
    public void handleRTCMessage(Message message) {
        MessageContent content = message.getContent();
        if (content instanceof KickMessage) {
            handleKickMessage((KickMessage) content);
        }
    }

    /**
     * The reason starts as SERVER. The first user info entry sets it: type 1 gives SERVER, type 2
     * gives OTHER_JOINED_ROOM, and any other type keeps SERVER. Both onKicked forms are called
     * with the same reason, and the room is released through audienceState afterwards whether or
     * not a listener exists.
     */
    private void handleKickMessage(KickMessage message) {
        String roomId = room.getRoomId();
        RCEngineEventListenerWrapper eventListener = RTCEngineImpl.getInstance().getEngineEventListener();
        if (eventListener != null) {
            RCRTCParamsType.RCRTCKickedReason kickedReason = RCRTCParamsType.RCRTCKickedReason.SERVER;
            String kickExtra = "";
            // An empty user info list sends the default reason with an empty extra.
            if (message.getUserInfoArrayList().size() > 0) {
                int type = message.getUserInfoArrayList().get(0).getType();
                kickExtra = message.getUserInfoArrayList().get(0).getKickExtra();
                ReportUtil.libStatus(ReportUtil.TAG.KICKEDFROMSERVER,"type|kickExtra",type,kickExtra);
                // 判断被踢原因
                if (type == 1) {
                    kickedReason = RCRTCParamsType.RCRTCKickedReason.SERVER;
                } else if (type == 2) {
                    kickedReason = RCRTCParamsType.RCRTCKickedReason.OTHER_JOINED_ROOM;
                }
            }
            eventListener.onKicked(roomId, kickedReason);

            RTCEngineImpl.getInstance().getEngineEventListener().onKicked(roomId, kickedReason, kickExtra);
        }else{
            ReportUtil.libError(ReportUtil.TAG.KICKEDFROMSERVER,"desc",new Object[]{"RCEngineEventListenerWrapper is empty"});
        }
        // 被踢后释放房间
        audienceState.releaseRoom(null, false);
    }
}
