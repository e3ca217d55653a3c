/*
 * Holds the most recent received InviteMessage for each inviter user id in a ConcurrentHashMap. A
 * new message from the same inviter replaces the old one. The two-argument remove deletes an entry
 * only when its session id matches, so a stale session cannot clear a newer invite.
 */
package cn.rongcloud.rtc.engine.tools.multiroom;

import android.text.TextUtils;

import cn.rongcloud.rtc.proxy.message.InviteMessage;
import cn.rongcloud.rtc.utils.FinLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InviteNotifyMessageElement extends AbstractMultipleRoom {
    public static final String TAG = "InviteNotifyMessageElement";
    private Map<String, InviteMessage> concurrentHashMap;

    public InviteNotifyMessageElement() {
        concurrentHashMap = new ConcurrentHashMap<>(16);
    }

    /**
     * A null message is rejected, but a null inviterUserId reaches ConcurrentHashMap.put and
     * throws NullPointerException.
     */
    public void put(String inviterUserId, InviteMessage inviteMessage) {
        if (inviteMessage == null) {
            FinLog.e(TAG, "InviteNotifyMessageElement. InviteMessage is empty.");
            return;
        }
        FinLog.d(TAG, "InviteNotifyMessageElement.put inviterUserId : " + inviterUserId);
        concurrentHashMap.put(inviterUserId, inviteMessage);
    }

    public InviteMessage remove(String inviterUserId) {
        FinLog.d(TAG, "InviteNotifyMessageElement.remove inviterUserId : " + inviterUserId);
        return concurrentHashMap.remove(inviterUserId);
    }


    /**
     * Nothing is removed when no entry exists, when the stored session id is empty, or when it
     * differs from the given one.
     */
    public void remove(String inviterUserId, String inviteSessionId) {
        InviteMessage inviteMessage = concurrentHashMap.get(inviterUserId);
        if (inviteMessage != null) {
            if (!TextUtils.isEmpty(inviteMessage.getInviteSessionId())) {
                if (TextUtils.equals(inviteMessage.getInviteSessionId(), inviteSessionId)) {
                    FinLog.d(TAG, "InviteNotifyMessageElement.remove inviterUserId : " + inviterUserId + " , inviteSessionId :" + inviteSessionId);
                    concurrentHashMap.remove(inviterUserId);
                }
            }
        }
    }

    public InviteMessage get(String inviterUserId) {
        return concurrentHashMap.get(inviterUserId);
    }

    @Override
    public void release() {
        super.release();
        if (concurrentHashMap != null) {
            concurrentHashMap.clear();
        }
    }
}
