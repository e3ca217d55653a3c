/*
 * Computes a view's measured size from the video size, sample aspect ratio and aspect mode. A
 * caller sets those three, calls doMeasure with the parent's measure specs, then reads the two
 * measured sides back. The results stay in fields until the next doMeasure.
 */
package cn.rongcloud.rtc.plugin.player.utils;

import android.view.View;

/**
 * Measures a CDN video view so the video keeps its display aspect: ASPECT_FIT keeps all of the
 * video inside the space given, ASPECT_FILL covers it (the view may overflow and crop), any other
 * ratio takes the space given. The display aspect is width * sarNum / sarDen against height.
 */
public class MeasureHelper {
    public static final int ASPECT_FIT = 0;
    public static final int ASPECT_FILL = 1;

    private final View mView;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * The sample aspect ratio, 0 by default; it is ignored unless both parts are positive.
     */
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mAspectRatio = ASPECT_FIT;
    private int mMeasuredWidth;
    private int mMeasuredHeight;

    public MeasureHelper(View view) {
        mView = view;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        mVideoSarNum = videoSarNum;
        mVideoSarDen = videoSarDen;
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec's size for AT_MOST and EXACTLY, and the video size for
        // UNSPECIFIED.
        int width = View.getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(mVideoHeight, heightMeasureSpec);
        // Without a known video size, with a zero-sized space, or with any other mode, the default
        // sizes are kept unchanged.
        if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0
                && (mAspectRatio == ASPECT_FIT || mAspectRatio == ASPECT_FILL)) {
            float videoAspect = (float) mVideoWidth / mVideoHeight;
            if (mVideoSarNum > 0 && mVideoSarDen > 0) {
                // For example, a 720x576 frame with SAR 16:15 gives 1.25 * 16 / 15 ≈ 1.333.
                videoAspect = videoAspect * mVideoSarNum / mVideoSarDen;
            }
            boolean wider = videoAspect > (float) width / height;
            // FIT shrinks the side that would overflow; FILL grows the side that falls short.
            if (wider == (mAspectRatio == ASPECT_FIT)) {
                // The int cast truncates, so a computed side can come out up to one pixel short.
                height = (int) (width / videoAspect);
            } else {
                width = (int) (height * videoAspect);
            }
        }
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }
}
