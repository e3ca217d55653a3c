// Stand-in for the IM client library (io.rong.imlib.IRTCHeartbeatListener), the maker's library, which can't be had here.
package io.rong.imlib;

import android.os.RemoteException;

/** Told the result of each RTC heartbeat, per room (code 0 on success). */
public interface IRTCHeartbeatListener {
    void OnRTCHeartbeat(int code, String roomId) throws RemoteException;

    /**
     * An AIDL Stub extends android.os.Binder and has asInterface; this one is an empty abstract
     * class.
     */
    abstract class Stub implements IRTCHeartbeatListener {
    }
}
