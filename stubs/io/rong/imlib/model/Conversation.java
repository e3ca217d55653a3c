// Stand-in for the IM client library (io.rong.imlib.model.Conversation), the maker's library, which can't be had here.
package io.rong.imlib.model;

/**
 * Only the type enum, whereas the library's Conversation also holds a conversation's fields.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE(1),
        GROUP(3),
        CHATROOM(4),
        CUSTOMER_SERVICE(5),
        SYSTEM(6),
        APP_PUBLIC_SERVICE(7),
        PUBLIC_SERVICE(8),
        ENCRYPTED(11),
        RTC_ROOM(12);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
