package cn.rongcloud.imchat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.imchat.AppServerTestBase;
import cn.rongcloud.imchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackHistoryActivityTest extends AppServerTestBase {

    @Test
    public void listsPagesAndOpensDetail() throws Exception {
        for (int i = 1; i <= 25; i++) {
            server.addFeedback("feedback " + i, "");
        }
        FeedbackHistoryActivity activity = Robolectric.setupActivity(FeedbackHistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_feedback_history);
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        // Scrolling to the end asks for page 2, which holds the 5 oldest.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() >= 25);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("feedback 25", ((TextView) first.findViewById(R.id.tv_feedback_content)).getText().toString());
        first.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(25, started.getIntExtra("feedback_id", -1));
        assertEquals("feedback 25", started.getStringExtra("feedback_content"));
    }

    @Test
    public void emptyHistoryShowsEmptyView() throws Exception {
        FeedbackHistoryActivity activity = Robolectric.setupActivity(FeedbackHistoryActivity.class);
        View empty = activity.findViewById(R.id.tv_empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_feedback_history)).getAdapter().getItemCount());
    }
}
