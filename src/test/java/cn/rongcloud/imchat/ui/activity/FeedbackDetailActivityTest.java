/*
 * Opens the feedback detail screen with an intent carrying the id, content and time of one
 * feedback item, then checks how it shows the replies the test app server holds for that id. Two
 * replies fill the reply list and hide the no-replies text, while none leaves the list empty and
 * shows that text.
 */
package cn.rongcloud.imchat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.imchat.AppServerTestBase;
import cn.rongcloud.imchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDetailActivityTest extends AppServerTestBase {

    /**
     * Every call passes the same content and time extras; only the id varies, and it is always one
     * that addFeedback returned, so the screen loads the replies stored for that item.
     */
    private FeedbackDetailActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackDetailActivity.class)
                .putExtra("feedback_id", id)
                .putExtra("feedback_content", "voice drops")
                .putExtra("feedback_time", "2026-01-02 03:04");
        return Robolectric.buildActivity(FeedbackDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsFeedbackWithReplies() throws Exception {
        int id = server.addFeedback("voice drops", "");
        // Two replies on the same id, so the reply list is expected to reach exactly two items.
        server.reply(id, "which phone?");
        server.reply(id, "fixed in the next version");
        FeedbackDetailActivity activity = open(id);
        RecyclerView replies = activity.findViewById(R.id.rv_feedback_replies);
        // Replies arrive after setup, so the test waits on the adapter count before checking the
        // rest of the screen.
        waitFor(() -> replies.getAdapter().getItemCount() == 2);
        assertEquals("voice drops", ((TextView) activity.findViewById(R.id.tv_feedback_content)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_replies).getVisibility());
    }

    @Test
    public void noRepliesShowsNoRepliesText() throws Exception {
        int id = server.addFeedback("voice drops", "");
        FeedbackDetailActivity activity = open(id);
        View noReplies = activity.findViewById(R.id.tv_no_replies);
        // The text becomes visible only once the empty reply result is back, so the wait is on the
        // view itself.
        waitFor(() -> noReplies.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_feedback_replies)).getAdapter().getItemCount());
    }
}
