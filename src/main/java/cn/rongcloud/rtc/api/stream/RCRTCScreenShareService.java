package cn.rongcloud.rtc.api.stream;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

/**
 * 屏幕共享期间的前台服务（Android 8.0 起录屏要求），用权限结果取得 MediaProjection 交给屏幕共享流。
 * 停止共享时由屏幕共享流停止本服务。
 */
public class RCRTCScreenShareService extends Service {
    static final String EXTRA_RESULT_CODE = "rc_screen_share_result_code";
    static final String EXTRA_RESULT_DATA = "rc_screen_share_result_data";
    private static final String CHANNEL_ID = "rc_rtc_screen_share";
    private static final int NOTIFICATION_ID = 0x5C5E;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        Intent data = intent == null ? null : (Intent) intent.getParcelableExtra(EXTRA_RESULT_DATA);
        int resultCode = intent == null ? 0 : intent.getIntExtra(EXTRA_RESULT_CODE, 0);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (data == null || manager == null) {
            RCRTCScreenShareActivity.onResult(false, null);
            stopSelf();
        } else {
            RCRTCScreenShareActivity.onResult(true, manager.getMediaProjection(resultCode, data));
        }
        return START_NOT_STICKY;
    }

    private void startForegroundNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen share", NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder
            .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_menu_share)
            .setContentTitle("Screen sharing")
            .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
