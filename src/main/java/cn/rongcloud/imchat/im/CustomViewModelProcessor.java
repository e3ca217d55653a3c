/*
 * Adds a recall entry to the message long-press menu in the chat screen, rebuilding it each time a
 * message is long-pressed with the matching click type. The action's listener checks connectivity,
 * then asks IMCenter to recall the message and shows a toast on failure. Its show filter decides
 * whether the entry appears: some content types, cancelled messages and encrypted chats never get
 * it. Group chats show it only to the group creator or a management role, both read from MMKV.
 * Other chats show it only for the current user's sent messages within the configured recall
 * interval. The recallAction field holds the registered action so the old one can be removed
 * before a new one is added.
 */
package cn.rongcloud.imchat.im;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import cn.rongcloud.imchat.R;
import cn.rongcloud.imchat.db.model.GroupEntity;
import cn.rongcloud.imchat.model.GroupMember;
import cn.rongcloud.imchat.sp.UserCache;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import io.rong.imkit.IMCenter;
import io.rong.imkit.MessageItemLongClickAction;
import io.rong.imkit.MessageItemLongClickActionManager;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.viewmodel.IMessageViewModelProcessor;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.ToastUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.NetUtils;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.publicservice.message.PublicServiceMultiRichContentMessage;
import io.rong.imlib.publicservice.message.PublicServiceRichContentMessage;
import io.rong.message.HandshakeMessage;
import io.rong.message.NotificationMessage;

public class CustomViewModelProcessor implements IMessageViewModelProcessor {

    private Context context;
    private UserCache userCache;
    /**
     * Last action handed to MessageItemLongClickActionManager; kept so the next long press can
     * unregister it instead of stacking duplicates.
     */
    private MessageItemLongClickAction recallAction;


    /**
     * The user cache is taken from the IMManager singleton once, so the processor needs IMManager
     * set up before it is built.
     */
    public CustomViewModelProcessor(Context context) {
        this.context = context;
        userCache = IMManager.getInstance().getUserCache();
    }

    @Override
    public boolean onViewLongClick(MessageViewModel viewModel, int clickType, UiMessage data) {
        // 处理长按状态等
        String user_id = userCache.getCurrentUserId();
        Log.e("zzz","当前user_id:"+user_id);
        Log.e("zzz","数据消息："+new Gson().toJson(data));
        // Only click type -4 rebuilds the recall entry; every other click type passes through
        // untouched.
        if (clickType == -4) {
            // 添加撤回消息的长按菜单项
            MessageItemLongClickAction action = new MessageItemLongClickAction.Builder()
                    .titleResId(R.string.rc_dialog_item_message_recall)
                    .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                        @Override
                        public boolean onMessageItemLongClick(final Context context, UiMessage message) {
                            // Recall is refused up front if either the SDK reports the network as
                            // unavailable or the device reports no network; the menu click is
                            // still consumed by returning true.
                            if (IMCenter.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE || !NetUtils.isNetWorkAvailable(context)) {
                                String recallFailedText = context.getResources().getString(R.string.rc_recall_failed_for_network_unavailable);
                                ToastUtils.show(context, recallFailedText, Toast.LENGTH_SHORT);
                                return true;
                            }

                            // Nothing happens on success. Every error code falls through to
                            // onError, which shows the same network-unavailable text whatever the
                            // cause.
                            IMCenter.getInstance().recallMessage(message.getMessage(), null, new RongIMClient.ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    final String recallFailedText = context.getResources().getString(R.string.rc_recall_failed_for_network_unavailable);
                                    ToastUtils.show(context, recallFailedText, Toast.LENGTH_SHORT);
                                }
                            });

                            return true;
                        }
                    })
                    .showFilter(new MessageItemLongClickAction.Filter() {
                        @Override
                        public boolean filter(UiMessage message) {
                            Message msg = message.getMessage();
                            if (msg.getContent() instanceof NotificationMessage ||
                                    msg.getContent() instanceof HandshakeMessage ||
                                    msg.getContent() instanceof PublicServiceRichContentMessage ||
                                    msg.getContent() instanceof RealTimeLocationStartMessage ||
                                    msg.getContent() instanceof UnknownMessage ||
                                    msg.getContent() instanceof PublicServiceMultiRichContentMessage ||
                                    msg.getSentStatus().equals(Message.SentStatus.CANCELED) ||
                                    msg.getConversationType().equals(Conversation.ConversationType.ENCRYPTED)){
                                return  false;
                            }
                            // Group messages return here, so they skip the sender, sent-status,
                            // config and time-window checks below. Only the creator or a
                            // management role sees the entry, on any group message.
                            if (message.getConversationType() == Conversation.ConversationType.GROUP){
                                String groupId = msg.getTargetId();
                                MMKV mmkv = MMKV.defaultMMKV();
                                GroupEntity on_line_group = mmkv.decodeParcelable("key_group_" + groupId, GroupEntity.class);
                                // Role is stored per group and user under
                                // "role_<groupId>_<userId>". If no role is stored, it defaults to
                                // MEMBER, which hides the entry unless the user created the group.
                                int role =  MMKV.defaultMMKV().decodeInt("role_"+groupId+"_"+user_id,GroupMember.Role.MEMBER.getValue());
                                return on_line_group.getCreatorId().equals(user_id)|| role == GroupMember.Role.MANAGEMENT.getValue();
                            } ;
                            long deltaTime = RongIMClient.getInstance().getDeltaTime();
                            // The local clock is shifted by the SDK delta so the result can be
                            // compared with the message's sent time.
                            long recallTime = System.currentTimeMillis() - deltaTime;
                            // If reading the config throws, the interval stays -1 and recall stays
                            // disabled, so the filter returns false.
                            int rc_message_recall_interval = -1;
                            // Messages still sending or failed to send have nothing to recall on
                            // the server, so they are excluded.
                            boolean isSendStatus = !message.getMessage().getSentStatus().equals(Message.SentStatus.SENDING) && !message.getMessage().getSentStatus().equals(Message.SentStatus.FAILED);
                            boolean rc_enable_recall_message = false;
                            try {
                                rc_enable_recall_message = RongConfigCenter.conversationConfig().rc_enable_recall_message;
                                rc_message_recall_interval = RongConfigCenter.conversationConfig().rc_message_recall_interval;
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                            // The sender is taken from the message passed to the filter.
                            boolean isMine = message.getSenderUserId().equals(user_id);
                            // The interval is in seconds and is multiplied to milliseconds. For
                            // example, an interval of 120 gives 120000. A message sent 90000 ms
                            // before recallTime passes (90000 ≤ 120000), while one sent 150000 ms
                            // before does not.
                            return isMine && isSendStatus && rc_enable_recall_message && recallTime > 0 && ((recallTime - message.getMessage().getSentTime() <= rc_message_recall_interval * 1000) && !message.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                            && !message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                            && !message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)
                            && !message.getConversationType().equals(Conversation.ConversationType.SYSTEM));
                        }
                    })
                    .build();
            // Removing the previous instance first keeps exactly one recall entry registered no
            // matter how many long presses occur.
            if (recallAction != null) {
                MessageItemLongClickActionManager.getInstance().removeMessageItemLongClickAction(recallAction);
            }
            recallAction = action;
            MessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(action, 2);
        }
        // Returns false so the default long-press handling still runs and shows the menu that now
        // contains the entry.
        return false;
    }

    @Override
    public boolean onViewClick(MessageViewModel viewModel, int clickType, UiMessage data) {
        // Clicks are never consumed here, so default click handling always proceeds.
        return false;
    }
}
