/*
 * Decodes the first audio track of a file region into PCM byte arrays and hands them to a
 * listener, with pause, resume, seek and looped playback. Public calls post small tasks to a
 * handler thread, and those tasks make the state changes. Starting launches a separate worker
 * thread that alternately feeds extractor samples into a MediaCodec and drains decoded output,
 * until the state leaves RUNNING or PAUSE. Pausing parks the worker after its current feed and
 * drain step, and resume or stop unparks it. The worker itself releases the codec and extractor
 * and then sets STOPPED, which the stop and release tasks wait for on the handler thread.
 */
package cn.rongcloud.rtc.custom;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import cn.rongcloud.rtc.core.ThreadUtils;
import cn.rongcloud.rtc.utils.FinLog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

public class MediaAudioDecoder extends MediaDecoder {
    private static final String TAG = "MediaAudioDecoder";
    private static final String KEY_PCM_ENCODING = "pcm-encoding";
    /**
     * Timeout in microseconds (10 ms) for each dequeue call, so one pass of the worker loop blocks
     * at most about this long on input and again on output before the state is checked again.
     */
    private static final int DEQUEUE_WAIT_TIME_US = 10000;
    private static final int STATE_UNINITIALIZED = 1;
    private static final int STATE_INITIALIZED = 2;
    private static final int STATE_RUNNING = 3;
    private static final int STATE_PAUSE = 4;
    private static final int STATE_STOPPING = 5;
    private static final int STATE_STOPPED = 6;
    private MediaExtractor mAudioExtractor = null;
    private MediaCodec mAudioCodec = null;
    private MediaFormat mAudioFormat = null;

    private OnPcmAvailableListener mOnPcmAvailableListener;

    private ByteBuffer inputBuffer = null;
    private ByteBuffer outputBuffer = null;
    private Handler decoderHandler = null;
    private Thread decoderThread;
    private HandlerThread decoderHandlerThread = null;

    /**
     * Volatile because the handler thread writes it while the worker reads it in its loop
     * condition, and the worker writes STOPPED while handler tasks spin on it.
     */
    private volatile int mState = STATE_UNINITIALIZED;
    private FileDescriptor fd;
    private long offset;
    private long len;
    /**
     * Number of passes over the file, read by the worker at each end of input: a positive count is
     * decremented, and a negative one never reaches zero, so it loops without end. For example 2
     * plays twice: the first end drops it to 1 and rewinds, the second drops it to 0 and input
     * ends.
     */
    private int repeatCount = 1;
    /**
     * Set by a seekTo task on the handler thread and consumed by the worker in
     * onInputBufferAvailable, which does the flush and the extractor seek.
     */
    private boolean seeking = false;
    // set once the last end-of-stream is queued: MediaCodec takes no input after it until a flush
    private boolean inputEnded = false;
    private long seekTimeUs = 0;
    /**
     * Time of the first sample after seeking to 0; seek positions and queued timestamps are
     * relative to it. For example, with a first sample at 23000 us, seekTo(1000000) moves the
     * extractor to 1023000.
     */
    private long firstFramePresentationTimeUs = 0;

    @Override
    public boolean init(final FileDescriptor fd,final long offset,final long len) {
        this.fd=fd;
        this.offset=offset;
        this.len=len;
        decoderHandlerThread = new HandlerThread("AudioDecoder");
        decoderHandlerThread.start();
        decoderHandler = new Handler(decoderHandlerThread.getLooper());
        return ThreadUtils.invokeAtFrontUninterruptibly(decoderHandler, new Callable<Boolean>() {
           @Override
           public Boolean call() throws Exception {
               return initInternal();
           }
       }) && true;
    }

    /**
     * Opens the region with a fresh extractor, selects the audio track, records the first sample
     * time and configures a decoder for the track's MIME type without starting it. Only
     * IOException is caught, and only that path also quits the handler thread. With no audio track
     * the extractor is released and false is returned, while the state stays as it was.
     */
    public boolean initInternal() {
        try {
            mAudioExtractor = new MediaExtractor();
            mAudioExtractor.setDataSource(fd,offset,len);
            int index = selectAudioTrack(mAudioExtractor);
            if (index < 0) {
                FinLog.d(TAG, "Audio track not found, index=" + index);
                mAudioExtractor.release();
                return false;
            }
            mAudioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            firstFramePresentationTimeUs = mAudioExtractor.getSampleTime();
            mAudioFormat = mAudioExtractor.getTrackFormat(index);
            mAudioCodec = MediaCodec.createDecoderByType(mAudioFormat.getString(MediaFormat.KEY_MIME));
            mAudioCodec.configure(mAudioFormat, null, null, 0);
            mState = STATE_INITIALIZED;
            return true;
        } catch (IOException e) {
            FinLog.d(TAG, "Init failed: " + e.getMessage());
            if (mAudioExtractor != null) {
                mAudioExtractor.release();
            }
            if (mAudioCodec != null) {
                mAudioCodec.release();
            }
            decoderHandlerThread.quit();
            return false;
        }
    }

    /**
     * These getters return -1 before a format is known; after an output format change they report
     * the decoded PCM values rather than the container's.
     */
    public int getChannelCount() {
        if (mAudioFormat == null) {
            return -1;
        }
        return mAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    public int getSampleRate() {
        if (mAudioFormat == null) {
            return -1;
        }
        return mAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    public MediaFormat getMediaFormat() {
        return mAudioFormat;
    }

    /**
     * Takes effect only from RUNNING; the worker notices PAUSE after its current feed and drain
     * and parks itself.
     */
    public void pause() {
        if (decoderHandler != null) {
            decoderHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mState == STATE_RUNNING) {
                        mState = STATE_PAUSE;
                    } else {
                        wState("pause");
                    }
                }
            });
        }
    }

    public void resume() {
        if (decoderHandler != null) {
            decoderHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (decoderThread != null&&mState==STATE_PAUSE) {
                        // LockSupport keeps one permit, so an unpark that arrives before the
                        // worker has parked still makes its next park return at once.
                        LockSupport.unpark(decoderThread);
                        mState = STATE_RUNNING;
                    }else {
                        wState("resume");
                    }
                }
            });
        }
    }

    private void wState(String action) {
        Log.w(TAG, "state failed to " + action + " for current state：" + mState);
    }

    public int getAudioFormat() {
        if (mAudioFormat == null) {
            return -1;
        }
        // Uses the pcm-encoding key when present, otherwise 16-bit PCM, which is MediaCodec's
        // default decoder output.
        return mAudioFormat.containsKey(KEY_PCM_ENCODING) ? mAudioFormat.getInteger(KEY_PCM_ENCODING) : AudioFormat.ENCODING_PCM_16BIT;
    }

    public long getDurationUs() {
        if (mAudioFormat == null) {
            return -1;
        }
        // Duration in microseconds, or 0 when the format carries none.
        return mAudioFormat.containsKey(MediaFormat.KEY_DURATION) ? mAudioFormat.getLong(MediaFormat.KEY_DURATION) : 0;
    }

    public void seekTo(final long presentationTimeUs) {
        if (decoderHandler != null) {
            decoderHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mState == STATE_UNINITIALIZED || mState == STATE_STOPPED) {
                        wState("seekTo");
                        return;
                    }
                    // Only the target is recorded here; the actual flush and seek wait for the
                    // worker's next input buffer.
                    seekTimeUs = firstFramePresentationTimeUs + presentationTimeUs;
                    seeking = true;
                }
            });
        }
    }

    /**
     * 0 and 1 both give a single pass, and a negative value repeats indefinitely.
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    @Override
    public void start() {
        start(0);
    }

    /**
     * Starts decoding from the given position, resumes a paused decoder, or re-initializes a
     * stopped one first. The position is passed to the extractor as is, without adding the first
     * sample time as seekTo does. For a never-initialized decoder, a handler thread is still
     * created, and its task only logs the refusal.
     */
    public void start(final long presentationTimeUs) {
        if (mState == STATE_UNINITIALIZED) {
            decoderHandlerThread = new HandlerThread("AudioDecoder");
            decoderHandlerThread.start();
            decoderHandler = new Handler(decoderHandlerThread.getLooper());
        }
        decoderHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_RUNNING || mState == STATE_UNINITIALIZED) {
                    wState("start");
                } else if (mState == STATE_PAUSE && decoderThread != null) {
                    mState = STATE_RUNNING;
                    LockSupport.unpark(decoderThread);
                } else {
                    // a stopped decoder has released its codec and extractor, so set them up again
                    if (mState == STATE_STOPPED) {
                        boolean ret = initInternal();
                        if (!ret) {
                            return;
                        }
                    }
                    mAudioExtractor.seekTo(presentationTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    mAudioCodec.start();
                    mState = STATE_RUNNING;
                    // Decoding continues on the worker thread, so this task returns and the
                    // handler stays free to run pause, seek and stop tasks.
                    processInputOutput();
                }
            }
        });
    }

    @Override
    public void stop() {
        // From INITIALIZED no worker exists, so the resources are released right here. From
        // RUNNING or PAUSE the state goes to STOPPING, and the handler thread blocks until the
        // worker leaves its loop and sets STOPPED.
        if (decoderHandler != null) {
            decoderHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mState == STATE_UNINITIALIZED || mState == STATE_STOPPED) {
                        wState("stop");
                        return;
                    }
                    if (mState == STATE_INITIALIZED) {
                        stopInternal();
                        mState = STATE_STOPPED;
                        return;
                    }
                    if (mState == STATE_PAUSE) {
                        // A paused worker is parked, so it must be unparked to see STOPPING and
                        // leave its loop.
                        mState = STATE_STOPPING;
                        LockSupport.unpark(decoderThread);
                    } else {
                        mState = STATE_STOPPING;
                    }
                    // wait for the decoding thread to finish releasing
                    while (mState != STATE_STOPPED) {
                    }
                }
            });
        }
    }

    /**
     * Listener callbacks run on the worker thread.
     */
    public void setPcmAvailableListener(OnPcmAvailableListener listener) {
        mOnPcmAvailableListener = listener;
    }

    private ByteBuffer getInputBuffer(MediaCodec codec, int inputBufferIndex) {
        // Per-index buffer access exists from API 21; older releases index into the codec's buffer
        // array instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return codec.getInputBuffer(inputBufferIndex);
        } else {
            return codec.getInputBuffers()[inputBufferIndex];
        }
    }

    private ByteBuffer getOutputBuffer(MediaCodec codec, int outputBufferIndex) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return codec.getOutputBuffer(outputBufferIndex);
        } else {
            return codec.getOutputBuffers()[outputBufferIndex];
        }
    }

    private void processInputOutput() {
        // Cleared so a restarted decoder accepts input again. The worker moves at most one input
        // and one output buffer per pass. It publishes STOPPED only after the codec and extractor
        // are released, and stop and release wait on that.
        inputEnded = false;
        decoderThread = new Thread("ProcessInputOutput") {
            @Override
            public void run() {
                Log.d(TAG, "ProcessInputOutput 1: " + mState);
                while (mState == STATE_RUNNING || mState == STATE_PAUSE) {
                    feedInputBuffer();
                    drainOutputBuffer();
                    if (mState == STATE_PAUSE) {
                        LockSupport.park();
                    }
                }
                Log.d(TAG, "ProcessInputOutput : " + mState);
                stopInternal();
                mState = STATE_STOPPED;
            }
        };
        decoderThread.start();
    }

    private void onInputBufferAvailable(MediaCodec codec, int index) {
        // The seek is done here, on the thread that owns the codec, because flush() invalidates
        // buffers held by the loop. The input index obtained before the flush is no longer valid,
        // so it is dropped and the loop dequeues a fresh one.
        if (seeking) {
            seekToInternal();
            seeking = false;
            return;
        }
        try {
            inputBuffer = getInputBuffer(codec, index);
        }catch (IllegalStateException e){
            FinLog.w(TAG,"onInputBufferAvailable :: MediaCodec.flush() may be called.");
            return;
        }
        inputBuffer.clear();
        // A negative result means the extractor has no more samples for this pass.
        int ret = mAudioExtractor.readSampleData(inputBuffer, 0);
        if (ret < 0) {
            if (repeatCount > 0) {
                repeatCount--;
            }
            FinLog.d(TAG, "mix end, repeatCount = " + repeatCount);
            // For example, with repeatCount 3 the ends leave 2, 1 and 0: the first two rewind and
            // report onOneLoopEnd, and the third ends input.
            if (repeatCount > 0||repeatCount < 0) {
                // This posts to the handler, so the seeking flag is set a little later; the
                // end-of-stream below is still queued for this pass.
                seekTo(0);
                if (mOnPcmAvailableListener != null) {
                    mOnPcmAvailableListener.onOneLoopEnd();
                }
            }
        }
        try {
            if (ret >= 0) {
                // Timestamps are queued relative to the first sample, so times passed to onPcm
                // count from the start of the track.
                codec.queueInputBuffer(index, 0, ret, mAudioExtractor.getSampleTime()-firstFramePresentationTimeUs, mAudioExtractor.getSampleFlags());
                mAudioExtractor.advance();
            } else {
                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                // Input counts as ended only on the final pass; when looping, the pending seek's
                // flush lets the codec take input again.
                inputEnded = repeatCount == 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        // While a seek is pending, output from before the flush is skipped.
        if (seeking) {
            return;
        }
       try{
           outputBuffer = getOutputBuffer(codec, index);
       }catch (IllegalStateException e){
           FinLog.w(TAG,"onOutputBufferAvailable :: MediaCodec.flush() may be called.");
           return;
       }
        // Copies exactly the valid bytes, offset to offset+size, into a new array, so the listener
        // holds data that stays valid after the buffer goes back to the codec.
        byte[] outDate = new byte[info.size];
        outputBuffer.position(info.offset);
        outputBuffer.limit(info.offset + info.size);
        outputBuffer.get(outDate);
        // An end-of-stream buffer reports onPcmEnd instead of onPcm.
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            if (mOnPcmAvailableListener != null) {
                FinLog.d(TAG,"T-onOutputBufferAvailable: onPcmEnd");
                mOnPcmAvailableListener.onPcmEnd();
            }
            return;
        }
        if (mOnPcmAvailableListener != null) {
            mOnPcmAvailableListener.onPcm(outDate, info.presentationTimeUs);
        }
        codec.releaseOutputBuffer(index, false);
    }

    private void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        // The decoder's output format replaces the container format, so later getters report the
        // decoded PCM parameters. It carries no duration, so the container's is kept in it.
        if (mAudioFormat != null && mAudioFormat.containsKey(MediaFormat.KEY_DURATION)) {
            format.setLong(MediaFormat.KEY_DURATION, mAudioFormat.getLong(MediaFormat.KEY_DURATION));
        }
        mAudioFormat = format;
    }

    private boolean feedInputBuffer() {
        // False without touching the codec once input has ended, unless a seek is pending whose
        // flush reopens input; also false when no input buffer frees up within the timeout.
        if (inputEnded && !seeking) {
            return false;
        }
        int inputBufferIndex = mAudioCodec.dequeueInputBuffer(DEQUEUE_WAIT_TIME_US);
        if (inputBufferIndex < 0) {
            return false;
        }
        onInputBufferAvailable(mAudioCodec, inputBufferIndex);
        return true;
    }

    private void seekToInternal() {
        // Flushing first drops queued samples and pending output, then the extractor moves, so no
        // sample from before the jump is decoded after it.
        mAudioCodec.flush();
        inputEnded = false;
        mAudioExtractor.seekTo(seekTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
    }

    private boolean drainOutputBuffer() {
        // A format change uses up this pass without a buffer; other negative codes, such as
        // try-again-later, return false.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outputBufferIndex = mAudioCodec.dequeueOutputBuffer(info, DEQUEUE_WAIT_TIME_US);
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            onOutputFormatChanged(mAudioCodec, mAudioCodec.getOutputFormat());
            return true;
        }
        if (outputBufferIndex < 0) {
            return false;
        }
        onOutputBufferAvailable(mAudioCodec, outputBufferIndex, info);
        return true;
    }

    private void stopInternal() {
        // The null checks and cleared fields make a second call do nothing.
        if (mAudioCodec != null) {
            mAudioCodec.stop();
            mAudioCodec.release();
            mAudioCodec = null;
        }
        if (mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }
    }

    /**
     * Selects the first track whose MIME type contains audio/, so readSampleData returns only its
     * samples; returns -1 if there is none.
     */
    private int selectAudioTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        Log.i(TAG, "selectAudioTrack: " + numTracks);
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.contains("audio/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    @Override
    public void release() {
        if (decoderHandler != null) {
            decoderHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mState == STATE_STOPPING || mState == STATE_STOPPED) {
                        while (mState != STATE_STOPPED) {
                        }
                        mOnPcmAvailableListener = null;
                        mState = STATE_UNINITIALIZED;
                        decoderHandler.getLooper().quit();
                        decoderHandler = null;
                        return;
                    }
                    if (mState == STATE_INITIALIZED) {
                        // An initialized but never started decoder has its codec and extractor
                        // freed and the state becomes STOPPED, while the handler thread keeps
                        // running.
                        stopInternal();
                        mState = STATE_STOPPED;
                    }
                    wState("release");
                }
            });
        }

    }
}
