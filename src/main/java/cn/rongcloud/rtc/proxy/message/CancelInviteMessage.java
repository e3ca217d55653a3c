/*
 * Message content registered under the "RCRTC:cancelInvite" tag, carrying an invite session id and
 * invite information as two strings. On the wire it is a UTF-8 JSON object with keys
 * "inviteSessionId" and "inviteInfo": the byte[] constructor reads it and encode writes it. Within
 * the process the same two strings travel through a Parcel via CREATOR and writeToParcel.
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

@MessageTag(value = "RCRTC:cancelInvite", flag = 16)
public class CancelInviteMessage extends MessageContent {

    private static final String TAG = "CancelInviteMessage";

    private String inviteSessionId; //邀请ID
    private String inviteInfo; //邀请信息

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other would
     * swap the two fields.
     */
    private CancelInviteMessage(Parcel in) {
        inviteSessionId = in.readString();
        inviteInfo = in.readString();
    }

    //构建message对象
    public CancelInviteMessage(byte[] data) {
        super(data);
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // An absent key leaves its field null. A JSON parse error is logged rather than
            // thrown, leaving any field not yet read null.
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
            // putOpt skips null values, so a null field is omitted instead of written as JSON
            // null; decoding then leaves it null again through the has check.
            jsonObj.putOpt("inviteSessionId", inviteSessionId);
            jsonObj.putOpt("inviteInfo", inviteInfo);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException, " + e.getMessage());
        }

        try {
            // The null return further down is reached only if UTF-8 encoding is unavailable.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Recreates instances through the private Parcel constructor, which must mirror writeToParcel
     * field by field.
     */
    public static final Parcelable.Creator<CancelInviteMessage> CREATOR = new Parcelable.Creator<CancelInviteMessage>() {
        @Override
        public CancelInviteMessage createFromParcel(Parcel source) {
            return new CancelInviteMessage(source);
        }

        @Override
        public CancelInviteMessage[] newArray(int size) {
            return new CancelInviteMessage[size];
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
        // Produces the same JSON text that encode sends, but returns "" if building the object
        // fails.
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
