package cn.rongcloud.rtc.base;

/**
 * Read-only view of a published or subscribed stream, apart from mute. The TAG constants below are
 * the tag strings that identify each stream kind.
 */
public interface RCRTCStream {
    /**
     * Subscription mode
     */
    enum RCRTCType {
        /**
         * Normal subscription, the stream outside the sub large stream will be cut off.
         */
        DEFAULT,
        /**
         * Custom subsription, stream will not be cut off.
         */
        CUSTOMIZED,
        /**
         * CDN stream ，stream will not be cut off.
         */
        CDN,
        /**
         * Online broadcasting ，stream will not be cut off.
         */
        LIVE,
        /**
         * Screen sharing ，stream will not be cut off.
         */
        SCREEN_SHARE,
        /**
         * SEI data ，stream will not be cut off.
         */
        SEI
    }

    /** MCU Online Stream */
    String TAG_MCU_LIVE = "RongCloudMCULive";
    /** MCU SEI Online Stream */
    String TAG_MCU_SEI = "RongCloudMCUSEI";
    /** CDN Stream */
    String TAG_CDN = "RongCloudCDN";
    /** Default Stream */
    String TAG_DEFAULT = "RongCloudRTC";
    /** Screen Stream */
    String TAG_SCREEN_SHARE = "RongCloudScreenShare";
    /** SEI Stream */
    String TAG_SEI = "RongCloudSEI";
    /**
     * Same value as TAG_DEFAULT. Code comparing tags by value will treat the two as one.
     */
    @Deprecated
    String RONG_TAG = "RongCloudRTC";

    /**
     * Get stream ID
     * @return Stream id
     */
    String getStreamId();

    /**
     * Get the user id of the stream
     * @return String
     */
    String getUserId();

    /**
     * Get stream media type
     * @return RCRTCMediaType
     */
    RCRTCMediaType getMediaType();

    /**
     * Flow status
     * @return Stream status
     */
    RCRTCResourceState getResourceState();

    /**
     * Stream Mute
     * @return Whether to mute
     */
    boolean isMute();

    /**
     * Stream Mute True Silence False
     * @param mute True is mute, false is unmute
     */
    void mute(boolean mute);

    /**
     * Flow label
     * @return Stream mark
     */
    String getTag();

    /**
     * Stream type
     * @return RCRTCType
     */
    RCRTCType getType();
}
