/*
 * Detects audio stalls for one stream. Each frame reaching onFrame counts as normal speech or not,
 * and runs of 20 or more non-normal frames count as one freeze. onReportFreeze is called
 * periodically to close a long run still open, report the interval's totals and reset the
 * counters. An interval with no frames is noted, and the next frame first sends a marker report
 * through reportServerCut.
 */
package cn.rongcloud.rtc.freeze.impl;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.core.AudioFrame;
import cn.rongcloud.rtc.core.AudioSink;
import cn.rongcloud.rtc.freeze.AbsFreezeRate;

/**
 * 对单个音频设备（远端或本端音频）的卡顿分析
 */
public class AudioFreezeRate extends AbsFreezeRate implements AudioSink {
    private static final long AUDIO_DEFAULT_FREEZE_TIME = 200;
    /**
     * Frames seen since the last periodic report; 0 at report time marks an interval in which no
     * frames arrived.
     */
    private int package_count_;
    private int freeze_count_;
    /**
     * Sum of the lengths, in frames, of the freeze runs settled in the current interval.
     */
    private long total_freeze_count_;
    private int skipped_report_count_;

    public AudioFreezeRate(RCRTCMediaType mediaType, String streamId) {
        super();
        this.mediaType = mediaType;
        this.streamId = streamId;
    }

    @Override
    public void onFrame(AudioFrame frame) {
        updateFrame(frame.isNormalSpeech());
    }

    public boolean canReport() {
        return is_report_;
    }

    /**
     * 首帧到来时初始化统计；之后每帧累计连续的非正常帧数，遇到正常帧时结算一次卡顿
     */
    void updateFrame(boolean isNormal) {
        if (!canReport()) return;
        if (is_no_frame_) {
            prev_report_time_ = System.currentTimeMillis();
            is_no_frame_ = false;
            package_count_ = 1;
            // -1 means no non-normal run is open; a positive value is the length of the open run
            // so far.
            current_freeze_count_ = isNormal ? -1 : 1;
            skipped_report_count_ = 0;
        } else {
            if (skipped_report_count_ > 0) {
                reportServerCut();
            }
            if (isNormal) {
                // 连续 20 帧及以上的非正常帧计为一次卡顿
                if (current_freeze_count_ >= 20) {
                    freeze_count_++;
                    // Example: 25 non-normal frames followed by a normal one add 1 to
                    // freeze_count_ and 25 to the total.
                    total_freeze_count_ += current_freeze_count_;
                }
                current_freeze_count_ = -1;
            } else {
                if (current_freeze_count_ == -1) {
                    current_freeze_count_ = 1;
                } else {
                    current_freeze_count_ = current_freeze_count_ + 1;
                }
            }
            package_count_++;
        }
    }

    @Override
    public void onReportFreeze(long report_time) {
        if (!canReport()) return;
        if (!is_no_frame_) {
            if (package_count_ == 0) {
                skipped_report_count_++;
            } else {
                // A long run still open at report time is closed here so it counts in this
                // interval; later frames of the same run start a new count at 1.
                if (current_freeze_count_ >= 20) {
                    freeze_count_++;
                    total_freeze_count_ += current_freeze_count_;
                    current_freeze_count_ = -1;
                }
                // The frame total is multiplied by 10, so a 25-frame freeze is reported as 250.
                reportFreezeStatistics(total_freeze_count_ * 10L, freeze_count_,
                        report_time - prev_report_time_);
                prev_report_time_ = report_time;
            }
        }
        package_count_ = 0;
        total_freeze_count_ = 0L;
        freeze_count_ = 0;
    }

    @Override
    public void reportServerCut() {
        long report_time = System.currentTimeMillis();
        // -1 as the freeze amount marks an interval that had no frames.
        reportFreezeStatistics(-1L, 0, report_time - prev_report_time_);
        prev_report_time_ = report_time;
        skipped_report_count_ = 0;
    }

    @Override
    public int mediaType() {
        return 0;
    }

    @Override
    public long freezeTime() {
        return AUDIO_DEFAULT_FREEZE_TIME;
    }

}
