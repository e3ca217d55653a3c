/*
 * Holds the per-room join options: room type, live role, user data, join type, encryption flags,
 * the audio-mixer stop flag and the signaling timeout. These are plain fields set once through the
 * package-private constructor. BuilderImpl collects the caller's choices in its own fields,
 * starting from fixed defaults, and build copies them into a new instance on each call.
 * Reassigning builder fields afterwards therefore does not affect configs already built, and only
 * setSignalingTimeout checks its input.
 */
package cn.rongcloud.rtc.center.config;

import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCRoomType;

import java.util.Map;

public class RCRoomConfigImpl implements RCRTCRoomConfig {
    private RCRTCRoomType roomType;
    private RCRTCLiveRole role;
    private Map<String, String> localUserDatas;
    private RCRTCJoinType mJoinType;
    private final boolean isAudioEncryptionEnable;
    private final boolean isVideoEncryptionEnable;
    private int pingtimeout;

    /**
     * The parameters arrive in the order build passes them, with isStopAudioMixer before timeout,
     * so both sides must be changed together when a field is added.
     */
    RCRoomConfigImpl(RCRTCRoomType roomType, RCRTCLiveRole role, Map<String, String> localUserDatas, RCRTCJoinType joinType, boolean isAudioEncryptionEnable, boolean isVideoEncryptionEnable, boolean isStopAudioMixer, int timeout) {
        this.roomType = roomType;
        this.role = role;
        this.localUserDatas = localUserDatas;
        mJoinType = joinType;
        this.isAudioEncryptionEnable = isAudioEncryptionEnable;
        this.isVideoEncryptionEnable = isVideoEncryptionEnable;
        this.pingtimeout = timeout;
        this.isStopAudioMixer = isStopAudioMixer;
    }

    @Override
    public RCRTCRoomType getRoomType() {
        return roomType;
    }

    @Override
    public RCRTCLiveRole getLiveRole() {
        return role;
    }

    @Override
    public RCRTCJoinType getJoinType() {
        return mJoinType;
    }

    @Override
    public boolean isAudioEncryptionEnable() {
        return isAudioEncryptionEnable;
    }

    @Override
    public boolean isVideoEncryptionEnable() {
        return isVideoEncryptionEnable;
    }

    @Override
    public int getSignalingTimeout() {
        return pingtimeout;
    }

    /**
     * Not final, but only the constructor assigns it.
     */
    private boolean isStopAudioMixer;
    @Override
    public boolean isStopAudioMixer() {
        return isStopAudioMixer;
    }

    @Override
    public Map<String, String> getLocalUserDatas() {
        return localUserDatas;
    }

    public static class BuilderImpl extends Builder {
        /**
         * Defaults used when the caller sets nothing: a meeting room, the broadcaster role, no
         * user data, no join type, encryption off, audio-mixer stop on and a timeout of 30.
         */
        private RCRTCRoomType roomType = RCRTCRoomType.MEETING;
        private RCRTCLiveRole role = RCRTCLiveRole.BROADCASTER;
        private Map<String, String> localUserDatas = null;
        private RCRTCJoinType mJoinType = null;
        private boolean isAudioEncryptionEnable = false;
        private boolean isVideoEncryptionEnable = false;
        private boolean isStopAudioMixer = true;
        private int timeout = 30;

        @Override
        public Builder setRoomType(RCRTCRoomType roomType) {
            this.roomType = roomType;
            return this;
        }

        @Override
        public Builder setLiveRole(RCRTCLiveRole role) {
            this.role = role;
            return this;
        }

        @Override
        public Builder setUserDatas(Map<String, String> localUserDatas) {
            this.localUserDatas = localUserDatas;
            return this;
        }

        @Override
        public Builder setJoinType(RCRTCJoinType joinType) {
            this.mJoinType = joinType;
            return this;
        }

        @Override
        public Builder enableAudioEncryption(boolean enabled) {
            isAudioEncryptionEnable = enabled;
            return this;
        }

        @Override
        public Builder enableVideoEncryption(boolean enabled) {
            isVideoEncryptionEnable = enabled;
            return this;
        }

        @Override
        public Builder setSignalingTimeout(int timeout) {
            // Values outside 30 to 60 inclusive fall back to 30 instead of being clamped to the
            // nearest bound. For example, 20 and 90 both become 30, while 45 stays 45.
            this.timeout = (timeout < 30 || timeout > 60) ? 30 : timeout;
            return this;
        }

        @Override
        public Builder stopAudioMixer(boolean enabled) {
            isStopAudioMixer = enabled;
            return this;
        }

        @Override
        public RCRTCRoomConfig build() {
            // Creates a new instance per call, but the user-data map is passed by reference, so
            // later changes to that map's contents show up in every config built with it.
            return new RCRoomConfigImpl(roomType, role, localUserDatas, mJoinType, isAudioEncryptionEnable, isVideoEncryptionEnable, isStopAudioMixer, timeout);
        }
    }
}
