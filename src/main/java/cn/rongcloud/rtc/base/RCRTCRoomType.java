/*
 * Each constant pairs a room-type code with a media-type code. LIVE_AUDIO_VIDEO and LIVE_AUDIO
 * both use room type 2 and differ only by media type, so the room code alone does not identify a
 * constant.
 */
package cn.rongcloud.rtc.base;

public enum RCRTCRoomType {
    /**
     * Conference room
     */
    MEETING(0, 0),
    /**
     * Online broadcast room
     */
    LIVE_AUDIO_VIDEO(2, 0),

    LIVE_AUDIO(2, 1),

    /**
     * Audio call
     */
    SIP(4, 1),
    /**
     * Audio call
     */
    CALL(5, 1),
    MEETING_NEW(6, 1),

    /**
     * cross room conference
     */
    CROSS_MEETING(7, 1),
    /**
     * cross room live
     */
    CROSS_LIVE(8, 1);

    private int roomType;
    private int mediaType;

    RCRTCRoomType(int roomType, int mediaType) {
        this.roomType = roomType;
        this.mediaType = mediaType;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * Alias of getRoomType; mediaTypeValue likewise aliases getMediaType.
     */
    public int roomTypeValue() {
        return getRoomType();
    }

    public int mediaTypeValue() {
        return getMediaType();
    }
}
