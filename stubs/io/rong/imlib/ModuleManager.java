// Stand-in for the IM client library (io.rong.imlib.ModuleManager), the maker's library, which can't be had here.
package io.rong.imlib;

import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Routers that may claim a received message before it reaches the app. */
public class ModuleManager {

    public interface MessageRouter {
        /** @return true when the router handled the message */
        boolean onReceived(Message msg, int left, boolean offline, int notOfflineReceiveCount);
    }

    private static final List<MessageRouter> sRouters = new CopyOnWriteArrayList<>();

    public static void addMessageRouter(MessageRouter router) {
        if (router != null && !sRouters.contains(router)) {
            sRouters.add(router);
        }
    }

    public static void removeMessageRouter(MessageRouter router) {
        sRouters.remove(router);
    }

    /** @return true when a router claimed the message */
    static boolean routeMessage(Message message, int left, boolean offline) {
        for (MessageRouter router : sRouters) {
            if (router.onReceived(message, left, offline, 0)) {
                return true;
            }
        }
        return false;
    }
}
