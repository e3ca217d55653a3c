// Stand-in for the chat app's server (feedback and friend calls): an in-memory HTTP server on 127.0.0.1.
package cn.rongcloud.imchat.appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves POST /feedback/submit, GET /feedback/list?pageNo&pageSize (newest first, pages from 1),
 * GET /feedback/content/list?feedbackId and POST /friendship/batch_delete. Answers are
 * {"code", "message", "result"}; code 200 is success, 400 a bad request, 404 an unknown feedback.
 * Start it, then point the app at getBaseUrl() through the system property "imchat.server".
 */
public class AppServer {
    private static final Gson GSON = new Gson();

    /** A feedback as the server holds it, with the replies given to it. */
    public static class Feedback {
        public final int id;
        public final String content;
        public final String phone;
        public final String createAt;
        public final List<Map<String, Object>> replies = new ArrayList<>();

        Feedback(int id, String content, String phone, String createAt) {
            this.id = id;
            this.content = content;
            this.phone = phone;
            this.createAt = createAt;
        }
    }

    private final HttpServer server;
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final Set<String> friendIds = new LinkedHashSet<>();

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feedback/submit", exchange -> handle(exchange, this::submitFeedback));
        server.createContext("/feedback/list", exchange -> handle(exchange, this::feedbackList));
        server.createContext("/feedback/content/list", exchange -> handle(exchange, this::contentList));
        server.createContext("/friendship/batch_delete", exchange -> handle(exchange, this::deleteFriends));
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static AppServer start() throws IOException {
        AppServer appServer = new AppServer();
        appServer.server.start();
        return appServer;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Feedback submitted so far, oldest first. */
    public synchronized List<Feedback> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Keeps a feedback as if submitted; returns its id. */
    public synchronized int addFeedback(String content, String phone) {
        Feedback feedback = new Feedback(feedbacks.size() + 1, content, phone, now());
        feedbacks.add(feedback);
        return feedback.id;
    }

    /** An operator's reply to a feedback; false if the feedback is unknown. */
    public synchronized boolean reply(int feedbackId, String content) {
        Feedback feedback = find(feedbackId);
        if (feedback == null) {
            return false;
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("content", content);
        reply.put("createdAt", now());
        feedback.replies.add(reply);
        return true;
    }

    public synchronized void addFriends(String... ids) {
        for (String id : ids) {
            friendIds.add(id);
        }
    }

    public synchronized Set<String> getFriendIds() {
        return new LinkedHashSet<>(friendIds);
    }

    private interface Route {
        Object answer(Map<String, String> query, JsonObject body) throws BadRequest;
    }

    private static class BadRequest extends Exception {
        final int code;

        BadRequest(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange, Route route) throws IOException {
        Map<String, Object> answer = new HashMap<>();
        try {
            JsonObject body = new JsonObject();
            try (InputStream in = exchange.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (!text.trim().isEmpty()) {
                    JsonElement element = JsonParser.parseString(text);
                    if (!element.isJsonObject()) {
                        throw new BadRequest(400, "body must be a JSON object");
                    }
                    body = element.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                throw new BadRequest(400, "bad JSON: " + e.getMessage());
            }
            Object result;
            synchronized (this) {
                result = route.answer(parseQuery(exchange.getRequestURI().getRawQuery()), body);
            }
            answer.put("code", 200);
            answer.put("result", result);
        } catch (BadRequest e) {
            answer.put("code", e.code);
            answer.put("message", e.getMessage());
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object submitFeedback(Map<String, String> query, JsonObject body) throws BadRequest {
        String content = string(body, "content");
        if (content.trim().isEmpty()) {
            throw new BadRequest(400, "content is empty");
        }
        return addFeedback(content, string(body, "phone"));
    }

    private Object feedbackList(Map<String, String> query, JsonObject body) throws BadRequest {
        int pageNo = number(query, "pageNo");
        int pageSize = number(query, "pageSize");
        if (pageNo < 1 || pageSize < 1) {
            throw new BadRequest(400, "pageNo and pageSize start at 1");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        // Newest first: page 1 starts at the last one submitted.
        for (int i = feedbacks.size() - 1 - (pageNo - 1) * pageSize; i >= 0 && list.size() < pageSize; i--) {
            Feedback feedback = feedbacks.get(i);
            Map<String, Object> item = new HashMap<>();
            item.put("id", feedback.id);
            item.put("content", feedback.content);
            item.put("createAt", feedback.createAt);
            list.add(item);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("list", list);
        return result;
    }

    private Object contentList(Map<String, String> query, JsonObject body) throws BadRequest {
        Feedback feedback = find(number(query, "feedbackId"));
        if (feedback == null) {
            throw new BadRequest(404, "no such feedback");
        }
        Map<String, Object> result = new HashMap<>();
        result.put("list", new ArrayList<>(feedback.replies));
        return result;
    }

    private Object deleteFriends(Map<String, String> query, JsonObject body) throws BadRequest {
        JsonElement ids = body.get("friendIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new BadRequest(400, "friendIds is empty");
        }
        JsonArray array = ids.getAsJsonArray();
        for (JsonElement id : array) {
            friendIds.remove(id.getAsString());
        }
        return null;
    }

    private Feedback find(int id) {
        for (Feedback feedback : feedbacks) {
            if (feedback.id == id) {
                return feedback;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(Map<String, String> query, String name) throws BadRequest {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            throw new BadRequest(400, name + " is not a number");
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
