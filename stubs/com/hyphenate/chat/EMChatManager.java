// Chat SDK stand-in: conversations kept in a file per user under the app's files, sending through
// the backend stand-in's chat relay, and the events pulled from it (messages, delivery, reads).
package com.hyphenate.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** The last relay event seen. */
    long seq;
    private File store;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized List<EMConversation> getAllConversations() {
        return new ArrayList<>(conversations.values());
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation c : getAllConversations()) count += c.getUnreadMsgCount();
        return count;
    }

    /**
     * The deleteMessages flag is ignored here, so the conversation and all its messages always
     * leave the store together; in the SDK the flag chooses whether the stored messages are
     * deleted too.
     */
    public void deleteConversation(String id, boolean deleteMessages) {
        synchronized (this) {
            conversations.remove(id);
        }
        save();
    }

    /**
     * The argument is ignored and the whole store is rewritten, so only changes to a message
     * object already held in a conversation are kept.
     */
    public void updateMessage(EMMessage message) {
        save();
    }

    /** Marks the conversation read and, with read acks on, tells each sender in the background. */
    public void ackConversationRead(String id) {
        EMConversation conversation = getConversation(id);
        if (conversation == null) return;
        List<String> read = new ArrayList<>();
        synchronized (conversation) {
            for (EMMessage m : conversation.messages) {
                if (m.unread) read.add(m.msgId);
                m.unread = false;
            }
        }
        save();
        if (client.options.requireAck && !read.isEmpty()) {
            client.background(() -> {
                try {
                    for (String msgId : read) client.post("read", "peer", id, "msg_id", msgId);
                } catch (IOException | JSONException ignored) {
                    // Read receipts are not retried: the sender only misses the read mark.
                }
            });
        }
    }

    /** Stores the message in its conversation and sends it in the background, uploading its file first. */
    public void sendMessage(EMMessage message) {
        message.from = client.getCurrentUser();
        message.status = EMMessage.Status.INPROGRESS;
        if (getConversation(message.to) == null || getConversation(message.to).find(message.msgId) == null) {
            add(message);
        }
        save();
        client.background(() -> {
            try {
                if (message.body.localFile() != null) {
                    try (InputStream in = client.context.getContentResolver().openInputStream(message.body.localFile())) {
                        message.body.setRemoteUrl(client.upload(in.readAllBytes()).getString("url"));
                    }
                    // Progress jumps from 0 straight to 100 once the whole upload is done, where
                    // the SDK reports progress while the upload is under way.
                    message.progress = 100;
                    if (message.callback != null) message.callback.onProgress(100, "uploaded");
                }
                message.msgTime = client.post("send", "msg", message.toJson(false).toString()).getLong("time");
                message.status = EMMessage.Status.SUCCESS;
                save();
                if (message.callback != null) message.callback.onSuccess();
            } catch (IOException | JSONException | RuntimeException e) {
                message.status = EMMessage.Status.FAIL;
                save();
                if (message.callback != null) message.callback.onError(EMClient.SEND_FAILED, String.valueOf(e.getMessage()));
            }
        });
    }

    private synchronized void add(EMMessage message) {
        EMConversation conversation = conversations.get(message.getUserName());
        if (conversation == null) {
            conversation = new EMConversation(message.getUserName());
            conversations.put(conversation.conversationId(), conversation);
        }
        synchronized (conversation) {
            conversation.messages.add(message);
        }
    }

    private EMMessage find(String msgId) {
        for (EMConversation c : getAllConversations()) {
            EMMessage m = c.find(msgId);
            if (m != null) return m;
        }
        return null;
    }

    /** Takes the relay's events in order: new messages (ours from another session too), deliveries, reads. */
    void onEvents(JSONArray events) throws JSONException {
        List<EMMessage> received = new ArrayList<>();
        List<EMMessage> changed = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            seq = Math.max(seq, event.getLong("seq"));
            String kind = event.getString("kind");
            if (kind.equals("msg")) {
                EMMessage message = EMMessage.fromJson(event.getJSONObject("msg"), client.getCurrentUser());
                if (find(message.msgId) == null) {
                    add(message);
                    if (message.direct == EMMessage.Direct.RECEIVE) received.add(message);
                }
            } else {
                EMMessage message = find(event.getString("msg_id"));
                if (message == null) continue;
                if (kind.equals("read")) message.acked = true;
                else message.delivered = true;
                changed.add(message);
            }
        }
        save();
        if (!received.isEmpty()) {
            for (EMMessageListener l : listeners) l.onMessageReceived(new ArrayList<>(received));
        }
        for (EMMessage message : changed) {
            for (EMMessageListener l : listeners) l.onMessageChanged(message);
        }
    }

    /** Opens the user's store (empty when there is none yet), or closes it on logout. */
    synchronized void open(File file) {
        conversations.clear();
        seq = 0;
        store = file;
        if (file == null || !file.exists()) return;
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            seq = json.getLong("seq");
            JSONArray list = json.getJSONArray("messages");
            for (int i = 0; i < list.length(); i++) add(EMMessage.fromJson(list.getJSONObject(i), client.getCurrentUser()));
        } catch (IOException | JSONException e) {
            conversations.clear();
        }
    }

    synchronized void save() {
        if (store == null) return;
        try {
            JSONArray list = new JSONArray();
            for (EMConversation c : conversations.values()) {
                synchronized (c) {
                    for (EMMessage m : c.messages) list.put(m.toJson(true));
                }
            }
            store.getParentFile().mkdirs();
            Files.write(store.toPath(), new JSONObject().put("seq", seq).put("messages", list).toString()
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException ignored) {
            // The store is rewritten whole on the next change.
        }
    }
}
