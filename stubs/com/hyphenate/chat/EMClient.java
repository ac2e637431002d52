// Chat SDK stand-in (com.hyphenate.chat, not served): the client entry. It logs in to the backend
// stand-in's chat relay (POST /chat/login, /chat/send, /chat/read, /chat/upload, /chat/pull with
// username and password, envelope {result, message, data}) and pulls its events every
// chat.pollMillis (default 1000) ms while logged in.
package com.hyphenate.chat;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMClient {
    public static final int SERVER_NOT_REACHABLE = 300;
    public static final int SEND_FAILED = 500;
    private static final EMClient INSTANCE = new EMClient();

    Context context;
    EMOptions options = new EMOptions();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile String user;
    private volatile String password;
    private volatile Thread poller;

    /** A refusal from the relay, with its result code. */
    static final class RelayError extends IOException {
        final int code;

        RelayError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public String getCurrentUser() {
        return user;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void login(String userName, String pwd, EMCallBack callback) {
        background(() -> {
            try {
                post("login", "username", userName, "password", pwd, "appkey", options.appKey);
            } catch (IOException | JSONException e) {
                callback.onError(e instanceof RelayError ? ((RelayError) e).code : SERVER_NOT_REACHABLE, String.valueOf(e.getMessage()));
                return;
            }
            stopPolling();
            user = userName;
            password = pwd;
            chatManager.open(new File(context.getFilesDir(), "easemob/" + userName + ".json"));
            Thread thread = new Thread(this::poll, "chat-poll");
            thread.setDaemon(true);
            poller = thread;
            thread.start();
            callback.onSuccess();
        });
    }

    /**
     * The unbindToken flag is ignored because no push token is bound here, so logout only stops
     * polling and closes the local store.
     */
    public void logout(boolean unbindToken) {
        stopPolling();
        user = null;
        password = null;
        chatManager.open(null);
    }

    private void stopPolling() {
        Thread thread = poller;
        poller = null;
        if (thread != null) thread.interrupt();
    }

    private void poll() {
        boolean connected = true;
        long interval = Long.getLong("chat.pollMillis", 1000);
        while (poller == Thread.currentThread()) {
            try {
                JSONObject data = post("pull", "after", String.valueOf(chatManager.seq));
                if (poller != Thread.currentThread()) return;
                chatManager.onEvents(data.getJSONArray("events"));
                if (!connected) {
                    connected = true;
                    for (EMConnectionListener l : connectionListeners) l.onConnected();
                }
            } catch (IOException | JSONException e) {
                if (connected) {
                    connected = false;
                    for (EMConnectionListener l : connectionListeners) l.onDisconnected(SERVER_NOT_REACHABLE);
                }
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    void background(Runnable task) {
        worker.execute(task);
    }

    /** A form post to the relay, as the logged-in user but for login; gives the envelope's data. */
    JSONObject post(String path, String... pairs) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        if (!path.equals("login")) form.append("username=").append(enc(user)).append("&password=").append(enc(password));
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.append(form.length() > 0 ? "&" : "").append(enc(pairs[i])).append('=').append(enc(pairs[i + 1]));
        }
        return request(path, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Stores a file on the relay; gives {url}. */
    JSONObject upload(byte[] bytes) throws IOException, JSONException {
        return request("upload?username=" + enc(user) + "&password=" + enc(password), "application/octet-stream", bytes);
    }

    private JSONObject request(String path, String type, byte[] body) throws IOException, JSONException {
        HttpURLConnection http = (HttpURLConnection) new URL(options.server + "/chat/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setConnectTimeout(5000);
        http.setReadTimeout(15000);
        http.setRequestProperty("Content-Type", type);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body);
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(text);
        } finally {
            http.disconnect();
        }
        JSONObject envelope = new JSONObject(text.toString("UTF-8"));
        if (envelope.getInt("result") != 0) throw new RelayError(envelope.getInt("result"), envelope.optString("message"));
        JSONObject data = envelope.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    private static String enc(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }
}
