package cn.rongcloud.rtc.base;

import cn.rongcloud.rtc.api.IRCRTCErrorCode;

/**
 * Error codes carried as a reason text and a numeric value. Values are meant to be unique, because
 * valueOf returns the first constant with a matching value.
 */
public enum RTCErrorCode implements IRCRTCErrorCode {

    /**
     * Error code：No error
     */
    OK("ok", 0),
    /**
     * Error code：Unknown error, please check the error code
     */
    UnknownError("unknown error, please check the error code", -1),
    /**
     * Error code：There is no matching room
     */
    RongRTCCodeNoMatchedRoom("no matched room", 40003),
    /**
     * Error code：The VoIP service is not enabled
     */
    ServiceNotOpened("not open voip service", 40010),
    /**
     * Error code：User blocked when using appkey
     */
    ServerUserBlocked("user is blocked", 40021),
    /**
     * Error code：token has expired
     */
    RongRTCCodeTokenExpired("token expired", 42002),
    /**
     * Error code：token does not match room number
     */
    RongRTCCodeTokenNotInRoom("token not in the room", 42003),

    /**
     * Error code：no resource exists
     */
    RongRTCCodeResourceNotFoundError("resource does not exist", 45005),

    /**
     * Error code：Federation internal error
     */
    RongRTCCodeInnerError("internal error", 45016),
    /**
     * Error code：Federation cascade timeout
     */
    RongRTCCodeCascadeTimeoutError("cascade timeout", 45017),
    /**
     * Error code：Failed to subscribe to local resources remotely. Please check whether the subscription resource is valid
     */
    RongRTCCodeLocalSubscribeError("local subscription failed", 45018),
    /**
     * Error code：Agent companion timed out
     */
    RongRTCCodeaAgentFederationTimeoutError("agent federation timeout", 45019),
    /**
     * Error code：The content returned from the callback from the associated server is empty
     */
    RongRTCCodeEmptyDataError("the returned data of the association is null", 45020),
    /**
     * Error code：The user does not exist
     */
    RongRTCCodeUserNotExistError("user does not exist", 45021),

    /**
     * Error code: client offset
     */
    RongRTCCodeClientError("the client drifted", 45022),

    /**
     * Error code: failed to set sdp for subscribing user
     */
    RongRTCCodeSubscribeUserSDPError("failed to set the sdp of the user of the collective subscription", 45023),
    /**
     * Error code: Failed to reinitialize subscription user
     */
    RongRTCCodeRetryInitSubscribeError("failed to reinitialize subscription user", 45024),
    /**
     * Error code: subscription subscription user failed
     */
    RongRTCCodeSubscribeUserOrInnerSDPError("subscription user failed", 45025),
    /**
     * Error code: failed to select subscription
     */
    RongRTCCodeDefaultTinyStreamSubscribeSDPError("size stream selection subscription failed", 45026),

    /**
     * Error code：Connection with server lost
     */
    RongRTCCodeSignalServerNotConnect("init error, IM server not connected", 50000),
    /**
     * Error code：Parameter error, plase check the input parameters of the interface
     */
    RongRTCCodeParameterError("parameter error", 50001),
    /**
     * Error code：Repeat to join a room
     */
    RongRTCCodeJoinRepeatedRoom("join same rooms", 50002),
    /**
     * Error code：Not in room, please join room first
     */
    RongRTCCodeNotInRoom("user not in room", 50003),
    /**
     * Error code：VoIP service not available
     */
    RongRTCCodeVoIPNotAvailable("please check whether is VoIP service available", 50004),
    /**
     * Error code：RTC token is empty
     */
    RongRTCCodeRTCTokenIsNull("rtc token is null", 50006),
    /**
     * Code 50007 marks an illegal state.
     */
    ILLEGALSTATE("IllegalState", 50007),
    /**
     * Network call timed out when joining room
     */
    JOIN_CHAT_ROOM_TIMEOUT("join chat room timeout", 50008),
    /**
     * Error code：Join room failed, getting RTC token through im error
     */
    JOIN_CHAT_ROOM_INVOKE_IM_FAILED("join chat room invoke im failed", 50009),
    /**
     * Error code：http request timed out
     */
    RongRTCCodeHttpTimeoutError("http request timeout ", 50010),
    /**
     * Error code：Server returned error
     */
    RongRTCCodeHttpError("http response error", 50011),
    /**
     * Error code：network unavailable
     */
    RongRTCCodeNetworkUnavailable("net work unavailable", 50012),

    /**
     * Code 50013 marks a protocol message that could not be parsed.
     */
    InvalidProtocolMessageError("Invalid parsing protocol message error", 50013),


    /**
     * Error code：Repeat publishing resource
     */
    RongRTCCodePublishDuplicateResources("publish duplicate resource", 50020),
    /**
     * Error code：Failed to set local sdp
     */
    RongRTCCodeSessionNegotiateOfferError("set local sdp error", 50021),
    /**
     * Error code：Failed to set remote sdp
     */
    RongRTCCodeSessionNegotiateSetRemoteError("set remote sdp error", 50022),
    /**
     * Error code：The number of streams published by the client has exceeded the set limit (subscribed streams are not counted)
     */
    RongRTCCodePublishStreamsHasReachedMaxCount("publish stream reached max count", 50023),
    /**
     * Error code：Cancel the publication of a non-existent stream
     */
    RongRTCCodeUnpublishNotExistStream("unpublish not exist stream", 50024),
    /**
     * Error code：Public SDK cannot be used with a private server
     */
    INCOMPATIBLE_WITH_PRIVATE_SERVER("public SDK can't be used as private", 50027),
    /**
     * Error code：Proxy error, please check the code
     */
    RCRTCCodeProxyUnavailableError("proxy unavailable error", 50028),
    /**
     * Error code：subscription non-existent resources
     */
    RongRTCCodeSubscribeNotExistResources("subscribe not exist resource", 50030),
    /**
     * Error code：Repeated subscription resources
     */
    RongRTCCodeSubscribeDuplicateResources("subscribe duplicate resource", 50031),
    /**
     * Error code：Cancel the non-existent subscription resource
     */
    RongRTCCodeUnsubscribeNotExistResources("unsubscribe not exist resource", 50032),

    /**
     * Code 50033 is returned when the live URL does not belong to the current room.
     */
    LIVEURLNOTINCURRENTROOM("LiveUrl not in current room", 50033),

    /**
     * Error code：RTC connection is empty, please rejoin the room
     */
    RongRTCCodeRTCConnectionIsNull("RTC connection is null", 50065),
    /**
     * Error code：The stream is empty (there is no addStream)
     */
    PublishMediaStreamIsNull("PublishMediaStreamIsNull", 50066),

    /**
     * Exception of json Object parsing
     */
    JsonParseError("parse json data error", 50069),
    /**
     * Error code：Live info is empty
     */
    LiveInfoIsNull("Live Info is Null", 50070),
    /**
     * Error code：Failed to add local stream due to RTC library
     */
    ConnectionAddStreamFailed("PeerConnection AddStream Failed", 50071),
    /**
     * Error code：IM connection error
     */
    RongRTCCodeIMError("IM error", 50072),
    /**
     * Error code：RTC token error
     */
    RongRTCTokenError("rtc token error", 50073),
    /**
     * Error code：Not join the master room
     */
    NOT_JOINED_MAIN_ROOM("Not joined the main room", 50074),
    /**
     * Error code：The slave room number cannot be the master room
     */
    OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM("Other room numbers cannot be the main room", 50075),
    /**
     * Error code：Cancel a non-existent invitation
     */
    CANCELLED_INVITATION_DOES_NOT_EXIST("The cancelled invitation does not exist", 50076),
    /**
     * Error code：Respond to a non-existent invitation
     */
    RESPONDING_INVITATION_DOES_NOT_EXIST("The responding invitation does not exist", 50077),
    /**
     * Error code：mcu publish list is empty
     */
    MCU_PUBLISH_LIST_IS_NULL("mcu publish list is null", 50079),
    /**
     * Error code：CDN url count reaches limit
     */
    RongRTCCodeCDNCountReachToLimit("RongRTCCodeCDNCountReachToLimit", 50080),

    /**
     * Reconnect failed
     */
    RECONNECT_ERROR("reconnect error", 50100),

    /**
     * Codes 51000 to 51003 cover hardware codec initialization and runtime failures, for the
     * encoder and the decoder.
     */
    HARDWARE_VIDEO_ENCODER_INIT_ERROR("video hardware encoder init error", 51000),
    HARDWARE_VIDEO_ENCODER_ERROR("video hardware encoder error", 51001),
    HARDWARE_VIDEO_DECODER_INIT_ERROR("video hardware decoder init error", 51002),
    HARDWARE_VIDEO_DECODER_ERROR("video hardware decoder error", 51003),

    /**
     * The cameraId is not available
     */
    CAMERA_ID_NOT_AVAILABLE("cameraId not available", 51004),
    /**
     * No camera device
     */
    NO_CAMERA_DEVICE("no camera device", 51005),
    /**
     * Unable to open camera
     */
    OPEN_CAMERA_FAILED("open camera failed", 51006),
    /**
     * RTC init timed out
     */
    RTC_INIT_TIMEOUT("rtc init timeout", 51007),
    /**
     * open Camera failed,not grant permission
     */
    OPEN_CAMERA_NO_PERMISSION("open camera failed, no grant CAMERA permission !", 51008),

    /**
     * Failed to create Answer
     */
    CREATE_ANSWER_FAILURE("create Answer Failed", 51100),
    /**
     * CameraCapture is released
     */
    CAMERA_IS_RELEASED("camera is released", 51200),
    /**
     * Cancel user operation, cannot continue
     */
    CANCEL_OPERATOR("cancel operator", 51201),
    /**
     * AudioManager is released
     */
    AUDIO_MANAGER_IS_RELEASED("audioManager is released", 51202),
    /**
     * Stop camera failed
     */
    STOP_CAMERA_FAILED("stop camera failed", 51203),
    /**
     * Current OS does not support this function
     */
    OS_NOT_SUPPORT_FUNCTION("current OS not support this function", 51204),
    /**
     * Need to start screen collection first
     */
    START_SCREEN_CAPTURE_FIRST("must start screen capture first", 51205),
    /**
     * Update video folding rules. Need to start collecting screens first
     */
    START_SCREEN_CAPTURE_UNKNOWN_MIXING_RULE("must start screen capture first", 51206),


    /**
     * Player Module Not Found
     */
    PLAYER_MODULE_NOT_FOUND("player module not found", 54001),
    /**
     * CDN error service has stopped
     */
    CDN_ERROR_SERVER_DIED("CDN server died", 54002),
    /**
     * video stream interrupted
     */
    CDN_INFO_VIDEO_INTERRUPT("media info video interrupt", 54008),
    /**
     * Player Module Initialization Error
     */
    PLAYER_MODULE_INIT_ERROR("player module init error", 54009),

    /**
     * No screen share permission
     */
    SCREEN_SHARE_NO_PERMISSION_ERROR("screen share no permission", 54010),
    /**
     * Already started screen collection
     */
    SCREEN_SHARE_ALREADY_CAPTURE("already capture_screen", 54011),

    /**
     * Error in starting pre-detection device
     */
    START_PRETEST_HARDWARE_FAILED("start pretest hardware failed", 54012),


    /**
     * The room type is not supported
     */
    ROOM_TYPE_ERROR("room type error", 55001),
    /**
     * Same role error
     */
    SAME_ROLE_ERROR("same role error", 55002),

    /**
     * The server does not configure wisse service
     */
    SERVER_NOT_CONFIG_WISSE("server not config wisse", 56000),

    /**
     * RTC link detection is not launched and the current interface is unavailable.
     */
    RTC_PROBE_TEST_NOT_START("RTC probe test not start", 56001),
    /**
     * The probe test is already running.
     */
    RTC_PROBE_TEST_STARTED("RTC Probe Testing", 56002),

    /**
     * Connection broke during the detection process
     */
    RTC_ICE_DISCONNECT("RTC Ice DisConnect", 56003),
    /**
     * Codes 56004 to 56009 cover probe interruption, illegal operations while joining, and SEI
     * send limits and failures.
     */
    RTC_PROBE_INTERRUPT_BY_INTERNAL("RTC Probe Interrupt By Internal", 56004),
    ILLEGAL_OPERATION_FOR_JOINING("Illegal operation For Joining", 56005),
    RCRTCCodeSEILengthReachToLimit("sei data length over limit", 56006),
    RCRTCCodeSEIChannelNotExist("sei channel not exist", 56007),
    RCRTCCodeSEISendUnknownError("sei send failed", 56008),
    RCRTCCodeSEISendTimePerSecondReachToLimit("send sei overflow limit times", 56009),

    /**
     * No Permission About Camera
     */
    PERMISSION_CAMERA_NOT__GRANTED("camera permission not granted", 57001),
    /**
     * No Permission About Audio
     */
    PERMISSION_AUDIO_NOT__GRANTED("audio permission not granted", 57002),
    /**
     * No read permission
     */
    PERMISSION_READ_NOT__GRANTED("read permission not granted", 57003),
    /**
     * No write permission
     */
    PERMISSION_WRITE_NOT__GRANTED("write permission not granted", 57004),
    /**
     * No Permission About BLUETOOTH_CONNECT
     */
    PERMISSION_BLUETOOTH_CONNECT_NOT__GRANTED("bluetooth connect permission not granted", 57005),
    /**
     * The trailing spaces after this line and the next are part of the source.
     */
    RCRTCCodeRTCPingSend("rtc ping error", 57006), 
    /**
     * AudioTrack initialization failed
     */
    INIT_AUDIOTRACK_FAILED("init audiotrack failed", 57007), 
    /**
     * AudioDeviceManager initialization failed
     */
    INIT_ADM_FAILED("init AudioDeviceManager failed", 57008),

    /**
     * This semicolon ends the constant list. New constants go above it.
     */
    ;

    private String reason;
    /**
     * Not final, because setValue can replace it. Enum constants are shared singletons, so any
     * change is seen by every user.
     */
    private int value;

    RTCErrorCode(String reason, int errorCode) {
        this.reason = reason;
        this.value = errorCode;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Changes the shared constant for the whole process, not just the caller's copy.
     */
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String getReason() {
        return reason;
    }

    /**
     * Linear search over all constants. An unknown code overwrites UnknownError's shared value, so
     * UnknownError may later report a value other than -1. Concurrent callers can also see each
     * other's codes. Because UnknownError's value changes, a later lookup of -1 may not find it.
     */
    public static RTCErrorCode valueOf(int code) {
        RTCErrorCode[] rtcErrorCodes = values();
        for (RTCErrorCode errorCode : rtcErrorCodes) {
            if (code == errorCode.value) {
                return errorCode;
            }
        }
        // After this, a later valueOf with the same code finds UnknownError in the scan, and a
        // lookup of -1 no longer matches it.
        UnknownError.setValue(code);
        return UnknownError;
    }

    @Override
    public String toString() {
        // Prints the current value, which for UnknownError may be the last unknown code passed to
        // valueOf.
        return "RTCErrorCode{" +
                "code: " + value +
                ", reason: \'" + reason + '\'' +
                '}';
    }
}
