/*
 * Reacts to the heartbeat results that the IM client reports for each RTC room. It uses failure
 * counts kept in the shared RTCPingManager to decide when to reconnect, rejoin, force an IM
 * reconnect, report a secondary room as broken, or leave the main room. The constructor registers
 * one listener, and each callback first reads the room's stored error code and failure count. A
 * success clears those counters, while a failure records the new code before the count is read.
 * For rooms other than mMainRoomId the only action beyond the counter bookkeeping is
 * otherRoomConnectedError; for the main room the outcome depends on mEnableAutoReconnect.
 */
package cn.rongcloud.rtc.module.ping;

import android.os.RemoteException;
import android.text.TextUtils;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRTCHeartbeatListener;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.RongCoreClient;

class CounterHeartBeat implements IHeartBeatProcess {
    private static final String TAG = "CounterHeartBeat";
    RTCPingManager mPingManager;
    /**
     * Volatile because release() writes it while the AIDL callback reads it, and that callback can
     * run on a binder thread.
     */
    volatile boolean isReleased = false;

    public CounterHeartBeat(RTCPingManager pingManager) {
        this.mPingManager = pingManager;
        // The listener is an AIDL stub, so OnRTCHeartbeat may arrive on a binder thread, not on
        // the thread that built this object.
        IMLibRTCClient.getInstance().SetRTCHeartbeatListener(new IRTCHeartbeatListener.Stub() {
            @Override
            public void OnRTCHeartbeat(final int code, final String roomId) throws RemoteException {
                if (isReleased) return;


                if (code == 0) {
                    // Both values are read before clearHearbeatInfo below wipes them, so they
                    // describe the failures that came before this success. For example, a room
                    // whose last failure was RC_MSG_RESP_TIMEOUT still shows that code here.
                    final int _mPingErrorCode = mPingManager.getPINGErrorCode(roomId);
                    final int _mPingFailedCount = mPingManager.getPingFailedCount(roomId);
                    if (_mPingErrorCode != 0) {
                        FinLog.e(TAG, "sendRTCPing.Success :  mPingErrorCode : "
                                + _mPingErrorCode
                                + " , roomId :"
                                + roomId
                                + " , MainRoomId :"
                                + mPingManager.mMainRoomId);
                    } else {
                        FinLog.v(TAG, "sendRTCPing.Success : " + roomId + " , MainRoomId :" + mPingManager.mMainRoomId);
                    }

                    mPingManager.clearHearbeatInfo(roomId);

                    // A secondary room that had reached maxFailureNumber is reported broken only
                    // if its last error was a dead channel or a response timeout; other codes just
                    // end with the counters cleared.
                    if (_mPingFailedCount >= mPingManager.maxFailureNumber && !TextUtils.equals(roomId, mPingManager.mMainRoomId)) {

                        if (_mPingErrorCode == IRongCoreEnum.CoreErrorCode.RC_NET_CHANNEL_INVALID.getValue()
                                || _mPingErrorCode == IRongCoreEnum.CoreErrorCode.RC_MSG_RESP_TIMEOUT.getValue()) {
                            mPingManager.otherRoomConnectedError(roomId, _mPingErrorCode);
                            return;
                        }

                    } else if (TextUtils.equals(roomId, mPingManager.mMainRoomId)) {
                        // The main room never satisfies the first condition, so this branch runs
                        // at any failure count: one earlier dead-channel or timeout failure is
                        // enough to trigger a full reconnect.
                        if (_mPingErrorCode == IRongCoreEnum.CoreErrorCode.RC_NET_CHANNEL_INVALID.getValue()
                                || _mPingErrorCode == IRongCoreEnum.CoreErrorCode.RC_MSG_RESP_TIMEOUT.getValue()) {
                            //连接已失效，直接重连
                            RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_RECONNECT, new Object[]{});
                            return;
                        }
                    }

                } else {
                    // valueOf maps the raw code to the SDK enum, and the enum's own value is what
                    // gets stored and compared below.
                    final RTCErrorCode _code = RTCErrorCode.valueOf(code);
                    final int _errorCode = _code.getValue();
                    mPingManager.updateHeartbeatInfo(roomId, _errorCode);
                    // The count is read after updateHeartbeatInfo so that it reflects whatever
                    // that call recorded for this failure.
                    final int _pingFailedCount = mPingManager.getPingFailedCount(roomId);

                    FinLog.e(TAG, "sendRTCPing() error =  " + _errorCode
                            + " , pingFailedCount :" + _pingFailedCount
                            + " , netWorkAvailable = " + mPingManager.isNetWorkAvailable()
                            + " ,IM connectionStatus = " + RongCoreClient.getInstance().getCurrentConnectionStatus()
                            + " , roomID :" + roomId
                            + " , EnableAutoReconnect :"
                            + mPingManager.mEnableAutoReconnect
                            + " , MainRoomId ："
                            + mPingManager.mMainRoomId);

                    // A secondary room past the limit is reported and nothing else runs; the main
                    // room never takes this branch.
                    if (_pingFailedCount >= mPingManager.maxFailureNumber && !TextUtils.equals(roomId, mPingManager.mMainRoomId)) {
                        mPingManager.otherRoomConnectedError(roomId, _errorCode);
                        return;
                    }

                    if (TextUtils.equals(roomId, mPingManager.mMainRoomId)) {

                        if (mPingManager.mEnableAutoReconnect) {
                            // With auto-reconnect on, only a connected IM link plus code 40001 or
                            // RongRTCCodeNoMatchedRoom leads to action: the counters are reset and
                            // the room is rejoined. Other failures just wait for the next
                            // heartbeat.
                            if (RongCoreClient.getInstance().getCurrentConnectionStatus() == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED &&
                                    (_code.getValue() == 40001 || _code.getValue() == RTCErrorCode.RongRTCCodeNoMatchedRoom.getValue())) {
                                mPingManager.clearHearbeatInfo(roomId);
                                //频繁Ping ，提示房间状态不匹配时，需要重新join
                                RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_REJOIN_ROOM, new Object[]{});
                            }
                        } else {
                            // Without auto-reconnect the two thresholds are checked independently.
                            // If one callback meets both maxForceConnectNumber (while IM is not
                            // connected) and maxFailureNumber, forceConnect runs first and then
                            // the room is left.
                            if (_pingFailedCount >= mPingManager.maxForceConnectNumber &&
                                    RongCoreClient.getInstance().getCurrentConnectionStatus() != IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                                mPingManager.forceConnect();
                            }
                            //离开RTC房间的逻辑。
                            if (_pingFailedCount >= mPingManager.maxFailureNumber) {
                                // Reaching maxFailureNumber ends the session: the counters are
                                // cleared, pinging stops, the failure is reported with the main
                                // room id, and the engine is told to quit the room.
                                mPingManager.clearHearbeatInfo(roomId);
                                FinLog.e(TAG, "The number of heartbeats has arrived.");
                                mPingManager.stopPing();
                                ReportUtil.libError(ReportUtil.TAG.PINGFAILED4TIMESLEAVEROOM, "roomId", mPingManager.mMainRoomId);
                                RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_PING_FAILED_4TIMES_QUIT_ROOM, new Object[]{});
                            }
                        }

                    }
                }
            }
        });
    }

    @Override
    public void release() {
        // Only sets the flag; the listener stays registered and simply ignores later callbacks.
        isReleased = true;
    }
}
