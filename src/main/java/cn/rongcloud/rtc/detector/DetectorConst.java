/*
 * Constants for detection: the server-list path appended to the manager host, cache timing, and
 * session storage keys.
 */
package cn.rongcloud.rtc.detector;

public class DetectorConst {

    public static final String HOST_RTC_DETECTOR_SERVERS = "/rtc/detector/servers";

    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms (two hours), used as the cache lifetime when the stored
     * timeout is zero.
     */
    public static final long DETECTOR_CACHE_TIME = 2 * 60 * 60 * 1000L;

    public static final String KEY_DETECTOR_CACHE_TIME_OUT = "detector_cache_time_out";
    public static final String KEY_DETECTOR_CACHE_NTP = "detector_cache_ntp";
    public static final String KEY_DETECTOR_CACHE_MEDIA = "detector_cache_media";
    public static final String KEY_DETECTOR_MEDIA_SERVER_DATA = "detector_media_server_data";
    public static final long MINUTE = 1 * 60 * 1000L;
}
