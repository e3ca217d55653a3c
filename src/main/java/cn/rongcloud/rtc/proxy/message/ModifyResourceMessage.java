/*
 * Describes a change to published media resources, holding a list of MediaResourceInfo entries, an
 * optional extra string and an ignore flag. Senders build it from a list. encode writes those
 * three fields as JSON, and the byte-array constructor reads them back. The private Parcel
 * constructor and writeToParcel carry the same fields in a fixed order. toString renders the same
 * JSON as encode, as text.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCRTC:ModifyResource", flag = 16)
public class ModifyResourceMessage extends MessageContent{
    private static final String TAG = "ModifyResourceMessage";

    /**
     * Every constructor replaces this initial list. The list constructors keep the caller's list
     * itself, which must be non-null because encode and toString loop over it.
     */
    private List<MediaResourceInfo> uris = new ArrayList<>();
    private String extra;
    private boolean ignore;

    public ModifyResourceMessage(List<MediaResourceInfo> mediaResourceInfoList, boolean ignore) {
        this.uris = mediaResourceInfoList;
        this.ignore = ignore;
    }

    /**
     * Same as the two-argument form, with ignore left false.
     */
    public ModifyResourceMessage(List<MediaResourceInfo> mediaResourceInfoList) {
        this.uris = mediaResourceInfoList;
    }

    public static final Parcelable.Creator<ModifyResourceMessage> CREATOR = new Parcelable.Creator<ModifyResourceMessage>() {
        @Override
        public ModifyResourceMessage createFromParcel(Parcel in) {
            return new ModifyResourceMessage(in);
        }

        @Override
        public ModifyResourceMessage[] newArray(int size) {
            return new ModifyResourceMessage[size];
        }
    };

    /**
     * Without a "uris" key the method returns before reading anything else, so extra stays null
     * and ignore stays false even when those keys are present. Each array element is wrapped as a
     * MediaResourceInfo. A JSONException is logged, and the entries added before the bad one are
     * kept.
     */
    public ModifyResourceMessage(byte[] data) {
        super(data);
        uris = new ArrayList<>();
        JSONObject jsonObject;
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        try {
            jsonObject = new JSONObject(jsonStr);
            if (!jsonObject.has("uris")) {
                return;
            }
            if (jsonObject.has("extra")) {
                extra = jsonObject.getString("extra");
            }

            if (jsonObject.has("ignore")) {
                ignore = jsonObject.getBoolean("ignore");
            }

            JSONArray jsonArray = null;
            if (jsonObject.has("uris")) {
                jsonArray = jsonObject.getJSONArray("uris");
            }
            uris = new ArrayList<>();
            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    uris.add(new MediaResourceInfo((JSONObject) jsonArray.get(index) ,""));
                }
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * The order must match writeToParcel: extra first, then ignore as one byte (non-zero means
     * true), then the list.
     */
    private ModifyResourceMessage(Parcel in) {
        uris = new ArrayList<>();
        extra = in.readString();
        ignore = in.readByte() != 0;
        in.readList(uris, getClass().getClassLoader());
    }

    /**
     * putOpt skips a null value, so extra is left out when unset, while ignore and the uris array
     * are always written. For example, ignore true with one resource and no extra gives
     * {"ignore":true,"uris":[{...}]}.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();
            for (MediaResourceInfo modifyResourceInfo : uris) {
                jsonArray.put(modifyResourceInfo.getJsonObject());
            }
            jsonObject.putOpt("extra", extra);
            jsonObject.putOpt("ignore", ignore);
            jsonObject.putOpt("uris", jsonArray);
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
        dest.writeString(extra);
        dest.writeByte((byte) (ignore ? 1 : 0));
        dest.writeList(uris);
    }

    /**
     * Gives the same JSON as encode, but as a string, and returns an empty string if building it
     * throws JSONException.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();
            for (MediaResourceInfo modifyResourceInfo : uris) {
                jsonArray.put(modifyResourceInfo.getJsonObject());
            }
            jsonObject.putOpt("extra", extra);
            jsonObject.putOpt("ignore", ignore);
            jsonObject.putOpt("uris", jsonArray);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException, " + e.getMessage());
            return "";
        }

        return jsonObject.toString();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<MediaResourceInfo> getModifyResource() {
        return uris;
    }

    /**
     * Overrides the MessageContent getter with the value parsed from the "extra" key or read from
     * the Parcel.
     */
    @Override
    public String getExtra() {
        return extra;
    }

    public boolean isIgnore() {
        return ignore;
    }
}
