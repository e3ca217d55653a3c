/*
 * Read-only join settings produced by a Builder. Builder.create always returns an
 * RCRoomConfigImpl.BuilderImpl, so callers never name the implementation. The abstract setters
 * return a Builder so calls chain, and build() yields the config whose getters read the values
 * back.
 */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.center.config.RCRoomConfigImpl;

import java.util.Map;

/**
 * 加入房间的配置，由 Builder 生成
 */
public interface RCRTCRoomConfig {

    RCRTCRoomType getRoomType();

    RCRTCLiveRole getLiveRole();

    RCRTCJoinType getJoinType();

    boolean isAudioEncryptionEnable();

    boolean isVideoEncryptionEnable();

    /** 信令超时，秒 */
    int getSignalingTimeout();

    /** 离开房间时是否停止混音 */
    boolean isStopAudioMixer();

    /**
     * Custom user data for the local user, as given to setUserDatas.
     */
    Map<String, String> getLocalUserDatas();

    abstract class Builder {

        public static Builder create() {
            // The only way shown to get a builder; every config starts from a new BuilderImpl.
            return new RCRoomConfigImpl.BuilderImpl();
        }

        public abstract Builder setRoomType(RCRTCRoomType roomType);

        public abstract Builder setLiveRole(RCRTCLiveRole role);

        public abstract Builder setUserDatas(Map<String, String> localUserDatas);

        public abstract Builder setJoinType(RCRTCJoinType joinType);

        public abstract Builder enableAudioEncryption(boolean enabled);

        public abstract Builder enableVideoEncryption(boolean enabled);

        /** 30~60 秒，超出范围时为 30 */
        public abstract Builder setSignalingTimeout(int timeout);

        public abstract Builder stopAudioMixer(boolean enabled);

        public abstract RCRTCRoomConfig build();
    }
}
