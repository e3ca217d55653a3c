// Stand-in for the WebRTC class JavaI420Buffer (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/** An I420 image held in one Java array: Y, then U, then V, each plane tightly packed. */
public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private final byte[] data;
    private final Runnable releaseCallback;
    private final AtomicInteger refCount = new AtomicInteger(1);

    private JavaI420Buffer(int width, int height, byte[] data, Runnable releaseCallback) {
        if (data.length < size(width, height)) {
            throw new IllegalArgumentException("I420 data too small for " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.data = data;
        this.releaseCallback = releaseCallback;
    }

    static int size(int width, int height) {
        int chroma = ((width + 1) / 2) * ((height + 1) / 2);
        return width * height + 2 * chroma;
    }

    public static JavaI420Buffer allocate(int width, int height) {
        // A heap array with no release callback; WebRTC allocates one native direct buffer and
        // frees it on the last release.
        return new JavaI420Buffer(width, height, new byte[size(width, height)], null);
    }

    /** Wraps an I420 array without copying it. */
    public static JavaI420Buffer wrap(int width, int height, byte[] data) {
        return new JavaI420Buffer(width, height, data, null);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    private ByteBuffer plane(int offset, int length) {
        return ByteBuffer.wrap(data, offset, length).slice();
    }

    @Override
    public ByteBuffer getDataY() {
        return plane(0, width * height);
    }

    @Override
    public ByteBuffer getDataU() {
        return plane(width * height, getStrideU() * ((height + 1) / 2));
    }

    @Override
    public ByteBuffer getDataV() {
        int chroma = getStrideU() * ((height + 1) / 2);
        return plane(width * height + chroma, chroma);
    }

    @Override
    public int getStrideY() {
        return width;
    }

    @Override
    public int getStrideU() {
        return (width + 1) / 2;
    }

    @Override
    public int getStrideV() {
        return (width + 1) / 2;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public void updateData(byte[] newData) {
        System.arraycopy(newData, 0, data, 0, Math.min(newData.length, data.length));
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        retain();
        return this;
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
        return cropAndScaleI420(this, cropX, cropY, cropWidth, cropHeight, scaleWidth, scaleHeight);
    }

    /** Nearest-neighbour crop and scale of any I420 buffer into a new one. */
    static JavaI420Buffer cropAndScaleI420(VideoFrame.I420Buffer src, int cropX, int cropY, int cropWidth,
                                           int cropHeight, int scaleWidth, int scaleHeight) {
        // Always a new nearest-neighbour copy; WebRTC returns a view that shares the planes when
        // nothing is scaled, and otherwise scales with libyuv filtering.
        JavaI420Buffer dst = allocate(scaleWidth, scaleHeight);
        scalePlane(src.getDataY(), src.getStrideY(), cropX, cropY, cropWidth, cropHeight,
                dst.data, 0, scaleWidth, scaleWidth, scaleHeight);
        int dstChromaW = (scaleWidth + 1) / 2;
        int dstChromaH = (scaleHeight + 1) / 2;
        int uOffset = scaleWidth * scaleHeight;
        scalePlane(src.getDataU(), src.getStrideU(), cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2,
                dst.data, uOffset, dstChromaW, dstChromaW, dstChromaH);
        scalePlane(src.getDataV(), src.getStrideV(), cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2,
                dst.data, uOffset + dstChromaW * dstChromaH, dstChromaW, dstChromaW, dstChromaH);
        return dst;
    }

    private static void scalePlane(ByteBuffer src, int srcStride, int x0, int y0, int w, int h,
                                   byte[] dst, int dstOffset, int dstStride, int dstW, int dstH) {
        for (int y = 0; y < dstH; y++) {
            int sy = y0 + (int) ((long) y * h / dstH);
            for (int x = 0; x < dstW; x++) {
                int sx = x0 + (int) ((long) x * w / dstW);
                dst[dstOffset + y * dstStride + x] = src.get(sy * srcStride + sx);
            }
        }
    }

    /** Interleaved-chroma (NV21: V first, NV12: U first) to a new I420 buffer. */
    static JavaI420Buffer fromSemiPlanar(ByteBuffer src, int width, int height, int stride, int sliceHeight, boolean vFirst) {
        JavaI420Buffer dst = allocate(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dst.data[y * width + x] = src.get(y * stride + x);
            }
        }
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        int uOffset = width * height;
        int vOffset = uOffset + cw * ch;
        int uvStart = stride * sliceHeight;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                byte first = src.get(uvStart + y * stride + 2 * x);
                byte second = src.get(uvStart + y * stride + 2 * x + 1);
                dst.data[uOffset + y * cw + x] = vFirst ? second : first;
                dst.data[vOffset + y * cw + x] = vFirst ? first : second;
            }
        }
        return dst;
    }

    /** BT.601 I420 to RGBA, four bytes a pixel. */
    static byte[] toRgba(VideoFrame.I420Buffer src) {
        int w = src.getWidth();
        int h = src.getHeight();
        ByteBuffer yp = src.getDataY();
        ByteBuffer up = src.getDataU();
        ByteBuffer vp = src.getDataV();
        byte[] rgba = new byte[w * h * 4];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = (yp.get(y * src.getStrideY() + x) & 0xff) - 16;
                int d = (up.get((y / 2) * src.getStrideU() + x / 2) & 0xff) - 128;
                int e = (vp.get((y / 2) * src.getStrideV() + x / 2) & 0xff) - 128;
                int i = (y * w + x) * 4;
                rgba[i] = clamp((298 * c + 409 * e + 128) >> 8);
                rgba[i + 1] = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                rgba[i + 2] = clamp((298 * c + 516 * d + 128) >> 8);
                rgba[i + 3] = (byte) 0xff;
            }
        }
        return rgba;
    }

    /** BT.601 RGBA to a new I420 buffer; chroma from the top-left pixel of each 2x2 block. */
    static JavaI420Buffer fromRgba(byte[] rgba, int w, int h) {
        JavaI420Buffer dst = allocate(w, h);
        int cw = (w + 1) / 2;
        int uOffset = w * h;
        int vOffset = uOffset + cw * ((h + 1) / 2);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = (y * w + x) * 4;
                int r = rgba[i] & 0xff;
                int g = rgba[i + 1] & 0xff;
                int b = rgba[i + 2] & 0xff;
                dst.data[y * w + x] = clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    dst.data[uOffset + (y / 2) * cw + x / 2] = clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    dst.data[vOffset + (y / 2) * cw + x / 2] = clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return dst;
    }

    private static byte clamp(int v) {
        return (byte) Math.max(0, Math.min(255, v));
    }
}
