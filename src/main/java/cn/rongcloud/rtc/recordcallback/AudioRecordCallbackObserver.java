/*
 * Turns audio recording configuration updates into local audio interruption events for one
 * recording session. The constructor registers the observer with the manager, and the manager's
 * monitor calls route here. On Android Q and above, the per-client silenced flag drives the lose
 * and regain events. On Android N through P, only the number of active recordings is tracked, and
 * reaching zero is treated as release. Both the regain and release paths unregister the observer,
 * after which the manager stops calling it. The IConditions callback decides whether the default
 * microphone stream's input is reset.
 */
package cn.rongcloud.rtc.recordcallback;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.os.Build;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.base.RCRTCAudioEventCode;
import cn.rongcloud.rtc.center.stream.RCMicOutputStreamImpl;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.List;

public class AudioRecordCallbackObserver extends AbstractRecordCallbackObserver {
    /**
     * Last silenced state seen for this session. It starts false, so the first silenced report
     * triggers an interruption and an initial unsilenced report is ignored.
     */
    volatile Boolean isSilenced = false;
    /**
     * Starts at -1, which no list size can equal, so the first query always records the count. For
     * example, a first count of 0 immediately counts as release.
     */
    volatile int activeRecordingCount = -1;
    IConditions conditions;
    AudioManager audioManager;

    public AudioRecordCallbackObserver(
            int sessionId,
            RecordCallBackManger subJectManger,
            IConditions conditions,
            AudioManager audioManager) {
        super(sessionId, subJectManger);
        this.conditions = conditions;
        this.audioManager = audioManager;
        // With a null manager there is no registration, and the unregister calls later in this
        // class are skipped as well.
        if (subJectManger != null) {
            subJectManger.registerObserves(this);
        }
    }

    @Override
    void monitor(List<AudioRecordingConfiguration> configs) {
        ReportUtil.libTaskPrint(
                ReportUtil.TAG.AUDIORECORDMONITOR,
                "configSize|android",
                configs.size(),
                Build.VERSION.SDK_INT);
        // getClientAudioSessionId and isClientSilenced exist only from Q. Below Q, the
        // active-count path needs at least N, and older versions do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            handlePreemptedEvent(configs);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                handleActiveRecordingChange(configs);
            }
        }
    }

    private void handleActiveRecordingChange(List<AudioRecordingConfiguration> configs) {
        // The list passed in is ignored here; the count is re-read from the AudioManager each
        // time.
        List<AudioRecordingConfiguration> activeConfigs =
                audioManager.getActiveRecordingConfigurations();
        // Only a change in count matters. For example, 2 then 2 does nothing, and 2 then 0
        // triggers release.
        if (activeConfigs.size() == activeRecordingCount) {
            return;
        }
        activeRecordingCount = activeConfigs.size();
        if (activeRecordingCount == 0) {
            // 所有录音机都已停止，由 onOthersRecorderReleased 决定是否恢复默认流
            onOthersRecorderReleased();
        }
    }

    private void handlePreemptedEvent(List<AudioRecordingConfiguration> configs) {
        for (AudioRecordingConfiguration config : configs) {
            // 只处理本录音会话的回调
            if (config.getClientAudioSessionId() == sessionId) {
                boolean tempSilenced = config.isClientSilenced();
                // 静默状态未变化则跳过
                if (tempSilenced == isSilenced) {
                    continue;
                }
                isSilenced = tempSilenced;
                if (isSilenced) {
                    onLoseAudioRecordFocus();
                } else {
                    onRegainAudioRecordFocus();
                }
            }
        }
    }

    private void onLoseAudioRecordFocus() {
        RTCEngineImpl.getInstance()
                .engineLocalAudioEventNotify(RCRTCAudioEventCode.IN_INTERRUPTION);
    }

    /**
     * Unregisters first, so later configuration updates no longer reach this observer. The
     * end-of-interruption event is sent whether or not the reset ran.
     */
    private void onRegainAudioRecordFocus() {

        // 收到回调以后就取消订阅
        if (subJectManger != null) {
            subJectManger.unregisterObserves(this);
        }
        boolean isReset = conditions.isReset();
        ReportUtil.libStatus(ReportUtil.TAG.AUDIORECORDMONITOR, "isReset", isReset);
        if (conditions.isReset()) {
            // 恢复默认流
            RCRTCEngine engine = RCRTCEngine.getInstance();
            // A null default stream skips only the input reset; the end event below still goes
            // out.
            RCMicOutputStreamImpl mRCMicOutputStream =
                    (RCMicOutputStreamImpl) engine.getDefaultAudioStream();
            if (mRCMicOutputStream != null) {
                ReportUtil.libTask(
                        ReportUtil.TAG.RESETAUDIOINPUT, "reason", "onRegainAudioRecordFocus");
                mRCMicOutputStream.resetAudioInput();
            }
        }

        RTCEngineImpl.getInstance()
                .engineLocalAudioEventNotify(RCRTCAudioEventCode.END_INTERRUPTION);
    }

    /**
     * Unlike the regain path, a missing conditions object is logged and treated as no reset. The
     * end-of-interruption event is sent only when a reset was requested.
     */
    private void onOthersRecorderReleased() {
        if (subJectManger != null) {
            subJectManger.unregisterObserves(this);
        }
        boolean isReset = false;
        // 其他录音机释放不等于需要恢复默认流，由 reset 条件决定
        if (conditions != null) {
            isReset = conditions.isReset();
        } else {
            ReportUtil.libError(
                    ReportUtil.TAG.AUDIORECORDMONITOR,
                    "desc",
                    "onOthersRecorderReleased()->conditions is empty");
        }

        ReportUtil.libStatus(ReportUtil.TAG.AUDIORECORDMONITOR, "isReset", isReset);
        if (isReset) {
            // 恢复默认流
            RCRTCEngine engine = RCRTCEngine.getInstance();
            RCMicOutputStreamImpl mRCMicOutputStream =
                    (RCMicOutputStreamImpl) engine.getDefaultAudioStream();
            if (mRCMicOutputStream != null) {
                ReportUtil.libTask(
                        ReportUtil.TAG.RESETAUDIOINPUT,
                        "reason",
                        "onOthersRecorderReleased");
                mRCMicOutputStream.resetAudioInput();
            }
            RTCEngineImpl.getInstance()
                    .engineLocalAudioEventNotify(RCRTCAudioEventCode.END_INTERRUPTION);
        }
    }

    /**
     * Reads the volatile flag, so callers on other threads see the latest value written by
     * handlePreemptedEvent.
     */
    public boolean isSilenced() {
        return isSilenced;
    }

    /**
     * Supplied by the creator to decide, at the end of an interruption, whether the default
     * microphone input is reset.
     */
    public interface IConditions {
        boolean isReset();
    }
}
