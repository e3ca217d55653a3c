/*
 * Serializable holder for a room's status: a version, a full-status flag, a user list, one user's
 * status details and the room id. Each field has a plain getter and setter with no checks, and
 * values are stored and returned by reference.
 */
package cn.rongcloud.rtc.model;

import io.rong.imlib.model.RTCUser;

import java.io.Serializable;
import java.util.List;

public class RTCRoomStatusInfo implements Serializable {
    /**
     * Starts at -1 and isFullStatus starts at false, so an object that was never filled in reads
     * as version -1 and not full.
     */
    long version = -1;
    boolean isFullStatus = false;
    List<RTCUser> userList;
    RTCUserStatusInfo userStatusInfo;
    String roomId;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean isFullStatus() {
        return isFullStatus;
    }

    public void setFullStatus(boolean fullStatus) {
        isFullStatus = fullStatus;
    }

    public List<RTCUser> getUserList() {
        return userList;
    }

    public void setUserList(List<RTCUser> userList) {
        this.userList = userList;
    }

    public RTCUserStatusInfo getUserStatusInfo() {
        return userStatusInfo;
    }

    public void setUserStatusInfo(RTCUserStatusInfo userStatusInfo) {
        this.userStatusInfo = userStatusInfo;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
