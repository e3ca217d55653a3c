/*
 * Tracks one pending timeout per invitee user id, each an InviteTimerTask scheduled on a shared,
 * lazily created Timer. startTimer1 registers and schedules a task, and cancelTimer1 removes and
 * cancels it and returns its InviteInfo. The map is a ConcurrentHashMap, and release cancels the
 * pending tasks and the Timer.
 */
package cn.rongcloud.rtc.engine.tools.multiroom;

import cn.rongcloud.rtc.proxy.message.messagebeans.InviteInfo;
import cn.rongcloud.rtc.utils.FinLog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class InviteTimerElement extends AbstractMultipleRoom {
    public static final String TAG = "InviteTimerElement";
    private Map<String, InviteTimerTask> concurrentHashMap;
    private Timer mTimer;
    private static final int ONE_THOUSAND = 1000;
    private static final int FIVE_SECONDS = 5;

    public InviteTimerElement() {
        concurrentHashMap = new ConcurrentHashMap<>(16);
    }

    /**
     * Returns the cancelled task's InviteInfo, or null when no task exists for the key, for
     * example on a second cancel.
     */
    public InviteInfo cancelTimer1(String key) {
        InviteInfo inviteInfo = null;
        if (concurrentHashMap != null && concurrentHashMap.size() > 0) {
            InviteTimerTask inviteTimerTask = concurrentHashMap.remove(key);
            if (inviteTimerTask != null) {
                inviteInfo = inviteTimerTask.getInviteInfo();
                FinLog.d(TAG, "cancelTimerTask->userId : " + key + " , InviteSessionId : " + inviteInfo.getInviteSessionId());
                inviteTimerTask.cancel();
            }
        }
        if (inviteInfo == null) {
            FinLog.d(TAG, "cancelTimerTask->repeat->userId : " + key);
        }
        return inviteInfo;
    }

    /**
     * Returns true, scheduling nothing, when a task already exists for the invitee, and false when
     * a new task was scheduled. The Timer is created before that check.
     */
    public boolean startTimer1(InviteInfo inviteInfo) {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (concurrentHashMap.containsKey(inviteInfo.getInviteeUserId())) {
            FinLog.e(TAG, "startTimer->containsKey->InviteeUserId : " + inviteInfo.getInviteeUserId() + " , InviteSessionId : " + inviteInfo.getInviteSessionId());
            return true;
        }
        InviteTimerTask inviteTimerTask = new InviteTimerTask(inviteInfo);
        concurrentHashMap.put(inviteInfo.getInviteeUserId(), inviteTimerTask);
        FinLog.d(TAG, "startTimer->inviterRoomId :" + inviteInfo.getInviterRoomId()
                + " , inviterUserId :" + inviteInfo.getInviterUserId()
                + " , inviteeRoomId : " + inviteInfo.getInviteeRoomId()
                + " , inviteeUserId : " + inviteInfo.getInviteeUserId()
                + " , timeout : " + inviteInfo.getInviteeTimeoutTime()
                + " , InviteSessionId : " + inviteInfo.getInviteSessionId());
        // The delay is the invite timeout in seconds plus five, converted to milliseconds.
        // Example: a timeout of 30 schedules the task 35000 ms later.
        mTimer.schedule(inviteTimerTask, (inviteInfo.getInviteeTimeoutTime() + FIVE_SECONDS) * ONE_THOUSAND);
        return false;
    }


    @Override
    public void release() {
        super.release();
        // When tasks are pending, each is cancelled, the map is emptied, and the Timer is stopped
        // and cleared so that a later startTimer1 creates a new one.
        if (concurrentHashMap != null && concurrentHashMap.size() > 0) {
            for (TimerTask task : concurrentHashMap.values()) {
                if (task != null) {
                    task.cancel();
                }
            }
            concurrentHashMap.clear();
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Carries the InviteInfo so that cancelTimer1 can hand it back to the caller.
     */
    public class InviteTimerTask extends TimerTask {
        private InviteInfo mInviteInfo;

        public InviteTimerTask(InviteInfo inviteInfo) {
            mInviteInfo = inviteInfo;
        }

        public InviteInfo getInviteInfo() {
            return mInviteInfo;
        }

        @Override
        public void run() {
        }
    }
}
