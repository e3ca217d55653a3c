/*
 * Mutable holder for one video frame's size, rotation, timestamp and payload. The newer
 * constructor sets the payload as an RCRTCVideoFrameData plus a BufferType. The deprecated
 * constructors set it as an NV21 byte array, or as a texture ID with a type and an optional
 * matrix. Fields a constructor does not set keep their defaults, and no setter validates its
 * input.
 */
package cn.rongcloud.rtc.base;

import cn.rongcloud.rtc.api.stream.RCRTCVideoFrameData;

public class RCRTCVideoFrame {
    public enum Type {OES, RGB};

    public enum CaptureType {TEXTURE, NV21};

    public enum BufferType {I420, NV21, RGBA, TEXTURE_2D, OES};

    private int width;
    private int height;

    private byte[] data;
    private long timestamp;

    /**
     * Stays -1 unless a texture constructor or setTextureId assigns it.
     */
    private int textureId = -1; // 视频帧纹理ID
    private int rotation; // 视频帧的旋转角度
    @Deprecated
    private Type textureType; // 视频纹理类型
    @Deprecated
    private float[] transformMatrix; // Transform Matrix of TextureFrame

    private RCRTCVideoFrameData frameData;

    private BufferType dataType;

    public RCRTCVideoFrame() {
        data = null;
    }

    /**
     * Leaves data null, so getCaptureType reports TEXTURE for these frames, and leaves textureId
     * at -1.
     */
    public RCRTCVideoFrame(int width, int height, int rotation, long timestamp, RCRTCVideoFrameData frameData, BufferType bufferType) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
        this.frameData = frameData;
        this.dataType = bufferType;
    }

    @Deprecated
    public RCRTCVideoFrame(int width, int height, int rotation, long timestamp, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
        this.rotation = rotation;
        this.timestamp = timestamp;
    }

    @Deprecated
    public RCRTCVideoFrame(int width, int height, int rotation, long timestamp, int textureId, Type textureType) {
        this.data = null;
        this.textureId = textureId;
        this.textureType = textureType;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
    }

    @Deprecated
    public RCRTCVideoFrame(int width, int height, int rotation, long timestamp, int textureId, Type textureType, float[] transformMatrix) {
        this.data = null;
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
        this.textureType = textureType;
        this.transformMatrix = transformMatrix;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public void setTransformMatrix(float[] transformMatrix) {
        this.transformMatrix = transformMatrix;
    }

    /**
     * Null for frames built by any constructor other than the newer one, unless setDataType is
     * called.
     */
    public BufferType getDataType() {
        return dataType;
    }

    public void setDataType(BufferType dataType) {
        this.dataType = dataType;
    }

    /**
     * Returns the same value as getTextureId, whatever textureType holds.
     */
    public int getOesTextureId() {
        return getTextureId();
    }

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public RCRTCVideoFrameData getFrameData() {
        return frameData;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Setting or clearing data also switches getCaptureType between NV21 and TEXTURE.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Decided only by whether data is null: a byte array means NV21, and anything else means
     * TEXTURE, even when frameData is set.
     */
    public CaptureType getCaptureType() {
        if (data == null) return CaptureType.TEXTURE;
        else return CaptureType.NV21;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Type getTextureType() {
        return textureType;
    }

    public void setTextureType(Type textureType) {
        this.textureType = textureType;
    }
}
