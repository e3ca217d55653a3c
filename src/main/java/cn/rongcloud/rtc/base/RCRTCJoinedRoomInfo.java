/*
 * Value object whose three fields are fixed by the constructor and only read afterwards; toString
 * prints them for logging.
 */
package cn.rongcloud.rtc.base;

/**
 * 当前用户已加入的房间：设备、房间号、加入时间
 */
public class RCRTCJoinedRoomInfo {
    private final String deviceId;
    private final String roomId;
    private final long joinTime;

    public RCRTCJoinedRoomInfo(String deviceId, String roomId, long joinTime) {
        this.deviceId = deviceId;
        this.roomId = roomId;
        this.joinTime = joinTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getJoinTime() {
        return joinTime;
    }

    @Override
    public String toString() {
        // The two ids are printed inside quotes, so a null id shows as 'null'.
        return "RCRTCJoinedRoomInfo{deviceId='" + deviceId + "', roomId='" + roomId + "', joinTime=" + joinTime + '}';
    }
}
