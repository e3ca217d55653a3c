// Stand-in for the WebRTC class NV21Buffer (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/** An NV21 camera image: the Y plane, then V and U interleaved. */
public class NV21Buffer implements VideoFrame.Buffer {
    private byte[] data;
    private final int width;
    private final int height;
    private final Runnable releaseCallback;
    private final AtomicInteger refCount = new AtomicInteger(1);

    public NV21Buffer(byte[] data, int width, int height, Runnable releaseCallback) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.releaseCallback = releaseCallback;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        return JavaI420Buffer.fromSemiPlanar(ByteBuffer.wrap(data), width, height, width, height, true);
    }

    public JavaRGBABuffer toRGBA() {
        JavaI420Buffer i420 = (JavaI420Buffer) toI420();
        JavaRGBABuffer rgba = JavaRGBABuffer.wrapFromData(width, height, JavaI420Buffer.toRgba(i420));
        i420.release();
        return rgba;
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
        // NV21 data with libyuv.
        VideoFrame.Buffer result = i420.cropAndScale(cropX, cropY, cropWidth, cropHeight, scaleWidth, scaleHeight);
        i420.release();
        return result;
    }
}
