/*
 * Announces published media resources as a list of MediaResourceInfo entries, with an optional
 * extra string and an ignore flag. Senders build it through the list constructors. encode writes
 * the fields as JSON, and the byte-array constructor parses incoming payloads the same way. The
 * Parcel creator and writeToParcel carry the same three fields in one fixed order.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.utils.FinLog;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCRTC:PublishResource", flag = 16)
public class PublishResourceMessage extends MessageContent {
    private static final String TAG = "PublishResourceMessage";

    private List<MediaResourceInfo> uris;
    private String extra;
    private boolean ignore;

    /**
     * The empty list made first is replaced at once by the argument, so a null argument leaves
     * uris null, and encode then throws NullPointerException in its loop.
     */
    public PublishResourceMessage(List<MediaResourceInfo> mediaResourceInfoList, boolean ignore) {
        uris = new ArrayList<>();
        this.uris = mediaResourceInfoList;
        this.ignore = ignore;
    }

    /**
     * Same as the two-argument form, with ignore left false.
     */
    public PublishResourceMessage(List<MediaResourceInfo> mediaResourceInfoList) {
        uris = new ArrayList<>();
        this.uris = mediaResourceInfoList;
    }

    public static final Parcelable.Creator<PublishResourceMessage> CREATOR = new Parcelable.Creator<PublishResourceMessage>() {
        @Override
        public PublishResourceMessage createFromParcel(Parcel in) {
            return new PublishResourceMessage(in);
        }

        @Override
        public PublishResourceMessage[] newArray(int size) {
            return new PublishResourceMessage[size];
        }
    };

    /**
     * Without a "uris" key, parsing stops at once and leaves an empty list, a null extra and
     * ignore false. Otherwise each array element is cast to a JSONObject and wrapped, and the
     * array size is logged first. On JSONException, the entries added before the failing one stay
     * in the list.
     */
    public PublishResourceMessage(byte[] data) {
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
                FinLog.d(TAG, "PublishResourceMessage size() =  " + jsonArray.length());
                for (int index = 0; index < jsonArray.length(); index++) {
                    uris.add(new MediaResourceInfo((JSONObject) jsonArray.get(index), ""));
                }
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * Reads extra, the ignore byte and the list in the order writeToParcel writes them.
     */
    private PublishResourceMessage(Parcel in) {
        uris = new ArrayList<>();
        extra = in.readString();
        ignore = in.readByte() != 0;
        in.readList(uris, getClass().getClassLoader());
    }

    /**
     * extra is left out of the JSON when null, because putOpt skips null values; ignore and the
     * uris array are always present.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();
            for (MediaResourceInfo publishResourceInfo : uris) {
                jsonArray.put(publishResourceInfo.getJsonObject());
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
     * Returns the live list, so a caller's changes reach later encode and writeToParcel output.
     */
    public List<MediaResourceInfo> getPublishResource() {
        return uris;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    public boolean isIgnore() {
        return ignore;
    }

}
