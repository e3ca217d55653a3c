/*
 * Keeps audio frames in a fixed 50-slot array indexed by front and rear. initQueue builds the
 * state that enQueue and deQueue then advance modulo the array length.
 */
package cn.rongcloud.rtc.utils;

import cn.rongcloud.rtc.core.audio.AudioTrackFrame;

/**
 * Ring buffer operations on SqQueue. One slot stays empty to tell full from empty; when the queue
 * is full the oldest frame is dropped for the new one. Callers hold their own lock.
 */
public class CircleQueue {
    /**
     * Array length; with one slot always left free, at most 49 frames are held.
     */
    private static final int MAX_SIZE = 50;

    public static SqQueue initQueue() {
        SqQueue queue = new SqQueue();
        queue.base = new AudioTrackFrame[MAX_SIZE];
        queue.front = 0;
        queue.rear = 0;
        return queue;
    }

    /**
     * Gives a new empty queue rather than clearing the old one, so callers must replace their
     * reference.
     */
    public static SqQueue reInitQueue() {
        return initQueue();
    }

    public static void enQueue(SqQueue queue, AudioTrackFrame frame) {
        if (queue == null || queue.base == null || frame == null) {
            return;
        }
        int size = queue.base.length;
        // Example with length 50: front 0 and rear 49 give (49 + 1) % 50 == 0, so the queue is
        // full and the frame at front is cleared and skipped before writing.
        if ((queue.rear + 1) % size == queue.front) {
            queue.base[queue.front] = null;
            queue.front = (queue.front + 1) % size;
        }
        queue.base[queue.rear] = frame;
        queue.rear = (queue.rear + 1) % size;
    }

    /**
     * Returns null when the queue is empty or was never initialized.
     */
    public static AudioTrackFrame deQueue(SqQueue queue) {
        if (queue == null || queue.base == null || queue.front == queue.rear) {
            return null;
        }
        AudioTrackFrame frame = queue.base[queue.front];
        queue.base[queue.front] = null;
        queue.front = (queue.front + 1) % queue.base.length;
        return frame;
    }
}
