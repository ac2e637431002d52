/*
 * Tests the app's socket from a logged-in launch. A handler registered on MessageDispatcher for
 * message id 1039 must receive a push from the server. After the server closes uid 1's socket,
 * another push must reach it again, which requires a reconnect.
 */
package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.lorrelix.social.arab.ui.launch.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import account.MessageDispatcher;

public class WebSocketTest extends AppTest {
    @Test
    public void theSocketLogsInWithTheSessionDeliversPushesAndReconnectsAfterAClose() throws Exception {
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        AtomicReference<Integer> received = new AtomicReference<>();
        // The handler keeps only the id it was called with.
        MessageDispatcher.getInstance().registerHandler((id, raw) -> received.set(id), 1039);
        awaitPush(received);

        // A server that closes the socket normally is answered and connected to again.
        server.closeSocket(1);
        // Cleared so the second wait passes only on a push delivered after the close.
        received.set(null);
        awaitPush(received);
    }

    private static void awaitPush(AtomicReference<Integer> received) {
        // The push is resent every round because an early one may go out before the socket is
        // logged in. 100 rounds with a 100 ms sleep each allow about 10 seconds.
        for (int i = 0; i < 100 && received.get() == null; i++) {
            server.push(1, 1039, "{\"num\":1}");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(100);
        }
        assertEquals(Integer.valueOf(1039), received.get());
    }
}
