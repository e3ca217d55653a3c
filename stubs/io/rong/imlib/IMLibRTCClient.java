// Stand-in for the IM client library's RTC signalling client (io.rong.imlib.IMLibRTCClient), the maker's library, which can't be had here.
package io.rong.imlib;

import android.text.TextUtils;

import io.rong.imlib.navigation.NavigationCacheHelper;
import io.rong.imlib.navigation.NavigationObserver;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RTC signalling over an IM connection. Requests are answered by the in-process RTC room service
 * (RTCRoomService), which also sends this client's room events and heartbeat results. Navigation
 * values come from NavigationCacheHelper, whose settings point at this machine.
 * getInstance() signals for the app's client; new IMLibRTCClient(client) for a further client.
 */
public class IMLibRTCClient {
    private static final int DEFAULT_TIMEOUT = 10;
    /** Engine type of the RTC engine in the VoIP info. */
    private static final int ENGINE_RTC = 4;
    private static final IMLibRTCClient sInstance = new IMLibRTCClient(RongCoreClient.getInstance());

    private final RongCoreClient client;
    private final AtomicInteger generation = new AtomicInteger();
    private volatile IRTCRoomEventListener roomEventListener;
    private volatile IRTCHeartbeatListener heartbeatListener;

    public IMLibRTCClient(RongCoreClient client) {
        this.client = client;
    }

    public static IMLibRTCClient getInstance() {
        return sInstance;
    }

    /**
     * Sends one signalling request. The service has the answer at once, so timeout never runs out;
     * flag is the library's delivery option, which changes nothing in-process.
     */
    public void RTCSignaling(String roomId, String method, boolean flag, byte[] data, int timeout,
            final IRongCoreCallback.ResultCallback<byte[]> callback) {
        final int requestGeneration = generation.get();
        final RTCRoomService.Answer answer = client.isConnected()
                ? RTCRoomService.get().handle(this, roomId, method, data)
                : RTCRoomService.Answer.error(IRongCoreEnum.CoreErrorCode.APP_NOT_CONNECT.getValue());
        client.post(() -> {
            // Requests cancelled by CancelRTCSignaling are not answered.
            if (callback == null || requestGeneration != generation.get()) {
                return;
            }
            if (answer.code == 0) {
                callback.onSuccess(answer.data);
            } else {
                callback.onError(IRongCoreEnum.CoreErrorCode.valueOf(answer.code));
            }
        });
    }

    public void RTCSignalingByDefaultTimeout(String roomId, String method, boolean flag, byte[] data,
            IRongCoreCallback.ResultCallback<byte[]> callback) {
        RTCSignaling(roomId, method, flag, data, DEFAULT_TIMEOUT, callback);
    }

    /** Drops the answers of the requests sent so far that have not been delivered yet. */
    public void CancelRTCSignaling() {
        generation.incrementAndGet();
    }

    public void SetRTCRoomEventListener(IRTCRoomEventListener listener) {
        roomEventListener = listener;
    }

    public void SetRTCHeartbeatListener(IRTCHeartbeatListener listener) {
        heartbeatListener = listener;
    }

    /** Asks the service whether this user is still in each room; each result goes to the heartbeat listener. */
    public void SendRTCHeartbeat(String[] roomIds, int timeout) {
        // The timeout argument is ignored here, where the library waits that long for the server's
        // heartbeat answer.
        for (final String roomId : roomIds) {
            final int code = client.isConnected()
                    ? RTCRoomService.get().heartbeat(this, roomId)
                    : IRongCoreEnum.CoreErrorCode.RC_NET_CHANNEL_INVALID.getValue();
            client.post(() -> {
                IRTCHeartbeatListener listener = heartbeatListener;
                if (listener != null) {
                    try {
                        listener.OnRTCHeartbeat(code, roomId);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }

    /**
     * The VoIP info: the "voipCallInfo" setting when given, else one RTC engine entry built from the
     * "mediaServer" and "maxStreamCount" settings; "" while no media server is set.
     */
    public String getVoIPInfo() {
        String info = NavigationCacheHelper.getValue("voipCallInfo");
        if (!TextUtils.isEmpty(info)) {
            return info;
        }
        String mediaServer = NavigationCacheHelper.getValue("mediaServer");
        if (TextUtils.isEmpty(mediaServer)) {
            return "";
        }
        String maxStreamCount = NavigationCacheHelper.getValue("maxStreamCount");
        try {
            JSONObject engine = new JSONObject();
            engine.put("engineType", ENGINE_RTC);
            engine.put("mediaServer", mediaServer);
            // 30 is also the SDK's own default when the value is 0.
            engine.put("maxStreamCount", TextUtils.isEmpty(maxStreamCount) ? 30 : Integer.parseInt(maxStreamCount));
            return new JSONObject().put("callEngine", new JSONArray().put(engine)).toString();
        } catch (JSONException | NumberFormatException e) {
            return "";
        }
    }

    public String getNavPreferenceValue(String key) {
        return NavigationCacheHelper.getValue(key);
    }

    public String getNavJWT() {
        String jwt = NavigationCacheHelper.getValue("jwt");
        return jwt == null ? "" : jwt;
    }

    /** Reads the navigation settings again and tells the observers, as a finished navigation request does. */
    public void requestNav(String appKey, String token, boolean force, final String reason) {
        // appKey, token and force are ignored and nothing leaves the process, where the library
        // asks the navigation server.
        client.post(() -> {
            for (NavigationObserver observer : NavigationCacheHelper.getObservers()) {
                if (TextUtils.isEmpty(getVoIPInfo())) {
                    observer.onError(reason, 1);
                } else {
                    observer.onSuccess(reason);
                }
            }
        });
    }

    public void addNavigationObserver(NavigationObserver observer) {
        NavigationCacheHelper.addObserver(observer);
    }

    /** Resolves a host name to its addresses. */
    public void solveServerHosts(final String host, final IRongCoreCallback.ResultCallback<List<String>> callback) {
        new Thread(() -> {
            List<String> hosts = new ArrayList<>();
            try {
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    hosts.add(address.getHostAddress());
                }
            } catch (Exception e) {
                hosts.clear();
            }
            client.post(() -> {
                if (hosts.isEmpty()) {
                    callback.onError(IRongCoreEnum.CoreErrorCode.RC_NET_UNAVAILABLE);
                } else {
                    callback.onSuccess(hosts);
                }
            });
        }, "solveServerHosts").start();
    }

    RongCoreClient getClient() {
        return client;
    }

    IRTCRoomEventListener getRoomEventListener() {
        return roomEventListener;
    }
}
