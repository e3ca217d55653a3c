/*
 * Turns each batch of WebRTC statistics reports into a StatusReport of per-stream send and receive
 * figures plus connection-wide bitrate, RTT, address, network and bandwidth data, and hands it
 * with audio levels to a listener. parseStatusReport walks every report through three guarded
 * blocks (receive ssrc, send ssrc, then candidate pair, audio level, local candidate and bandwidth
 * types). It maps track ids to users and stream ids through the RTCSDPTools tables, then turns
 * cumulative byte and packet counters into deltas against the report saved from the previous call.
 * Because that previous report, the receive packet counters and the audio level fields live on the
 * instance, every parse moves the baseline, so calls on one instance must come in time order. The
 * end-to-end delay map and the list of ids already logged as silent are static and shared by all
 * instances.
 */
package cn.rongcloud.rtc.api.report;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.core.StatsReport;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.engine.report.StatusAudio;
import cn.rongcloud.rtc.engine.report.StatusRecvAudio;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.NetUtils;
import cn.rongcloud.rtc.utils.RTCSDPTools;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.ResourceTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StatusReportParser {
    /**
     * Report type names and value names compared against StatsReport.type and
     * StatsReport.Value.name; the two bracketed strings are only passed to hasProp, to test for an
     * active candidate pair or an audio ssrc.
     */
    private static final String googCandidatePair = "googCandidatePair";
    private static final String googActiveConnection_true = "[googActiveConnection: true]";
    private static final String bytesReceived = "bytesReceived";
    private static final String bytesSent = "bytesSent";
    private static final String packetsLost = "packetsLost";
    private static final String packetsSentStr = "packetsSent";
    private static final String packetsReceived = "packetsReceived";
    private static final String packetsDiscardedOnSend = "packetsDiscardedOnSend";
    private static final String googRtt = "googRtt";
    private static final String googTrackId = "googTrackId";
    private static final String ssrc = "ssrc";
    private static final String VideoBwe = "VideoBwe";
    private static final String googFirsReceived = "googFirsReceived";
    private static final String googJitterReceived = "googJitterReceived";
    private static final String googNacksReceived = "googNacksReceived";
    private static final String googPlisReceived = "googPlisReceived";
    private static final String googFrameHeightReceived = "googFrameHeightReceived";
    private static final String googFrameWidthReceived = "googFrameWidthReceived";
    private static final String googAvailableSendBandwidth =
            "googAvailableSendBandwidth";
    private static final String googAvailableReceiveBandwidth =
            "googAvailableReceiveBandwidth";
    private static final String localcandidate = "localcandidate";
    private static final String networkType = "networkType";
    private static final String googFrameRateReceived = "googFrameRateReceived";
    private static final String googRenderDelayMs = "googRenderDelayMs";
    private static final String googFrameHeightSent = "googFrameHeightSent";
    private static final String googFrameWidthSent = "googFrameWidthSent";
    private static final String googFrameRateSent = "googFrameRateSent";
    private static final String googCodecName = "googCodecName";
    private static final String mediaType_audio = "[mediaType: audio]";
    private static final String ipAddress = "ipAddress";
    private static final String googLocalAddress = "googLocalAddress";
    private static final String googLocalCandidateType = "googLocalCandidateType";
    private static final String audioInputLevelStr = "audioInputLevel";
    private static final String audioOutputLevel = "audioOutputLevel";
    private static final String rongE2eDelayMs = "rongE2eDelayMs";
    private static final String mediaType = "mediaType";
    /**
     * Last end-to-end delay string seen per track id, filled by both the send and the receive ssrc
     * parses; being static, every parser instance writes into it and getRongE2eDelayByTrackId
     * reads the latest value from any of them. Entries are added or overwritten here, never
     * removed.
     */
    private static final HashMap<String, String> rongE2eDelayMap = new HashMap<>();
    private static final String codecImplementationName = "codecImplementationName";

    /**
     * Holds the level of the last audio send report parsed; it is not cleared per parse, so it
     * keeps the old value when a batch has no sending audio.
     */
    private String audioInputLevel;// 编码侧的音频音量级别
    /**
     * Cleared at the start of each parse and refilled; the listener receives this same map
     * instance, so its contents change on the next parse, and later tracks of one user overwrite
     * earlier ones.
     */
    private HashMap<String, String> audioReceivedLevel = new HashMap<>();// 解码侧的音频音量，key为userId, value为对应的音量级别
    private int packetSendLossRate = 0;// 发送方向的丢包率
    /**
     * Set by the delta computation at the end of parseStatusReport; it stays 0 for the batch when
     * either delta is negative.
     */
    private int packetRcvLossRate = 0;// 接收方向的丢包率
    // 发送方向的包数与丢包数
    int packetsSent = 0;
    /**
     * packetsSent and packetsSendLost are overwritten, not summed, by each send ssrc entry, so
     * they hold the values of the last one parsed.
     */
    int packetsSendLost = 0;
    int packetsSent_lastTime = 0;
    int packetsSendLost_lastTime = 0;
    // 保存上一次上报的packetsReceived值,用于计算下行丢包率
    int packetsRcv = 0;
    /**
     * packetsRcv and packetsRcvLost are zeroed and then summed over every receive ssrc of one
     * batch; the _lastTime pair keeps those sums from the previous parse so the loss rate uses the
     * change between calls.
     */
    int packetsRcvLost = 0;
    int packetsRcv_lastTime = 0;
    int packetsRcvLost_lastTime = 0;
    /**
     * 音量级别映射表，下标为原始音量值除以1000，结果为0-9的级别
     ***/
    int[] currentLevel = {0, 1, 2, 3, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9,
            9};
    /**
     * Ids of receive streams already logged with no bitrate; shared by all instances, and used so
     * only the first silent report and the recovery of each stream are logged.
     */
    private static List<String> reportedIds = new ArrayList<>();
    // 记录上一次状态上报的数据
    private StatusReport preStatusReport = new StatusReport();

    /**
     * Maps a raw volume string to a 0-9 level by integer division by 1000 into currentLevel; for
     * example "15500" gives index 15 and level 7. The table has 33 entries, so only raw values 0
     * to 32999 (and negatives above -1000) give a level; a non-numeric string throws
     * NumberFormatException and larger values index past the table, and nothing here catches
     * either.
     */
    public int getAudioInputLevel(String senderVolume) {
        // 压缩到0-9之间
        int i = Integer.valueOf(senderVolume) / 1000;
        return currentLevel[i];
    }

    /**
     * 上报状态
     */
    public void parseAndCallback(
            StatsReport[] reports, IRCRTCStatusReportListener callback) {
        // 将上报的信息进行解析转换成对象
        StatusReport statusReport = parseStatusReport(reports);

        // Logging runs before the null check, so high loss and silent streams are logged even
        // without a listener; the parse has already replaced the previous-report baseline by this
        // point.
        reportLog(statusReport);

        if (callback == null) {
            return;
        }
        callback.onConnectionStats(statusReport);
        // Passes the instance's own map, which the next parse clears and refills, so a listener
        // that keeps the reference sees later values.
        callback.onAudioReceivedLevel(audioReceivedLevel);
        callback.onAudioInputLevel(audioInputLevel);
    }

    /**
     * Checks the four per-stream maps in turn; loss logging applies to all of them, while the
     * silent-stream logging inside reportPacketLostRate only acts on receive entries.
     */
    private static void reportLog(StatusReport statusReport) {
        //上报视频发送：
        reportPacketLostRate(statusReport.statusVideoSends);
        //上报音频发送：
        reportPacketLostRate(statusReport.statusAudioSends);
        //上报音频接收:
        reportPacketLostRate(statusReport.statusAudioRcvs);
        //上报视频接收:
        reportPacketLostRate(statusReport.statusVideoRcvs);
    }

    private static void reportPacketLostRate(HashMap<String, StatusBean> data) {
        if (data != null && !data.isEmpty()) {
            for (StatusBean value : data.values()) {
                // 上报丢包率 > 25% 的数据
                if (value.packetLostRate > 25) {
                    // The threshold is strict: a stream at exactly 25 percent loss is not logged.
                    ReportUtil.libStatusPrint(
                            ReportUtil.TAG.MONITORLOSSSTAT,
                            "trackId|packetLostRate|isSend",
                            getTrackId(value),
                            value.packetLostRate,
                            value.isSend);
                }
                // bitRate为0时上报一次，一旦bitRate有值就表示有数据过来了，无需继续上报
                if (!value.isSend) {
                    // First report with no data for this stream: log it once and remember the id,
                    // so later silent reports stay quiet until data arrives.
                    if (value.bitRate <= 0 && !contains(value.id)) {
                        ReportUtil.libStatusPrint(
                                ReportUtil.TAG.MONITORRECEIVESTAT, "trackId|bitRate", getTrackId(value), value.bitRate);
                        reportedIds.add(value.id);
                    } else if (value.bitRate > 0 && contains(value.id)) {
                        // The stream was recorded as silent and now has a bitrate, so the recovery
                        // is logged and the id is dropped, letting a later silence be logged
                        // again.
                        ReportUtil.libStatusPrint(
                                ReportUtil.TAG.MONITORRECEIVESTAT, "trackId|bitRate", getTrackId(value), value.bitRate);
                        // 将暂时无数据之后恢复正常的数据移除
                        for (String id : reportedIds) {
                            if (TextUtils.equals(id, value.id)) {
                                // Removing from the list inside the for-each only works because
                                // the loop breaks right after; iterating further would throw
                                // ConcurrentModificationException.
                                reportedIds.remove(id);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private static String getTrackId(StatusBean value) {
        // For example, id "s1" with mediaType "video" gives "s1_video"; an empty or null mediaType
        // gives just "s1".
        return TextUtils.isEmpty(value.mediaType) ? value.id : value.id + "_" + value.mediaType;
    }

    /**
     * Linear search of the shared id list; it calls equals on the argument, so it expects a
     * non-null id.
     */
    private static boolean contains(String val) {
        for (String str : reportedIds) {
            if (val.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same parse as parseAndCallback without logging or callbacks, but still replaces the
     * previous report and the receive counters, so mixing both calls on one instance shortens the
     * interval each delta covers.
     */
    public StatusReport getParseResult(StatsReport[] reports) {
        return parseStatusReport(reports);
    }

    /**
     * 传输的bytes,packets等都是之前的累计值,真正计算码率时需要用这次减去上次的
     */
    private StatusReport parseStatusReport(StatsReport[] reports) {
        // Per-batch totals start from zero; the _lastTime fields and preStatusReport are left
        // untouched because the deltas below need the previous batch.
        packetSendLossRate = 0;
        packetRcvLossRate = 0;
        packetsRcv = 0;
        packetsRcvLost = 0;
        StatusReport report = new StatusReport();
        audioReceivedLevel.clear();
        report.bitRateRcv = 0;
        report.bitRateSend = 0;
        // Each report passes through three try blocks in order; an exception in the receive or
        // send block logs and skips the remaining blocks for that report, while one in the last
        // block only ends that report's processing.
        for (StatsReport stats : reports) {
            String trackId = ""; // trackId is the key, it' not null
            try {
                // Receive side: an ssrc report that carries packetsReceived describes one incoming
                // stream.
                if (stats.type.equals(ssrc) && stats.hasProp(packetsReceived)) {
                    StatusBean value = new StatusBean();
                    value.isSend = false;
                    for (StatsReport.Value val : stats.values) {
                        switch (val.name) {
                            case googCodecName:
                                value.codecName = val.value;
                                break;
                            case googTrackId:
                                trackId = val.value;
                                break;
                            case mediaType:
                                value.mediaType = val.value;
                                break;
                            case googRtt:
                                value.rtt = toInt(val.value);
                                break;
                            case bytesReceived:
                                // Byte转 kb: 2的十次方
                                value.totalBitRate = (toLong(val.value) * 8) / 1024; // kb
                                break;
                            case googFrameRateReceived:
                                value.frameRate = toInt(val.value);
                                break;
                            case googFrameHeightReceived:
                                value.frameHeight = toInt(val.value);
                                break;
                            case googFrameWidthReceived:
                                value.frameWidth = toInt(val.value);
                                break;
                            case packetsLost:
                                value.packetsLost = toLong(val.value);
                                // Also summed into the batch-wide receive counters used for
                                // packetRcvLossRate; a value that fails to parse adds -1.
                                packetsRcvLost += toInt(val.value);
                                break;
                            case packetsReceived:
                                value.packets = toLong(val.value);
                                packetsRcv += toInt(val.value);
                                break;
                            case googJitterReceived:
                                value.jitterReceived = toInt(val.value);
                                break;
                            case googFirsReceived:
                                value.firstReceived = toInt(val.value);
                                break;
                            case googNacksReceived:
                                value.nacksReceived = val.value;
                                break;
                            case googPlisReceived:
                                value.plisReceived = val.value;
                                break;
                            case googRenderDelayMs:
                                value.renderDelayMs = toInt(val.value);
                                break;
                            case audioOutputLevel:
                                // 压缩到0-9之间
                                int i = Integer.valueOf(val.value) / 1000;
                                value.audioLevel = currentLevel[i];
                                break;
                            case codecImplementationName:
                                value.codecImplementationName = val.value;
                                break;
                            case rongE2eDelayMs:
                                value.rongE2eDelayMs = val.value;
                                break;
                        }
                    }
                    // trackId starts as an empty string, so this only throws when a googTrackId
                    // value is itself null; the catch then logs and skips the report.
                    if (trackId == null) {
                        throw new IllegalArgumentException("TrackId is empty.");
                    }

                    // The delay is recorded under the raw track id even when no user mapping is
                    // found below.
                    if (value.rongE2eDelayMs != null) {
                        rongE2eDelayMap.put(trackId, value.rongE2eDelayMs);
                    }

                    // Only tracks known in the remote track map produce an entry; the report maps
                    // are keyed by media stream id, not by track id.
                    ReportUserInfo reportUserInfo = RTCSDPTools.mRemoteUserIdTrackIdMap.get(trackId);
                    if (reportUserInfo != null) {
                        value.uid = reportUserInfo.getUserId();
                        value.id = reportUserInfo.getMediaStreamId();
                        value.streamType =
                                ResourceTools.getSteamType(
                                        reportUserInfo.getMediaStreamId(), reportUserInfo.getTag());
                        value.tag = reportUserInfo.getTag();
                        // Audio or video is decided by hasProp with the bracketed audio marker;
                        // anything else is treated as video.
                        if (stats.hasProp(mediaType_audio)) {
                            if (report.statusAudioRcvs.get(value.id) == null) {
                                report.statusAudioRcvs.put(value.id, value);
                            } else {
                                // A second ssrc for the same stream id replaces the earlier entry
                                // but adds the earlier totalBitRate and packetsLost into the new
                                // one; packets and the other fields come from the later report
                                // alone. For example, 500 kb then 300 kb for one id leaves an
                                // entry with 800 kb.
                                value.totalBitRate += report.statusAudioRcvs.get(value.id).totalBitRate;
                                value.packetsLost += report.statusAudioRcvs.get(value.id).packetsLost;
                                report.statusAudioRcvs.put(value.id, value);
                            }
                        } else {
                            if (report.statusVideoRcvs.get(value.id) == null) {
                                report.statusVideoRcvs.put(value.id, value);
                            } else {
                                // Same merge rule as for audio receive entries.
                                value.totalBitRate += report.statusVideoRcvs.get(value.id).totalBitRate;
                                value.packetsLost += report.statusVideoRcvs.get(value.id).packetsLost;
                                report.statusVideoRcvs.put(value.id, value);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                FinLog.e("StatusReportParser", e.getMessage());
                // continue skips the later blocks for this report, so an audio receive report that
                // failed here also adds no output level to audioReceivedLevel.
                continue;
            }

            try {
                // Send side: an ssrc report carrying packetsSent describes one outgoing stream;
                // trackId still holds any value found by the receive block when a report has both
                // properties.
                if (stats.type.equals(ssrc) && stats.hasProp(packetsSentStr)) {
                    StatusBean value = new StatusBean();
                    value.isSend = true;
                    for (StatsReport.Value val : stats.values) {
                        switch (val.name) {
                            case googCodecName:
                                value.codecName = val.value;
                                break;
                            case bytesSent:
                                value.totalBitRate = (toLong(val.value) * 8) / 1024;
                                break;
                            case packetsSentStr:
                                value.packets = toLong(val.value);
                                packetsSent = toInt(val.value);
                                break;
                            case packetsLost:
                                value.packetsLost = toLong(val.value);
                                packetsSendLost = toInt(val.value);
                                break;
                            case mediaType:
                                value.mediaType = val.value;
                                break;
                            case googTrackId:
                                trackId = val.value;
                                break;
                            case googNacksReceived:
                                value.nacksReceived = val.value;
                                break;
                            case googPlisReceived:
                                value.plisReceived = val.value;
                                break;
                            case googJitterReceived:
                                value.jitterReceived = toInt(val.value);
                                break;
                            case googRtt:
                                value.rtt = toInt(val.value);
                                break;
                            case googFrameRateSent:
                                value.frameRate = toInt(val.value);
                                break;
                            case googFrameWidthSent:
                                value.frameWidth = toInt(val.value);
                                break;
                            case googFrameHeightSent:
                                value.frameHeight = toInt(val.value);
                                break;
                            case googFirsReceived:
                                value.firstReceived = toInt(val.value);
                                break;
                            case audioInputLevelStr:
                                // 压缩到0-9之间
                                int i = Integer.valueOf(val.value) / 1000;
                                value.audioLevel = currentLevel[i];
                                break;
                            case codecImplementationName:
                                value.codecImplementationName = val.value;
                                break;
                            case rongE2eDelayMs:
                                value.rongE2eDelayMs = val.value;
                                break;
                        }
                    }
                    // Unlike the receive path, an empty track id is not stored in the delay map.
                    if (!TextUtils.isEmpty(trackId) && value.rongE2eDelayMs != null) {
                        rongE2eDelayMap.put(trackId, value.rongE2eDelayMs);
                    }
                    // Local tracks are looked up in the local map, and uid is set to this engine's
                    // own user id.
                    ReportUserInfo reportUserInfo = RTCSDPTools.mLocalUserIdTrackIdMap.get(trackId);
                    if (reportUserInfo != null) {
                        value.id = reportUserInfo.getMediaStreamId();
                        value.uid = RTCEngineImpl.getInstance().getUserId();
                        value.streamType =
                                ResourceTools.getSteamType(value.id, reportUserInfo.getTag());
                        value.tag = reportUserInfo.getTag();
                        if (stats.hasProp(mediaType_audio)) {
                            // Send entries are put without merging, so a later ssrc with the same
                            // stream id simply replaces the earlier one.
                            report.statusAudioSends.put(value.id, value);
                        } else {
                            report.statusVideoSends.put(value.id, value);
                        }
                    }
                }
            } catch (Exception e) {
                FinLog.e("StatusReportParser", e.getMessage());
                continue;
            }
            try {
                // Connection totals come only from the pair that hasProp reports as active;
                // bitRateRcv and bitRateSend are the change in cumulative kilobits since the
                // previous parse, clamped at 0 so a counter reset gives 0 instead of a negative
                // rate. For example, 5000 kb now and 4200 kb before gives 800.
                if (stats.type.equals(googCandidatePair) && stats.hasProp(googActiveConnection_true)) {
                    for (StatsReport.Value val : stats.values) {
                        if (val.name.equals(bytesReceived)) {
                            report.bitRateTotalRcv = (toLong(val.value) * 8) / 1024;
                            report.bitRateRcv = Math.max(0,
                                    report.bitRateTotalRcv - preStatusReport.bitRateTotalRcv);
                        }
                        if (val.name.equals(bytesSent)) {
                            report.bitRateTotalSend = (toLong(val.value) * 8) / 1024;
                            report.bitRateSend = Math.max(0,
                                    report.bitRateTotalSend - preStatusReport.bitRateTotalSend);
                        }
                        if (val.name.equals(googRtt)) {
                            report.rtt = toInt(val.value);
                        }
                    }
                }
                // 获取音频收发两侧的音量
                if (stats.type.equals(ssrc) && stats.hasProp(mediaType_audio)) {
                    // 音频接收侧的音量级别
                    if (stats.hasProp(packetsReceived)) {
                        // Repeats the level lookup for the listener's map; the same 33000 limit
                        // applies, and a throw here is caught by the surrounding block and ends
                        // this report's processing.
                        StatusRecvAudio statusRecvAudio = new StatusRecvAudio();
                        for (StatsReport.Value value : stats.values) {
                            switch (value.name) {
                                case audioOutputLevel:
                                    // 压缩到0-9之间
                                    int i = Integer.valueOf(value.value) / 1000;
                                    statusRecvAudio.audioOutputLevel = String.valueOf(currentLevel[i]);
                                    break;
                                case googTrackId:
                                    statusRecvAudio.googTrackId = value.value;
                                    break;
                            }
                        }
                        ReportUserInfo reportUserInfo = RTCSDPTools.mRemoteUserIdTrackIdMap.get(statusRecvAudio.googTrackId);
                        if (reportUserInfo != null) {
                            statusRecvAudio.userID = reportUserInfo.getUserId();
                        }
                        // One level per user id; two audio tracks of one user overwrite each
                        // other, and an unmapped track leaves userID at StatusRecvAudio's initial
                        // value.
                        audioReceivedLevel.put(statusRecvAudio.userID, statusRecvAudio.audioOutputLevel);
                    }
                    // 音频发送侧的音量级别
                    if (stats.hasProp(packetsSentStr)) {
                        StatusAudio statusAudio = new StatusAudio();
                        for (StatsReport.Value value : stats.values) {
                            if (value.name.equals(audioInputLevelStr)) {
                                // 压缩到0-9之间
                                int i = Integer.valueOf(value.value) / 1000;
                                statusAudio.audioInputLevel = String.valueOf(currentLevel[i]);
                            }
                        }
                        // Overwritten by each audio send report, so with several the last one
                        // wins; a report without audioInputLevel sets it to the StatusAudio
                        // field's initial value.
                        audioInputLevel = statusAudio.audioInputLevel;
                    }
                }
                // Runs for every candidate pair, active or not, so packetsDiscardedOnSend and
                // ipAddress end up from the last pair that carries them.
                if (stats.type.equals(googCandidatePair)) {
                    for (StatsReport.Value val : stats.values) {
                        switch (val.name) {
                            case packetsDiscardedOnSend:
                                report.packetsDiscardedOnSend = val.value;
                                break;
                            case googLocalAddress:
                                // 仅在本地候选类型为prflx时记录本地地址
                                for (StatsReport.Value val1 : stats.values) {
                                    if (TextUtils.equals(googLocalCandidateType, val1.name)) {
                                        if (TextUtils.equals("prflx", val1.value)) {
                                            report.ipAddress = val.value;
                                        }
                                    }
                                }
                        }
                    }
                }
                if (stats.type.equals(localcandidate)) {
                    StatsReport.Value[] values = stats.values;
                    for (StatsReport.Value value : values) {
                        switch (value.name) {
                            case networkType:
                                // The reported networkType value itself is not read; the string
                                // comes from the current network state of the engine context.
                                report.networkType =
                                        NetUtils.getNetworkStrState(
                                                RTCEngineImpl.getInstance().getContext());
                                break;
                        }
                    }
                }
                if (stats.type.equals(VideoBwe)) {
                    for (StatsReport.Value value : stats.values) {
                        switch (value.name) {
                            case googAvailableReceiveBandwidth:
                                // Bandwidth figures are kept as the raw strings from the report.
                                report.availableReceiveBandwidth = value.value;
                                break;
                            case googAvailableSendBandwidth:
                                report.availableSendBandwidth = value.value;
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                // No continue is needed here since this is the last block for the report.
                FinLog.e("StatusReportParser", e.getMessage());
            }
        }

        // Receive loss rate across all streams is the lost delta times 100 over the received plus
        // lost deltas. For example, received 1000 now and 900 before, lost 30 now and 20 before,
        // gives 10 * 100 / (100 + 10) = 9 by integer division. No new packets gives 100, and a
        // negative delta, such as after counters restart, leaves the rate at 0.
        int packetsRcv_temp = packetsRcv;
        //防止packetsRcv - packetsRcv_lastTime为负值或正无穷，所以要判断
        if (packetsRcv - packetsRcv_lastTime >= 0 && packetsRcvLost - packetsRcvLost_lastTime >= 0) {
            //如果没有接收到包，那么丢包比率为100
            if (packetsRcv - packetsRcv_lastTime == 0) {
                packetRcvLossRate = 100;
            } else {
                packetRcvLossRate =
                        ((packetsRcvLost - packetsRcvLost_lastTime) * 100)
                                / ((packetsRcv - packetsRcv_lastTime) + (packetsRcvLost - packetsRcvLost_lastTime));
            }
        }

        // The baseline is stored even when the rate was skipped, so the next call measures from
        // this batch.
        packetsRcv_lastTime = packetsRcv_temp;
        packetsRcvLost_lastTime = packetsRcvLost;

        //以下两个if分别对应的是，本次通道=0(总bitrate == 0),上次通道！=0的不同情况
        // 对接收视频bitRate和丢包率赋值
        for (Map.Entry<String, StatusBean> map : report.statusVideoRcvs.entrySet()) {
            StatusBean statusRcv = map.getValue();
            StatusBean statusRcv_old = preStatusReport.statusVideoRcvs.get(map.getKey());
            // The condition uses the connection send figures for receive streams as well: when the
            // total sent is positive but nothing was sent since the last parse, every stream gets
            // bitrate 0 and loss 100.
            if (report.bitRateSend == 0 && report.bitRateTotalSend > 0) {
                statusRcv.bitRate = 0;
                statusRcv.packetLostRate = 100;
            } else {
                // Otherwise the values are deltas against the same stream id in the previous
                // report, or the full total on a stream's first appearance.
                statusRcv.bitRate = calculateBitRate(statusRcv, statusRcv_old);
                statusRcv.packetLostRate = calculateLossRate(statusRcv, statusRcv_old);
            }
        }
        for (Map.Entry<String, StatusBean> map : report.statusAudioRcvs.entrySet()) {
            StatusBean statusRcv = map.getValue();
            StatusBean statusRcv_old = preStatusReport.statusAudioRcvs.get(map.getKey());
            if (report.bitRateSend == 0 && report.bitRateTotalSend > 0) {
                statusRcv.bitRate = 0;
                statusRcv.packetLostRate = 100;
            } else {
                statusRcv.bitRate = calculateBitRate(statusRcv, statusRcv_old);
                statusRcv.packetLostRate = calculateLossRate(statusRcv, statusRcv_old);
            }
        }

        for (Map.Entry<String, StatusBean> map : report.statusVideoSends.entrySet()) {
            StatusBean status = map.getValue();
            StatusBean status_old = preStatusReport.statusVideoSends.get(map.getKey());
            // These first results are overwritten by the if/else just below, which decides the
            // final values.
            status.bitRate = calculateBitRate(status, status_old);
            status.packetLostRate = calculateLossRate(status, status_old);
            if (report.bitRateSend == 0 && report.bitRateTotalSend > 0) {
                status.bitRate = 0;
                status.packetLostRate = 100;
            } else {
                status.bitRate = calculateBitRate(status, status_old);
                status.packetLostRate = calculateLossRate(status, status_old);
            }
        }
        for (Map.Entry<String, StatusBean> entry : report.statusAudioSends.entrySet()) {
            StatusBean status = entry.getValue();
            StatusBean preStatus = preStatusReport.statusAudioSends.get(entry.getKey());
            status.bitRate = calculateBitRate(status, preStatus);
            status.packetLostRate = calculateLossRate(status, preStatus);
            if (report.bitRateSend == 0 && report.bitRateTotalSend > 0) {
                status.bitRate = 0;
                status.packetLostRate = 100;
            } else {
                status.bitRate = calculateBitRate(status, preStatus);
                status.packetLostRate = calculateLossRate(status, preStatus);
            }
        }
        // SEI entries are removed before the report becomes the baseline, so on the next parse
        // those streams find no previous entry and take their full totals.
        removeSeiReportFromTotalReport(report);
        // From here on this report is the previous one for the next parse's deltas.
        preStatusReport = report;
        return report;
    }

    /**
     * In each video map only the first key containing RongCloudSEI is removed, since the loop
     * breaks after one removal; removal goes through the iterator so the map can change while it
     * is walked.
     */
    private void removeSeiReportFromTotalReport(StatusReport report) {
        if (report.statusVideoSends != null && !report.statusVideoSends.isEmpty()) {
            Iterator<Map.Entry<String, StatusBean>> iter = report.statusVideoSends.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, StatusBean> entry = iter.next();
                if (entry.getKey().contains("RongCloudSEI")) {
                    iter.remove();
                    break;
                }
            }
        }
        if (report.statusVideoRcvs != null && !report.statusVideoRcvs.isEmpty()) {
            Iterator<Map.Entry<String, StatusBean>> iter = report.statusVideoRcvs.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, StatusBean> entry = iter.next();
                if (entry.getKey().contains("RongCloudSEI")) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    /**
     * Returns -1 for text that is not an integer, including null, so a missing or malformed stat
     * shows up as -1 rather than throwing.
     */
    private int toInt(String value) {
        final int defaultVlue = -1;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultVlue;
        }
    }

    /**
     * Same -1 fallback for long values; callers computing bytes * 8 / 1024 from it get 0.
     */
    private long toLong(String value) {
        final int defaultVlue = -1;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultVlue;
        }
    }

    /**
     * Loss percent between two reports of one stream: lost delta times 100 over packet delta plus
     * lost delta. For example, packets 500 to 600 and lost 5 to 15 give 100 * 10 / 110 = 9.
     * Returns 0 on a first appearance (no previous bean) and when no packets moved; absolute
     * values turn a counter that went down into a positive delta.
     */
    private long calculateLossRate(StatusBean currBean, StatusBean preBean) {
        if (currBean == null || preBean == null) {
            return 0;
        }
        //防止为负值或正无穷，所以要取绝对值
        long currPackets = Math.abs(currBean.packets - preBean.packets);
        long currPacketLosts = Math.abs(currBean.packetsLost - preBean.packetsLost);
        if (currPackets == 0) {
            return 0;
        }
        return (100 * currPacketLosts) / (currPackets + currPacketLosts);
    }

    /**
     * Kilobit change since the previous report for this stream, clamped at 0; with no previous
     * report it returns the cumulative total, for example 1000 kb on first sight and then 1200 -
     * 1000 = 200 on the next call.
     */
    private long calculateBitRate(StatusBean currBean, StatusBean preBean) {
        if (preBean != null) {
            return currBean.totalBitRate - preBean.totalBitRate > 0
                    ? (currBean.totalBitRate - preBean.totalBitRate)
                    : 0;
        } else {
            return currBean.totalBitRate > 0 ? currBean.totalBitRate : 0;
        }
    }

    /**
     * Returns -1 for an empty track id, an unknown one, an empty stored value or one
     * Integer.valueOf cannot parse; otherwise the last delay recorded for that track by any parser
     * instance.
     */
    public static int getRongE2eDelayByTrackId(String trackId) {
        if (TextUtils.isEmpty(trackId)) {
            return -1;
        }
        int rongE2eDelay = -1;
        if (rongE2eDelayMap.containsKey(trackId)) {
            String delay = rongE2eDelayMap.get(trackId);
            if (TextUtils.isEmpty(delay)) {
                return rongE2eDelay;
            }
            try {
                rongE2eDelay = Integer.valueOf(delay);
            } catch (Exception e) {
            }
        }
        return rongE2eDelay;
    }

    /**
     * Returns the level string from the most recent parse that set it, or null before any parse
     * has.
     */
    public String getAudioInputLevel() {
        return audioInputLevel;
    }

    /**
     * True when no room exists; otherwise true only if the remote user is in the room and has a
     * stream whose media type equals the given one, and false for an unknown user or one with no
     * streams.
     */
    private boolean needNotifyStatus(String userId, RCRTCMediaType mediaType) {
        boolean isSubscribeFromUser = false;
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if (room != null) {
            RCRTCRemoteUser remoteUser = room.getRemoteUser(userId);
            if (remoteUser != null) {
                List<RCRTCInputStream> streamList = remoteUser.getStreams();
                if (streamList != null) {
                    for (RCRTCInputStream stream : streamList) {
                        if (mediaType.equals(stream.getMediaType())) {
                            isSubscribeFromUser = true;
                            break;
                        }
                    }
                }
            }
        } else {
            // 没有房间时默认通知
            isSubscribeFromUser = true;
        }
        return isSubscribeFromUser;
    }
}
