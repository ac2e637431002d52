/*
 * Bridges the WebSocketManager connection to message handlers on the main thread. Socket state
 * changes and text frames are wrapped as Handler messages (what 1 and 2) and replayed on the main
 * looper. There, a connect sends a session message (msg_id 1) and a disconnect stops the
 * heartbeat. Incoming frames are JSON with msg_id and body: msg_id 2 starts pings (msg_id 3), 4 is
 * a heartbeat ack, and any other id goes to its registered handlers. Outgoing frames use the same
 * shape plus a rising seq.
 */
package account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.lorrelix.social.arab.utils.AppUtils2;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageDispatcher {
    public static MessageDispatcher instance;

    public static MessageDispatcher getInstance() {
        if (instance == null)
            instance = new MessageDispatcher();
        return instance;
    }

    /**
     * Maps each msg_id to its handlers. A handler registered for several ids appears in several
     * sets, but never twice in one set.
     */
    public SparseArray<Set<MessageHandler>> handlers;
    /**
     * Starts at 0 and is incremented by every send with a positive msgId, whether or not the
     * socket then accepts the text.
     */
    public int sequence;

    public MessageDispatcher() {
        handlers = new SparseArray<>();
        handler = new InternalHandler(Looper.getMainLooper());

        // These calls replace whatever listeners WebSocketManager held, so the socket reports only
        // to the most recently created dispatcher.
        WebSocketManager.getInstance().setStateListener(this::postConnectionState);
        WebSocketManager.getInstance().setMessageListener(this::postRawMessage);
    }

    public Handler handler;

    /**
     * Socket callbacks may come from any thread. Posting through the main-looper handler moves
     * them onto the main thread that onConnectionChanged and parseAndDispatch check for.
     */
    private void postConnectionState(boolean connected) {
        Message message = Message.obtain(handler, 1, connected);
        handler.sendMessage(message);
    }

    private void postRawMessage(String rawMessage) {
        Message message = Message.obtain(handler, 2, rawMessage);
        handler.sendMessage(message);
    }

    /**
     * An empty id list or a null handler is rejected before the map is touched, so a failed call
     * registers nothing.
     */
    public void registerHandler(MessageHandler handler, final int... types) {
        if (types == null || types.length <= 0)
            throw new IllegalArgumentException("at least one cmd");
        if (handler == null) {
            throw new IllegalArgumentException("handler can't be null");
        }
        for (int type : types) {
            Set<MessageHandler> set = handlers.get(type);
            if (set == null) {
                set = new HashSet<>();
                handlers.put(type, set);
            }
            set.add(handler);
        }
    }

    /**
     * Removes the handler from every id's set. Sets left empty stay in the map, and dispatch
     * treats them the same as having no entry.
     */
    public void unregisterHandler(MessageHandler handler) {
        if (handlers != null) {
            int size = handlers.size();
            for (int i = 0; i < size; i++) {
                int key = handlers.keyAt(i);
                Set<MessageHandler> set = handlers.get(key);
                if (set != null && set.size() > 0) {
                    set.remove(handler);
                }
            }
        }
    }

    public final void sendPing() {
        send(3, new JSONObject().toString());
    }

    public final void onHeartbeatAck() {
    }

    /**
     * Returns false for a msgId of 0 or below, on a JSON error, or when WebSocketManager refuses
     * the text. Example: the first send(3, "{}") writes an object with msg_id 3, seq 0 and body
     * "{}".
     */
    public boolean send(int msgId, String body) {
        AppUtils2.checkMainThread();
        if (msgId <= 0)
            return false;
        final JSONObject json = new JSONObject();
        try {
            json.put("msg_id", msgId);
            json.put("seq", sequence++);
            json.put("body", body);
            return WebSocketManager.getInstance().sendText(json.toString());
        } catch (JSONException e) {
            return false;
        }
    }

    public final void dispatch(int messageId, String rawMessage) {
        // Ids 2 and 4 are consumed here and never reach registered handlers.
        if (messageId == 2) {
            startHeartbeat();
        } else if (messageId == 4) {
            onHeartbeatAck();
        } else {
            Set<MessageHandler> handles = handlers.get(messageId);
            if (handles != null && handles.size() > 0) {
                for (MessageHandler handler : handles) {
                    handler.onMessage(messageId, rawMessage);
                }
            }
        }
    }

    public final void parseAndDispatch(String rawMessage) {
        AppUtils2.checkMainThread();
        try {
            // Frames that are not JSON, or that lack an integer msg_id or a string body, are
            // dropped by the catch. So is any exception thrown by a handler during dispatch.
            JSONObject json = new JSONObject(rawMessage);
            int msgID = json.getInt("msg_id");
            String body = json.getString("body");
            dispatch(msgID, body);
        } catch (Exception e) {
        }
    }

    public final void onConnectionChanged(boolean connected) {
        AppUtils2.checkMainThread();
        if (connected) {
            startSession();
        } else {
            stopHeartbeat();
        }
    }

    public final void startSession() {
        // Any exception, including one from AccountManager, is swallowed, and then no session
        // message is sent.
        try {
            String sessionKey = AccountManager.getInstance().getSessionKey();
            JSONObject body = new JSONObject();
            body.put("session_key", sessionKey);
            send(1, body.toString());
        } catch (Exception e) {
        }
    }

    public final void startHeartbeat() {
        // The first ping goes out at once. InternalHandler then reposts what 3 every 15000 ms
        // until stopHeartbeat removes the pending message.
        handler.sendEmptyMessage(3);
    }

    public final void stopHeartbeat() {
        handler.removeMessages(3);
    }

    /**
     * Static helpers that let InternalHandler reach the outer instance's methods.
     */
    public static void notifyConnection(MessageDispatcher dispatcher, boolean connected) {
        dispatcher.onConnectionChanged(connected);
    }

    public static void handleRawMessage(MessageDispatcher dispatcher, String rawMessage) {
        dispatcher.parseAndDispatch(rawMessage);
    }

    public static void onPingTimer(MessageDispatcher dispatcher) {
        dispatcher.sendPing();
    }

    public static Handler getHandler(MessageDispatcher dispatcher) {
        return dispatcher.handler;
    }

    public interface MessageHandler {
        void onMessage(int messageId, String rawMessage);
    }

    /**
     * Bound to the main looper, so every case runs on the main thread whichever thread posted the
     * message.
     */
    public class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyConnection(MessageDispatcher.this, (boolean) (msg.obj));
                    break;
                case 2:
                    handleRawMessage(MessageDispatcher.this, (String) msg.obj);
                    break;
                /*3.定时发心跳包*/
                case 3:
                    onPingTimer(MessageDispatcher.this);
                    getHandler(MessageDispatcher.this).sendEmptyMessageDelayed(3, 15000);
                    break;
            }
        }
    }
}
