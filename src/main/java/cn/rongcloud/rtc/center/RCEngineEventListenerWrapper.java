/*
 * Forwards engine events to a replaceable application listener by posting each callback onto the
 * handler given at construction, so the listener is called on that handler's thread. Each callback
 * checks the listener twice: once before posting, and again inside the runnable, because
 * setEventsListener or release may clear it between posting and running. Errors and the
 * two-argument kick event also record a statistics entry before posting. That entry is built from
 * the engine's current room and user.
 */
package cn.rongcloud.rtc.center;

import android.os.Handler;

import cn.rongcloud.rtc.api.callback.IRCRTCEngineEventListener;
import cn.rongcloud.rtc.base.RCRTCAudioEventCode;
import cn.rongcloud.rtc.base.RCRTCConnectionState;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCVideoEventCode;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.StatisticsUtils;

public class RCEngineEventListenerWrapper extends IRCRTCEngineEventListener {
    /**
     * This handler's thread runs every forwarded callback; release sets it to null.
     */
    private Handler mCallBackHandler;
    private IRCRTCEngineEventListener engineEventListener;

    public RCEngineEventListenerWrapper(Handler mainHandler, IRCRTCEngineEventListener engineEventListener) {
        this.engineEventListener = engineEventListener;
        this.mCallBackHandler = mainHandler;
    }

    public void setEventsListener(IRCRTCEngineEventListener engineEventListener) {

        this.engineEventListener = engineEventListener;
    }


    /**
     * After release, postCallbackThread finds the listener null and skips posting. Runnables that
     * were already queued find the listener null and do nothing.
     */
    public void release() {
        this.mCallBackHandler = null;
        this.engineEventListener = null;
    }

    /**
     * 回调投递线程
     **/
    private void postCallbackThread(Runnable runnable) {
        // Events that arrive while no listener is set are dropped rather than queued.
        if (engineEventListener != null) {
            mCallBackHandler.post(runnable);
        }

    }

    @Override
    public void onError(final RTCErrorCode errorCode) {
        // The statistics entry is recorded at once on the calling thread, even when no listener
        // will receive the event.
        logStatics(errorCode.getValue());
        postCallbackThread(new Runnable() {
            @Override
            public void run() {
                // Checked again here because the listener may have been cleared after the runnable
                // was posted.
                if (engineEventListener != null) {
                    engineEventListener.onError(errorCode);
                }
            }
        });

    }



    @Override
    public void onKicked(final String roomId, final RCRTCParamsType.RCRTCKickedReason kickedReason) {
        // The kick reason's numeric value goes through the same statistics path as error codes.
        logStatics(kickedReason.getValue());
        postCallbackThread(new Runnable() {
            @Override
            public void run() {
                if (engineEventListener != null) {
                    engineEventListener.onKicked(roomId, kickedReason);
                }
            }
        });
    }

    private void logStatics(int code) {
        // The engine's room is cast to RCRoomImpl to read its session ids. With no room, the room
        // and session ids are recorded as empty strings.
        RCRoomImpl room = ((RCRoomImpl) RTCEngineImpl.getInstance().getRoom());
        String roomId = room != null ? room.getRoomId() : "";
        String clientSession = room != null ? room.getClientSessionId() : "";
        String serverSession= room != null ? room.getSessionId() : "";

        // A KickedInfo is filled even for error codes, so errors and kicks share one record shape.
        StatisticsUtils.KickedInfo info = StatisticsUtils.getInstance().obtain(StatisticsUtils.KickedInfo.class);
        info.setRoomId(roomId);
        info.setCode(code);
        info.setClientSessionId(clientSession);
        info.setServerSessionId(serverSession);
        info.setUserId(RTCEngineImpl.getInstance().getUserId());

        info.setTime(System.currentTimeMillis());
        StatisticsUtils.getInstance().recordStatisticsInfo(info);
    }

    /**
     * Unlike the two-argument overload, this overload records no statistics entry.
     */
    @Override
    public void onKicked(String roomId,
            RCRTCParamsType.RCRTCKickedReason kickedReason,
                         String kickExtra) {
        postCallbackThread(new Runnable() {
            @Override
            public void run() {
                if (engineEventListener != null) {
                    engineEventListener.onKicked(roomId, kickedReason, kickExtra);
                }
            }
        });
    }

    @Override
    public void onLocalAudioEventNotify(final RCRTCAudioEventCode event) {
        postCallbackThread(new Runnable() {
            @Override
            public void run() {
                // The field is read once into a local, so the null check and the call use the same
                // reference even if the field changes in between.
                IRCRTCEngineEventListener listener = engineEventListener;
                if (listener != null) {
                    listener.onLocalAudioEventNotify(event);
                }
            }
        });
    }

    @Override
    public void onLocalVideoEventNotify(RCRTCVideoEventCode event) {
        postCallbackThread(new Runnable() {
            @Override
            public void run() {
                IRCRTCEngineEventListener listener = engineEventListener;
                if (listener != null) {
                    listener.onLocalVideoEventNotify(event);
                }
            }
        });
    }

    @Override
    public void onConnectionStateChanged(RCRTCConnectionState state) {
        postCallbackThread(new Runnable() {
            @Override
            public void run() {
                IRCRTCEngineEventListener listener = engineEventListener;
                if (listener != null) {
                    listener.onConnectionStateChanged(state);
                }
            }
        });
    }

}
