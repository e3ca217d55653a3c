/*
 * Carries a server notice that removes users, held as a list of per-user records. The byte-array
 * constructor parses the JSON payload into KickMessageUserInfo entries, and encode turns the list
 * back into JSON under a "users" array. The Parcel creator and writeToParcel move the same list
 * between processes. Every path shares the one userInfoArrayList, which getUserInfoArrayList hands
 * out directly.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;

import cn.rongcloud.rtc.proxy.message.messagebeans.KickMessageUserInfo;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCRTC:kick", flag = 16)
public class KickMessage extends MessageContent{
    private static final String TAG = "KickMessage";

    /**
     * Never null after either constructor; it starts empty and stays empty when parsing fails
     * before the first entry.
     */
    private List<KickMessageUserInfo> userInfoArrayList;

    public static final Creator<KickMessage> CREATOR = new Creator<KickMessage>() {
        @Override
        public KickMessage createFromParcel(Parcel in) {
            return new KickMessage(in);
        }

        @Override
        public KickMessage[] newArray(int size) {
            return new KickMessage[size];
        }
    };

    /**
     * When "users" is missing, userStr stays empty and the JSONArray parse rejects it, so the list
     * stays empty and the error is logged and reported under KICKEDFROMSERVER. An entry that fails
     * partway ends the loop but keeps the entries before it; for example, a third entry with a
     * non-integer "type" leaves two records.
     */
    public KickMessage(byte[] data) {
        super(data);
        userInfoArrayList = new ArrayList<>();

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        try {
            JSONObject object = new JSONObject(jsonStr);
            String userStr = "";
            if (object.has("users")) {
                userStr = object.getString("users");
            }
            JSONArray userArray = new JSONArray(userStr);
            for (int i = 0; i < userArray.length(); i++) {
                JSONObject userObject = userArray.getJSONObject(i);
                KickMessageUserInfo userInfo = new KickMessageUserInfo();
                if (userObject.has("userId")) {
                    userInfo.setUserId(userObject.getString("userId"));
                }
                if (userObject.has("type")) {
                    userInfo.setType(userObject.getInt("type"));
                }

                // optJSONObject gives null when the key is absent or is not an object, so
                // kickExtra is set only from an object, stored as its JSON text.
                JSONObject kickExtraObj = userObject.optJSONObject("kickExtra");
                if (kickExtraObj != null) {
                    userInfo.setKickExtra(kickExtraObj.toString());
                }
                userInfoArrayList.add(userInfo);
            }

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
            ReportUtil.libError(ReportUtil.TAG.KICKEDFROMSERVER, "desc", new Object[]{e.getMessage()});
        }
    }

    /**
     * Reads exactly what writeToParcel writes, which is just the list; a new field must be added
     * to both, in the same order.
     */
    private KickMessage(Parcel in) {
        userInfoArrayList = new ArrayList<>();
        in.readList(userInfoArrayList, getClass().getClassLoader());
    }

    /**
     * Builds a "users" array from each entry's own JSON object, and returns null only if UTF-8
     * encoding is unsupported.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (KickMessageUserInfo userInfo : userInfoArrayList) {
                jsonArray.put(userInfo.getJsonObject());
            }
            jsonObject.putOpt("users", jsonArray);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException, " + e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(userInfoArrayList);
    }

    /**
     * Returns the live list, so changes made by callers alter what encode and writeToParcel
     * output.
     */
    public List<KickMessageUserInfo> getUserInfoArrayList() {
        return userInfoArrayList;
    }
}
