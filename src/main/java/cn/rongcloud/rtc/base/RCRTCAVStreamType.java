/*
 * Each constant fixes a media type code and a simulcast code; getRoomType depends on the media
 * type alone.
 */
package cn.rongcloud.rtc.base;

/**
 * 订阅直播合流时期望的音视频类型。mediaType: 0 音频, 1 视频, 2 音视频; simulcast: 1 大流, 2 小流, -1 不指定
 */
public enum RCRTCAVStreamType {
    AUDIO(0, -1),
    VIDEO(1, 1),
    AUDIO_VIDEO(2, 1),
    VIDEO_TINY(1, 2),
    AUDIO_VIDEO_TINY(2, 2);

    private final int mediaType;
    private final int simulcast;

    RCRTCAVStreamType(int mediaType, int simulcast) {
        this.mediaType = mediaType;
        this.simulcast = simulcast;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getSimulcast() {
        return simulcast;
    }

    /**
     * 对应的直播房间类型：纯音频为 LIVE_AUDIO，其余为 LIVE_AUDIO_VIDEO
     */
    public RCRTCRoomType getRoomType() {
        // For example, AUDIO (0) gives LIVE_AUDIO, while VIDEO_TINY (1) gives LIVE_AUDIO_VIDEO.
        return mediaType == 0 ? RCRTCRoomType.LIVE_AUDIO : RCRTCRoomType.LIVE_AUDIO_VIDEO;
    }
}
