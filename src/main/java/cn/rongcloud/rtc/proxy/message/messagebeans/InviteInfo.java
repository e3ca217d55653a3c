/*
 * Describes a cross-room invitation: the invitee's room and user, a timeout, a session id, the
 * inviter's room and user, and whether the inviter joins automatic mixing. The same seven fields
 * travel three ways: as JSON read by the String constructor and produced by toString, as JSON with
 * an optional extra key from toString(String), and through a Parcel via writeToParcel and CREATOR.
 * The JSON keys equal the field names, so toString output can be passed back to the String
 * constructor to rebuild the object.
 */
package cn.rongcloud.rtc.proxy.message.messagebeans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteInfo implements Parcelable {

    /**
     * 被邀请方所在房间id
     */
    private String inviteeRoomId;

    /**
     * 被邀请方用户id
     */
    private String inviteeUserId;

    /**
     * 业务设置的邀请超时时间
     */
    private int inviteeTimeoutTime;

    /**
     * 邀请时的session 标识
     */
    private String inviteSessionId;

    /**
     * 邀请方邀请的房间 id
     */
    private String inviterRoomId;

    /**
     * 邀请方用户 Id
     */
    private String inviterUserId;

    /**
     * 邀请方 用户是否加入自动合流
     */
    private boolean inviterUserAutoMix;

    /**
     * Leaves all strings null, the timeout at 0 and auto-mix false, for callers that fill fields
     * through setters.
     */
    public InviteInfo() {

    }

    public InviteInfo(String inviteeRoomId, String inviteeUserId, int inviteeTimeoutTime,
                      String inviteSessionId, String inviterRoomId, String inviterUserId,
                      boolean inviterUserAutoMix) {
        this.inviteeRoomId = inviteeRoomId;
        this.inviteeUserId = inviteeUserId;
        this.inviteeTimeoutTime = inviteeTimeoutTime;
        this.inviteSessionId = inviteSessionId;
        this.inviterRoomId = inviterRoomId;
        this.inviterUserId = inviterUserId;
        this.inviterUserAutoMix = inviterUserAutoMix;
    }

    /**
     * A null or empty string skips parsing and gives the same defaults as the no-argument
     * constructor.
     */
    public InviteInfo(String inviteInfo) {
        if (!TextUtils.isEmpty(inviteInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(inviteInfo);
                // Keys are read one after another inside a single try, so a value that getInt or
                // getBoolean cannot coerce stops parsing at that point. Fields read before it keep
                // their values and later ones stay at defaults. For example,
                // {"inviteeRoomId":"r1","inviteeTimeoutTime":"abc","inviterUserId":"u1"} sets
                // inviteeRoomId to r1, throws on the timeout, and leaves inviterUserId null.
                if (jsonObject.has("inviteeRoomId")) {
                    this.setInviteeRoomId(jsonObject.getString("inviteeRoomId"));
                }
                if (jsonObject.has("inviteeUserId")) {
                    this.setInviteeUserId(jsonObject.getString("inviteeUserId"));
                }
                if (jsonObject.has("inviteeTimeoutTime")) {
                    // getInt coerces numeric strings, so "30" gives 30, while a non-numeric string
                    // throws.
                    this.setInviteeTimeoutTime(jsonObject.getInt("inviteeTimeoutTime"));
                }
                if (jsonObject.has("inviteSessionId")) {
                    this.setInviteSessionId(jsonObject.getString("inviteSessionId"));
                }
                if (jsonObject.has("inviterUserId")) {
                    this.setInviterUserId(jsonObject.getString("inviterUserId"));
                }
                if (jsonObject.has("inviterRoomId")) {
                    this.setInviterRoomId(jsonObject.getString("inviterRoomId"));
                }

                if (jsonObject.has("inviterUserAutoMix")) {
                    // getBoolean accepts a boolean or the strings "true" and "false" in any case.
                    // Other values throw and end parsing.
                    this.setInviterUserAutoMix(jsonObject.getBoolean("inviterUserAutoMix"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    protected InviteInfo(Parcel in) {
        // The order matches writeToParcel field for field. The boolean is a single byte where
        // nonzero means true.
        inviteeRoomId = in.readString();
        inviteeUserId = in.readString();
        inviteeTimeoutTime = in.readInt();
        inviteSessionId = in.readString();
        inviterRoomId = in.readString();
        inviterUserId = in.readString();
        inviterUserAutoMix = in.readByte() != 0;
    }

    public String getInviteeRoomId() {
        return inviteeRoomId;
    }

    public void setInviteeRoomId(String inviteeRoomId) {
        this.inviteeRoomId = inviteeRoomId;
    }

    public String getInviteeUserId() {
        return inviteeUserId;
    }

    public void setInviteeUserId(String inviteeUserId) {
        this.inviteeUserId = inviteeUserId;
    }

    public int getInviteeTimeoutTime() {
        return inviteeTimeoutTime;
    }

    public void setInviteeTimeoutTime(int inviteeTimeoutTime) {
        this.inviteeTimeoutTime = inviteeTimeoutTime;
    }

    public String getInviterRoomId() {
        return inviterRoomId;
    }

    public void setInviterRoomId(String inviterRoomId) {
        this.inviterRoomId = inviterRoomId;
    }

    public String getInviterUserId() {
        return inviterUserId;
    }

    public void setInviterUserId(String inviterUserId) {
        this.inviterUserId = inviterUserId;
    }

    public boolean getInviterUserAutoMix() {
        return inviterUserAutoMix;
    }

    public void setInviterUserAutoMix(boolean inviterUserAutoMix) {
        this.inviterUserAutoMix = inviterUserAutoMix;
    }

    public String getInviteSessionId() {
        return inviteSessionId;
    }

    public void setInviteSessionId(String inviteSessionId) {
        this.inviteSessionId = inviteSessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inviteeRoomId);
        dest.writeString(inviteeUserId);
        dest.writeInt(inviteeTimeoutTime);
        dest.writeString(inviteSessionId);
        dest.writeString(inviterRoomId);
        dest.writeString(inviterUserId);
        dest.writeByte((byte) (inviterUserAutoMix ? 1 : 0));
    }

    /**
     * Lets Parcel readers rebuild an InviteInfo through the protected Parcel constructor.
     */
    public static final Creator<InviteInfo> CREATOR = new Creator<InviteInfo>() {
        @Override
        public InviteInfo createFromParcel(Parcel in) {
            return new InviteInfo(in);
        }

        @Override
        public InviteInfo[] newArray(int size) {
            return new InviteInfo[size];
        }
    };

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt leaves out null strings, so unset ids are absent from the JSON rather than
            // written as null. The timeout and auto-mix flag are always present.
            jsonObject.putOpt("inviteeRoomId", inviteeRoomId);
            jsonObject.putOpt("inviteeUserId", inviteeUserId);
            jsonObject.putOpt("inviteeTimeoutTime", inviteeTimeoutTime);
            jsonObject.putOpt("inviteSessionId", inviteSessionId);
            jsonObject.putOpt("inviterRoomId", inviterRoomId);
            jsonObject.putOpt("inviterUserId", inviterUserId);
            jsonObject.putOpt("inviterUserAutoMix", inviterUserAutoMix);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned only if building the JSON throws. toString(String) returns null in that case
        // instead.
        return "";
    }

    public String toString(String extra) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("inviteeRoomId", inviteeRoomId);
            jsonObject.putOpt("inviteeUserId", inviteeUserId);
            jsonObject.putOpt("inviteeTimeoutTime", inviteeTimeoutTime);
            jsonObject.putOpt("inviteSessionId", inviteSessionId);
            // extra is added only when it is non-null and non-empty. The String constructor does
            // not read this key, so it is dropped when the text is parsed back.
            if (!TextUtils.isEmpty(extra)) {
                jsonObject.putOpt("extra", extra);
            }
            jsonObject.putOpt("inviterRoomId", inviterRoomId);
            jsonObject.putOpt("inviterUserId", inviterUserId);
            jsonObject.putOpt("inviterUserAutoMix", inviterUserAutoMix);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
