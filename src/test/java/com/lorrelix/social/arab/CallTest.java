/*
 * Drives voice calls end to end. The app side runs through PhoneCallManager and its screens under
 * Robolectric, while Rana's side is played by form posts to the backend server and by its chat
 * relay. Each test logs in through ChatCoreTest, acts on one side and then uses ChatCoreTest.await
 * to wait for the effect on the other side: a started screen, a popup, a relay message, a toast or
 * a message preview. The @After step leaves no call open on either side for the next test.
 */
package com.lorrelix.social.arab;

import static com.lorrelix.social.arab.ChatCoreTest.RANA;
import static com.lorrelix.social.arab.ChatCoreTest.await;
import static com.lorrelix.social.arab.ChatCoreTest.ease;
import static com.lorrelix.social.arab.ChatCoreTest.relayHas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrelix.social.arab.manager.FriendsManager;
import com.lorrelix.social.arab.manager.call.PhoneCallManager;
import com.lorrelix.social.arab.ui.chat.ChatActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.arab.ui.chat.call.CallWindow;
import com.lorrelix.social.arab.ui.chat.call.CallingActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.chat.MessageUtils;
import app.ui.binding.LoadingBinding;

/** Voice calls between the app user and Rana, who is driven through the backend stand-in. */
public class CallTest extends AppTest {
    /**
     * The manager from getInstance, the same one the app's screens use, so assertions here read
     * the app's real call state.
     */
    private final PhoneCallManager calls = PhoneCallManager.getInstance();

    @BeforeClass
    public static void fastPolling() {
        // Reuses ChatCoreTest's class setup, which the awaits of this class rely on as they do
        // there.
        ChatCoreTest.fastPolling();
    }

    /** Ends the app's call, lets its record go out, and ends on the backend the call Rana's side would have ended. */
    @After
    public void endCall() throws Exception {
        calls.execute();
        // Both the looper and wall-clock time advance: 20 rounds of idling plus a 50 ms sleep
        // each, about one second in all.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(50);
        }
        // to_uid 1 is the app user, as in every post of this class.
        post("/api/user/refuse_phone/", Map.of("session_key", ranaSession(), "to_uid", "1"));
    }

    /** Rana's session, logged in over HTTP as her app would. */
    private static String ranaSession() throws Exception {
        // Logs in again on every call, so each post carries a fresh session key. display_uid
        // 10000007 with secret7 is Rana's account on the backend server.
        String answer = post("/api/user/account_login/", Map.of("display_uid", "10000007", "password", "secret7",
                "country_code", "966", "device", "android", "version_code", "40", "model", "test"));
        // The key sits at data.user.session_key in the login answer.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("user").get("session_key").getAsString();
    }

    /** Rana calls the app user; gives the channel. */
    private static String ranaCalls() throws Exception {
        JsonObject answer = JsonParser.parseString(post("/api/user/call_phone/",
                Map.of("session_key", ranaSession(), "to_uid", "1"))).getAsJsonObject();
        // A result of 0 is the backend's success. Any other code fails the test here rather than
        // later, in an await that would only time out.
        assertEquals(0, answer.get("result").getAsInt());
        return answer.getAsJsonObject("data").get("channel").getAsString();
    }

    /** Waits for the app to start the in-call screen and starts it as the system would. */
    private static CallingActivity awaitCallScreen() {
        // A one-element array lets the lambda store the intent it finds, since a lambda can
        // capture only effectively final locals.
        Intent[] started = new Intent[1];
        await(() -> {
            // getNextStartedActivity removes each start it returns, so starts of other screens are
            // dropped while waiting.
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(CallingActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // Robolectric does not launch started activities itself, so the screen is built from the
        // captured intent and taken through its lifecycle by setup().
        CallingActivity screen = Robolectric.buildActivity(CallingActivity.class, started[0]).setup().get();
        // The nickname filling in with Rana shows that the screen has loaded the peer.
        await(() -> "Rana".contentEquals(screen.nicknameView.getText()));
        return screen;
    }

    private static String preview() {
        // Previews the message that ease().getMessage returns for Rana; the tests compare it with
        // the expected string resources.
        return MessageUtils.getPreviewText(app(), ease().getMessage(RANA));
    }

    @Test
    public void callingAMatchRunsTheCallAndLeavesARecord() throws Exception {
        ChatCoreTest.startLoggedIn();
        // With the overlay permission granted, closing the call screen below moves the call to a
        // floating window instead of asking first.
        ShadowSettings.setCanDrawOverlays(true);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(app(), RANA)).setup().get();
        chat.findViewById(R.id.image_six).performClick();
        CallingActivity screen = awaitCallScreen();
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // Calling puts a [call] message on the relay to Rana and posts notification 190, which
        // hanging up later removes.
        await(() -> relayHas(RANA, "[call]") && shadowOf(notifications).getNotification(190) != null);
        post("/api/user/answer_phone/", Map.of("session_key", ranaSession(), "to_uid", "1"));

        // Three seconds of main-looper time, with no real waiting, give 3 s of call duration,
        // shown as 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:03", screen.durationView.getText().toString());
        screen.muteView.performClick();
        screen.speakerView.performClick();
        // Each toggle changes both the manager's state and the button's selected look.
        assertTrue(calls.isMicMuted() && screen.muteView.isSelected());
        assertTrue(calls.isSpeakerOn() && screen.speakerView.isSelected());

        // With the overlay allowed, closing finishes the screen while the call goes on.
        screen.closeView.performClick();
        assertTrue(screen.isFinishing());
        WindowManager windows = app().getSystemService(WindowManager.class);
        // The floating call window is the clickable TextView among the shadow window manager's
        // views. Tapping it reopens the call screen because the call is still connected.
        for (View floating : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (floating instanceof TextView && floating.hasOnClickListeners()) floating.performClick();
        }
        screen = awaitCallScreen();

        // Hanging up sends [call finish] to Rana, resets the manager to DEFAULT, finishes the
        // screen, removes notification 190 and leaves a record previewed as type_23_preview.
        screen.hangUpView.performClick();
        await(() -> relayHas(RANA, "[call finish]"));
        assertEquals(PhoneCallManager.State.DEFAULT, calls.getState());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(notifications).getNotification(190));
        await(() -> app().getString(R.string.type_23_preview).equals(preview()));
    }

    @Test
    public void minimizingAsksForTheOverlayPermissionFirst() throws Exception {
        ChatCoreTest.startLoggedIn();
        // Without the overlay permission, closing first shows a dialog. The screen finishes only
        // once that dialog is dismissed.
        ShadowSettings.setCanDrawOverlays(false);
        calls.startCall(RANA);
        CallingActivity screen = awaitCallScreen();
        screen.closeView.performClick();
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anIncomingCallCanBeRefusedOrAccepted() throws Exception {
        ChatCoreTest.startLoggedIn();
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ranaCalls();
        // An incoming call shows both as a pending call in the manager and as a popup window that
        // is showing.
        await(() -> calls.findPendingCall(RANA) != null && shadowOf(app()).getLatestPopupWindow() != null
                && shadowOf(app()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // In the popup's content, bound through LoadingBinding, icon refuses the call: the popup
        // closes and the pending call is dropped.
        LoadingBinding.bind(popup.getContentView()).icon.performClick();
        await(() -> !popup.isShowing());
        assertNull(calls.findPendingCall(RANA));

        ranaCalls();
        // Waiting until the latest popup differs from the refused one makes sure the second call's
        // popup is taken, not the old one.
        await(() -> shadowOf(app()).getLatestPopupWindow() != popup);
        PopupWindow accepted = shadowOf(app()).getLatestPopupWindow();
        // image accepts the call: it connects with Rana as the peer and the popup closes.
        LoadingBinding.bind(accepted.getContentView()).image.performClick();
        awaitCallScreen();
        assertEquals(PhoneCallManager.State.CONNECTED, calls.getState());
        assertEquals(RANA, calls.getPeerUid());
        assertFalse(accepted.isShowing());
    }

    @Test
    public void aCancelledCallLeavesAMissedCallRecordOnBothSides() throws Exception {
        ChatCoreTest.startLoggedIn();
        calls.startCall(RANA);
        // Cancelling right after starting returns the manager to DEFAULT at once and sends Rana a
        // [call miss] record.
        calls.cancelCall(RANA);
        assertEquals(PhoneCallManager.State.DEFAULT, calls.getState());
        await(() -> relayHas(RANA, "[call miss]"));

        ranaCalls();
        await(() -> shadowOf(app()).getLatestPopupWindow() instanceof CallWindow && shadowOf(app()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        JsonObject missed = new JsonObject();
        missed.addProperty("type", MessageUtils.TYPE_SAFE_MODE_ES);
        // Rana's side cancels by sending [call miss] through the chat server, with a JSON object
        // whose type is TYPE_SAFE_MODE_ES. The app then drops the pending call, closes the popup
        // and previews type_22_receive_preview.
        server.chat.sendText(RANA, 1, "[call miss]", missed, System.currentTimeMillis());
        await(() -> calls.findPendingCall(RANA) == null && !popup.isShowing());
        await(() -> app().getString(R.string.type_22_receive_preview).equals(preview()));
    }

    @Test
    public void aCallToSomeoneNotMatchedOrBusyEndsWithItsMessage() throws Exception {
        ChatCoreTest.startLoggedIn();
        // A call to uid 4 starts as CONNECTING, then falls back to DEFAULT with a toast that the
        // test matches by string resource id.
        calls.startCall(4);
        assertEquals(PhoneCallManager.State.CONNECTING, calls.getState());
        await(() -> calls.getState() == PhoneCallManager.State.DEFAULT);
        assertEquals(app().getString(2131886783), ShadowToast.getTextOfLatestToast());

        ranaCalls();
        // Calling Rana while her own call to the app user is pending also ends in DEFAULT, with a
        // different toast from the one for uid 4.
        calls.startCall(RANA);
        await(() -> calls.getState() == PhoneCallManager.State.DEFAULT);
        assertEquals(app().getString(2131886155), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStarredCallersBannerOpensTheChat() throws Exception {
        MainActivity main = ChatCoreTest.startLoggedIn().get();
        // -1 means no answer has come yet. The callback stores the returned code, and the await
        // takes 0 as success.
        AtomicInteger starred = new AtomicInteger(-1);
        FriendsManager.INSTANCE.switchStarAsync(RANA, true, starred::set);
        await(() -> starred.get() == 0);
        try {
            ranaCalls();
            ViewGroup content = main.findViewById(android.R.id.content);
            // The banner is the last child of the content view, tagged with the IncomingCall it
            // shows.
            await(() -> content.getChildAt(content.getChildCount() - 1).getTag() instanceof PhoneCallManager.IncomingCall);
            content.getChildAt(content.getChildCount() - 1).findViewById(R.id.go_chat).performClick();
            Intent chat = shadowOf(main).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            // The chat opens for Rana through the extra_user_uid extra.
            assertEquals(RANA, chat.getIntExtra("extra_user_uid", 0));
        } finally {
            // Unstars Rana even when an assertion fails, so that later tests see her unstarred;
            // the idle lets that request run.
            FriendsManager.INSTANCE.switchStarAsync(RANA, false, code -> { });
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
