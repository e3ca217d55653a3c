// Stand-in for the IM client library (io.rong.imlib.IRongCoreListener), the maker's library, which can't be had here.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCoreListener {

    interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        /**
         * Only seven states are declared here, fewer than the library's enum has; valueOf maps any
         * other code to UNCONNECTED.
         */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1),
            CONNECTED(0),
            CONNECTING(1),
            UNCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3),
            TOKEN_INCORRECT(4),
            SIGN_OUT(12);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }

            public static ConnectionStatus valueOf(int value) {
                for (ConnectionStatus status : values()) {
                    if (status.value == value) {
                        return status;
                    }
                }
                return UNCONNECTED;
            }
        }
    }

    interface OnReceiveMessageListener {
        /** @return true when the message was handled */
        boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }
}
