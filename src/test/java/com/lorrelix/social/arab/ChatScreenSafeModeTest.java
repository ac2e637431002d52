/*
 * Tests safe mode on the chat screen with peer 2, starting from mode 0 on the server. For the
 * seeded user as a man, askForSafeMode sends a type-1001 request; peerReplies answers it through
 * reply_safe, with 2 in the agreeing test and 1 in the refusing one. The switch state, the rows
 * and the window flags are then checked. In the agreeing test, safe images and texts are exchanged
 * afterwards. The woman test changes the user's sex through update_info, logs in again and
 * restores sex 1 in finally so later tests see the original account.
 */
package com.lorrelix.social.arab;

import static com.lorrelix.social.arab.ChatScreenTest.PEER;
import static com.lorrelix.social.arab.ChatScreenTest.await;
import static com.lorrelix.social.arab.ChatScreenTest.first;
import static com.lorrelix.social.arab.ChatScreenTest.lastPeerMessage;
import static com.lorrelix.social.arab.ChatScreenTest.layout;
import static com.lorrelix.social.arab.ChatScreenTest.openChat;
import static com.lorrelix.social.arab.ChatScreenTest.peerInbox;
import static com.lorrelix.social.arab.ChatScreenTest.peerSends;
import static com.lorrelix.social.arab.ChatScreenTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrelix.social.arab.ui.chat.ChatActivity;
import com.lorrelix.social.arab.ui.chat.PictureViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import account.AccountManager;

/** Safe mode on the chat screen: a man asks and the match answers through the backend stand-in; a woman switches it. */
public class ChatScreenSafeModeTest extends AppTest {
    /**
     * Session key from the first login, used to reset safe mode and, after the woman test, to
     * restore sex 1.
     */
    private String session;

    @Before
    public void loginAndMatch() throws Exception {
        new ChatScreenTest().loginAndMatch();
        session = AccountManager.getInstance().getSessionKey();
        post("/api/user/chat_safe_mode/", Map.of("session_key", session, "to_uid", String.valueOf(PEER), "mode", "0"));
    }

    static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The man asks for safe mode: a type-1001 request reaches the match, and his row offers to cancel. */
    private String askForSafeMode(ChatActivity chat) {
        // The name must show (peer loaded) before the switch is used.
        await(() -> ((TextView) chat.findViewById(R.id.name)).getText().length() > 0);
        int before = peerInbox().size();
        chat.findViewById(R.id.mode_switch).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> peerInbox().size() == before + 1);
        JsonObject attrs = lastPeerMessage().getAsJsonObject("attrs");
        assertEquals(1001, attrs.get("type").getAsInt());
        // A fresh request has status 0.
        assertEquals(0, attrs.get("status").getAsInt());
        // Once the request is out, the user's own row offers to cancel it.
        await(() -> rowTexts(chat).contains(chat.getString(2131886162)));
        return attrs.get("uuid").getAsString();
    }

    private static void peerReplies(String uuid, int reply) throws Exception {
        String answer = post("/api/chat/reply_safe/", Map.of("session_key", server.sessionOf(PEER), "to_uid", "1",
                "reply", String.valueOf(reply), "uuid", uuid));
        // A result of 0 means the test server accepted the reply.
        assertEquals(0, JsonParser.parseString(answer).getAsJsonObject().get("result").getAsInt());
    }

    @Test
    public void aManAsksTheMatchAgreesAndSafeImagesArriveBlurred() throws Exception {
        ChatActivity chat = openChat();
        String uuid = askForSafeMode(chat);
        // Asking alone must not turn safe mode on; only the peer's agreement should.
        assertFalse(chat.findViewById(R.id.mode_switch).isSelected());

        peerReplies(uuid, 2);
        await(() -> chat.findViewById(R.id.mode_switch).isSelected());
        await(() -> rowTexts(chat).contains(chat.getString(2131886855)));
        // With safe mode on, the window is marked FLAG_SECURE.
        assertTrue((chat.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // A type-30 message whose image URL points at the test server; custom_image_msg_id lets
        // the read receipt name which image was opened.
        JsonObject attrs = new JsonObject();
        attrs.addProperty("type", 30);
        attrs.addProperty("image_url", server.httpUrl() + "/files/none.png");
        attrs.addProperty("custom_image_msg_id", "safe-1");
        peerSends("TXT", ChatScreenTest.text("[SafeMode IMG]"), attrs);
        await(() -> rowTexts(chat).contains(chat.getString(R.string.type32_click_picture_to_view)));
        int before = peerInbox().size();
        // Laying out first creates the image row so its ImageView can be found and clicked.
        layout(chat);
        first(chat.findViewById(R.id.recycler_view2), ImageView.class, v -> v.getId() == R.id.image).performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
        // Safe images open in the viewer with the reporter extra set to true.
        assertTrue(viewer.getBooleanExtra("reporter", false));
        await(() -> peerInbox().size() == before + 1);
        // Opening the image is expected to send the peer a READ state naming safe-1.
        assertEquals("READ", lastPeerMessage().getAsJsonObject("attrs").get("state").getAsString());
        assertEquals("safe-1", lastPeerMessage().getAsJsonObject("attrs").get("reply_custom_image_msg_id").getAsString());

        chat.<TextView>findViewById(R.id.input_field).setText("safe hello");
        chat.findViewById(R.id.image_two).performClick();
        await(() -> peerInbox().size() == before + 2);
        // A text typed while safe mode is on goes out as type 29.
        assertEquals(29, lastPeerMessage().getAsJsonObject("attrs").get("type").getAsInt());
    }

    @Test
    public void theMatchRefusesAndSafeModeStaysOff() throws Exception {
        ChatActivity chat = openChat();
        peerReplies(askForSafeMode(chat), 1);
        await(() -> rowTexts(chat).contains(chat.getString(2131886860)));
        assertFalse(chat.findViewById(R.id.mode_switch).isSelected());
    }

    @Test
    public void aWomanSwitchesSafeModeOnAndOff() throws Exception {
        // Changes the seeded user's sex to 2, then logs in again so the app loads the updated
        // account; finally sets it back to 1.
        post("/api/user/update_info/", Map.of("session_key", session, "key", "sex", "value", "2"));
        try {
            LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
            ChatActivity chat = openChat();
            await(() -> ((TextView) chat.findViewById(R.id.name)).getText().length() > 0);
            int before = peerInbox().size();
            chat.findViewById(R.id.mode_switch).performClick();
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            await(() -> chat.findViewById(R.id.mode_switch).isSelected());
            await(() -> peerInbox().size() == before + 1);
            // For her, switching sends the peer a message with safe_mode 1 straight away, without
            // a request to answer.
            assertEquals(1, lastPeerMessage().getAsJsonObject("attrs").get("safe_mode").getAsInt());

            chat.findViewById(R.id.mode_switch).performClick();
            await(() -> !chat.findViewById(R.id.mode_switch).isSelected());
        } finally {
            post("/api/user/update_info/", Map.of("session_key", session, "key", "sex", "value", "1"));
        }
    }
}
