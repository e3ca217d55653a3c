/*
 * Audio mixer callbacks; two deprecated methods sit beside the newer onStateChanged that also
 * gives a reason.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.RCRTCAudioMixer;

/**
 * 混音状态与播放进度回调
 */
public interface RCRTCAudioMixingStateChangeListener {

    /** 混音文件全部循环播放完 */
    @Deprecated
    void onMixEnd();

    @Deprecated
    void onStateChanged(RCRTCAudioMixer.MixingState state);

    /**
     * Adds the MixingStateReason, which the deprecated one-argument form lacks.
     */
    void onStateChanged(RCRTCAudioMixer.MixingState state, RCRTCAudioMixer.MixingStateReason reason);

    /** @param progress 播放进度，0~1 */
    void onReportPlayingProgress(float progress);
}
