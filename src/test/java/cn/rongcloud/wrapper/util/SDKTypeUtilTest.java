/*
 * Checks how a Java stack trace decides the SDK type: the first frame line in an SDK package wins,
 * and a trace with no such frame, or null, gives unknown.
 */
package cn.rongcloud.wrapper.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SDKTypeUtilTest {

    @Test
    public void firstSdkFrameDecides() {
        // The ArrayList frame is passed over, and the cn.rongcloud.rtc frame comes before the
        // io.rong.imlib one, so the answer is RTC.
        assertEquals(SDKTypeUtil.SDK_TYPE_RTC, SDKTypeUtil.getSDKTypeByJavaTrace(
                "java.lang.NullPointerException\n"
                        + "\tat java.util.ArrayList.get(ArrayList.java:1)\n"
                        + "\tat cn.rongcloud.rtc.room.Room.join(Room.java:2)\n"
                        + "\tat io.rong.imlib.Client.run(Client.java:3)\n"));
        // ANR main-thread trace lines are indented with spaces.
        assertEquals(SDKTypeUtil.SDK_TYPE_IM, SDKTypeUtil.getSDKTypeByJavaTrace(
                "\"main\" prio=5 tid=1 Blocked\n"
                        + "  at io.rong.imlib.Client.connect(Client.java:3)\n"
                        + "  at cn.rongcloud.rtc.room.Room.join(Room.java:2)\n"));
    }

    @Test
    public void traceWithoutSdkFrameIsUnknown() {
        // An SDK name in the message is not a frame.
        assertEquals(SDKTypeUtil.SDK_TYPE_UNKNOWN, SDKTypeUtil.getSDKTypeByJavaTrace(
                "java.lang.ClassCastException: cn.rongcloud.rtc.A cannot be cast to io.rong.B\n"
                        + "\tat com.example.app.Main.onCreate(Main.java:9)\n"
                        + "\tat cn.rongcloud.imchat.ui.Screen.show(Screen.java:4)\n"));
        // A null trace gives unknown rather than throwing.
        assertEquals(SDKTypeUtil.SDK_TYPE_UNKNOWN, SDKTypeUtil.getSDKTypeByJavaTrace(null));
    }
}
