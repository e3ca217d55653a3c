/*
 * Invitation message content registered under the "RCRTC:invite" tag. Received UTF-8 JSON supplies
 * "inviteSessionId" and "inviteInfo"; the invite information string is also wrapped in an
 * InviteInfo object and parsed once more to pull out an "extra" string. encode sends only the
 * session id and the raw information string, so receivers derive InviteInfo and extra again from
 * that string. Parcel transport carries all four fields.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.rongcloud.rtc.proxy.message.messagebeans.InviteInfo;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请
 */
@MessageTag(value = "RCRTC:invite", flag = 16)
public class InviteMessage extends MessageContent {

    private static final String TAG = "InviteMessage";

    private String inviteSessionId; //邀请ID
    private String inviteInfo; //邀请信息
    private InviteInfo mInviteInfo; //邀请信息
    /**
     * Defaults to "" so getExtra returns "" rather than null when the invite information has no
     * "extra" key.
     */
    private String extra = "";

    /**
     * Reads the four fields in the order writeToParcel writes them; InviteInfo needs its class
     * loader to be rebuilt.
     */
    private InviteMessage(Parcel in) {
        inviteSessionId = in.readString();
        inviteInfo = in.readString();
        mInviteInfo = in.readParcelable(InviteInfo.class.getClassLoader());
        extra = in.readString();
    }

    //构建message对象
    public InviteMessage(byte[] data) {
        super(data);
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("inviteSessionId")) {
                inviteSessionId = jsonObj.getString("inviteSessionId");
            }
            if (jsonObj.has("inviteInfo")) {
                inviteInfo = jsonObj.getString("inviteInfo");
                // InviteInfo is built whenever the key exists, before the emptiness check, so it
                // can wrap an empty string.
                mInviteInfo = new InviteInfo(inviteInfo);
                if (!TextUtils.isEmpty(inviteInfo)) {
                    // A parse error here is caught by the outer handler after inviteSessionId,
                    // inviteInfo and mInviteInfo are set, leaving extra at "".
                    JSONObject json = new JSONObject(inviteInfo);
                    if (json.has("extra")) {
                        extra = json.getString("extra");
                    }
                }
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.putOpt("inviteSessionId", inviteSessionId);
            // Only the raw fields go out; mInviteInfo and extra are not encoded separately,
            // because a receiver derives both from inviteInfo.
            jsonObj.putOpt("inviteInfo", inviteInfo);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException, " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static final Parcelable.Creator<InviteMessage> CREATOR = new Parcelable.Creator<InviteMessage>() {
        @Override
        public InviteMessage createFromParcel(Parcel source) {
            return new InviteMessage(source);
        }

        @Override
        public InviteMessage[] newArray(int size) {
            return new InviteMessage[size];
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
        // mInviteInfo is null when the received JSON had no "inviteInfo"; writeParcelable records
        // that null.
        dest.writeParcelable(getInviteInfo(), flags);
        dest.writeString(extra);
    }

    public String getInviteSessionId() {
        return inviteSessionId;
    }

    @Override
    public String toString() {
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

    /**
     * Overrides the base message's extra with the value found inside the invite information JSON.
     */
    @Override
    public String getExtra() {
        return extra;
    }

    public InviteInfo getInviteInfo() {
        return mInviteInfo;
    }
}
