/*
 * Combines one capture input and one CustomAudioTrack into an audio device module whose native
 * side is created on first request and freed by release. The nested Builder collects the settings:
 * context, audio manager, sample rate (read from the AudioManager unless overridden), source,
 * format, channel flags, listeners and proxies. createAudioDeviceModule then picks a recorder by
 * input type. Mute, echo, volume, beautifier and listener calls go to the current input or output,
 * and most of them skip when it is null. changeAudioInput replaces the input from another Builder,
 * passes it to the native module if one exists, and reapplies beautifier, echo and mute.
 */
package cn.rongcloud.rtc.core.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;

import cn.rongcloud.rtc.core.JniCommon;
import cn.rongcloud.rtc.core.Logging;
import cn.rongcloud.rtc.core.audio.CustomAudioRecord.AudioRecordProxy;
import cn.rongcloud.rtc.core.audio.CustomAudioTrack.AudioTrackProxy;
import cn.rongcloud.rtc.plugin.VoiceBeautifierPlugin;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.List;

/**
 * Of the device references, only audioInput is reassigned after construction; output, source, rate
 * and stereo flags keep their constructor values.
 */
public class CustomAudioDeviceModule implements AudioDeviceModule {
    private static final String TAG = "CustomAudioDeviceModule";

    private final Context context;
    private final AudioManager audioManager;
    private int audioSource;
    /**
     * Null when the builder's input type was neither AUDIORECORD nor OPENSLES; the methods below
     * then return false or do nothing, and changeAudioInput returns early.
     */
    private IAudioInput audioInput;
    private final CustomAudioTrack audioOutput;

    private final int sampleRate;
    private final boolean useStereoInput;
    private final boolean useStereoOutput;

    // Native pointer to the audio device module, guarded by nativeLock.
    private final Object nativeLock = new Object();
    /**
     * Zero means not yet created or already released; both pointer creation and changeAudioInput
     * branch on that.
     */
    private long nativeAudioDeviceModule;

    /**
     * 自定义音频设备
     * @param context 系统 Context
     * @return Builder
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Last plugin given to setVoiceBeautifier, kept so changeAudioInput can apply it to a newly
     * built input; may be null.
     */
    VoiceBeautifierPlugin mVoiceBeautifierPlugin;
    /**
     * Replaced by the builder passed to changeAudioInput and returned by getBuilder.
     */
    private Builder builder;

    /**
     * Reached only from Builder.createAudioDeviceModule; no native work happens here, it is
     * deferred to getNativeAudioDeviceModulePointer.
     */
    private CustomAudioDeviceModule(
            Context context,
            AudioManager audioManager,
            int audioSource,
            IAudioInput audioInput,
            CustomAudioTrack audioOutput,
            int sampleRate,
            boolean useStereoInput,
            boolean useStereoOutput, Builder builder) {
        this.context = context;
        this.audioManager = audioManager;
        this.audioSource = audioSource;
        this.audioInput = audioInput;
        this.audioOutput = audioOutput;
        this.sampleRate = sampleRate;
        this.useStereoInput = useStereoInput;
        this.useStereoOutput = useStereoOutput;
        this.builder=builder;
    }

    @Override
    public long getNativeAudioDeviceModulePointer() {
        // The native module is created lazily on first request and cached; every later call
        // returns the same pointer until release clears it. The input passed is the current one,
        // so an input set by changeAudioInput before this call is the one created with; source,
        // rate and stereo flags are those fixed at construction.
        synchronized (nativeLock) {
            if (nativeAudioDeviceModule == 0) {
                nativeAudioDeviceModule = nativeCreateAudioDeviceModule(
                        context,
                        audioManager,
                        audioInput,
                        audioOutput,
                        audioSource,
                        sampleRate,
                        useStereoInput,
                        useStereoOutput);
            }
            return nativeAudioDeviceModule;
        }
    }

    @Override
    public void release() {
        // Releases the native reference at most once; a repeated call, or one before creation,
        // finds zero and does nothing. A pointer request after release creates a new native module
        // with the current input.
        synchronized (nativeLock) {
            if (nativeAudioDeviceModule != 0) {
                JniCommon.nativeReleaseRef(nativeAudioDeviceModule);
                nativeAudioDeviceModule = 0;
            }
        }
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        Logging.d(TAG, "setSpeakerMute: " + mute);
        audioOutput.setSpeakerMute(mute);
    }

    @Override
    public boolean isSpeakerMute() {
        if (audioOutput != null) {
            return audioOutput.isSpeakerMute();
        } else {
            return false;
        }
    }

    @Override
    public boolean isRecording() {
        if (audioInput != null) {
            return audioInput.isRecording();
        } else {
            return false;
        }
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        Logging.d(TAG, "setMicrophoneMute: " + mute);
        if (audioInput != null) {
            audioInput.setMicrophoneMute(mute);
        }
    }

    @Override
    public void setEcho(boolean isEcho) {
        if (audioInput != null) {
            audioInput.setEcho(isEcho);
        } else {
            // With no input there is nothing to switch monitoring on for, so the failure is
            // reported rather than thrown.
            ReportUtil.appError(ReportUtil.TAG.ENABLE_EAR_MONITOR, "msg", new Object[]{"audioInput is null"});
        }
    }

    @Override
    public void adjustVolume(int volume) {
        // The value is passed on unchanged; any range check belongs to the input implementation.
        if (audioInput !=null){
            audioInput.adjustVolume(volume);
        }
    }

    @Override
    public void setPlayVolume(float volume) {
        if (audioOutput != null) {
            audioOutput.setPlayVolume(volume);
        }
    }

    @Override
    public void setVoiceBeautifier(VoiceBeautifierPlugin voiceBeautifier) {
        // Stored even without an input so it can be reapplied after changeAudioInput swaps the
        // input.
        this.mVoiceBeautifierPlugin = voiceBeautifier;
        if (audioInput != null) {
            audioInput.setVoiceBeautifier(voiceBeautifier);
        }
    }

    private static final String TAG_2 = "CustomAudioDeviceModule";

    @Override
    public void changeAudioInput(Builder builder) {
        // With no current input the whole call is ignored, and the new builder is not stored
        // either.
        if (audioInput == null) {
            return;
        }
        this.builder=builder;
        // Only the two known types build a new input; for any other type the old input stays and
        // is still passed to native and reconfigured below.
        if (builder.getAudioInputType() == EAudioInput.AUDIORECORD) {
            audioInput = new CustomAudioRecord(builder.getOriPcmListener(), context, builder.getAudioManager(), builder.getAudioRecordProxy(), builder.getAudioSource(), builder.getAudioFormat(), builder.eventListeners);
        } else if (builder.getAudioInputType() == EAudioInput.OPENSLES) {
            audioInput = new CustomEchoAudioRecorder(builder.getOriPcmListener(), builder.getErrorListener(), builder.eventListeners);
        }
        // The native pointer is read under nativeLock; if getNativeAudioDeviceModulePointer has
        // not run yet, or release has reset it, the native side is not called and a later
        // creation picks up the new input.
        synchronized (nativeLock) {
            if (nativeAudioDeviceModule != 0) {
                // Audio manager, source, rate and stereo flags come from the new builder, while
                // context and output stay the module's own; the module's fields for these settings
                // keep their old values.
                nativeChangeAudioInput(nativeAudioDeviceModule,
                        context,
                        builder.getAudioManager(),
                        audioInput,
                        builder.getAudioSource(),
                        builder.getSampleRate(),
                        builder.getUseStereoInput(),
                        builder.getUseStereoOutput()
                );
            }
        }
        // Runs after the native handoff; without it the beautifier set earlier and the builder's
        // echo and mute would not reach the new input.
        audioInput.setVoiceBeautifier(mVoiceBeautifierPlugin);
        audioInput.setEcho(builder.getEcho());
        audioInput.setMicrophoneMute(builder.getMute());
        // Records the settings the swap applied: source, echo, mute and input type.
        ReportUtil.libRes(ReportUtil.TAG.CHANGEAUDIOINPUT, "audioSource|isEcho|isMute|inputType", builder.getAudioSource(), builder.getEcho(), builder.getMute(), builder.getAudioInputType());
    }

    @Override
    public void setAudioSourceEventList(List<AudioSourceEventListener> listeners) {
        if (audioInput != null) {
            audioInput.setAudioSourceEventList(listeners);
        }
    }

    /**
     * Returns whichever input is current; a reference taken before changeAudioInput keeps pointing
     * at the old input.
     */
    public IAudioInput getAudioInput() {
        return audioInput;
    }

    public Builder getBuilder() {
        return builder;
    }

    /**
     * The returned handle is stored in nativeAudioDeviceModule and later freed with
     * JniCommon.nativeReleaseRef.
     */
    private static native long nativeCreateAudioDeviceModule(Context context, AudioManager audioManager,
                                                             IAudioInput audioInput, CustomAudioTrack audioOutput,
                                                             int audioSource, int sampleRate,
                                                             boolean useStereoInput, boolean useStereoOutput);

    private static native void nativeChangeAudioInput(long nativeAudioDeviceModule, Context context, AudioManager audioManager,
                                                      IAudioInput audioInput,
                                                      int audioSource, int sampleRate,
                                                      boolean useStereoInput, boolean useStereoOutput);


    /**
     * Setters return this for chaining; the module keeps a reference to the builder that made it,
     * and a builder can also be passed to changeAudioInput.
     */
    public static class Builder {
        private final Context context;
        private AudioManager audioManager;
        private int audioSource = 7; // MediaRecorder.AudioSource.VOICE_COMMUNICATION
        private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        private int sampleRate;
        private boolean useStereoInput;
        private boolean useStereoOutput;
        private EAudioInput eAudioInputType;
        private OnAudioBufferAvailableListener oriPcmListener;
        private OnAudioDeviceErrorListener onAudioDeviceErrorListener;
        private AudioRecordProxy aRecordProxy;
        private AudioTrackProxy aTrackProxy;
        private boolean isEcho;
        private boolean isMute;
        private List<AudioSourceEventListener> eventListeners;

        private Builder(Context context) {
            this.context = context;
            // Audio manager and sample rate are read here at construction, so a later
            // setAudioManager does not change the sample rate; only setSampleRate does.
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            this.sampleRate = RongRtcAudioManager.getSampleRate(audioManager);
            this.eAudioInputType = EAudioInput.AUDIORECORD; // 默认使用 AUDIORECORD
        }

        public Builder setAudioInputType(EAudioInput type) {
            Logging.d(TAG, "EAudioInput type is : " + type);
            this.eAudioInputType = type;
            return this;
        }

        public Builder setOriPcmListener(OnAudioBufferAvailableListener listener) {
            this.oriPcmListener = listener;
            return this;
        }

        public OnAudioBufferAvailableListener getOriPcmListener() {
            return this.oriPcmListener;
        }

        /**
         * Only the OPENSLES input receives this listener.
         */
        public Builder setErrorListener(OnAudioDeviceErrorListener listener) {
            this.onAudioDeviceErrorListener = listener;
            return this;
        }

        public OnAudioDeviceErrorListener getErrorListener() {
            return this.onAudioDeviceErrorListener;
        }

        /**
         * Handed to whichever recorder is built, both at creation and in changeAudioInput.
         */
        public Builder setAudioSourceEventListener(List<AudioSourceEventListener> listeners) {
            this.eventListeners = listeners;
            return this;
        }

        /**
         * Only the AUDIORECORD input receives this proxy.
         */
        public Builder setAudioRecordProxy(AudioRecordProxy proxy) {
            this.aRecordProxy = proxy;
            return this;
        }

        public AudioRecordProxy getAudioRecordProxy() {
            return this.aRecordProxy;
        }

        public Builder setAudioTrackProxy(AudioTrackProxy proxy) {
            this.aTrackProxy = proxy;
            return this;
        }

        public AudioTrackProxy getAudioTrackProxy() {
            return this.aTrackProxy;
        }

        public EAudioInput getAudioInputType() {
            return this.eAudioInputType;
        }

        // Overrides the sample rate detected from the AudioManager.
        public Builder setSampleRate(int sampleRate) {
            Logging.d(TAG, "Sample rate overridden to: " + sampleRate);
            this.sampleRate = sampleRate;
            return this;
        }

        /**
         * Read at creation and again in changeAudioInput for the native call.
         */
        public int getSampleRate() {
            return this.sampleRate;
        }

        // Android audio source used for capture; defaults to VOICE_COMMUNICATION.
        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public int getAudioSource() {
            return this.audioSource;
        }

        public Builder setAudioManager(AudioManager audioManager) {
            this.audioManager = audioManager;
            return this;
        }

        public AudioManager getAudioManager() {
            return this.audioManager;
        }

        /**
         * Used only when building the AUDIORECORD input; the OPENSLES recorder is built without a
         * format.
         */
        public Builder setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }

        public int getAudioFormat() {
            return this.audioFormat;
        }

        public Builder setUseStereoInput(boolean useStereoInput) {
            this.useStereoInput = useStereoInput;
            return this;
        }

        public boolean getUseStereoInput() {
            return this.useStereoInput;
        }

        // Set if single or dual channel (stereo) audio should be used.
        public Builder setUseStereoOutput(boolean useStereoOutput) {
            this.useStereoOutput = useStereoOutput;
            return this;
        }

        public boolean getUseStereoOutput() {
            return this.useStereoOutput;
        }

        /**
         * Applied only by changeAudioInput; createAudioDeviceModule does not pass echo to the
         * first input.
         */
        public Builder setEcho(boolean isEcho) {
            this.isEcho = isEcho;
            return this;
        }

        public boolean getEcho() {
            return this.isEcho;
        }

        /**
         * Like echo, applied only when the input is changed, not at first creation.
         */
        public Builder setMute(boolean isMute) {
            this.isMute = isMute;
            return this;
        }

        public boolean getMute() {
            return this.isMute;
        }

        /**
         * Each call builds a fresh input and a fresh CustomAudioTrack, so two calls give two
         * independent modules that share this builder.
         */
        public AudioDeviceModule createAudioDeviceModule() {

            IAudioInput audioInput = null;

            // Any other input type leaves audioInput null, and the module is still created with
            // it.
            if (this.eAudioInputType == EAudioInput.AUDIORECORD) {
                audioInput = new CustomAudioRecord(oriPcmListener, context, audioManager, aRecordProxy, audioSource, audioFormat, eventListeners);
            } else if (this.eAudioInputType == EAudioInput.OPENSLES) {
                audioInput = new CustomEchoAudioRecorder(oriPcmListener, onAudioDeviceErrorListener, eventListeners);
            }

            // The track proxy is passed as stored, null if setAudioTrackProxy was never called.
            final CustomAudioTrack customAudioTrack = new CustomAudioTrack(context, audioManager, aTrackProxy);

            // Passing this lets getBuilder return the settings the module was built with until
            // changeAudioInput replaces them.
            return new CustomAudioDeviceModule(
                    context, audioManager, audioSource, audioInput, customAudioTrack, sampleRate, useStereoInput, useStereoOutput, this);
        }
    }
}
