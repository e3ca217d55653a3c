/*
 * Holds the settings of one CDN stream (broadcast, fps, height h, width w, pull_safe, push_mode,
 * url and enableInnerCDN) and converts them to and from JSON and Parcels. Both JSON constructors
 * and updateInfo go through parse, which overwrites only the fields whose keys are present. This
 * lets updateInfo merge a partial JSON onto the values already held. getJsonObject writes the same
 * key names that parse reads, so a JSON round trip restores the object.
 */
package cn.rongcloud.rtc.proxy.message.messagebeans;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rtc.utils.FinLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CDNResourceInfo implements Parcelable {
    private static final String TAG = "CDNResourceInfo";
    private int broadcast;
    private int fps;
    private int h;
    private boolean pull_safe;
    private int push_mode;
    private String url;
    private int w;
    private boolean enableInnerCDN;


    /**
     * If data is not valid JSON, the exception is printed and every field keeps its default: 0 for
     * ints, false for booleans and null for url.
     */
    public CDNResourceInfo(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            parse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CDNResourceInfo(JSONObject jsonObject) {
        parse(jsonObject);
    }

    private void parse(JSONObject jsonObject) {
        // A null object is logged and leaves all fields unchanged.
        if (jsonObject == null) {
            FinLog.e(TAG, "jsonObject is empty");
            return;
        }
        if (jsonObject.has("broadcast")) {
            // optInt returns 0 when the value cannot be read as a number, while a numeric string
            // such as "30" is coerced to 30.
            this.broadcast = jsonObject.optInt("broadcast");
        }

        if (jsonObject.has("fps")) {
            this.fps = jsonObject.optInt("fps");
        }

        if (jsonObject.has("h")) {
            this.h = jsonObject.optInt("h");
        }

        if (jsonObject.has("pull_safe")) {
            // optBoolean accepts a boolean or the strings "true" and "false". Anything else yields
            // false.
            this.pull_safe = jsonObject.optBoolean("pull_safe");
        }

        if (jsonObject.has("push_mode")) {
            this.push_mode = jsonObject.optInt("push_mode");
        }

        if (jsonObject.has("url")) {
            this.url = jsonObject.optString("url");
        }

        if (jsonObject.has("w")) {
            this.w = jsonObject.optInt("w");
        }
        if (jsonObject.has("enableInnerCDN")) {
            this.enableInnerCDN = jsonObject.optBoolean("enableInnerCDN");
        }
    }


    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("broadcast", broadcast);
            jsonObject.putOpt("fps", fps);
            jsonObject.putOpt("h", h);
            jsonObject.putOpt("pull_safe", pull_safe);
            jsonObject.putOpt("push_mode", push_mode);
            // putOpt skips a null url, so that key is absent from the output, while every int and
            // boolean key is always written.
            jsonObject.putOpt("url", url);
            jsonObject.putOpt("w", w);
            jsonObject.putOpt("enableInnerCDN", enableInnerCDN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // =================================== Parcelable ===================================

    protected CDNResourceInfo(Parcel in) {
        // The field order here must mirror writeToParcel exactly. Each boolean travels as one
        // byte, where nonzero means true.
        this.broadcast = in.readInt();
        this.fps = in.readInt();
        this.h = in.readInt();
        this.pull_safe = in.readByte() != 0;
        this.push_mode = in.readInt();
        this.url = in.readString();
        this.w = in.readInt();
        this.enableInnerCDN = in.readByte() != 0;
    }

    public int getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(int broadcast) {
        this.broadcast = broadcast;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isPull_safe() {
        return pull_safe;
    }

    public void setPull_safe(boolean pull_safe) {
        this.pull_safe = pull_safe;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getPush_mode() {
        return push_mode;
    }

    public void setPush_mode(int push_mode) {
        this.push_mode = push_mode;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public boolean isEnableInnerCDN() {
        return enableInnerCDN;
    }

    public void setEnableInnerCDN(boolean enableInnerCDN) {
        this.enableInnerCDN = enableInnerCDN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.broadcast);
        dest.writeInt(this.fps);
        dest.writeInt(this.h);
        dest.writeByte((byte) (this.pull_safe ? 1 : 0));
        dest.writeInt(this.push_mode);
        dest.writeString(this.url);
        dest.writeInt(this.w);
        dest.writeByte((byte) (this.enableInnerCDN ? 1 : 0));
    }

    /**
     * Lets Parcel readers rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<CDNResourceInfo> CREATOR = new Creator<CDNResourceInfo>() {
        @Override
        public CDNResourceInfo createFromParcel(Parcel source) {
            return new CDNResourceInfo(source);
        }

        @Override
        public CDNResourceInfo[] newArray(int size) {
            return new CDNResourceInfo[size];
        }
    };

    /**
     * For example, with fps 15 and url null, updateInfo("{\"url\":\"u\"}") sets url to u and keeps
     * fps at 15. Text that is not valid JSON leaves every field as it was.
     */
    public void updateInfo(String extra) {
        try {
            JSONObject jsonObject = new JSONObject(extra);
            parse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
