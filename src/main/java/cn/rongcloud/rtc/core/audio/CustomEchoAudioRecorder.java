/*
 * Captures audio through native code that calls back into this object. Native code hands over its
 * recorder handle and buffer size, reports start and stop, delivers samples in a shared direct
 * buffer and reports errors. Mute and echo settings made from Java are stored in fields as well as
 * sent to native code, so settings made before the native recorder exists are applied later in
 * setNativeRecorder and startRecording. Captured buffers go to the PCM listener, while start and
 * stop events go to the source listeners and the voice beautifier.
 */
package cn.rongcloud.rtc.core.audio;

import android.media.AudioFormat;
import android.util.Log;

import cn.rongcloud.rtc.plugin.VoiceBeautifierPlugin;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.nio.ByteBuffer;
import java.util.List;

public class CustomEchoAudioRecorder implements IAudioInput {

    /**
     * Error codes native code may pass to onNativeError, which forwards them unchanged to the
     * device error listener.
     */
    public final static int OpenSLESEngineError = -1;
    public final static int OpenSLESRecorderError = -2;
    public final static int OpenSLESPlayerError = -3;
    private final static String TAG = "CustomEchoAudioRecorder";
    private OnAudioDeviceErrorListener onAudioDeviceErrorListener;
    private List<AudioSourceEventListener> mSourceEventListeners;
    /**
     * Handle of the native recorder, zero until native code calls setNativeRecorder;
     * setMicrophoneMute, setEcho and adjustVolume test it for zero before calling native methods.
     */
    private long nativeAudioRecorder;
    /**
     * Direct buffer whose address is cached in native code; its contents are handed to the PCM
     * listener on each onAudioSamplesReady.
     */
    private ByteBuffer byteBuffer;
     OnAudioBufferAvailableListener mOriPcmListener;
    private VoiceBeautifierPlugin beautifier;
    boolean isEcho = false;
    boolean recording = false;
    /**
     * Last volume applied by adjustVolume, re-sent as gain on start when echo is on; 100 maps to a
     * gain of 1.0.
     */
    private int curVolume = 100;
    private boolean isMute = false;
    public CustomEchoAudioRecorder(OnAudioBufferAvailableListener mOriPcmListener,
    OnAudioDeviceErrorListener onAudioDeviceErrorListener,
    List<AudioSourceEventListener> sourceEventListeners) {
        this.mOriPcmListener = mOriPcmListener;
        this.onAudioDeviceErrorListener = onAudioDeviceErrorListener;
        this.mSourceEventListeners = sourceEventListeners;
    }


    private native static long nativeCreateNativeObject(long dummy);

    private native static void nativeCacheDirectBufferAddress(long nativeAudioRecorder, ByteBuffer byteBuffer);

    private native static void nativeSetMute(long nativeAudioRecorder, boolean enable);

    private native static void nativeEnableEcho(long nativeRecorder, boolean isEcho);

    private native static void nativeSetVolume(long nativeRecorder, float gainL, float gainR);

    /**
     * Passes straight to native code, without the zero-handle check or stored state that setEcho
     * uses.
     */
    public void enableEcho(boolean enable) {
        nativeEnableEcho(nativeAudioRecorder, enable);
    }

    public void setMute(boolean enable) {
        nativeSetMute(nativeAudioRecorder, enable);
    }

    @Override
    public long createNativeObject(long dummy) {
        return nativeCreateNativeObject(dummy);
    }


    @Override
    public void setMicrophoneMute(boolean mute) {
        // Until native code has set the recorder, a mute request is stored and applied when it is set.
        isMute = mute;
        if (0 == nativeAudioRecorder) {
            return;
        }
        nativeSetMute(nativeAudioRecorder, mute);
    }

    @Override
    public void setVoiceBeautifier(VoiceBeautifierPlugin voiceBeautifier) {
        this.beautifier = voiceBeautifier;
    }

    @Override
    public void setEcho(boolean isEcho) {
        if (0 != nativeAudioRecorder) {
            nativeEnableEcho(nativeAudioRecorder, isEcho);
        }
        // Stored regardless of the handle, so startRecording can turn echo on once native
        // recording starts.
        this.isEcho = isEcho;
    }

    @Override
    public void adjustVolume(int volume) {
        // Before the native recorder exists, the whole call is dropped, including the curVolume
        // update.
        if (0 == nativeAudioRecorder) {
            return;
        }
        curVolume = volume;
        // Volume is a percentage turned into equal left and right gain: 80 gives 0.8f and 150
        // gives 1.5f.
        float gain = (float) volume / 100;
        nativeSetVolume(nativeAudioRecorder, gain, gain);
    }


    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public EAudioInput getType() {
        return EAudioInput.OPENSLES;
    }

    @Override
    public void setAudioSourceEventList(List<AudioSourceEventListener> sourceEventListener) {
        this.mSourceEventListeners = sourceEventListener;
    }

    // Called from native code when recorder error is occurred.
    private void onNativeError(int errorCode) {
        if (null != onAudioDeviceErrorListener) {
            onAudioDeviceErrorListener.onAudioDeviceError(errorCode);
        }
    }

    // Called from native code when start recording.
    private void startRecording(int sampleRate, int bitsPerSample, int channel) {
        Log.d(TAG, "- startRecording()");
        ReportUtil.libStatus(ReportUtil.TAG.AUDIOINPUTSTATUS,
                "type|status",
                "opensles", "startRecording");
        // Set before the listeners run, so isRecording already returns true inside
        // onSourceStarted.
        recording = true;
        if (null != mSourceEventListeners) {
            for (AudioSourceEventListener sourceEventListener : mSourceEventListeners) {
                sourceEventListener.onSourceStarted();
            }
        }
        // Echo and volume chosen earlier are re-sent here, because setEcho may have run before the
        // native recorder existed.
        if (isEcho) {
            nativeEnableEcho(nativeAudioRecorder, true);
            nativeSetVolume(nativeAudioRecorder, curVolume / 100f, curVolume / 100f);
        }
        if (null != beautifier) {
            // The beautifier is started with the capture format reported by native code.
            beautifier.start(sampleRate, bitsPerSample, channel);
        }
    }

    // Called from native code when stop recording.
    private void stopRecording() {
        Log.d(TAG, "- stopRecording()");
        ReportUtil.libStatus(ReportUtil.TAG.AUDIOINPUTSTATUS,
                "type|status",
                "opensles", "stopRecording");
        recording = false;
        if (null != mSourceEventListeners) {
            for (AudioSourceEventListener sourceEventListener : mSourceEventListeners) {
                sourceEventListener.onSourceStopped();
            }
        }
        if (null != beautifier) {
            beautifier.stop();
        }

    }

    // Called from native code when recorder is ready.
    private void setNativeRecorder(long nativeRecorder, int byteBuffSize) {
        Log.d(TAG, "- setNativeRecorder: bufferSize:" + byteBuffSize);
        this.nativeAudioRecorder = nativeRecorder;
        // A new direct buffer is allocated each time and its address is cached at once, so the
        // buffer later passed to listeners is the one native code holds.
        this.byteBuffer = ByteBuffer.allocateDirect(byteBuffSize);
        nativeCacheDirectBufferAddress(nativeAudioRecorder, byteBuffer);
        // Applies a mute request made through setMicrophoneMute before the handle existed.
        if (isMute) {
            nativeSetMute(nativeAudioRecorder, true);
        }
    }

    // Called from native code when it has captured audio samples.
    private void onAudioSamplesReady(int numberOfSamplingRate, int channelCount, int bytesPerSample) {
        if (null != mOriPcmListener) {
            if (mOriPcmListener != null) {
                // A sample size of 2 bytes maps to 16-bit PCM; any other value is reported as
                // 8-bit.
                int audioFormatType = bytesPerSample == 2 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
                // The full buffer capacity is given as the data length, and the listener receives
                // the shared buffer itself.
                mOriPcmListener.onAudioBuffer(byteBuffer, byteBuffer.capacity(), numberOfSamplingRate, channelCount, audioFormatType);
            }
        }
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    //Error codes reported through onNativeError:
    //-1: OpenSLESEngineError
    //-2: OpenSLESRecorderError
    //-3: OpenSLESPlayerError
}
