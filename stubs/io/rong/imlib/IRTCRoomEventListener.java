// Stand-in for the IM client library (io.rong.imlib.IRTCRoomEventListener), the maker's library, which can't be had here.
package io.rong.imlib;

import android.os.RemoteException;

/** Receives RTC room notifications (RCRTCPBNotifyMsg bytes). */
public interface IRTCRoomEventListener {
    void OnEventReceived(byte[] buffer) throws RemoteException;

    /**
     * An AIDL Stub extends android.os.Binder and has asInterface; this one is an empty abstract
     * class.
     */
    abstract class Stub implements IRTCRoomEventListener {
    }
}
