/*
 * Tests the chat layer end to end through EaseManager: the app user (uid 1) logs in through the
 * launcher, then the test server's chat relay plays the match (uid 7). Every test first calls
 * startLoggedIn, which waits for the IM connection to report LOGIN. It then drives the relay from
 * the match's side and polls with await for the effects the app shows: listener callbacks, unread
 * counters, notifications and stored history. relayHas reads the same relay events back to check
 * what the app sent. The 100 ms poll property set in fastPolling is in place before any test here
 * starts the app.
 */
package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lorrelix.social.arab.ui.chat.ChatActivity;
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
    /**
     * Uid of the match on the relay; it is also the notification id the tests look up, since the
     * app's notification for a sender is fetched with getNotification(RANA).
     */
    static final int RANA = 7;

    /**
     * Runs once before any test in the class, so the property is already set when startLoggedIn
     * first builds the app.
     */
    @BeforeClass
    public static void fastPolling() {
        System.setProperty("chat.pollMillis", "100");
    }

    /** Starts the app as the logged-in seeded user and follows the launcher to the main screen. */
    static ActivityController<MainActivity> startLoggedIn() throws Exception {
        // Saving the logged-in session first means the launcher starts with an account present and
        // moves on to MainActivity; the permissions are granted before the launcher is built, so
        // it runs with both already held.
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // awaitNextActivity returns the intent the launcher started, so MainActivity is built
        // exactly as the app would open it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, awaitNextActivity(launcher)).setup();
        // getValue is null until the connection state is first posted, so the null check must come
        // before getFirst; waiting for LOGIN ensures relay messages sent next are received live.
        await(() -> ease().observeConnection().getValue() != null
                && ease().observeConnection().getValue().getFirst() == LoginStatus.LOGIN);
        return main;
    }

    static EaseManager ease() {
        return EaseManager.getInstance(app());
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    static void await(BooleanSupplier condition) {
        // 200 rounds of a 50 ms sleep give about 10 s before the AssertionError.
        for (int i = 0; i < 200; i++) {
            // Idling first lets main-looper work posted by background threads (LiveData updates,
            // listeners) run before the condition is checked; the sleep gives those threads time
            // to progress.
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
        // Events without a "msg" object are skipped; only messages whose "from" is "1" (the app
        // user) and whose body text matches count.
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
        // The listener is registered before the relay sends, so the incoming message cannot slip
        // past it.
        ease().getDispatcher().addReceiveListener(RANA, received::add);
        // Clearing first makes the unread count start at 0, so one incoming message must read
        // exactly 1.
        ease().clearConversation(RANA);
        server.chat.sendText(RANA, 1, "Hello Sami");
        await(() -> !received.isEmpty());
        assertEquals("Hello Sami", MessageUtils.getPreviewText(app(), received.get(0)));
        assertEquals(1, ease().getUnreadCount(RANA));

        // The boolean is false here, whereas the burn-after-reading test passes true for its
        // safe-mode text.
        ease().sendMessage(ease().createTextMessage("Hi Rana", false, RANA));
        await(() -> relayHas(RANA, "Hi Rana"));
    }

    @Test
    public void inTheBackgroundAMessageRaisesANotificationThatOpensTheChat() throws Exception {
        // Pausing and stopping MainActivity puts the app in the background, where an incoming
        // message is expected to raise a notification.
        startLoggedIn().pause().stop();
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        server.chat.sendText(RANA, 1, "Still up?");
        // notificationText yields "" until the notification exists, so endsWith can poll without a
        // null check; endsWith allows text before the message itself.
        await(() -> notificationText(notifications).endsWith("Still up?"));
        Notification notification = shadowOf(notifications).getNotification(RANA);
        assertEquals("Rana", notification.extras.getString(Notification.EXTRA_TITLE));

        // The saved intent is what tapping the notification would deliver; it is fed to a fresh
        // launcher to replay that tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, tap).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitNextActivity(launcher)).setup().get();
        // By the time MainActivity is set up from the tapped intent, the match's notification must
        // already be cancelled.
        assertNull(shadowOf(notifications).getNotification(RANA));
        // MainActivity then forwards to ChatActivity, carrying the match's uid in extra_user_uid.
        Intent chat = awaitNextActivity(main);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(RANA, chat.getIntExtra("extra_user_uid", 0));
    }

    @Test
    public void aNotificationPostedInTheBackgroundIsGoneOnceTheChatOpens() throws Exception {
        startLoggedIn().pause().stop();
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        server.chat.sendText(RANA, 1, "Are you there?");
        await(() -> notificationText(notifications).endsWith("Are you there?"));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(app(), RANA)).setup();
        assertNull(shadowOf(notifications).getNotification(RANA));
        // Tearing the chat down and idling runs its destroy work before the next test starts.
        chat.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String notificationText(NotificationManager notifications) {
        Notification notification = shadowOf(notifications).getNotification(RANA);
        // String.valueOf turns a missing text into "null" instead of throwing, so callers can
        // always call endsWith.
        return notification == null ? "" : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void hiddenExpiredAndFlaggedMessagesAreDropped() throws Exception {
        startLoggedIn().pause().stop();
        List<String> dispatched = new ArrayList<>();
        ease().getDispatcher().addReceiveListener(RANA, m -> dispatched.add(m.getContent()));
        // One timestamp for all four messages; only the expired one is shifted back, by 25 h =
        // 90,000,000 ms.
        long now = System.currentTimeMillis();
        server.chat.sendText(RANA, 1, "hidden", attrs("type", 24), now);
        server.chat.sendText(RANA, 1, "old secret", attrs("type", MessageUtils.TYPE_SAFE_MODE_TEXT), now - 25 * 3600_000L);
        server.chat.sendText(RANA, 1, "flagged", attrs("receive_delete_message_flag", true), now);
        server.chat.sendText(RANA, 1, "visible", new JsonObject(), now);
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // The notification shows the last message, so waiting for it to read "visible" also
        // ensures the three earlier messages have been handled.
        await(() -> dispatched.contains("visible") && notificationText(notifications).endsWith("visible"));
        // Exactly these two, in order: the hidden and expired messages never reach listeners,
        // while the flagged one is dispatched but, as checked below, is not kept.
        assertEquals(List.of("flagged", "visible"), dispatched);

        List<String> history = new ArrayList<>();
        // Empty start id and page size 50; the asserts read history straight afterwards, so they
        // rely on the page callback having run before loadMessages returns.
        ease().loadMessages(RANA, "", 50, page -> page.forEach(m -> history.add(m.getContent())));
        assertTrue(history.contains("visible"));
        assertFalse(history.contains("hidden") || history.contains("old secret") || history.contains("flagged"));
        // The app must not have answered the hidden message with a message of the same text to the
        // match.
        assertFalse(relayHas(RANA, "hidden"));
    }

    private static JsonObject attrs(String key, Object value) {
        JsonObject attrs = new JsonObject();
        // Only Boolean and Number values are supported; any other value fails the Number cast.
        if (value instanceof Boolean) attrs.addProperty(key, (Boolean) value);
        else attrs.addProperty(key, (Number) value);
        return attrs;
    }

    @Test
    public void unreadCountsRiseWithEachMessageAndClearWithAReadReceipt() throws Exception {
        startLoggedIn();
        // The test treats uid 0 as the total over all conversations: with only the match's two
        // messages unread it must read 2, and 0 once that conversation is cleared.
        ease().clearConversation(0);
        server.chat.sendText(RANA, 1, "one");
        server.chat.sendText(RANA, 1, "two");
        await(() -> ease().getUnreadCount(RANA) == 2);
        assertEquals(2, ease().getUnreadCount(0));
        assertEquals(Integer.valueOf(2), ease().observeUnreadCount(RANA).getValue());

        ease().clearConversation(RANA);
        assertEquals(0, ease().getUnreadCount(0));
        assertEquals(Integer.valueOf(0), ease().observeUnreadCount(0).getValue());
        // Clearing is expected to send read receipts to the relay, and the test waits for at least
        // two events of kind "read" for the match, one for each cleared message.
        await(() -> server.chat.eventsOf(RANA).stream().filter(e -> e.get("kind").getAsString().equals("read")).count() >= 2);
    }

    @Test
    public void aSafeModeMessageIsBurntOnceRead() throws Exception {
        startLoggedIn();
        // true marks the text as a safe-mode message, the kind that is burnt after reading.
        ease().sendMessage(ease().createTextMessage("for your eyes", true, RANA));
        await(() -> relayHas(RANA, "for your eyes"));
        String msgId = null;
        // If several events carry this text, the loop keeps the id from the last one.
        for (JsonObject event : server.chat.eventsOf(RANA)) {
            JsonObject msg = event.getAsJsonObject("msg");
            if (msg != null && "for your eyes".equals(msg.getAsJsonObject("body").get("msg").getAsString())) {
                msgId = msg.get("id").getAsString();
            }
        }
        // Acting as user 7 with its relay password, the test marks the message read, which should
        // remove it from the app user's history.
        post("/chat/read", java.util.Map.of("username", "7", "password", server.chat.passwordOf("7"), "peer", "1", "msg_id", msgId));
        // History is reloaded on every poll, since the message vanishes only after the read event
        // reaches the app.
        await(() -> {
            List<String> history = new ArrayList<>();
            ease().loadMessages(RANA, "", 50, page -> page.forEach(m -> history.add(m.getContent())));
            return !history.contains("for your eyes");
        });
    }
}
