/*
 * Drives the feedback screen under Robolectric against the test app server from AppServerTestBase,
 * typing into the two fields, clicking submit and then checking what the server received. One case
 * shows the content is trimmed before it is sent and the screen then finishes, and the other shows
 * blank content is refused with a toast and never sent.
 */
package cn.rongcloud.imchat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import cn.rongcloud.imchat.AppServerTestBase;
import cn.rongcloud.imchat.R;
import cn.rongcloud.imchat.appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends AppServerTestBase {

    /**
     * Builds a fully created activity, fills both fields and clicks submit, then returns at once
     * so each caller decides what to wait for.
     */
    private FeedbackActivity typeAndSubmit(String content, String phone) {
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText(content);
        ((EditText) activity.findViewById(R.id.et_feedback_phone)).setText(phone);
        activity.findViewById(R.id.btn_submit_feedback).performClick();
        return activity;
    }

    @Test
    public void submitSendsContentAndPhone() throws Exception {
        // The padded content is expected back as "app closes on start", so the activity trims it
        // before sending while the phone number goes through unchanged.
        FeedbackActivity activity = typeAndSubmit("  app closes on start ", "13800000000");
        // Finishing marks the end of the submit round trip; reading the server's list any earlier
        // could find it still empty.
        waitFor(activity::isFinishing);
        assertEquals(1, server.getFeedbacks().size());
        AppServer.Feedback feedback = server.getFeedbacks().get(0);
        assertEquals("app closes on start", feedback.content);
        assertEquals("13800000000", feedback.phone);
    }

    @Test
    public void blankContentIsRefusedAndNotSent() throws Exception {
        FeedbackActivity activity = typeAndSubmit("   ", "13800000000");
        // Runs the posted main-looper work so the toast from the refused submit exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.seal_feedback_empty_content), ShadowToast.getTextOfLatestToast());
        // The pause gives any request the click might have started time to reach the server, so
        // the empty list means nothing was sent rather than nothing had arrived yet.
        Thread.sleep(200);
        assertTrue(server.getFeedbacks().isEmpty());
    }
}
