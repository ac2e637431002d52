/*
 * Sits between an OkHttp socket and the real listener. Each callback reads the current listener
 * once into a local and forwards the event to it, or drops the event when it is null. Because the
 * field is volatile and read once per event, a setListener call made from another thread takes
 * effect for the next event.
 */
package app.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/** Forwards one socket's events to a listener until setListener(null) detaches it, so a replaced socket's late events are dropped. */
public class WebSocketListenerDelegate extends WebSocketListener {

    /**
     * Volatile because socket events arrive on OkHttp's thread while setListener may run on
     * another.
     */
    private volatile WebSocketListener listener;

    public WebSocketListenerDelegate(WebSocketListener listener) {
        this.listener = listener;
    }

    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
        // The local copy keeps a concurrent setListener(null) from making the field null between
        // the check and the call.
        WebSocketListener l = listener;
        if (l != null) l.onOpen(webSocket, response);
    }

    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
        WebSocketListener l = listener;
        if (l != null) l.onMessage(webSocket, text);
    }

    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
        WebSocketListener l = listener;
        if (l != null) l.onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        WebSocketListener l = listener;
        if (l != null) l.onClosing(webSocket, code, reason);
    }

    @Override
    public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        WebSocketListener l = listener;
        if (l != null) l.onClosed(webSocket, code, reason);
    }

    @Override
    public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
        WebSocketListener l = listener;
        // The response may be null here and is passed on as it is.
        if (l != null) l.onFailure(webSocket, t, response);
    }
}
