/*
 * Choices for joining a room while already in one, each with an int code; valueOf maps a code back
 * and falls back to KICK for any unknown code, such as 5.
 */
package cn.rongcloud.rtc.base;

public enum RCRTCJoinType {
  /** 踢出原房间,进入新房间 */
  KICK(0),
  /** 拒绝并保留原房间 */
  REFUSE(1);

  private int value;

  RCRTCJoinType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static RCRTCJoinType valueOf(int value) {
    for (RCRTCJoinType type : RCRTCJoinType.values()) {
      if (type.value == value) {
        return type;
      }
    }

    return KICK;
  }
}
