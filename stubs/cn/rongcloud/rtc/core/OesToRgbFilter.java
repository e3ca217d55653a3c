// Stand-in for the WebRTC class OesToRgbFilter (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

/** Draws an OES texture into an RGB one of its own; the "textures" are the in-memory images of YuvConverter. */
public class OesToRgbFilter {
    private int outputTexture;
    private int width;
    private int height;

    public void init() {
        outputTexture = YuvConverter.createTexture(null);
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int drawTexture(int oesTextureId, float[] transformMatrix) {
        if (outputTexture == 0) {
            init();
        }
        VideoFrame.I420Buffer image = YuvConverter.getTexture(oesTextureId);
        if (image != null && width > 0 && height > 0) {
            YuvConverter.setTexture(outputTexture,
                    JavaI420Buffer.cropAndScaleI420(image, 0, 0, image.getWidth(), image.getHeight(), width, height));
        }
        return outputTexture;
    }

    public void destroy() {
        if (outputTexture != 0) {
            YuvConverter.deleteTexture(outputTexture);
        }
        outputTexture = 0;
    }
}
