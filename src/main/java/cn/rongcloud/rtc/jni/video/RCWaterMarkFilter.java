/*
 * Draws a logo watermark onto YUV frames through a native environment built for one frame size.
 * setWatermarkParams stores the icon path and logo rectangle, which are read when the environment
 * is created. reInitWatermarkEnv rebuilds the environment whenever the orientation-adjusted frame
 * size changes. drawWatermark passes the three plane buffers to it, and destroyWatermarkEnv
 * releases it. Calls that touch the native handle share one lock.
 */
package cn.rongcloud.rtc.jni.video;

import cn.rongcloud.rtc.base.RCRTCRect;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.common.RLog;

import java.nio.ByteBuffer;

public class RCWaterMarkFilter {
    private String TAG = "RCWaterMarkFilter";
    private String waterIconPath;
    private InternalRect preLogoRect;
    /**
     * Size the current environment was built for; it is 0 after destroy, so the next
     * reInitWatermarkEnv always rebuilds.
     */
    private int preWidth;
    private int preHeight;
    private long nativeWatermarkJni = 0;
    private final Object lock = new Object();

    public RCWaterMarkFilter() {
    }

    public boolean isInitWatermarkEnv() {
        return nativeWatermarkJni != 0;
    }

    public void setWatermarkParams(String filePath, RCRTCRect logoRect, int logoWidth, int logoHeight) {
        synchronized (lock) {
            waterIconPath = filePath;
            // These values are only stored here; they take effect when the environment is next
            // created, not on the current one.
            preLogoRect = new InternalRect(logoRect.x, logoRect.y, logoRect.width, logoWidth, logoHeight);
        }
    }

    private boolean initWatermarkEnv(int width, int height) {
        preWidth = width;
        preHeight = height;
        synchronized (lock) {
            nativeWatermarkJni = nativeInitWatermarkEnv(width, height, waterIconPath, preLogoRect);
            RLog.d(TAG, "- initWatermarkEnv: nativeWatermarkJni:" + nativeWatermarkJni);
            return nativeWatermarkJni != 0;
        }
    }

    private ScreenOrientationMode getScreenOrientation(int rotation) {
        // 0 and 180 give landscape; 90, 270 and any other value give portrait.
        if (rotation == 270 || rotation == 90)
            return ScreenOrientationMode.SCREEN_ORIENTATION_PORTRAIT;
        else if (rotation == 0 || rotation == 180)
            return ScreenOrientationMode.SCREEN_ORIENTATION_LANDSCAPE;
        return ScreenOrientationMode.SCREEN_ORIENTATION_PORTRAIT;
    }

    public boolean reInitWatermarkEnv(int width, int height, int rotation) {
        ScreenOrientationMode screenMode = getScreenOrientation(rotation);
        int curWidth = width;
        int curHeight = height;
        // Landscape swaps the dimensions: width 640 and height 480 at rotation 0 become 480 by
        // 640, while the same frame at rotation 90 stays 640 by 480.
        if (screenMode == ScreenOrientationMode.SCREEN_ORIENTATION_LANDSCAPE) {
            curWidth = height;
            curHeight = width;
        }
        boolean status = true;
        // If the dimensions are unchanged, nothing is rebuilt and true is returned.
        if (preWidth != curWidth || preHeight != curHeight) {
            RLog.d(TAG, String.format("- reInitFFmpegEnv: preWidth:%d, prevHeight:%d, curWidth:%d, curHeight:%d", preWidth, preHeight, curWidth, curHeight));
            if (isInitWatermarkEnv())
                destroyWatermarkEnv();
            status = initWatermarkEnv(curWidth, curHeight);
            ReportUtil.libStatus(ReportUtil.TAG.REINITWATERMARKENV, "status|mode|result", "- reInitWatermarkEnv", screenMode, status);
        }
        return status;
    }

    public int drawWatermark(ByteBuffer DirectByteBufferY, ByteBuffer DirectByteBufferCb, ByteBuffer DirectByteBufferCr, int inputWidth, int inputHeight, int rotation) {
        ScreenOrientationMode screenMode = getScreenOrientation(rotation);
        int drawRate = -1;
        int curWidth = inputWidth;
        int curHeight = inputHeight;
        // This is the same swap as in reInitWatermarkEnv, so the size passed here matches the size
        // the environment was built for.
        if (screenMode == ScreenOrientationMode.SCREEN_ORIENTATION_LANDSCAPE) {
            curWidth = inputHeight;
            curHeight = inputWidth;
        }
        synchronized (lock) {
            // Without a native environment the frame is left untouched and -1 is returned.
            if (nativeWatermarkJni != 0)
                drawRate = nativeDrawWatermark(nativeWatermarkJni, DirectByteBufferY, DirectByteBufferCb, DirectByteBufferCr, curWidth, curHeight);
        }
        return drawRate;
    }

    public void destroyWatermarkEnv() {
        synchronized (lock) {
            if (nativeWatermarkJni != 0) {
                RLog.d(TAG, "- destroyWatermarkEnv: nativeWatermarkJni:" + nativeWatermarkJni);
                nativeDestroyWatermarkEnv(nativeWatermarkJni);
            }
            nativeWatermarkJni = 0;
            preWidth = 0;
            preHeight = 0;
        }
        ReportUtil.libStatus(ReportUtil.TAG.DESTROYWATERMARKENV, "status|wmJni", "- destroyWatermarkEnv", nativeWatermarkJni);
    }

    private native long nativeInitWatermarkEnv(int inputWidth, int inputHeight, String filePath, InternalRect logoRect);

    private native int nativeDrawWatermark(long watermarkJni, ByteBuffer dataY, ByteBuffer dataRb, ByteBuffer dataRv, int inputWidth, int inputHeight);

    private native void nativeDestroyWatermarkEnv(long watermarkJni);
}
