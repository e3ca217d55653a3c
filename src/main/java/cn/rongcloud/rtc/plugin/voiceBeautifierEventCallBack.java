/*
 * Outcome callback with one success and one failure notification.
 */
package cn.rongcloud.rtc.plugin;

public interface voiceBeautifierEventCallBack {
    void onSuccess();

    void onFailed();
}
