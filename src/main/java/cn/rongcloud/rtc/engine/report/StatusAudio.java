/*
 * Text field for one stats entry's send-side input audio level.
 */
package cn.rongcloud.rtc.engine.report;

/**
 * Send-side audio level of one stats entry, 0-9.
 */
public class StatusAudio {
    public String audioInputLevel;
}
