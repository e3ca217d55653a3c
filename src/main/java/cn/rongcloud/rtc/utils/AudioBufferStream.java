/*
 * Passes PCM audio from a writer to a reader through four pooled ByteBuffers that circulate
 * between two bounded deques. write takes empty buffers from the input queue, fills them with
 * resampled data and appends them to the output queue. read drains output buffers and returns
 * emptied ones to the input queue. The released and quit flags end the blocking waits, and release
 * also destroys the resampler.
 */
package cn.rongcloud.rtc.utils;

import android.util.Log;

import cn.rongcloud.rtc.core.audio.AudioResample;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Audio buffer stream
 */

public class AudioBufferStream {
    private static final String TAG = "AudioBufferStream";
    /**
     * This is the number of pooled buffers and the cap of both deques, so the writer blocks once
     * all four hold unread data.
     */
    private static final int MAX_BUFFER_SIZE = 4;
    private AtomicBoolean released = new AtomicBoolean(false);
    private LinkedBlockingDeque<ByteBuffer> inputBufferQueue;
    private LinkedBlockingDeque<ByteBuffer> outputBufferQueue;
    private int outSampleRate;
    private int outChannelCount;
    private int mOutAudioFormat;
    private AudioResample mAudioResample;
    /**
     * Running millisecond time handed to the listener; it advances once per outside read.
     */
    private long currentSampleTime = 0L;
    private OnAudioReadListener mOnAudioReadListener = null;
    private volatile boolean mIsQuit = false;

    public AudioBufferStream(int inSampleRate, int inChannelCount, int inAudioFormat, int outSampleRate, int outChannelCount, int outAudioFormat) {
        inputBufferQueue = new LinkedBlockingDeque<>(MAX_BUFFER_SIZE);
        outputBufferQueue = new LinkedBlockingDeque<>(MAX_BUFFER_SIZE);
        this.outSampleRate = outSampleRate;
        this.outChannelCount = outChannelCount;
        mOutAudioFormat = outAudioFormat;
        Log.d(TAG, "- AudioBufferStream() sampleRate:" + outSampleRate + ", channels:" + outChannelCount);
        // Capacity works out to outSampleRate * outChannelCount bytes, since the *2/2 cancels. For
        // example, 48000 Hz stereo gives 96000 bytes, half a second of 16-bit audio.
        int bufferSize = this.outSampleRate * this.outChannelCount * 2 / 2;
        for (int i = 0; i < MAX_BUFFER_SIZE; i++) {
            inputBufferQueue.add(ByteBuffer.allocate(bufferSize));
        }
        mAudioResample = new AudioResample(inSampleRate, inChannelCount, inAudioFormat, outSampleRate, outChannelCount, outAudioFormat);
    }

    public void setQuit(boolean quit) {
        Log.d(TAG, "- setQuit() quit:" + quit);
        this.mIsQuit = quit;
    }

    public void setOnAudioReadListener(OnAudioReadListener listener) {
        mOnAudioReadListener = listener;
    }

    public byte[] read(int nb_samples) {
        // Returns null at once when nothing is queued, instead of waiting out a 100 ms poll.
        if (outputBufferQueue.isEmpty()) {
            return null;
        }
        return read(nb_samples, true);
    }

    // callOutSide - only update timestamp from enter data
    private byte[] read(int nb_samples, boolean callOutSide) {
        // Assumes 2 bytes per channel sample whatever the output format. For example, 480 stereo
        // samples need 1920 bytes.
        int bytesPerSample = outChannelCount * 2;
        int byteSizeRequired = nb_samples * bytesPerSample;
        byte[] ret = new byte[byteSizeRequired];
        try {
            ByteBuffer outByteBuffer = obtainBuffer(outputBufferQueue, false);
            if (outByteBuffer == null) {
                return null;//maybe already stop
            }
            // When the head buffer holds more than needed, a slice is taken and the buffer is
            // pushed back to the front, so the next read continues in order. An exact fit takes
            // the else branch and recycles the buffer with no recursion.
            if (outByteBuffer.remaining() > byteSizeRequired) {
                outByteBuffer.get(ret, 0, byteSizeRequired);
                enqueueBufferFirst(outputBufferQueue, outByteBuffer);
            } else {
                int remaining = outByteBuffer.remaining();
                outByteBuffer.get(ret, 0, remaining);
                enqueueBufferLast(inputBufferQueue, outByteBuffer);
                // Recurses for the shortfall without advancing the timestamp. If no further buffer
                // arrives within one 100 ms poll, the whole read returns null.
                byte[] retAux = remaining < byteSizeRequired ? read((byteSizeRequired - remaining) / bytesPerSample, false) : new byte[0];
                if (retAux == null) {
                    return null;
                }
                System.arraycopy(retAux, 0, ret, remaining, retAux.length);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restore interrupted state...
            Thread.currentThread().interrupt();
        }
        if (callOutSide && mOnAudioReadListener != null) {
            // The step is whole milliseconds; for example, 480 samples at 48000 Hz add 10.
            int durationMs = nb_samples * 1000 / outSampleRate;
            mOnAudioReadListener.onAudioRead(currentSampleTime += durationMs);
        }
        return ret;
    }

    public void write(byte[] buffer, int inSampleRate, int inChannelCount, int inAudioFormat) {
        try {
            if (released.get()) {
                return;
            }
            byte[] toWriteBuffer = buffer;
            synchronized (this) {
                // Resampling is skipped when the input already matches the output rate, channels
                // and format. The lock keeps release from destroying the resampler during a call.
                if (mAudioResample != null && !(inSampleRate == outSampleRate && inChannelCount == outChannelCount && inAudioFormat == mOutAudioFormat)) {
                    toWriteBuffer = mAudioResample.resample(buffer);
                }
            }
            if (toWriteBuffer == null) {
                return;
            }
            int index = 0;
            while (index < toWriteBuffer.length) {
                // Blocks until an empty buffer is free; if release or quit ends the wait, the rest
                // of the data is dropped.
                ByteBuffer outByteBuffer = obtainBuffer(inputBufferQueue, true);
                if (outByteBuffer == null) {
                    return;
                }
                outByteBuffer.clear();
                int toPutLength;
                // Data larger than one buffer is split. For example, 200000 bytes into 96000-byte
                // buffers fill two buffers and put 8000 bytes in a third.
                if (toWriteBuffer.length - index > outByteBuffer.capacity()) {
                    outByteBuffer.put(toWriteBuffer, index, outByteBuffer.capacity());
                    toPutLength = outByteBuffer.capacity();
                } else {
                    outByteBuffer.put(toWriteBuffer, index, toWriteBuffer.length - index);
                    toPutLength = toWriteBuffer.length - index;
                }
                index += toPutLength;
                // Flip sets the limit to the written length, so the reader sees only this chunk's
                // bytes.
                outByteBuffer.flip();
                enqueueBufferLast(outputBufferQueue, outByteBuffer);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restore interrupted state...
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Polls in 100 ms steps. With waitingForever false it tries once and may return null;
     * otherwise it loops until a buffer arrives or released or quit is set.
     */
    private ByteBuffer obtainBuffer(LinkedBlockingDeque<ByteBuffer> pool, boolean waitingForever) throws InterruptedException {
        ByteBuffer byteBuffer;
        do {
            byteBuffer = pool.poll(100, TimeUnit.MILLISECONDS);
        } while (byteBuffer == null && !released.get() && !mIsQuit && waitingForever);
        return byteBuffer;
    }

    /**
     * Retries until the buffer is accepted or the stream is released; quit does not end this loop.
     */
    private void enqueueBufferLast(LinkedBlockingDeque<ByteBuffer> pool, ByteBuffer byteBuffer) throws InterruptedException {
        boolean isEnqueue;
        do {
            isEnqueue = pool.offer(byteBuffer, 100, TimeUnit.MILLISECONDS);
        } while (!isEnqueue && !released.get());
    }

    private void enqueueBufferFirst(LinkedBlockingDeque<ByteBuffer> pool, ByteBuffer byteBuffer) throws InterruptedException {
        boolean isEnqueue;
        do {
            isEnqueue = pool.offerFirst(byteBuffer, 1000, TimeUnit.MILLISECONDS);
        } while (!isEnqueue && !released.get() && !mIsQuit);
    }

    public void release() {
        // Set first so that blocked poll and offer loops stop within one timeout step.
        released.set(true);
        inputBufferQueue.clear();
        outputBufferQueue.clear();
        synchronized (this) {
            if (mAudioResample != null) {
                mAudioResample.destroy();
            }
            mAudioResample = null;
        }
    }

    public interface OnAudioReadListener {
        void onAudioRead(long timeStamp);
    }
}
