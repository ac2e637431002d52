// Backend stand-in: a small server on this machine in place of the app's API server and websocket,
// which can't be had. State lives in memory; uploads are files under the folder `backend.files`.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** The chat server of the chat SDK stand-in. */
    public ChatRelay chat;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    final Socket socket;
    final Path files;
    Api api;
    private int seq;

    /** A failed call: the envelope's result code and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: form fields (repeated keys kept) and uploaded files saved under files/. */
    final class Req {
        final Map<String, List<String>> fields = new HashMap<>();
        final Map<String, String> fileUrls = new HashMap<>();

        String s(String key) {
            List<String> v = fields.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        int i(String key) {
            String v = s(key);
            return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
        }

        List<String> all(String key) {
            return fields.getOrDefault(key, new ArrayList<>());
        }

        User me() {
            User u = api.sessions.get(String.valueOf(s("session_key")));
            if (u == null) throw new Fail(1001, "session expired");
            return u;
        }
    }

    private BackendServer(int httpPort, int wsPort) throws IOException {
        files = Paths.get(System.getProperty("backend.files", "target/backend-files")).toAbsolutePath();
        Files.createDirectories(files);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        socket = new Socket(new InetSocketAddress("127.0.0.1", wsPort));
        socket.setReuseAddr(true);
        api = new Api(this);
    }

    public static BackendServer start(int httpPort, int wsPort) throws IOException {
        BackendServer server = new BackendServer(httpPort, wsPort);
        server.chat = ChatRelay.attach(server);
        server.http.start();
        server.socket.start();
        try {
            server.socket.started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + socket.getPort() + "/hall";
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(Integer.getInteger("backend.port", 8765), Integer.getInteger("backend.wsPort", 8766));
        System.out.println("backend: " + server.httpUrl() + " socket: " + server.wsUrl() + " files: " + server.files);
        Thread.currentThread().join();
    }

    // For tests acting as the other side.

    /** The last SMS code sent to a number, or null. */
    public String lastCode(String countryCode, long mobile) {
        return api.codes.get(countryCode + " " + mobile);
    }

    /** The uid of a seeded (or registered) user by nickname, or 0. */
    public int uidOf(String nickname) {
        return api.users.values().stream().filter(u -> nickname.equals(u.nickname)).mapToInt(u -> u.uid).findFirst().orElse(0);
    }

    /** Starts the state over from the seed: users, likes, switches; sessions are dropped. */
    /** Runs work while the API holds its answers (requests wait), e.g. to start a screen before its first answers arrive. */
    public <T> T holding(java.util.function.Supplier<T> work) {
        synchronized (api) {
            return work.get();
        }
    }

    public synchronized void reset() throws IOException {
        api = new Api(this);
    }

    /** Makes one user like another, as if from that user's app. */
    public void like(int fromUid, int toUid) {
        synchronized (api) {
            api.like(api.users.get(fromUid), api.users.get(toUid), true);
        }
    }

    /** A user's verdict on another: true liked, false passed, null none yet. */
    public Boolean verdict(int fromUid, int toUid) {
        synchronized (api) {
            return api.users.get(fromUid).verdicts.get(toUid);
        }
    }

    /** Marks a user verified (real) or not, as the verification staff would. */
    public void setReal(int uid, boolean real) {
        synchronized (api) {
            api.users.get(uid).real = real;
        }
    }

    /** Adds a finished account with one photo, as if someone signed up, and gives its uid. */
    public int addUser(String nickname, int sex) {
        synchronized (api) {
            return api.addUser(nickname, sex);
        }
    }

    /** Adds a reply to a user's latest feedback, as support staff would. */
    public void replyFeedback(int uid, String reply) {
        synchronized (api) {
            api.replyFeedback(uid, reply);
        }
    }

    /** Logs a seeded user in as that user's own app would, and returns the session key. */
    public String sessionOf(int uid) {
        String session = "session-of-" + uid;
        api.sessions.put(session, api.users.get(uid));
        return session;
    }

    /** The reports users have sent, oldest first. */
    public List<Map<String, Object>> reports() {
        synchronized (api) {
            return new ArrayList<>(api.reports);
        }
    }

    /** The push token a user's app last sent (user/update_google_token). */
    public String pushToken(int uid) {
        return api.users.get(uid).googleToken;
    }

    /** Sends a chat message from one user to another through the relay (socket frame 5001). */
    public void sendChat(int fromUid, int toUid, String body) {
        synchronized (api) {
            api.sendChat(api.users.get(fromUid), api.users.get(toUid), body);
        }
    }

    /** The bodies of the chat messages sent to a user, oldest first. */
    public List<String> chatsTo(int uid) {
        synchronized (api) {
            List<String> out = new ArrayList<>();
            api.messages.stream().filter(m -> m.get("to").equals(uid)).forEach(m -> out.add((String) m.get("body")));
            return out;
        }
    }

    /** Sends a socket frame to a user's connected app. */
    public void push(int uid, int msgId, String body) {
        socket.push(uid, msgId, body);
    }

    /** Closes a user's socket normally, as a server going down for a restart would. */
    public void closeSocket(int uid) {
        WebSocket conn = socket.byUid.get(uid);
        if (conn != null) conn.close(1000, "restart");
    }

    /** Answers a form post or multipart upload under /api/, serves uploaded files and plain pages. */
    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/files/")) {
                Path f = files.resolve(path.substring(7)).normalize();
                if (!f.startsWith(files) || !Files.isRegularFile(f)) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                out = Files.readAllBytes(f);
                type = Files.probeContentType(f) == null ? "application/octet-stream" : Files.probeContentType(f);
            } else if (path.startsWith("/api/sys/ts")) {
                out = ("{\"ts\":" + System.currentTimeMillis() / 1000 + "}").getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/api/")) {
                Req req = read(ex);
                JsonObject env = new JsonObject();
                try {
                    env.add("data", GSON.toJsonTree(api.handle(path.replaceAll("^/api/|/$", ""), req)));
                    env.addProperty("result", 0);
                    env.addProperty("message", "ok");
                } catch (Fail f) {
                    env.addProperty("result", f.code);
                    env.addProperty("message", f.getMessage());
                } catch (RuntimeException e) {
                    env.addProperty("result", 400);
                    env.addProperty("message", "bad request: " + e);
                }
                out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
            } else {
                type = "text/html; charset=utf-8";
                // The app's web pages: the script (the app serves it from its assets/h5) shows the bridge's answers.
                out = ("<html><head><title>" + path.substring(1) + "</title><script src=\"/h5/bridge.js\"></script></head><body><h1>"
                        + path.substring(1) + "</h1><p>" + ex.getRequestURI().getQuery() + "</p>"
                        + "<p><button onclick=\"JavaBridgeObj.choiceBirthday()\">Birthday</button> <button onclick=\"JavaBridgeObj.choiceCountry()\">Country</button></p>"
                        + "<p><input id=\"uid\" placeholder=\"uid\"> <button onclick=\"JavaBridgeObj.faceVerify('web-' + Date.now(), +document.getElementById('uid').value)\">Verify my face</button></p>"
                        + "<p id=\"answer\"></p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        if (ct.startsWith("multipart/")) {
            String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                String value = part.substring(split + 4, part.length() - 2);
                if (head.contains("filename=")) {
                    String file = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    String ext = file.contains(".") ? file.substring(file.lastIndexOf('.')) : "";
                    req.fileUrls.put(name, save(value.getBytes(StandardCharsets.ISO_8859_1), ext));
                } else {
                    add(req, name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (!raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                add(req, URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return req;
    }

    private static void add(Req req, String key, String value) {
        req.fields.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    /** Stores bytes as a new file and gives the URL it is served back at. */
    String save(byte[] bytes, String ext) {
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        try {
            Files.write(files.resolve(name), bytes);
        } catch (IOException e) {
            throw new Fail(500, "can't store the file");
        }
        return httpUrl() + "/files/" + name;
    }

    /** The socket: 1 login with the session key -> 2, 3 ping -> 4; the server pushes other ids. */
    final class Socket extends WebSocketServer {
        final Map<Integer, WebSocket> byUid = new ConcurrentHashMap<>();
        final java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);

        Socket(InetSocketAddress address) {
            super(address);
        }

        void push(int uid, int msgId, String body) {
            WebSocket conn = byUid.get(uid);
            if (conn != null && conn.isOpen()) send(conn, msgId, body);
        }

        private synchronized void send(WebSocket conn, int msgId, String body) {
            Map<String, Object> frame = new LinkedHashMap<>();
            frame.put("msg_id", msgId);
            frame.put("seq", seq++);
            frame.put("body", body);
            conn.send(GSON.toJson(frame));
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
            int id = frame.get("msg_id").getAsInt();
            if (id == 1) {
                String key = JsonParser.parseString(frame.get("body").getAsString()).getAsJsonObject().get("session_key").getAsString();
                User u = api.sessions.get(key);
                if (u == null) {
                    conn.close(4001, "session expired");
                    return;
                }
                conn.setAttachment(u.uid);
                byUid.put(u.uid, conn);
                send(conn, 2, "{}");
                List<String> queued = api.pending.remove(u.uid);
                if (queued != null) queued.forEach(body -> send(conn, 5001, body));
            } else if (id == 3) {
                send(conn, 4, "{}");
            }
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Integer uid = conn.getAttachment();
            if (uid != null) byUid.remove(uid, conn);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
            started.countDown();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
