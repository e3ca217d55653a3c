// Stand-in for the WebRTC class TextureBufferImpl (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.graphics.Matrix;
import android.os.Handler;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class TextureBufferImpl implements VideoFrame.TextureBuffer {
    private final int width;
    private final int height;
    private Type type;
    private int id;
    private Matrix transformMatrix;
    private final float[] originalMatrix;
    private final Handler toI420Handler;
    private final YuvConverter yuvConverter;
    private final Runnable releaseCallback;
    private final AtomicInteger refCount = new AtomicInteger(1);

    public TextureBufferImpl(int width, int height, Type type, int id, Matrix transformMatrix,
                             Handler toI420Handler, YuvConverter yuvConverter, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.id = id;
        this.transformMatrix = transformMatrix;
        this.originalMatrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(transformMatrix);
        this.toI420Handler = toI420Handler;
        this.yuvConverter = yuvConverter;
        this.releaseCallback = releaseCallback;
    }

    /** The same with the transform given as a 4x4 GL matrix. */
    public TextureBufferImpl(int width, int height, Type type, int id, float[] transformMatrix,
                             Handler toI420Handler, YuvConverter yuvConverter, Runnable releaseCallback) {
        this(width, height, type, id, RendererCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix),
                toI420Handler, yuvConverter, releaseCallback);
    }

    @Override
    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public int getTextureId() {
        return id;
    }

    public void setTextureId(int id) {
        this.id = id;
    }

    @Override
    public Matrix getTransformMatrix() {
        return transformMatrix;
    }

    public void setTransformMatrix(Matrix matrix) {
        transformMatrix = matrix;
    }

    /** The transform as the 4x4 GL matrix it was made from; callers may change it in place. */
    @Override
    public float[] getOriginalMatrix() {
        return originalMatrix;
    }

    public Handler getToI420Handler() {
        return toI420Handler;
    }

    public YuvConverter getYuvConverter() {
        return yuvConverter;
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
        final YuvConverter converter = yuvConverter != null ? yuvConverter : new YuvConverter();
        // A null handler means converting on the calling thread here; WebRTC posts to the handler
        // with no such check.
        if (toI420Handler == null) {
            return converter.convert(this);
        }
        return ThreadUtils.invokeAtFrontUninterruptibly(toI420Handler, new Callable<VideoFrame.I420Buffer>() {
            @Override
            public VideoFrame.I420Buffer call() {
                return converter.convert(TextureBufferImpl.this);
            }
        });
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
        // WebRTC returns a new texture buffer here that shares this texture and folds the crop and
        // scale into its transform matrix; this stub reads the frame back to I420 and crops that,
        // so the result is an I420 buffer.
        VideoFrame.I420Buffer i420 = toI420();
        VideoFrame.Buffer result = i420.cropAndScale(cropX, cropY, cropWidth, cropHeight, scaleWidth, scaleHeight);
        i420.release();
        return result;
    }
}
