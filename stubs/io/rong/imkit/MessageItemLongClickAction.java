// Stand-in for the IM kit's message long-click menu item.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.model.UiMessage;

/**
 * One item of the menu shown on a long-clicked message: its title, what a pick does, and for which
 * messages it shows.
 */
public class MessageItemLongClickAction {
    private final int titleResId;
    /** What a pick of this item runs; the kit's menu calls it with the picked message. */
    public final MessageItemLongClickListener listener;
    private final Filter filter;

    private MessageItemLongClickAction(Builder builder) {
        titleResId = builder.titleResId;
        listener = builder.listener;
        filter = builder.filter;
    }

    public String getTitle(Context context) {
        return context.getString(titleResId);
    }

    /** Whether the item shows for this message; an item without a filter always shows. */
    public boolean filter(UiMessage message) {
        return filter == null || filter.filter(message);
    }

    public interface MessageItemLongClickListener {
        boolean onMessageItemLongClick(Context context, UiMessage message);
    }

    public interface Filter {
        boolean filter(UiMessage message);
    }

    public static class Builder {
        private int titleResId;
        private MessageItemLongClickListener listener;
        private Filter filter;

        public Builder titleResId(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder actionListener(MessageItemLongClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder showFilter(Filter filter) {
            this.filter = filter;
            return this;
        }

        public MessageItemLongClickAction build() {
            return new MessageItemLongClickAction(this);
        }
    }
}
