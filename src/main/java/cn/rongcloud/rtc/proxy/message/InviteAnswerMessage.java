/*
 * Message content registered under the "RCRTC:answerInvite" tag, carrying an invite session id, an
 * integer answer code and the raw answer content string. When built from received bytes, the
 * content string is itself parsed as JSON; if it holds "MultiRoomValue", a PKInfo is created from
 * it and "MultiRoomKey". encode and toString emit only the session id, content and code, so on the
 * receiving side PKInfo is rebuilt from the content. Parcel transport carries PKInfo directly.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.rongcloud.rtc.proxy.message.messagebeans.PKInfo;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCRTC:answerInvite", flag = 16)
public class InviteAnswerMessage extends MessageContent {

    private final static String TAG = "InviteMessage";
    private String inviteSessionId; //邀请ID
    private String inviteContent; //邀请回应信息
    /**
     * Stays 0 when the received JSON has no "answerCode".
     */
    private int answerCode = 0; //默认为0
    private PKInfo mPKInfo;


    /**
     * 构建message对象
     *
     * @param data 二进制数据
     */
    public InviteAnswerMessage(byte[] data) {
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
            if (jsonObj.has("answerCode")) {
                answerCode = jsonObj.getInt("answerCode");
            }
            if (jsonObj.has("inviteContent")) {
                inviteContent = jsonObj.getString("inviteContent");
                // Null or empty content skips the nested parse. A nested parse error jumps to the
                // outer catch, after session id and answer code have already been read, so those
                // two fields are kept.
                if (!TextUtils.isEmpty(inviteContent)) {
                    JSONObject json = new JSONObject(inviteContent);

                    // Defaults to "" so a PKInfo can still be built when only the value is
                    // present.
                    String MultiRoomKey = "";
                    if (json.has("MultiRoomKey")) {
                        MultiRoomKey = json.getString("MultiRoomKey");
                    }
                    // PKInfo is created only when "MultiRoomValue" exists; a key without a value
                    // gives no PKInfo. Example: {"MultiRoomValue":"v"} gives PKInfo("", "v").
                    if (json.has("MultiRoomValue")) {
                        String MultiRoomValue = json.getString("MultiRoomValue");
                        mPKInfo = new PKInfo(MultiRoomKey, MultiRoomValue);
                    }

                }
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * Order must match writeToParcel exactly: session id, content, answer code, then PKInfo.
     */
    private InviteAnswerMessage(Parcel in) {
        inviteSessionId = in.readString();
        inviteContent = in.readString();
        answerCode = in.readInt();
        mPKInfo = in.readParcelable(PKInfo.class.getClassLoader());
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.putOpt("inviteSessionId", inviteSessionId);
            jsonObj.putOpt("inviteContent", inviteContent);
            // answerCode is an int, never null, so it always appears in the encoded JSON, even at
            // its default 0.
            jsonObj.putOpt("answerCode", answerCode);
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

    public static final Parcelable.Creator<InviteAnswerMessage> CREATOR = new Parcelable.Creator<InviteAnswerMessage>() {
        @Override
        public InviteAnswerMessage createFromParcel(Parcel source) {
            return new InviteAnswerMessage(source);
        }

        @Override
        public InviteAnswerMessage[] newArray(int size) {
            return new InviteAnswerMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inviteSessionId);
        dest.writeString(inviteContent);
        dest.writeInt(answerCode);
        // PKInfo may be null; writeParcelable records the null, and the Parcel constructor reads
        // it back as null.
        dest.writeParcelable(getPKInfo(), flags);
    }

    public String getInviteSessionId() {
        return inviteSessionId;
    }

    public int getAnswerCode() {
        return answerCode;
    }

    @Override
    public String toString() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("inviteSessionId", inviteSessionId);
            jsonObj.putOpt("inviteContent", inviteContent);
            jsonObj.putOpt("answerCode", answerCode);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException, " + e.getMessage());
            return "";
        }
        return jsonObj.toString();
    }

    public String getInviteContent() {
        return inviteContent;
    }

    public PKInfo getPKInfo() {
        return mPKInfo;
    }
}
