// Backend stand-in's chat relay, the server of the chat SDK stand-in (com.hyphenate.chat): under
// /chat/ it logs users in (password md5(uid + chat.salt), app key chat.appKey), keeps each user's
// messages, deliveries and read receipts as numbered events, and hands them out on pull.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatRelay {
    private final BackendServer server;
    private final String salt = System.getProperty("chat.salt", "YOUR_PASSWORD_SALT");
    private final String appKey = System.getProperty("chat.appKey", "YOUR_EASEMOB_APP_KEY");
    private final Map<String, List<JsonObject>> events = new HashMap<>();
    private final Set<String> delivered = new HashSet<>();
    private long seq;

    private ChatRelay(BackendServer server) {
        this.server = server;
    }

    /** Serves the relay under /chat/ on the backend's HTTP server. */
    public static ChatRelay attach(BackendServer server) {
        ChatRelay relay = new ChatRelay(server);
        server.http.createContext("/chat/", relay::serve);
        return relay;
    }

    /** The chat password of a uid, as the app derives it. */
    public String passwordOf(String uid) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((uid + salt).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a text from one user to another, as if from the sender's app. */
    public void sendText(int fromUid, int toUid, String text) {
        sendText(fromUid, toUid, text, new JsonObject(), System.currentTimeMillis());
    }

    /** Sends a text with message attributes, taken by the relay at the given time (ms). */
    public synchronized void sendText(int fromUid, int toUid, String text, JsonObject attrs, long time) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", "relay-" + (seq + 1));
        msg.addProperty("to", String.valueOf(toUid));
        msg.addProperty("type", "TXT");
        JsonObject body = new JsonObject();
        body.addProperty("msg", text);
        msg.add("body", body);
        msg.add("attrs", attrs);
        send(String.valueOf(fromUid), msg, time);
    }

    /** A user's events so far: {seq, kind: msg | delivered | read, msg | msg_id}. */
    public synchronized List<JsonObject> eventsOf(int uid) {
        return new ArrayList<>(events.getOrDefault(String.valueOf(uid), new ArrayList<>()));
    }

    /** Stores the message for both sides and marks the two users as having chatted. */
    private long send(String from, JsonObject msg, long now) {
        msg.addProperty("from", from);
        msg.addProperty("time", now);
        User a = server.api.users.get(Integer.parseInt(from));
        User b = server.api.users.get(msg.get("to").getAsInt());
        if (a != null && b != null) {
            a.chats.put(b.uid, now / 1000);
            b.chats.put(a.uid, now / 1000);
        }
        add(msg.get("to").getAsString(), "msg", "msg", msg);
        add(from, "msg", "msg", msg);
        return now;
    }

    private void add(String uid, String kind, String key, Object value) {
        JsonObject event = new JsonObject();
        event.addProperty("seq", ++seq);
        event.addProperty("kind", kind);
        if (value instanceof JsonObject) event.add(key, (JsonObject) value);
        else event.addProperty(key, (String) value);
        events.computeIfAbsent(uid, k -> new ArrayList<>()).add(event);
    }

    private synchronized JsonObject handle(String path, Map<String, String> form, byte[] body) {
        String user = form.get("username");
        if (user == null || !passwordOf(user).equalsIgnoreCase(String.valueOf(form.get("password")))) {
            throw new BackendServer.Fail(202, "user authentication failed");
        }
        JsonObject data = new JsonObject();
        switch (path) {
            case "login":
                if (!appKey.equals(form.get("appkey"))) throw new BackendServer.Fail(101, "invalid app key");
                break;
            case "send":
                data.addProperty("time", send(user, JsonParser.parseString(form.get("msg")).getAsJsonObject(), System.currentTimeMillis()));
                break;
            case "read":
                add(form.get("peer"), "read", "msg_id", form.get("msg_id"));
                break;
            case "upload":
                data.addProperty("url", server.save(body, ""));
                break;
            case "pull":
                JsonArray out = new JsonArray();
                long after = Long.parseLong(form.getOrDefault("after", "0"));
                for (JsonObject event : eventsOf(Integer.parseInt(user))) {
                    if (event.get("seq").getAsLong() <= after) continue;
                    out.add(event);
                    JsonObject msg = event.getAsJsonObject("msg");
                    if (msg != null && user.equals(msg.get("to").getAsString()) && delivered.add(msg.get("id").getAsString())) {
                        add(msg.get("from").getAsString(), "delivered", "msg_id", msg.get("id").getAsString());
                    }
                }
                data.add("events", out);
                break;
            default:
                throw new BackendServer.Fail(404, "no such chat call: " + path);
        }
        return data;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, String> form = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        parse(form, query);
        if (type.startsWith("application/x-www-form-urlencoded")) parse(form, new String(body, StandardCharsets.UTF_8));
        JsonObject env = new JsonObject();
        try {
            env.add("data", handle(ex.getRequestURI().getPath().substring("/chat/".length()), form, body));
            env.addProperty("result", 0);
            env.addProperty("message", "ok");
        } catch (BackendServer.Fail f) {
            env.addProperty("result", f.code);
            env.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            env.addProperty("result", 400);
            env.addProperty("message", String.valueOf(e));
        }
        byte[] out = env.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static void parse(Map<String, String> form, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
