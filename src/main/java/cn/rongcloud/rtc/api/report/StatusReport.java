/*
 * One stats snapshot handed to IRCRTCStatusReportListener.onConnectionStats.
 */
package cn.rongcloud.rtc.api.report;

import java.util.HashMap;

/**
 * 一次连接统计：总码率（kbps）、往返时延、网络信息，以及按流 id 分组的各路流统计
 */
public class StatusReport {
    public long bitRateSend;
    public long bitRateRcv;
    /** 累计发送量，kb */
    public long bitRateTotalSend;
    /** 累计接收量，kb */
    public long bitRateTotalRcv;
    public int rtt;
    public String networkType;
    public String ipAddress;
    public String packetsDiscardedOnSend;
    public String availableSendBandwidth;
    public String availableReceiveBandwidth;
    /**
     * The four maps start as empty maps rather than null and split streams into audio or video and
     * send or receive; each key is a stream id mapped to its StatusBean.
     */
    public HashMap<String, StatusBean> statusAudioSends = new HashMap<>();
    public HashMap<String, StatusBean> statusVideoSends = new HashMap<>();
    public HashMap<String, StatusBean> statusAudioRcvs = new HashMap<>();
    public HashMap<String, StatusBean> statusVideoRcvs = new HashMap<>();
}
