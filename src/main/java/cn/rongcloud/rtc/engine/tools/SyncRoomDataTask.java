/*
 * Asks SignalManager for the status of each room it is given, recording in statusMap whether each
 * room has answered. Each successful status is sent to the engine as a pull-room-status event.
 * Once every room has answered, by success or failure, and the task was not cancelled, it sends a
 * single reconnect ICE-reset event. cancel makes every later callback do nothing.
 */
package cn.rongcloud.rtc.engine.tools;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCOtherRoomImpl;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.model.RTCRoomStatusInfo;
import cn.rongcloud.rtc.signal.SignalManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>同步房间数据任务</p>
 */
public class SyncRoomDataTask {
    private static final String TAG = "SyncRoomDataTask";
    private AtomicBoolean isCancel = new AtomicBoolean(false);
    // key roomId ; value 是否已拉取完成
    private Map<String, Boolean> statusMap = new ConcurrentHashMap<>();

    /**
     * 拉取所有房间状态
     * @param allRoom 房间数据
     */
    public void start(Map<String, RCRTCBaseRoom> allRoom) {
        // Restarting clears the cancel flag and the entries from earlier runs, so a room left
        // pending by a cancelled run cannot keep the ICE reset from being sent.
        statusMap.clear();
        isCancel.set(false);
        // 拉取房间状态
        for (RCRTCBaseRoom room : allRoom.values()) {
            // Any room that is not an RCRoomImpl is cast to RCOtherRoomImpl, so allRoom must hold
            // only these two types or the loop throws ClassCastException. An empty map sends no
            // requests and no reset event.
            long version = room instanceof RCRoomImpl ? ((RCRoomImpl) room).getVersion() : ((RCOtherRoomImpl) room).getVersion();
            pullRoomStatus(room.getRoomId(), version);
        }
    }

    /**
     * Requests already sent are not stopped. Only their callbacks are muted, until the next start
     * clears the flag.
     */
    public void cancel() {
        isCancel.set(true);
    }

    /**
     * 拉取房间状态
     * @param roomId 房间 ID
     */
    private void pullRoomStatus(final String roomId, long version) {
        // The room is marked pending before its request goes out, so resetICE waits for it. For
        // example, with rooms A and B, if A answers first then B is still false and nothing is
        // sent; when B answers, both are true and the reset event is sent.
        statusMap.put(roomId, false);
        SignalManager.getInstance().pullRoomStatus(roomId, version, new IRCRTCResultDataCallback<RTCRoomStatusInfo>() {
            @Override
            public void onSuccess(RTCRoomStatusInfo roomStatusInfo) {
                if (isCancel.get()) {
                    return;
                }
                statusMap.put(roomId, true);
                // 将拉取到的房间状态交给引擎同步
                RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_PULL_ROOM_STATUS_SUCCESS, roomStatusInfo);
                resetICE();
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                if (isCancel.get()) {
                    return;
                }
                // A failed pull also counts as finished, so one failing room does not hold back
                // the reset for the others. No status event is sent for it.
                statusMap.put(roomId, true);
                resetICE();
            }
        });
    }

    // 所有房间都拉取完成且未取消时通知引擎重置 ICE
    private void resetICE() {
        boolean isFinish = true;
        for (Boolean status : statusMap.values()) {
            if (!status) {
                isFinish = false;
            }
        }
        // Cancellation is checked again here because cancel may be called between the callback's
        // first check and this point.
        if (!isFinish || isCancel.get()) {
            return;
        }
        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_RECONNECT_RESET_ICE, (Object) null);
    }
}
