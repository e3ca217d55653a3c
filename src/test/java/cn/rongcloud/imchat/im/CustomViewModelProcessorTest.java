/*
 * Drives the app's message view model processor under Robolectric to check when the recall item
 * appears on long click and what picking it does. The test first keeps only the newest registered
 * processor and connects as user_me. Each case then builds a message, long-clicks it, takes the
 * single menu item the processor added and asks its filter whether it shows. Group cases store a
 * GroupEntity in MMKV to change who created the group.
 */
package cn.rongcloud.imchat.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import cn.rongcloud.imchat.R;
import cn.rongcloud.imchat.db.model.GroupEntity;

import com.tencent.mmkv.MMKV;

import io.rong.imkit.MessageItemLongClickAction;
import io.rong.imkit.MessageItemLongClickActionManager;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.viewmodel.IMessageViewModelProcessor;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.NotificationMessage;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomViewModelProcessorTest {
    /**
     * Current user id, used both to connect and as the sender of own messages.
     */
    private static final String ME = "user_me";

    /** A plain text body. */
    static class Text extends MessageContent {
        @Override
        public byte[] encode() {
            // Empty encoding; these cases only need a content that is not a NotificationMessage.
            return new byte[0];
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    private final MessageViewModel viewModel = new MessageViewModel();

    private static UiMessage message(Conversation.ConversationType type, String sender, MessageContent content, long ageMs) {
        // Every message targets target1, which is why the group cases store their entity under
        // key_group_target1.
        Message message = Message.obtain("target1", type, content);
        message.setSenderUserId(sender);
        message.setSentStatus(Message.SentStatus.SENT);
        // Sent time is set back by ageMs, so 1000 means one second old and 121_000 lies past the
        // recall interval.
        message.setSentTime(System.currentTimeMillis() - ageMs);
        return new UiMessage(message);
    }

    /** Long-clicks the message as the kit would and gives the recall item it adds. */
    private MessageItemLongClickAction recallItem(Context context, UiMessage message) {
        MessageItemLongClickActionManager manager = MessageItemLongClickActionManager.getInstance();
        // The long click must not be consumed and must leave exactly one action, the recall item.
        assertFalse(viewModel.onViewLongClick(-4, message));
        List<MessageItemLongClickAction> actions = manager.getMessageItemLongClickActions();
        assertEquals(1, actions.size());
        MessageItemLongClickAction recall = actions.get(0);
        // each long click adds a fresh item; drop it so the next case starts from an empty menu
        manager.removeMessageItemLongClickAction(recall);
        assertEquals(context.getString(R.string.rc_dialog_item_message_recall), recall.getTitle(context));
        return recall;
    }

    private boolean recallShown(Context context, UiMessage message) {
        return recallItem(context, message).filter(message);
    }

    @Test
    public void recallRules() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app's start registered its processor. Robolectric keeps the kit's statics across tests
        // but makes a new application for each, so only the newest processor is this app's.
        List<IMessageViewModelProcessor> processors = RongConfigCenter.conversationConfig().getViewModelProcessors();
        assertFalse(processors.isEmpty());
        // Drops every processor but the last, so earlier applications' processors add no menu
        // items.
        processors.subList(0, processors.size() - 1).clear();
        CountDownLatch connected = new CountDownLatch(1);
        IMManager.getInstance().connectIM(ME, new IRongCoreCallback.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                connected.countDown();
            }

            @Override
            public void onError(IRongCoreEnum.ConnectionErrorCode e) {
            }

            @Override
            public void onDatabaseOpened(IRongCoreEnum.DatabaseOpenStatus code) {
            }
        });
        // Waits at most five seconds for the connection before any rule is checked.
        assertTrue(connected.await(5, TimeUnit.SECONDS));
        assertEquals(ME, IMManager.getInstance().getUserCache().getCurrentUserId());

        Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;
        // An own plain message one second old is shown. The next lines change one thing each: a
        // NotificationMessage content, another sender, and an age past the interval.
        assertTrue(recallShown(context, message(PRIVATE, ME, new Text(), 1000)));
        assertFalse(recallShown(context, message(PRIVATE, ME, new NotificationMessage(new byte[0]), 1000)));
        assertFalse(recallShown(context, message(PRIVATE, "user_other", new Text(), 1000)));
        // the kit's recall interval is 120 s
        assertFalse(recallShown(context, message(PRIVATE, ME, new Text(), 121_000)));

        // Picking the item recalls the message through the IM library.
        UiMessage mine = message(PRIVATE, ME, new Text(), 1000);
        assertTrue(recallItem(context, mine).listener.onMessageItemLongClick(context, mine));
        // Recall replaced the content with a NotificationMessage on the same UiMessage.
        assertTrue(mine.getMessage().getContent() instanceof NotificationMessage);

        // Other long-click types add nothing.
        assertFalse(viewModel.onViewLongClick(-3, message(PRIVATE, ME, new Text(), 1000)));
        // The list is also empty because recallItem removed every earlier item.
        assertTrue(MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().isEmpty());

        // In a group only the creator (or a manager) may recall, here even an old message of another.
        GroupEntity group = new GroupEntity();
        group.setCreatorId("user_other");
        MMKV.defaultMMKV().encode("key_group_target1", group);
        // Ten minutes old and sent by user_other, so only the creator rule can let it through.
        UiMessage inGroup = message(Conversation.ConversationType.GROUP, "user_other", new Text(), 600_000);
        assertFalse(recallShown(context, inGroup));
        group.setCreatorId(ME);
        MMKV.defaultMMKV().encode("key_group_target1", group);
        assertTrue(recallShown(context, inGroup));

        // Long-clicking again replaces the recall item, and it judges the message it is shown for.
        UiMessage own = message(PRIVATE, ME, new Text(), 1000);
        assertFalse(viewModel.onViewLongClick(-4, own));
        // The item made for own is asked about another user's message and says no, so filter
        // judges its argument.
        assertFalse(recallItem(context, own).filter(message(PRIVATE, "user_other", new Text(), 1000)));
    }
}
