/*
 * Lists the rules for choosing which audio and video sources a mixed stream takes, each tied to a
 * fixed integer code from 0x00 to 0x0E. getValue gives the code, and valueOf(int) maps a code back
 * to a constant.
 */
package cn.rongcloud.rtc.center.stream;

/** 合流源取流规则 */
public enum RCMixInputFilterMode {
  /** 音视频都混合 */
  AUDIO_VIDEO_ALL(0x00),
  /** 不混流 */
  AUDIO_VIDEO_NO(0x01),
  /** 混音频、不混视频 */
  AUDIO_ALL_VIDEO_NO(0x02),
  /** 混视频、不混音频 */
  AUDIO_NO_VIDEO_ALL(0x03),
  AUDIO_VIDEO_INPUT(0x04),
  AUDIO_ALL_VIDEO_INPUT(0x05),
  AUDIO_NO_VIDEO_INPUT(0x06),
  AUDIO_INPUT_VIDEO_ALL(0x07),
  AUDIO_INPUT_VIDEO_NO(0x08),
  /** 房间内流自动添加到合流布局中 */
  ROOM_AUDIO_VIDEO_APPEND(0x09),
  /** 房间内流不自动添加到合流布局中 */
  ROOM_AUDIO_VIDEO_NOT_APPEND(0x0A),
  /** 房间内音频流自动添加到合流布局中 */
  ROOM_AUDIO_APPEND(0x0B),
  /** 房间内音频流不自动添加到合流布局中 */
  ROOM_AUDIO_NOT_APPEND(0x0C),
  /** 房间内视频流自动添加到合流布局中 */
  ROOM_VIDEO_APPEND(0x0D),
  /** 房间内视频流不自动添加到合流布局中 */
  ROOM_VIDEO_NOT_APPEND(0x0E);

  private int val;

  RCMixInputFilterMode(int val) {
    this.val = val;
  }

  public int getValue() {
    return val;
  }

  /** 未知取值时返回 AUDIO_VIDEO_ALL */
  public static RCMixInputFilterMode valueOf(int val) {
    RCMixInputFilterMode[] values = values();
    for (RCMixInputFilterMode value : values) {
      if (value.getValue() == val) {
        return value;
      }
    }
    return RCMixInputFilterMode.AUDIO_VIDEO_ALL;
  }
}
