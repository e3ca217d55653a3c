/*
 * Message content registered under the "RCRTC:inviteTimeout" tag, carrying an invite session id
 * and invite information as strings. Decoding reads UTF-8 JSON with keys "inviteSessionId" and
 * "inviteInfo"; encode writes the same keys and omits null ones. Parcel transport keeps the
 * strings in the order session id, then information.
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

@MessageTag(value = "RCRTC:inviteTimeout", flag = 16)
public class InviteTimeoutMessage extends MessageContent {

    private static final String TAG = "InviteMessage";
    private String inviteSessionId; //邀请ID
    private String inviteInfo; //邀请信息

    /**
     * The read order here and the write order in writeToParcel have to change together.
     */
    private InviteTimeoutMessage(Parcel in) {
        inviteSessionId = in.readString();
        inviteInfo = in.readString();
    }

    //构建message对象
    public InviteTimeoutMessage(byte[] data) {
        super(data);
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A missing key leaves its field null. Invalid JSON is logged, not rethrown, so
            // callers may receive a message whose getters return null.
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
            // With putOpt a null field is left out of the JSON instead of being written as null,
            // so decoding restores null for it.
            jsonObj.putOpt("inviteSessionId", inviteSessionId);
            jsonObj.putOpt("inviteInfo", inviteInfo);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException, " + e.getMessage());
        }

        try {
            // The trailing null return happens only if the platform lacks UTF-8.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Uses the private Parcel constructor, which reads back exactly the two strings writeToParcel
     * stores.
     */
    public static final Parcelable.Creator<InviteTimeoutMessage> CREATOR = new Parcelable.Creator<InviteTimeoutMessage>() {
        @Override
        public InviteTimeoutMessage createFromParcel(Parcel source) {
            return new InviteTimeoutMessage(source);
        }

        @Override
        public InviteTimeoutMessage[] newArray(int size) {
            return new InviteTimeoutMessage[size];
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
        // Returns the same JSON as encode, as text, or "" if it cannot be built.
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
