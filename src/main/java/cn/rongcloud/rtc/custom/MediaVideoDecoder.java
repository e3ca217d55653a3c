/*
 * init opens the file's first video track and configures a buffer-output decoder for it. start
 * runs decodeLoop on a new thread. The loop feeds samples from the extractor and drains the
 * output. It converts each frame to NV21, from the image planes or from raw I420, and passes it on
 * with a timestamp relative to the first sample. At end of stream the listener gets onFrameEnd,
 * and in every case the decoding thread frees the codec and extractor as it exits. The order is
 * init, then start; stop or release ends the decoder.
 */
package cn.rongcloud.rtc.custom;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import cn.rongcloud.rtc.utils.FinLog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the video track of a file into NV21 frames for the file video stream. One thread runs
 * the codec loop and hands each frame to the listener, which may block it to pace playback; at the
 * end of the track the listener gets onFrameEnd.
 */
public class MediaVideoDecoder extends MediaDecoder {
    private static final String TAG = "MediaVideoDecoder";
    /**
     * Timeout in microseconds, 10 ms, for each dequeue. It bounds how long the loop goes without
     * rechecking running.
     */
    private static final int DEQUEUE_WAIT_TIME_US = 10000;
    /**
     * When the format has no rotation key, rotation is 0. The value is passed to the listener and
     * frames are not rotated here.
     */
    private static final String KEY_ROTATION = "rotation-degrees";

    private MediaExtractor extractor;
    private MediaCodec codec;
    private MediaFormat format;
    private int width;
    private int height;
    private int rotation;
    /**
     * Subtracted from every presentation time so the first frame is near 0 ms.
     */
    private long firstSampleTimeUs;
    private OnFrameAvailableListener frameListener;
    private Thread decodeThread;
    /**
     * Written by stop and read by the decoding thread each pass and before each callback.
     */
    private volatile boolean running;

    public static MediaVideoDecoder create() {
        return new MediaVideoDecoder();
    }

    private MediaVideoDecoder() {
    }

    public void setFrameListener(OnFrameAvailableListener listener) {
        frameListener = listener;
    }

    /**
     * Opens the file's first video track; the descriptor may be closed once this returns.
     */
    @Override
    public boolean init(FileDescriptor fd, long offset, long len) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(fd, offset, len);
            // Picks the first track whose MIME type starts with "video/"; other tracks stay
            // unselected.
            int index = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                FinLog.d(TAG, "Video track not found");
                // A failed init frees the extractor, leaving the decoder as before init.
                releaseInternal();
                return false;
            }
            extractor.selectTrack(index);
            format = extractor.getTrackFormat(index);
            width = format.getInteger(MediaFormat.KEY_WIDTH);
            height = format.getInteger(MediaFormat.KEY_HEIGHT);
            rotation = format.containsKey(KEY_ROTATION) ? format.getInteger(KEY_ROTATION) : 0;
            // getSampleTime gives -1 when there is no sample, so it is clamped to 0.
            firstSampleTimeUs = Math.max(0, extractor.getSampleTime());
            // Asks for flexible YUV420 so output can be read as an Image with planes.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // There is no output surface, so frames come back in codec buffers that the loop
            // reads.
            codec.configure(format, null, null, 0);
            return true;
        } catch (IOException | RuntimeException e) {
            FinLog.e(TAG, "Init failed: " + e.getMessage());
            releaseInternal();
            return false;
        }
    }

    @Override
    public synchronized void start() {
        // A start before a successful init, or a second start, is ignored.
        if (codec == null || decodeThread != null) {
            FinLog.w(TAG, "start ignored");
            return;
        }
        running = true;
        decodeThread = new Thread("VideoDecoder") {
            @Override
            public void run() {
                decodeLoop();
            }
        };
        decodeThread.start();
    }

    /**
     * Ends decoding; the decoding thread frees the codec as it ends. The decoder cannot be started
     * again.
     */
    @Override
    public void stop() {
        Thread thread;
        // This shares the lock with the decoding thread's final releaseInternal. Without a thread,
        // stop frees the codec and extractor itself.
        synchronized (this) {
            running = false;
            thread = decodeThread;
            if (thread == null) {
                releaseInternal();
                return;
            }
        }
        // When a listener calls stop on the decoding thread, joining would wait on itself. The
        // loop instead sees running false after the callback returns.
        if (thread != Thread.currentThread()) {
            // The interrupt ends a sleep or wait the listener uses for pacing.
            thread.interrupt();
            try {
                // Waits at most 1 s; after that stop returns while the thread may still finish a
                // callback and free the codec later.
                thread.join(1000);
            } catch (InterruptedException e) {
                // Restores the caller's interrupt status.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void release() {
        stop();
    }

    private void decodeLoop() {
        boolean inputDone = false;
        boolean ended = false;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            codec.start();
            while (running && !ended) {
                // Once end of stream is queued, the loop only drains output until a buffer carries
                // the end flag.
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(DEQUEUE_WAIT_TIME_US);
                    if (inIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(input, 0);
                        // A negative size means the track has ended, so an empty buffer flagged
                        // end of stream is queued.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, DEQUEUE_WAIT_TIME_US);
                // Negative results, such as a timeout or a format change, carry no frame; the loop
                // tries again.
                if (outIndex < 0) {
                    continue;
                }
                // Empty buffers, such as an end-of-stream-only buffer, are released without a
                // frame.
                if (info.size > 0) {
                    Image image = codec.getOutputImage(outIndex);
                    // A codec without image output leaves I420 in its output buffer.
                    byte[] nv21 = image == null ? i420ToNV21(codec.getOutputBuffer(outIndex), info) : toNV21(image);
                    if (image != null) {
                        image.close();
                    }
                    // The buffer goes back to the codec before the listener runs, so a pacing
                    // listener never holds codec buffers.
                    codec.releaseOutputBuffer(outIndex, false);
                    OnFrameAvailableListener listener = frameListener;
                    // running is rechecked so no frame goes out after stop.
                    if (nv21 != null && listener != null && running) {
                        listener.onFrame(nv21, width, height, rotation,
                                (info.presentationTimeUs - firstSampleTimeUs) / 1000);
                    }
                } else {
                    codec.releaseOutputBuffer(outIndex, false);
                }
                // The end flag is checked on every dequeued buffer, empty ones included.
                ended = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        } catch (IllegalStateException e) {
            FinLog.e(TAG, "decode failed: " + e.getMessage());
        }
        OnFrameAvailableListener listener = frameListener;
        // onFrameEnd is sent only at a real end of stream, never after stop or an error.
        if (ended && running && listener != null) {
            listener.onFrameEnd();
        }
        synchronized (this) {
            releaseInternal();
        }
    }

    // YUV_420_888 of any layout into NV21: the Y plane, then V and U interleaved.
    private byte[] toNV21(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        // The size is taken from the decoded image, which the I420 path and the listener then use.
        width = w;
        height = h;
        // For example, 640×480 gives 307200 Y bytes plus 153600 interleaved chroma bytes, 460800
        // in all.
        byte[] out = new byte[w * h * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        copyPlane(planes[0], w, h, out, 0, 1);
        // In YUV_420_888, plane 1 is U and plane 2 is V. V fills the even chroma slots from w*h
        // and U the odd slots from w*h+1, both with a step of 2.
        copyPlane(planes[2], w / 2, h / 2, out, w * h, 2);
        copyPlane(planes[1], w / 2, h / 2, out, w * h + 1, 2);
        return out;
    }

    private byte[] i420ToNV21(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        int ySize = width * height;
        // A buffer smaller than one full frame yields null, and that frame is skipped.
        if (buffer == null || info.size < ySize * 3 / 2) {
            return null;
        }
        byte[] out = new byte[ySize * 3 / 2];
        buffer.position(info.offset);
        buffer.get(out, 0, ySize);
        int quarter = ySize / 4;
        // I420 stores a U quarter and then a V quarter after Y. For i = 0, out[ySize] gets V[0]
        // and out[ySize+1] gets U[0].
        for (int i = 0; i < quarter; i++) {
            out[ySize + 2 * i + 1] = buffer.get(info.offset + ySize + i);
            out[ySize + 2 * i] = buffer.get(info.offset + ySize + quarter + i);
        }
        return out;
    }

    private static void copyPlane(Image.Plane plane, int w, int h, byte[] out, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        int pos = offset;
        for (int row = 0; row < h; row++) {
            // Row and pixel strides allow padded rows and interleaved chroma, where the pixel
            // stride is 2.
            int rowStart = row * rowStride;
            for (int col = 0; col < w; col++) {
                // Absolute reads leave the plane buffer's position unchanged.
                out[pos] = buffer.get(rowStart + col * pixelStride);
                pos += step;
            }
        }
    }

    private void releaseInternal() {
        if (codec != null) {
            try {
                // stop throws when the codec was configured but never started, as when stop
                // follows init without start.
                codec.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        // A later start then finds no codec and is ignored.
        decodeThread = null;
    }
}
