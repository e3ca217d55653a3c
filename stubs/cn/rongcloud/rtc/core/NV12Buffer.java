// Stand-in for the WebRTC class NV12Buffer (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/** An NV12 decoder image: Y rows of stride bytes over sliceHeight rows, then U and V interleaved. */
public class NV12Buffer implements VideoFrame.Buffer {
    private final int width;
    private final int height;
    private final int stride;
    private final int sliceHeight;
    private final ByteBuffer buffer;
    private final Runnable releaseCallback;
    private final AtomicInteger refCount = new AtomicInteger(1);

    public NV12Buffer(int width, int height, int stride, int sliceHeight, ByteBuffer buffer, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.sliceHeight = sliceHeight;
        this.buffer = buffer;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public int getStride() {
        return stride;
    }

    public int getSliceHeight() {
        return sliceHeight;
    }

    public ByteBuffer getData() {
        return buffer;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        return JavaI420Buffer.fromSemiPlanar(buffer, width, height, stride, sliceHeight, false);
    }

    @Override
    public void retain() {
        refCount.incrementAndGet();
    }

    @Override
    public void release() {
        if (refCount.decrementAndGet() == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }

    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        VideoFrame.I420Buffer i420 = toI420();
        // Nearest-neighbour scaling of a full I420 copy; WebRTC crops and scales straight from the
        // NV12 data with libyuv.
        VideoFrame.Buffer result = i420.cropAndScale(cropX, cropY, cropWidth, cropHeight, scaleWidth, scaleHeight);
        i420.release();
        return result;
    }
}
