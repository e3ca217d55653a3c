// Stand-in for the WebRTC class JavaRGBABuffer (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

/** An RGBA image in a Java array, four bytes a pixel. */
public class JavaRGBABuffer {
    private final int width;
    private final int height;
    private byte[] data;

    private JavaRGBABuffer(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public static JavaRGBABuffer wrapFromData(int width, int height, byte[] data) {
        return new JavaRGBABuffer(width, height, data);
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public VideoFrame.I420Buffer toI420() {
        return JavaI420Buffer.fromRgba(data, width, height);
    }

    public void release() {
        data = null;
    }
}
