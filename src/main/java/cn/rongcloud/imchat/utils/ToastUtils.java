/*
 * Shows short messages through a static application context. init must have run before any
 * showToast call; TitleBaseActivity.onCreate runs it. Only the application context is kept, so no
 * screen is held after it closes.
 */
package cn.rongcloud.imchat.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages for the user, shown through the application context that the first screen
 * hands on.
 */
public class ToastUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showToast(int resId) {
        showToast(appContext.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(appContext, text, duration).show();
    }
}
