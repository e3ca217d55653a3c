/*
 * Accumulates stall (freeze) duration and count for one received stream from frame timestamps, and
 * periodically writes them to the log. Subclasses feed each frame time into updateFrame, and
 * FreezeTimer calls onReportFreeze with the current time to close a reporting window, log its
 * totals and start the next. onStartFreezeTimer and onStopFreezeTimer gate whether frames are
 * counted. A static track-id list shared by all instances decides what may be logged:
 * getReportData adds to it, capped at 32 entries, and onUnsubscribeStreams removes from it.
 */
package cn.rongcloud.rtc.freeze;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCUser;
import cn.rongcloud.rtc.api.report.StatusReportParser;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.webrtc.IStreamResource;

import io.rong.common.fwlog.FwLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class AbsFreezeRate implements IFreezeStatistics {
    /**
     * Pipe-separated field names for the log entry, in the same order as the fourteen values
     * passed to FwLog.write in reportFreezeStatistics.
     */
    private static final String FREEZE_RATE_KEYS = "frdur|frcnt|cdur|rid|csnid|snid|rsid|time|resid|smct|stp|mtp|uid|dlt";
    private static final String REPORT_TAG = "RTC-render-S";
    /**
     * Once sAllStreamTrackIds holds 32 ids, addTrackId drops new ones, so streams registered after
     * that are never logged.
     */
    private static final int SUPPORT_MAX_STREAM_COUNT = 32;
    protected String clientSessionId = "";
    protected int current_freeze_count_ = 0;
    /**
     * The time of the last accepted frame, which is -1 until the first frame after
     * onStartFreezeTimer.
     */
    protected long prev_frame_time_ = -1;
    /**
     * The start of the current reporting window; the first frame and each onReportFreeze move it
     * forward.
     */
    protected long prev_report_time_ = -1;
    protected boolean is_report_ = true;
    protected boolean is_no_frame_ = true;
    /**
     * After onStartFreezeTimer this is -1, so a first window with no freeze stays negative and is
     * not logged, while later windows start from 0.
     */
    protected long current_freeze_duration_ = -1;
    protected RCRTCMediaType mediaType;
    protected String resId = "";
    protected int rongE2eDelayMs = -1;
    protected RCRTCStreamType mStreamType;
    protected RCRTCRemoteUser virtualLiveUser;
    protected String streamId;
    /**
     * Static, so every instance shares it; reportFreezeStatistics logs only when this instance's
     * trackId is present.
     */
    private static final ArrayList<String> sAllStreamTrackIds = new ArrayList<>();
    protected int streamType = 0;
    protected int simulcastType = 1;
    protected String trackId = "";
    protected RCRTCStream.RCRTCType type;

    public abstract long freezeTime();

    public abstract int mediaType();

    public void setStreamType(RCRTCStreamType streamType) {
        this.mStreamType = streamType;
    }

    public String getStreamId() {
        return this.streamId;
    }

    @Override
    public void onStartFreezeTimer() {
        this.is_report_ = true;
        this.is_no_frame_ = true;
        this.prev_frame_time_ = -1L;
        this.current_freeze_duration_ = -1L;
    }

    @Override
    public void onStopFreezeTimer() {
        this.is_report_ = false;
    }

    /**
     * After onStopFreezeTimer, frames are still accepted only while none has arrived since the
     * last onStartFreezeTimer.
     */
    private boolean canReport() {
        return this.is_report_ || this.is_no_frame_;
    }

    /**
     * The first frame only opens the window; each later frame whose gap from the previous one
     * reaches freezeTime() adds that gap to the duration.
     */
    protected void updateFrame(long frame_time) {
        if (!canReport()) {
            return;
        }
        if (this.is_no_frame_) {
            this.prev_report_time_ = frame_time;
            this.is_no_frame_ = false;
        } else if (frame_time - this.prev_frame_time_ >= freezeTime()) {
            // The gap since the previous frame counts as a freeze
            long prevFrameTime = this.prev_frame_time_;
            long prevReportTime = this.prev_report_time_;
            // The previous frame lies inside the current window, so no report has seen this gap
            // yet and all of it is counted.
            if (prevFrameTime >= prevReportTime) {
                this.current_freeze_duration_ += frame_time - prevFrameTime;
                this.current_freeze_count_++;
            } else {
                // Part of the gap lay before the last report. If that part was under freezeTime(),
                // the report did not count it, so the whole gap is counted here; otherwise the
                // report already counted it and only the time since the report is added, with no
                // new count. Example with freezeTime() 500: frame at 1000, report at 1200, frame
                // at 1800 gives a lost part of 200 and adds 800 with count 1.
                long lostDuration = prevReportTime - prevFrameTime;
                if (lostDuration < freezeTime()) {
                    this.current_freeze_duration_ += frame_time - this.prev_frame_time_;
                    this.current_freeze_count_++;
                } else {
                    this.current_freeze_duration_ += frame_time - this.prev_report_time_;
                }
            }
        }
        // The next frame's gap is measured from this timestamp.
        this.prev_frame_time_ = frame_time;
    }

    @Override
    public void onReportFreeze(long report_time) {
        if (canReport() && !this.is_no_frame_) {
            long prevFrameTime = this.prev_frame_time_;
            long prevReportTime = this.prev_report_time_;
            if (prevFrameTime >= prevReportTime) {
                // A frame arrived during the window: the silence since that frame counts as a
                // freeze only if it already reaches freezeTime().
                if (report_time - prevFrameTime >= freezeTime()) {
                    this.current_freeze_duration_ += report_time - this.prev_frame_time_;
                    this.current_freeze_count_++;
                }
            } else {
                // No frame arrived during the whole window, so the entire window is counted as
                // frozen, along with any earlier stretch that the previous report left uncounted.
                long nextFreezeLast = report_time - prevReportTime;
                this.current_freeze_duration_ += nextFreezeLast;
                if (prevReportTime - prevFrameTime < freezeTime()) {
                    this.current_freeze_duration_ += this.prev_report_time_ - this.prev_frame_time_;
                    this.current_freeze_count_++;
                }
            }
            // The window length goes out as the check duration. The next window then starts at
            // report_time with its counters at 0.
            long checkDuration = report_time - this.prev_report_time_;
            reportFreezeStatistics(this.current_freeze_duration_, this.current_freeze_count_, checkDuration);
            this.prev_report_time_ = report_time;
            this.current_freeze_duration_ = 0L;
            this.current_freeze_count_ = 0;
        }
    }

    /**
     * Refreshes the report fields from the current room. Type codes 0..3 and simulcast codes 1 and
     * 2 match FreezeConstant. If no type matches and no virtual live user exists, streamType keeps
     * its previous value.
     */
    protected void getReportData() {
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if (room == null) {
            return;
        }
        if (room instanceof RCRoomImpl) {
            RCRoomImpl roomImpl = (RCRoomImpl) room;
            this.clientSessionId = roomImpl.getClientSessionId();
            this.virtualLiveUser = roomImpl.getVirtualLiveUser();
        }
        if (this.type == RCRTCStream.RCRTCType.DEFAULT) {
            this.streamType = 0;
        } else if (this.type == RCRTCStream.RCRTCType.CDN) {
            this.streamType = 1;
        } else if (this.type == RCRTCStream.RCRTCType.CUSTOMIZED) {
            this.streamType = 3;
        } else if (this.virtualLiveUser != null) {
            this.streamType = 2;
        }
        if (this.mStreamType == RCRTCStreamType.NORMAL) {
            this.simulcastType = 1;
        } else {
            this.simulcastType = 2;
        }
        this.resId = this.streamId;
        StringBuilder sb = new StringBuilder();
        sb.append(this.resId);
        sb.append("_");
        sb.append(this.mediaType.getDescription());
        // trackId is the stream id, "_", and the media type description; it must match the id
        // built in onUnsubscribeStreams for removal to work.
        this.trackId = sb.toString();
        this.rongE2eDelayMs = StatusReportParser.getRongE2eDelayByTrackId(this.trackId);
        // Registering here is what lets the containment check in reportFreezeStatistics pass.
        addTrackId(this.trackId);
    }

    protected void addTrackId(String trackId) {
        ArrayList<String> trackIds = sAllStreamTrackIds;
        if (!trackIds.contains(trackId) && trackIds.size() < SUPPORT_MAX_STREAM_COUNT) {
            trackIds.add(trackId);
        }
    }

    @Override
    public void onUnsubscribeStreams(List<? extends IStreamResource> streamResources) {
        if (streamResources == null || streamResources.size() == 0) {
            return;
        }
        for (IStreamResource resource : streamResources) {
            this.resId = resource.getStreamId();
            String trackId = null;
            if (resource.getMediaType() == RCRTCMediaType.AUDIO) {
                trackId = this.resId + "_" + RCRTCMediaType.AUDIO.getDescription();
            } else if (resource.getMediaType() == RCRTCMediaType.VIDEO) {
                trackId = this.resId + "_" + RCRTCMediaType.VIDEO.getDescription();
            }
            if (!TextUtils.isEmpty(trackId) && sAllStreamTrackIds.contains(trackId)) {
                sAllStreamTrackIds.remove(trackId);
            }
        }
    }

    /**
     * Logs nothing if the duration is negative, there is no room, local user or remote user, or
     * the stream is the local user's own.
     */
    public void reportFreezeStatistics(long currentFreezeDur, int currentFreezeCnt, long reportTimeInterval) {
        if (currentFreezeDur < 0) {
            return;
        }
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if (room == null) {
            return;
        }
        RCRTCUser localUser = room.getLocalUser();
        if (localUser == null) {
            return;
        }
        String reportUserId = localUser.getUserId();
        List<RCRTCRemoteUser> remoteUsers = room.getRemoteUsers();
        if (remoteUsers == null || remoteUsers.isEmpty()) {
            return;
        }
        RCRTCLocalUser localUser1 = room.getLocalUser();
        if (localUser1 == null) {
            return;
        }
        // Streams published by the local user are not reported
        List<RCRTCOutputStream> streams = localUser1.getStreams();
        if (streams != null && streams.size() != 0) {
            String srcStreamId = streams.get(0).getStreamId();
            // A prefix match against the first published stream's id treats derived ids of the
            // local stream as local too.
            if (this.streamId.startsWith(srcStreamId)) {
                return;
            }
        }
        getReportData();
        if (sAllStreamTrackIds.contains(this.trackId)) {
            UUID rid = UUID.randomUUID();
            // A fresh random id tags each entry. The resid field appends the integer mediaType()
            // rather than the description used in trackId, and the delay is -1 when the parser
            // supplied none.
            FwLog.write(-2, 1, REPORT_TAG, FREEZE_RATE_KEYS, Long.valueOf(currentFreezeDur), Integer.valueOf(currentFreezeCnt), Long.valueOf(reportTimeInterval), room.getRoomId(), this.clientSessionId, room.getSessionId(), rid.toString(), Long.valueOf(System.currentTimeMillis()), this.resId + "_" + mediaType(), Integer.valueOf(this.simulcastType), Integer.valueOf(this.streamType), Integer.valueOf(mediaType()), reportUserId, Integer.valueOf(this.rongE2eDelayMs));
        }
    }
}
