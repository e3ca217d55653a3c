/*
 * Static registry that forwards video stream type changes, as an old and new type, to registered
 * listeners. FreezeTimer registers its listener while its timer thread exists. All three methods
 * synchronise on the class, so registration and dispatch do not overlap.
 */
package cn.rongcloud.rtc.freeze;

import cn.rongcloud.rtc.base.RCRTCStreamType;

import java.util.ArrayList;
import java.util.List;

public class VideoStreamTypeDispatcher {
    private static final List<IRCRTCVideoStreamTypeListener> sVideoStreamTypeListeners = new ArrayList<>();

    public interface IRCRTCVideoStreamTypeListener {
        void onVideoStreamTypeChanged(RCRTCStreamType from, RCRTCStreamType to);
    }

    /**
     * Duplicate registrations are ignored, so each listener is called once per change.
     */
    public static synchronized void registerRCRTCVideoStreamTypeListener(IRCRTCVideoStreamTypeListener listener) {
        List<IRCRTCVideoStreamTypeListener> list = sVideoStreamTypeListeners;
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static synchronized boolean unregisterRCRTCVideoStreamTypeListener(IRCRTCVideoStreamTypeListener listener) {
        return sVideoStreamTypeListeners.remove(listener);
    }

    /**
     * Listeners run on the calling thread while the class lock is held, so registration from other
     * threads waits until dispatch ends.
     */
    public static synchronized void dispatchVideoStreamTypeChanged(RCRTCStreamType oldStreamType, RCRTCStreamType streamType) {
        List<IRCRTCVideoStreamTypeListener> list = sVideoStreamTypeListeners;
        if (list.isEmpty()) {
            return;
        }
        for (IRCRTCVideoStreamTypeListener listener : list) {
            listener.onVideoStreamTypeChanged(oldStreamType, streamType);
        }
    }
}
