// Stand-in for the IM client library's module loader (io.rong.imlib.IMLibExtensionModuleManager), the maker's library, which can't be had here.
package io.rong.imlib;

import android.content.Context;

import io.rong.common.RLog;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads extension modules by class name when the library starts, as the real library does, and
 * tells them of the connection, the login and each received message. A name registered after the
 * start is loaded on the app client's thread, so a module whose creation reaches back into the
 * class that registered it finds that class ready.
 */
public class IMLibExtensionModuleManager {
    private static final String TAG = "IMLibExtensionModuleManager";
    /** The modules the library looks for at start. */
    private static final String[] KNOWN_MODULES = {"cn.rongcloud.rtc.RongRTCExtensionModule"};
    private static final IMLibExtensionModuleManager sInstance = new IMLibExtensionModuleManager();

    private final Set<String> names = new LinkedHashSet<>();
    private final Map<String, IMLibExtensionModule> modules = new ConcurrentHashMap<>();
    private volatile Context context;
    private volatile String appKey;

    private IMLibExtensionModuleManager() {
        for (String name : KNOWN_MODULES) {
            names.add(name);
        }
    }

    public static IMLibExtensionModuleManager getInstance() {
        return sInstance;
    }

    public void registerModulesByName(List<String> classNames) {
        List<String> added = new ArrayList<>();
        synchronized (names) {
            for (String name : classNames) {
                if (names.add(name)) {
                    added.add(name);
                }
            }
        }
        if (context != null) {
            for (final String name : added) {
                RongCoreClient.getInstance().post(() -> load(name));
            }
        }
    }

    void init(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        List<String> all;
        synchronized (names) {
            all = new ArrayList<>(names);
        }
        for (String name : all) {
            load(name);
        }
    }

    private void load(String name) {
        IMLibExtensionModule module;
        synchronized (modules) {
            if (modules.containsKey(name)) {
                return;
            }
            try {
                module = (IMLibExtensionModule) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                RLog.w(TAG, "module not loaded: " + name + " " + e);
                return;
            }
            modules.put(name, module);
        }
        registerTypes(module.getMessageContentList());
        registerTypes(module.getCmdMessageContentList());
        module.onCreate(context, appKey);
        // No IPC service runs in this process, so there is no service handle to give.
        module.onServiceConnected(context, null, (message, left, hasPackage, offline) ->
                RongCoreClient.getInstance().dispatch(message));
        RongCoreClient client = RongCoreClient.getInstance();
        if (client.isConnected()) {
            module.onLogin(client.getCurrentUserId(), client.getToken());
            module.onConnectStatusChanged(client.getCurrentConnectionStatus());
        }
        RLog.i(TAG, "module loaded: " + name);
    }

    private static void registerTypes(List<Class<? extends MessageContent>> types) {
        if (types != null) {
            for (Class<? extends MessageContent> type : types) {
                RongCoreClient.registerMessageType(type);
            }
        }
    }

    void onLogin(String userId, String token) {
        for (IMLibExtensionModule module : modules.values()) {
            module.onLogin(userId, token);
        }
    }

    void onConnectStatusChanged(IRongCoreListener.ConnectionStatusListener.ConnectionStatus status) {
        for (IMLibExtensionModule module : modules.values()) {
            module.onConnectStatusChanged(status);
        }
    }

    /** Gives the message to each module, then to the routers; true once one of them claims it. */
    boolean onReceiveMessage(Message message) {
        for (IMLibExtensionModule module : modules.values()) {
            // The library passes each module the real left count, package flag and online receive
            // count of a received batch; this stub always passes 0, false and 0.
            if (module.onReceiveMessage(message, 0, false, 0)) {
                return true;
            }
        }
        return ModuleManager.routeMessage(message, 0, false);
    }
}
