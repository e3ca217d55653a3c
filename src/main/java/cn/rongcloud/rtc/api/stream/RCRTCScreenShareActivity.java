package cn.rongcloud.rtc.api.stream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.center.stream.RCScreenShareOutputStreamImpl;
import cn.rongcloud.rtc.utils.FinLog;

/**
 * 透明页面：向用户申请屏幕录制权限，结果交给屏幕共享流。
 * Android 8.0 起录屏需要前台服务，权限结果交给 RCRTCScreenShareService 取得 MediaProjection。
 */
public class RCRTCScreenShareActivity extends Activity {
    private static final String TAG = "RCRTCScreenShareActivity";
    private static final int REQUEST_SCREEN_CAPTURE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            onResult(false, null);
            finish();
            return;
        }
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCREEN_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            FinLog.w(TAG, "screen capture permission denied");
            onResult(false, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent service = new Intent(this, RCRTCScreenShareService.class)
                .putExtra(RCRTCScreenShareService.EXTRA_RESULT_CODE, resultCode)
                .putExtra(RCRTCScreenShareService.EXTRA_RESULT_DATA, data);
            startForegroundService(service);
        } else {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            onResult(true, manager.getMediaProjection(resultCode, data));
        }
        finish();
    }

    static void onResult(boolean accepted, MediaProjection projection) {
        final RCScreenShareOutputStreamImpl stream = (RCScreenShareOutputStreamImpl) RCRTCEngine.getInstance().getScreenShareVideoStream();
        if (stream != null && projection != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14 creates no virtual display for a projection without a callback; capture
            // ends when the system stops the projection.
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    stream.stopCaptureScreen();
                }
            }, null);
        }
        if (stream != null) {
            stream.setScreenCaptureResult(accepted && projection != null, projection);
        }
    }
}
