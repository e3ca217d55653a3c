// Stand-in for the WebRTC class YuvConverter (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads textures back as I420. There is no GPU here, so a "texture" is an I420 image kept in
 * memory under its id; a texture this process never filled reads back black.
 */
public class YuvConverter {
    private static final Map<Integer, VideoFrame.I420Buffer> textures = new ConcurrentHashMap<>();
    private static int nextTextureId = 1;

    /** A new texture id holding image, as a capturer or filter would draw it. */
    static synchronized int createTexture(VideoFrame.I420Buffer image) {
        int id = nextTextureId++;
        if (image != null) {
            textures.put(id, image);
        }
        return id;
    }

    static void setTexture(int id, VideoFrame.I420Buffer image) {
        VideoFrame.I420Buffer old = textures.put(id, image);
        if (old != null && old != image) {
            old.release();
        }
    }

    static VideoFrame.I420Buffer getTexture(int id) {
        return textures.get(id);
    }

    static void deleteTexture(int id) {
        VideoFrame.I420Buffer old = textures.remove(id);
        if (old != null) {
            old.release();
        }
    }

    public VideoFrame.I420Buffer convert(VideoFrame.TextureBuffer buffer) {
        VideoFrame.I420Buffer image = textures.get(buffer.getTextureId());
        int w = buffer.getWidth();
        int h = buffer.getHeight();
        if (image == null) {
            JavaI420Buffer black = JavaI420Buffer.allocate(w, h);
            byte[] data = black.getData();
            java.util.Arrays.fill(data, w * h, data.length, (byte) 128);
            return black;
        }
        // The buffer's transform matrix is ignored here, while WebRTC's converter draws the
        // texture through it, so a rotated or cropped transform comes back untransformed.
        return JavaI420Buffer.cropAndScaleI420(image, 0, 0, image.getWidth(), image.getHeight(), w, h);
    }

    /** Nothing to free: the converter holds no GPU program here. */
    public void release() {
    }
}
