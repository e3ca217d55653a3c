/*
 * Builds protobuf requests for RTC room operations and sends each one through the IMLibRTCClient
 * singleton under a named signaling string. The operations are tokens, joining, leaving and
 * viewing rooms, room attributes, cross-room invitations, role switches, status pulls and user
 * lists. Most request methods follow the same order: start from an empty buffer, serialize the
 * request inside try, and let protocolIllegalStateException stop the call when the buffer is null
 * or empty. They then send the request and, on success, decode the reply with mergeFrom into maps,
 * user lists or status objects for the caller's callback. Decode failures go through
 * invalidProtocolException, and transport errors are mapped by numeric value into RTCErrorCode.
 * The class holds no mutable state of its own.
 */
package cn.rongcloud.rtc.signal;

import android.text.TextUtils;
import android.util.Pair;

import cn.rongcloud.rtc.api.callback.IRCRTCFailedCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.AsyncResult;
import cn.rongcloud.rtc.base.RCAttributeType;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCJoinedRoomInfo;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.model.RTCRoomStatusInfo;
import cn.rongcloud.rtc.model.RTCUserStatusInfo;
import cn.rongcloud.rtc.proto.APIType;
import cn.rongcloud.rtc.proto.RcRtcPbConfig;
import cn.rongcloud.rtc.proto.RcRtcPbIdentityChange;
import cn.rongcloud.rtc.proto.RcRtcPbJoinRoom;
import cn.rongcloud.rtc.proto.RcRtcPbLiveAnswer;
import cn.rongcloud.rtc.proto.RcRtcPbLiveCancel;
import cn.rongcloud.rtc.proto.RcRtcPbLiveHangup;
import cn.rongcloud.rtc.proto.RcRtcPbLiveInvite;
import cn.rongcloud.rtc.proto.RcRtcPbPullKv;
import cn.rongcloud.rtc.proto.RcRtcPbPullRoomStatus;
import cn.rongcloud.rtc.proto.RcRtcPbQueryData;
import cn.rongcloud.rtc.proto.RcRtcPbQueryJoined;
import cn.rongcloud.rtc.proto.RcRtcPbQuitRoom;
import cn.rongcloud.rtc.proto.RcRtcPbSetData;
import cn.rongcloud.rtc.proto.RcRtcPbSetUserResource;
import cn.rongcloud.rtc.proto.RcRtcPbSetUserState;
import cn.rongcloud.rtc.proto.RcRtcPbToken;
import cn.rongcloud.rtc.proto.RcRtcPbUlistData;
import cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom;
import cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException;
import cn.rongcloud.rtc.proxy.message.messagebeans.InviteInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.PKInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.UserState;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;

import io.rong.common.RLog;
import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRTCRoomEventListener;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.IRongCoreRTCCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.RTCStatusDate;
import io.rong.imlib.model.RTCUser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @decs: IM信令相关的业务
 */
public class IMSignalWrapper {
    private static final String TAG = "IMSignalWrapper";

    /**
     * Signaling names: each string is passed as the signaling name, together with the serialized
     * request, by a method below, and also labels that request in error reports. RTC_DEL_DATA is
     * sent with a query-data request body. RTC_U_DATA and RTC_U_LIST carry the same user-list
     * request body.
     */
    private static final String RTC_TOKEN = "rtcToken";
    private static final String RTC_SET_DATA = "rtcSetData";
    private static final String RTC_DEL_DATA = "rtcDelData";
    private static final String RTC_JOIN_DATA = "rtcRJoin_data";
    private static final String RTC_EXIT = "rtcRExit";
    private static final String RTC_QRY_DATA = "rtcQryData";
    private static final String RTC_INVITE= "rtcInvite";
    private static final String RTC_CANCEL_INVITE = "rtcCancelInvite";
    private static final String RTC_INVITE_ANSWER="rtcInviteAnswer";
    private static final String RTC_END_INVITE = "rtcEndInvite";
    private static final String USER_SET_DATA = "userSetData";
    private static final String QRY_SPEC_RTC_CONF = "qrySpecRtcConf";
    private static final String VIEWER_JOIN = "viewerJoinR";
    private static final String VIEWER_EXIT = "viewerExitR";
    private static final String RTC_PULL_KV = "rtcPullKv";
    private static final String RTC_PULL_ROOM_STATUS = "rtcPullRoomStatus";
    private static final String RTC_USER_STATE = "rtcUserState";
    private static final String RTC_IDENTITY_CHANGE = "rtcIdentityChange";
    private static final String RTC_U_DATA = "rtcUData";
    private static final String RTC_QUERY_IN_ROOM_STATE = "rtcQueryJoined";//查询当前用户所在房间
    private static final String PROBE_RTC_TOKEN = "rtcSimpleToken" ;//探针获取RTC Token
    private static final String RTC_U_LIST = "rtcUList"; //拉取房间内用户的资源

    /**
     * Starting value for the request buffers. Because it is null, a buffer whose serialization
     * threw keeps this value, and protocolIllegalStateException then refuses it, so nothing is
     * sent.
     */
    private static final byte[] EMPTY_ELEMENT_DATA = null;


    /**
     * Synchronous form of getToken. Whichever callback fires stores its outcome in the same result
     * holder through setAndNotify: the token string on success, or the RTCErrorCode of the same
     * numeric value on failure. The method returns what waitForGetResult yields from that holder.
     * The task report logs the room id and both types.
     */
    public AsyncResult<String> syncGetRTCToken(String roomId, int roomType, int mediaType) {
        ReportUtil.libTask(ReportUtil.TAG.GETRTCTOKEN, "roomId|roomType|mediaType", roomId,roomType,mediaType);
        final Thread thread = Thread.currentThread();
        final AsyncResult.TemporaryResult res = AsyncResult.create(thread);
        getToken(roomId,roomType, mediaType, new IRCRTCResultDataCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The token is never logged in clear: the report shows "******" for a non-empty
                // token and an empty string otherwise.
                ReportUtil.libRes(ReportUtil.TAG.GETRTCTOKEN, "code|token", 0, TextUtils.isEmpty(s) ? "" : "******");
                res.setAndNotify(s);
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                ReportUtil.libError(ReportUtil.TAG.GETRTCTOKEN, "code|desc", code.getValue(), code.getReason());
                res.setAndNotify(RTCErrorCode.valueOf(code.getValue()));

            }
        });
        return res.waitForGetResult();
    }

    /**
     * Serializes a token request with roomType as room type and mediaType as live type, and sends
     * it as rtcToken for roomId with the default timeout. On a reply, the token field is passed on
     * as decoded, even when it is empty. A reply that fails to decode becomes
     * InvalidProtocolMessageError, and a transport error becomes the RTCErrorCode with the same
     * numeric value.
     */
    private void getToken(final String roomId, int roomType, int mediaType,
            final IRCRTCResultDataCallback<String> callback) {
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            buffer = RcRtcPbToken.RCRTCPBTokenRequest.newBuilder()
                    .setRoomType(roomType)
                    .setLiveType(mediaType)
                    .build()
                    .toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // This check sits in finally so it runs whether or not serialization threw. If the
            // builder threw, buffer is still null, the callback receives
            // RongRTCCodeParameterError, and the return ends the method. The signaling call below
            // is therefore reached only with a non-empty buffer. The same pattern is used by most
            // request methods in this class.
            if (protocolIllegalStateException(roomId, RTC_TOKEN, buffer, callback))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId, RTC_TOKEN,
                true, buffer, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] responseData) {
                        // mergeFrom throws InvalidProtocolBufferException on malformed bytes. That
                        // case is reported and turned into InvalidProtocolMessageError, so no
                        // token from a partial decode is passed on.
                        try {
                            RcRtcPbToken.RCRTCPBTokenResponse response =
                                    RcRtcPbToken.RCRTCPBTokenResponse.newBuilder().mergeFrom(responseData).build();
                            String token = response.getToken();
                            if (null != callback) {
                                callback.onSuccess(token);
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            invalidProtocolException(roomId, RTC_TOKEN, e.getMessage(), callback);
                        }
                    }
                    // Transport failures arrive as core error codes and are looked up in
                    // RTCErrorCode by their numeric value before reaching the caller.
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode code) {
                        if (null != callback) {
                            callback.onFailed(RTCErrorCode.valueOf(code.getValue()));
                        }
                    }
                });
    }

    /**
     * Stores one key/value pair in the room under the INNER_DATA API type. kind is passed through
     * unchanged as the data type, and messageContent, when given, is attached as an object name
     * plus encoded content. Validation and sending are done by rtcSetData, so an empty key or
     * value fails with RongRTCCodeParameterError.
     */
    public void rtcPutInnerData(String roomId, int kind, String key, String value,  MessageContent messageContent,
                                IRCRTCResultCallback callback) {
        rtcSetData(roomId, kind, APIType.INNER_DATA, key, value, messageContent, callback);
    }

    /**
     * Returns the client's VoIP info string directly; no request is sent and no callback is
     * involved.
     */
    public String getVoIPInfo() {
        return IMLibRTCClient.getInstance().getVoIPInfo();
    }

    /**
     * Public join entry point. It logs the attempt with the current user id and room and join
     * types, then delegates to joinRTCRoom with the caller's attributes, join type and timeout.
     * The outer user data is an empty key and value. Both outcomes are forwarded to callback, and
     * a failure is first logged with its code and message.
     */
    public void joinRoom(final String roomId, RCRTCRoomType roomType, boolean isReJoin,
            Map<String, String> datas, RCRTCJoinType joinType, int timeOut,
            final IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>> callback) {
        ReportUtil.libTask(ReportUtil.TAG.JOINRTCROOMANDGETDATA, "roomId|uid|roomType|joinType",
                roomId, RongCoreClient.getInstance().getCurrentUserId(), roomType, joinType);
        joinRTCRoom(roomId, roomType, datas, joinType, "", "", timeOut, new IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>>() {
            @Override
            public void onSuccess(List<RTCUser> list, Map<String, Object> stringObjectMap) {
                if (callback != null) {
                    callback.onSuccess(list, stringObjectMap);
                }
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                ReportUtil.libErrorNotSplit(ReportUtil.TAG.JOINRTCROOMANDGETDATA, "roomId|code|desc", roomId, coreErrorCode.getValue(), coreErrorCode.getMessage());
                if (callback != null) {
                    callback.onError(IRongCoreEnum.CoreErrorCode.valueOf(coreErrorCode.getValue()));
                }
            }
        });
    }

    /**
     * Shared join routine for joinRoom and joinOtherRoom. The request carries the room and media
     * type taken from roomType, one outer key/value pair, and the caller's datas as a list of
     * pairs. It also carries the join type, a sync-data flag and a notification-support flag that
     * is always true. It is sent as rtcRJoin_data through RTCSignaling with the caller's timeout.
     * The reply becomes a user list plus an exParams map of join details.
     */
    private void joinRTCRoom(final String roomId, RCRTCRoomType roomType, Map<String, String> datas,
            RCRTCJoinType joinType, String outer_key, String outer_value, int timeOut,
            final IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>> callback) {
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            List<RcRtcPbJoinRoom.RCRTCPBKV> list = new ArrayList<>();
            // Each entry of datas becomes one pair, in the key-set order of the map, and each pair
            // is logged. A null or empty map adds nothing, and the list is then left out of the
            // request. A null key or value makes the generated protobuf setter throw; the catch
            // absorbs this, so the whole join fails with a parameter error.
            if(datas != null && !datas.isEmpty()) {
                for(String key : datas.keySet()) {
                    String value = datas.get(key);
                    ReportUtil.libTaskNotSplit(ReportUtil.TAG.JOINRTCROOMANDGETDATA, "localUserData", key+":"+value);
                    RcRtcPbJoinRoom.RCRTCPBKV kv = RcRtcPbJoinRoom.RCRTCPBKV.newBuilder()
                            .setKey(key)
                            .setValue(value)
                            .build();
                    list.add(kv);
                }
            }
            RcRtcPbJoinRoom.RCRTCPBKV outerData = RcRtcPbJoinRoom.RCRTCPBKV.newBuilder()
                    .setKey(outer_key)
                    .setValue(outer_value)
                    .build();
            // A null joinType is sent as KICK. syncData is true only when roomType.getRoomType()
            // returns 2.
            RcRtcPbJoinRoom.RCRTCPBJoinRequest.Builder builder = RcRtcPbJoinRoom.RCRTCPBJoinRequest.newBuilder()
                    .setRoomType(roomType.getRoomType())
                    .setLiveType(roomType.getMediaType())
                    .setUserData(outerData)
                    .setJoinType(joinType == null ? RCRTCJoinType.KICK.getValue() : joinType.getValue())
                    .setSyncData(roomType.getRoomType() == 2)
                    .setSupportNtf(true);

            if (!list.isEmpty()) {
                builder.addAllOuterDatas(list);
            }

            buffer = builder.build().toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The adapter turns the RTCErrorCode from the buffer check back into a core error code
            // of the same value, because this routine reports failures through
            // IRTCJoinRoomCallbackEx.
            if (protocolIllegalStateException(roomId, RTC_JOIN_DATA, buffer, new IRCRTCFailedCallback() {
                @Override
                public void onFailed(RTCErrorCode code) {
                    if (callback != null) {
                        callback.onError(IRongCoreEnum.CoreErrorCode.valueOf(code.getValue()));
                    }
                }
            }))
                return;
        }
        // Unlike most requests in this class, this one uses the caller's timeout instead of the
        // default one and receives its reply through a SyncCallback.
        IMLibRTCClient.getInstance().RTCSignaling(roomId, RTC_JOIN_DATA, true, buffer, timeOut, new IRongCoreCallback.SyncCallback<byte[]>() {
            // Decodes the join reply into exParams. userJoinRoomVersion, roomCreateTime and
            // userJoinTime are always present. joinRoomToken and joinRoomSessionId are added only
            // when non-empty, joinRoomData only when the room data list is non-empty, and
            // offlineKickTime only when the reply has it. For example, a reply with token "t", an
            // empty session id and no room data yields userJoinRoomVersion, joinRoomToken,
            // roomCreateTime and userJoinTime.
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    RcRtcPbJoinRoom.RCRTCPBJoinResponse response = RcRtcPbJoinRoom.RCRTCPBJoinResponse.newBuilder()
                            .mergeFrom(bytes).build();
                    ReportUtil.libResNotSplit(ReportUtil.TAG.JOINRTCROOMANDGETDATA, "roomId|response", roomId, response.toString());
                    Map<String, Object> exParams = new HashMap<>();
                    String token = response.getToken();
                    String sessionId = response.getSessionId();
                    Map<String, String> joinRoomData = null;
                    exParams.put("userJoinRoomVersion", response.getDataVersion());
                    if (response.getRoomDataList().size() > 0) {
                        joinRoomData = new HashMap<>();
                        // Room data pairs go into a HashMap, so a key repeated in the reply keeps
                        // its last value.
                        for (RcRtcPbJoinRoom.RCRTCPBKV rcData : response.getRoomDataList()) {
                            joinRoomData.put(rcData.getKey(), rcData.getValue());
                        }
                    }
                    if (!TextUtils.isEmpty(token)) {
                        exParams.put("joinRoomToken", token);
                    }
                    if (!TextUtils.isEmpty(sessionId)) {
                        exParams.put("joinRoomSessionId", sessionId);
                    }
                    if (joinRoomData != null && joinRoomData.size() > 0) {
                        exParams.put("joinRoomData", joinRoomData);
                    }
                    exParams.put("roomCreateTime", response.getRoomCreateTime());
                    exParams.put("userJoinTime", response.getUserJoinTime());
                    if (response.hasOfflineKickTime()) {
                        exParams.put("offlineKickTime", response.getOfflineKickTime());
                    }
                    List<RTCUser> userList = new ArrayList<>();
                    // Each member of the reply becomes an RTCUser with its user id. Member pairs
                    // are skipped when the entry is null or its key or value is empty.
                    for (RcRtcPbJoinRoom.RCRTCPBUserInfo member : response.getUserDataList()) {
                        RTCUser user = new RTCUser();
                        user.setUid(member.getUserId());
                        Map<String, String> userDataMap = new HashMap<>();
                        for (RcRtcPbJoinRoom.RCRTCPBKV userData : member.getUserDataList()) {
                            if (userData != null && !TextUtils.isEmpty(userData.getKey()) && !TextUtils.isEmpty(userData.getValue())) {
                                userDataMap.put(userData.getKey(), userData.getValue());
                            }
                            user.setData(userDataMap);
                        }
                        userList.add(user);
                    }
                    if (callback != null) {
                        callback.onSuccess(userList, exParams);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // When the reply cannot be decoded, a quit request for the same room is first
                    // sent through leaveRoom with no callback. The caller then receives
                    // InvalidProtocolMessageError, which is always the code used here, whatever
                    // invalidProtocolException passes in.
                    leaveRoom(roomId, null);
                    invalidProtocolException(roomId,RTC_JOIN_DATA, e.getMessage(), new IRCRTCFailedCallback() {
                        @Override
                        public void onFailed(RTCErrorCode code) {
                            if (callback != null) {
                                callback.onError(IRongCoreEnum.CoreErrorCode.valueOf(RTCErrorCode.InvalidProtocolMessageError.getValue()));
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                if (callback != null) {
                    callback.onError(IRongCoreEnum.CoreErrorCode.valueOf(coreErrorCode.getValue()));
                }
            }
        });
    }

    /**
     * Joins a second room through joinRTCRoom with no local attributes, carrying outer_key and
     * outer_value as the single outer pair. Success is logged with the number of entries in
     * exParams, or "null" when the map is null. Both outcomes are then forwarded to callback, with
     * the error code rebuilt from its numeric value.
     */
    public void joinOtherRoom(final String roomId, RCRTCRoomType roomType, RCRTCJoinType joinType,
            String outer_key, String outer_value, int timeout,
            final IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>> callback) {
        ReportUtil.libTask(ReportUtil.TAG.JOINOTHERROOM, "otherRoomId|uid|roomType|liveType|key|value", roomId,
                RongCoreClient.getInstance().getCurrentUserId(), roomType.getRoomType(), roomType.getMediaType());
        joinRTCRoom(roomId, roomType, null, joinType, outer_key, outer_value, timeout, new IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Map<String, Object>>() {
            @Override
            public void onSuccess(List<RTCUser> list, Map<String, Object> stringObjectMap) {
                ReportUtil.libRes(ReportUtil.TAG.JOINOTHERROOM, "otherRoomId|exParams|code", roomId,
                        (stringObjectMap == null ? "null" : "length : " + stringObjectMap.values().size()), 0);
                if (callback != null) {
                    callback.onSuccess(list, stringObjectMap);
                }
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                ReportUtil.libError(ReportUtil.TAG.JOINOTHERROOM, "otherRoomId|code|desc", roomId, coreErrorCode.getValue(),
                        coreErrorCode.getMessage());
                if (callback != null) {
                    callback.onError(IRongCoreEnum.CoreErrorCode.valueOf(coreErrorCode.getValue()));
                }
            }
        });
    }

    /**
     * Requests a configuration string for the given device model, OS version, timestamp and SDK
     * version. It is sent as qrySpecRtcConf with a null room id and the default timeout. An empty
     * model, OS version or SDK version fails immediately with RongRTCCodeParameterError before
     * anything is built; the timestamp is not checked. On success the config string from the reply
     * is logged and handed to the callback.
     */
    public void getRTCConfig(String model_, String osVersion_, long timestamp_, String sdkVersion_,
            final IRCRTCResultDataCallback<String> callback) {
        ReportUtil.libTask(ReportUtil.TAG.RTCCONFIG, "model|osVersion|timestamp|sdkVersion", model_, osVersion_, timestamp_, sdkVersion_);
        if (TextUtils.isEmpty(model_) || TextUtils.isEmpty(osVersion_) || TextUtils.isEmpty(sdkVersion_)) {
            ReportUtil.libError(ReportUtil.TAG.RTCCONFIG, "errorCode", RTCErrorCode.RongRTCCodeParameterError.getValue());
            if (null != callback) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            buffer = RcRtcPbConfig.RCRTCPBConfigRequest.newBuilder()
                    .setDeviceModel(model_)
                    .setOsVersion(osVersion_)
                    .setTimestamp(timestamp_)
                    .setSdkVersion(sdkVersion_)
                    .build()
                    .toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException("", QRY_SPEC_RTC_CONF, buffer, callback))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(null, QRY_SPEC_RTC_CONF, true,
                buffer, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] responseData) {
                        try {
                            RcRtcPbConfig.RCRTCPBConfigResponse response =
                                    RcRtcPbConfig.RCRTCPBConfigResponse.newBuilder().mergeFrom(responseData).build();
                            String config = response.getConfig();
                            ReportUtil.libRes(ReportUtil.TAG.RTCCONFIG, "config", config);
                            if (callback != null) {
                                callback.onSuccess(config);
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            invalidProtocolException("", QRY_SPEC_RTC_CONF, e.getMessage(), callback);
                        }
                    }
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                        ReportUtil.libError(ReportUtil.TAG.RTCCONFIG, "errorCode", errorCode.getValue());
                        if (callback != null) {
                            callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                        }
                    }
        });
    }

    /**
     * Current user id from the core client. The viewer, pull and probe methods use it for logging,
     * and the probe request uses it as its signaling target.
     */
    public String getUserId(){
        return RongCoreClient.getInstance().getCurrentUserId();
    }

    /**
     * Overload that forwards to the full version with a timeout value of 30.
     */
    public AsyncResult rtcSetUserResource(String roomId_, RTCStatusDate[] kv_, String objectName,
                                            RTCStatusDate[] content_, boolean isSync, IRCRTCResultCallback callback) {
        return rtcSetUserResource(roomId_, kv_, objectName, content_, isSync, 30, callback);
    }

    /**
     * Writes the user's resources as one userSetData request. kv_ becomes the value-info list and
     * content_ the content list, both next to objectName, and the request is sent through
     * RTCSignaling with the given timeout. The outcome goes through a SyncIMResultCallback built
     * from callback and isSync, and the method returns that object's getResult(). A null array, or
     * a null key or value inside one, makes the builder throw.
     */
    public AsyncResult rtcSetUserResource(String roomId_, RTCStatusDate[] kv_, String objectName,
            RTCStatusDate[] content_, boolean isSync, int timeout, final IRCRTCResultCallback callback) {
        SyncIMResultCallback syncCallback = new SyncIMResultCallback(callback, isSync);
        byte[] bytes = EMPTY_ELEMENT_DATA;
        try {
            RcRtcPbSetUserResource.RCRTCPBSetUserResource.Builder builder =
                    RcRtcPbSetUserResource.RCRTCPBSetUserResource.newBuilder();
            builder.setObjectName(objectName);
            for (RTCStatusDate info : kv_) {
                builder.addValueInfo(
                        RcRtcPbSetUserResource.RCRTCPBValueInfo.newBuilder()
                                .setKey(info.getKey())
                                .setValue(info.getValue())
                                .build());
            }
            for (RTCStatusDate con : content_) {
                builder.addContent(
                        RcRtcPbSetUserResource.RCRTCPBValueInfo.newBuilder()
                                .setKey(con.getKey())
                                .setValue(con.getValue())
                                .build());
            }
            bytes = builder.build().toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // When the buffer is refused, RongRTCCodeParameterError goes straight to callback
            // rather than through syncCallback, and the method still returns
            // syncCallback.getResult().
            if (protocolIllegalStateException(roomId_, USER_SET_DATA, bytes, callback))
                return syncCallback.getResult();
        }
        IMLibRTCClient.getInstance().RTCSignaling(roomId_, USER_SET_DATA, true, bytes,
                timeout, syncCallback);

        return syncCallback.getResult();
    }

    /**
     * Quits a room through quitRoom. Success and failure are logged with FinLog and then reported
     * to callBack, the failure as the RTCErrorCode of the same value. With a null callBack, as
     * used by joinRTCRoom and switchRole after a decode failure, the quit request is still sent.
     */
    public void leaveRoom(String roomId_, final IRCRTCResultCallback callBack) {
        quitRoom(roomId_, new IRongCoreCallback.ResultCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                FinLog.d(TAG, "exitRTCRoom success " );
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                FinLog.e(TAG, "exitRTCRoom error = "+coreErrorCode);
                if (callBack != null) {
                    callBack.onFailed(RTCErrorCode.valueOf(coreErrorCode.getValue()));
                }
            }
        });
    }

    /**
     * Same quit request as leaveRoom, used for a secondary room. The only difference is that the
     * start, the result and any failure with its code and message are recorded through ReportUtil
     * under the leave-other-room tag.
     */
    public void sendleaveOtherRoomMessage(final String roomId, final IRCRTCResultCallback callBack) {
        ReportUtil.libTask(ReportUtil.TAG.LEAVEOTHERROOM, "otherRoomId", roomId);
        quitRoom(roomId, new IRongCoreCallback.ResultCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                ReportUtil.libRes(ReportUtil.TAG.LEAVEOTHERROOM, "otherRoomId|code", roomId, 0);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
            @Override
            public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                ReportUtil.libError(ReportUtil.TAG.LEAVEOTHERROOM, "otherRoomId|code|desc", roomId, errorCode.getValue(),
                        errorCode.getMessage());
                if (callBack != null) {
                    callBack.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    /**
     * Builds a quit request carrying roomId_ in its body as well as using it as the signaling
     * target, and sends it as rtcRExit with the default timeout. The raw reply bytes go to
     * callBack undecoded. A null roomId_ makes the builder throw, so the refusal reaches callBack
     * as the core error code equal to RongRTCCodeParameterError.
     */
    private void quitRoom(String roomId_, final IRongCoreCallback.ResultCallback<byte[]> callBack) {
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            buffer = RcRtcPbQuitRoom.RCRTCPBQuitRoom.newBuilder()
                    .setRoomId(roomId_)
                    .build()
                    .toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(roomId_, RTC_EXIT, buffer, new IRCRTCFailedCallback() {
                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    if (callBack != null) {
                        callBack.onError(IRongCoreEnum.CoreErrorCode.valueOf(errorCode.getValue()));
                    }
                }
            }))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId_, RTC_EXIT, true, buffer, callBack);
    }

    /**
     * Looks up IMLibRTCClient by name, gets its instance through the static getInstance method,
     * and invokes its no-argument CancelRTCSignaling method, all by reflection. Any exception
     * along the way is caught and logged with RLog. This covers a missing class or method, or the
     * invoked method throwing. Nothing is reported to a caller.
     */
    public void cancelRTCSignaling() {
        try {
            Class<?> c = Class.forName("io.rong.imlib.IMLibRTCClient");
            Method method = c.getMethod("getInstance");
            Object obj = method.invoke(null);
            Method m = c.getMethod("CancelRTCSignaling");
            m.invoke(obj);
        } catch (Exception e) {
            RLog.e(TAG, "cancelRTCSignaling", e);
        }
    }

    /**
     * 请求加入第三方房间 旁路
     */
    public void requestJoinOtherRoom(String inviteeRoomId, String inviteeUserId, final String roomId,
            int timeoutTime, final String inviteSessionId, String inviteInfo, final IRCRTCResultCallback callback) {
        // Sends a cross-room invitation as rtcInvite from roomId. It names the invitee room and
        // user and carries the timeout value, the session id and the invite-info string. Here the
        // buffer starts as an empty array rather than null; the buffer check refuses both, so a
        // builder failure still ends in RongRTCCodeParameterError. The reply content is not read,
        // and only success or the mapped error code reaches the callback.
        ReportUtil.libTask(ReportUtil.TAG.REQUESTJOINOTHERROOM, RongRTCUtils.append("inviteSessionId", "inviteInfo"),
                inviteSessionId, inviteInfo);
        byte[] bytes = new byte[0];
        try {
            RcRtcPbLiveInvite.RCRTCPBLiveInvite info =
                    RcRtcPbLiveInvite.RCRTCPBLiveInvite.newBuilder()
                            .setInviteeRoomId(inviteeRoomId)
                            .setInviteeUserId(inviteeUserId)
                            .setTimeoutTime(timeoutTime)
                            .setInviteSessionId(inviteSessionId)
                            .setInviteInfo(inviteInfo)
                            .build();
            bytes = info.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(roomId, RTC_INVITE, bytes, callback))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId,
                RTC_INVITE, true, bytes, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        ReportUtil.libRes(ReportUtil.TAG.REQUESTJOINOTHERROOM, "inviteSessionId", inviteSessionId);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                        ReportUtil.libError(ReportUtil.TAG.REQUESTJOINOTHERROOM, RongRTCUtils.append("inviteSessionId", "code"), inviteSessionId,
                                errorCode.getValue());
                        if (callback != null) {
                            callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                        }
                    }
                });

    }
    /**
     * 取消请求加入第三方房间
     */
    public void cancelRequestJoinOtherRoom(final String inviteeRoomId, final String inviteeUserId, final String roomId,
            String userId, final String inviteSessionId, String extra, final IRCRTCResultCallback callback) {
        // Cancels an invitation. First it assembles a JSON invite-info with the inviter room and
        // user and the invitee room and user, plus extra only when that is non-empty; putOpt
        // leaves out any key whose value is null. For example, roomId "r1", userId "u1",
        // inviteeRoomId "r2", inviteeUserId "u2" and an empty extra give an object with exactly
        // those four fields.
        JSONObject jsonObject = new JSONObject();
        String inviteInfo = "";
        try {
            jsonObject.putOpt("inviterRoomId", roomId);
            jsonObject.putOpt("inviterUserId", userId);
            jsonObject.putOpt("inviteeRoomId", inviteeRoomId);
            jsonObject.putOpt("inviteeUserId", inviteeUserId);
            if (!TextUtils.isEmpty(extra)) {
                jsonObject.putOpt("extra", extra);
            }
            inviteInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // inviteInfo is still empty only if building the JSON threw. In that case no protobuf is
        // built, and the callback gets RongRTCCodeParameterError.
        if (TextUtils.isEmpty(inviteInfo)) {
            ReportUtil.libError(ReportUtil.TAG.CANCELREQUESTJOINOTHERROOM, RongRTCUtils.append("inviteSessionId", "code"),
                    inviteSessionId, RTCErrorCode.RongRTCCodeParameterError);
            if (null != callback) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        ReportUtil.libTask(ReportUtil.TAG.CANCELREQUESTJOINOTHERROOM, RongRTCUtils.append("inviteSessionId", "inviteInfo"), inviteSessionId, inviteInfo);
        byte[] bytes = EMPTY_ELEMENT_DATA;
        try {
            // The cancel body repeats the invitee user and room and the session id next to the
            // JSON string. It is sent as rtcCancelInvite from roomId.
            RcRtcPbLiveCancel.RCRTCPBLiveCancel info =
                    RcRtcPbLiveCancel.RCRTCPBLiveCancel.newBuilder()
                            .setInviteeUserId(inviteeUserId)
                            .setInviteeRoomId(inviteeRoomId)
                            .setInviteInfo(inviteInfo)
                            .setInviteSessionId(inviteSessionId)
                            .build();
            bytes = info.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(roomId, RTC_CANCEL_INVITE, bytes, callback))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId,
                RTC_CANCEL_INVITE, true, bytes, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        ReportUtil.libRes(ReportUtil.TAG.CANCELREQUESTJOINOTHERROOM, "inviteSessionId", inviteSessionId);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                        ReportUtil.libError(ReportUtil.TAG.CANCELREQUESTJOINOTHERROOM, RongRTCUtils.append("inviteSessionId", "code"),
                                inviteSessionId, errorCode.getValue());
                        if (callback != null) {
                            callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                        }
                    }
                });
    }

    /**
     * Answers an invitation with rtcInviteAnswer. inviteInfo must be non-null, since its invitee
     * user id is always read.
     */
    public void responseJoinOtherRoom(String inviterRoomId, String inviterUserId, boolean result, String extra,
                                      boolean inviteeUserAutoMix, final String roomId,
                                      InviteInfo inviteInfo, String key, final String inviteSessionId,
                                      final IRCRTCResultCallback callback) {
        String content = "";
        String value = "";
        // Only an acceptance builds a PKInfo JSON value from both sides' user and room ids, their
        // auto-mix flags and the session id. A refusal leaves value as the empty string.
        if (result) {
            value = new PKInfo(inviterUserId, inviterRoomId, inviteInfo.getInviterUserAutoMix(),
                    inviteInfo.getInviteeUserId(), roomId, inviteeUserAutoMix, inviteSessionId).getJSON();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("inviteeUserId", inviteInfo.getInviteeUserId());
            jsonObject.putOpt("inviteeRoomId", roomId);
            jsonObject.putOpt("inviterRoomId", inviterRoomId);
            jsonObject.putOpt("inviterUserId", inviterUserId);
            jsonObject.putOpt("inviteeUserAutoMix", inviteeUserAutoMix);
            if (!TextUtils.isEmpty(extra)) {
                jsonObject.putOpt("extra", extra);
            }
            // On acceptance the content JSON also carries key and the PKInfo value under
            // MultiRoomKey and MultiRoomValue. On refusal these two fields are absent, and putOpt
            // also drops any other field whose value is null.
            if (result) {
                jsonObject.putOpt("MultiRoomKey", key);
                jsonObject.putOpt("MultiRoomValue", value);
            }
            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportUtil.libTask(ReportUtil.TAG.RESPONSEJOINOTHERROOM, RongRTCUtils.append("inviteSessionId", "key", "value", "content"),
                inviteSessionId, key, value, content);
        // content stays empty only when the JSON step threw. The method then stops with
        // RongRTCCodeParameterError before building the protobuf.
        if (TextUtils.isEmpty(content)) {
            ReportUtil.libError(ReportUtil.TAG.RESPONSEJOINOTHERROOM, "inviteSessionId|code", inviteSessionId,
                    RTCErrorCode.RongRTCCodeParameterError.getValue());
            if (null != callback) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        byte[] bytes = EMPTY_ELEMENT_DATA;
        try {
            // The answer code is 1 for acceptance and 0 for refusal. key and value are also set as
            // separate fields, so a null key makes the builder throw and the answer is refused
            // with RongRTCCodeParameterError.
            RcRtcPbLiveAnswer.RCRTCPBLiveAnswer info =
                    RcRtcPbLiveAnswer.RCRTCPBLiveAnswer.newBuilder()
                            .setAnswerCode(result ? 1 : 0)
                            .setInviterUserId(inviterUserId)
                            .setInviterRoomId(inviterRoomId)
                            .setInviteSessionId(inviteSessionId)
                            .setContent(content)
                            .setKey(key)
                            .setValue(value)
                            .build();
            bytes = info.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(roomId, RTC_INVITE_ANSWER, bytes, callback))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId,
                RTC_INVITE_ANSWER, true, bytes, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        ReportUtil.libRes(ReportUtil.TAG.RESPONSEJOINOTHERROOM, "inviteSessionId", inviteSessionId);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                        ReportUtil.libError(ReportUtil.TAG.RESPONSEJOINOTHERROOM, "inviteSessionId|code",
                                inviteSessionId, errorCode.getValue());
                        if (callback != null) {
                            callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                        }
                    }
                });

    }
    /**
     * 主动结束第三方房间 旁路
     */
    public void finishOtherRoom(final String otherRoomId, String extra, final String roomId, String inviteSessionId,
                                String userId, String[] key, final IRCRTCResultCallback callback) {
        // Ends a cross-room session as rtcEndInvite. The content JSON puts roomId under
        // inviteeRoomId and otherRoomId under inviterRoomId, plus userId, and extra when it is
        // non-empty. The protobuf carries otherRoomId, inviteSessionId, that JSON and every string
        // of key. Only success or the mapped error reaches the callback.
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            jsonObject.putOpt("inviteeRoomId", roomId);
            jsonObject.putOpt("inviterRoomId", otherRoomId);
            jsonObject.putOpt("userId", userId);
            if (!TextUtils.isEmpty(extra)) {
                jsonObject.putOpt("extra", extra);
            }
            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Arrays.toString renders a null key array as "null" for the log. The builder's
        // Arrays.asList(key) throws on a null array, and protobuf throws on a null element, so
        // either case ends in RongRTCCodeParameterError.
        ReportUtil.libTask(ReportUtil.TAG.FINISHOTHERROOM, "roomId|mainRoomId|keys", otherRoomId, roomId, Arrays.toString(key));
        if (TextUtils.isEmpty(content)) {
            ReportUtil.libError(ReportUtil.TAG.FINISHOTHERROOM, "roomId|mainRoomId|code", otherRoomId, roomId,
                    RTCErrorCode.RongRTCCodeParameterError.getValue());
            if (null != callback) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        byte[] bytes = EMPTY_ELEMENT_DATA;
        try {
            RcRtcPbLiveHangup.RCRTCPBLiveHangup info =
                    RcRtcPbLiveHangup.RCRTCPBLiveHangup.newBuilder()
                            .setOtherRoomId(otherRoomId)
                            .setInviteSessionId(inviteSessionId)
                            .setContent(content)
                            .addAllKey(Arrays.asList(key))
                            .build();
            bytes = info.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(roomId, RTC_END_INVITE, bytes, callback))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId,
                RTC_END_INVITE, true, bytes, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        ReportUtil.libRes(ReportUtil.TAG.FINISHOTHERROOM, roomId);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                        ReportUtil.libError(ReportUtil.TAG.FINISHOTHERROOM, "roomId|mainRoomId|code", otherRoomId, roomId, errorCode.getValue());
                        if (callback != null) {
                            callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                        }
                    }
                });

    }

    /**
     * Stores a room attribute under the OUTER_DATA API type, with the attribute type's value as
     * the data type. Like rtcPutInnerData, validation and sending are done by rtcSetData.
     */
    public void setAttributeValue(final String roomId, RCAttributeType type, String key, String value,
                                  MessageContent messageContent, final IRCRTCResultCallback callback) {
        rtcSetData(roomId, type.getValue(), APIType.OUTER_DATA, key, value, messageContent, callback);
    }

    /**
     * Common setter for inner and outer room data. An empty key or value fails at once with
     * RongRTCCodeParameterError, before the message is parsed. The request goes out as rtcSetData
     * with false as the third signaling argument, where most requests here pass true. Only success
     * or the error mapped by numeric value is reported.
     */
    private void rtcSetData(final String roomId, int kind, APIType apiType, String key, String value,  MessageContent messageContent,
                            final IRCRTCResultCallback callback) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        // The optional message is split into object name and content. When messageContent is null,
        // both are sent as empty strings.
        Pair<String, String> pair = parseMessageContent(messageContent);
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            RcRtcPbSetData.RCRTCPBSetData data = RcRtcPbSetData.RCRTCPBSetData
                    .newBuilder()
                    .setDataType(kind)
                    .setApiType(apiType.getValue())
                    .setKeys(key)
                    .setValue(value)
                    .setObjectName(pair.first == null? "" : pair.first)
                    .setContent(pair.second == null? "" : pair.second)
                    .build();
            buffer = data.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(roomId, RTC_SET_DATA, buffer, callback))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId,
                RTC_SET_DATA, false, buffer, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                        if (callback != null) {
                            callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                        }
                    }
                });
    }

    /**
     * For a non-null message, the object name is the value of the MessageTag annotation on its
     * runtime class. The content is its encode() bytes turned into a String with the platform
     * default charset. For a null message both parts are empty strings.
     */
    private Pair<String, String> parseMessageContent(MessageContent messageContent) {
        String objectName = "";
        String content = "";
        if (messageContent != null) {
            objectName = messageContent.getClass().getAnnotation(MessageTag.class).value();
            content = new String(messageContent.encode());
        }
        return Pair.create(objectName, content);
    }

    /**
     * Deletes outer room attributes by name. The names are sent as the keys of a query-data
     * request body, together with the attribute type and the optional message parts, under
     * rtcDelData. A null or empty name list sends no keys. Like rtcSetData, it passes false as the
     * third signaling argument and reports only success or the mapped error.
     */
    public void deleteAttributes(final String roomId, RCAttributeType type, List<String> attributeNames,
                                 MessageContent messageContent, final IRCRTCResultCallback callback) {
        // The list is copied into an array so Arrays.asList can feed addAllKeys. A null element in
        // the list makes addAllKeys throw, and the request is then refused with
        // RongRTCCodeParameterError.
        String[] array = new String[0];
        if (attributeNames != null && attributeNames.size() > 0) {
            array = new String[attributeNames.size()];
            attributeNames.toArray(array);
        }
        Pair<String, String> pair = parseMessageContent(messageContent);

        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            RcRtcPbQueryData.RCRTCPBQueryDataRequest info = RcRtcPbQueryData.RCRTCPBQueryDataRequest.newBuilder()
                    .setApiType(APIType.OUTER_DATA.getValue())
                    .setDataType(type.getValue())
                    .addAllKeys(Arrays.asList(array))
                    .setObjectName(pair.first == null? "" : pair.first)
                    .setContent(pair.second == null? "" : pair.second)
                    .build();
            buffer = info.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(roomId, RTC_DEL_DATA, buffer, callback))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId,
                RTC_DEL_DATA, false, buffer, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                        if (callback != null) {
                            callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                        }
                    }
                });
    }

    /**
     * Reads room data for the given attribute type and API type with rtcQryData. The keys sent are
     * attributeNames, or none when that list is null or empty. The reply is returned to the
     * callback as a map, and the full map is written to the report log first.
     */
    public void getAttributes(final String roomId, RCAttributeType type, List<String> attributeNames, APIType apiType,
                              final IRCRTCResultDataCallback<Map<String, String>> callback) {
        ReportUtil.libTask(ReportUtil.TAG.GETATTRIBUTE, "roomId|RCAttributeType|apiType", roomId, type.getValue(), apiType.getValue());
        String[] array = new String[0];
        if (attributeNames != null && attributeNames.size() > 0) {
            array = new String[attributeNames.size()];
            attributeNames.toArray(array);
        }
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            RcRtcPbQueryData.RCRTCPBQueryDataRequest data = RcRtcPbQueryData.RCRTCPBQueryDataRequest.newBuilder()
                    .setApiType(apiType.getValue())
                    .setDataType(type.getValue())
                    .addAllKeys(Arrays.asList(array))
                    .build();
            buffer = data.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(roomId, RTC_QRY_DATA, buffer, callback))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId,
                RTC_QRY_DATA, true, buffer, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] responseData) {
                        try {
                            RcRtcPbQueryData.RCRTCPBQueryDataResponse queryDateResponse =
                                    RcRtcPbQueryData.RCRTCPBQueryDataResponse.newBuilder().mergeFrom(responseData).build();
                            // The map is sized to the reply's entry count. A key repeated in the
                            // reply keeps its last value, and an empty reply yields an empty map.
                            int size = queryDateResponse.getMapList().size();
                            Map<String, String> map = new HashMap<>(size);
                            for (RcRtcPbQueryData.RCRTCPBQueryDataResponse.RCRTCPBQryDataMap qryDataMap : queryDateResponse.getMapList()) {
                                map.put(qryDataMap.getKey(), qryDataMap.getValue());
                            }
                            ReportUtil.libRes(ReportUtil.TAG.GETATTRIBUTE, "queryDataResponse", map.toString());
                            if (callback != null) {
                                callback.onSuccess(map);
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            invalidProtocolException(roomId, RTC_QRY_DATA, e.getMessage(), callback);
                        }
                    }
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                        ReportUtil.libError(ReportUtil.TAG.GETATTRIBUTE, "code", errorCode.getValue());
                        if (callback != null) {
                            callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                        }
                    }
                });

    }

    /**
     * Serializes the strings as a JSON array string; for example, a list of a and b gives
     * ["a","b"]. A list that RongRTCUtils.isEmpty treats as empty gives the empty string.
     */
    private String attributeListToString(List<String> attributeList) {
        String jStr = "";
        if (!RongRTCUtils.isEmpty(attributeList)) {
            JSONArray array = new JSONArray();
            for (String str : attributeList) {
                array.put(str);
            }
            jStr = array.toString();
        }
        return jStr;
    }

    /**
     * Sends content as an ordinary message into the RTC room conversation whose id is roomId_,
     * passing empty strings for the two extra string arguments. Unlike the rest of the class, this
     * does not go through a signaling request.
     */
    public void sendIMSignal(String roomId_, MessageContent content, IRongCoreCallback.ISendMessageCallback callback) {
        RongCoreClient.getInstance().sendMessage(Conversation.ConversationType.RTC_ROOM, roomId_, content, "", "", callback);
    }

    /**
     * Joins a live room as a viewer with viewerJoinR. Only room types whose name contains LIVE are
     * accepted; any other type fails at once with RongRTCCodeParameterError, before any request is
     * built.
     */
    public void viewerJoinRoom(final String roomId_, RCRTCRoomType type,
                               final IRCRTCResultDataCallback<Object[]> callback) {
        ReportUtil.libTask(ReportUtil.TAG.VIEWERJOINROOM, "roomId|uid|roomType", roomId_, getUserId(), type);
        if (!type.toString().contains("LIVE")) {
            ReportUtil.libError(ReportUtil.TAG.VIEWERJOINROOM, "roomId|code|desc", roomId_,
                    RTCErrorCode.RongRTCCodeParameterError, "Wrong room type");
            if (null != callback) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        // The room type in the request is always LIVE_BROADCAST. The broadcast type is AUDIO for
        // LIVE_AUDIO and VIDEO for every other accepted type, such as LIVE_AUDIO_VIDEO or
        // CROSS_LIVE.
        RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType broadcastType = RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType.VIDEO;
        RcRtcPbViewerJoinRoom.RCRTCPBRoomType livetype = RcRtcPbViewerJoinRoom.RCRTCPBRoomType.LIVE_BROADCAST;
        if (type == RCRTCRoomType.LIVE_AUDIO) {
            broadcastType = RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType.AUDIO;
        } else if (type == RCRTCRoomType.LIVE_AUDIO_VIDEO || type == RCRTCRoomType.CROSS_LIVE) {
            broadcastType = RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType.VIDEO;
        }
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            RcRtcPbViewerJoinRoom.RCRTCPBViewerJoinRoomRequest info =
                    RcRtcPbViewerJoinRoom.RCRTCPBViewerJoinRoomRequest.newBuilder()
                            .setRoomType(livetype)
                            .setBroadcastType(broadcastType)
                            .build();
            buffer = info.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(roomId_, VIEWER_JOIN, buffer, callback))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId_,
                VIEWER_JOIN, true, buffer, new IRongCoreCallback.ResultCallback<byte[]>() {
                    // On success the callback receives a five-element array that callers read by
                    // position: [0] token, [1] map of the reply's entries, [2] room create time,
                    // [3] session id, [4] user join time.
                    @Override
                    public void onSuccess(byte[] bytes) {

                        try {
                            RcRtcPbViewerJoinRoom.RCRTCPBViewerJoinRoomResponse info =
                                    RcRtcPbViewerJoinRoom.RCRTCPBViewerJoinRoomResponse.newBuilder().mergeFrom(bytes).build();

                            String token = info.getToken();
                            // A reply with an empty token counts as a failure. viewerQuitRoom is
                            // sent for the room with no callback, and the caller receives
                            // RongRTCCodeParameterError instead of the array.
                            if (TextUtils.isEmpty(token)) {
                                viewerQuitRoom(roomId_, null);
                                ReportUtil.libError(ReportUtil.TAG.VIEWERJOINROOM, "roomId|code|desc", roomId_,
                                        RTCErrorCode.RongRTCCodeParameterError.getValue(), "The token received is empty.");

                                if (null != callback) {
                                    callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
                                }
                                return;
                            }
                            Map<String, String> map = new HashMap<>(info.getEntriesCount());
                            for (RcRtcPbPullKv.RCRTCPBKVEntity entity : info.getEntriesList()) {
                                map.put(entity.getKey(), entity.getValue());
                            }
                            Object[] params = new Object[5];
                            params[0] = token;
                            params[1] = map;
                            params[2] = info.getRoomCreateTime();
                            params[3] = info.getSessionId();
                            params[4] = info.getUserJoinTime();
                            ReportUtil.libRes(ReportUtil.TAG.VIEWERJOINROOM, "roomId|response", roomId_, info.toString());
                            if (callback != null) {
                                callback.onSuccess(params);
                            }

                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            invalidProtocolException(roomId_,VIEWER_JOIN, e.getMessage(), callback);
                        }
                    }
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                        ReportUtil.libError(ReportUtil.TAG.VIEWERJOINROOM, "roomId|code|desc", roomId_, coreErrorCode.getValue(),
                                coreErrorCode.getMessage());
                        if (null != callback) {
                            callback.onFailed(RTCErrorCode.valueOf(coreErrorCode.code));
                        }
                    }

    });
    }

    /**
     * Leaves a viewer session with viewerExitR, using the same quit body as quitRoom, with roomId_
     * in it. viewerJoinRoom also calls it, with no callback, when the join reply carries an empty
     * token. Success and failure are both reported to ReportUtil.
     */
    public void viewerQuitRoom(final String roomId_, IRCRTCResultCallback callback) {
        ReportUtil.libTask(ReportUtil.TAG.VIEWERQUITROOM, "roomId|uid", roomId_, getUserId());
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            RcRtcPbQuitRoom.RCRTCPBQuitRoom info =
                    RcRtcPbQuitRoom.RCRTCPBQuitRoom.newBuilder()
                            .setRoomId(roomId_)
                            .build();
            buffer = info.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(roomId_, VIEWER_EXIT, buffer, callback))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId_,
                VIEWER_EXIT, true, buffer, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        ReportUtil.libRes(ReportUtil.TAG.VIEWERQUITROOM, "roomId|code", roomId_, 0);
                        if (callback != null) {
                            callback.onSuccess();
                        }

                    }
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                        ReportUtil.libError(ReportUtil.TAG.VIEWERQUITROOM, "roomId|code|desc", roomId_, coreErrorCode.getValue(),
                                coreErrorCode.getMessage());
                        if (null != callback) {
                            callback.onFailed(RTCErrorCode.valueOf(coreErrorCode.code));
                        }
                    }

    });
    }

    /**
     * Fetches the room's key/value entries with rtcPullKv. An empty roomId fails immediately with
     * RongRTCCodeParameterError.
     */
    public void pullKV(final String roomId, final IRCRTCResultDataCallback<Map<String, String>> callback) {
            ReportUtil.libTask(ReportUtil.TAG.PULL_KV, "roomId|uid", roomId, getUserId());
        if (TextUtils.isEmpty(roomId)) {
            ReportUtil.libError(ReportUtil.TAG.PULL_KV, "roomId|code|desc", roomId,
                    RTCErrorCode.RongRTCCodeParameterError, "roomId is empty.");
            if (null != callback) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            // The room id travels only inside the request body, with timestamp 0. The buffer check
            // and the signaling call both pass null as the room.
            RcRtcPbPullKv.RCRTCPBPullKVRequest request = RcRtcPbPullKv.RCRTCPBPullKVRequest.newBuilder()
                   .setRoomId(roomId)
                   .setTimestamp(0)
                   .build();
            buffer = request.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(null, RTC_PULL_KV, buffer, callback))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(null,
                RTC_PULL_KV, true, buffer, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            RcRtcPbPullKv.RCRTCPBPullKVResponse resp =
                                    RcRtcPbPullKv.RCRTCPBPullKVResponse.newBuilder().mergeFrom(bytes).build();

                            if (resp != null) {
                                ReportUtil.libRes(ReportUtil.TAG.PULL_KV, "roomId|response", roomId, resp.toString());
                                if (callback != null) {
                                    // The map is built only when a callback exists. Entries go
                                    // into a HashMap, so a repeated key keeps its last value.
                                    Map<String, String> map = new HashMap<>(resp.getEntriesCount());
                                    for (RcRtcPbPullKv.RCRTCPBKVEntity entity : resp.getEntriesList()) {
                                        map.put(entity.getKey(), entity.getValue());
                                    }
                                    callback.onSuccess(map);
                                }
                            } else {
                                ReportUtil.libError(ReportUtil.TAG.PULL_KV, "roomId|code|desc", roomId,
                                        RTCErrorCode.RongRTCCodeParameterError.getValue(), "The return value of pull kV is null.");
                                if (callback != null) {
                                    callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
                                }
                            }


                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            invalidProtocolException(roomId, RTC_PULL_KV, e.getMessage(), callback);
                        }
                    }
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                        ReportUtil.libError(ReportUtil.TAG.PULL_KV, "roomId|code|desc", roomId, coreErrorCode.getValue(),
                                coreErrorCode.getMessage());
                        if (null != callback) {
                            callback.onFailed(RTCErrorCode.valueOf(coreErrorCode.code));
                        }
                    }
        });

    }

    /**
     * Pulls the room status since version with rtcPullRoomStatus and turns it into an
     * RTCRoomStatusInfo. An empty roomId fails at once with RongRTCCodeParameterError. The catch
     * covers every exception, not only protobuf errors, so a failure anywhere in decoding or
     * conversion is reported with the room id and version and ends in InvalidProtocolMessageError.
     */
    public void pullRoomStatus(final String roomId, long version, final IRCRTCResultDataCallback<RTCRoomStatusInfo> callback) {
           ReportUtil.libTask(ReportUtil.TAG.PULL_ROOM_STATUS, "roomId|uid|version", roomId, getUserId(), version);
        if (TextUtils.isEmpty(roomId)) {
            ReportUtil.libError(ReportUtil.TAG.PULL_ROOM_STATUS, "roomId|code|desc", roomId,
                    RTCErrorCode.RongRTCCodeParameterError, "roomId is empty.");
            if (null != callback) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            RcRtcPbPullRoomStatus.RCRTCPBPullRoomStatusRequest request =
                    RcRtcPbPullRoomStatus.RCRTCPBPullRoomStatusRequest.newBuilder()
                            .setDataVersion(version)
                            .build();
            buffer = request.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(null, RTC_PULL_ROOM_STATUS, buffer, callback))
                return;
        }

        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId, RTC_PULL_ROOM_STATUS, true,
                buffer, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            FinLog.i(TAG, "length = " + bytes.length);
                            RcRtcPbPullRoomStatus.RCRTCPBPullRoomStatusResponse response = RcRtcPbPullRoomStatus.RCRTCPBPullRoomStatusResponse.newBuilder().mergeFrom(bytes).build();
                            if (response != null) {
                                ReportUtil.libRes(ReportUtil.TAG.PULL_ROOM_STATUS, "roomId|version|response", roomId,
                                        version, response.toString());
                                // The result always carries the requested roomId, the data version
                                // from the reply and the full-status flag. The flag decides
                                // whether the user list or the user status info is filled in.
                                RTCRoomStatusInfo roomStatusInfo = new RTCRoomStatusInfo();
                                long responseVersion = response.getDataVersion();
                                roomStatusInfo.setRoomId(roomId);
                                roomStatusInfo.setVersion(responseVersion);
                                roomStatusInfo.setFullStatus(response.getIsFullStatus());
                                // Full status: each entry of usersData becomes an RTCUser with its
                                // pairs copied as sent. Unlike the join path, pairs with an empty
                                // key or value are kept here.
                                if (response.getIsFullStatus()) {
                                    int userCnt = response.getUsersDataCount();
                                    int fullStatusUserDataCount;
                                    int userDataIdx;
                                    List<RTCUser> userList = new ArrayList<>();
                                    for (int i = 0; i < userCnt; ++i) {
                                        RcRtcPbJoinRoom.RCRTCPBUserInfo userInfo = response.getUsersData(i);
                                        fullStatusUserDataCount = userInfo.getUserDataCount();
                                        Map<String, String> userDataMap = new HashMap<>(userInfo.getUserDataCount());
                                        for (userDataIdx = 0; userDataIdx < fullStatusUserDataCount; ++userDataIdx) {
                                            RcRtcPbJoinRoom.RCRTCPBKV kv = userInfo.getUserData(userDataIdx);
                                            userDataMap.put(kv.getKey(), kv.getValue());
                                        }
                                        RTCUser user = new RTCUser();
                                        String uid = userInfo.getUserId();
                                        user.setUid(uid);
                                        user.setData(userDataMap);
                                        userList.add(user);
                                    }
                                    roomStatusInfo.setUserList(userList);
                                } else {
                                    // Incremental status: each entry is turned into a UserState, a
                                    // data map and a send time. A single RTCUserStatusInfo
                                    // collects the lists, and its user id and extra are
                                    // overwritten by each entry, so after the loop they hold the
                                    // last entry's values.
                                    int roomStatusCnt = response.getRoomStatusCount();
                                    int roomStatusUserDataCnt, roomStatusIdx;
                                    RTCUserStatusInfo statusInfo = new RTCUserStatusInfo();
                                    List<UserState> userStates = new ArrayList<>();
                                    List<RTCUser> userList = new ArrayList<>();
                                    HashMap<String, Long> sendTimeMap = new HashMap<>();
                                    for (int i = 0; i < roomStatusCnt; ++i) {
                                        RcRtcPbPullRoomStatus.RCRTCRoomStatus roomStatus = response.getRoomStatus(i);
                                        String userId = roomStatus.getUserId();
                                        String userExtra = roomStatus.getExtra();
                                        long msgSendTime = roomStatus.getDataVersion();
                                        statusInfo.setUserId(userId);
                                        statusInfo.setExtra(userExtra);
                                        // The entry's switch-role type becomes the state's role,
                                        // and its event number is converted by
                                        // UserState.State.valueOf into the state.
                                        int role = roomStatus.getSwitchRoleType();
                                        int status = roomStatus.getEvent();
                                        UserState state = new UserState();
                                        state.setUserId(userId);
                                        state.setRole(role);
                                        state.setState(UserState.State.valueOf(status));
                                        roomStatusUserDataCnt = roomStatus.getUserDataCount();
                                        Map<String, String> kvMap = new HashMap<>(roomStatus.getUserDataCount());
                                        for (roomStatusIdx = 0; roomStatusIdx < roomStatusUserDataCnt; ++roomStatusIdx) {
                                            RcRtcPbJoinRoom.RCRTCPBKV kv = roomStatus.getUserData(roomStatusIdx);
                                            String key = kv.getKey();
                                            kvMap.put(key, kv.getValue());
                                            // For a pair whose key is extra, the value is parsed
                                            // as JSON, and its roomId field becomes the state's
                                            // source room id. optString gives an empty string when
                                            // that field is missing. A value that is not valid
                                            // JSON is only logged and leaves the source room id
                                            // unset. The pair stays in the data map either way.
                                            if ("extra".equals(key)) {
                                                String exStr = kv.getValue();
                                                JSONObject obj;
                                                String id = "";
                                                try {
                                                    obj = new JSONObject(exStr);
                                                    id = obj.optString("roomId");
                                                    state.setSourceRoomId(id);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                        // An entry is dropped when its data map is non-empty, has
                                        // no uris key and its event is 3. For example, a map
                                        // holding only extra with event 3 is dropped. An empty
                                        // map, a map containing uris, or any other event number is
                                        // kept. A dropped entry adds nothing to the send times,
                                        // states or users.
                                        if (kvMap.size() > 0 && !kvMap.containsKey("uris") && status == 3) {//过滤错误数据
                                            ReportUtil.libError(ReportUtil.TAG.PULL_ROOM_STATUS, "desc",
                                                    "Invalid data.roomKVMap:" + kvMap.toString());
                                            continue;
                                        }
                                        RTCUser user = new RTCUser();
                                        user.setUid(userId);
                                        user.setData(kvMap);
                                        // Send times are keyed by user id, so a user listed twice
                                        // keeps the later data version. A user whose state is JOIN
                                        // gets a state and a send time but is left out of
                                        // rtcUsers.
                                        sendTimeMap.put(userId, msgSendTime);
                                        if (state.getState() != UserState.State.JOIN) {
                                            userList.add(user);
                                        } else {
                                            FinLog.d(TAG, "userRejoinRoom" + state.getUserId());
                                        }
                                        userStates.add(state);
                                    }
                                    statusInfo.setSendTimeMap(sendTimeMap);
                                    statusInfo.setUserStates(userStates);
                                    statusInfo.setRtcUsers(userList);
                                    roomStatusInfo.setUserStatusInfo(statusInfo);
                                }

                                if (callback != null) {
                                    callback.onSuccess(roomStatusInfo);
                                }
                            } else {
                                ReportUtil.libError(ReportUtil.TAG.PULL_ROOM_STATUS, "roomId|version|code|desc", roomId,
                                        version, RTCErrorCode.RongRTCCodeParameterError.getValue(), "The return value of pull kV is null.");
                                if (callback != null) {
                                    callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ReportUtil.libError(ReportUtil.TAG.PULL_ROOM_STATUS, "roomId|version|desc", roomId,
                                    version, e.getMessage());
                            invalidProtocolException(roomId, RTC_PULL_ROOM_STATUS, e.getMessage(), callback);
                        }
                    }
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                        ReportUtil.libError(ReportUtil.TAG.PULL_ROOM_STATUS, "roomId|version|code|desc", roomId,
                                version, coreErrorCode.getValue(), coreErrorCode.getMessage());
                        if (null != callback) {
                            callback.onFailed(RTCErrorCode.valueOf(coreErrorCode.code));
                        }
                    }
        });
    }

    /**
     * Registers a stub with the client that forwards each received event buffer, unchanged, to
     * signalEventListener. With a null listener the stub is still registered, but incoming events
     * are dropped.
     */
    public void setRTCRoomEventListener(final SignalEventListener signalEventListener) {
        IMLibRTCClient.getInstance().SetRTCRoomEventListener(new IRTCRoomEventListener.Stub() {
            @Override
            public void OnEventReceived(byte[] buffer) {
                if (null != signalEventListener) {
                    signalEventListener.OnEventReceived(buffer);
                }
            }
        });
    }

    /**
     * Reports a decode failure for the named signaling call with its description. The callback,
     * when present, always receives InvalidProtocolMessageError, whatever the description says.
     */
    private void invalidProtocolException(String roomId_, String signalingName_, String desc,
                                          IRCRTCFailedCallback callback) {
        ReportUtil.libError(ReportUtil.TAG.INVALID_PROTOCOL, "roomId|signalingName|desc", roomId_, signalingName_, desc);
        if (null != callback) {
            callback.onFailed(RTCErrorCode.InvalidProtocolMessageError);
        }
    }

    /**
     * Guard run before each send. A null or zero-length buffer is reported, the callback (if any)
     * receives RongRTCCodeParameterError, and true is returned so the caller stops. Otherwise it
     * returns false and has no effect. Callers whose own callback type differs pass an
     * IRCRTCFailedCallback adapter.
     */
    private boolean protocolIllegalStateException(String roomId_, String signalingName_, byte[] signal, IRCRTCFailedCallback callback) {
        if (signal == null || signal.length == 0) {
            ReportUtil.libError(ReportUtil.TAG.INVALID_PROTOCOL, "roomId|signalingName|desc",
                    roomId_, signalingName_, "Did not write as much data as expected.");
            if (null != callback) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return true;
        }
        return false;
    }

    /**
     * Sends the given state string for the room as rtcUserState. An empty state fails at once with
     * RongRTCCodeParameterError. The reply content is not read; only success or the error mapped
     * by its code reaches the callback.
     */
    public void setRTCUserState(String roomId, String userState, IRCRTCResultCallback callback) {
        if (TextUtils.isEmpty(userState)) {
            if (null != callback) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            RcRtcPbSetUserState.RCRTCPBSetUserState state = RcRtcPbSetUserState.RCRTCPBSetUserState
                    .newBuilder()
                    .setState(userState)
                    .build();
            buffer = state.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(roomId, RTC_USER_STATE, buffer, callback))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId,
                RTC_USER_STATE, true, buffer, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                        if (null != callback) {
                            callback.onFailed(RTCErrorCode.valueOf(coreErrorCode.code));
                        }
                    }

        });
    }

    /**
     * Changes the user's role in a room with rtcIdentityChange. The request reuses the join
     * request layout with room and media type, one outer pair and the sync-data flag. The flag is
     * true only when the room type value is 2. It adds role as the identity-change type but no
     * join type or attribute list. The reply is converted much as a join reply is.
     */
    public void switchRole(final String roomId, int role, RCRTCRoomType roomType, String outer_key, String outer_value, final IRTCSwitchRoleCallback callBack){
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            RcRtcPbJoinRoom.RCRTCPBKV outerData = RcRtcPbJoinRoom.RCRTCPBKV.newBuilder()
                    .setKey(outer_key)
                    .setValue(outer_value)
                    .build();
            RcRtcPbJoinRoom.RCRTCPBJoinRequest.Builder builder = RcRtcPbJoinRoom.RCRTCPBJoinRequest.newBuilder()
                    .setRoomType(roomType.getRoomType())
                    .setLiveType(roomType.getMediaType())
                    .setUserData(outerData)
                    .setSyncData(roomType.getRoomType() == 2)
                    .setIdentitychangeType(role)
                    .setSupportNtf(true);


            buffer = builder.build().toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (protocolIllegalStateException(roomId, RTC_IDENTITY_CHANGE, buffer, new IRCRTCFailedCallback() {
                @Override
                public void onFailed(RTCErrorCode code) {
                    if (callBack != null) {
                        callBack.onError(IRongCoreEnum.CoreErrorCode.valueOf(code.getValue()));
                    }
                }
            }))
                return;
        }

        // Sent with the default timeout but, as in joinRTCRoom, through a SyncCallback.
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId, RTC_IDENTITY_CHANGE, true, buffer, new IRongCoreCallback.SyncCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse response =
                            RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse.newBuilder().mergeFrom(bytes).build();
                    // exParams gets the same keys under the same conditions as the join path,
                    // except userJoinRoomVersion, which is not added here.
                    Map<String,Object> exParams = new HashMap<>();
                    String token = response.getToken();
                    String sessionId = response.getSessionId();
                    response.getDataVersion();
                    Map<String, String> joinRoomData = null;
                    if (response.getRoomDataList().size() > 0) {
                        joinRoomData = new HashMap<>();
                        for (RcRtcPbJoinRoom.RCRTCPBKV rcData : response.getRoomDataList()) {
                            joinRoomData.put(rcData.getKey(), rcData.getValue());
                        }
                    }
                    if (!TextUtils.isEmpty(token)) {
                        exParams.put("joinRoomToken", token);
                    }
                    if (!TextUtils.isEmpty(sessionId)) {
                        exParams.put("joinRoomSessionId", sessionId);
                    }
                    if (joinRoomData != null && joinRoomData.size() > 0) {
                        exParams.put("joinRoomData", joinRoomData);
                    }
                    if (response.hasOfflineKickTime()) {
                        exParams.put("offlineKickTime", response.getOfflineKickTime());
                    }
                    exParams.put("userJoinTime", response.getUserJoinTime());
                    exParams.put("roomCreateTime", response.getRoomCreateTime());

                    List<RTCUser> userList = new ArrayList<>();
                    for (RcRtcPbJoinRoom.RCRTCPBUserInfo member : response.getUserDataList()) {
                        RTCUser user = new RTCUser();
                        user.setUid(member.getUserId());
                        Map<String, String> userDataMap = new HashMap<>();
                        for (RcRtcPbJoinRoom.RCRTCPBKV userData : member.getUserDataList()) {
                            if (userData != null && !TextUtils.isEmpty(userData.getKey()) && !TextUtils.isEmpty(userData.getValue())) {
                                userDataMap.put(userData.getKey(), userData.getValue());
                            }
                            user.setData(userDataMap);
                        }
                        userList.add(user);
                    }
                    // The reply's key/value entries go into a separate HashMap, passed as the
                    // third callback argument; a repeated key keeps its last value.
                    Map<String, String> kvs = new HashMap<>(response.getEntriesCount());
                    for (RcRtcPbPullKv.RCRTCPBKVEntity entity : response.getEntriesList()) {
                        kvs.put(entity.getKey(), entity.getValue());
                    }
                    if (callBack != null) {
                        callBack.onSuccess(userList, exParams, kvs);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // A reply that cannot be decoded leads to a leaveRoom request for the room
                    // with no callback. The caller receives InvalidProtocolMessageError.
                    leaveRoom(roomId, null);
                    invalidProtocolException(roomId,RTC_JOIN_DATA, e.getMessage(), new IRCRTCFailedCallback() {
                        @Override
                        public void onFailed(RTCErrorCode code) {
                            if (callBack != null) {
                                callBack.onError(IRongCoreEnum.CoreErrorCode.valueOf(RTCErrorCode.InvalidProtocolMessageError.getValue()));
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                if (callBack != null) {
                    callBack.onError(IRongCoreEnum.CoreErrorCode.valueOf(coreErrorCode.getValue()));
                }
            }
        });
    }

    /**
     * Fetches the room's users with rtcUData, sending a user-list request with order 1. Member
     * pairs with a null entry or an empty key or value are dropped. The user count is logged
     * before the callback runs.
     */
    public void getRTCUserData(String roomId, IRongCoreRTCCallback.IRTCJoinRoomCallbackEx<Object[]> callBack) {
        ReportUtil.libTask(ReportUtil.TAG.GETRTCUSERDATA, "roomId", roomId);
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            RcRtcPbUlistData.RCRTCPBUserListDataRequest.Builder builder = RcRtcPbUlistData.RCRTCPBUserListDataRequest.newBuilder();
            buffer = builder.setOrder(1).build().toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(roomId, RTC_U_DATA, buffer, new IRCRTCFailedCallback() {
                @Override
                public void onFailed(RTCErrorCode code) {
                    if (callBack != null) {
                        callBack.onError(IRongCoreEnum.CoreErrorCode.valueOf(code.getValue()));
                    }
                }
            }))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId, RTC_U_DATA, true,
                buffer, new IRongCoreCallback.ResultCallback<byte[]>() {
                @Override
                public void onSuccess(byte[] bytes) {
                    try {
                        RcRtcPbUlistData.RCRTCPBUserListDataResponse response = RcRtcPbUlistData.
                                RCRTCPBUserListDataResponse.newBuilder().mergeFrom(bytes).build();
                        List<RTCUser> userList = new ArrayList<>();
                        // Holds, in this order, the token, the session id and the room-info map,
                        // each only when non-empty. Positions therefore shift: with an empty token
                        // and session id "s", index 0 holds "s".
                        List<Object> joinRoomMsgData = new ArrayList<>(3);
                        String token = response.getToken();
                        String sessionId = response.getSessionId();
                        Map<String, String> joinRoomData = null;
                        if (response.getRoomInfoList().size() > 0) {
                            joinRoomData = new HashMap<>();
                            for (RcRtcPbJoinRoom.RCRTCPBKV rcData : response.getRoomInfoList()) {
                                joinRoomData.put(rcData.getKey(), rcData.getValue());
                            }
                        }
                        if (!TextUtils.isEmpty(token)) {
                            joinRoomMsgData.add(token);
                        }
                        if (!TextUtils.isEmpty(sessionId)) {
                            joinRoomMsgData.add(sessionId);
                        }
                        if (joinRoomData != null && joinRoomData.size() > 0) {
                            joinRoomMsgData.add(joinRoomData);
                        }
                        for (RcRtcPbJoinRoom.RCRTCPBUserInfo member : response.getUsersList()) {
                            RTCUser user = new RTCUser();
                            user.setUid(member.getUserId());
                            Map<String, String> rtcUserDataMap = new HashMap<>();
                            for (RcRtcPbJoinRoom.RCRTCPBKV userData : member.getUserDataList()) {
                                if (userData != null && !TextUtils.isEmpty(userData.getKey()) && !TextUtils.isEmpty(userData.getValue())) {
                                    rtcUserDataMap.put(userData.getKey(), userData.getValue());
                                }
                                user.setData(rtcUserDataMap);
                            }
                            userList.add(user);
                        }
                        ReportUtil.libRes(ReportUtil.TAG.GETRTCUSERDATA, "roomId|rtcUserSize", roomId, userList.size());
                        if (callBack != null) {
                            callBack.onSuccess(userList, joinRoomMsgData.toArray());
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        invalidProtocolException(roomId, RTC_U_DATA, e.getMessage(), new IRCRTCFailedCallback() {
                            @Override
                            public void onFailed(RTCErrorCode code) {
                                if (callBack != null) {
                                    callBack.onError(IRongCoreEnum.CoreErrorCode.valueOf(RTCErrorCode.InvalidProtocolMessageError.getValue()));
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                    ReportUtil.libError(ReportUtil.TAG.GETRTCUSERDATA, "roomId|code", roomId, coreErrorCode.getValue());
                    if (callBack != null) {
                        callBack.onError(IRongCoreEnum.CoreErrorCode.valueOf(coreErrorCode.getValue()));
                    }
                }
        });
    }


    /**
     * Asks which rooms userId is currently in, with rtcQueryJoined addressed to roomId. Each reply
     * entry becomes an RCRTCJoinedRoomInfo of device id, room id and join time. The same fields
     * also go into a JSON array that is used only for the report log. Here the buffer check runs
     * after the try block rather than in finally, with the same effect.
     */
    public void queryJoinedRoom(String roomId, String userId, final IRCRTCResultDataCallback<RCRTCJoinedRoomInfo[]> callBack) {
        ReportUtil.libTask(ReportUtil.TAG.QUERY_JOINED_ROOM, "roomId|userId", roomId, userId);
        byte[] bytes = EMPTY_ELEMENT_DATA;
        try {
            RcRtcPbQueryJoined.RCRTCPBQueryJoinedRequest request = RcRtcPbQueryJoined.RCRTCPBQueryJoinedRequest.newBuilder()
                    .setUserId(userId)
                    .build();
            bytes = request.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (protocolIllegalStateException(roomId, RTC_QUERY_IN_ROOM_STATE, bytes, new IRCRTCFailedCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                if (callBack != null) {
                    callBack.onFailed(code);
                }
            }
        })) {
            return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId, RTC_QUERY_IN_ROOM_STATE, true, bytes, new IRongCoreCallback.SyncCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] datas) {
                try {
                    // A null reply is treated as a parameter error rather than as an empty result.
                    if (datas == null) {
                        if (callBack != null) {
                            callBack.onFailed(RTCErrorCode.RongRTCCodeParameterError);
                        }
                        ReportUtil.libError(ReportUtil.TAG.QUERY_JOINED_ROOM, "code", RTCErrorCode.RongRTCCodeParameterError.getValue());
                        return;
                    }
                    RcRtcPbQueryJoined.RCRTCPBQueryJoinedResponse response = RcRtcPbQueryJoined.RCRTCPBQueryJoinedResponse.newBuilder().mergeFrom(datas).build();
                    int resultSize = response.getInfoCount();
                    RCRTCJoinedRoomInfo[] roomInfos = new RCRTCJoinedRoomInfo[resultSize];
                    JSONArray resultArray = new JSONArray();
                    for (int i = 0; i < resultSize; i++) {
                        JSONObject object = new JSONObject();
                        String deviceId = response.getInfo(i).getDeviceId();
                        // This roomId is local to each loop iteration. The catch block below
                        // reports with the method's roomId parameter instead.
                        String roomId = response.getInfo(i).getRoomId();
                        long joinTime = response.getInfo(i).getJoinTime();
                        object.putOpt("deviceId", deviceId);
                        object.putOpt("roomId", roomId);
                        object.putOpt("joinTime", joinTime);
                        roomInfos[i] = new RCRTCJoinedRoomInfo(deviceId, roomId, joinTime);
                        resultArray .put(object);
                    }
                    String resultStr = resultArray.toString();
                    ReportUtil.libRes(ReportUtil.TAG.QUERY_JOINED_ROOM, "response", resultStr);
                    if (null == callBack) {
                        return;
                    }
                    callBack.onSuccess(roomInfos);
                }catch (Exception e) {
                    e.printStackTrace();
                    invalidProtocolException(roomId, RTC_QUERY_IN_ROOM_STATE, e.getMessage(), new IRCRTCFailedCallback() {
                        @Override
                        public void onFailed(RTCErrorCode code) {
                            if (callBack != null) {
                                callBack.onFailed(code);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode e) {
                ReportUtil.libError(ReportUtil.TAG.QUERY_JOINED_ROOM, "code", e.code);
                if (null == callBack) {
                    return;
                }
                callBack.onFailed(RTCErrorCode.valueOf(e.code));
            }
        });
    }

    /**
     * Obtains a token with rtcSimpleToken, addressed to the current user id instead of a room,
     * using a token request with room type 0 and live type 0. The callback receives a pair of the
     * user id and the token. The user id is read again when the reply arrives, and the token is
     * masked in the report.
     */
    public void getProbeRTCToken(IRCRTCResultDataCallback<Pair<String, String>> callback) {
        String userId = getUserId();
          ReportUtil.libTask(ReportUtil.TAG.GETPROBERTCTOKEN, "userId", userId);
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            buffer = RcRtcPbToken.RCRTCPBTokenRequest.newBuilder()
                    .setRoomType(0)
                    .setLiveType(0)
                    .build()
                    .toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked after the try block, not in finally. A null or empty buffer stops the call with
        // RongRTCCodeParameterError passed to the callback.
        if (protocolIllegalStateException(userId, PROBE_RTC_TOKEN, buffer, callback)) return;
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(userId, PROBE_RTC_TOKEN, true, buffer, new IRongCoreCallback.ResultCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    RcRtcPbToken.RCRTCPBTokenResponse response =
                            RcRtcPbToken.RCRTCPBTokenResponse.newBuilder().mergeFrom(bytes).build();
                    String token = response.getToken();
                    ReportUtil.libRes(ReportUtil.TAG.GETPROBERTCTOKEN, "token", TextUtils.isEmpty(token) ? "" : "******");
                    if (callback != null) {
                        callback.onSuccess(Pair.create(getUserId(), token));
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    invalidProtocolException(userId, RTC_TOKEN, e.getMessage(), callback);
                }
            }
            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                ReportUtil.libError(ReportUtil.TAG.GETPROBERTCTOKEN, "code|desc", coreErrorCode.getValue(), coreErrorCode.getMessage());
                if (null != callback) {
                    callback.onFailed(RTCErrorCode.valueOf(coreErrorCode.getValue()));
                }
            }
    });
    }

    /**
     * Sends the same order-1 user-list request as getRTCUserData, but under rtcUList, and returns
     * only the users. Member pairs with a null entry or an empty key or value are dropped.
     */
    public void syncRoomResources(String roomId, IRCRTCResultDataCallback<List<RTCUser>> callBack) {
        ReportUtil.libTask(ReportUtil.TAG.SYNC_ROOM_RESOURCES, "roomId", roomId);
        byte[] buffer = EMPTY_ELEMENT_DATA;
        try {
            RcRtcPbUlistData.RCRTCPBUserListDataRequest.Builder builder = RcRtcPbUlistData.RCRTCPBUserListDataRequest.newBuilder();
            buffer = builder.setOrder(1).build().toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (protocolIllegalStateException(roomId, RTC_U_LIST, buffer, new IRCRTCFailedCallback() {
                @Override
                public void onFailed(RTCErrorCode code) {
                    if (callBack != null) {
                        callBack.onFailed(code);
                    }
                }
            }))
                return;
        }
        IMLibRTCClient.getInstance().RTCSignalingByDefaultTimeout(roomId, RTC_U_LIST, true,
                buffer, new IRongCoreCallback.ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            RcRtcPbUlistData.RCRTCPBUserListDataResponse response = RcRtcPbUlistData.
                                    RCRTCPBUserListDataResponse.newBuilder().mergeFrom(bytes).build();
                            List<RTCUser> userList = new ArrayList<>();
                            // The report string lists user ids between brackets, each followed by
                            // a comma: users a and b give "[a,b,]", and no users give "[]".
                            StringBuilder user = new StringBuilder();
                            user.append("[");
                            for (RcRtcPbJoinRoom.RCRTCPBUserInfo member : response.getUsersList()) {
                                RTCUser userItem = new RTCUser();
                                userItem.setUid(member.getUserId());
                                user.append(userItem.getUid());
                                user.append(",");
                                Map<String, String> rtcUserDataMap = new HashMap<>();
                                for (RcRtcPbJoinRoom.RCRTCPBKV userData : member.getUserDataList()) {
                                    if (userData != null && !TextUtils.isEmpty(userData.getKey()) && !TextUtils.isEmpty(userData.getValue())) {
                                        rtcUserDataMap.put(userData.getKey(), userData.getValue());
                                    }
                                    userItem.setData(rtcUserDataMap);
                                }
                                userList.add(userItem);
                            }
                            user.append("]");
                            ReportUtil.libRes(ReportUtil.TAG.SYNC_ROOM_RESOURCES, "roomId|rtcUserList", roomId, user.toString());
                            if (callBack != null) {
                                callBack.onSuccess(userList);
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            invalidProtocolException(roomId, RTC_U_LIST, e.getMessage(), new IRCRTCFailedCallback() {
                                @Override
                                public void onFailed(RTCErrorCode code) {
                                    if (callBack != null) {
                                        callBack.onFailed(RTCErrorCode.InvalidProtocolMessageError);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                        ReportUtil.libError(ReportUtil.TAG.SYNC_ROOM_RESOURCES, "roomId|code", roomId, coreErrorCode.getValue());
                        if (callBack != null) {
                            callBack.onFailed(RTCErrorCode.valueOf(coreErrorCode.getValue()));
                        }
                    }
                });
    }

}
