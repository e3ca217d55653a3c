// Stand-in for the WebRTC class RendererCommon (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.graphics.Point;
import android.view.View;

public class RendererCommon {
    public interface GlDrawer {
        void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight,
                     int viewportX, int viewportY, int viewportWidth, int viewportHeight);

        void drawRgb(int textureId, float[] texMatrix, int frameWidth, int frameHeight,
                     int viewportX, int viewportY, int viewportWidth, int viewportHeight);

        void drawYuv(int[] yuvTextures, float[] texMatrix, int frameWidth, int frameHeight,
                     int viewportX, int viewportY, int viewportWidth, int viewportHeight);

        void release();
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }

    /** Works out a view's size from its measure specs and the frame size, as onMeasure needs. */
    public static class VideoLayoutMeasure {
        private ScalingType matchOrientation = ScalingType.SCALE_ASPECT_BALANCED;
        private ScalingType mismatchOrientation = ScalingType.SCALE_ASPECT_BALANCED;
        private ScalingType actual = ScalingType.SCALE_ASPECT_BALANCED;

        public void setScalingType(ScalingType scalingType) {
            setScalingType(scalingType, scalingType);
        }

        public void setScalingType(ScalingType match, ScalingType mismatch) {
            matchOrientation = match;
            mismatchOrientation = mismatch;
        }

        /** The scaling type the last measure used. */
        public ScalingType getActualScalingType() {
            return actual;
        }

        public Point measure(int widthSpec, int heightSpec, int frameWidth, int frameHeight) {
            int maxWidth = View.getDefaultSize(Integer.MAX_VALUE, widthSpec);
            int maxHeight = View.getDefaultSize(Integer.MAX_VALUE, heightSpec);
            if (frameWidth == 0 || frameHeight == 0 || maxWidth == 0 || maxHeight == 0) {
                return new Point(maxWidth, maxHeight);
            }
            float frameAspect = frameWidth / (float) frameHeight;
            float viewAspect = maxWidth / (float) maxHeight;
            actual = (frameAspect > 1f) == (viewAspect > 1f) ? matchOrientation : mismatchOrientation;
            Point size = getDisplaySize(actual, frameAspect, maxWidth, maxHeight);
            if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
                size.x = maxWidth;
            }
            if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
                size.y = maxHeight;
            }
            return size;
        }
    }

    /** Fit shows the whole frame, fill covers the view, balanced keeps at least half of the frame visible. */
    static Point getDisplaySize(ScalingType type, float frameAspect, int maxWidth, int maxHeight) {
        if (type == ScalingType.SCALE_ASPECT_FILL) {
            return new Point(maxWidth, maxHeight);
        }
        float minVisible = type == ScalingType.SCALE_ASPECT_FIT ? 1f : 0.5625f;
        int width = Math.min(maxWidth, Math.round(maxHeight / minVisible * frameAspect));
        int height = Math.min(maxHeight, Math.round(maxWidth / minVisible / frameAspect));
        return new Point(width, height);
    }

    /** A 4x4 column-major GL matrix to an android.graphics.Matrix (the 2D part of it). */
    public static android.graphics.Matrix convertMatrixToAndroidGraphicsMatrix(float[] m) {
        float[] values = {
                m[0], m[4], m[12],
                m[1], m[5], m[13],
                m[3], m[7], m[15]};
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setValues(values);
        return matrix;
    }

    public static float[] convertMatrixFromAndroidGraphicsMatrix(android.graphics.Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return new float[] {
                v[0], v[3], 0, v[6],
                v[1], v[4], 0, v[7],
                0, 0, 1, 0,
                v[2], v[5], 0, v[8]};
    }
}
