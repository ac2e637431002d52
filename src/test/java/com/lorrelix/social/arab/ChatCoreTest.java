package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lorrelix.social.arab.ui.launch.LauncherActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.im.LoginStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.chat.EaseManager;
import app.chat.MessageUtils;
import chat.ChatMessage;

/** The chat layer between the app user (seeded user 1) and the seeded match Rana (7), who writes through the relay. */
public class ChatCoreTest extends AppTest {
    static final int RANA = 7;

    @BeforeClass
    public static void fastPolling() {
        System.setProperty("chat.pollMillis", "100");
    }

    /** Starts the app as the logged-in seeded user and follows the launcher to the main screen. */
    static ActivityController<MainActivity> startLoggedIn() throws Exception {
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, awaitNextActivity(launcher)).setup();
        await(() -> ease().observeConnection().getValue() != null
                && ease().observeConnection().getValue().getFirst() == LoginStatus.LOGIN);
        return main;
    }

    static EaseManager ease() {
        return EaseManager.getInstance(app());
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(50);
        }
        throw new AssertionError("condition not met");
    }

    /** Whether the relay holds a message from the app user to uid with this text. */
    static boolean relayHas(int uid, String text) {
        for (JsonObject event : server.chat.eventsOf(uid)) {
            JsonObject msg = event.getAsJsonObject("msg");
            if (msg != null && msg.get("from").getAsString().equals("1")
                    && text.equals(msg.getAsJsonObject("body").get("msg").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aMatchWritesAndTheAppsReplyReachesThem() throws Exception {
        startLoggedIn();
        List<ChatMessage> received = new ArrayList<>();
        ease().getDispatcher().addReceiveListener(RANA, received::add);
        ease().clearConversation(RANA);
        server.chat.sendText(RANA, 1, "Hello Sami");
        await(() -> !received.isEmpty());
        assertEquals("Hello Sami", MessageUtils.getPreviewText(app(), received.get(0)));
        assertEquals(1, ease().getUnreadCount(RANA));

        ease().sendMessage(ease().createTextMessage("Hi Rana", false, RANA));
        await(() -> relayHas(RANA, "Hi Rana"));
    }
}
