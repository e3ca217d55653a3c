/*
 * Holds a full listing of media resources split into plain, MCU, CDN and SEI lists, plus an
 * optional extra string. Outgoing instances are built from the plain, SEI and CDN lists. Incoming
 * ones are parsed from JSON by the byte-array constructor, which first reports the raw text.
 * encode writes all the lists back as JSON arrays, and the Parcel creator and writeToParcel carry
 * extra and the five lists in one fixed order. Each list starts as an empty ArrayList and no path
 * sets one to null, so the getters never return null.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rtc.proxy.message.messagebeans.CDNResourceInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.utils.FinLog;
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

@MessageTag(value = "RCRTC:TotalContentResources", flag = 16)
public class TotalContentResources extends MessageContent{
    private static final String TAG = "TotalContentResources";

    private List<MediaResourceInfo> uris = new ArrayList<>();
    private List<MediaResourceInfo> mcu_uris = new ArrayList<>();
    private List<CDNResourceInfo> cdn_uris = new ArrayList<>();
    private List<MediaResourceInfo> sei_uris = new ArrayList<>();
    /**
     * Neither the JSON parser nor the public constructor fills this list; only a Parcel can put
     * entries into it.
     */
    private List<MediaResourceInfo> sei_mcu_uris = new ArrayList<>();
    private String extra;

    /**
     * Only non-null arguments replace the empty defaults, so mcu_uris and sei_mcu_uris stay empty
     * here. The caller's lists are kept as they are, not copied.
     */
    public TotalContentResources(List<MediaResourceInfo> mediaResourceInfoList, List<MediaResourceInfo> seiMediaResourceInfoList, List<CDNResourceInfo> cdn_uris) {
        if (mediaResourceInfoList != null) {
            this.uris = mediaResourceInfoList;
        }
        if (seiMediaResourceInfoList != null) {
            this.sei_uris = seiMediaResourceInfoList;
        }
        if (cdn_uris != null) {
            this.cdn_uris = cdn_uris;
        }
    }

    public static final Parcelable.Creator<TotalContentResources> CREATOR = new Parcelable.Creator<TotalContentResources>() {
        @Override
        public TotalContentResources createFromParcel(Parcel in) {
            return new TotalContentResources(in);
        }

        @Override
        public TotalContentResources[] newArray(int size) {
            return new TotalContentResources[size];
        }
    };

    /**
     * The field initializers have already run, so when "uris" is missing the early return leaves
     * every list empty and extra null. The lists are filled in the order uris, mcu_uris, cdn_uris,
     * sei_uris, and a JSONException stops parsing where it happens. For example, a bad mcu entry
     * leaves uris filled and leaves cdn_uris and sei_uris empty.
     */
    public TotalContentResources(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            ReportUtil.reportNotSplit("L-", ReportUtil.TAG.REMOTEUSERTOTALCONTENTTAG, "-S", "TotalContent", jsonStr);
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (!jsonObject.has("uris")) {
                return;
            }
            if (jsonObject.has("extra")) {
                extra = jsonObject.getString("extra");
            }

            JSONArray jsonArray = null;
            if (jsonObject.has("uris")) {
                jsonArray = jsonObject.getJSONArray("uris");
            }
            uris = new ArrayList<>();
            if (jsonArray != null) {
                FinLog.d(TAG, "TotalContentResources size() =  " + jsonArray.length());
                for (int index = 0; index < jsonArray.length(); index++) {
                    uris.add(new MediaResourceInfo((JSONObject) jsonArray.get(index) ,""));
                }
            }

            jsonArray = null;
            if (jsonObject.has("mcu_uris")) {
                // Unlike uris, which is read directly as an array, the mcu value is read as text
                // and then parsed into an array.
                jsonArray = new JSONArray(jsonObject.getString("mcu_uris"));
            }
            mcu_uris = new ArrayList<>();
            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    mcu_uris.add(new MediaResourceInfo((JSONObject) jsonArray.get(index) ,""));
                }
            }

            // Starts as an empty array, so the loop below runs zero times when "cdn_uris" is
            // absent.
            JSONArray cdnJsonArray = new JSONArray();
            if (jsonObject.has("cdn_uris")) {
                cdnJsonArray = new JSONArray(jsonObject.optString("cdn_uris"));
            }
            cdn_uris = new ArrayList<>();

            for (int index2 = 0; index2 < cdnJsonArray.length(); index2++) {
                cdn_uris.add(new CDNResourceInfo((JSONObject) cdnJsonArray.get(index2)));
            }

            sei_uris = new ArrayList<>();
            JSONArray seiJsonArray = null;
            if (jsonObject.has("sei_uris")) {
                // sei_uris is filled only when its key exists; MCU SEI entries are not read from
                // the payload.
                seiJsonArray = new JSONArray(jsonObject.getString("sei_uris"));
                for (int index2 = 0; index2 < seiJsonArray.length(); index2++) {
                    sei_uris.add(new MediaResourceInfo((JSONObject) seiJsonArray.get(index2) ,""));
                }

            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * readList appends into an existing list, so this relies on the field initializers having
     * created the lists before this body runs. The order must match writeToParcel: extra, uris,
     * mcu_uris, cdn_uris, sei_uris, sei_mcu_uris.
     */
    private TotalContentResources(Parcel in) {
        extra = in.readString();
        in.readList(uris, getClass().getClassLoader());
        in.readList(mcu_uris, getClass().getClassLoader());
        in.readList(cdn_uris, getClass().getClassLoader());
        in.readList(sei_uris, getClass().getClassLoader());
        in.readList(sei_mcu_uris, getClass().getClassLoader());
    }

    /**
     * Writes extra only when it is non-null, because putOpt skips nulls, and writes each list as
     * an array built from every element's getJsonObject. With one plain resource and nothing else,
     * the result holds a uris array with one object plus empty mcu_uris, cdn_uris and sei_uris
     * arrays.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (MediaResourceInfo publishResourceInfo : uris) {
                jsonArray.put(publishResourceInfo.getJsonObject());
            }
            JSONArray mcuJsonArray = new JSONArray();
            for (MediaResourceInfo mcuPublishResourceInfo : mcu_uris) {
                mcuJsonArray.put(mcuPublishResourceInfo.getJsonObject());
            }

            jsonObject.putOpt("extra", extra);
            jsonObject.putOpt("uris", jsonArray);
            jsonObject.putOpt("mcu_uris", mcuJsonArray);

            JSONArray jsonArrayCDN = new JSONArray();
            for (CDNResourceInfo cdnResourceInfo : cdn_uris) {
                jsonArrayCDN.put(cdnResourceInfo.getJsonObject());
            }
            jsonObject.putOpt("cdn_uris", jsonArrayCDN);

            JSONArray jsonArraySEI = new JSONArray();
            for (MediaResourceInfo resourceInfo : sei_uris) {
                jsonArraySEI.put(resourceInfo.getJsonObject());
            }
            jsonObject.putOpt("sei_uris", jsonArraySEI);

            // The key written here is mcu_sei_uris and its array is always empty, so entries in
            // sei_mcu_uris do not appear in the encoded bytes.
            JSONArray jsonArraySEIMcu = new JSONArray();
            jsonObject.putOpt("mcu_sei_uris", jsonArraySEIMcu);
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
        dest.writeList(uris);
        dest.writeList(mcu_uris);
        dest.writeList(cdn_uris);
        dest.writeList(sei_uris);
        dest.writeList(sei_mcu_uris);
    }

    /**
     * Returns the live list, so changes made by callers show up in later encode and writeToParcel
     * output.
     */
    public List<MediaResourceInfo> getMediaResourceInfo() {
        return uris;
    }

    public List<MediaResourceInfo> getSeiMediaResourceInfo() {
        return sei_uris;
    }

    public List<MediaResourceInfo> getMCUMediaResourceInfo() {
        return mcu_uris;
    }

    public List<CDNResourceInfo> getCDN_Uris() {
        return cdn_uris;
    }
}
