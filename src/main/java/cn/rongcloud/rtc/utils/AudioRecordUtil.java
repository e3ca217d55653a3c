/*
 * Captures audio with an AudioRecord on a single worker thread and hands it to a listener in
 * chunks of at most 4096 bytes. startRecord runs the read loop on that thread until stopRecord
 * clears the started flag. stopRecord then stops and releases the recorder and shuts the pool
 * down, so a stopped instance cannot be started again.
 */
package cn.rongcloud.rtc.utils;

import android.media.AudioRecord;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于处理 AudioRecord 录制音频
 */
public class AudioRecordUtil {
    /**
     * 回调数据，最大包为 4k
     */
    public static final int MAX_PACKAGE_SIZE = 4096;

    /**
     * 是否开始
     */
    private volatile boolean mIsStarted = false;

    /**
     * 音频源
     */
    private int mAudioSource;

    /**
     * 音频源采样率
     */
    private int mSampleRate;

    /**
     * 音频通道
     */
    private int mChannel;

    /**
     * 音频编码
     */
    private int mAudioFormat;

    /**
     * 回调函数
     */
    private RecordListener mRecordListener;

    private AudioRecord mAudioRecord;

    private int mBufferSizeInBytes;

    private ExecutorService mThreadPool = Executors.newFixedThreadPool(1);

    public AudioRecordUtil(
            int audioSource, int sampleRate, int channel,
            int audioFormat) {
        this.mAudioSource = audioSource;
        this.mSampleRate = sampleRate;
        this.mChannel = channel;
        this.mAudioFormat = audioFormat;
        // The recorder buffer is the platform minimum for these settings, and it also sets the
        // size of every read.
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate, channel, audioFormat);
        mAudioRecord = new AudioRecord(mAudioSource,
                mSampleRate,
                mChannel,
                mAudioFormat,
                mBufferSizeInBytes);
    }

    public void setRecordListener(RecordListener onRecordListener) {
        this.mRecordListener = onRecordListener;
    }

    public void startRecord() {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mIsStarted = true;
                AudioRecord record = mAudioRecord;
                // If stopRecord has already nulled the recorder, the task ends without reading.
                if (record == null) return;
                record.startRecording();
                byte[] data = new byte[mBufferSizeInBytes];
                while (mIsStarted) {
                    // Each read is split into full 4096-byte packets plus one remainder; for
                    // example, 7000 bytes give a 4096-byte packet and a 2904-byte one. A negative
                    // error code yields no packets, because its remainder is not positive.
                    int dataLen = record.read(data, 0, mBufferSizeInBytes);
                    int readCount = dataLen / MAX_PACKAGE_SIZE;
                    int remainByte = dataLen % MAX_PACKAGE_SIZE;
                    for (int i = 0; i < readCount; i++) {
                        // Every packet is a fresh array, so the listener may keep it.
                        byte[] b = new byte[MAX_PACKAGE_SIZE];
                        System.arraycopy(data, i * MAX_PACKAGE_SIZE, b, 0, MAX_PACKAGE_SIZE);
                        // The listener is copied to a local each time, so a concurrent stopRecord
                        // that nulls the field cannot cause a call on null.
                        RecordListener listener = mRecordListener;
                        if (listener != null) {
                            listener.onRecordBytes(b, MAX_PACKAGE_SIZE);
                        }
                    }
                    if (remainByte > 0) {
                        byte[] b = new byte[remainByte];
                        System.arraycopy(data, readCount * MAX_PACKAGE_SIZE, b, 0, remainByte);
                        RecordListener listener = mRecordListener;
                        if (listener != null) {
                            listener.onRecordBytes(b, remainByte);
                        }
                    }
                }
            }
        });
    }

    public void stopRecord() {
        // Clearing the flag ends the worker loop after its current pass.
        mIsStarted = false;
        mRecordListener = null;
        AudioRecord tmp = mAudioRecord;
        mAudioRecord = null;
        if (tmp != null) {
            tmp.stop();
            tmp.release();
        }
        mThreadPool.shutdown();
    }

    public interface RecordListener {
        void onRecordBytes(byte[] buffer, int readLen);
    }

}
