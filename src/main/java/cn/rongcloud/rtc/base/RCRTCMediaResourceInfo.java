/*
 * Describes one media resource of a stream: its tag, stream id, media type code, URI, feature
 * string and resource state. Instances are filled from a JSON object with the keys tag, msid,
 * mediaType, uri, features and state, written back to the same keys by getJsonObject, and passed
 * between Android components as a Parcelable. During JSON parsing the tag is derived from the
 * stream id whenever one is known, so a JSON "tag" value only survives when there is no stream id.
 */
package cn.rongcloud.rtc.base;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rtc.center.stream.RCOutputStreamImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class RCRTCMediaResourceInfo implements Parcelable {
  private String tag = "RCRTCMediaResourceInfo";
  private String streamId;
  private int type;
  private String uri;
  private String features;
  /**
   * Defaults to NORMAL so that writeToParcel and getJsonObject have a state to write.
   */
  private RCRTCResourceState state = RCRTCResourceState.NORMAL;

  public RCRTCMediaResourceInfo() {}

  /**
   * Reads the fields in exactly the order writeToParcel writes them; the two methods must change
   * together, or every later field is read out of place.
   */
  protected RCRTCMediaResourceInfo(Parcel in) {
    tag = in.readString();
    streamId = in.readString();
    type = in.readInt();
    uri = in.readString();
    features = in.readString();
    state = RCRTCResourceState.valueOf(in.readInt());
  }

  public RCRTCMediaResourceInfo(RCOutputStreamImpl outputStream) {}

  public RCRTCMediaResourceInfo(String streamJsonStr) {
    // A null string leaves every default in place. A JSONException, from malformed text or a value
    // of the wrong type, is only printed, and any fields set before it keep their new values.
    if (streamJsonStr == null) {
      return;
    }
    try {
      valueFromJson(new JSONObject(streamJsonStr));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public RCRTCMediaResourceInfo(
      String tag, String streamId, int type, String uri, String features) {
    this.tag = tag;
    this.streamId = streamId;
    this.type = type;
    this.uri = uri;
    this.features = features;
  }

  public RCRTCMediaResourceInfo(JSONObject streamJsonObj) {
    try {
      valueFromJson(streamJsonObj);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Absent keys leave the current values untouched, except tag, which is reset to an empty string
   * before the stream id is checked.
   */
  public void valueFromJson(JSONObject streamJsonObj) throws JSONException {
    if (streamJsonObj.has("tag")) {
      tag = streamJsonObj.getString("tag");
    } else {
      tag = "";
    }
    if (streamJsonObj.has("msid")) {
      streamId = streamJsonObj.getString("msid");
    }
    try {
      // Checked on streamId rather than on the msid key, so a stream id set earlier also overrides
      // the tag. Example: msid "u1_video" gives index 2 and tag "video"; an msid without an
      // underscore gives the class name as the tag.
      if (streamId != null) {
        int index = streamId.lastIndexOf('_');
        String tagName;
        if (index != -1) {
          tagName = streamId.substring(index + 1);
        } else {
          tagName = "RCRTCMediaResourceInfo";
        }
        tag = tagName;
      }
    } catch (Exception e) {
      // ignore
    }
    if (streamJsonObj.has("mediaType")) {
      type = streamJsonObj.getInt("mediaType");
    }
    if (streamJsonObj.has("uri")) {
      uri = streamJsonObj.getString("uri");
    }
    if (streamJsonObj.has("features")) {
      features = streamJsonObj.getString("features");
    }
    if (streamJsonObj.has("state")) {
      state = RCRTCResourceState.valueOf(streamJsonObj.getInt("state"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(tag);
    dest.writeString(streamId);
    dest.writeInt(type);
    dest.writeString(uri);
    dest.writeString(features);
    // state must be non-null here; a null passed to setResourceState makes this line throw a
    // NullPointerException.
    dest.writeInt(state.getValue());
  }

  public static final Creator<RCRTCMediaResourceInfo> CREATOR =
      new Creator<RCRTCMediaResourceInfo>() {
        @Override
        public RCRTCMediaResourceInfo createFromParcel(Parcel in) {
          return new RCRTCMediaResourceInfo(in);
        }

        @Override
        public RCRTCMediaResourceInfo[] newArray(int size) {
          return new RCRTCMediaResourceInfo[size];
        }
      };

  /**
   * putOpt leaves out null values, so a null stream id, URI or features omits that key rather than
   * writing JSON null. Passing the output to valueFromJson rebuilds the same fields, with the tag
   * derived again from msid.
   */
  public JSONObject getJsonObject() {
    JSONObject json = new JSONObject();
    try {
      json.putOpt("tag", tag);
      json.putOpt("msid", streamId);
      json.putOpt("mediaType", type);
      json.putOpt("uri", uri);
      json.putOpt("features", features);
      json.putOpt("state", state.getValue());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }

  /** 获取 Stream tag */
  public String getTag() {
    return tag;
  }

  /**
   * 设置 Stream tag
   *
   * @param tag Stream tag
   */
  public void setTag(String tag) {
    this.tag = tag;
  }

  /** 获取 Stream Id */
  public String getStreamId() {
    return streamId;
  }

  /**
   * 设置 Stream
   *
   * @param streamId Stream 标识信息
   */
  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  /** 获取媒体类型 */
  public RCRTCMediaType getType() {
    // The type is stored as an int code, so an unknown code read from JSON or a parcel comes back
    // as AUDIO.
    return RCRTCMediaType.getMediaType(type);
  }

  /**
   * 设置媒体类型
   *
   * @param type 媒体类型
   */
  public void setType(RCRTCMediaType type) {
    this.type = type.getValue();
  }

  /** 获取资源链接 */
  public String getUri() {
    return uri;
  }

  /**
   * 设置资源链接
   *
   * @param uri 资源链接
   */
  public void setUri(String uri) {
    this.uri = uri;
  }

  /** 判断是否支持大小流 */
  public boolean isSupportTiny() {
    // A substring test, so any features string containing "simulcast" counts.
    return features != null && features.contains("simulcast");
  }

  public RCRTCResourceState getResourceState() {
    return state;
  }

  public void setResourceState(RCRTCResourceState state) {
    this.state = state;
  }

  @Override
  public String toString() {
    return "MediaResourceInfo{"
        + "tag='"
        + tag
        + '\''
        + ", streamId='"
        + streamId
        + '\''
        + ", type="
        + type
        + ", uri='"
        + uri
        + '\''
        + ", features='"
        + features
        + '\''
        + ", resourceState="
        + state
        + '}';
  }
}
