/*
 * Records, per invitee user id, the session id and start time of an outgoing invite in a
 * ConcurrentHashMap, so the invite can be looked up or removed from any thread. release clears all
 * records.
 */
package cn.rongcloud.rtc.engine.tools.multiroom;

import android.text.TextUtils;

import cn.rongcloud.rtc.utils.FinLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InviteMessageElement extends AbstractMultipleRoom {
    public static final String TAG = "InviteMessageElement";
    private Map<String, InviteTimeoutStatistics> concurrentHashMap;

    public InviteMessageElement() {
        concurrentHashMap = new ConcurrentHashMap<>(16);
    }

    /**
     * Empty keys and null records are skipped. A ConcurrentHashMap rejects null keys, so get and
     * remove with a null key throw NullPointerException.
     */
    public void put(String key, InviteTimeoutStatistics c) {
        if (!TextUtils.isEmpty(key) && c != null) {
            FinLog.d(TAG, "put.inviteeUserid : " + key);
            concurrentHashMap.put(key, c);
        }
    }

    public InviteTimeoutStatistics get(String key) {
        FinLog.d(TAG, "get.inviteeUserid : " + key);
        return concurrentHashMap.get(key);
    }

    public InviteTimeoutStatistics remove(String key) {
        FinLog.d(TAG, "remove.inviteeUserid : " + key);
        return concurrentHashMap.remove(key);
    }

    @Override
    public void release() {
        super.release();
        if (concurrentHashMap != null) {
            concurrentHashMap.clear();
        }
    }


    /**
     * Pairs an invite's session id with the time it was started.
     */
    public static class InviteTimeoutStatistics {
        private String inviteSessionId;
        private long startInviteTime;

        public InviteTimeoutStatistics(String sessionId, long startTime) {
            inviteSessionId = sessionId;
            startInviteTime = startTime;
        }

        public String getInviteSessionId() {
            return inviteSessionId;
        }

        public long getStartInviteTime() {
            return startInviteTime;
        }
    }
}
