/*
 * Carries per-request values for media operations: room id, client session id, room type, auto-mix
 * JSON, role, timeout and an optional failure callback, all in final fields set once at
 * construction. The first two constructors leave sessionId null and generate requestId from the
 * current wall-clock milliseconds. The first also leaves callback null. The third takes both
 * sessionId and requestId from the caller.
 */
package cn.rongcloud.rtc.webrtc;

import cn.rongcloud.rtc.api.callback.IRCRTCFailedCallback;
import cn.rongcloud.rtc.base.RCRTCRoomType;

public class MediaCommonParams<T> {
    public final String roomId;
    public final String clientSessionId;
    public final RCRTCRoomType roomType;
    public final IRCRTCFailedCallback callback;
    public final String autoMixJSONInfo;
    public final String role;
    public final String sessionId;
    public final String requestId;
    public final int timeout;

    public MediaCommonParams(String roomId,
                             String clientSessionId,
                             RCRTCRoomType roomType,
                             String autoMixJSONInfo,
                             String role,
                             int timeout) {
        this.roomId = roomId;
        this.clientSessionId = clientSessionId;
        this.roomType = roomType;
        this.autoMixJSONInfo = autoMixJSONInfo;
        this.role = role;
        // Code that reads callback must expect null from this constructor.
        this.callback = null;
        this.sessionId = null;
        // Two instances created within the same millisecond get the same requestId.
        this.requestId = String.valueOf(System.currentTimeMillis());
        this.timeout = timeout;
    }

    public MediaCommonParams(String roomId,
                             String clientSessionId,
                             RCRTCRoomType roomType,
                             String autoMixJSONInfo,
                             String role,
                             int timeout,
                             IRCRTCFailedCallback callback) {
        this.roomId = roomId;
        this.clientSessionId = clientSessionId;
        this.roomType = roomType;
        this.callback = callback;
        this.autoMixJSONInfo = autoMixJSONInfo;
        this.role = role;
        this.sessionId = null;
        this.timeout = timeout;
        this.requestId = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Only this constructor sets sessionId; passing requestId keeps an existing id rather than
     * generating one.
     */
    public MediaCommonParams(String roomId,
                             String clientSessionId,
                             String sessionId,
                             String requestId,
                             RCRTCRoomType roomType,
                             String autoMixJSONInfo,
                             String role,
                             int timeout,
                             IRCRTCFailedCallback callback) {
        this.roomId = roomId;
        this.clientSessionId = clientSessionId;
        this.roomType = roomType;
        this.callback = callback;
        this.autoMixJSONInfo = autoMixJSONInfo;
        this.role = role;
        this.sessionId = sessionId;
        this.requestId = requestId;
        this.timeout = timeout;
    }
}
