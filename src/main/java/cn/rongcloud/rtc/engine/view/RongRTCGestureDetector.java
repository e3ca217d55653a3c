/*
 * Turns touch events into pinch-zoom and drag on one Matrix that maps the layout rectangle (0, 0,
 * width, height) to where the content is drawn. onTouchEvent feeds every event to both Android
 * detectors. A pinch posts a scale around the focus point, clamps it to [minScale, maxScale] and
 * then shifts the content back to cover the layout edges. A drag posts a translation and clamps it
 * the same way. After each change, scale and translation are reported as fractions of the content
 * size to RongRTCGestureEvents, and the mapped rectangle goes to RongRTCGestureLayoutEvents. The
 * layout size starts at zero, so until setLayoutSize is called the mapped rectangle has zero width
 * and height.
 */
package cn.rongcloud.rtc.engine.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import io.rong.common.RLog;

public class RongRTCGestureDetector implements ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener {
    private static final String TAG = "RongRTCGestureDetector";

    private Context mContext;

    private ScaleGestureDetector mScaleGesture;
    private GestureDetector mGesture;

    /**
     * Scratch buffer shared by the getters; each call to getValues overwrites all nine entries.
     */
    private final float[] matrixValues = new float[9];
    private RongRTCGestureEvents gestureEvents;
    private Matrix matrix;
    /**
     * Only ever set to 1.0, so onScale uses the detector's factor unchanged.
     */
    private float preScale = 1.0f;
    /**
     * Also acts as pinch state: it starts true, so drags are ignored until a pinch ends or
     * setScaling(false) is called, and onScale is ignored while it is false until onScaleBegin
     * sets it again.
     */
    private boolean scaling = true;
    private boolean isCheckTopAndBottom = true;
    private boolean isCheckLeftAndRight = true;
    /**
     * Master switch for the edge clamp in checkMatrixBounds; the two flags above switch off each
     * axis separately.
     */
    private boolean checkBox = true;

    private int layoutWidth, layoutHeight;

    public RongRTCGestureDetector(Context context) {
        this(context, null);
    }

    private RongRTCGestureLayoutEvents layoutEvents;

    public RongRTCGestureDetector(Context context, RongRTCGestureEvents events) {
        mContext = context;
        this.gestureEvents = events;

        init();
    }

    public void setLayoutEvents(RongRTCGestureLayoutEvents layoutEvents) {
        this.layoutEvents = layoutEvents;
    }

    private synchronized void init() {
        matrix = new Matrix();
        matrix.reset();

        mScaleGesture = new ScaleGestureDetector(mContext, this);
        mGesture = new GestureDetector(mContext,this);
    }

    public synchronized void setLayoutSize(final int width, final int height) {
        this.layoutWidth = width;
        this.layoutHeight = height;
    }

    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    public void setCheckTopAndBottom(boolean checkTopAndBottom) {
        this.isCheckTopAndBottom = checkTopAndBottom;
    }

    public void setCheckLeftAndRight(boolean checkLeftAndRight) {
        this.isCheckLeftAndRight = checkLeftAndRight;
    }

    public void setCheckBox(boolean checkBox) {
        this.checkBox = checkBox;
    }

    private float minScale = 1.0f;
    private float maxScale = 4.0f;

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Re-reports the current rectangle and translation, e.g. after setLayoutSize changes the
     * layout rectangle the matrix maps.
     */
    public void requestSize() {
        updateTranslateAction();
    }

    public void setGestureEvents(RongRTCGestureEvents gestureEvents) {
        this.gestureEvents = gestureEvents;
    }

    /**
     * Both detectors see each event; only the GestureDetector's result is returned, and the scale
     * detector's result is discarded.
     */
    public synchronized boolean onTouchEvent(MotionEvent event) {
        if (mScaleGesture != null && mGesture != null) {
            mScaleGesture.onTouchEvent(event);
            return mGesture.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (!scaling) {
            return true;
        }
        // getScaleFactor is the change since the previous scale event, and postScale compounds it,
        // e.g. 1.1 then 1.1 gives a total of 1.21.
        final float scale = detector.getScaleFactor() / preScale;
        final float focusX = detector.getFocusX();
        final float focusY = detector.getFocusY();
        RLog.d(TAG, "onScale: " + scale + " focusX : " + focusX + " focusY:" + focusY + " factorScale : " + detector.getScaleFactor());
        // Scaling around the focus keeps the point between the fingers fixed on screen.
        matrix.postScale(scale, scale, focusX, focusY);

        // The scale is clamped first because the bounds check measures the rectangle after
        // scaling.
        checkScale(focusX, focusY);
        checkMatrixBounds();
        updateScaleGestureAction(focusX, focusY);

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        RLog.d(TAG, "onScaleBegin: ");
        scaling = true;
        preScale = 1.0f;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        RLog.d(TAG, "onScaleEnd: ");
        // Clearing the flag lets onScroll move the content again.
        scaling = false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scaling) {
            return true;
        }
        // distanceX/Y are the previous position minus the current one, so they are negated: a
        // finger moving 10px right gives distanceX -10 and a translation of +10.
        matrix.postTranslate(distanceX * -1, distanceY * -1);
        checkMatrixBounds();
        updateTranslateAction();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        RLog.d(TAG, "onLongPress: ");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    private void updateTranslateAction() {
        RectF rectF = getMatrixRectF();
        if (gestureEvents != null) {
            final float width = rectF.width();
            final float height = rectF.height();

            final float translateX = getMatrixTranslateX();
            final float translateY = getMatrixTranslateY();

            RLog.d(TAG, "updateTranslateAction: translateX: " + translateX + " translateY " + translateY);

            // Fractions of the content size, e.g. a 1000px layout at scale 2 is 2000px wide, so
            // translateX -500 reports -0.25.
            gestureEvents.onTranslate(translateX / width, translateY / height);
        }

        if (layoutEvents != null) {
            // The float edges are truncated toward zero by the int casts.
            layoutEvents.onGestureLayout((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);
        }
    }

    private void updateScaleGestureAction(float x, float y) {
        final float scale = getScale();
        RLog.d(TAG, "updateGestureAction: scale : " + scale);
        if (gestureEvents != null) {
            gestureEvents.onScale(scale, x, y);
        }

        updateTranslateAction();
    }

    /**
     * Only postScale and postTranslate touch the matrix, always with equal X and Y factors, so the
     * X scale stands for both axes.
     */
    public final float getScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public final float getMatrixTranslateX() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_X];
    }

    public final float getMatrixTranslateY() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_Y];
    }

    // Keeps the scale within [minScale, maxScale]
    private void checkScale(float focusX, float focusY) {
        float scale = getScale();
        float scaleFactor;

        if (scale < this.minScale) {
            // E.g. scale 0.8 with minScale 1.0 gives factor 1.25, bringing the total back to 1.0
            // around the same focus.
            scaleFactor = this.minScale / scale;
        } else if (scale > this.maxScale) {
            scaleFactor = this.maxScale / scale;
        } else {
            scaleFactor = 1.0f;
        }

        matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
    }


    // Moves the content back so it leaves no gap at the layout edges
    private void checkMatrixBounds() {
        if (!checkBox) {
            return;
        }

        RectF rectF = getMatrixRectF();
        final int layoutWidth = this.layoutWidth, layoutHeight = this.layoutHeight;
        final float translateLeft, translateTop;

        // For a 1000px-high layout and content spanning -1200..800, the bottom is above 1000, so
        // it shifts down 200 to span -1000..1000. When both edges leave gaps, the bottom test is
        // checked first and wins.
        translateTop = rectF.bottom < layoutHeight && isCheckTopAndBottom ? (layoutHeight - rectF.bottom) :
                (rectF.top > 0 && isCheckTopAndBottom ? (rectF.top * -1f) : 0);

        // Same rule horizontally: a gap at the right edge is closed first, and only otherwise a
        // gap at the left.
        translateLeft = rectF.right < layoutWidth && isCheckLeftAndRight ? (layoutWidth - rectF.right) :
                (rectF.left > 0 && isCheckLeftAndRight ? (rectF.left * -1f) : 0);

        matrix.postTranslate(translateLeft, translateTop);
    }

    private RectF getMatrixRectF() {
        // Maps the layout rectangle through the matrix to give the content's current on-screen
        // bounds; a new RectF is allocated on each call.
        final RectF rectF = new RectF();
        rectF.set(0,0, layoutWidth, layoutHeight);
        matrix.mapRect(rectF, rectF);

        RLog.d(TAG, "scroll left : " + rectF.left + " top: " + rectF.top + " right : " + rectF.right + " bottom : " + rectF.bottom);
        return rectF;
    }

    /**
     * Callback for scale changes (total scale and focus point) and for translation as fractions of
     * the scaled content size.
     */
    public interface RongRTCGestureEvents {
        void onScale(float scale, float x, float y);
        void onTranslate(float percentX, float percentY);
    }

    /**
     * Callback receiving the content's mapped bounds in layout pixels after every scale or drag.
     */
    public interface RongRTCGestureLayoutEvents {
        void onGestureLayout(int left, int top, int right, int bottom);
    }
}
