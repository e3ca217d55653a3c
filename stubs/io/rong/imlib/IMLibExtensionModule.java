// Stand-in for the IM client library (io.rong.imlib.IMLibExtensionModule), the maker's library, which can't be had here.
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/** A module the library loads by class name and tells of its life cycle, connection and messages. */
public interface IMLibExtensionModule {
    void onCreate(Context context, String appKey);

    void onServiceConnected(Context context, IHandler service, IRongCoreListener.OnReceiveMessageListener listener);

    void onLogin(String userId, String token);

    void onConnectStatusChanged(IRongCoreListener.ConnectionStatusListener.ConnectionStatus status);

    List<Class<? extends MessageContent>> getMessageContentList();

    List<Class<? extends MessageContent>> getCmdMessageContentList();

    /** @return true when the module consumed the message */
    boolean onReceiveMessage(Message message, int left, boolean hasPackage, int notOfflineReceiveCount);

    boolean onRequestHardwareResource(HardwareResource.ResourceType type);

    void onDisconnect();

    void onLogout();

    void onDestroy();
}
