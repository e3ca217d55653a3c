/*
 * Shared constants for the RTC code: JSON and message keys, signaling and protocol names, class
 * names held as strings, and numeric codes. As interface fields they are implicitly public static
 * final, and a class that implements RCConsts can use them unqualified.
 */
package cn.rongcloud.rtc.utils;

public interface RCConsts {

    String TAG_DEFAULT_TINY = "RongCloudRTC_tiny";
    String TYPE = "type";
    String ANSWER_CODE = "answerCode";
    String USERID = "userId";
    String EXTRA = "extra";
    String EXP = "exp";
    String MULTI_ROOM_KEY = "MultiRoomKey";
    String MULTI_ROOM_VALUE = "MultiRoomValue";
    String LOG_SERVER = "logServer";
    String KEY_SESSION_ID = "RC_RTC_SESSIONID";

    String RONG_AUDIO_TRACK = "RongAudioTrack";

    String ROOMID = "roomId";
    String USERS = "users";

    /**
     * These role-switch targets reuse the values 1 and 2, which also appear below as kick reasons.
     * The int alone therefore does not say which group it belongs to, so compare it only within
     * its own group.
     */
    int SWITCH_TO_AUDIENCE = 1;
    int SWITCH_TO_BROADCASTER = 2;

    String JSON_KEY_DATA = "data";
    String JSON_KEY_REASON = "reason";
    String JSON_KEY_MESSAGE = "message";

    String MCU_ACTION_CAMERA_OFF = "off";
    String MCU_ACTION_CAMERA_ON = "on";

    String JSON_KEY_PULL_SAFE = "pull_safe";
    String JSON_KEY_PUSH_MODE = "push_mode";
    String JSON_KEY_SEI_URIS = "sei_uris";
    String JSON_KEY_PULL_URL = "pull_url";
    String JSON_KEY_CDN_URI = "url";

    String SIGNAL_DATA_CENTER = "dc";

    String JSON_KEY_BROADCAST = "broadcast";

    String KEY_RC_CDN = "RC_CDN";
    String KEY_CDN_URIS = "cdn_uris";
    String KEY_ROOM_CREATE_TIME = "roomCreateTime";
    String KEY_USER_JOIN_TIME = "userJoinTime";
    String KEY_SERVER_OFFLINE_KICK_TIME = "offlineKickTime";
    String KEY_USER_JOIN_ROOM_VERSION = "userJoinRoomVersion";

    String KEY_JOIN_ROOM_TOKEN = "joinRoomToken";
    String KEY_JOIN_ROOM_SESSION_ID = "joinRoomSessionId";
    String KEY_JOIN_ROOM_DATA = "joinRoomData";

    String KEY_ANCHOR_LIST = "RC_ANCHOR_LIST";
    String KEY_ANCHOR_RES = "RC_RES_";

    int MCU_VERSION = 2;
    String JSON_KEY_H = "h";
    String JSON_KEY_W = "w";
    String JSON_KEY_FPS = "fps";
    String JSON_KEY_RESULT_CODE = "resultCode";
    String JSON_KEY_ENABLE_INNER_CDN = "enableInnerCDN";

    String REQUEST_ID = "Request-Id";
    String PROTOCOL_TYPE_HTTP2 = "HTTP2";
    String PROTOCOL_TYPE_HTTP3 = "HTTP3";

    /**
     * These class names are plain strings, so renaming or moving those classes is not caught by
     * the compiler.
     */
    String NET_PLAYER_CLASS_NAME = "cn.rongcloud.rtc.media.player.api.ImplNetPlayer";
    String PLAYER_CLASS_NAME = "cn.rongcloud.rtc.media.player.api.RCPlayerEngine";

    String STATE_SERVER = "/state/server";

    String RTC_VQE_NAME = "cn.rongcloud.rtc.vqe.HwVqeManager";

    String INVITE_INFO = "inviteInfo";
    String INVITER_USERID = "inviterUserId";
    String INVITER_ROOMID = "inviterRoomId";
    String INVITEE_USERID = "inviteeUserId";
    String INVITEE_ROOMID = "inviteeRoomId";
    String INVITE_SESSIONID = "inviteSessionId";
    String INVITE_CONTENT = "inviteContent";
    String INVITEE_TIMEOUTTIME = "inviteeTimeoutTime";
    String INVITER_USER_AUTOMIX = "inviterUserAutoMix";
    String AGREE = "agree";
    String INVITEE_USER_AUTOMIX = "inviteeUserAutoMix";
    String DES = "desc";

    /**
     * Server result codes. As compile-time constants they are inlined into the calling classes, so
     * a changed value takes effect only after those callers are recompiled.
     */
    int JWT_INVALID = 1004;
    int RESPONSE_SUCCESS_OK = 10000;
    int USER_IS_NOT_IN_SERVER = 45001;
    int KICKED_BY_SERVER = 1;
    int KICKED_BY_OTHER_CLIENT_LOGIN = 2;
    String KICK_EXTRA = "kickExtra";
    String JWT = "jwt";

    String NAV_OBSERVER_REASON_POLARIS_CHECK = "navObserverReasonCheck";
    String NAV_OBSERVER_REASON_POLARIS_UPDATE = "navObserverReasonUpdate";

    String CRONET_CLASS_NAME = "cn.rongcloud.quic.proxy.CronetProxy";
}
