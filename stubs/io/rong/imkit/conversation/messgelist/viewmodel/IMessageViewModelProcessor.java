// Stand-in for the IM kit's hook through which an app handles message clicks first.
package io.rong.imkit.conversation.messgelist.viewmodel;

import io.rong.imkit.model.UiMessage;

/**
 * Returning true consumes the click; the kit then does nothing more with it.
 */
public interface IMessageViewModelProcessor {
    boolean onViewClick(MessageViewModel viewModel, int clickType, UiMessage data);

    boolean onViewLongClick(MessageViewModel viewModel, int clickType, UiMessage data);
}
