/*
 * Carries one kicked user's id, type and extra text between processes and into JSON. The Parcel
 * order is userId, type, kickExtra, and the Parcel constructor reads in that same order.
 * getJsonObject builds the JSON form with kickExtra nested as an object.
 */
package cn.rongcloud.rtc.proxy.message.messagebeans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user of a KickMessage: who is removed, the kick type and the server's extra JSON text.
 */
public class KickMessageUserInfo implements Parcelable {
    /**
     * Has no getter; it is set only through setUserId or a Parcel.
     */
    private String userId;
    private int type;
    /**
     * Held as text; getJsonObject parses it back into an object.
     */
    private String kickExtra;

    /**
     * The fields stay null or 0 until the setters run.
     */
    public KickMessageUserInfo() {
    }

    /**
     * Must read in the order writeToParcel writes; changing one order without the other corrupts
     * every field after the change.
     */
    private KickMessageUserInfo(Parcel in) {
        userId = in.readString();
        type = in.readInt();
        kickExtra = in.readString();
    }

    public static final Creator<KickMessageUserInfo> CREATOR = new Creator<KickMessageUserInfo>() {
        @Override
        public KickMessageUserInfo createFromParcel(Parcel in) {
            return new KickMessageUserInfo(in);
        }

        @Override
        public KickMessageUserInfo[] newArray(int size) {
            return new KickMessageUserInfo[size];
        }
    };

    /**
     * The inverse of KickMessage's parsing: kickExtra goes back as an object.
     */
    public JSONObject getJsonObject() {
        JSONObject object = new JSONObject();
        try {
            // putOpt skips a null userId instead of storing it.
            object.putOpt("userId", userId);
            object.put("type", type);
            if (kickExtra != null) {
                // A kickExtra that is not a JSON object throws here, and the catch then returns
                // the object with only userId and type.
                object.put("kickExtra", new JSONObject(kickExtra));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(type);
        dest.writeString(kickExtra);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKickExtra() {
        return kickExtra;
    }

    public void setKickExtra(String kickExtra) {
        this.kickExtra = kickExtra;
    }
}
