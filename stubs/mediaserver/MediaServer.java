// Stands in for the RTC media server (the maker's, which can't be had here): a small HTTP server on this machine.
package mediaserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The media server that the RTC SDK's MediaSignalWrapper calls over HTTP, on 127.0.0.1 and a free
 * port. Per room it keeps what each user publishes (the sending m-lines of the user's /exchange
 * offer, with the simulcast layer from the resolution info), answers each offer with an SDP built
 * from it plus one sending m-line for each track the user subscribes to, hands out each published
 * track's uri, and keeps the room's mix (MCU) configuration and the camera state its clients
 * report. Live rooms get a live URL and a config URL on this server; their mixed stream carries the
 * first host's tracks. The SDK reaches it through the URL start() returns, given to
 * MediaSignalWrapper.setMediaServerUrl or to the IM stand-in's navigation value "mediaServer".
 */
public final class MediaServer {
    // Result codes, as the SDK's RTCErrorCode knows them.
    private static final int OK = 10000;
    private static final int RESOURCE_NOT_FOUND = 45005;
    private static final int PARAMETER_ERROR = 50001;
    private static final int NOT_IN_ROOM = 50003;
    private static final int ROOM_TYPE_LIVE = 2;
    private static final int ROOM_TYPE_CROSS_LIVE = 8;
    private static final int TINY = 2;
    /** Tag of the mixed stream of a live room, whose stream id is the room id, '_' and this tag. */
    private static final String MIX_TAG = "RongCloudRTC";
    private static final String LIVE_PATH = "/live/";
    private static final String CDN_PATH = "/cdn/";
    private static final SecureRandom random = new SecureRandom();

    private final Map<String, Room> rooms = new HashMap<>();
    /** Connections outside a room (live audience, echo test) by "kind:userId". */
    private final Map<String, Sdp.Transport> sessions = new HashMap<>();
    /** Detector addresses by media server (cluster), as the operator lists them with addDetector. */
    private final Map<String, String> detectors = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private volatile String host;
    private volatile int port;
    private volatile String url;

    private static final class Room {
        final String id;
        final Map<String, Peer> peers = new LinkedHashMap<>();
        /** The mix configuration, merged from each /server/mcu/config body. */
        final JSONObject mixConfig = new JSONObject();
        /** "on" or "off" for each stream id whose camera state a client reported. */
        final Map<String, String> cameras = new HashMap<>();

        Room(String id) {
            this.id = id;
        }
    }

    private static final class Peer {
        final Sdp.Transport transport = newTransport();
        List<Track> tracks = new ArrayList<>();
    }

    /** A published track: its m-line in the publisher's offer and its simulcast layer. */
    private static final class Track {
        final Sdp.Section section;
        int simulcast = 1;

        Track(Sdp.Section section) {
            this.section = section;
        }

        int mediaType() {
            return "audio".equals(section.kind) ? 0 : 1;
        }
    }

    /** Starts the server on 127.0.0.1 and a free port; returns its base URL "http://127.0.0.1:port". */
    public synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "MediaServer");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", this::handle);
            server.start();
            host = server.getAddress().getAddress().getHostAddress();
            port = server.getAddress().getPort();
            url = "http://" + host + ":" + port;
        }
        return url;
    }

    /** The base URL while running, else null. */
    public String getUrl() {
        return url;
    }

    /** Stops the server and forgets its rooms. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            url = null;
            synchronized (rooms) {
                rooms.clear();
                sessions.clear();
            }
        }
    }

    private void handle(HttpExchange http) throws IOException {
        String answer;
        try {
            // Some of the SDK's path constants end in a space.
            String path = decode(http.getRequestURI().getRawPath()).trim();
            Headers headers = http.getRequestHeaders();
            String body = readBody(http);
            JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            synchronized (rooms) {
                switch (path) {
                    case "/exchange":
                        answer = exchange(headers, request).toString();
                        break;
                    case "/exit":
                        answer = exit(headers).toString();
                        break;
                    case "/broadcast/subscribe":
                        answer = subscribeLive(headers, request).toString();
                        break;
                    case "/broadcast/exit":
                        sessions.remove("live:" + headers.getFirst("UserId"));
                        answer = result(OK).toString();
                        break;
                    case "/server/mcu/config":
                        answer = mixConfig(headers, request).toString();
                        break;
                    case "/server/resolution/change":
                        answer = changeResolution(headers, request).toString();
                        break;
                    case "/rtc/media/echo/start":
                        answer = startEcho(headers, request).toString();
                        break;
                    case "/rtc/media/echo/stop":
                        sessions.remove("echo:" + headers.getFirst("UserId"));
                        answer = result(OK).toString();
                        break;
                    case "/rtc/media/clientaction":
                        answer = clientAction(headers, request).toString();
                        break;
                    case "/state/server":
                        answer = result(OK).toString();
                        break;
                    case "/rtc/detector/servers":
                        answer = detectorServers(request).toString();
                        break;
                    default:
                        if (!path.startsWith(CDN_PATH)) {
                            send(http, 404, "{}");
                            return;
                        }
                        answer = cdnUri(path.substring(CDN_PATH.length()), http.getRequestURI().getRawQuery()).toString();
                }
            }
        } catch (JSONException e) {
            answer = "{\"resultCode\":" + PARAMETER_ERROR + ",\"reason\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        } catch (RuntimeException e) {
            send(http, 500, "{}");
            return;
        }
        send(http, 200, answer);
    }

    // ---- rooms

    /** Takes a user's offer: what it sends is what the user publishes; answers it with the tracks subscribed to. */
    private JSONObject exchange(Headers h, JSONObject body) throws JSONException {
        String roomId = h.getFirst("RoomId");
        String userId = h.getFirst("UserId");
        Sdp.Offer offer = offerOf(body);
        if (isEmpty(roomId) || isEmpty(userId) || offer == null) {
            return result(PARAMETER_ERROR);
        }
        Room room = rooms.computeIfAbsent(roomId, Room::new);
        Peer peer = room.peers.computeIfAbsent(userId, k -> new Peer());
        List<Track> tracks = new ArrayList<>();
        for (Sdp.Section s : offer.sections) {
            if (s.sends()) {
                tracks.add(new Track(s));
            }
        }
        peer.tracks = tracks;
        applyLayers(tracks, body.optJSONObject("resolutionInfo"));
        JSONObject extend = body.optJSONObject("extend");
        if (extend != null) {
            JSONArray layers = extend.optJSONArray("resolutionInfo");
            for (int i = 0; layers != null && i < layers.length(); i++) {
                JSONObject layer = layers.optJSONObject(i);
                if (layer != null) {
                    applyLayer(tracks, layer.optString("trackId"), layer);
                }
            }
            putCameras(room, extend.optJSONArray("clientActions"));
        }

        JSONArray publishList = new JSONArray();
        for (Track t : tracks) {
            if (t.simulcast != TINY) {
                publishList.put(resource(t, userId));
            }
        }
        List<Sdp.Forward> forwards = new ArrayList<>();
        JSONArray subscribed = new JSONArray();
        JSONArray errors = new JSONArray();
        subscribe(room, body.optJSONArray("subscribeList"), forwards, subscribed, errors);

        JSONObject res = result(OK);
        res.put("sdp", answer(offer, forwards, peer.transport));
        res.put("publishList", publishList);
        res.put("subscribedList", subscribed);
        if (errors.length() > 0) {
            res.put("subscribeErrorList", errors);
        }
        int roomType = parseInt(h.getFirst("RoomType"));
        if (roomType == ROOM_TYPE_LIVE || roomType == ROOM_TYPE_CROSS_LIVE) {
            JSONObject urls = new JSONObject();
            urls.put("liveUrl", getUrl() + LIVE_PATH + encode(room.id));
            urls.put("configUrl", getUrl());
            String pullUrl = pullUrl(room);
            if (pullUrl != null) {
                urls.put("pull_url", pullUrl);
            }
            res.put("urls", urls);
            res.put("mcuPublishList", mixResources(room));
        }
        return res;
    }

    private JSONObject exit(Headers h) throws JSONException {
        Room room = rooms.get(h.getFirst("RoomId"));
        if (room != null) {
            room.peers.remove(h.getFirst("UserId"));
            if (room.peers.isEmpty()) {
                rooms.remove(room.id);
            }
        }
        return result(OK);
    }

    private JSONObject changeResolution(Headers h, JSONObject body) throws JSONException {
        Room room = rooms.get(h.getFirst("RoomId"));
        Peer peer = room == null ? null : room.peers.get(h.getFirst("UserId"));
        if (peer == null) {
            return result(NOT_IN_ROOM);
        }
        applyLayers(peer.tracks, body.optJSONObject("resolutionInfo"));
        return result(OK);
    }

    private JSONObject clientAction(Headers h, JSONObject body) throws JSONException {
        Room room = rooms.get(h.getFirst("RoomId"));
        if (room == null) {
            return result(NOT_IN_ROOM);
        }
        putCameras(room, body.optJSONArray("actions"));
        return result(OK);
    }

    /** Finds each requested uri among what is published and forwards it, or lists it as an error. */
    private void subscribe(Room room, JSONArray list, List<Sdp.Forward> forwards, JSONArray subscribed,
                           JSONArray errors) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            String uriText = entry.optString("uri");
            int simulcast = entry.optInt("simulcast", 1);
            JSONObject uri;
            try {
                uri = new JSONObject(uriText);
            } catch (JSONException e) {
                uri = new JSONObject();
            }
            Sdp.Forward f = resolve(room, uri, simulcast);
            if (f == null) {
                JSONObject error = new JSONObject();
                error.put("msid", uri.optString("msid"));
                error.put("mediaType", uri.optInt("mediaType", -1));
                error.put("userId", uri.optString("userId"));
                error.put("uri", uriText);
                error.put("code", RESOURCE_NOT_FOUND);
                error.put("msg", "resource does not exist");
                error.put("IsRetry", false);
                errors.put(error);
                continue;
            }
            forwards.add(f);
            JSONObject item = new JSONObject();
            item.put("msid", f.streamId);
            item.put("mediaType", uri.optInt("mediaType"));
            item.put("ssrc", f.source.ssrc);
            item.put("uri", uriText);
            item.put("userId", uri.optString("userId", uri.optString("roomId")));
            item.put("simulcast", simulcast);
            subscribed.put(item);
        }
    }

    /** The track a uri handed out by this server names, in the given room first, then in any room. */
    private Sdp.Forward resolve(Room room, JSONObject uri, int simulcast) {
        int mediaType = uri.optInt("mediaType", -1);
        if (uri.has("roomId")) {
            Room live = rooms.get(uri.optString("roomId"));
            return live == null ? null : mixed(live, mediaType, simulcast);
        }
        String userId = uri.optString("userId");
        String msid = uri.optString("msid");
        List<Room> order = new ArrayList<>();
        if (room != null) {
            order.add(room);
        }
        order.addAll(rooms.values());
        for (Room r : order) {
            Peer p = r.peers.get(userId);
            for (Track t : p == null ? new ArrayList<Track>() : p.tracks) {
                if (t.simulcast != TINY && t.mediaType() == mediaType && t.section.streamId.equals(msid)) {
                    Track sent = simulcast == TINY ? tinyOf(p.tracks, t) : t;
                    return new Sdp.Forward(msid, sent.section.trackId, sent.section);
                }
            }
        }
        return null;
    }

    /** The tiny layer of a video track: a tiny track of the same user whose stream id extends the track's. */
    private static Track tinyOf(List<Track> tracks, Track main) {
        for (Track t : tracks) {
            if (t.simulcast == TINY && t.section.kind.equals(main.section.kind)
                    && t.section.streamId.startsWith(main.section.streamId + "_")) {
                return t;
            }
        }
        return main;
    }

    // ---- live rooms

    /** The live audience subscribes to the mixed stream of the room a live URL names, or to mixed-stream uris. */
    private JSONObject subscribeLive(Headers h, JSONObject body) throws JSONException {
        Sdp.Offer offer = offerOf(body);
        if (offer == null) {
            return result(PARAMETER_ERROR);
        }
        List<Sdp.Forward> forwards = new ArrayList<>();
        JSONArray subscribed = new JSONArray();
        JSONArray errors = new JSONArray();
        Room room = null;
        String liveUrl = body.optString("liveUrl");
        if (!isEmpty(liveUrl)) {
            int at = liveUrl.indexOf(LIVE_PATH);
            room = at < 0 ? null : rooms.get(decode(liveUrl.substring(at + LIVE_PATH.length())));
            if (room == null) {
                return result(RESOURCE_NOT_FOUND);
            }
            int mediaType = body.optInt("mediaType", 2);
            for (int type = 0; type <= 1; type++) {
                Sdp.Forward f = mediaType == 2 || mediaType == type ? mixed(room, type, body.optInt("simulcast", 1)) : null;
                if (f != null) {
                    forwards.add(f);
                    subscribed.put(new JSONObject().put("msid", f.streamId).put("mediaType", type).put("ssrc", f.source.ssrc));
                }
            }
        }
        JSONArray list = body.optJSONArray("subscribeList");
        subscribe(room, list, forwards, subscribed, errors);
        if (room == null && list != null && list.length() > 0) {
            try {
                room = rooms.get(new JSONObject(list.getJSONObject(0).optString("uri")).optString("roomId"));
            } catch (JSONException e) {
                room = null;
            }
        }
        if (room == null || forwards.isEmpty() && errors.length() == 0) {
            return result(RESOURCE_NOT_FOUND);
        }
        JSONObject res = result(OK);
        res.put("sdp", answer(offer, forwards, session("live:" + h.getFirst("UserId"))));
        res.put("roomId", room.id);
        res.put("mcuPublishList", mixResources(room));
        res.put("subscribedList", subscribed);
        if (errors.length() > 0) {
            res.put("subscribeErrorList", errors);
        }
        return res;
    }

    /** The source of a room's mixed stream of one media type: the first host's track, a video only while its camera is on. */
    private static Track mixSource(Room room, int mediaType) {
        for (Peer p : room.peers.values()) {
            for (Track t : p.tracks) {
                if (t.simulcast != TINY && t.mediaType() == mediaType
                        && !(mediaType == 1 && "off".equals(room.cameras.get(t.section.streamId)))) {
                    return t;
                }
            }
        }
        return null;
    }

    private Sdp.Forward mixed(Room room, int mediaType, int simulcast) {
        Track source = mixSource(room, mediaType);
        if (source == null) {
            return null;
        }
        if (simulcast == TINY) {
            for (Peer p : room.peers.values()) {
                if (p.tracks.contains(source)) {
                    source = tinyOf(p.tracks, source);
                }
            }
        }
        // Nothing is mixed, unlike a real MCU. The forward carries the mix stream id, but its
        // media is one host's m-line, or that host's tiny layer when tiny is asked for. The track
        // id is built from "mix_", the kind, "_" and the ssrc. For example, a video m-line with
        // ssrc 1234 gives mix_video_1234.
        return new Sdp.Forward(room.id + "_" + MIX_TAG, "mix_" + source.section.kind + "_" + source.section.ssrc, source.section);
    }

    private static JSONArray mixResources(Room room) throws JSONException {
        JSONArray list = new JSONArray();
        String streamId = room.id + "_" + MIX_TAG;
        for (int type = 0; type <= 1; type++) {
            Track source = mixSource(room, type);
            if (source != null) {
                JSONObject uri = new JSONObject().put("roomId", room.id).put("msid", streamId)
                        .put("mediaType", type).put("ssrc", source.section.ssrc);
                list.put(new JSONObject().put("msid", streamId).put("mediaType", type).put("tag", MIX_TAG)
                        .put("uri", uri.toString()));
            }
        }
        return list;
    }

    private JSONObject mixConfig(Headers h, JSONObject body) throws JSONException {
        Room room = rooms.get(h.getFirst("RoomId"));
        if (room == null) {
            return result(NOT_IN_ROOM);
        }
        merge(room.mixConfig, body);
        JSONObject res = result(OK);
        String pullUrl = pullUrl(room);
        if (pullUrl != null) {
            res.put("pull_url", pullUrl);
        }
        return res;
    }

    /** The room's inner-CDN pull info once a config has set its mode (inCDNModel 1 on, 2 off), else null. */
    private String pullUrl(Room room) throws JSONException {
        JSONObject output = room.mixConfig.optJSONObject("output");
        if (output == null || !output.has("inCDNModel")) {
            return null;
        }
        // Neither pushed nor broadcast by this server: the host's SDK broadcasts the URL to the room.
        return new JSONObject().put("url", getUrl() + CDN_PATH + encode(room.id))
                .put("push_mode", 0).put("broadcast", 0).toString();
    }

    /** The pull URL of a room's inner CDN stream in the size and frame rate asked for. */
    private JSONObject cdnUri(String encodedRoomId, String query) throws JSONException {
        String roomId = decode(encodedRoomId);
        Room room = rooms.get(roomId);
        JSONObject output = room == null ? null : room.mixConfig.optJSONObject("output");
        if (output == null || output.optInt("inCDNModel") != 1) {
            return result(RESOURCE_NOT_FOUND).put("message", "inner CDN is off");
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        String kind = params.containsKey("kind") ? params.get("kind") : "flv";
        JSONObject data = new JSONObject();
        // The pull URL points back at this server, whose /cdn/ path answers with JSON and not with
        // a stream. For room r1 and kind flv it gives base/cdn/r1.flv. Requesting that path looks
        // up a room named r1.flv, finds none, and answers RESOURCE_NOT_FOUND.
        data.put("pull_url", getUrl() + CDN_PATH + encode(roomId) + "." + kind);
        data.put("w", parseInt(params.get("w")));
        data.put("h", parseInt(params.get("h")));
        data.put("fps", parseInt(params.get("fps")));
        return result(OK).put("data", data.toString());
    }

    /** The echo test sends each track of the offer back to the client that offered it. */
    private JSONObject startEcho(Headers h, JSONObject body) throws JSONException {
        Sdp.Offer offer = offerOf(body);
        if (offer == null) {
            return result(PARAMETER_ERROR);
        }
        List<Sdp.Forward> forwards = new ArrayList<>();
        for (Sdp.Section s : offer.sections) {
            if (s.sends()) {
                forwards.add(new Sdp.Forward(s.streamId, s.trackId + "_echo", s));
            }
        }
        return result(OK).put("sdp", answer(offer, forwards, session("echo:" + h.getFirst("UserId"))));
    }

    /** Lists an address ("ip" or "ip1,ip2") for the SDK's detector to ping for the given media server. */
    public void addDetector(String mediaServer, String detectorIp) {
        synchronized (rooms) {
            detectors.put(mediaServer, detectorIp);
        }
    }

    /** The detector's server list, for a client that sends its navigation token. */
    private JSONObject detectorServers(JSONObject body) throws JSONException {
        if (body.optString("jwt").isEmpty()) {
            return result(PARAMETER_ERROR);
        }
        JSONArray addrs = new JSONArray();
        for (Map.Entry<String, String> e : detectors.entrySet()) {
            addrs.put(new JSONObject().put("detectorIp", e.getValue()).put("clusterId", e.getKey())
                    .put("probeAddr", host));
        }
        return result(OK).put("clientDetectMinute", 30).put("detectorAddrs", addrs);
    }

    // ---- helpers

    private static void applyLayers(List<Track> tracks, JSONObject resolutionInfo) {
        if (resolutionInfo == null) {
            return;
        }
        for (Iterator<String> it = resolutionInfo.keys(); it.hasNext(); ) {
            String streamId = it.next();
            JSONArray layers = resolutionInfo.optJSONArray(streamId);
            if (layers != null && layers.length() > 0) {
                applyLayer(tracks, streamId, layers.optJSONObject(0));
            }
        }
    }

    private static void applyLayer(List<Track> tracks, String streamId, JSONObject layer) {
        for (Track t : tracks) {
            if (layer != null && t.mediaType() == 1 && t.section.streamId.equals(streamId)) {
                t.simulcast = layer.optInt("simulcast", 1);
            }
        }
    }

    private static void putCameras(Room room, JSONArray actions) {
        for (int i = 0; actions != null && i < actions.length(); i++) {
            JSONObject action = actions.optJSONObject(i);
            if (action != null && action.has("camera")) {
                room.cameras.put(action.optString("streamId"), action.optString("camera"));
            }
        }
    }

    /** A published resource as the SDK reads it: msid, media type, tag, and a uri that names the track. */
    private static JSONObject resource(Track t, String userId) throws JSONException {
        String streamId = t.section.streamId;
        JSONObject uri = new JSONObject().put("userId", userId).put("msid", streamId)
                .put("mediaType", t.mediaType()).put("ssrc", t.section.ssrc);
        JSONObject res = new JSONObject().put("msid", streamId).put("mediaType", t.mediaType()).put("uri", uri.toString());
        if (streamId.startsWith(userId + "_")) {
            res.put("tag", streamId.substring(userId.length() + 1));
        }
        return res;
    }

    private static Sdp.Offer offerOf(JSONObject body) {
        JSONObject sdp = body.optJSONObject("sdp");
        if (sdp == null || !"offer".equals(sdp.optString("type")) || !sdp.optString("sdp").startsWith("v=0")) {
            return null;
        }
        return Sdp.parse(sdp.optString("sdp"));
    }

    private JSONObject answer(Sdp.Offer offer, List<Sdp.Forward> forwards, Sdp.Transport transport) throws JSONException {
        return new JSONObject().put("type", "answer").put("sdp", Sdp.answer(offer, forwards, transport, host, port));
    }

    private Sdp.Transport session(String key) {
        Sdp.Transport t = sessions.get(key);
        if (t == null) {
            t = newTransport();
            sessions.put(key, t);
        }
        return t;
    }

    private static Sdp.Transport newTransport() {
        // The ICE credentials, fingerprint and key are all random, and the fingerprint belongs to
        // no certificate. A real WebRTC endpoint advertises the hash of its own DTLS certificate
        // instead.
        StringBuilder fingerprint = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            fingerprint.append(i == 0 ? "" : ":").append(String.format("%02X", random.nextInt(256)));
        }
        byte[] key = new byte[30];
        random.nextBytes(key);
        return new Sdp.Transport(randomString(8), randomString(24), fingerprint.toString(),
                Base64.getEncoder().encodeToString(key), random.nextLong() & Long.MAX_VALUE);
    }

    private static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static void merge(JSONObject target, JSONObject source) throws JSONException {
        for (Iterator<String> it = source.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = source.get(key);
            if (value instanceof JSONObject && target.optJSONObject(key) != null) {
                merge(target.getJSONObject(key), (JSONObject) value);
            } else {
                target.put(key, value);
            }
        }
    }

    private static JSONObject result(int code) throws JSONException {
        return new JSONObject().put("resultCode", code);
    }

    private static String readBody(HttpExchange http) throws IOException {
        InputStream in = http.getRequestBody();
        byte[] data = in.readAllBytes();
        if ("gzip".equalsIgnoreCase(http.getRequestHeaders().getFirst("Content-Encoding"))) {
            data = new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange http, int status, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        http.sendResponseHeaders(status, data.length);
        OutputStream os = http.getResponseBody();
        os.write(data);
        os.close();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
