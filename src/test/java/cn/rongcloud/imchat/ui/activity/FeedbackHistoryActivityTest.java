/*
 * Checks the feedback history list: paging twenty items at a time with the newest first, a click
 * that opens the detail screen with that item's extras, the empty view, and a failed page that is
 * asked for again on the next scroll. Two cases use the test app server. Two others start a local
 * HTTP server through serve, which answers feedback/list with JSON chosen by page number and
 * points the app's requests at itself through a system property. Each of those cases stops its
 * server at the end.
 */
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
import cn.rongcloud.imchat.net.proxy.RetrofitProxyServiceCreator;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackHistoryActivityTest extends AppServerTestBase {

    @Test
    public void listsPagesAndOpensDetail() throws Exception {
        // Twenty-five items make one full page of twenty and a second page of five.
        for (int i = 1; i <= 25; i++) {
            server.addFeedback("feedback " + i, "");
        }
        FeedbackHistoryActivity activity = Robolectric.setupActivity(FeedbackHistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_feedback_history);
        // The first page alone must give exactly twenty rows before scrolling asks for more.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        // Scrolling to the end asks for page 2, which holds the 5 oldest.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() >= 25);
        // The pause and idle let any further page request land, so an exact count of 25 shows that
        // page 3 added nothing and page 2 was not added twice.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getLayoutManager().findViewByPosition(0);
        // Position 0 holds the item added last, so the list runs newest first.
        assertEquals("feedback 25", ((TextView) first.findViewById(R.id.tv_feedback_content)).getText().toString());
        first.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail screen gets the item's server id, 25 here as the twenty-fifth added, together
        // with its content.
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

    @Test
    public void pageWithoutListShowsEmptyView() throws Exception {
        // A success code whose result object has no list must still end on the empty view.
        HttpServer http = serve(pageNo -> "{\"code\":200,\"result\":{}}");
        FeedbackHistoryActivity activity = Robolectric.setupActivity(FeedbackHistoryActivity.class);
        View empty = activity.findViewById(R.id.tv_empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        http.stop(0);
    }

    @Test
    public void failedPageIsAskedForAgain() throws Exception {
        AtomicInteger page2Asks = new AtomicInteger();
        // Only the first request for page 2 gets the JSON error code 500; later requests for it
        // get five items, page 1 gets twenty and any higher page gets none. The HTTP status is 200
        // every time, so the failure travels only in the body.
        HttpServer http = serve(pageNo -> pageNo == 2 && page2Asks.incrementAndGet() == 1
                ? "{\"code\":500,\"message\":\"busy\"}" : page(pageNo == 1 ? 20 : pageNo == 2 ? 5 : 0));
        FeedbackHistoryActivity activity = Robolectric.setupActivity(FeedbackHistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_feedback_history);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        // Waiting on the counter confirms the failed request was made before the list is scrolled
        // again.
        waitFor(() -> page2Asks.get() == 1);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // A small scroll up and then back to the end gives the list a fresh scroll to the bottom,
        // which asks for page 2 again.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // Twenty-five rows show that the second answer for page 2 was taken in.
        waitFor(() -> list.getAdapter().getItemCount() >= 25);
        http.stop(0);
    }

    /** Answers feedback/list in place of the app server, with the JSON given for each page. */
    private static HttpServer serve(IntFunction<String> answer) throws Exception {
        // Port 0 lets the system pick a free port on the loopback address; the port actually bound
        // is read back below to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/feedback/list", exchange -> {
            // The regex matches the whole query and keeps only the digits after pageNo=, so a
            // query such as a=1&pageNo=2&b=3 becomes 2.
            int pageNo = Integer.parseInt(exchange.getRequestURI().getQuery().replaceAll(".*pageNo=(\\d+).*", "$1"));
            byte[] bytes = answer.apply(pageNo).getBytes(StandardCharsets.UTF_8);
            // The length passed is the exact body size, so the response goes out with a fixed
            // length rather than chunked.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        // Set only after start so the bound port is known; the app's service creator takes its
        // base URL from this property, which stays set for every later request in the test.
        System.setProperty(RetrofitProxyServiceCreator.SERVER_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        return http;
    }

    /**
     * Builds a success reply holding size items with ids 1 to size and the same content; page(0)
     * gives an empty list, and page(2) gives two items with ids 1 and 2, joined by a comma with
     * none before the first.
     */
    private static String page(int size) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < size; i++) {
            items.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1).append(",\"content\":\"feedback\"}");
        }
        return "{\"code\":200,\"result\":{\"list\":[" + items + "]}}";
    }
}
