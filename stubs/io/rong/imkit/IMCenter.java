// Stand-in for the IM kit's entry point.
package io.rong.imkit;

import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.NotificationMessage;

import java.nio.charset.StandardCharsets;

/**
 * Passes the kit's calls on to the IM client library.
 */
public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    public IRongCoreListener.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongCoreClient.getInstance().getCurrentConnectionStatus();
    }

    /**
     * Needs the connection; the recalled message keeps its place and shows a notification instead of
     * its content.
     */
    @SuppressWarnings("unchecked")
    public void recallMessage(Message message, String pushContent, RongIMClient.ResultCallback callback) {
        if (getCurrentConnectionStatus() != IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        // Nothing goes to the server here. The real kit has the server recall the message and
        // gives a RecallNotificationMessage on success.
        String text = message.getSenderUserId() + " recalled a message";
        message.setContent(new NotificationMessage(text.getBytes(StandardCharsets.UTF_8)));
        callback.onSuccess(message);
    }
}
