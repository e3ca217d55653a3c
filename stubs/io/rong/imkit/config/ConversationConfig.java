// Stand-in for the IM kit's conversation settings.
package io.rong.imkit.config;

import io.rong.imkit.conversation.messgelist.viewmodel.IMessageViewModelProcessor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversation settings: message recall (on, within 120 seconds) and the app's processors of
 * message clicks.
 */
public class ConversationConfig {
    public boolean rc_enable_recall_message = true;
    // seconds
    public int rc_message_recall_interval = 120;

    private final List<IMessageViewModelProcessor> viewModelProcessors = new CopyOnWriteArrayList<>();

    public void addViewModelProcessor(IMessageViewModelProcessor processor) {
        viewModelProcessors.add(processor);
    }

    public List<IMessageViewModelProcessor> getViewModelProcessors() {
        return viewModelProcessors;
    }
}
