/*
 * Message content registered under the "RCRTC:endInvite" tag, carrying an invite session id and
 * invite information as strings. Received bytes are decoded as UTF-8 JSON with keys
 * "inviteSessionId" and "inviteInfo", and encode writes the same shape back. Parcel transport
 * writes and reads the two strings in a fixed order.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCRTC:endInvite", flag = 16)
public class EndInviteMessage extends MessageContent {

    private static final String TAG = "InviteMessage";

    private String inviteSessionId; //邀请ID
    private String inviteInfo; //邀请信息

    /**
     * Field order here must match writeToParcel: session id first, then invite information.
     */
    private EndInviteMessage(Parcel in) {
        inviteSessionId = in.readString();
        inviteInfo = in.readString();
    }

    //构建message对象
    public EndInviteMessage(byte[] data) {
        super(data);
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Each key is optional and a missing one leaves its field null. Malformed JSON is only
            // logged, so the object is still created.
            if (jsonObj.has("inviteSessionId")) {
                inviteSessionId = jsonObj.getString("inviteSessionId");
            }
            if (jsonObj.has("inviteInfo")) {
                inviteInfo = jsonObj.getString("inviteInfo");
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // Null fields are dropped by putOpt, so a message with no invite information encodes
            // as an object holding only the session id.
            jsonObj.putOpt("inviteSessionId", inviteSessionId);
            jsonObj.putOpt("inviteInfo", inviteInfo);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException, " + e.getMessage());
        }

        try {
            // Null is returned only when the UTF-8 charset is unsupported.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Relies on the private Parcel constructor to restore the two strings written by
     * writeToParcel.
     */
    public static final Parcelable.Creator<EndInviteMessage> CREATOR = new Parcelable.Creator<EndInviteMessage>() {
        @Override
        public EndInviteMessage createFromParcel(Parcel source) {
            return new EndInviteMessage(source);
        }

        @Override
        public EndInviteMessage[] newArray(int size) {
            return new EndInviteMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inviteSessionId);
        dest.writeString(inviteInfo);
    }

    public String getInviteSessionId() {
        return inviteSessionId;
    }

    public String getInviteInfo() {
        return inviteInfo;
    }

    @Override
    public String toString() {
        // Mirrors encode's JSON for logging; a JSONException yields "" instead of partial output.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("inviteSessionId", inviteSessionId);
            jsonObj.putOpt("inviteInfo", inviteInfo);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException, " + e.getMessage());
            return "";
        }
        return jsonObj.toString();
    }
}
