/*
 * Records a user's room status: user id, join/leave/offline state, source room id and a
 * role-switch code. The Parcel constructor reads fields in the order writeToParcel writes them,
 * and getLiveRole maps the role code to a live role.
 */
package cn.rongcloud.rtc.proxy.message.messagebeans;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rtc.base.RCRTCLiveRole;

import io.rong.common.ParcelUtils;

public class UserState implements Parcelable {
    private String userId;
    private State state;
    private String sourceRoomId;
    /**
     * -1 means no role switch; getLiveRole turns it into null.
     */
    private int switchRoleType = -1;

    /**
     * Leaves state null, unlike the Parcel path, which always yields an enum value.
     */
    public UserState() {

    }

    public UserState(String userId, State state, String sourceRoomId, int type) {
        this.userId = userId;
        this.state = state;
        this.sourceRoomId = sourceRoomId;
        this.switchRoleType = type;
    }

    /**
     * Reads user id, state code, source room id and role code in that order, matching
     * writeToParcel.
     */
    public UserState(Parcel parcel) {
        setUserId(ParcelUtils.readFromParcel(parcel));
        setState(State.valueOf(ParcelUtils.readIntFromParcel(parcel)));
        setSourceRoomId(ParcelUtils.readFromParcel(parcel));
        setRole(ParcelUtils.readIntFromParcel(parcel));
    }

    public static final Creator<UserState> CREATOR = new Creator<UserState>() {
        @Override
        public UserState createFromParcel(Parcel source) {
            return new UserState(source);
        }

        @Override
        public UserState[] newArray(int size) {
            return new UserState[size];
        }
    };

    public enum State {
        NONE(-1),   // 未知状态
        JOIN(0),
        LEFT(1),
        OFFLINE(2);

        State(int value) {
            this.value = value;
        }

        int value;
        /**
         * Linear search over the constants; any unmatched code becomes NONE, e.g. 5 gives NONE and
         * 2 gives OFFLINE.
         */
        public static State valueOf(int value) {
            for (State state : State.values()) {
                if (value == state.value) {
                    return state;
                }
            }
            return NONE;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(state.getValue());
        dest.writeString(sourceRoomId);
        dest.writeInt(switchRoleType);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getSourceRoomId() {
        return sourceRoomId;
    }

    public void setSourceRoomId(String sourceRoomId) {
        this.sourceRoomId = sourceRoomId;
    }

    public int getRole() {
        return switchRoleType;
    }

    /**
     * Code 1 gives AUDIENCE and 2 gives BROADCASTER; any other code, including the default -1,
     * returns null.
     */
    public RCRTCLiveRole getLiveRole() {
        if (switchRoleType == 1) {
            return RCRTCLiveRole.AUDIENCE;
        } else if (switchRoleType == 2) {
            return RCRTCLiveRole.BROADCASTER;
        }
        return null;
    }

    public void setRole(int switchRoleType) {
        this.switchRoleType = switchRoleType;
    }
}
