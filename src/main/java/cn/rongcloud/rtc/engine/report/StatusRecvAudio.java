/*
 * Text fields for a received track's output audio level, its track id and its user.
 */
package cn.rongcloud.rtc.engine.report;

/**
 * Receive-side audio level of one stats entry, 0-9, with the track and the user it belongs to.
 */
public class StatusRecvAudio {
    public String audioOutputLevel;
    public String googTrackId;
    public String userID;
}
