/*
 * Receives raw room notification bytes from the IM layer, parses them as a protobuf notify message
 * and turns its type into an engine event for that room. Type 1 posts EVENT_PULL_KV with the room
 * id. Type 2 posts EVENT_PULL_ROOM_STATUS with the room id and the message time. Any other type is
 * only logged.
 */
package cn.rongcloud.rtc.signal;

import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.proto.RcRtcPbNotifyMsg;
import cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.imlib.IRTCRoomEventListener;

public final class SignalEventListener extends IRTCRoomEventListener.Stub {

    @Override
    public void OnEventReceived(byte[] bytes) {
        try {
            RcRtcPbNotifyMsg.RCRTCPBNotifyMsg notifyMsg =
                    RcRtcPbNotifyMsg.RCRTCPBNotifyMsg.newBuilder().mergeFrom(bytes).build();
            int type = notifyMsg.getType();
            // The message time is forwarded only with the room status event; the other event
            // carries just the room id.
            long timeStamp = notifyMsg.getTime();
            String roomId = notifyMsg.getRoomId();
            ReportUtil.libStatus(
                    ReportUtil.TAG.SIGNAL_NOTIFY_MSG, "roomId|time|type", roomId, timeStamp, type);
            switch (type) {
                case 1:
                    RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_PULL_KV, roomId);
                    break;
                case 2:
                    RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_PULL_ROOM_STATUS, roomId, timeStamp);
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            // Unparseable bytes print a stack trace, and the notification produces no event.
            e.printStackTrace();
        }
    }
}
