/*
 * A mutable statistics record for one media track. The constructors fix the identity fields,
 * collectors fill the public metric fields, and createFormStr renders them as one tab-separated
 * row. Every metric starts at -1, or "-1" for text fields, so values that were never filled still
 * appear in the row. copy gives an independent snapshot of a record.
 */
package cn.rongcloud.rtc.stat;

import cn.rongcloud.rtc.base.RCRTCMediaType;

public class RongRtcStatForm {

    public final String mediaId;
    public final RCRTCMediaType mediaType;
    /**
     * Always mediaId, an underscore and the media type description; for example, mediaId "m1"
     * gives "m1_" followed by that description.
     */
    public final String trackId;
    /**
     * Equal to trackId with the two-argument constructor; the three-argument constructor keeps the
     * caller's track id here instead.
     */
    public final String realTrackId;
    public String googPlisReceived = "-1";
    public String googNacksReceived = "-1";
    public String audioLevel = "-1";
    public float bitRabte = -1;
    public float packetLostRate = -1;

    public int frameWidth = -1;
    public int frameHeight = -1;
    public int audioSample = -1;
    public int frameRate = -1;
    public int googJitterReceived = -1;
    public String codecName = "-1";
    public int googFirsReceived = -1;
    public int samepleTotalTime = -1;
    public int rtt = -1;
    public int blockInterValTime = -1;
    public String codecType = "-1";
    public int mediaState = -1;

    public RongRtcStatForm(String mediaId, RCRTCMediaType mediaType) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.trackId = mediaId + "_" + mediaType.getDescription();
        realTrackId = trackId;
    }

    public RongRtcStatForm(String trackId, String mediaId, RCRTCMediaType mediaType) {
        this.realTrackId = trackId;
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.trackId = mediaId + "_" + mediaType.getDescription();
    }

    /**
     * Sixteen tab-separated columns in a fixed order. The resolution column is width*height for
     * video (for example 640*480) and -1 otherwise. mediaId, realTrackId and samepleTotalTime are
     * not written.
     */
    public StringBuilder createFormStr() {
        StringBuilder str = new StringBuilder();
        str.append(trackId).append("\t")
                .append(codecName).append("\t")
                .append(audioLevel).append("\t")
                .append(audioSample).append("\t")
                .append(bitRabte).append("\t")
                .append(packetLostRate).append("\t")
                .append(frameRate).append("\t");
        if (isVideo()) {
            str.append(frameWidth).append("*").append(frameHeight);
        } else {
            str.append("-1");
        }
        str.append("\t")
                .append(blockInterValTime).append("\t")
                .append(googJitterReceived).append("\t")
                .append(googNacksReceived).append("\t")
                .append(googPlisReceived).append("\t")
                .append(rtt).append("\t")
                .append(googFirsReceived).append("\t")
                .append(codecType)
                .append("\t")
                .append(mediaState);
        return str;
    }

    public boolean isVideo() {
        return mediaType == RCRTCMediaType.VIDEO;
    }

    public RongRtcStatForm copy() {
        // The three-argument constructor keeps realTrackId and rebuilds the same trackId; each
        // mutable field is then copied across.
        RongRtcStatForm rongRtcStatForm = new RongRtcStatForm(realTrackId, mediaId, mediaType);
        rongRtcStatForm.googPlisReceived = googPlisReceived;
        rongRtcStatForm.googNacksReceived = googNacksReceived;
        rongRtcStatForm.audioLevel = audioLevel;
        rongRtcStatForm.bitRabte = bitRabte;
        rongRtcStatForm.packetLostRate = packetLostRate;
        rongRtcStatForm.frameWidth = frameWidth;
        rongRtcStatForm.frameHeight = frameHeight;
        rongRtcStatForm.audioSample = audioSample;
        rongRtcStatForm.frameRate = frameRate;
        rongRtcStatForm.googJitterReceived = googJitterReceived;
        rongRtcStatForm.codecName = codecName;
        rongRtcStatForm.googFirsReceived = googFirsReceived;
        rongRtcStatForm.samepleTotalTime = samepleTotalTime;
        rongRtcStatForm.rtt = rtt;
        rongRtcStatForm.blockInterValTime = blockInterValTime;
        rongRtcStatForm.codecType = codecType;
        rongRtcStatForm.mediaState = mediaState;
        return rongRtcStatForm;
    }
}
