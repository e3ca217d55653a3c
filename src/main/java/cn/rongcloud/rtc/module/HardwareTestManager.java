/*
 * Runs a microphone echo test. It records PCM audio for a set window, queues the chunks, then
 * plays them back through an AudioTrack with the speaker on, and finally releases everything. init
 * must run first to supply the recording parameters, and startEchoTest then spins up a dedicated
 * HandlerThread. On that thread the messages run in order: INIT_AUDIO_ENV, repeated PROCESS, STOP,
 * PLAY, then UNINIT. The queue is only touched from that thread. mStarting blocks a second test
 * until UNINIT has torn the first one down.
 */
package cn.rongcloud.rtc.module;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.Logging;
import cn.rongcloud.rtc.core.rongRTC.DevicesUtils;
import cn.rongcloud.rtc.utils.AudioRecordUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class HardwareTestManager {

    private static final String TAG = "HardwareTestManager";
    /**
     * Message codes for the steps handled on the processing thread.
     */
    private static final int MSG_WHAT_INIT_AUDIO_ENV = 1000;
    private static final int MSG_WHAT_PROCESS = 1001;
    private static final int MSG_WHAT_STOP = 1002;
    private static final int MSG_WHAT_PLAY = 1003;
    private static final int MSG_WHAT_UNINIT = 1004;
    /**
     * Length of the recording window, set by startEchoTest after clamping to 2..10.
     */
    private int mInternalInSeconds = 0; // seconds
    private AudioTrack mAudioTrack;
    private ProcessHandler mHandler;
    private HandlerThread mProThread;
    private int mAudioSource;
    private int mSampleRate;
    private boolean mIsStereo;
    private int mAudioFormat;
    /**
     * Set true by STOP just before PLAY. stopEchoTest clears it, and the playback loop checks it
     * before each chunk, so playback ends early.
     */
    private AtomicBoolean mPlaying = new AtomicBoolean(false);
    /**
     * Set true when a test is requested; guards against a second test and is cleared once the test
     * has been torn down after playback or uninit.
     */
    private AtomicBoolean mStarting = new AtomicBoolean(false);
    private AudioRecordUtil audioRecordUtil;
    /**
     * Recorded PCM chunks. They are added in PROCESS and drained in PLAY, both on the handler
     * thread. UNINIT clears it and sets it to null, and the next INIT creates a new one.
     */
    private Queue<byte[]> mQueue;

    /**
     * Only stores the parameters. They are read when INIT_AUDIO_ENV runs, so calling this during a
     * running test has no effect on that test's recorder or track.
     */
    public void init(int audioSource, int sampleRate, boolean isStereo, int audioFormat) {
        Logging.d(TAG, String.format("- init audioSource:%d, sampleRate:%d, isStereo:%b, audioFormat:%d", audioSource, sampleRate, isStereo, audioFormat));
        mAudioSource = audioSource;
        mSampleRate = sampleRate;
        mIsStereo = isStereo;
        mAudioFormat = audioFormat;
    }

    /**
     * Does nothing when no test thread exists. Otherwise UNINIT is queued behind any messages
     * already pending.
     */
    public void unInit() {
        if (mHandler != null && mProThread != null) {
            mHandler.sendEmptyMessage(MSG_WHAT_UNINIT);
        }
    }

    public void startEchoTest(int internalInSeconds) {
        // Values outside 2..10 become 10, not the nearest bound: 1 gives 10, 11 gives 10, and 5
        // stays 5.
        if (internalInSeconds < 2 || internalInSeconds > 10) {
            internalInSeconds = 10;
        }

        // mStarting is claimed atomically here, so only one of two quick calls gets past this
        // check.
        if (!mStarting.compareAndSet(false, true)) {
            // 正在处理回声检测中
            Logging.e(TAG, String.format("echo pretest is in progressing ! errorCode:%s", RTCErrorCode.START_PRETEST_HARDWARE_FAILED));
            return;
        }

        mInternalInSeconds = internalInSeconds;

        // 初始化HandlerThread
        mProThread = new HandlerThread("ProcessThread");
        mProThread.start();
        mHandler = new ProcessHandler(mProThread.getLooper(), this);
        mHandler.sendEmptyMessage(MSG_WHAT_INIT_AUDIO_ENV);
    }

    public void stopEchoTest() {
        // Cleared before UNINIT is posted, so a PLAY loop already running on the handler thread
        // stops at its next check. UNINIT then runs after it.
        mPlaying.set(false);
        if (mHandler != null && mProThread != null) {
            mHandler.sendEmptyMessage(MSG_WHAT_UNINIT);
        }
    }


    /**
     * Holds the manager weakly so pending messages don't keep it alive. If it has been collected,
     * messages are dropped.
     */
    private static class ProcessHandler extends android.os.Handler {
        private WeakReference<HardwareTestManager> mTestManager;
        public ProcessHandler(android.os.Looper looper, HardwareTestManager manager) {
            super(looper);
            mTestManager = new WeakReference<>(manager);
        }

        /**
         * Picks the builder-based constructor on API 21 and up, and the stream-type constructor
         * below that.
         */
        private AudioTrack createAudioTrack(int sampleRate, int channelConfig, int minBufferSizeInBytes) {
            Log.i(TAG, "- createAudioTrack() DevicesUtils.getAudioMode():" + DevicesUtils.getAudioMode());
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    createAudioTrackOnLollipopOrHigher(sampleRate, channelConfig, minBufferSizeInBytes) :
                    createAudioTrackOnLowerThanLollipop(sampleRate, channelConfig, minBufferSizeInBytes);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private static AudioTrack createAudioTrackOnLollipopOrHigher(int sampleRateInHz, int channelConfig,
                                                                     int bufferSizeInBytes) {
            AudioTrack.getNativeOutputSampleRate(DevicesUtils.getAudioMode());
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(DevicesUtils.getAudioTrackUsage())
                    .setContentType(DevicesUtils.getAudioTrackContentType())
                    .build();
            // Playback is always 16-bit PCM. The audio format passed to init only reaches the
            // recorder.
            AudioFormat format = new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(sampleRateInHz)
                    .setChannelMask(channelConfig)
                    .build();
            // Stream mode, so the PLAY step can push queued chunks with write one after another.
            return new AudioTrack(attributes, format, bufferSizeInBytes, AudioTrack.MODE_STREAM,
                    AudioManager.AUDIO_SESSION_ID_GENERATE);
        }

        @SuppressWarnings("deprecation")
        private static AudioTrack createAudioTrackOnLowerThanLollipop(int sampleRateInHz, int channelConfig, int bufferSizeInBytes) {
            return new AudioTrack(DevicesUtils.getAudioMode(), sampleRateInHz, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);
        }




        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mTestManager == null) {
                return;
            }
            HardwareTestManager manager = mTestManager.get();
            // The manager was garbage-collected, so there is no state to act on.
            if (manager == null) {
                return;
            }


            switch (msg.what) {
                case MSG_WHAT_INIT_AUDIO_ENV:
                    // build audio engin
                    RCRTCEngine.getInstance().enableSpeaker(true);

                    // Start of the recording window. The record listener measures elapsed time
                    // from here.
                    final long prev = System.currentTimeMillis();
                    int channelConfig =  manager.mIsStereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
                    // Fixed 4096-byte track buffer, not a queried minimum.
                    int mMinBufferSize = 1024 * 4;

                    manager.mAudioTrack = createAudioTrack(manager.mSampleRate, channelConfig, mMinBufferSize);
                    // The track is started before recording, so writes in PLAY are heard at once.
                    manager.mAudioTrack.play();
                    if (manager.mQueue == null) {
                        manager.mQueue = new LinkedList<>();
                    }
                    // A recorder left from a previous run is reused. STOP and UNINIT set it to
                    // null, so each test normally builds a new one.
                    if (manager.audioRecordUtil == null) {
                        // Despite its name, this holds the input channel mask, not a count.
                        int channelCount = manager.mIsStereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
                        manager.audioRecordUtil = new AudioRecordUtil(manager.mAudioSource, manager.mSampleRate, channelCount, manager.mAudioFormat);
                    }
                    if (manager.audioRecordUtil != null) {
                        manager.audioRecordUtil.setRecordListener(new AudioRecordUtil.RecordListener() {
                            @Override
                            public void onRecordBytes(byte[] pcmBuffer, int bufferSize) {
                                // With a 5-second window, chunks arriving within 5000 ms of prev
                                // are posted as PROCESS. Later callbacks post STOP instead, first
                                // removing any STOP still pending, so at most one is queued at a
                                // time.
                                if (System.currentTimeMillis() - prev <= manager.mInternalInSeconds * 1000) {
                                    Message message = manager.mHandler.obtainMessage();
                                    message.what = MSG_WHAT_PROCESS;
                                    message.obj = pcmBuffer;
                                    manager.mHandler.sendMessage(message);
                                } else {
                                    if (manager.mHandler != null) {
                                        manager.mHandler.removeMessages(MSG_WHAT_STOP);
                                        manager.mHandler.sendEmptyMessage(MSG_WHAT_STOP);
                                    }
                                }
                            }
                        });
                        manager.audioRecordUtil.startRecord();
                    }
                    break;
                case MSG_WHAT_PROCESS:
                    // add data to queue
                    byte[] obj = (byte[]) msg.obj;
                    try {
                        // The chunk array is queued as received, not copied.
                        manager.mQueue.offer(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_WHAT_STOP:
                    if (manager.audioRecordUtil != null) {
                        // Stopping the recorder ends further callbacks before playback begins.
                        manager.audioRecordUtil.stopRecord();
                        manager.audioRecordUtil = null;
                    }
                    manager.mPlaying.set(true);
                    manager.mHandler.sendEmptyMessage(MSG_WHAT_PLAY);
                    break;
                case MSG_WHAT_PLAY:
                    // start play
                    try {
                        // Drains the whole queue in one message and blocks the handler thread
                        // while the track accepts data. It ends when the queue is empty or
                        // mPlaying is cleared.
                        while (manager.mPlaying.get() && !manager.mQueue.isEmpty()) {
                            byte[] poll = manager.mQueue.poll();
                            if (manager.mAudioTrack != null) {
                                manager.mAudioTrack.write(poll, 0, poll.length);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // After playback, teardown is queued and the speaker enabled in INIT is turned
                    // off.
                    manager.mHandler.sendEmptyMessage(MSG_WHAT_UNINIT);
                    RCRTCEngine.getInstance().enableSpeaker(false);
                    break;
                case MSG_WHAT_UNINIT:
                    // clean queue
                    if (manager.audioRecordUtil != null) {
                        manager.audioRecordUtil.stopRecord();
                        manager.audioRecordUtil = null;
                    }
                    if (manager.mAudioTrack != null) {
                        manager.mAudioTrack.stop();
                        manager.mAudioTrack.release();
                        manager.mAudioTrack = null;
                    }
                    if (manager.mQueue != null) {
                        manager.mQueue.clear();
                        manager.mQueue = null;
                    }

                    // release HandlerThread
                    manager.mHandler.removeCallbacksAndMessages(null);
                    manager.mProThread.quitSafely();
                    manager.mHandler.getLooper().quitSafely();
                    // With these set to null, later unInit or stopEchoTest calls do nothing until
                    // the next start.
                    manager.mHandler = null;
                    manager.mProThread = null;
                    manager.mStarting.set(false);
                    break;
            }
        }
    }


}
