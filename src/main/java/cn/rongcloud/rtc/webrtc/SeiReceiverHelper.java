/*
 * Lets callers register an SEI observer on an RTC connection and send SEI data through it. Each
 * call logs its result and returns false when no connection was given.
 */
package cn.rongcloud.rtc.webrtc;

import android.util.Log;

import cn.rongcloud.rtc.core.SeiReceiverObserver;

public class SeiReceiverHelper {

    private final String TAG = "SeiReceiverHelper";
    protected RTCConnectionHolder mConnection;

    public SeiReceiverHelper(RTCConnectionHolder conn) {
        mConnection = conn;
    }

    public boolean addSeiReceiver(SeiReceiverObserver observer) {
        // The && short-circuits, so with a null connection the result is false and the connection
        // is never called.
        final boolean ret = mConnection != null && mConnection.addSeiReceiver(observer);
        Log.d(TAG, "- addSeiReceiver: ret:" + ret);
        return ret;
    }

    public boolean sendSei(String trackId, String sei, boolean syncFrame) {
        final boolean ret = mConnection != null && mConnection.sendSei(trackId, sei, syncFrame);
        Log.d(TAG, "- sendSei: sei:" + sei + ", trackId:" + trackId + ", ret:" + ret);
        return ret;
    }
}
