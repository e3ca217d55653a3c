/*
 * Carries an RTC message, tagged RCRTC:UnpublishResource, that lists media resources being
 * withdrawn from publishing, along with an optional extra string and an ignore flag. Outgoing
 * messages are built from a resource list, and encode() turns them into UTF-8 JSON. Incoming bytes
 * are parsed back into the same three fields by the byte-array constructor. Parcel transport goes
 * through writeToParcel and, via CREATOR, the private Parcel constructor, so the two must handle
 * the fields in the same order.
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

/**
 * Description：rtc 取消资源发布消息
 */
@MessageTag(value = "RCRTC:UnpublishResource", flag = 16)
public class UnPublishResourceMessage extends MessageContent {

    private static final String TAG = "UnPublishResourceMessage";

    private String extra;

    private boolean ignore;

    /**
     * Starts as an empty list so the byte and Parcel constructors have a list to fill. The
     * list-taking constructors replace it with the caller's list by reference.
     */
    private List<MediaResourceInfo> uris = new ArrayList<>();

    public UnPublishResourceMessage(List<MediaResourceInfo> uris) {
        this.uris = uris;
    }

    public UnPublishResourceMessage(List<MediaResourceInfo> locals, boolean ignore) {
        this.uris = locals;
        this.ignore = ignore;
    }

    public UnPublishResourceMessage(byte[] data) {
        super(data);
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // extra and ignore are read only when the payload has a uris key. A payload without it
            // keeps extra null, ignore false and uris empty, whatever other keys it carries.
            if (jsonObject.has("uris")) {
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

                for (int i = 0;
                     jsonArray != null && i < jsonArray.length();
                     i++) {
                    // Each array element becomes one MediaResourceInfo, so the list keeps the
                    // array's order and any duplicates.
                    uris.add(new MediaResourceInfo((JSONObject) jsonArray.get(i), ""));
                }
            }

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();
            for (MediaResourceInfo uri : uris) {
                jsonArray.put(uri.getJsonObject());
            }
            // putOpt skips null values, so a null extra is left out while ignore and uris are
            // always written. For example, one resource and no extra gives
            // {"ignore":false,"uris":[...]}.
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

        // Reached only when UTF-8 encoding fails, in which case callers get null instead of bytes.
        return null;
    }

    private UnPublishResourceMessage(Parcel in) {
        // Reads extra, the ignore byte and the list in exactly the order writeToParcel writes
        // them. Changing only one side would shift every later field.
        extra = in.readString();
        ignore = in.readByte() != 0;
        in.readList(this.uris, this.getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extra);
        dest.writeByte((byte) (ignore ? 1 : 0));
        dest.writeList(uris);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<UnPublishResourceMessage> CREATOR = new Parcelable.Creator<UnPublishResourceMessage>() {

        @Override
        public UnPublishResourceMessage createFromParcel(Parcel source) {
            return new UnPublishResourceMessage(source);
        }

        @Override
        public UnPublishResourceMessage[] newArray(int size) {
            return new UnPublishResourceMessage[size];
        }
    };

    public List<MediaResourceInfo> getUnPublishResource() {
        return uris;
    }

    @Override
    public String getExtra() {
        return this.extra;
    }

    public boolean isIgnore() {
        return ignore;
    }
}
