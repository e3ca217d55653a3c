/*
 * Serializable holder for one user's status: the user id, lists of RTC users and user states, an
 * extra string and a map from string keys to long send times. The getters return the stored lists
 * and map themselves, so a caller that changes them changes this object's state.
 */
package cn.rongcloud.rtc.model;

import cn.rongcloud.rtc.proxy.message.messagebeans.UserState;

import io.rong.imlib.model.RTCUser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RTCUserStatusInfo implements Serializable {
    String userId;
    List<RTCUser> rtcUsers;
    List<UserState> userStates;
    String extra;
    /**
     * Typed as HashMap, not Map, so callers must pass a HashMap; null until set.
     */
    private HashMap<String,Long> sendTimeMap;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<RTCUser> getRtcUsers() {
        return rtcUsers;
    }

    public void setRtcUsers(List<RTCUser> rtcUser) {
        this.rtcUsers = rtcUser;
    }

    public List<UserState> getUserStates() {
        return userStates;
    }

    public void setUserStates(List<UserState> userStates) {
        this.userStates = userStates;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public HashMap<String,Long> getSendTimeMap() {
        return sendTimeMap;
    }

    public void setSendTimeMap(HashMap<String,Long> sendTimeMap) {
        this.sendTimeMap = sendTimeMap;
    }
}
