/*
 * Routes incoming IM messages: messages from RTC_ROOM conversations go to the RTC engine, and all
 * others are declined by returning false.
 */
package cn.rongcloud.rtc;

import cn.rongcloud.rtc.engine.RTCEngineImpl;

import io.rong.imlib.ModuleManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongRTCMessageRouter implements ModuleManager.MessageRouter {

    private static final String TAG = "RongRTCMessageRouter";

    @Override
    public boolean onReceived(Message msg, int left, boolean offline, int notOfflineReceiveCount) {
        // Only RTC_ROOM messages reach the engine; returning true reports them as consumed.
        if (msg.getConversationType().equals(Conversation.ConversationType.RTC_ROOM)) {

            RTCEngineImpl.getInstance().onReceivedMessage(msg);
            return true;
        } else {
            return false;
        }
    }
}
