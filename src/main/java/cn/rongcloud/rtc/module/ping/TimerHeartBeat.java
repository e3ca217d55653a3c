/*
 * Decides when to force an IM reconnect or leave the main RTC room based on how long heartbeats
 * have gone unanswered, not only on a failure count. The constructor registers a listener through
 * reflection. Each sent ping is stored by sequence id with its send time in
 * mHeartBeatInfoContainer; a timely reply removes that entry plus every older one, and a failure
 * adds an entry if none exists. forceConnectAndQuit compares the age of any pending entry against
 * RTCPingManager.mOfflineKickTime minus fixed margins. Replies also share the manager's counter
 * logic (reconnect, rejoin or report a secondary room), and a success that reaches the end posts
 * the room's clock difference to the engine.
 */
package cn.rongcloud.rtc.module.ping;

import android.text.TextUtils;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.RongCoreClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class TimerHeartBeat implements IHeartBeatProcess {
    private static final String TAG = "TimerHeartBeat";
    RTCPingManager mPingManager;
    /**
     * The callback shape handed to the IM client through reflection; only the send and sequence-id
     * callbacks do work here.
     */
    interface HeartbeatListener {
        void OnRTCHeartbeat(int code, String roomId);
        void OnRTCHeartbeatSend(String roomId, int seqId);
        void OnRTCHeartbeatWithSeqId(int code, String roomId , int seqId,long clockDiff);
    }

    /**
     * Record of one pending ping: its sequence id and the wall-clock time it was sent, or first
     * seen for a failure with no recorded send. Only id and pingTime are read in this class.
     */
    static class HeartBeatInfo {
        int id = 0;
        long pingTime = 0;
        long pongTime = 0;
        int errorCode = 0;

        public static class HeartBeatInfoBuilder {
            int id;
            long pingTime;
            long pongTime;
            int errorCode;
            HeartBeatInfo build() {
                HeartBeatInfo heartBeatInfo = new HeartBeatInfo();
                heartBeatInfo.id = this.id;
                heartBeatInfo.pingTime = this.pingTime;
                heartBeatInfo.pongTime = this.pongTime;
                heartBeatInfo.errorCode = this.errorCode;
                return heartBeatInfo;
            }

            HeartBeatInfoBuilder setId(int id) {
                this.id = id;
                return this;
            }

            HeartBeatInfoBuilder setPingTime(long pingTime) {
                this.pingTime = pingTime;
                return this;
            }

            HeartBeatInfoBuilder setPongTime(long pongTime) {
                this.pongTime = pongTime;
                return this;
            }

            HeartBeatInfoBuilder setErrorCode(int errorCode) {
                this.errorCode = errorCode;
                return this;
            }
        }

        void setPongTime(long pongTime) {
            this.pongTime = pongTime;
        }
    }

    /**
     * Pending pings keyed by sequence id. A ConcurrentHashMap lets the callbacks remove entries
     * while iterating keySet without a ConcurrentModificationException, because its iterators are
     * weakly consistent.
     */
    Map<Integer, HeartBeatInfo> mHeartBeatInfoContainer = new ConcurrentHashMap<>();


    /**
     * These margins are subtracted from mOfflineKickTime. With a kick time of 60000 ms, a ping
     * unanswered for 45000 ms allows forceConnect, and one unanswered for 55000 ms allows
     * quitting.
     */
    long forceConnectBeforeTime = 15 * 1000;
    long quitBeforeTime = 5 * 1000;
    /**
     * Volatile because release() sets it while the reflected listener's callbacks read it.
     */
    volatile boolean isReleased = false;

    public TimerHeartBeat(RTCPingManager pingManager) {
        this.mPingManager = pingManager;
        // getDeclaredMethod looks only at methods declared on this exact runtime class, with the
        // parameter declared as Object, so the listener is passed untyped.
        Class<? extends IMLibRTCClient> aClass = IMLibRTCClient.getInstance().getClass();
        try {
            Method mOnRongHeartBeat = aClass.getDeclaredMethod("SetRTCHeartbeatListenerEx", Object.class);
            if (mOnRongHeartBeat == null) {
                ReportUtil.libError(ReportUtil.TAG.TIMERHEARTBEAT, "task|reason", "SetRTCHeartbeatListenerEx", "method is null");
                return;
            }
            // If lookup or invoke throws, the exception is only printed and no listener is
            // registered, so this object then never reacts to heartbeats.
            mOnRongHeartBeat.invoke(IMLibRTCClient.getInstance(), new HeartbeatListener() {
                @Override
                public void OnRTCHeartbeatSend(String roomId, int seqId) {
                    if (isReleased) return;
                    HeartBeatInfo.HeartBeatInfoBuilder builder = new HeartBeatInfo.HeartBeatInfoBuilder();
                    // The new entry's age is near zero, so the check below effectively looks at
                    // older pings that are still waiting.
                    builder.setId(seqId).setPingTime(System.currentTimeMillis());
                    HeartBeatInfo heartBeatInfo = builder.build();
                    mHeartBeatInfoContainer.put(seqId, heartBeatInfo);
                    // Runs for any room on every send, with RCRTCCodeRTCPingSend as the reported
                    // code. This is how a link that returns no replies at all still leads to
                    // forceConnect or quitting.
                    forceConnectAndQuit(roomId, RTCErrorCode.RCRTCCodeRTCPingSend.getValue());
                }

                @Override
                public void OnRTCHeartbeatWithSeqId(int code, String roomId , int seqId,long clockDiff) {
                    if (isReleased) return;
                    if (code == 0) {
                        HeartBeatInfo heartBeatInfo = mHeartBeatInfoContainer.get(seqId);
                        if (null != heartBeatInfo) {
                            // A reply counts only if it arrives within mOfflineKickTime of its
                            // send. In that case this entry and every entry sent at or before it
                            // are dropped. For example, with pending ids 5, 6 and 7 sent at t=0,
                            // 2000 and 4000 ms, a reply for 6 at t=4500 leaves only 7.
                            if ((System.currentTimeMillis() - heartBeatInfo.pingTime) < mPingManager.mOfflineKickTime) {
                                mHeartBeatInfoContainer.remove(seqId);

                                Set<Integer> keySet = mHeartBeatInfoContainer.keySet();
                                for (Integer key : keySet) {
                                    HeartBeatInfo tempHeartInfo = mHeartBeatInfoContainer.get(key);
                                    if (tempHeartInfo != null && tempHeartInfo.pingTime <= heartBeatInfo.pingTime) {
                                        mHeartBeatInfoContainer.remove(key);
                                    }
                                }
                            }else{
                                // A late reply leaves its entry in place, so that entry keeps
                                // aging toward the force-connect and quit limits.
                                ReportUtil.libError(ReportUtil.TAG.TIMERHEARTBEAT, "task|reason", "OnRTCHeartbeatWithSeqId", "PongTime overtime");
                            }
                        }



                        // Read before clearHearbeatInfo resets them; they hold the failures that
                        // came before this reply.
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

                        // Same branching as the count-based handler: a secondary room past
                        // maxFailureNumber with a dead-channel or timeout code is reported, and
                        // the main room with those codes reconnects whatever its count.
                        if (_mPingFailedCount >= mPingManager.maxFailureNumber && !TextUtils.equals(roomId, mPingManager.mMainRoomId)) {

                            if (_mPingErrorCode == IRongCoreEnum.CoreErrorCode.RC_NET_CHANNEL_INVALID.getValue()
                                    || _mPingErrorCode == IRongCoreEnum.CoreErrorCode.RC_MSG_RESP_TIMEOUT.getValue()) {
                                mPingManager.otherRoomConnectedError(roomId, _mPingErrorCode);
                                return;
                            }

                        } else if (TextUtils.equals(roomId, mPingManager.mMainRoomId)) {
                            if (_mPingErrorCode == IRongCoreEnum.CoreErrorCode.RC_NET_CHANNEL_INVALID.getValue()
                                    || _mPingErrorCode == IRongCoreEnum.CoreErrorCode.RC_MSG_RESP_TIMEOUT.getValue()) {
                                //连接已失效，直接重连
                                RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_RECONNECT, new Object[]{});
                                return;
                            }
                        }
                        // Reached only when no branch above returned; the clockDiff from this
                        // reply is passed along with the room id.
                        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_UPDATE_ROOM_VERSION, roomId,clockDiff);

                    } else {
                        final RTCErrorCode _code = RTCErrorCode.valueOf(code);
                        final int _errorCode = _code.getValue();
                        mPingManager.updateHeartbeatInfo(roomId, _errorCode);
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


                        // A secondary room past the limit is reported and stops here, before any
                        // entry is added to the map.
                        if (_pingFailedCount >= mPingManager.maxFailureNumber && !TextUtils.equals(roomId, mPingManager.mMainRoomId)) {
                            mPingManager.otherRoomConnectedError(roomId, _errorCode);
                            return;
                        }

                        // A failure for a ping whose send was never recorded still starts aging,
                        // timestamped now. An entry that already exists keeps its original send
                        // time.
                        if (null == mHeartBeatInfoContainer.get(seqId)) {
                            HeartBeatInfo.HeartBeatInfoBuilder builder = new HeartBeatInfo.HeartBeatInfoBuilder();
                            builder.setId(seqId).setPingTime(System.currentTimeMillis());
                            HeartBeatInfo heartBeatInfo = builder.build();
                            mHeartBeatInfoContainer.put(seqId, heartBeatInfo);
                        }

                        if (TextUtils.equals(roomId, mPingManager.mMainRoomId)) {

                            // With auto-reconnect on, the rejoin rule matches the count-based
                            // handler, and the pending entries are left untouched.
                            if (mPingManager.mEnableAutoReconnect) {
                                if (RongCoreClient.getInstance().getCurrentConnectionStatus() == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED &&
                                        (_code.getValue() == 40001 || _code.getValue() == RTCErrorCode.RongRTCCodeNoMatchedRoom.getValue())) {
                                    mPingManager.clearHearbeatInfo(roomId);
                                    //频繁Ping ，提示房间状态不匹配时，需要重新join
                                    RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_REJOIN_ROOM, new Object[]{});
                                }
                            } else {
                                // With auto-reconnect off, the time-based checks take the place of
                                // a failure-count limit, and this failure's code is reported if
                                // the room is left.
                                forceConnectAndQuit(roomId, _code.getValue());
                            }

                        }
                    }
                }

                // Left empty; this class reacts only to the send and sequence-id callbacks.
                @Override
                public void OnRTCHeartbeat(int code, String roomId) {
                }

            });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // Callbacks check this flag and return at once; the reflected listener stays registered.
        isReleased = true;
    }
    /**
     * True only when IM is not connected and some pending ping is at least mOfflineKickTime minus
     * forceConnectBeforeTime old.
     */
    private boolean checkIsForceConnect(){
        if(RongCoreClient.getInstance().getCurrentConnectionStatus() == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED){
            return false;
        }
        Set<Integer> keySet = mHeartBeatInfoContainer.keySet();
        boolean result = false;
        for (Integer integer : keySet) {
            HeartBeatInfo tempHeartInfo = mHeartBeatInfoContainer.get(integer);
            if(tempHeartInfo != null && (System.currentTimeMillis() - tempHeartInfo.pingTime)>=(mPingManager.mOfflineKickTime-forceConnectBeforeTime)){
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * True only when auto-reconnect is off and some pending ping is at least mOfflineKickTime
     * minus quitBeforeTime old, so with auto-reconnect on the room is never left from here.
     */
    private boolean checkIsQuit(){
        if(mPingManager.mEnableAutoReconnect){
            return false;
        }
        Set<Integer> keySet = mHeartBeatInfoContainer.keySet();
        boolean result = false;
        for (Integer integer : keySet) {
            HeartBeatInfo tempHeartInfo = mHeartBeatInfoContainer.get(integer);
            if(tempHeartInfo != null && (System.currentTimeMillis() - tempHeartInfo.pingTime)>=(mPingManager.mOfflineKickTime-quitBeforeTime)){
                result = true;
                break;
            }
        }
        return result;
    }

    private void forceConnectAndQuit(String roomId, int code) {
        // Quit is tested first. With the margins as set, its age limit is the larger one, so any
        // ping old enough to quit also passes the force-connect age check, and leaving must take
        // precedence over reconnecting.
        if (checkIsQuit()) {
            mPingManager.clearHearbeatInfo(roomId);
            FinLog.e(TAG, "The number of heartbeats has arrived.");
            mPingManager.stopPing();
            // The report carries the main room id together with the code that triggered the check,
            // which is RCRTCCodeRTCPingSend when called from a send.
            ReportUtil.libError(ReportUtil.TAG.PINGFAILED4TIMESLEAVEROOM, "roomId|code", mPingManager.mMainRoomId, code);
            RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_PING_FAILED_4TIMES_QUIT_ROOM, new Object[]{});
            ReportUtil.libStatus(ReportUtil.TAG.TIMERHEARTBEAT, "task|reason", "quit", "PongTime overtime");
        } else if (checkIsForceConnect()) {
            mPingManager.forceConnect();
            ReportUtil.libStatus(ReportUtil.TAG.TIMERHEARTBEAT, "task|reason", "forceConnect", "PongTime overtime");
        }
    }
}
