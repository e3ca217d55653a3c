/*
 * Immutable triple of user id, media stream id and tag set in the constructor; with no setters, a
 * changed mapping needs a new instance.
 */
package cn.rongcloud.rtc.api.report;

/**
 * The user, media stream id and tag a track belongs to, read from the SDP for stats reports.
 */
public class ReportUserInfo {
    private final String userId;
    private final String mediaStreamId;
    private final String tag;

    public ReportUserInfo(String userId, String mediaStreamId, String tag) {
        this.userId = userId;
        this.mediaStreamId = mediaStreamId;
        this.tag = tag;
    }

    public String getUserId() {
        return userId;
    }

    public String getMediaStreamId() {
        return mediaStreamId;
    }

    public String getTag() {
        return tag;
    }
}
