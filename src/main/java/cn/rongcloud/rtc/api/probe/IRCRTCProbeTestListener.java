package cn.rongcloud.rtc.api.probe;

import cn.rongcloud.rtc.base.RTCErrorCode;

import java.util.List;

/**
 * 网络探测回调
 */
public interface IRCRTCProbeTestListener {

    /** 每次统计回调上行、下行各一条结果 */
    void onRTCProbeStatus(List<RCRTCProbeStatusResult> results);

    /** 探测正常结束 */
    void onRTCProbeCompete();

    /** 探测被中断 */
    void onRTCProbeInterrupted(RTCErrorCode errorCode);
}
