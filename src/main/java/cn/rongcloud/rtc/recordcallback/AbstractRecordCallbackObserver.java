/*
 * Base type for observers of audio recording configuration changes: each holds the audio session
 * id it watches and the manager that dispatches to it, and each subclass reacts to every
 * configuration list in monitor.
 */
package cn.rongcloud.rtc.recordcallback;

import android.media.AudioRecordingConfiguration;

import java.util.List;

public abstract class AbstractRecordCallbackObserver {
    public int sessionId;
    RecordCallBackManger subJectManger;

    public AbstractRecordCallbackObserver(int sessionId, RecordCallBackManger subJectManger) {
        this.sessionId = sessionId;
        this.subJectManger = subJectManger;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    abstract void monitor(List<AudioRecordingConfiguration> configs);
}
