/*
 * Declares the int message codes that engine states switch on in handleMessage, for example
 * ObserverState. Each code is a plain constant, and most follow-up codes sit just above a base
 * request, as success at +1 and failure at +2. The values are grouped by leading digit, not by
 * declaration order, so a new code must be checked against the whole interface. Java accepts two
 * equal constants here, but a switch that uses both as case labels will not compile.
 */
package cn.rongcloud.rtc.engine;

public interface RCEvent {
    /**
     * The only code in the 1xxx range that has no IM prefix; the IM codes follow at 1010–1012.
     */
    int EVENT_INIT = 1000;//初始化事件
    /** IM 业务相关*/
    int EVENT_IM_LOGIN = 1010;
    /**
     * 1011 and 1012 follow EVENT_IM_LOGIN in sequence.
     */
    int EVENT_IM_SIGN_OUT = 1011;
    int EVENT_IM_CONNECTED = 1012;
    /** 房间业务相关*/
    /**
     * 加入房间
     */
    int EVENT_JOIN_ROOM = 2000;
    /**
     * Success and failure for the join at 2000 use 2001 and 2002. The same +1/+2 pattern recurs
     * for publish at 3000, subscribe at 4000 and live subscribe at 5000.
     */
    int EVENT_JOIN_ROOM_SUCCESS = 2001;
    int EVENT_JOIN_ROOM_FAILED = 2002;
    /**
     * 注册状态机报告
     */
    int EVENT_REGISTER_STATUS_REPORT = 2010;
    /**
     * 取消注册状态机报告
     */
    int EVENT_UNREGISTER_STATUS_REPORT = 2011;
    /**
     * 观察者模式添加流
     */
    int EVENT_CONNECTION_ADD_TRACK = 2060;
    /**
     * VQE ROUTE MODE
     */
    int EVENT_VQE_SET_ROUTE_MODE = 2021;
    /**
     * VQE MUSIC MODE
     */
    int EVENT_VQE_SET_MUSIC_MODE = 2020;
    /**
     * 改变音频码率
     */
    int EVENT_CHANGE_AUDIO_BITRATE = 2061;
    /**
     * 改变音频模式
     */
    int EVENT_CHANGE_CHANGE_AUDIO_CONSTRAINTS = 2062;
    /**
     * 改变音频码率成功
     */
    int EVENT_CHANGE_AUDIO_BITRATE_SUCCESS = 2063;
    /**
     * 改变音频码率失败
     */
    int EVENT_CHANGE_AUDIO_BITRATE_FAILED = 2064;
    /**
     * 码率质量切换
     */
    int EVENT_AUDIO_QUALITY_BITRATE = 2065;
    /**
     * 开启Probe，探测音视频网络状况
     */
    int EVENT_RTC_PROBE_START = 2066;
    /**
     * 停止Probe，探测音视频网络状况
     */
    int EVENT_RTC_PROBE_STOP = 2067;
    /**
     * 设置音视频网络探测状态变化监听器
     */
    int EVENT_SET_RTC_PROBE_LISTENER = 2068;
    /**
     * 请求加入其他房间音视频
     */
    int EVENT_REQUEST_JOIN_OTHER_ROOM = 2073;
    /**
     * 加入另一个房间事件
     */
    int EVENT_JOIN_OTHER_ROOM = 2070;
    /**
     * 加入另一个房间成功事件
     */
    int EVENT_JOIN_OTHER_ROOM_SUCCESS = 2071;
    /**
     * 离开其他房间事件
     */
    int EVENT_LEAVE_OTHER_ROOM = 2072;
    /**
     * 取消请求加入其他房间
     */
    int EVENT_CANCEL_REQUEST_JOIN_OTHER_ROOM = 2074;
    /**
     * 响应加入其他房间
     */
    int EVENT_RESPONSE_JOIN_OTHER_ROOM = 2075;
    /**
     * 响应加入其他房间交换SDP成功
     */
    int EVENT_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP_SUCCESS = 2076;
    /**
     * 加入其他房间交换SDP失败
     */
    int EVENT_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP_FAILED = 2077;
    /**
     * 加入其他房间后，连接出现异常或失败
     */
    int EVENT_OTHER_ROOM_CONNECTED_ERROR = 2078;
    /**
     * 发送离开其他房间IM 信令
     */
    int EVENT_SEND_LEAVE_OTHER_ROOM_MSG = 2079;
    /**
     * 观察者模式加入成功
     */
    int EVENT_VIEWER_JOIN_ROOM_SUCCESS = 2080;
    /**
     * 观察者模式加入失败
     */
    int EVENT_VIEWER_JOIN_ROOM_FAILED = 2081;
    /**
     * 处理 KV
     */
    int EVENT_HANDLE_KV = 2087;
    /**
     * 拉取 KV
     */
    int EVENT_PULL_KV = 2086;
    /**
     * 是否打开听筒
     */
    int EVENT_CHANGE_AUDIO_EARPHONE_ON = 2088;
    /**
     * 拉取房间状态
     */
    int EVENT_PULL_ROOM_STATUS = 2089;
    /**
     * 2090 and 2091 are the results of the room status pull at 2089.
     */
    int EVENT_PULL_ROOM_STATUS_SUCCESS = 2090;
    int EVENT_PULL_ROOM_STATUS_FAILED = 2091;
    /**
     * 更新房间版本
     */
    int EVENT_UPDATE_ROOM_VERSION = 2092;
    /**
     * 进入硬件测试
     */
    int EVENT_HARDWARE_TEST_START = 2101;
    /**
     * Pairs with the start code at 2101.
     */
    int EVENT_HARDWARE_TEST_STOP = 2102;
    /**
     * 发布流
     */
    int EVENT_PUBLISH_STREAMS = 3000;
    /**
     * 3001 and 3002 are the success and failure of the stream publish at 3000.
     */
    int EVENT_PUBLISH_STREAMS_SUCCESS = 3001;
    int EVENT_PUBLISH_STREAMS_FAILED = 3002;

    /**
     * Has no success or failure code of its own.
     */
    int EVENT_PUBLISH_LIVE_STREAMS = 3010;

    /**
     * 取消发布
     */
    int EVENT_UNPUBLISHED_STREAMS = 3080;
    /**
     * 3081 and 3082 are the results of the unpublish at 3080.
     */
    int EVENT_UNPUBLISHED_STREAMS_SUCCESS = 3081;
    int EVENT_UNPUBLISHED_STREAMS_FAILED = 3082;
    /**
     * 3083 comes after the failure code, so a code's kind cannot be read from its offset alone.
     */
    int EVENT_UNPUBLISHED_LIVE_STREAMS = 3083;

    /**
     * 音视频流切换
     */
    int EVENT_SWITCH_STREAM = 3090;
    /**
     * 3091 and 3092 are the results of the stream switch at 3090.
     */
    int EVENT_SWITCH_STREAM_SUCCESS = 3091;
    int EVENT_SWITCH_STREAM_FAILED = 3092;

    /**
     * 本地流修改属性
     */
    int EVENT_MODIFY_RESOURCE = 3100;
    /**
     * Only a failure code follows the resource change at 3100.
     */
    int EVENT_SEND_MODIFY_RESOURCE_FAILED = 3101;
    /**
     * 首帧事件回调
     */
    int EVENT_FIRST_FRAME_RENDERED = 3301;
    /**
     * eglCore创建失败需要通知业务层
     */
    int EVENT_CREATE_EGLFAILED = 3302;

    /**
     * Set, delete and get use three consecutive codes with no result codes.
     */
    int EVENT_SET_ATTRIBUTE = 3303;
    int EVENT_DELETE_ATTRIBUTE = 3304;
    int EVENT_GET_ATTRIBUTE = 3305;

    /**
     * 3306 and 3307 continue the run from 3301.
     */
    int EVENT_SEND_IMSIGNAL = 3306;

    int EVENT_PUT_INNER_DATA = 3307;

    /**
     * 3050 and 3051 are declared among the 33xx codes but belong to the 30xx range; the next code
     * returns to 3308.
     */
    int EVENT_CHANGE_VIDEO_SIZE = 3050;
    int EVENT_CHANGE_VIDEO_SIZE_COMPLETE = 3051;

    /**
     * Continues the 3301–3307 run.
     */
    int EVENT_FIRST_AUDIO_FRAME_RECEIVED = 3308;
    /**
     * 重连成功后获取房间属性
      */
    int RECONNECT_SUCCESS_GET_ROOM_ATTRIBUTES_BROADCAST_CDN_SERVER = 4053;
    /**
     * 订阅其他资源
     */
    int EVENT_SUBSCRIBE_STREAMS = 4000;
    /**
     * Results of the subscribe at 4000; the resubscribe results 4003 and 4004 are declared much
     * further down.
     */
    int EVENT_SUBSCRIBE_STREAMS_SUCCESS = 4001;
    int EVENT_SUBSCRIBE_STREAMS_FAILED = 4002;
    int EVENT_UNSUBSCRIBE_STREAMS = 4040;
    int EVENT_UNSUBSCRIBE_STREAMS_SUCCESS = 4041;
    int EVENT_UNSUBSCRIBE_STREAMS_FAILED = 4042;
    /**
     * 4043–4045 have no success or failure codes.
     */
    int EVENT_WHETHER_SUBSCRIBE_SEI_STREAM = 4043;
    int EVENT_DELETE_SEI_STREAM_FOR_CALLBACK = 4044;
    int EVENT_WHETHER_SUBSCRIBE_MCU_SEI_STREAM = 4045;

    /*
     * 订阅及取消订阅流资源
     */
    int EVENT_SUBSCRIBE_UNSUBSCRIBE_STREAMS = 4050;
    /**
     * Results of the combined subscribe and unsubscribe at 4050; 4053 is used by the reconnect
     * code declared above.
     */
    int EVENT_SUBSCRIBE_UNSUBSCRIBE_STREAMS_SUCCESS = 4051;
    int EVENT_SUBSCRIBE_UNSUBSCRIBE_STREAMS_FAILED = 4052;


    /**
     * 注册setMCUConfig属性
     */
    int EVENT_SET_MCU_CONFIG = 5020;

    /**
     * enableWisse
     */
    int EVENT_ENABLE_WISSE = 5021;
    /**
     * 订阅Live 地址
     */
    int EVENT_SUBSCRIBE_LIVE_URL = 5030;
    /**
     * Results of the live URL subscribe at 5030.
     */
    int EVENT_SUBSCRIBE_LIVE_URL_SUCCESS = 5031;
    int EVENT_SUBSCRIBE_LIVE_URL_FAILED = 5032;
    /**
     * 订阅直播流资源
     */
    int EVENT_SUBSCRIBE_LIVE_STREAM = 5000;
    /**
     * ObserverState sends this with (avStreamType, callback) once the core subscribe succeeds; no
     * failure message is sent there, and the failure goes straight to the callback.
     */
    int EVENT_SUBSCRIBE_LIVE_STREAM_SUCCESS = 5001;
    int EVENT_SUBSCRIBE_LIVE_STREAM_FAILED = 5002;
    /**
     * 取消订阅直播流资源
     */
    int EVENT_UNSUBSCRIBE_LIVE_STREAM = 5010;

    /**
     * 订阅 CDN 地址
     */
    int EVENT_SUBSCRIBE_CDN_STREAM_SUCCESS = 5033;
    /**
     * 5033 and 5034 form a pair with no request code declared alongside them.
     */
    int EVENT_SUBSCRIBE_CDN_STREAM_FAILED = 5034;


    /**
     * 启用内部CDN推流
     */
    int EVENT_ENABLE_INNER_CDN = 5035;
    /**
     * The success code for 5035 is 5051, declared further down, not 5037.
     */
    int EVENT_ENABLE_INNER_CDN_FAILED = 5036;

    /**
     * CDN 播放
     */
    int EVENT_BROADCAST_CDN_SERVER_FAILED = 5037;
    /**
     * This pair is reversed: failure is 5037 and success is 5038.
     */
    int EVENT_BROADCAST_CDN_SERVER_SUCCESS = 5038;
    int EVENT_PLAYER_ERROR_CODE = 5039;
    int EVENT_CDN_VIDEO_SIZE_CHANGED = 5042;
    /**
     * CDN 首帧事件
     */
    int EVENT_CDN_VIDEO_FIRST_FRAME_RENDERED = 5041;
    /**
     * 5048 sits outside the 5039–5042 run above it.
     */
    int EVENT_CDN_AUDIO_FIRST_FRAME_RENDERED = 5048;
    int EVENT_PLAYER_MUTE = 5040;
    int EVENT_PLAYER_MUTE_FAILED = 5049;
    int EVENT_PLAYER_MUTE_SUCCESS = 5050;
    int EVENT_ENABLE_INNER_CDN_SUCCESS = 5051;
    int EVENT_REPORT_FIRST_FRAME = 5052;
    int EVENT_LOCAL_CDN_URI_CACHE_INVALIDATION = 5053;
    /**
     * 5054 appears before the reconnect request, which is 5057.
     */
    int EVENT_PLAYER_RECONNECT_SUCCESS = 5054;
    int EVENT_PLAYER_MUTE_GET_RTMP_SUCCESS = 5055;
    int EVENT_PLAYER_CDN_CACHE_NOT_EXISTS = 5056;
    /**
     * 播放器重连
     */
    int EVENT_PLAYER_RECONNECT  = 5057;
    /**
     * Replay and its success use 5058 and 5059, with no failure code.
     */
    int EVENT_PLAYER_REPLAY = 5058;
    int EVENT_PLAYER_REPLAY_SUCCESS = 5059;
    /**
     * 观察者转换为参与者
     */
    int EVENT_SWITCH_TO_BROADCASTER = 5064;
    /**
     * START is 5075, declared between the request at 5064 and the success at 5065, so the offsets
     * do not give the order of events.
     */
    int EVENT_SWITCH_TO_BROADCASTER_START = 5075;
    int EVENT_SWITCH_TO_BROADCASTER_SUCCESS = 5065;
    int EVENT_SWITCH_TO_BROADCASTER_FAILED_KICKED = 5066;
    int EVENT_SWITCH_TO_BROADCASTER_PUBLISH_STREAMS = 5067;
    int EVENT_SWITCH_TO_BROADCASTER_PUBLISH_SUCCESS = 5068;
    int EVENT_SWITCH_TO_BROADCASTER_PUBLISH_FAILED_KICKED = 5069;
    int EVENT_SWITCH_TO_BROADCASTER_QUIT_MEDIA_FAILED = 5070;
    int EVENT_SWITCH_TO_BROADCASTER_QUIT_MEDIA_SUCCESS = 5073;
    /**
     * 参与者转换为观察者
     */
    int EVENT_SWITCH_TO_AUDIENCE = 5060;
    /**
     * The mirror of the broadcaster codes: the request is 5060, START is 5074 and the quit results
     * are 5071 and 5072.
     */
    int EVENT_SWITCH_TO_AUDIENCE_START = 5074;
    int EVENT_SWITCH_TO_AUDIENCE_SUCCESS = 5061;
    int EVENT_SWITCH_TO_AUDIENCE_FAILED_KICKED = 5062;
    int EVENT_SWITCH_TO_AUDIENCE_QUIT_MEDIA_FAILED = 5071;
    int EVENT_SWITCH_TO_AUDIENCE_QUIT_MEDIA_SUCCESS = 5072;

    /**
     * 音频录制
     */
    int EVENT_START_AUDIO_RECORDER = 5091;
    /**
     * Pairs with start at 5091; the switch at 5090 and the focus code at 5093 are declared around
     * it.
     */
    int EVENT_STOP_AUDIO_RECORDER = 5092;
    /**
     * 获取系统音频焦点
     */
    int EVENT_REGAIN_AUDIO_RECORDER_FOCUS = 5093;
    /**
     * 切换音频录制状态
     */
    int EVENT_SWITCH_AUDIO_RECORDER = 5090;
    /**
     * 向媒体服务器修改资源
     */
    int EVENT_MODIFY_RESOURCE_TO_MEDIA_SERVER = 5076;
    /**
     * 音频焦点状态变化
     */
    int EVENT_RESUME_AUDIO_MODULE = 5096;
    /**
     * Pause at 5095 is declared after resume at 5096.
     */
    int EVENT_PAUSE_AUDIO_MODULE = 5095;
    /**
     * 更新其他房间人员状态
     */
    int EVENT_UPDATE_OTHER_ROOM_PERSONNEL_RESOURCES = 5077;
    /**
     * Completion of the update at 5077.
     */
    int EVENT_UPDATE_OTHER_ROOM_PERSONNEL_RESOURCES_COMPLETE = 5078;
    /**
     * CDN 推流属性
     */
    int EVENT_CDN_CHANGE_VIDEO_SIZE = 5043;
    /**
     * 5043–5047 fill the gap between 5042 and 5048.
     */
    int EVENT_CDN_CHANGE_VIDEO_SIZE_SUCCESS = 5044;
    int EVENT_CDN_CHANGE_VIDEO_SIZE_FAILED = 5045;
    int EVENT_CDN_UN_PUBLISH = 5046;
    int EVENT_GET_CDN_URI_SUCCESS = 5047;

    /**
     * 蓝牙设备事件
     */
    int EVENT_BLUETOOTH_SCO_RESTART = 5098;

    /**
     * The only code in the 6xxx range.
     */
    int EVENT_SWITCH_ECHO = 6000;
    /**
     * 离开房间
     */
    int EVENT_LEAVE_ROOM = 9000;
    /**
     * Declared next to the room leave at 9000.
     */
    int EVENT_PING_FAILED_4TIMES_QUIT_ROOM = 9001;
    /**
     * 退出
     */
    int EVENT_UNINIT = 10000;
    /**
     * 重连
     */
    int EVENT_RECONNECT = 8000;
    /**
     * ObserverState's switch has no case for 8001, so it reaches default there.
     */
    int EVENT_RECONNECT_SUCCESS = 8001;
    /**
     * ObserverState sends this with no payload when a live resubscribe fails.
     */
    int EVENT_RECONNECT_FAILED = 8002;
    int EVENT_RECONNECT_RESET_ICE = 8003;
    /**
     * 重新订阅
     */
    int EVENT_RESUBSCRIBE_STREAMS_SUCCESS = 4003;
    /**
     * The results of a resubscribe sit beside the subscribe codes 4000–4002.
     */
    int EVENT_RESUBSCRIBE_STREAMS_FAILED = 4004;

    /**
     * Rejoin and its success and failure use 8101–8103.
     */
    int EVENT_REJOIN_ROOM = 8101;
    int EVENT_REJOIN_ROOM_SUCCESS = 8102;
    int EVENT_REJOIN_ROOM_FAILED = 8103;
    /**
     * 8104 and 8105 continue the 81xx run.
     */
    int EVENT_ICE_STATE_CHANGE = 8104;
    int EVENT_QUIC_PREHEAT = 8105;
    /**
     * 接收到信令
     */
    int EVENT_RECEIVED_MESSAGE = 7000;

}
