package cn.rongcloud.rtc.base;

import android.text.TextUtils;

/**
 * Groups the enums used to configure audio and video. They cover echo cancellation and noise
 * suppression modes, audio scenarios and quality, bitrate modes, codecs, resolutions and frame
 * rates. They also cover screen-share audio usage and the reasons for leaving a room or being
 * kicked. Most constants carry an int code with a getter, and a static lookup turns a code or
 * label back into a constant. The lookups treat unknown input differently: several fall back to a
 * fixed constant, AudioScenario.valueOf returns null, and the resolution lookups return
 * RESOLUTION_INVALID.
 */
public class RCRTCParamsType {

    public enum AECMode {

        /**
         * 软件aec
         */
        AEC_MODE0(0),
        /**
         * 使用系统aec
         */
        AEC_MODE1(1),
        /**
         * 如果硬件支持，使用硬件aec
         */
        AEC_MODE2(2);

        private int value;

        private AECMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown codes such as 3 or -1 fall back to AEC_MODE0.
         */
        public static AECMode parseValue(int value) {
            AECMode ans;
            switch (value) {
                case 0:
                    ans = AEC_MODE0;
                    break;
                case 1:
                    ans = AEC_MODE1;
                    break;
                case 2:
                    ans = AEC_MODE2;
                    break;
                default:
                    ans = AEC_MODE0;
                    break;
            }
            return ans;
        }
    }

    public enum AudioScenario {
        /**
         * 默认场景
         */
        DEFAULT(0),
        /**
         * 音乐聊天室
         */
        MUSIC_CHATROOM(1),
        /**
         * 音乐课堂
         */
        MUSIC_CLASSROOM(2),
        /**
         * 游戏聊天室
         */
        GAMING_CHATROOM(3);

        private int value;

        private AudioScenario(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unlike the other lookups here, this returns null for an unknown code such as 4, so
         * callers must check for null.
         */
        public static AudioScenario valueOf(int value) {
            for (AudioScenario scenario : AudioScenario.values()) {
                if (scenario.value == value) return scenario;
            }
            return null;
        }
    }

    public enum NSMode {
        NS_MODE0(0),
        NS_MODE1(1),
        NS_MODE2(2),
        NS_MODE3(3);

        private int value;

        private NSMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown codes fall back to NS_MODE0.
         */
        public static NSMode parseValue(int value) {
            NSMode ans;
            switch (value) {
                case 0:
                    ans = NS_MODE0;
                    break;
                case 1:
                    ans = NS_MODE1;
                    break;
                case 2:
                    ans = NS_MODE2;
                    break;
                case 3:
                    ans = NS_MODE3;
                    break;
                default:
                    ans = NS_MODE0;
                    break;
            }
            return ans;
        }
    }

    public enum NSLevel {
        // 当SDK采用modeOne、modeTwo模式时有效
        NS_LOW(0),
        NS_MODERATE(1),
        NS_HIGH(2),
        NS_VERYHIGH(3),
        // 当SDK采用modeThree、modeFour模式时有效
        NS_MUSIC(4);

        private int value;

        private NSLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any code outside 0 to 3 falls back to NS_MODERATE rather than to the first constant.
         */
        public static NSLevel parseValue(int value) {
            NSLevel ans;
            switch (value) {
                case 0:
                    ans = NS_LOW;
                    break;
                case 1:
                    ans = NS_MODERATE;
                    break;
                case 2:
                    ans = NS_HIGH;
                    break;
                case 3:
                    ans = NS_VERYHIGH;
                    break;
                default:
                    ans = NS_MODERATE;
                    break;
            }
            return ans;
        }
    }

    /**
     * 离开房间原因
     */
    public enum LeaveRoomReason {
        NETWORK_NOT_AVAILABLE(1),
        SELF_LEFT(2);

        private int value;

        private LeaveRoomReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 1 is recognised; every other code, including 0, maps to SELF_LEFT.
         */
        public static LeaveRoomReason valueOf(int value) {
            LeaveRoomReason state = SELF_LEFT;
            switch (value) {
                case 1:
                    state = NETWORK_NOT_AVAILABLE;
                    break;
                default:
                    break;
            }
            return state;
        }
    }

    public enum VideoBitrateMode {
        //cq
        CQ(0),
        //vbr
        VBR(1),
        //cbr
        CBR(2);

        private int value;

        private VideoBitrateMode(int value) {
            this.value = value;
        }

        /**
         * Unknown codes fall back to CBR, the same result as 2.
         */
        public static VideoBitrateMode valueOf(int value) {
            switch (value) {
                case 0:
                    return CQ;
                case 1:
                    return VBR;
                case 2:
                    return CBR;
                default:
                    return CBR;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 音频码率
     */
    public enum AudioQuality {
        /**
         * 游戏音质 18 Kbps
         */
        GAMING(18),
        /**
         * 语音低音质 32 Kbps
         */
        SPEECH(32),
        /**
         * 标准音质 64 Kbps
         */
        MUSIC(64),
        /**
         * 标准高音质 128 Kbps
         */
        MUSIC_HIGH(128);
        /**
         * Bitrate in Kbps; this is also the value getAudioQuality matches against.
         */
        int bitrate;

        AudioQuality(int bitrate) {
            this.bitrate = bitrate;
        }

        /**
         * 获取码率
         *
         * @return 码率
         */
        public int getBitrate() {
            return bitrate;
        }

        /**
         * Exact match only, so 48 or 0 gives SPEECH.
         */
        public static AudioQuality getAudioQuality(int bitrate) {
            for (AudioQuality q : AudioQuality.values()) {
                if (q.getBitrate() == bitrate) {
                    return q;
                }
            }

            return SPEECH;
        }
    }

    public enum AudioCodecType {
        PCMU(0),OPUS(111);

        private int val;

        AudioCodecType(int val) {
            this.val = val;
        }

        public int getCodecType() {
            return val;
        }
    }

    public enum RongRTCVideoCodecs {
        VP8(0), H264(1);

        private int val;

        RongRTCVideoCodecs(int val) {
            this.val = val;
        }

        public int getVideoCodec() {
            return val;
        }
    }


    /**
     * 视频流分辨率
     */
    public enum RCRTCVideoResolution {
        /**
         * The first number is the width and the second the height, so RESOLUTION_720_1280 is 720
         * wide and 1280 tall. The last two numbers are the minimum and maximum bitrate.
         */
        RESOLUTION_INVALID(0, 0, 0, 0),
        RESOLUTION_16_16(16, 16, 8, 10),
        RESOLUTION_144_176(144, 176, 80, 150),
        RESOLUTION_144_256(144, 256, 120, 240),
        RESOLUTION_180_180(180, 180, 100, 200),
        RESOLUTION_180_240(180, 240, 120, 240),
        RESOLUTION_180_320(180, 320, 120, 280),
        RESOLUTION_240_240(240, 240, 120, 280),
        RESOLUTION_240_320(240, 320, 120, 400),
        RESOLUTION_360_360(360, 360, 140, 520),
        RESOLUTION_360_480(360, 480, 150, 650),
        RESOLUTION_360_640(360, 640, 180, 800),
        RESOLUTION_480_480(480, 480, 180, 800),
        RESOLUTION_480_640(480, 640, 200, 900),
        RESOLUTION_480_848(480, 848, 200, 1860),
        RESOLUTION_480_720(480, 720, 200, 1000),
        RESOLUTION_720_960(720, 960, 250, 2000),
        RESOLUTION_720_1280(720, 1280, 250, 2200),
        RESOLUTION_1080_1920(1080, 1920, 400, 4000);

        /**
         * Both dimensions must match exactly, so 1280 by 720 is not the same as 720 by 1280 and
         * gives RESOLUTION_INVALID.
         */
        public static RCRTCVideoResolution parseVideoResolution(int width, int height) {
            for (RCRTCVideoResolution resolution : RCRTCVideoResolution.values()) {
                if (resolution.getHeight() == height && resolution.getWidth() == width) {
                    return resolution;
                }
            }
            return RESOLUTION_INVALID;
        }

        /**
         * Returns the first constant, in declaration order, whose label (such as "720x1280")
         * occurs anywhere in the lowercased profile label; a null or empty label gives
         * RESOLUTION_INVALID.
         */
        public static RCRTCVideoResolution getVideoResolution(String videoProfileLabel) {
            for (RCRTCVideoResolution resolution : RCRTCVideoResolution.values()) {
                if (!TextUtils.isEmpty(videoProfileLabel) && videoProfileLabel.toLowerCase().contains(resolution.getLabel())) {
                    return resolution;
                }
            }
            return RESOLUTION_INVALID;
        }

        /**
         * 给定一个分辨率匹配尺寸最接近的 Resolution枚举值
         *
         * @param width  视频宽
         * @param height 视频高
         * @return 尺寸最接近的 RCRTCParamsType.RCRTCVideoResolution 枚举值
         */
        public static RCRTCVideoResolution getVideoResolution(int width, int height) {
            RCRTCVideoResolution exact = parseVideoResolution(width, height);
            if (exact != RESOLUTION_INVALID) {
                return exact;
            }
            // Reached only when there is no exact match; it returns the first constant in
            // declaration order whose area is at least the requested area. Example: 300 by 400 is
            // 120000, which passes 240x320 at 76800 and stops at 360x360 at 129600. Anything
            // larger than 1080 by 1920 gives RESOLUTION_INVALID.
            for (RCRTCVideoResolution resolution : RCRTCVideoResolution.values()) {
                boolean isEqual = width == resolution.getWidth() && height == resolution.getHeight();

                // 面积最贴近就近就低
                if (isEqual || (width * height <= resolution.getWidth() * resolution.getHeight())) {
                    return resolution;
                }
            }

            return RESOLUTION_INVALID;
        }


        private int mWidth;
        private int mHeight;
        private int mMinBitRate;
        private int mMaxBitRate;
        private String mLabel;

        RCRTCVideoResolution(int videoWidth, int videoHeight, int minBitRate, int maxBitRate) {
            mWidth = videoWidth;
            mHeight = videoHeight;
            mMinBitRate = minBitRate;
            mMaxBitRate = maxBitRate;
            // The label is the width, "x", then the height, such as "480x640"; this is the form
            // getVideoResolution(String) searches for.
            mLabel = String.format("%sx%s", mWidth, mHeight);
        }

        /**
         * 获取视频流宽度
         *
         * @return 宽度, 单位: px
         */
        public int getWidth() {
            return mWidth;
        }

        /**
         * 获取视频流高度
         *
         * @return 高度, 单位: px
         */
        public int getHeight() {
            return mHeight;
        }

        /**
         * 获取视频流最小码率
         *
         * @return 最小码率, 单位: kb
         */
        public int getMinBitRate() {
            return mMinBitRate;
        }

        /**
         * 获取视频流最大码率
         *
         * @return 最大码率, 单位: kb
         */
        public int getMaxBitRate() {
            return mMaxBitRate;
        }

        public String getLabel() {
            return mLabel;
        }

        @Override
        public String toString() {
            return String.format("Resolution %s " +
                            "width = %s " +
                            "height = %s " +
                            "minBitRate = %s " +
                            "maxBitRate = %s ",
                    this.name(), mWidth, mHeight, mMinBitRate, mMaxBitRate);
        }
    }

    public enum RCRTCVideoFps {

        /**
         * The second argument is the bitrate multiplier: 1.5 for 24 and 30 fps, and 1 for the
         * lower rates.
         */
        Fps_10(10, 1.f),
        Fps_15(15, 1.f),
        Fps_24(24, 1.5f),
        Fps_30(30, 1.5f);

        private int mFps;
        private float mMultiplier;

        /**
         * Exact frame rate only; for example, 20 gives Fps_15.
         */
        public static RCRTCVideoFps parseVideoFps(int frame) {
            for (RCRTCVideoFps fps : RCRTCVideoFps.values()) {
                if (fps.getFps() == frame) {
                    return fps;
                }
            }
            return RCRTCVideoFps.Fps_15;
        }

        /**
         * Looks for an underscore, the rate and "f", such as "_24f", in the label. Rates are
         * checked in the order 10, 15, 24, 30, and Fps_15 is returned when none occurs or the
         * label is empty.
         */
        public static RCRTCVideoFps getVideoFps(String videoProfileLabel) {
            for (RCRTCVideoFps fps : RCRTCVideoFps.values()) {
                if (!TextUtils.isEmpty(videoProfileLabel) && videoProfileLabel.toLowerCase().contains(String.format("_%df", fps.getFps()))) {
                    return fps;
                }
            }
            return RCRTCVideoFps.Fps_15;
        }

        RCRTCVideoFps(int videoFps, float multiplier) {
            mFps = videoFps;
            mMultiplier = multiplier;
        }

        /**
         * 获取视频流帧率
         *
         * @return RCRTCVideoFps 帧率
         */
        public int getFps() {
            return mFps;
        }

        /**
         * 获取视频流码率乘数 在多流情况下, 大流可以考虑配置乘数
         *
         * @return 码率乘数
         */
        public float getMultiplier() {
            return mMultiplier;
        }

        @Override
        public String toString() {
            return this.name();
        }
    }

    //screen
    public enum RCRTCScreenShareAudioUsage {
        MEDIA(1),   // KEYCENTER_USAGE_MEDIA_ENUM，当成音乐播放，适合乐器、音效类型，需要高质量的音乐。
        GAME(14),   // KEYCENTER_USAGE_GAME_ENUM，当成音乐游戏播放，适合某些游戏音效。
        UNKNOWN(0); // 留着用来识别错误值。


        int value;

        RCRTCScreenShareAudioUsage(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any value other than 1 or 14 yields UNKNOWN.
         */
        public static RCRTCScreenShareAudioUsage getAudioUsage(int value) {
            for (RCRTCScreenShareAudioUsage item : RCRTCScreenShareAudioUsage.values()) {
                if (value == item.value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * The codes are not in declaration order, and no lookup from a code is defined here, so only
     * getValue links a constant to its code.
     */
    public enum  RCRTCKickedReason{
        SERVER(1),
        IM_DISCONNECTED(3),
        IM_LOGOUT(4),
        // 自己登录被踢
        OTHER_JOINED_ROOM(2),
        OTHER_CLIENT_LOGIN(5),
        ROOM_DESTROY_BY_SERVER(6);

        int code;
        RCRTCKickedReason(int code){
            this.code = code;
        }

        public int getValue(){
            return this.code;
        }
    }
}
