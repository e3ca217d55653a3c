/*
 * Holds one published media stream's description: tag, stream id, media type code, uri, features
 * string, ssrc and resource state. Instances are filled from a server JSON object, from an
 * IStreamResource, or from explicit values. They go back out as JSON through getJsonObject, or
 * across processes through the Parcel constructor and writeToParcel, which must read and write the
 * seven fields in the same order. The JSON constructor also derives a missing tag from the stream
 * id.
 */
package cn.rongcloud.rtc.proxy.message.messagebeans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.webrtc.IStreamResource;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaResourceInfo implements Parcelable {
    private static final String LOG_TAG = "MediaResourceInfo";
    /**
     * Objects made by the no-argument constructor keep this tag; the JSON constructor replaces it
     * with "" when the object has no "tag" key.
     */
    private String tag = "RongCloudRTC";
    private String streamId;
    private int type;
    private String uri;
    private String features;
    private long ssrc;
    /**
     * Only the JSON constructor, the IStreamResource constructor, the Parcel constructor and the
     * setter change this; the value-based constructors leave it NORMAL.
     */
    private RCRTCResourceState state = RCRTCResourceState.NORMAL;

    public MediaResourceInfo() {}

    /**
     * Parsing runs in a fixed order: tag, stream id and ssrc first, then a tag derived from the
     * stream id, then media type, uri (whose nested ssrc wins), features and state; userId only
     * steers the tag derivation.
     */
    public MediaResourceInfo(
            JSONObject jsonObject,
            String userId
    ) {
        try {
            // An absent tag becomes "" rather than the default so that the stream-id fallback
            // below can still fill it.
            if (jsonObject.has("tag")) {
                this.tag = jsonObject.getString("tag");
            } else {
                this.tag = "";
            }
            if (jsonObject.has("msid")) {
                this.streamId = jsonObject.getString("msid");
            }
            if (jsonObject.has("ssrc")) {
                this.ssrc = jsonObject.getLong("ssrc");
            } else {
                this.ssrc = 0L;
            }
            try {
                // When the stream id contains userId, the tag becomes the text after its last
                // underscore, e.g. userId "u1" and msid "u1_screen" give index 2 and tag "screen";
                // with no underscore the tag is reset to "RongCloudRTC". This overrides any tag
                // read from JSON.
                if (!TextUtils.isEmpty(userId) && streamId != null && streamId.contains(userId)) {
                    int i = streamId.lastIndexOf('_');
                    if (i != -1) {
                        this.tag = this.streamId.substring(i + 1);
                    } else {
                        this.tag = "RongCloudRTC";
                    }
                }
            } catch (Exception e) {
            }
            // Fallback for an empty tag: the suffix after the last underscore is taken only if the
            // underscore is neither the first nor the last character, so "a_b" gives "b" while
            // "_b" or "a_" leave the tag empty.
            if (TextUtils.isEmpty(this.tag) && !TextUtils.isEmpty(this.streamId)) {
                int i = streamId.lastIndexOf("_");
                if (i > 0 && i < streamId.length() - 1) {
                    this.tag = streamId.substring(i + 1);
                    FinLog.d(LOG_TAG, "MediaResourceInfo tag = " + tag + " , and got if from streamId = " + this.streamId);
                }
            }
            if (jsonObject.has("mediaType")) {
                this.type = jsonObject.getInt("mediaType");
            }
            // The uri string is parsed again as a JSON object, and an "ssrc" inside it replaces
            // the top-level ssrc; a uri that is not valid JSON throws here, so features and state
            // are never read.
            if (jsonObject.has("uri")) {
                this.uri = jsonObject.getString("uri");
                JSONObject uriObj = new JSONObject(this.uri);
                if (uriObj.has("ssrc")) {
                    this.ssrc = uriObj.getLong("ssrc");
                }
            }
            if (jsonObject.has("features")) {
                this.features = jsonObject.getString("features");
            }
            if (jsonObject.has("state")) {
                state = RCRTCResourceState.valueOf(jsonObject.getInt("state"));
            }
        } catch (JSONException e) {
            // Any JSONException ends parsing at that point; fields not yet reached keep their
            // defaults instead of failing construction.
            e.printStackTrace();
        }
    }

    public MediaResourceInfo(
            String tag, String streamId,
            int type, String uri, String feature,
            long ssrc
    ) {
        this.tag = tag;
        this.streamId = streamId;
        this.type = type;
        this.uri = uri;
        this.features = feature;
        this.ssrc = ssrc;
    }

    /**
     * Unlike the six-argument form, ssrc stays 0 and state stays NORMAL.
     */
    public MediaResourceInfo(
            String tag, String streamId,
            int type, String uri, String feature
    ) {
        this.tag = tag;
        this.streamId = streamId;
        this.type = type;
        this.uri = uri;
        this.features = feature;
    }

    /**
     * features is not copied, so isSupportTiny returns false for objects built this way.
     */
    public MediaResourceInfo(IStreamResource resource) {
        this.tag = resource.getTag();
        this.streamId = resource.getStreamId();
        this.type = resource.getMediaType().getValue();
        this.uri = resource.getUri();
        this.state = resource.getResourceState();
        this.ssrc = resource.getSsrc();
    }

    /**
     * Reads tag, streamId, type, uri, features, state code and ssrc; this order must match
     * writeToParcel exactly or every later field is misread.
     */
    protected MediaResourceInfo(Parcel in) {
        tag = in.readString();
        streamId = in.readString();
        type = in.readInt();
        uri = in.readString();
        features = in.readString();
        state = RCRTCResourceState.valueOf(in.readInt());
        ssrc = in.readLong();
    }

    public static final Creator<MediaResourceInfo> CREATOR = new Creator<MediaResourceInfo>() {
        @Override
        public MediaResourceInfo createFromParcel(Parcel in) {
            return new MediaResourceInfo(in);
        }

        @Override
        public MediaResourceInfo[] newArray(int size) {
            return new MediaResourceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * State is stored as its integer value and turned back into an enum by the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeString(streamId);
        dest.writeInt(type);
        dest.writeString(uri);
        dest.writeString(features);
        dest.writeInt(state.getValue());
        dest.writeLong(ssrc);
    }

    /**
     * Uses the same keys the JSON constructor reads; putOpt skips null values, so a null tag,
     * stream id, uri or features is simply absent from the result. The uri goes out as its raw
     * string, not as a nested object.
     */
    public JSONObject getJsonObject() {
        JSONObject resource = new JSONObject();
        try {
            resource.putOpt("tag", this.tag);
            resource.putOpt("msid", streamId);
            resource.putOpt("mediaType", type);
            resource.putOpt("uri", uri);
            resource.putOpt("features", features);
            resource.putOpt("state", state.getValue());
            resource.putOpt("ssrc", ssrc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resource;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * The stored integer code is converted to the enum on every call.
     */
    public RCRTCMediaType getType() {
        return RCRTCMediaType.getMediaType(type);
    }

    public void setType(RCRTCMediaType type) {
        this.type = type.getValue();
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getSsrc() {
        return ssrc;
    }

    public void setSsrc(long ssrc) {
        this.ssrc = ssrc;
    }

    /**
     * True only when the features string contains "simulcast" anywhere; a null features string
     * gives false.
     */
    public boolean isSupportTiny() {
        return features != null && features.contains("simulcast");
    }

    public RCRTCResourceState getRCRTCResourceState() {
        return this.state;
    }

    public void setRCRTCResourceState(RCRTCResourceState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "MediaResourceInfo{" +
                "tag='" + tag + '\'' +
                ", streamId='" + streamId + '\'' +
                ", type=" + type +
                ", uri='" + uri + '\'' +
                ", features='" + features + '\'' +
                ", resourceState=" + state + '\''+
                ", ssrc=" + ssrc +
                '}';
    }
}
