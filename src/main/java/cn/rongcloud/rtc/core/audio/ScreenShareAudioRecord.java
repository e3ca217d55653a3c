/*
 * Captures audio that other apps play through a MediaProjection and hands it out in 10 ms PCM
 * chunks. The constructor builds the capture filter, the format and the AudioRecord in one go, and
 * sizes a single direct buffer to hold one chunk. startRecord starts the recorder and a
 * high-priority reader thread that reuses that buffer and delivers each full chunk to the
 * listener. stopRecord clears the listeners and flags the thread to end, and the thread then stops
 * and releases the recorder itself.
 */
package cn.rongcloud.rtc.core.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.Process;

import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.center.stream.RCScreenShareAudioConfigImpl;
import cn.rongcloud.rtc.utils.PCMFileWriter;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.common.RLog;

import java.nio.ByteBuffer;

public class ScreenShareAudioRecord {
    private static final String TAG = "InternalAudioRecord";
    /**
     * Dividing the sample rate by 100 gives the samples in one 10 ms buffer.
     */
    private static final int BUFFERS_PER_SECOND = 100;
    private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;
    private final Context context;
    private final MediaProjection mediaProjection;
    private final RCScreenShareAudioConfigImpl audioConfig;
    private AudioRecord audioRecord;
    private InternalAudioRecordThread audioRecordThread;
    private OnAudioBufferAvailableListener listener;
    private ByteBuffer byteBuffer;
    private final RCRTCConfigImpl rtcConfig;

    public ScreenShareAudioRecord(Context context, RCScreenShareAudioConfigImpl audioConfig, RCRTCConfigImpl rtcConfig, MediaProjection mediaProjection, OnAudioBufferAvailableListener listener) {
        RLog.d(TAG, "config = " + audioConfig.toString());
        this.audioConfig = audioConfig;
        this.context = context;
        this.mediaProjection = mediaProjection;
        this.listener = listener;
        this.rtcConfig = rtcConfig;
        init();
    }

    public void startRecord() {
        try {
            audioRecord.startRecording();
            // The thread receives the listener as it is at this moment, so a later change to the
            // outer field does not reach it. Only stopThread can silence it.
            audioRecordThread = new InternalAudioRecordThread(audioRecord, byteBuffer, listener, rtcConfig);
            audioRecordThread.start();
        } catch (IllegalStateException e) {
            ReportUtil.libError(ReportUtil.TAG.START_AUDIO_CAPTURE, "desc|reason", new Object[]{"start record error", e.getMessage()});
            e.printStackTrace();
            // No thread is created on this path, so audioRecordThread keeps whatever value it held
            // before.
            audioRecord.stop();
        }
    }

    public void stopRecord() {
        // The thread is told to stop but is not joined. A read already in progress can finish, and
        // the thread exits on its next flag check.
        listener = null;
        if (audioRecordThread != null) {
            audioRecordThread.stopThread();
        }
        audioRecordThread = null;
    }

    private void init() {
        RLog.d(TAG, "init");
        AudioPlaybackCaptureConfiguration config = initAudioPlaybackCaptureConfiguration();
        AudioFormat format = initAudioFormat();
        initAudioRecord(config, format);
    }

    private void initAudioRecord(AudioPlaybackCaptureConfiguration config, AudioFormat initAudioFormat) {
        RLog.d(TAG, "initAudioRecord");
        audioRecord = new AudioRecord.Builder()
                .setAudioFormat(initAudioFormat)
                .setAudioPlaybackCaptureConfig(config)
                .build();

        // For example, 48000 Hz stereo 16-bit gives 2 * 2 * (48000 / 100) = 1920 bytes. Integer
        // division truncates odd rates: 44100 / 100 gives 441 samples.
        int channelCount = rtcConfig.isStereo() ? 2 : 1;
        // One buffer holds 10 ms of audio.
        int bufferSize = channelCount * getBytesPerSample(initAudioFormat.getEncoding()) * (audioRecord.getSampleRate() / BUFFERS_PER_SECOND);
        byteBuffer = ByteBuffer.allocateDirect(bufferSize);
    }

    private AudioFormat initAudioFormat() {
        RLog.d(TAG, "initAudioFormat");
        return new AudioFormat.Builder()
                .setEncoding(DEFAULT_AUDIO_FORMAT)
                .setSampleRate(rtcConfig.getAudioSampleRate())
                .setChannelMask(rtcConfig.isStereo() ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO)
                .build();
    }

    private AudioPlaybackCaptureConfiguration initAudioPlaybackCaptureConfiguration() {
        AudioPlaybackCaptureConfiguration.Builder builder = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
        // Usage rules and UID rules are added to the same builder. An empty set adds no rule of
        // that kind.
        if (!audioConfig.getAudioUsageSet().isEmpty()) {
            for (RCRTCParamsType.RCRTCScreenShareAudioUsage usage : audioConfig.getAudioUsageSet()) {
                builder.addMatchingUsage(usage.getValue());
            }
        }
        if (!audioConfig.getAudioUidSet().isEmpty()) {
            for (Integer integer : audioConfig.getAudioUidSet()) {
                builder.addMatchingUid(integer);
            }
        }
        return builder.build();
    }

    private static int getBytesPerSample(int audioFormat) {
        // 8-bit maps to 1 byte, while 16-bit, IEC61937 and the default encoding map to 2 bytes.
        // Float maps to 4 bytes, and any other encoding throws. Here the encoding is always
        // 16-bit, so the result is 2.
        if (audioFormat != AudioFormat.ENCODING_PCM_8BIT) {
            if (audioFormat != AudioFormat.ENCODING_PCM_16BIT && audioFormat != AudioFormat.ENCODING_IEC61937 && audioFormat != AudioFormat.ENCODING_DEFAULT) {
                if (audioFormat != AudioFormat.ENCODING_PCM_FLOAT) {
                    throw new IllegalArgumentException("Bad audio format " + audioFormat);
                } else {
                    return 4;
                }
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }


    private static class InternalAudioRecordThread extends Thread {
        private static final String TAG = "InternalAudioRecordThread";
        /**
         * This is volatile so that run sees the write that stopThread makes from another thread.
         */
        private volatile boolean keepAlive = true;
        private final AudioRecord audioRecord;
        private final ByteBuffer byteBuffer;
        private OnAudioBufferAvailableListener listener;
        private PCMFileWriter fileWriter;
        private final static boolean isDump = false;
        private final RCRTCConfigImpl rtcConfig;

        public InternalAudioRecordThread(AudioRecord audioRecord, ByteBuffer byteBuffer, OnAudioBufferAvailableListener listener, RCRTCConfigImpl rtcConfig) {
            super("InternalAudioRecord");
            this.audioRecord = audioRecord;
            this.byteBuffer = byteBuffer;
            this.listener = listener;
            this.rtcConfig = rtcConfig;
        }

        @Override
        public void run() {
            // Urgent audio priority helps the loop keep pace with a read every 10 ms.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            while (keepAlive) {
                // The read blocks until data arrives. A short read or a negative error code is
                // dropped without notice, and the loop tries again.
                int numberOfBuffer = audioRecord.read(byteBuffer, byteBuffer.capacity());
                if (numberOfBuffer == byteBuffer.capacity()) {
                    // Copying the field to a local prevents a NullPointerException if stopThread
                    // clears the field between the check and the call. One chunk may still be
                    // delivered after stopping.
                    OnAudioBufferAvailableListener listener = this.listener;
                    if (listener != null) {
                        // The same buffer is overwritten on the next pass, so the listener must
                        // finish with it before this call returns.
                        listener.onAudioBuffer(
                                byteBuffer,
                                numberOfBuffer,
                                rtcConfig.getAudioSampleRate(),
                                rtcConfig.isStereo() ? 2 : 1,
                                DEFAULT_AUDIO_FORMAT);
                    }
                }
            }
            // The recorder is stopped and released on this thread after the loop ends, so it is
            // never released while a read is still using it.
            try {
                audioRecord.stop();
                audioRecord.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        public void stopThread() {
            listener = null;
            keepAlive = false;
        }
    }
}
