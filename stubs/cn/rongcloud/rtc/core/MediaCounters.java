// Part of the WebRTC stand-in (a native media engine that cannot run here): counts what a sender or receiver passed.
package cn.rongcloud.rtc.core;

/** What went through a sender or receiver: frames, raw bytes, packets of at most 1200 bytes, and the last size and rate. */
class MediaCounters {
    private static final int PACKET_SIZE = 1200;
    long frames;
    long bytes;
    long packets;
    int width;
    int height;
    private long windowStartNs = -1;
    private int windowFrames;
    int frameRate;

    /** One recorded audio block of size bytes. */
    synchronized void count(int size) {
        frames++;
        bytes += size;
        packets += (size + PACKET_SIZE - 1) / PACKET_SIZE;
    }

    synchronized void count(VideoFrame frame) {
        VideoFrame.Buffer buffer = frame.getBuffer();
        long size = (long) buffer.getWidth() * buffer.getHeight() * 3 / 2;
        frames++;
        bytes += size;
        packets += (size + PACKET_SIZE - 1) / PACKET_SIZE;
        width = buffer.getWidth();
        height = buffer.getHeight();
        long now = System.nanoTime();
        if (windowStartNs < 0) {
            windowStartNs = now;
        }
        windowFrames++;
        if (now - windowStartNs >= 1_000_000_000L) {
            frameRate = (int) (windowFrames * 1_000_000_000L / (now - windowStartNs));
            windowStartNs = now;
            windowFrames = 0;
        }
    }
}
