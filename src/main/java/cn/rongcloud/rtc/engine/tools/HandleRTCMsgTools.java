/*
 * Routes incoming RTC signaling messages, and room snapshots fetched by other code, to the joined
 * room they target. It keeps that room's remote users and their input-stream caches current and
 * raises the room's listener callbacks. Every entry point first calls parseRoom, which sets the
 * shared fields mBaseRoom, mMainRoomEventsListener and mOtherRoomEventsListener; the handlers that
 * run afterwards read those fields. Newly published streams pass through an asynchronous engine
 * chain (subscribeSEIStream, then deleteSEIStreamForCallback, then the final notify), which
 * carries the originating room with it. Unsubscribe and resubscribe work is queued on the in-room
 * pub/sub queue. Invite messages update the MultiRoomManager stores and notify the main-room
 * listener.
 */
package cn.rongcloud.rtc.engine.tools;

import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCSubscribeState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCOtherRoomImpl;
import cn.rongcloud.rtc.center.RCRemoteUserImpl;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.stream.RCInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCRTCAudioInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCVideoInputStreamImpl;
import cn.rongcloud.rtc.engine.InRoomState;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.engine.tools.multiroom.InviteMessageElement;
import cn.rongcloud.rtc.proxy.message.CancelInviteMessage;
import cn.rongcloud.rtc.proxy.message.EndInviteMessage;
import cn.rongcloud.rtc.proxy.message.InviteAnswerMessage;
import cn.rongcloud.rtc.proxy.message.InviteMessage;
import cn.rongcloud.rtc.proxy.message.InviteTimeoutMessage;
import cn.rongcloud.rtc.proxy.message.KickMessage;
import cn.rongcloud.rtc.proxy.message.ModifyResourceMessage;
import cn.rongcloud.rtc.proxy.message.PublishResourceMessage;
import cn.rongcloud.rtc.proxy.message.RoomUserStateMessage;
import cn.rongcloud.rtc.proxy.message.TotalContentResources;
import cn.rongcloud.rtc.proxy.message.UnPublishResourceMessage;
import cn.rongcloud.rtc.proxy.message.messagebeans.CDNResourceInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.InviteInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.PKInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.UserState;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.utils.StatisticsUtils;

import io.rong.common.RLog;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.RTCUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room and listener fields describe only the room chosen by the most recent parseRoom call.
 * Code that runs later, such as an engine or queue callback, takes the room as a captured local
 * instead of reading these fields, because another message may have reassigned them in the
 * meantime.
 */
public class HandleRTCMsgTools {

    private static final String TAG = "HandleRTCMsgTools";
    /**
     * At most one of the two listener fields is non-null after parseRoom. Every dispatch site
     * checks the main-room listener first and uses the other-room listener only when the main one
     * is null.
     */
    private IRCRTCRoomEventsListener mMainRoomEventsListener;
    private IRCRTCOtherRoomEventsListener mOtherRoomEventsListener;
    private MultiRoomManager mMultiRoomManager;
    private RCRTCBaseRoom mBaseRoom;
    /**
     * Read once in the constructor and never refreshed. Invite answers are handled only when the
     * message targets this id, and endInviteNotify compares the invite's room ids against it.
     */
    private String mMainRoomId;
    private InRoomState mInRoomState;

    /**
     * The InRoomState's multi-room manager and base-room element must already exist, since the
     * main room id is read from them immediately.
     */
    public HandleRTCMsgTools(InRoomState inRoomState) {
        mInRoomState = inRoomState;
        mMultiRoomManager = mInRoomState.getMultiRoomManager();
        mMainRoomId = mInRoomState.getMultiRoomManager().getBaseRoomElemet().getMainRoomId();
    }

    public void handleRTCMessage(Message message) {
        MessageContent messageContent = message.getContent();
        String senderId = message.getSenderUserId();
        String targetId = message.getTargetId();
        FinLog.d(
                TAG,
                "[handleRTCMessage]  senderId : " + senderId + " , targetId :" + targetId + "  , mMainRoomId :" + mMainRoomId + " , objectName :" + message.getObjectName() + ", MessageContent: " + new String(message.getContent().encode()));
        // Selects the target room and its listener before any handler runs. A message for a room
        // that is not in the base-room element is logged and dropped without touching any cache.
        boolean flag = parseRoom(targetId);
        if (!flag) {
            FinLog.e(TAG, "Room not joined. [handleRTCMessage]  senderId : " + senderId + " , RoomId :" + targetId + " , ObjectName : " + message.getObjectName() + ", MessageContent: " + new String(message.getContent().encode()));
            return;
        }

        if (messageContent instanceof PublishResourceMessage) {
            handlePublishResourceMessage(message, (PublishResourceMessage) messageContent);
        } else if (messageContent instanceof RoomUserStateMessage) {
            handleRoomUserStateMessage((RoomUserStateMessage) messageContent);
        } else if (messageContent instanceof ModifyResourceMessage) {
            handleModifyResourceMessage(message, (ModifyResourceMessage) messageContent);
        } else if (messageContent instanceof UnPublishResourceMessage) {
            handleUnPublishResourceMessage(message, (UnPublishResourceMessage) messageContent);
        } else if (messageContent instanceof KickMessage) {
            handleKickMessage((KickMessage) messageContent);
        } else if (messageContent instanceof TotalContentResources) {
            // The sender id selects whose streams are diffed, and the message's sent time feeds
            // the receive-delay statistic recorded later in subscribeSEIStream.
            handleTotalContentResourcesInner(senderId, (TotalContentResources) messageContent, message.getSentTime());
        } else if (messageContent instanceof InviteMessage) {
            inviteNotify((InviteMessage) messageContent);
        } else if (messageContent instanceof InviteTimeoutMessage) {
            inviteTimeoutNotify((InviteTimeoutMessage) messageContent);
        } else if (messageContent instanceof InviteAnswerMessage) {
            // Answers addressed to any room other than the main room are only logged.
            if (TextUtils.equals(targetId, mMainRoomId)) {
                inviteAnswerNotify((InviteAnswerMessage) messageContent);

            } else {
                FinLog.d(TAG, "InviteAnswer->ignore. rid :" + targetId);
            }
        } else if (messageContent instanceof CancelInviteMessage) {
            cancelInviteNotify((CancelInviteMessage) messageContent);

        } else if (messageContent instanceof EndInviteMessage) {
            endInviteNotify((EndInviteMessage) messageContent);

        } else {
            // 未知类型的消息透传给房间监听
            FinLog.i(TAG, "handleRTCMessage()->unKnownMessage " + message);
            // Messages of any other type are passed through unchanged, to the main-room listener
            // if one exists, otherwise to the other-room listener with mBaseRoom cast to
            // RCRTCOtherRoom. If neither listener is set, the message is dropped.
            if (mMainRoomEventsListener != null) {
                mMainRoomEventsListener.onReceiveMessage(message);
            } else if (mOtherRoomEventsListener != null) {
                mOtherRoomEventsListener.onReceiveMessage((RCRTCOtherRoom) mBaseRoom, message);
            }

        }

    }

    /**
     * Returns true whenever the id is found in the base-room element, even if the room has no
     * listener or is neither room kind. In that case the handlers still run, but the listener
     * calls are skipped.
     */
    private boolean parseRoom(String roomId) {
        boolean flag;
        RCRTCBaseRoom rcrtcBaseRoom = mMultiRoomManager.getBaseRoomElemet().get(roomId);
        mBaseRoom = rcrtcBaseRoom;
        // Both listeners are cleared before assignment, so a listener left over from the previous
        // message's room can never receive this message's callbacks.
        mMainRoomEventsListener = null;
        mOtherRoomEventsListener = null;

        if (mBaseRoom != null) {
            if (mBaseRoom instanceof RCRTCRoom) {
                // These casts rely on main rooms being RCRoomImpl and other rooms being
                // RCOtherRoomImpl instances.
                mMainRoomEventsListener = ((RCRoomImpl) mBaseRoom).getEventsListener();
            } else if (mBaseRoom instanceof RCRTCOtherRoom) {
                mOtherRoomEventsListener = ((RCOtherRoomImpl) mBaseRoom).getEventsListener();
            }
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    private void logStatics(long sendTime, String puid) {
        // The statistic always uses the engine's main room, not mBaseRoom, so a message from
        // another room is reported under the main room's ids. When there is no main room, all
        // three ids are empty strings.
        RCRoomImpl room = (RCRoomImpl) RTCEngineImpl.getInstance().getRoom();
        String sdkRoomId = room != null ? room.getRoomId() : "";
        String clientSessionId = room != null ? room.getClientSessionId() : "";
        String serverSessionId = room != null ? room.getSessionId() : "";
        StatisticsUtils.ReceivePubMsg s = StatisticsUtils.getInstance().obtain(StatisticsUtils.ReceivePubMsg.class);
        long currentTimeMillis = System.currentTimeMillis();

        s.puid = puid;
        // Delay is the local receive time minus the sender's sent time. For example, a message
        // sent at 1000 ms and handled at 1250 ms gives a dur of 250.
        s.dur = currentTimeMillis - sendTime;
        s.setRoomId(sdkRoomId);
        s.setClientSessionId(clientSessionId);
        s.setServerSessionId(serverSessionId);
        s.setUserId(RTCEngineImpl.getInstance().getUserId());
        s.setTime(currentTimeMillis);
        StatisticsUtils.getInstance().recordStatisticsInfo(s);
    }

    /**
     * Sends engine message EVENT_DELETE_SEI_STREAM_FOR_CALLBACK and then notifies the listener on either outcome, so the publish
     * callback always follows once this is called.
     */
    private void deleteSEIStreamForCallback(final List<RCRTCInputStream> publishes, final RCRemoteUserImpl remoteUser) {
        // Uses whatever mBaseRoom holds at call time, so it is only called synchronously while a
        // message is being handled.
        deleteSEIStreamForCallback(publishes, remoteUser, mBaseRoom);
    }

    /**
     * The explicit room parameter lets asynchronous callers pass the room captured when the chain
     * started. Both engine outcomes lead to the same notify, so the listener still hears about the
     * publish even if the SEI removal fails.
     */
    private void deleteSEIStreamForCallback(final List<RCRTCInputStream> publishes, final RCRemoteUserImpl remoteUser, final RCRTCBaseRoom room) {
        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_DELETE_SEI_STREAM_FOR_CALLBACK, publishes, remoteUser, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                deleteSEIStreamCompleteNotifyOnRemoteUserPublishResource(room, remoteUser, publishes);
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                deleteSEIStreamCompleteNotifyOnRemoteUserPublishResource(room, remoteUser, publishes);
            }
        });
    }

    /**
     * Records the receive delay for statistics, then sends engine message EVENT_WHETHER_SUBSCRIBE_SEI_STREAM for these streams;
     * on success or failure alike the chain continues, so the publish callback is never held back
     * by a failed first step.
     */
    private void subscribeSEIStream(String senderId, final List<RCRTCInputStream> publishes, final RCRemoteUserImpl remoteUser, long sendTime) {
        logStatics(sendTime, senderId);
        // Captured before the asynchronous engine call, because by the time the callback fires a
        // later message may have pointed mBaseRoom at another room.
        final RCRTCBaseRoom room = mBaseRoom;
        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_WHETHER_SUBSCRIBE_SEI_STREAM, remoteUser, publishes, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "- subscribeSEIStream onSuccess:");
                deleteSEIStreamForCallback(publishes, remoteUser, room);
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                Log.e(TAG, "- subscribeSEIStream onFailed: code:" + code);
                deleteSEIStreamForCallback(publishes, remoteUser, room);
            }
        });
    }

    /**
     * Snapshot path: converts each user's attribute map into a TotalContentResources and runs the
     * same diff as a received resource message. A null user list or an unjoined room returns at
     * once, and users without attributes are skipped. Each user is handled inside its own try
     * block, so a JSON, cast or lookup failure for one user skips only that user.
     */
    public void handleTotalContentResourcesOuter(String roomId, List<RTCUser> rtcUsers, HashMap<String, Long> sendTimeMap) {
        if (null == rtcUsers)
            return;
        boolean result = parseRoom(roomId);
        if (!result)
            return;
        for (RTCUser user : rtcUsers) {
            HashMap<String, String> attributes = user.getData();
            if (null == attributes) {
                continue;
            }
            try {
                String senderUid = user.getUid();
                // The three attributes are JSON array strings: regular media resources, SEI
                // resources and CDN entries.
                String uris = attributes.get("uris");
                String sei_uris = attributes.get("sei_uris");
                String cdn_uris = attributes.get("cdn_uris");
                JSONArray jsonArray = null;
                List<MediaResourceInfo> mediaResourceInfos = null;
                // An absent or empty string, and an array with no elements, both leave the list
                // null rather than empty.
                if (!TextUtils.isEmpty(uris)) {
                    jsonArray = new JSONArray(uris);
                    if (jsonArray.length() > 0) {
                        mediaResourceInfos = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            // Each array element must be a JSON object. Any other element makes
                            // the cast throw, and the catch below skips this whole user.
                            MediaResourceInfo mediaResourceInfo = new MediaResourceInfo((JSONObject) jsonArray.get(index), "");
                            mediaResourceInfos.add(mediaResourceInfo);
                        }
                    }
                }

                List<MediaResourceInfo> mediaResourceSeiInfos = null;
                if (!TextUtils.isEmpty(sei_uris)) {
                    jsonArray = new JSONArray(sei_uris);
                    if (jsonArray.length() > 0) {
                        mediaResourceSeiInfos = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            MediaResourceInfo mediaResourceInfo = new MediaResourceInfo((JSONObject) jsonArray.get(index), "");
                            mediaResourceSeiInfos.add(mediaResourceInfo);
                        }
                    }
                }

                List<CDNResourceInfo> cdnResourceInfos = null;
                if (!TextUtils.isEmpty(cdn_uris)) {
                    jsonArray = new JSONArray(cdn_uris);
                    if (jsonArray.length() > 0) {
                        cdnResourceInfos = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            CDNResourceInfo cdnResourceInfo = new CDNResourceInfo((JSONObject) jsonArray.get(index));
                            cdnResourceInfos.add(cdnResourceInfo);
                        }
                    }
                }
                // Lists that were never filled are passed as null.
                TotalContentResources totalContentResources = new TotalContentResources(mediaResourceInfos, mediaResourceSeiInfos, cdnResourceInfos);
                // The send time is looked up per user, so sendTimeMap is expected to hold an entry
                // for every user who has attributes.
                long sendTime = sendTimeMap.get(senderUid);
                handleTotalContentResourcesInner(senderUid, totalContentResources, sendTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理总资源变更
     */
    private void handleTotalContentResourcesInner(final String senderId, final TotalContentResources totalContentResourcesMessage, final long sendTime) {
        FinLog.d(TAG, "-- totalContentResourcesMessage --");
        // The sender must already be a remote user of the room. Unlike the publish message, this
        // path does not create one; it only reports an error and changes nothing.
        final RCRemoteUserImpl remoteUser = (RCRemoteUserImpl) mBaseRoom.getRemoteUser(senderId);
        if (null == remoteUser) {
            ReportUtil.libError(ReportUtil.TAG.RESOURCE_TOOLS, "desc", "TotalContentResources.remoteUser == null,senderId: " + senderId);
            return;
        }
        List<CDNResourceInfo> cdn_uris = totalContentResourcesMessage.getCDN_Uris();
        // Only the first CDN entry is used. For an other room, the CDN info is stored on the main
        // room under the other room's id; if there is no main room, it is dropped.
        if (cdn_uris != null && cdn_uris.size() > 0) {
            CDNResourceInfo cdnResourceInfo = cdn_uris.get(0);
            if (cdnResourceInfo != null) {
                if (mBaseRoom instanceof RCRoomImpl) {
                    ((RCRoomImpl) mBaseRoom).updateCDNResourceInfo(mBaseRoom.getRoomId(), cdnResourceInfo.getJsonObject().toString());
                } else if (mBaseRoom instanceof RCOtherRoomImpl) {
                    if (RCRTCEngine.getInstance().getRoom() != null) {
                        ((RCRoomImpl) RCRTCEngine.getInstance().getRoom()).updateCDNResourceInfo(mBaseRoom.getRoomId(), cdnResourceInfo.getJsonObject().toString());
                    }
                }
            }
        } else {
            FinLog.d("ResourceTools", "cdn_uris is empty.");
        }
        List<MediaResourceInfo> remoteMediaResourceList = totalContentResourcesMessage.getMediaResourceInfo();
        // SEI resources are merged into the regular resource list, so every step of the diff below
        // treats them like ordinary streams.
        remoteMediaResourceList.addAll(totalContentResourcesMessage.getSeiMediaResourceInfo());
        List<RCRTCInputStream> localStreams = remoteUser.getStreams();

        StringBuilder inputStreamLists = new StringBuilder();
        for (RCRTCInputStream rcrtcInputStream : localStreams) {
            inputStreamLists.append(rcrtcInputStream.getStreamId()).append("_").append(rcrtcInputStream.getMediaType().name()).append(" ,");
        }
        // Reports the cached streams as id_MEDIATYPE pairs, for example "s1_AUDIO ,s1_VIDEO ,",
        // before any change is made.
        ReportUtil.libStatus(ReportUtil.TAG.RESOURCE_TOOLS, "senderId|desc", senderId, "inputStreamLists:" + inputStreamLists.toString());

        //情况1:远端的资源为空，且本地的订阅列表不为空，需要取消全部的订阅
        if (RongRTCUtils.isEmpty(remoteMediaResourceList) && !RongRTCUtils.isEmpty(localStreams)) {
            //重新订阅时如果存在SEI流也需要重新订阅
            if (remoteUser.getSeiStream() != null) {
                Log.d(TAG, "- handleTotalContentResources: resubscribe add SEI Stream !");
                localStreams.add(remoteUser.getSeiStream());
            }
            // The user's cache is cleared and every cached stream, including any SEI stream, is
            // reported as unpublished. No resubscribe list is passed, and the early return skips
            // every later case.
            remoteUser.clearStream();
            FinLog.i(TAG, "Unpublish all. size :" + localStreams.size());
            resubscribeAVStream(remoteUser, localStreams, null);
            return;
        }
        //情况2:远端的资源不为空，且本地的订阅列表为空，需要订阅所有的资源
        if (RongRTCUtils.isEmpty(localStreams) && !RongRTCUtils.isEmpty(remoteMediaResourceList)) {
            // Every remote resource becomes a new cached stream. They all enter the subscribe
            // chain carrying this message's send time.
            List<RCRTCInputStream> streams = new ArrayList<>();
            for (MediaResourceInfo info : remoteMediaResourceList) {
                RCRTCInputStream inputStream = createRTCInputStream(remoteUser.getUserId(), info);
                streams.add(inputStream);
                remoteUser.addStream(inputStream);
            }
            subscribeSEIStream(senderId, streams, remoteUser, sendTime);
            return;
        }

        //情况3:远端的资源和本地的输入流之间有交叉。
        List<RCRTCInputStream> needUnsubscribeList = new ArrayList<>(); //需要取消订阅的流
        List<RCRTCInputStream> needReSubList = null;
        List<RCRTCInputStream> needSubList = null;//需要订阅的流
        for (RCRTCInputStream local : localStreams) {
            boolean needRemove = true;//如果本地的流在远端资源中找不到，那么就取消订阅
            for (MediaResourceInfo remote : remoteMediaResourceList) {
                // A local stream survives only if some remote resource has the same media type and
                // the same stream id. Case 4 below matches by tag instead.
                if (local.getMediaType() == remote.getType() && local.getStreamId().equals(remote.getStreamId())) {
                    needRemove = false;
                    break;
                }
            }
            if (needRemove) {
                // The contains check keeps a stream from being listed and removed twice if it
                // appears more than once in the cache.
                if (!needUnsubscribeList.contains(local)) {
                    FinLog.i(TAG, "needUnpub. MediaId : " + local.getStreamId() + " , RCRTCMediaType : " + local.getMediaType());
                    needUnsubscribeList.add(local);
                    remoteUser.removeStream(local.getStreamId(), local.getMediaType());
                }
            }
        }

        //情况4：远端资源的属性被修改
        for (MediaResourceInfo remote : remoteMediaResourceList) {
            boolean isModify = false;//是否是修改的属性需要重新订阅
            // Looks up the cached stream by tag and media type, not by stream id.
            RCRTCInputStream rcrtcInputStream = remoteUser.getStream(remote.getTag(), remote.getType());
            if (rcrtcInputStream != null) {
                // A state change alone updates the cached state and raises a mute or unmute
                // callback. It does not mark the stream for resubscription.
                if (rcrtcInputStream.getResourceState().getValue() != remote.getRCRTCResourceState().getValue()) {
                    ((RCInputStreamImpl) rcrtcInputStream).setResourceState(remote.getRCRTCResourceState());
                    FinLog.i(TAG, "modifyResource. MediaId :" + rcrtcInputStream.getStreamId() + ", RCRTCMediaType :" + rcrtcInputStream.getMediaType());
                    modifyListener(remoteUser, rcrtcInputStream);
                }
                //字段2：Uri发生改变，需要重新订阅。
                if (!rcrtcInputStream.getUri().equals(remote.getUri())) {
                    FinLog.i(TAG, "drift : " + rcrtcInputStream.getUri() + " --> " + remote.getUri());
                    isModify = true;
                }
                if (isModify) {
                    //如果是已经订阅的状态，先取消再重新订阅，否则直接更新数据
                    if (((RCInputStreamImpl) rcrtcInputStream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                        if (needReSubList == null) {
                            needReSubList = new ArrayList<>();
                        }
                        ((RCInputStreamImpl) rcrtcInputStream).setUri(remote.getUri());
                        needReSubList.add(rcrtcInputStream);
                    } else {
                        ((RCInputStreamImpl) rcrtcInputStream).setUri(remote.getUri());
                        ((RCInputStreamImpl) rcrtcInputStream).setResourceState(remote.getRCRTCResourceState());
                        ((RCInputStreamImpl) rcrtcInputStream).setStreamId(remote.getStreamId());
                        ((RCInputStreamImpl) rcrtcInputStream).setMediaType(remote.getType());
                        ((RCInputStreamImpl) rcrtcInputStream).setTag(remote.getTag());
                        FinLog.i(TAG, "refresh cache. MediaId :" + rcrtcInputStream.getStreamId() + ", RCRTCMediaType :" + rcrtcInputStream.getMediaType());
                    }
                }
            } else {
                //情况5：远端新增了发布的资源
                if (needSubList == null)
                    needSubList = new ArrayList<>();
                // Resources with no cached stream for their tag and type are created, cached and
                // collected for the subscribe chain.
                RCRTCInputStream stream = createRTCInputStream(remoteUser.getUserId(), remote);
                remoteUser.addStream(stream);
                needSubList.add(stream);
            }
        }
        // Always called. It does nothing when the unsubscribe list is empty and no resubscribe
        // list was built.
        resubscribeAVStream(remoteUser, needUnsubscribeList, needReSubList);
        if (!RongRTCUtils.isEmpty(needSubList)) {
            // The count only feeds the log line; it is always the size of the non-empty list.
            int count = 0;
            if (!needSubList.isEmpty()) {
                count = needSubList.size();
            }
            FinLog.i(TAG, remoteUser.getUserId() + " , Number of resources published : " + count + " , mEventsListener :" + (mMainRoomEventsListener == null));
            subscribeSEIStream(senderId, needSubList, remoteUser, sendTime);
        }
    }

    /**
     * First tells the room's listener which streams were unpublished, then puts request 4 with
     * null arguments on the pub/sub queue whenever either list has entries. The lists themselves
     * are not passed to the queue; they only decide whether the request is queued.
     */
    private void resubscribeAVStream(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> needUnsubList, List<RCRTCInputStream> needResubscribeList) {
        if (!RongRTCUtils.isEmpty(needUnsubList)) {
            if (mMainRoomEventsListener != null) {
                mMainRoomEventsListener.onRemoteUserUnpublishResource(remoteUser, needUnsubList);
            } else if (mOtherRoomEventsListener != null) {
                mOtherRoomEventsListener.onRemoteUserUnpublishResource((RCRTCOtherRoom) mBaseRoom, remoteUser, needUnsubList);
            }
        }
        if (!RongRTCUtils.isEmpty(needUnsubList) || !RongRTCUtils.isEmpty(needResubscribeList)) {
            mInRoomState.getPubSubQueue().offer(4, null, null);
        }
    }

    /**
     * 资源属性发生改变
     */
    private void modifyListener(RCRTCRemoteUser remoteUser, RCRTCInputStream inputStream) {
        FinLog.d(TAG, "remoteUser : " + remoteUser.getUserId() + " , MediaTyp : " + inputStream.getMediaType().getDescription() + " , ResourceState :" + inputStream.getResourceState());
        if (inputStream.getMediaType().equals(RCRTCMediaType.AUDIO)) {
            if (mMainRoomEventsListener != null) {
                mMainRoomEventsListener.onRemoteUserMuteAudio(remoteUser, inputStream, !inputStream.getResourceState().equals(RCRTCResourceState.NORMAL));
            } else if (mOtherRoomEventsListener != null) {
                mOtherRoomEventsListener.onRemoteUserMuteAudio((RCRTCOtherRoom) mBaseRoom, remoteUser, inputStream, !inputStream.getResourceState().equals(RCRTCResourceState.NORMAL));
            }
        } else if (inputStream.getMediaType().equals(RCRTCMediaType.VIDEO)) {
            if (mMainRoomEventsListener != null) {
                mMainRoomEventsListener.onRemoteUserMuteVideo(remoteUser, inputStream, !inputStream.getResourceState().equals(RCRTCResourceState.NORMAL));
            } else if (mOtherRoomEventsListener != null) {
                mOtherRoomEventsListener.onRemoteUserMuteVideo((RCRTCOtherRoom) mBaseRoom, remoteUser, inputStream, !inputStream.getResourceState().equals(RCRTCResourceState.NORMAL));
            }
        }
    }

    /**
     * 从服务器踢出房间
     */
    private void handleKickMessage(KickMessage kickMessage) {

        // The room id is read before the room is released below.
        String rid = mBaseRoom.getRoomId();
        RCRTCParamsType.RCRTCKickedReason kickedReason = RCRTCParamsType.RCRTCKickedReason.SERVER;
        String kickExtra = "";
        if (RTCEngineImpl.getInstance().getEngineEventListener() != null) {
            // Only the first user-info entry is read. Type 1 maps to SERVER, type 2 to
            // OTHER_JOINED_ROOM, and any other type keeps the SERVER default. With no entries,
            // kickExtra stays empty.
            if (kickMessage.getUserInfoArrayList().size() > 0) {
                int type = kickMessage.getUserInfoArrayList().get(0).getType();
                kickExtra = kickMessage.getUserInfoArrayList().get(0).getKickExtra();
                ReportUtil.libStatus(ReportUtil.TAG.KICKEDFROMSERVER, "type|kickExtra", type, kickExtra);
                if (type == 1) {
                    kickedReason = RCRTCParamsType.RCRTCKickedReason.SERVER;

                } else if (type == 2) {
                    kickedReason = RCRTCParamsType.RCRTCKickedReason.OTHER_JOINED_ROOM;
                }
            }
            if (RTCEngineImpl.getInstance().getEngineEventListener() != null) {
                // Both onKicked overloads are called in turn, the second one adding the extra
                // text.
                RTCEngineImpl.getInstance().getEngineEventListener().onKicked(rid, kickedReason);
                RTCEngineImpl.getInstance().getEngineEventListener().onKicked(rid, kickedReason, kickExtra);
            }

        } else {
            ReportUtil.libError(ReportUtil.TAG.KICKEDFROMSERVER, "desc", "RCEngineEventListenerWrapper is empty");
        }

        // For the main room the whole room state is released; otherwise only this other room is
        // left.
        if (mBaseRoom instanceof RCRTCRoom) {
            ReportUtil.libStatus(ReportUtil.TAG.KICKEDFROMSERVER, "desc", "kicked from server.MainRoom");
            mInRoomState.releaseRoom(null, false);
        } else {
            ReportUtil.libStatus(ReportUtil.TAG.KICKEDFROMSERVER, "desc", "kicked from server.otherRoomId : " + rid);
            mInRoomState.kickFromOtherRooms(rid);
        }
    }

    /**
     * Finds each unpublished resource among the sender's cached streams by tag and type, removes
     * the matches from the cache and collects them. Resources with no cached stream are skipped.
     */
    private void handleUnPublishResourceMessage(Message message, UnPublishResourceMessage publishResourceMessage) {
        FinLog.i(TAG, "handleUnPublishResourceMessage ");
        final RCRemoteUserImpl remoteUser = (RCRemoteUserImpl) mBaseRoom.getRemoteUser(message.getSenderUserId());
        if (null == remoteUser) {
            FinLog.e(TAG, "handleUnPublishResourceMessage Failed remoteUser is Null, uid+" + message.getSenderUserId());
            return;
        }

        // The remote-user lookup runs before the ignore check, so a message from an unknown sender
        // is logged as an error even when it would have been ignored.
        if (publishResourceMessage.isIgnore()) {
            FinLog.d(TAG, "handleUnPublishResourceMessage->ignore. uid :" + message.getUId());
            return;
        }

        List<RCRTCInputStream> list = new ArrayList<>();
        List<MediaResourceInfo> unPublishResourceList = publishResourceMessage.getUnPublishResource();
        if (null != unPublishResourceList) {
            for (MediaResourceInfo mediaResourceInfo : unPublishResourceList) {
                //通过tag查找远端流是否存在
                RCRTCInputStream rcrtcInputStream = remoteUser.getStream(mediaResourceInfo.getTag(), mediaResourceInfo.getType());
                if (rcrtcInputStream != null) {
                    list.add(rcrtcInputStream);
                    remoteUser.removeStream(rcrtcInputStream.getStreamId(), rcrtcInputStream.getMediaType());
                }
            }
        }

        if (!list.isEmpty()) {
            final List<RCRTCInputStream> unPublishStreams = list;
            if (mMainRoomEventsListener != null) {
                // The listener is told before the queue request is made, and the cache has already
                // dropped these streams.
                mMainRoomEventsListener.onRemoteUserUnpublishResource(remoteUser, unPublishStreams);
            } else if (mOtherRoomEventsListener != null) {
                mOtherRoomEventsListener.onRemoteUserUnpublishResource((RCRTCOtherRoom) mBaseRoom, remoteUser, unPublishStreams);
            }

            // Queues request 5 with the removed streams and false. The callback only logs its
            // outcome.
            mInRoomState.getPubSubQueue().offer(5,
                    unPublishStreams, false, new IRCRTCResultCallback() {
                        @Override
                        public void onSuccess() {
                            FinLog.v(TAG, "unSubscribeResouce onUiSuccess()");
                        }

                        @Override
                        public void onFailed(RTCErrorCode rtcErrorCode) {
                            FinLog.e(TAG, "unSubscribeResouce onUiFailed() errorCode: " + rtcErrorCode);
                        }
                    });
        } else {
            FinLog.i(TAG, "unPublishResource size is 0,no need notify.");
        }

    }


    /**
     * Updates the cached resource state of each listed stream and raises the mute callback. Unlike
     * the snapshot diff, it does not check whether the state actually changed.
     */
    private void handleModifyResourceMessage(Message message, ModifyResourceMessage modifyResourceMessage) {
        RCRTCRemoteUser remoteUser = mBaseRoom.getRemoteUser(message.getSenderUserId());
        if (null == remoteUser) {
            FinLog.e(TAG, "handleModifyResourceMessage Failed remoteUser is Null, uid+" + message.getSenderUserId());
            return;
        }

        if (modifyResourceMessage.isIgnore()) {
            FinLog.d("ReConnectTool", "handleModifyResourceMessage->ignore. uid :" + message.getUId());
            return;
        }
        List<MediaResourceInfo> modifyResourceList = modifyResourceMessage.getModifyResource();
        if (null != modifyResourceList) {
            for (MediaResourceInfo mediaResourceInfo : modifyResourceList) {
                // Entries with an empty uri are skipped entirely, as are entries whose tag and
                // type match no cached stream.
                if (!TextUtils.isEmpty(mediaResourceInfo.getUri())) {
                    RCInputStreamImpl rcrtcInputStream = (RCInputStreamImpl) remoteUser.getStream(mediaResourceInfo.getTag(), mediaResourceInfo.getType());
                    if (rcrtcInputStream != null) {
                        rcrtcInputStream.setResourceState(mediaResourceInfo.getRCRTCResourceState());
                        modifyListener(remoteUser, rcrtcInputStream);
                    }
                }
            }
        }

    }


    /**
     * Entry point for user-state lists obtained outside a message. It selects the room first and
     * does nothing for an unjoined room.
     */
    public void handleRoomUserStateOuter(String rid, List<UserState> userStateList) {
        boolean result = parseRoom(rid);
        if (!result)
            return;
        handleRoomUserStateInner(userStateList);
    }

    private void handleRoomUserStateInner(List<UserState> userStateList) {
        // A null or empty list returns without doing anything.
        if (RongRTCUtils.isEmpty(userStateList)) {
            return;
        }
        for (UserState userState : userStateList) {
            UserState.State state = userState.getState();
            RCRTCLiveRole rcrtcLiveRole = userState.getLiveRole();
            String sourceRoomId = userState.getSourceRoomId();
            String userId = userState.getUserId();
            FinLog.i(TAG, "state :" + userState.getState() + " ,userId = " + userId + " , SourceRoomId : " + sourceRoomId + " , liveRole : " + (rcrtcLiveRole == null ? "" : rcrtcLiveRole.name()));

            // JOIN is handled here, while LEFT and OFFLINE share one handler. Any other state
            // falls through the switch and is ignored.
            switch (state) {
                case JOIN:
                    RCRTCRemoteUser remoteUser = mBaseRoom.getRemoteUser(userId);
                    // A user who is already known is reported as rejoining, and the loop moves on
                    // to the next entry without a callback.
                    if (remoteUser != null) {
                        ReportUtil.libStatus(ReportUtil.TAG.USERREJOINROOM, "uid|roomId", remoteUser.getUserId(), mBaseRoom.getRoomId());
                        continue;
                    }
                    FinLog.i(TAG, "TargetRoomId :" + mBaseRoom.getRoomId() + " , MainRoomId :" + mMainRoomId);
                    // In an other room, a join that carries a source room id is ignored entirely.
                    // A plain join adds the user and raises onSwitchRole when a live role is
                    // present, otherwise onUserJoined.
                    if (mBaseRoom instanceof RCOtherRoomImpl) {
                        // sourceRoomId 不为空时表明是通过跨房间加入，无需通知到上层
                        if (TextUtils.isEmpty(sourceRoomId)) {
                            // remoteUser is always null here because of the check above, so the
                            // user is always created and added to the room.
                            remoteUser = addRemoteUser(remoteUser, userState, rcrtcLiveRole);
                            if (mOtherRoomEventsListener != null) {
                                if (rcrtcLiveRole != null) {
                                    mOtherRoomEventsListener.onSwitchRole(remoteUser.getUserId(), rcrtcLiveRole);
                                } else {
                                    mOtherRoomEventsListener.onUserJoined((RCRTCOtherRoom) mBaseRoom, remoteUser);
                                }
                            }
                        }


                    } else if (mBaseRoom instanceof RCRoomImpl) {
                        // sourceRoomId 不为空时表明是通过跨房间加入，无需通知到上层
                        if (TextUtils.isEmpty(sourceRoomId)) {
                            remoteUser = addRemoteUser(remoteUser, userState, rcrtcLiveRole);
                            if (mMainRoomEventsListener != null) {
                                if (rcrtcLiveRole != null) {
                                    mMainRoomEventsListener.onSwitchRole(remoteUser.getUserId(), rcrtcLiveRole);
                                } else {
                                    mMainRoomEventsListener.onUserJoined(remoteUser);
                                }
                            }
                        } else if (!TextUtils.isEmpty(sourceRoomId)) {
                            //将userId(人)所在的房间的id记录到主房间中
                            OtherRoomUsersJoinMyRoom(sourceRoomId, userId);
                        }

                    }
                    break;
                case LEFT:
                case OFFLINE:
                    onUserLeftOrOffline(userId, state, rcrtcLiveRole);
                    break;
            }
        }

    }

    /**
     * Message path: parseRoom has already run in handleRTCMessage, so no room lookup happens here.
     */
    private void handleRoomUserStateMessage(RoomUserStateMessage roomUserStateMessage) {
        List<UserState> userStateList = roomUserStateMessage.getUserStates();
        FinLog.d(TAG, "RoomUserStateMessage userStateList.size() = " + (userStateList == null ? 0 : userStateList.size()));
        handleRoomUserStateInner(userStateList);
    }

    /**
     * Records the source room on the main room, then, if that room is joined, sends engine message
     * EVENT_UPDATE_OTHER_ROOM_PERSONNEL_RESOURCES with it and the user, creating a placeholder user if the source room does not know
     * them; otherwise only an error is reported.
     */
    private void OtherRoomUsersJoinMyRoom(String sourceRoomId, String userId) {
        ((RCRoomImpl) mBaseRoom).addOtherRoomId(sourceRoomId);
        if (mMultiRoomManager != null && mMultiRoomManager.getBaseRoomElemet() != null) {
            RCRTCBaseRoom otherRoom = mMultiRoomManager.getBaseRoomElemet().get(sourceRoomId);
            if (otherRoom != null) {
                RCRTCRemoteUser remoteUser = otherRoom.getRemoteUser(userId);
                if (remoteUser == null) {
                    // When the source room does not know the user, a new user object with only its
                    // id is sent.
                    remoteUser = new RCRemoteUserImpl(userId, "");
                }
                ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERJOINED, "uid|sourceRoomId|desc", userId, sourceRoomId, "People from other rooms joined my main room");
                // The engine message is sent without a callback, and the method returns at once.
                RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_UPDATE_OTHER_ROOM_PERSONNEL_RESOURCES, otherRoom, remoteUser);
                return;
            }
        }
        ReportUtil.libError(ReportUtil.TAG.ONREMOTEUSERJOINED, "uid|sourceRoomId|desc", userId, sourceRoomId, "People from other rooms joined my main room, but I did not join other rooms");
    }


    /**
     * 远端用户离开或掉线
     */
    private void onUserLeftOrOffline(String userId, UserState.State state, RCRTCLiveRole rcrtcLiveRole) {
        // Main room: a user found there is removed from the main room. LEFT with a live role
        // raises onSwitchRole, LEFT without one raises onUserLeft, and OFFLINE raises
        // onUserOffline. userLeft runs whether or not a listener exists.
        if (mBaseRoom instanceof RCRoomImpl) {
            FinLog.i(TAG, "TargetRoomId :" + mBaseRoom.getRoomId() + " , userId :" + userId + " , MainRoomId :" + mMainRoomId);
            RCRTCRemoteUser remoteUser = null;
            boolean hasLiveRole = rcrtcLiveRole != null;
            remoteUser = mBaseRoom.getRemoteUser(userId);
            if (remoteUser != null) {
                removeRemoteUser(mBaseRoom, remoteUser.getUserId());
                if (mMainRoomEventsListener != null) {
                    if (state == UserState.State.LEFT) {
                        if (hasLiveRole) {
                            mMainRoomEventsListener.onSwitchRole(remoteUser.getUserId(), rcrtcLiveRole);
                        } else {
                            mMainRoomEventsListener.onUserLeft(remoteUser);
                        }
                    } else if (state == UserState.State.OFFLINE) {
                        mMainRoomEventsListener.onUserOffline(remoteUser);
                    }
                }
                mInRoomState.userLeft();
            } else {
                //在用户所在的其他房间中查找
                RCRTCBaseRoom rcrtcBaseRoom = mMultiRoomManager.getBaseRoomElemet().getRoomByUserId(userId);
                if (rcrtcBaseRoom != null) {
                    RCRTCRemoteUser tmpRemoteUser = rcrtcBaseRoom.getRemoteUser(userId);
                    if (tmpRemoteUser != null) {
                        //用户离开
                        removeRemoteUser(rcrtcBaseRoom, tmpRemoteUser.getUserId());
                        boolean isOtherRoom = rcrtcBaseRoom instanceof RCOtherRoomImpl;
                        FinLog.d(TAG, "isOtherRoom : " + isOtherRoom + ", roomId : " + rcrtcBaseRoom.getRoomId() + " , userId : " + userId + " , isOtherRoom : " + isOtherRoom);
                        // Callbacks fire only when the found room is an other room with a
                        // listener. The user is still removed and userLeft still runs when it is
                        // not.
                        if (isOtherRoom) {
                            IRCRTCOtherRoomEventsListener eventsListener = ((RCOtherRoomImpl) rcrtcBaseRoom).getEventsListener();
                            boolean otherRoomListener = eventsListener != null;
                            if (isOtherRoom && otherRoomListener) {
                                if (state == UserState.State.LEFT) {
                                    if (hasLiveRole) {
                                        eventsListener.onSwitchRole(tmpRemoteUser.getUserId(), rcrtcLiveRole);
                                    } else {
                                        eventsListener.onUserLeft((RCRTCOtherRoom) rcrtcBaseRoom, tmpRemoteUser);
                                    }
                                } else if (state == UserState.State.OFFLINE) {
                                    eventsListener.onUserOffline((RCRTCOtherRoom) rcrtcBaseRoom, tmpRemoteUser);
                                }
                            }
                        }

                        mInRoomState.userLeft();
                    } else {
                        FinLog.w(TAG, "User not found. uid :" + userId + " , RID\uff1a " + rcrtcBaseRoom.getRoomId());
                    }
                } else {
                    FinLog.w(TAG, "rcrtcBaseRoom is empty.");
                }

            }
        } else {
            // Non-main rooms: LEFT and OFFLINE map to onUserLeft and onUserOffline. Unlike the
            // main-room branch, the live role is not consulted, and an unknown user produces no
            // log and no state change.
            boolean isOtherRoom = mBaseRoom instanceof RCOtherRoomImpl;
            RCRTCRemoteUser remoteUser = mBaseRoom.getRemoteUser(userId);
            if (remoteUser != null) {
                //用户离开
                removeRemoteUser(mBaseRoom, remoteUser.getUserId());

                if (isOtherRoom) {
                    if (mOtherRoomEventsListener != null) {
                        if (state == UserState.State.LEFT) {
                            mOtherRoomEventsListener.onUserLeft((RCRTCOtherRoom) mBaseRoom, remoteUser);
                        } else if (state == UserState.State.OFFLINE) {
                            mOtherRoomEventsListener.onUserOffline((RCRTCOtherRoom) mBaseRoom, remoteUser);
                        }
                    }
                }
                mInRoomState.userLeft();
            }
        }
    }


    /**
     * Returns the given user unchanged when it is non-null. Otherwise it creates a user from the
     * state's id and adds it to the current room.
     */
    private RCRTCRemoteUser addRemoteUser(RCRTCRemoteUser remoteUser, UserState state, RCRTCLiveRole rcrtcLiveRole) {
        if (remoteUser == null) {
            remoteUser = new RCRemoteUserImpl(state.getUserId(), "");
            addRemoteUser(mBaseRoom, remoteUser);
        }
        return remoteUser;
    }

    private void handlePublishResourceMessage(final Message message, final PublishResourceMessage publishResourceMessage) {
        FinLog.d(TAG, "handlePublishResourceMessage ");
        String senderId = message.getSenderUserId();
        // The user is looked up before the ignore check. A null result here is how a first-time
        // publisher is detected below.
        final RCRemoteUserImpl remoteUser = (RCRemoteUserImpl) mBaseRoom.getRemoteUser(senderId);
        if (publishResourceMessage.isIgnore()) {
            FinLog.d(TAG, "pub->ignore. uid :" + message.getUId());
            return;
        }


        final List<MediaResourceInfo> publishResourceList = publishResourceMessage.getPublishResource();
        // A null resource list stops processing.
        if (publishResourceList == null) {
            FinLog.e(TAG, "publishResourceList is null !");
            return;
        }
        FinLog.i(TAG, "remote publish resource info: " + publishResourceList);
        // A first-time publisher is added to the room with all resources as new streams, then
        // passed straight to the EVENT_DELETE_SEI_STREAM_FOR_CALLBACK step without the EVENT_WHETHER_SUBSCRIBE_SEI_STREAM subscribe step.
        if (remoteUser == null) {
            // 该用户首次向房间发布资源
            RCRemoteUserImpl remoteUserTmp = new RCRemoteUserImpl(senderId, "");
            addRemoteUser(mBaseRoom, remoteUserTmp);
            List<RCRTCInputStream> streamList = new ArrayList<>();
            for (MediaResourceInfo i : publishResourceList) {
                RCRTCInputStream inputStream = createRTCInputStream(senderId, i);
                remoteUserTmp.addStream(inputStream);
                streamList.add(inputStream);
            }
            deleteSEIStreamForCallback(streamList, remoteUserTmp);

        } else {
            final RCRemoteUserImpl finalRemoteUser = remoteUser;
            final RCRTCBaseRoom room = mBaseRoom;
            // Existing user: if any published resource matches a cached stream that is already
            // subscribed, everything is unsubscribed and rebuilt; otherwise only a publish that
            // brings unknown resources is reported.
            List<RCRTCInputStream> exceptionalStreams = filterExceptionalStreams(finalRemoteUser.getStreams(), publishResourceList);
            // 发布的资源在本地已处于订阅状态时，需要先取消订阅
            if (!RongRTCUtils.isEmpty(exceptionalStreams)) {
                FinLog.i(TAG, "PublishResourceMessage have exceptionalStreams,first need unSubscribe");
                // Queues request 5 with all of the user's cached streams, not just the subscribed
                // matches. The cache rebuild and the callback happen only in onSuccess, using the
                // captured user and room.
                mInRoomState.getPubSubQueue().offer(5, finalRemoteUser.getStreams(), false, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        List<RCRTCInputStream> needSubscribeStream = new ArrayList<>();
                        List<RCRTCInputStream> cacheStreams = finalRemoteUser.getStreams();
                        //对接收到的流的参数更新到本地缓存
                        for (MediaResourceInfo r : publishResourceList) {
                            boolean add = true;
                            for (RCRTCInputStream s : cacheStreams) {
                                //只根据MediaType和TAG值匹配
                                if (s.getMediaType() == r.getType() && r.getTag().equals(s.getTag())) {
                                    add = false;
                                    ((RCInputStreamImpl) s).setStreamId(r.getStreamId());
                                    ((RCInputStreamImpl) s).setUri(r.getUri());
                                    ((RCInputStreamImpl) s).setResourceState(r.getRCRTCResourceState());
                                    needSubscribeStream.add(s);
                                }

                            }
                            //新增
                            if (add) {
                                RCRTCInputStream inputStream = createRTCInputStream(finalRemoteUser.getUserId(), r);
                                needSubscribeStream.add(inputStream);
                                finalRemoteUser.addStream(inputStream);
                                FinLog.i(TAG, "remote-user-" + finalRemoteUser.getUserId() + " publish: " + r);
                            }
                        }

                        //删除远端已经取消发布的流
                        for (RCRTCInputStream s : cacheStreams) {
                            boolean isDelete = true;
                            for (MediaResourceInfo r : publishResourceList) {
                                if (s.getMediaType() == r.getType() && TextUtils.equals(s.getTag(), r.getTag())) {
                                    isDelete = false;
                                    break;
                                }
                            }
                            if (isDelete) {
                                finalRemoteUser.removeStream(s.getStreamId(), s.getMediaType());
                            }
                        }

                        //上层回调处理
                        if (room != null) {
                            if (room instanceof RCRTCRoom) {
                                IRCRTCRoomEventsListener eventsListener = ((RCRoomImpl) room).getEventsListener();
                                if (eventsListener != null) {
                                    eventsListener.onRemoteUserPublishResource(finalRemoteUser, needSubscribeStream);
                                }
                            } else if (room instanceof RCRTCOtherRoom) {
                                IRCRTCOtherRoomEventsListener otherEventsListener = ((RCOtherRoomImpl) room).getEventsListener();
                                if (otherEventsListener != null) {
                                    otherEventsListener.onRemoteUserPublishResource((RCRTCOtherRoom) room, finalRemoteUser, needSubscribeStream);
                                }
                            }
                        }
                    }


                    @Override
                    public void onFailed(RTCErrorCode rtcErrorCode) {
                        FinLog.e(TAG, "PublishResourceMessage unsubscribeAVStream failed");
                    }
                });

            } else if (needNotifyPublishResource(finalRemoteUser.getStreams(), publishResourceList)) {
                List<RCRTCInputStream> streamList = new ArrayList<>();
                for (MediaResourceInfo i : publishResourceList) {
                    RCRTCInputStream inputStream = createRTCInputStream(finalRemoteUser.getUserId(), i);
                    streamList.add(inputStream);
                    finalRemoteUser.addStream(inputStream);
                }
                deleteSEIStreamForCallback(streamList, finalRemoteUser);
            } else {
                // Reached when every published resource is already cached and none of them is
                // subscribed; nothing changes.
                RLog.e(TAG, "PublishResourceMessage no need notifyPublishResource");
            }
        }
    }

    /**
     * 检测远端发布的资源中是否有本地已处于订阅状态的流（需要先取消订阅）
     */
    private List<RCRTCInputStream> filterExceptionalStreams(List<RCRTCInputStream> remoteStreams, List<MediaResourceInfo> publishResourceList) {
        List<RCRTCInputStream> streams = new ArrayList<>();
        if (!RongRTCUtils.isEmpty(remoteStreams) && !RongRTCUtils.isEmpty(publishResourceList)) {
            for (MediaResourceInfo m : publishResourceList) {
                for (RCRTCInputStream s : remoteStreams) {
                    if (m.getType().equals(s.getMediaType()) && m.getTag().equals(s.getTag())) {
                        if (((RCInputStreamImpl) s).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                            streams.add(s);
                        }
                    }
                }
            }
        }
        return streams;
    }


    /**
     * 判断是否需要通知PublishResource
     */
    private boolean needNotifyPublishResource(List<RCRTCInputStream> localStreams, List<MediaResourceInfo> publishResourceList) {
        if (!RongRTCUtils.isEmpty(publishResourceList)) {
            if (!RongRTCUtils.isEmpty(localStreams)) {
                //遍历远端推过来的流
                for (MediaResourceInfo mediaResourceInfo : publishResourceList) {
                    boolean localStreamIsExist = false;
                    for (RCRTCInputStream inputStream : localStreams) {
                        //本地缓存了RemoteUser需要通过TAG与远端通知的流进行比较，而不需要streamId
                        if (mediaResourceInfo.getType().equals(inputStream.getMediaType()) && mediaResourceInfo.getTag().equals(inputStream.getTag())) {
                            localStreamIsExist = true;
                            break;
                        }
                    }
                    if (localStreamIsExist == false) {
                        return true;
                    }
                }
            } else {
                //如果本地的流为空,且远端的资源流不为空,那么一定需要通知上层RemoteUserPublishResource
                return true;
            }
        }
        return false;
    }

    private RCRTCInputStream createRTCInputStream(String senderId, MediaResourceInfo mediaResourceInfo) {
        // VIDEO resources become video input streams, and every other type becomes an audio input
        // stream.
        RCRTCInputStream inputStream = mediaResourceInfo.getType() == RCRTCMediaType.VIDEO ?
                new RCVideoInputStreamImpl(senderId, mediaResourceInfo) :
                new RCRTCAudioInputStreamImpl(senderId, mediaResourceInfo);
        return inputStream;
    }


    /**
     * Only RCRoomImpl and RCOtherRoomImpl rooms accept the user. A null room or any other room
     * type leaves it unadded.
     */
    private void addRemoteUser(RCRTCBaseRoom room, RCRTCRemoteUser user) {
        if (room != null) {
            if (room instanceof RCRoomImpl) {
                ((RCRoomImpl) room).addRemoteUser(user);
            } else if (room instanceof RCOtherRoomImpl) {
                ((RCOtherRoomImpl) room).addRemoteUser(user);
            }
        }

    }

    /**
     * Same dispatch as addRemoteUser; for a null room or any other room type, nothing is removed.
     */
    private void removeRemoteUser(RCRTCBaseRoom room, String uid) {
        if (room != null) {
            if (room instanceof RCRoomImpl) {
                ((RCRoomImpl) room).removeRemoteUser(uid);
            } else if (room instanceof RCOtherRoomImpl) {
                ((RCOtherRoomImpl) room).removeRemoteUser(uid);
            }
        }
    }

    private void endInviteNotify(EndInviteMessage messageContent) {
        ReportUtil.libStatus(ReportUtil.TAG.END_INVITE, "EndInviteMessage", messageContent != null ? messageContent.toString() : "null");
        String otherRoomId = "";
        String inviteUserId = "";
        // A null message is treated like one with no invite info, so only the status report above
        // happens.
        String inviteInfo = messageContent != null ? messageContent.getInviteInfo() : "";
        if (!TextUtils.isEmpty(inviteInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(inviteInfo);
                // The other room is whichever of inviterRoomId and inviteeRoomId differs from the
                // main room id, with the inviter checked first. For example, with main room R1,
                // inviter R1 and invitee R2, the other room is R2. The user id comes from the
                // userId key in both cases.
                if (!mMainRoomId.equals(jsonObject.optString("inviterRoomId"))) {
                    otherRoomId = jsonObject.optString("inviterRoomId");
                    inviteUserId = jsonObject.optString("userId");
                } else if (!mMainRoomId.equals(jsonObject.optString("inviteeRoomId"))) {
                    otherRoomId = jsonObject.optString("inviteeRoomId");
                    inviteUserId = jsonObject.optString("userId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // On the main room, the other room's id and its stored attributes are dropped before
            // the empty checks below, so this cleanup runs even when no callback follows.
            if (mBaseRoom instanceof RCRoomImpl) {
                ((RCRoomImpl) mBaseRoom).removeOtherRoomId(otherRoomId);
                mMultiRoomManager.getRoomAttributesElement().remove(otherRoomId);
            }
            // The finish callback needs both the other room id and the user id; a parse failure
            // leaves them empty and ends here.
            if (TextUtils.isEmpty(otherRoomId) || TextUtils.isEmpty(inviteUserId)) {
                return;
            }
            if (mMainRoomEventsListener != null) {
                mMainRoomEventsListener.onFinishOtherRoom(otherRoomId, inviteUserId);
            }

        }
    }

    /**
     * Clears pending invite bookkeeping when an invite times out; no listener callback is raised.
     * The notify entry is keyed by the inviter's user id, and the timing entry by the invitee's.
     */
    private void inviteTimeoutNotify(InviteTimeoutMessage messageContent) {
        String sessionId = messageContent.getInviteSessionId();
        String inviteInfo = messageContent.getInviteInfo();

        if (!TextUtils.isEmpty(inviteInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(inviteInfo);
                String inviterRoomId = "";
                String inviteeRoomId = "";

                String inviterUserId = "";
                if (jsonObject.has("inviterRoomId")) {
                    inviterRoomId = jsonObject.getString("inviterRoomId");
                }
                if (jsonObject.has("inviterUserId")) {
                    inviterUserId = jsonObject.getString("inviterUserId");
                    // Entries removed before a JSON error stay removed, because the catch only
                    // logs.
                    mMultiRoomManager.getInviteNotifyMessageElement().remove(inviterUserId);
                }
                String inviteeUserId = "";
                if (jsonObject.has("inviteeUserId")) {
                    inviteeUserId = jsonObject.getString("inviteeUserId");
                    InviteMessageElement.InviteTimeoutStatistics statistics = mMultiRoomManager.getInviteMessageElement().remove(inviteeUserId);
                    if (statistics != null) {
                        long endInviteTime = System.currentTimeMillis();
                        long startInviteTime = statistics.getStartInviteTime();
                        // Elapsed time is now minus the invite's start time. For example, a start
                        // at 10000 ms and a timeout handled at 40000 ms reports 30000.
                        long interval = endInviteTime - startInviteTime;
                        ReportUtil.appRes(ReportUtil.TAG.INVITETIMEOUT, RongRTCUtils.append("inviteeRoomId", "inviteeUserId", "endInviteTime", "timeout"),
                                "", inviteeUserId, endInviteTime, interval);
                    }
                }
                if (jsonObject.has("inviteeRoomId")) {
                    inviteeRoomId = jsonObject.getString("inviteeRoomId");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 取消邀请
     */
    private void cancelInviteNotify(CancelInviteMessage messageContent) {
        ReportUtil.libStatus(ReportUtil.TAG.CANCEL_INVITE, "CancelInviteMessage", messageContent != null ? messageContent.toString() : "null");

        String inviteUserId = "";
        String inviteRoomId = "";
        String extra = "";
        String inviteInfo = messageContent != null ? messageContent.getInviteInfo() : "";
        if (!TextUtils.isEmpty(inviteInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(inviteInfo);
                if (jsonObject.has("inviterRoomId")) {
                    inviteRoomId = jsonObject.getString("inviterRoomId");
                }
                if (jsonObject.has("inviterUserId")) {
                    inviteUserId = jsonObject.getString("inviterUserId");
                    // The stored notification is removed as soon as the inviter id is read, even
                    // if the room id later turns out to be missing and no callback follows.
                    mMultiRoomManager.getInviteNotifyMessageElement().remove(inviteUserId);
                }

                if (jsonObject.has("extra")) {
                    extra = jsonObject.getString("extra");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(inviteRoomId) || TextUtils.isEmpty(inviteUserId)) {
                return;
            }

            if (mMainRoomEventsListener != null) {
                mMainRoomEventsListener.onCancelRequestOtherRoom(inviteRoomId, inviteUserId, extra);
            }
        }

    }


    private void inviteAnswerNotify(InviteAnswerMessage messageContent) {
        ReportUtil.libStatus(ReportUtil.TAG.ANSWER_INVITE, "InviteAnswerMessage", messageContent != null ? messageContent.toString() : "null");

        if (messageContent == null) {
            FinLog.e(TAG, "inviteAnswerNotify . InviteAnswerMessage is empty .");
            return;
        }
        int answerCode = messageContent.getAnswerCode();
        String inviteContent = messageContent.getInviteContent();
        String inviteUserId = "";
        String inviteRoomId = "";
        String replyUserId = "";
        String replyRoomId = "";
        String extra = "";
        // PKInfo supplies all four ids. Only an answer code of 1 stores it in the room attributes.
        PKInfo pkInfo = messageContent.getPKInfo();
        if (pkInfo != null) {
            if (answerCode == 1) {
                mMultiRoomManager.getRoomAttributesElement().put(pkInfo);
            }
            inviteUserId = pkInfo.getInviteeUserId();
            inviteRoomId = pkInfo.getInviteeRoomId();
            replyUserId = pkInfo.getInviterUserId();
            replyRoomId = pkInfo.getInviterRoomId();
        } else {
            FinLog.e(TAG, "inviteAnswerNotify.KV is empty.inviteContent: " + inviteContent );
        }

        // Invitee ids and extra text found in the invite content override those taken from PKInfo.
        // The reply room and user come only from PKInfo.
        if (!TextUtils.isEmpty(inviteContent)) {
            try {
                JSONObject jsonObject = new JSONObject(inviteContent);
                if (jsonObject.has("extra")) {
                    extra = jsonObject.getString("extra");
                }
                if (jsonObject.has("inviteeUserId")) {
                    inviteUserId = jsonObject.getString("inviteeUserId");
                }
                if (jsonObject.has("inviteeRoomId")) {
                    inviteRoomId = jsonObject.getString("inviteeRoomId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Without both invitee ids, the answer is dropped and the pending invite entry stays in
        // place.
        if (TextUtils.isEmpty(inviteRoomId) || TextUtils.isEmpty(inviteUserId)) {
            return;
        }

        // Removing the invitee's entry here means a later timeout for the same invitee finds no
        // statistics and reports nothing.
        mMultiRoomManager.getInviteMessageElement().remove(inviteUserId);

        if (mMainRoomEventsListener != null) {
            // An answer code of 1 is passed as true; every other code is passed as false.
            mMainRoomEventsListener.onResponseJoinOtherRoom(replyRoomId, replyUserId, inviteRoomId, inviteUserId, answerCode == 1, extra);
        }

    }

    /**
     * 邀请通知
     */
    private void inviteNotify(InviteMessage messageContent) {
        ReportUtil.libStatus(ReportUtil.TAG.INVITE, "InviteMessage", messageContent != null ? messageContent.toString() : "null");
        if (messageContent == null) {
            FinLog.e(TAG, "inviteNotify . InviteAnswerMessage is empty .");
            return;
        }
        InviteInfo inviteInfo = messageContent.getInviteInfo();
        // An invite needs both inviter room and inviter user ids; otherwise nothing is stored or
        // raised.
        if (inviteInfo == null || TextUtils.isEmpty(inviteInfo.getInviterRoomId()) || TextUtils.isEmpty(inviteInfo.getInviterUserId())) {
            FinLog.e(TAG, "InviteInfo is empty.");
            return;
        }
        // Stored under the inviter's user id, which is the key later used by cancel and timeout to
        // remove it.
        mMultiRoomManager.getInviteNotifyMessageElement().put(inviteInfo.getInviterUserId(), messageContent);
        if (mMainRoomEventsListener != null) {
            mMainRoomEventsListener.onRequestJoinOtherRoom(inviteInfo.getInviterRoomId(), inviteInfo.getInviterUserId(), messageContent.getExtra());
        }
    }

    /**
     * An empty list only logs; otherwise the listener of the room that started the chain is told.
     */
    private void deleteSEIStreamCompleteNotifyOnRemoteUserPublishResource(RCRTCBaseRoom room, RCRemoteUserImpl remoteUser, List<RCRTCInputStream> publishResource) {
        if (publishResource.isEmpty()) {
            Log.e(TAG, "- deleteSEIStreamFromCallback: publishes.size:" + publishResource.size());
        } else if (room instanceof RCRTCRoom) {
            IRCRTCRoomEventsListener listener = ((RCRoomImpl) room).getEventsListener();
            if (listener != null) {
                listener.onRemoteUserPublishResource(remoteUser, publishResource);
            }
        } else if (room instanceof RCRTCOtherRoom) {
            IRCRTCOtherRoomEventsListener listener = ((RCOtherRoomImpl) room).getEventsListener();
            if (listener != null) {
                FinLog.d(TAG, "Publish all resources. size :" + publishResource.size() + " , Room : " + room.getRoomId());
                listener.onRemoteUserPublishResource((RCRTCOtherRoom) room, remoteUser, publishResource);
            }
        }
    }
}
