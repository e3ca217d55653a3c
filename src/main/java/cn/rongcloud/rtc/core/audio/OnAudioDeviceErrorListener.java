/*
 * Callback through which capture code reports an integer device error.
 */
package cn.rongcloud.rtc.core.audio;

/**
 * Told a capture device error, e.g. CustomEchoAudioRecorder's OpenSLES error codes.
 */
public interface OnAudioDeviceErrorListener {
    void onAudioDeviceError(int errorId);
}
