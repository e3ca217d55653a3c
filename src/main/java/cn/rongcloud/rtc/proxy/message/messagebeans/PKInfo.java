/*
 * Describes a cross-room invitation between an inviter and an invitee: each side's user id, room
 * id and auto-mix flag, plus a session id and a separate key. The key/message constructor parses a
 * JSON message, getJSON writes the same seven fields back out, and the Parcel constructor with
 * writeToParcel carries all eight fields. The key travels in the Parcel but never in the JSON.
 */
package cn.rongcloud.rtc.proxy.message.messagebeans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PKInfo implements Parcelable {
    private String MultiRoomKey;
    private String inviterUserId;
    private String inviterRoomId;
    private boolean inviterUserAutoMix;
    private String inviteeUserId;
    private String inviteeRoomId;
    private boolean inviteeUserAutoMix;
    private String inviteSessionId;

    /**
     * key is stored as MultiRoomKey and msg is parsed as JSON; each absent property leaves its
     * field null or false.
     */
    public PKInfo(String key, String msg) {
        // If either argument is null or empty, nothing is parsed and even the key stays unset,
        // giving an object with all fields null or false.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(msg)) {
            setMultiRoomKey(key);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // Each property is read only when present; getString and getBoolean throw on a
                // wrongly typed value, which ends parsing early.
                if (jsonObject.has("inviterRoomId")) {
                    setInviterRoomId(jsonObject.getString("inviterRoomId"));
                }
                if (jsonObject.has("inviterUserId")) {
                    setInviterUserId(jsonObject.getString("inviterUserId"));
                }
                if (jsonObject.has("inviterUserAutoMix")) {
                    setInviterUserAutoMix(jsonObject.getBoolean("inviterUserAutoMix"));
                }
                if (jsonObject.has("inviteeUserId")) {
                    setInviteeUserId(jsonObject.getString("inviteeUserId"));
                }
                if (jsonObject.has("inviteeRoomId")) {
                    setInviteeRoomId(jsonObject.getString("inviteeRoomId"));
                }
                if (jsonObject.has("inviteeUserAutoMix")) {
                    setInviteeUserAutoMix(jsonObject.getBoolean("inviteeUserAutoMix"));
                }
                if (jsonObject.has("inviteSessionId")) {
                    setInviteSessionId(jsonObject.getString("inviteSessionId"));
                }
            } catch (JSONException e) {
                // A malformed message or a bad value stops parsing; fields set before the failure
                // are kept, later ones keep their defaults.
                e.printStackTrace();
            }
        }
    }

    /**
     * MultiRoomKey is not a parameter here and stays null unless set afterwards.
     */
    public PKInfo(String inviterUserId, String inviterRoomId, boolean inviterUserAutoMix,
           String inviteeUserId, String inviteeRoomId, boolean inviteeUserAutoMix, String inviteSessionId) {
        this.inviterUserId = inviterUserId;
        this.inviterRoomId = inviterRoomId;
        this.inviterUserAutoMix = inviterUserAutoMix;
        this.inviteeUserId = inviteeUserId;
        this.inviteeRoomId = inviteeRoomId;
        this.inviteeUserAutoMix = inviteeUserAutoMix;
        this.inviteSessionId = inviteSessionId;
    }

    /**
     * Reads the key, the inviter fields, then the invitee fields and the session id, with each
     * boolean as one byte where any non-zero value is true; the order must match writeToParcel.
     */
    protected PKInfo(Parcel in) {
        MultiRoomKey = in.readString();
        inviterUserId = in.readString();
        inviterRoomId = in.readString();
        inviterUserAutoMix = in.readByte() != 0;
        inviteeUserId = in.readString();
        inviteeRoomId = in.readString();
        inviteeUserAutoMix = in.readByte() != 0;
        inviteSessionId = in.readString();
    }

    public static final Creator<PKInfo> CREATOR = new Creator<PKInfo>() {
        @Override
        public PKInfo createFromParcel(Parcel in) {
            return new PKInfo(in);
        }

        @Override
        public PKInfo[] newArray(int size) {
            return new PKInfo[size];
        }
    };

    public String getInviterUserId() {
        return inviterUserId;
    }

    public void setInviterUserId(String inviterUserId) {
        this.inviterUserId = inviterUserId;
    }

    public String getInviterRoomId() {
        return inviterRoomId;
    }

    public void setInviterRoomId(String inviterRoomId) {
        this.inviterRoomId = inviterRoomId;
    }

    public boolean getInviterUserAutoMix() {
        return inviterUserAutoMix;
    }

    public void setInviterUserAutoMix(boolean inviterUserAutoMix) {
        this.inviterUserAutoMix = inviterUserAutoMix;
    }

    public String getInviteeUserId() {
        return inviteeUserId;
    }

    public void setInviteeUserId(String inviteeUserId) {
        this.inviteeUserId = inviteeUserId;
    }

    public String getInviteeRoomId() {
        return inviteeRoomId;
    }

    public void setInviteeRoomId(String inviteeRoomId) {
        this.inviteeRoomId = inviteeRoomId;
    }

    public boolean getInviteeUserAutoMix() {
        return inviteeUserAutoMix;
    }

    public void setInviteeUserAutoMix(boolean inviteeUserAutoMix) {
        this.inviteeUserAutoMix = inviteeUserAutoMix;
    }

    public String getInviteSessionId() {
        return inviteSessionId;
    }

    public void setInviteSessionId(String inviteSessionId) {
        this.inviteSessionId = inviteSessionId;
    }

    public String getMultiRoomKey() {
        return MultiRoomKey;
    }

    public void setMultiRoomKey(String multiRoomKey) {
        MultiRoomKey = multiRoomKey;
    }

    /**
     * The keys mirror those read by the key/message constructor; putOpt omits null strings, and
     * both booleans are always written.
     */
    public String getJSON() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("inviterUserId", this.inviterUserId);
            json.putOpt("inviterRoomId", this.inviterRoomId);
            json.putOpt("inviterUserAutoMix", this.inviterUserAutoMix);
            json.putOpt("inviteeUserId", this.inviteeUserId);
            json.putOpt("inviteeRoomId", this.inviteeRoomId);
            json.putOpt("inviteeUserAutoMix", this.inviteeUserAutoMix);
            json.putOpt("inviteSessionId", this.inviteSessionId);
            // The string is built only after every field has been added.
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when putOpt throws, so callers get an empty string instead of partial JSON.
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MultiRoomKey);
        dest.writeString(inviterUserId);
        dest.writeString(inviterRoomId);
        // Booleans become byte 1 or 0, matching the non-zero test in the Parcel constructor.
        dest.writeByte((byte) (inviterUserAutoMix ? 1 : 0));
        dest.writeString(inviteeUserId);
        dest.writeString(inviteeRoomId);
        dest.writeByte((byte) (inviteeUserAutoMix ? 1 : 0));
        dest.writeString(inviteSessionId);
    }
}
