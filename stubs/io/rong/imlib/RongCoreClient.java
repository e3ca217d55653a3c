// Stand-in for the IM client library's client (io.rong.imlib.RongCoreClient), the maker's library, which can't be had here.
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;

import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One IM connection of this process to the in-process server stand-in (RTCRoomService). There is
 * no network: connect(token) signs in the user that the token names (the token is the user id).
 * getInstance() is the app's client, whose connection and messages also reach the extension
 * modules; new RongCoreClient() is a further client for another user, e.g. to play the remote
 * side of a call. Each client answers its callbacks and delivers its messages on its own thread.
 */
public class RongCoreClient {
    private static final String TAG = "RongCoreClient";
    /**
     * A fixed string, whereas the library's getVersion reports the version of the build it ships
     * in.
     */
    private static final String VERSION = "5.8.0";
    private static final RongCoreClient sDefault = new RongCoreClient(true);
    /** Object name to content class, for every registered message type. */
    private static final Map<String, Class<? extends MessageContent>> sMessageTypes = new ConcurrentHashMap<>();

    private final boolean isDefault;
    private final String deviceId = UUID.randomUUID().toString();
    private final ExecutorService executor;
    private final List<IRongCoreListener.ConnectionStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<IRongCoreListener.OnReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
    private volatile IRongCoreListener.ConnectionStatusListener.ConnectionStatus status =
            IRongCoreListener.ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private volatile String userId;
    private volatile String token;

    public RongCoreClient() {
        this(false);
    }

    private RongCoreClient(boolean isDefault) {
        this.isDefault = isDefault;
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, isDefault ? "RongCoreClient" : "RongCoreClient-" + deviceId.substring(0, 8));
            t.setDaemon(true);
            return t;
        });
    }

    public static RongCoreClient getInstance() {
        return sDefault;
    }

    public static String getVersion() {
        return VERSION;
    }

    /** Starts the library for the app: loads and creates the extension modules. */
    public static void init(Context context, String appKey) {
        IMLibExtensionModuleManager.getInstance().init(context.getApplicationContext(), appKey);
    }

    /** Signs in the user the token names; an empty token is refused as incorrect. */
    public void connect(final String token, final IRongCoreCallback.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            setStatus(IRongCoreListener.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            post(() -> {
                if (callback != null) {
                    callback.onError(IRongCoreEnum.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                }
            });
            return;
        }
        setStatus(IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTING);
        this.token = token;
        this.userId = token;
        RTCRoomService.get().online(this);
        RLog.i(TAG, "connect: userId = " + userId);
        post(() -> {
            if (callback != null) {
                callback.onDatabaseOpened(IRongCoreEnum.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            }
            if (isDefault) {
                IMLibExtensionModuleManager.getInstance().onLogin(userId, token);
            }
        });
        setStatus(IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(() -> {
            if (callback != null) {
                callback.onSuccess(userId);
            }
        });
    }

    /** Ends the connection; signalling then fails as not connected until the next connect. */
    public void disconnect() {
        setStatus(IRongCoreListener.ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    /** Found by the RTC ping manager through reflection: connects again with the last token. */
    private void forceReconnect(IRongCoreCallback.ConnectCallback callback) {
        connect(token, callback);
    }

    public String getCurrentUserId() {
        return userId;
    }

    public IRongCoreListener.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void addConnectionStatusListener(IRongCoreListener.ConnectionStatusListener listener) {
        statusListeners.add(listener);
    }

    /** Listener for messages that no extension module or router claimed. */
    public void addOnReceiveMessageListener(IRongCoreListener.OnReceiveMessageListener listener) {
        receiveListeners.add(listener);
    }

    /**
     * Sends content to a conversation: an RTC room's other members, or a private chat's user.
     * pushContent and pushData are for offline push, which has no counterpart here.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
            String pushContent, String pushData, final IRongCoreCallback.ISendMessageCallback callback) {
        final Message message = new Message();
        message.setConversationType(type);
        message.setTargetId(targetId);
        message.setContent(content);
        message.setSenderUserId(userId);
        message.setSentStatus(Message.SentStatus.SENDING);
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        message.setObjectName(tag == null ? null : tag.value());
        post(() -> {
            if (callback != null) {
                // onAttached gets a message that is stored nowhere and has no local message id,
                // whereas the library calls it after saving the message to its local database.
                callback.onAttached(message);
            }
        });
        final IRongCoreEnum.CoreErrorCode error;
        if (status != IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            error = IRongCoreEnum.CoreErrorCode.APP_NOT_CONNECT;
        } else if (tag == null || TextUtils.isEmpty(targetId) || type == null) {
            error = IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR;
        } else {
            message.setUId(UUID.randomUUID().toString());
            message.setSentTime(System.currentTimeMillis());
            int code = RTCRoomService.get().sendMessage(this, message, content.encode());
            error = code == 0 ? null : IRongCoreEnum.CoreErrorCode.valueOf(code);
        }
        message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        post(() -> {
            if (callback == null) {
                return;
            }
            if (error == null) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, error);
            }
        });
    }

    static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) {
            sMessageTypes.put(tag.value(), type);
        }
    }

    /** Called by the server stand-in: rebuilds the content by its registered type and hands it on. */
    void receive(final Conversation.ConversationType type, final String targetId, final String senderId,
            final String objectName, final byte[] body, final long sentTime, final String uid) {
        post(() -> {
            Message message = new Message();
            message.setConversationType(type);
            message.setTargetId(targetId);
            message.setSenderUserId(senderId);
            message.setObjectName(objectName);
            message.setSentTime(sentTime);
            message.setUId(uid);
            message.setSentStatus(Message.SentStatus.SENT);
            message.setContent(decode(objectName, body));
            if (isDefault && IMLibExtensionModuleManager.getInstance().onReceiveMessage(message)) {
                return;
            }
            dispatch(message);
        });
    }

    /** Gives a message to the app's listeners; true if one handled it. */
    boolean dispatch(Message message) {
        for (IRongCoreListener.OnReceiveMessageListener listener : receiveListeners) {
            // The remaining count is always 0 and both flags are always false, whereas the library
            // reports how many messages are left in the batch and whether they came offline or in
            // a package.
            if (listener.onReceived(message, 0, false, false)) {
                return true;
            }
        }
        return false;
    }

    private static MessageContent decode(String objectName, byte[] body) {
        Class<? extends MessageContent> type = objectName == null ? null : sMessageTypes.get(objectName);
        if (type != null) {
            try {
                Constructor<? extends MessageContent> constructor = type.getDeclaredConstructor(byte[].class);
                constructor.setAccessible(true);
                return constructor.newInstance((Object) body);
            } catch (Exception e) {
                RLog.e(TAG, "decode " + objectName, e);
            }
        }
        return new UnknownMessage(body);
    }

    private void setStatus(final IRongCoreListener.ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        post(() -> {
            if (isDefault) {
                IMLibExtensionModuleManager.getInstance().onConnectStatusChanged(newStatus);
            }
            for (IRongCoreListener.ConnectionStatusListener listener : statusListeners) {
                listener.onChanged(newStatus);
            }
        });
    }

    String getToken() {
        return token;
    }

    String getDeviceId() {
        return deviceId;
    }

    boolean isConnected() {
        return status == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /** Runs on this client's thread, in order. */
    void post(Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                RLog.e(TAG, "callback failed", t);
            }
        });
    }
}
