/*
 * Wraps a decoded VideoFrame and exposes its pixels through one of several RTCBuffer views, tagged
 * with an RCRTCVideoFrameType. The first constructor inspects the frame's buffer class to pick the
 * view and type. The other two accept a caller-supplied view, or build an I420 view from separate
 * planes. Rotation, timestamp and rotated size are read live from the wrapped frame, so those
 * getters need a non-null frame. Callers check getFrameType and then cast getBuffer to the
 * matching nested class.
 */
package cn.rongcloud.rtc.base;

import android.graphics.Matrix;

import cn.rongcloud.rtc.core.NV12Buffer;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.utils.FinLog;

import java.nio.ByteBuffer;

public class RCRTCRemoteVideoFrame {
    private static final String TAG = "RCRTCRemoteVideoFrame";
    /**
     * Starts as UNKNOW; the first constructor leaves it there when the buffer is null or of an
     * unrecognized class.
     */
    private RCRTCVideoFrameType frameType = RCRTCVideoFrameType.UNKNOW;
    private final VideoFrame mVideoFrame;

    /**
     * Null when the frame had no buffer or its buffer matched neither a texture nor NV12, so
     * callers must null-check it before casting.
     */
    private final RTCBuffer mBuffer;

    public RCRTCRemoteVideoFrame(VideoFrame mVideoFrame) {
        this.mVideoFrame = mVideoFrame;
        VideoFrame.Buffer buffer = mVideoFrame.getBuffer();
        // The early return is why frameType keeps its UNKNOW initializer on this path; mBuffer is
        // final, so it must still be assigned before returning.
        if (buffer == null) {
            this.mBuffer = null;
            FinLog.e(TAG, "VideoFrame Buffer Is Null");
            return;
        }
        // Any TextureBuffer is labelled TEXTURE_OES without looking at its texture type;
        // RTCOESTextureBuffer.getType reports the buffer's actual type.
        if (buffer instanceof VideoFrame.TextureBuffer) {
            frameType = RCRTCVideoFrameType.TEXTURE_OES;
            this.mBuffer = new RTCOESTextureBuffer((VideoFrame.TextureBuffer) buffer);
        } else if (buffer instanceof NV12Buffer) {
            frameType = RCRTCVideoFrameType.NV12;
            // The NV12 view is given the whole frame and re-reads and casts the buffer itself.
            this.mBuffer = new RTCBufferNV12(mVideoFrame);
        } else {
            frameType = RCRTCVideoFrameType.UNKNOW;
            this.mBuffer = null;
        }
    }

    /**
     * Stores the buffer and type as given without checking that they agree, so a mismatched pair
     * only surfaces when a caller casts getBuffer.
     */
    public RCRTCRemoteVideoFrame(VideoFrame mVideoFrame, RTCBuffer buffer, RCRTCVideoFrameType type) {
        this.frameType = type;
        this.mVideoFrame = mVideoFrame;
        this.mBuffer = buffer;
    }

    public RCRTCRemoteVideoFrame(VideoFrame videoFrame, ByteBuffer dataY, ByteBuffer dataU,
            ByteBuffer dataV) {
        this.frameType = RCRTCVideoFrameType.I420;
        this.mVideoFrame = videoFrame;
        // Throws ClassCastException unless the frame holds an I420 buffer. Width, height and
        // strides come from that buffer, while the pixel data comes from the three arguments, so
        // those planes must follow its layout.
        VideoFrame.I420Buffer buffer = (VideoFrame.I420Buffer) videoFrame.getBuffer();
        this.mBuffer = new RTCBufferI420(buffer.getWidth(), buffer.getHeight(), dataY,
                buffer.getStrideY(), dataU, buffer.getStrideU(), dataV, buffer.getStrideV());
    }

    public RTCBuffer getBuffer() {
        return mBuffer;
    }

    public RCRTCVideoFrameType getFrameType() {
        return frameType;
    }

    public int getRotation() {
        return mVideoFrame.getRotation();
    }

    public long getTimestampNs() {
        return mVideoFrame.getTimestampNs();
    }

    public int getRotatedWidth() {
        return mVideoFrame.getRotatedWidth();
    }

    public int getRotatedHeight() {
        return mVideoFrame.getRotatedHeight();
    }

    public enum RCRTCVideoFrameType {
        NV12, I420, TEXTURE_2D, TEXTURE_OES,
        UNKNOW
    }

    public interface RTCBuffer {
        int getWidth();

        int getHeight();
    }

    /**
     * This is an inner, non-static class, so it can only be created through an enclosing
     * RCRTCRemoteVideoFrame. Every getter reads through to the frame's NV12 buffer.
     */
    public class RTCBufferNV12 implements RTCBuffer {
        NV12Buffer buffer;
        VideoFrame frame;

        RTCBufferNV12(VideoFrame frame) {
            this.frame = frame;
            buffer = (NV12Buffer) frame.getBuffer();
        }

        @Override
        public int getWidth() {
            return buffer.getWidth();
        }

        @Override
        public int getHeight() {
            return buffer.getHeight();
        }

        public ByteBuffer getData() {
            return buffer.getData();
        }

        public int getStride() {
            return buffer.getStride();
        }

        public int getSliceHeight() {
            return buffer.getSliceHeight();
        }
    }

    /**
     * Keeps references to the plane buffers passed in, so later changes to those buffers show
     * through this view.
     */
    public class RTCBufferI420 implements RTCBuffer {

        private final int width;
        private final int height;
        private final ByteBuffer dataY;
        private final int strideY;
        private final ByteBuffer dataU;
        private final int strideU;
        private final ByteBuffer dataV;
        private final int strideV;

        public RTCBufferI420(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU,
                int strideU, ByteBuffer dataV, int strideV) {
            this.width = width;
            this.height = height;
            this.dataY = dataY;
            this.strideY = strideY;
            this.dataU = dataU;
            this.strideU = strideU;
            this.dataV = dataV;
            this.strideV = strideV;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        public ByteBuffer getDataY() {
            return dataY;
        }

        public ByteBuffer getDataU() {
            return dataU;
        }

        public ByteBuffer getDataV() {
            return dataV;
        }

        public int getStrideY() {
            return strideY;
        }

        public int getStrideU() {
            return strideU;
        }

        public int getStrideV() {
            return strideV;
        }

    }

    /**
     * Each call goes straight to the wrapped TextureBuffer, so values reflect that buffer at call
     * time rather than at construction.
     */
    public class RTCOESTextureBuffer implements RTCBuffer {

        private final VideoFrame.TextureBuffer mTextureBuffer;

        RTCOESTextureBuffer(VideoFrame.TextureBuffer buffer) {
            this.mTextureBuffer = buffer;
        }

        public VideoFrame.TextureBuffer.Type getType() {
            return this.mTextureBuffer.getType();
        }

        public int getTextureId() {
            return this.mTextureBuffer.getTextureId();
        }

        public Matrix getTransformMatrix() {
            return this.mTextureBuffer.getTransformMatrix();
        }

        public float[] getOriginalMatrix() {
            return this.mTextureBuffer.getOriginalMatrix();
        }

        @Override
        public int getWidth() {
            return this.mTextureBuffer.getWidth();
        }

        @Override
        public int getHeight() {
            return this.mTextureBuffer.getHeight();
        }

    }

    /**
     * Static, unlike the other views, so it can be built without an enclosing frame and then
     * handed to the three-argument constructor. It only returns the values it was given.
     */
    public static class RTCRGBTextureBuffer implements RTCBuffer{

        private int textureId;
        private Matrix transformMatrix;
        private float[] originalMatrix;
        private int width;
        private int height;

        public RTCRGBTextureBuffer(int textureId, Matrix transformMatrix, float[] originalMatrix, int width, int height) {
            this.textureId = textureId;
            this.transformMatrix = transformMatrix;
            this.originalMatrix = originalMatrix;
            this.width = width;
            this.height = height;
        }

        public int getTextureId() {
            return textureId;
        }

        public Matrix getTransformMatrix() {
            return transformMatrix;
        }

        public float[] getOriginalMatrix() {
            return originalMatrix;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

    }
}
