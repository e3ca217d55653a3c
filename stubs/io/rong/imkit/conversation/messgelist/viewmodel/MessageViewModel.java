// Stand-in for the IM kit's view model of a conversation's message list.
package io.rong.imkit.conversation.messgelist.viewmodel;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;

/**
 * Hands the message list's long clicks to the processors registered in the conversation config.
 */
public class MessageViewModel {

    /** Returns true when a processor consumed the long click. */
    public boolean onViewLongClick(int clickType, UiMessage data) {
        for (IMessageViewModelProcessor processor : RongConfigCenter.conversationConfig().getViewModelProcessors()) {
            if (processor.onViewLongClick(this, clickType, data)) {
                return true;
            }
        }
        return false;
    }
}
