/*
 * Fans chat messages out to listeners registered per peer uid, kept in separate receive and send
 * lists. Every add, remove and dispatch is posted to one main-looper Handler, so the lists are
 * changed and read only on the main thread, in the order the requests were posted. An add posted
 * before a postMessages call is therefore in place when that batch is dispatched, and
 * cancelPending throws away everything still queued.
 */
package app.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrelix.social.im.Direct;

import views.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import chat.ChatMessage;

import org.jetbrains.annotations.NotNull;

public class MessageDispatcher {

    /**
     * Changed and iterated only from handleMessage, on the main thread.
     */
    public final List<ListenerEntry> sendListeners = new ArrayList<>();

    public final List<ListenerEntry> receiveListeners = new ArrayList<>();

    public MessageDispatcher() {
    }

    /**
     * what 1 adds a ListenerEntry (arg1 1 for receive, 2 for send), what 2 removes a listener from
     * both lists, and what 3 dispatches a message list.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Any other arg1 value is ignored.
                    List<ListenerEntry> target = msg.arg1 == 1 ? receiveListeners : msg.arg1 == 2 ? sendListeners : null;
                    if (target == null) {
                        return;
                    }
                    target.add((ListenerEntry) msg.obj);
                    break;
                case 2:
                    removeCallback(sendListeners, (MessageListener) msg.obj);
                    removeCallback(receiveListeners, (MessageListener) msg.obj);
                    break;
                case 3:
                    dispatchMessages((List<? extends ChatMessage>) msg.obj);
                    break;
            }
        }
    };

    /**
     * Null or empty batches are not queued; the list itself travels in the Message and is read
     * later on the main thread.
     */
    public void postMessages(List<? extends ChatMessage> messages) {
        if (messages != null && messages.size() > 0) {
            handler.sendMessage(Message.obtain(handler, 3, messages));
        }
    }

    /**
     * Removes every entry holding this exact listener instance from both lists, whatever its uid.
     */
    public void removeListener(MessageListener listener) {
        if (listener == null) {
            return;
        }
        handler.sendMessage(Message.obtain(handler, 2, listener));
    }

    /**
     * A uid of 0 subscribes to all conversations. Registering the same listener twice gives two
     * entries and two calls per message.
     */
    public void addReceiveListener(int uid, MessageListener listener) {
        if (listener == null) {
            return;
        }
        handler.sendMessage(Message.obtain(
                handler, 1, 1, 0, new ListenerEntry(uid, listener)
        ));
    }

    public void addSendListener(int uid, MessageListener listener) {
        if (listener == null) {
            return;
        }
        handler.sendMessage(Message.obtain(
                handler, 1, 2, 0, new ListenerEntry(uid, listener)
        ));
    }

    public final void removeCallback(List<ListenerEntry> listeners, MessageListener listener) {
        if (listeners != null && listeners.size() > 0 && listener != null) {
            Iterator<ListenerEntry> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                ListenerEntry listenerEntry = iterator.next();
                // Matches by identity, not equals.
                if (listenerEntry != null && listenerEntry.listener == listener) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Routed by direction; messages that are neither received nor sent reach no listener.
     */
    public final void dispatchMessages(List<? extends ChatMessage> messages) {
        if (messages != null && messages.size() > 0) {
            for (ChatMessage message : messages) {
                if (message == null) continue;
                Direct direct = message.getDirect();
                List<ListenerEntry> target = direct == Direct.RECEIVE ? receiveListeners : direct == Direct.SEND ? sendListeners : null;
                if (target != null) {
                    notifyListeners(target, message);
                }
            }
        }
    }

    public final void notifyListeners(List<ListenerEntry> listeners, ChatMessage message) {
        if (listeners != null && listeners.size() > 0 && message != null) {
            for (ListenerEntry listenerEntry : listeners) {
                // uid 0 receives every message; any other uid only messages whose conversation id parses
                // to that uid.
                if (listenerEntry.uid == 0
                        || listenerEntry.uid == ViewUtils.parseUid(message.getConversationId())) {
                    listenerEntry.listener.onMessage(message);
                }
            }
        }
    }

    /**
     * This drops queued add and remove requests as well as dispatches.
     */
    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Per-message callback, unlike the batch chat.MessageListener that EaseManager uses.
     */
    public interface MessageListener {
        void onMessage(@NotNull ChatMessage message);
    }

    public static class ListenerEntry {

        public final int uid;
        public final MessageListener listener;

        public ListenerEntry(int uid, @NotNull MessageListener listener) {
            this.uid = uid;
            this.listener = listener;
        }
    }

}
