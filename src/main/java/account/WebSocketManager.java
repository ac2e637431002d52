/*
 * Keeps one OkHttp WebSocket open while an account is logged in, driven by AccountManager's
 * account LiveData. A non-null account connects at once if an activity is resumed, or else when
 * the next activity is created. A null account disconnects. OkHttp callbacks update the connected
 * and connecting flags and pass state changes and text frames to the single StateListener and
 * MessageListener. After a drop, a reconnect is posted 400 ms later as long as an account is still
 * present.
 */
package account;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.listeners.ActivityLifecycleAdapter;
import app.listeners.WebSocketListenerDelegate;

import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.base.BaseApp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebSocketManager extends WebSocketListener implements Observer<AccountInfo> {

    public static WebSocketManager instance;
    public boolean observing;

    /**
     * Asking for the instance also starts observing the account. Because observeForever delivers
     * any current value at once, this can open a connection immediately.
     */
    public static WebSocketManager getInstance() {
        if (instance == null)
            instance = new WebSocketManager();
        if (!instance.observing)
            instance.observeAccount();
        return instance;
    }

    public boolean connected;
    public boolean connecting;
    public OkHttpClient client;
    public WebSocket socket;
    public WebSocketListenerDelegate socketListener;
    public MessageListener messageListener;
    public StateListener stateListener;
    /**
     * Used only for the delayed reconnect, which is why markConnected and disconnect can clear all
     * of its callbacks.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public final void connect() {
        // While connected or mid-handshake, calls return at once, so repeated calls do not start a
        // second handshake.
        if (isConnected() || isConnecting())
            return;
        connecting = true;
        // The previous delegate's listener is cleared, and a fresh delegate is created for each
        // new socket.
        if (socketListener != null)
            socketListener.setListener(null);
        // Built once, with 3-second read, write and connect timeouts, and reused for every
        // reconnect.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .readTimeout(3, TimeUnit.SECONDS)
                    .writeTimeout(3, TimeUnit.SECONDS)
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .build();
        }
        socketListener = new WebSocketListenerDelegate(this);
        // The endpoint comes from a system property, with a built-in fallback address.
        String endPoint = System.getProperty("sawa.ws.url", "ws://127.0.0.1:8766/hall");
        Request request = new Request.Builder()
                .url(endPoint)
                .build();
        socket = client.newWebSocket(request, socketListener);
    }

    public final void disconnect() {
        // An open socket is closed with the normal code 1000, while a pending handshake is
        // cancelled instead. Nulling socket first makes onClosing see a different socket and skip
        // markDisconnected, so no reconnect is queued.
        if (isConnected()) {
            socket.close(1000, "normal lottery_result_close webSocket");
            socket = null;
            connected = false;
            connecting = false;
        } else if (isConnecting()) {
            if (socketListener != null)
                socketListener.setListener(null);
            if (socket != null)
                socket.cancel();
            socket = null;
            connecting = false;
        }
        // Also drops any reconnect that markDisconnected has queued.
        handler.removeCallbacksAndMessages(null);
    }

    public final void observeAccount() {
        if (observing) return;
        observing = true;
        AccountManager.getInstance().getAccountLiveData().observeForever(this);
    }

    public final boolean isConnected() {
        // Both checks are needed: disconnect nulls the socket, and only onOpen sets the flag.
        return socket != null && connected;
    }

    public final boolean isConnecting() {
        return connecting;
    }

    @Override
    public void onChanged(AccountInfo accountInfo) {
        if (accountInfo == null) {
            disconnect();
        } else {
            // With no resumed activity, a one-shot lifecycle callback waits for the next created
            // activity. The field check keeps repeated account updates from registering more than
            // one callback.
            if (BaseApp.resumedActivity == null) {
                // no activity yet: connect once the first one is created
                if (lifecycleCallbacks != null) return;
                lifecycleCallbacks = new ActivityLifecycleAdapter() {
                    @Override
                    public void onActivityCreated(@NotNull Activity activity, Bundle savedInstanceState) {
                        BaseApp.instance.unregisterActivityLifecycleCallbacks(this);
                        connect();
                        lifecycleCallbacks = null;
                    }
                };
                BaseApp.instance.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            } else {
                connect();
            }

        }
    }

    public final void dispatchMessage(String msg) {
        // Empty frames are dropped, as are frames that arrive while not connected or with no
        // listener set.
        if (TextUtils.isEmpty(msg))
            return;
        if (isConnected() && messageListener != null) {
            messageListener.onText(msg);
        }
    }

    public final void markConnected() {
        connected = true;
        connecting = false;
        // Cancels a queued reconnect that the now-open connection makes unnecessary.
        handler.removeCallbacksAndMessages(null);
        if (stateListener != null) {
            stateListener.onStateChanged(true);
        }
    }

    public final void markDisconnected() {
        connected = false;
        connecting = false;
        if (stateListener != null) {
            stateListener.onStateChanged(false);
        }
        // reconnect while an account is still logged in
        if (AccountManager.getInstance().getAccountLiveData().getValue() != null) {
            handler.postDelayed(this::connect, 400);
        }
    }

    public boolean sendText(String text) {
        // Returns false without sending when not connected or when the text is empty.
        if (isConnected() && !TextUtils.isEmpty(text)) {
            socket.send(text);
            return true;
        }
        return false;
    }

    @Override
    public void onClosing(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
        webSocket.close(1000, null);
        // Only the current, connected socket triggers markDisconnected. Callbacks from a socket
        // that disconnect already dropped change nothing.
        if (webSocket == socket && connected) {
            markDisconnected();
        }
    }

    @Override
    public void onClosed(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
        // A close with code 1000 is treated as intended and schedules no reconnect; any other code
        // does.
        if (code != 1000) {
            markDisconnected();
        }
    }

    @Override
    public void onFailure(@NotNull WebSocket webSocket, @NotNull Throwable t, @Nullable Response response) {
        // Runs for a failed handshake too, clearing both flags so connect can run again.
        markDisconnected();
    }

    @Override
    public void onMessage(@NotNull WebSocket webSocket, @NotNull String text) {
        dispatchMessage(text);
    }

    @Override
    public void onMessage(@NotNull WebSocket webSocket, @NotNull ByteString bytes) {

    }

    @Override
    public void onOpen(@NotNull WebSocket webSocket, @NotNull Response response) {
        markConnected();
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Non-null only while a deferred connect is waiting for the next created activity.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public interface MessageListener {
        void onText(String text);
    }

    public interface StateListener {
        void onStateChanged(boolean connected);
    }
}
