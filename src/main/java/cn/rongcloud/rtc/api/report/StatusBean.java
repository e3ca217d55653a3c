/*
 * Mutable stats record with public fields, filled by the stats code and read by listeners;
 * StatusReport keeps these in maps keyed by stream id.
 */
package cn.rongcloud.rtc.api.report;

import cn.rongcloud.rtc.base.RCRTCStream;

/**
 * 单路音频或视频流的统计，码率单位 kbps，丢包率为百分比
 */
public class StatusBean {
    /** 流 id */
    public String id;
    public String uid;
    public String tag;
    public RCRTCStream.RCRTCType streamType;
    /** audio 或 video */
    public String mediaType;
    /** true 为发送流，false 为接收流 */
    public boolean isSend;
    public String codecName;
    public String codecImplementationName;
    public int rtt;
    /** 累计收发量，kb */
    public long totalBitRate;
    /**
     * The current rate, unlike totalBitRate, which accumulates.
     */
    public long bitRate;
    public long packets;
    public long packetsLost;
    /**
     * A whole-number percent, so 3 means 3%.
     */
    public long packetLostRate;
    public int frameRate;
    public int frameWidth;
    public int frameHeight;
    /**
     * nacksReceived and plisReceived are strings, unlike the numeric counters around them.
     */
    public String nacksReceived;
    public String plisReceived;
    public int jitterReceived;
    public int firstReceived;
    public int renderDelayMs;
    /** 端到端时延，毫秒 */
    public String rongE2eDelayMs;
    /** 音量等级 0~9 */
    public int audioLevel;
}
