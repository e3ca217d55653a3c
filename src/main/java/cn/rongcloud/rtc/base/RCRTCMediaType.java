/*
 * The three media kinds a stream can carry, each with an int code and a lowercase name.
 * getMediaType maps a code back and returns AUDIO for unknown codes. parseByDes matches the name
 * case-insensitively, so "Video" gives VIDEO, and any text other than video or audio gives
 * APPLICATION.
 */
package cn.rongcloud.rtc.base;

public enum RCRTCMediaType {
  /** 音频流 */
  AUDIO(0, "audio"),
  /** 视频流 */
  VIDEO(1, "video"),
  /** 事件流 */
  APPLICATION(2, "application");
  /** 类型 */
  private int value;

  private String description;

  RCRTCMediaType(int type, String description) {
    value = type;
    this.description = description;
  }

  public static RCRTCMediaType getMediaType(int type) {
    for (RCRTCMediaType mediaType : RCRTCMediaType.values()) {
      if (type == mediaType.value) {
        return mediaType;
      }
    }
    return AUDIO;
  }

  public static RCRTCMediaType parseByDes(String desc) {
    // A null desc throws a NullPointerException here.
    if (desc.equalsIgnoreCase(VIDEO.description)) {
      return VIDEO;
    } else if (desc.equalsIgnoreCase(AUDIO.description)) {
      return AUDIO;
    } else {
      return APPLICATION;
    }
  }

  public int getValue() {
    return value;
  }

  public String getDescription() {
    return description;
  }
}
