/*
 * Holds fixed values describing a room join, set once in the constructor and exposed through
 * getters, with getName returning R1 to tag the item.
 */
package cn.rongcloud.rtc.stat.bean;

public class PolarisWorkR1 extends PolarisWork {
    private final String mRoomId;
    private final int mUserRole;
    private final long mJoinTime;
    private final long mCreateTime;
    private final String mJoinRoomSuccessSessionId;

    /**
     * Values are stored exactly as given, and null ids are accepted.
     */
    public PolarisWorkR1(String roomId, int userRole, long joinTime, long createTime, String joinRoomSuccessSessionId) {
        this.mRoomId = roomId;
        this.mUserRole = userRole;
        this.mJoinTime = joinTime;
        this.mCreateTime = createTime;
        this.mJoinRoomSuccessSessionId = joinRoomSuccessSessionId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public int getUserRole() {
        return mUserRole;
    }

    public long getJoinTime() {
        return mJoinTime;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getJoinRoomSuccessSessionId() {
        return mJoinRoomSuccessSessionId;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public String getName() {
        return "R1";
    }
}
