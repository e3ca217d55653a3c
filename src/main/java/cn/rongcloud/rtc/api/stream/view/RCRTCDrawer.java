/*
 * Declares a drawing contract: initialisation with an EGL shared context, one draw call per
 * texture kind (YUV planes, RGB, OES) taking the texture matrix, frame size and viewport
 * rectangle, and release.
 */
package cn.rongcloud.rtc.api.stream.view;

import cn.rongcloud.rtc.core.EglBase;

/**
 * 最常用且最简单的 Drawer
 * @hide
 */
public interface RCRTCDrawer {
    void init(EglBase.Context sharedContext);

    void drawYuv(int[] yuvTextures, float[] texMatrix, int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight);

    void drawRgb(int rgbTexture, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
                        int viewportY, int viewportWidth, int viewportHeight);

    void drawOes(int oesTexture, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
                        int viewportY, int viewportWidth, int viewportHeight);

    void release();
}
