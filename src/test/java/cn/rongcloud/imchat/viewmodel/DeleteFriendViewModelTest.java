/*
 * Deletes friends in a batch through DeleteFriendViewModel against the test app server while
 * watching getDeleteFriendsResult. A batch of two known ids ends in SUCCESS and leaves only the
 * third friend; an empty batch ends in ERROR and removes nothing.
 */
package cn.rongcloud.imchat.viewmodel;

import static org.junit.Assert.assertEquals;

import cn.rongcloud.imchat.AppServerTestBase;
import cn.rongcloud.imchat.model.Resource;
import cn.rongcloud.imchat.model.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeleteFriendViewModelTest extends AppServerTestBase {

    @Test
    public void deletesBatchOnServerAndRefusesEmptyBatch() throws Exception {
        server.addFriends("u1", "u2", "u3");
        DeleteFriendViewModel viewModel =
                new DeleteFriendViewModel(RuntimeEnvironment.getApplication());
        List<Resource<Object>> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner, which a plain test lacks; every value, LOADING
        // included, is kept in order in seen.
        viewModel.getDeleteFriendsResult().observeForever(seen::add);

        viewModel.deleteFriends(Arrays.asList("u1", "u3"));
        // Only the latest value counts; once it is no longer LOADING it holds the outcome of this
        // call.
        waitFor(() -> seen.get(seen.size() - 1).status != Status.LOADING);
        assertEquals(Status.SUCCESS, seen.get(seen.size() - 1).status);
        // Set equality ignores order, so only which ids remain matters.
        assertEquals(new LinkedHashSet<>(Collections.singletonList("u2")), server.getFriendIds());

        // An empty batch is refused by the server and reaches the same observer as an error.
        viewModel.deleteFriends(Collections.emptyList());
        waitFor(() -> seen.get(seen.size() - 1).status != Status.LOADING);
        assertEquals(Status.ERROR, seen.get(seen.size() - 1).status);
        // Still one friend: the refused batch changed nothing.
        assertEquals(1, server.getFriendIds().size());
    }
}
