// Chat SDK stand-in: one message, its body and attributes, and its send, delivery and read state;
// carried as JSON through the backend stand-in.
package com.hyphenate.chat;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class EMMessage {
    public enum Type { TXT, IMAGE, VOICE, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    /**
     * Only one-to-one chat exists in this stub; the SDK's enum also has GroupChat and ChatRoom.
     */
    public enum ChatType { Chat }

    String msgId = UUID.randomUUID().toString();
    String from;
    String to;
    final Type type;
    Direct direct = Direct.SEND;
    Status status = Status.CREATE;
    ChatType chatType = ChatType.Chat;
    long msgTime = System.currentTimeMillis();
    EMMessageBody body;
    JSONObject attributes = new JSONObject();
    boolean acked;
    boolean delivered;
    boolean unread;
    int progress;
    EMCallBack callback;

    EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    private static EMMessage create(Type type, String to, EMMessageBody body) {
        EMMessage message = createSendMessage(type);
        message.to = to;
        message.body = body;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return create(Type.TXT, to, new EMTextMessageBody(content));
    }

    /**
     * The sendOriginal flag is ignored, so the file at uri is uploaded as it is, where the SDK
     * compresses the image unless sendOriginal is true.
     */
    public static EMMessage createImageSendMessage(Uri uri, boolean sendOriginal, String to) {
        return create(Type.IMAGE, to, new EMImageMessageBody(uri));
    }

    public static EMMessage createVoiceSendMessage(Uri uri, int length, String to) {
        return create(Type.VOICE, to, new EMVoiceMessageBody(uri, length));
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The other side of the conversation: the recipient of a sent message, the sender of a received one. */
    public String getUserName() {
        return direct == Direct.SEND ? to : from;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public int progress() {
        return progress;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isAcked() {
        return acked;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public void setAttribute(String key, String value) {
        put(key, value);
    }

    public void setAttribute(String key, int value) {
        put(key, value);
    }

    public void setAttribute(String key, long value) {
        put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            attributes.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getStringAttribute(String key, String def) {
        return attributes.has(key) ? attributes.optString(key) : def;
    }

    public int getIntAttribute(String key, int def) {
        return attributes.optInt(key, def);
    }

    public long getLongAttribute(String key, long def) {
        return attributes.optLong(key, def);
    }

    public boolean getBooleanAttribute(String key, boolean def) {
        return attributes.optBoolean(key, def);
    }

    /** The wire form; with local, also the state only this device keeps. */
    JSONObject toJson(boolean local) throws JSONException {
        JSONObject json = new JSONObject()
                .put("id", msgId).put("from", from).put("to", to).put("type", type.name())
                .put("time", msgTime).put("body", body.toJson()).put("attrs", attributes);
        if (!local) {
            json.getJSONObject("body").remove("local");
        } else {
            json.put("status", status.name()).put("acked", acked).put("delivered", delivered).put("unread", unread);
        }
        return json;
    }

    static EMMessage fromJson(JSONObject json, String me) throws JSONException {
        EMMessage message = new EMMessage(Type.valueOf(json.getString("type")));
        message.msgId = json.getString("id");
        message.from = json.getString("from");
        message.to = json.getString("to");
        message.direct = me.equals(message.from) ? Direct.SEND : Direct.RECEIVE;
        message.msgTime = json.getLong("time");
        message.body = EMMessageBody.fromJson(message.type, json.getJSONObject("body"));
        message.attributes = json.getJSONObject("attrs");
        message.status = Status.valueOf(json.optString("status", Status.SUCCESS.name()));
        message.acked = json.optBoolean("acked");
        message.delivered = json.optBoolean("delivered");
        message.unread = json.optBoolean("unread", message.direct == Direct.RECEIVE);
        return message;
    }
}
