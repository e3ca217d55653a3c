/*
 * Reacts to connectivity broadcasts by reading the active network from ConnectivityManager and,
 * only when that network is available and connected, passing a WIFI or MOBILE state to the RTC
 * engine singleton. The state lives in a field, so a connected network of any other type forwards
 * whatever was stored before, which is NONE until a Wi-Fi or mobile network has been seen.
 */
package cn.rongcloud.rtc.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.NetState;

import io.rong.common.RLog;

/**
 * @hide
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private String TAG = "NetworkConnectChangedReceiver";
    /**
     * Starts as NONE and keeps the last Wi-Fi or mobile value across broadcasts; nothing here sets
     * it back to NONE when the network drops.
     */
    private NetState state = NetState.NONE;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo info = null;

        // A failure during the lookup is logged and leaves info null, which the check below treats
        // the same as having no network.
        try {
            RLog.d(TAG, "intent : " + intent.toString());
            info = manager.getActiveNetworkInfo();

            RLog.d(TAG, "network : " + (info != null ? info.isAvailable() + " " + info.isConnected() : "null"));
        } catch (Exception e) {
            RLog.e(TAG, "getActiveNetworkInfo Exception", e);
        }

        if (!(info != null && info.isAvailable() && info.isConnected())) {
            FinLog.v(TAG, "network unAvailable");
            return;
        }
        FinLog.v(TAG, "networkInfo = " + info);

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            state = NetState.WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            state = NetState.MOBILE;
        }

        RTCEngineImpl.getInstance().onNetStateChanged(state);
    }
}
