/*
 * Tests the chat screen rules. ChatActivity.rowType maps each message kind to a row constant,
 * expected as ROW_* times 2 plus 1 for these messages created by the app user. The other test
 * drives the screen through safe-mode requests the peer sends. Each test starts with safe mode
 * reset to off through chat_safe_mode so a request can be answered. A request is sent by peerAsks
 * as type 1001 with status 0; agreeing or refusing is checked through the rows shown and the
 * message sent back to the peer.
 */
package com.lorrelix.social.arab;

import static com.lorrelix.social.arab.ChatScreenTest.PEER;
import static com.lorrelix.social.arab.ChatScreenTest.await;
import static com.lorrelix.social.arab.ChatScreenTest.lastPeerMessage;
import static com.lorrelix.social.arab.ChatScreenTest.openChat;
import static com.lorrelix.social.arab.ChatScreenTest.peerSends;
import static com.lorrelix.social.arab.ChatScreenTest.rowTexts;
import static com.lorrelix.social.arab.ui.chat.ChatActivity.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.lorrelix.social.arab.ui.chat.ChatActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import account.AccountManager;
import app.chat.EaseManager;
import chat.ChatMessage;

/** The rules under the chat screen: which row each message type gets, and the states of a safe-mode request the user answers. */
public class ChatScreenRulesTest extends AppTest {

    @Before
    public void loginAndMatch() throws Exception {
        new ChatScreenTest().loginAndMatch();
        // Safe mode with the peer is reset to off (mode 0) before each test, so earlier tests
        // cannot leave it on.
        post("/api/user/chat_safe_mode/", Map.of("session_key", AccountManager.getInstance().getSessionKey(),
                "to_uid", String.valueOf(PEER), "mode", "0"));
    }

    /**
     * A text message whose "type" attribute is overwritten, so rowType can be checked for types
     * with no factory method.
     */
    private static ChatMessage typed(int type) {
        ChatMessage message = EaseManager.getInstance(app()).createTextMessage("typed", false, PEER);
        message.putInt("type", type);
        return message;
    }

    @Test
    public void eachMessageTypeGetsItsRow() {
        EaseManager ease = EaseManager.getInstance(app());
        Uri photo = Uri.parse("file:///photo.png");
        // Every message here is created by the app user, and each expected value is the row
        // constant times 2 plus 1; a safe text still gets the plain text row.
        assertEquals(ROW_TEXT * 2 + 1, rowType(ease.createTextMessage("hi", false, PEER)));
        assertEquals(ROW_TEXT * 2 + 1, rowType(ease.createTextMessage("hi", true, PEER)));
        assertEquals(ROW_EMOJI * 2 + 1, rowType(ease.createGifMessage("gif", false, PEER)));
        assertEquals(ROW_IMAGE * 2 + 1, rowType(ease.createImageMessage(photo, 1, 1, false, PEER)));
        assertEquals(ROW_SAFE_IMAGE * 2 + 1, rowType(ease.createImageMessage(photo, 1, 1, true, PEER)));
        assertEquals(ROW_VOICE * 2 + 1, rowType(ease.createVoiceMessage("/voice.mp3", false, 1, PEER)));
        // Types 27 and 100 both map to the link row.
        assertEquals(ROW_LINK * 2 + 1, rowType(typed(27)));
        assertEquals(ROW_LINK * 2 + 1, rowType(typed(100)));
        for (int call : new int[]{21, 22, 23}) assertEquals(ROW_CALL * 2 + 1, rowType(typed(call)));
        assertEquals(ROW_SAFE_REQUEST * 2 + 1, rowType(typed(1001)));
        assertEquals(ROW_SAFE_NOTICE * 2 + 1, rowType(typed(28)));
        assertEquals(ROW_QUESTION * 2 + 1, rowType(typed(1003)));
        // An unknown type such as 4242 falls back to the text row.
        assertEquals(ROW_TEXT * 2 + 1, rowType(typed(4242)));
    }

    private static void peerAsks(String uuid) throws Exception {
        JsonObject ask = new JsonObject();
        ask.addProperty("type", 1001);
        ask.addProperty("uuid", uuid);
        // Status 0 is what the request carries when sent, before any answer.
        ask.addProperty("status", 0);
        peerSends("TXT", ChatScreenTest.text("Safe mode, please"), ask);
    }

    @Test
    public void theUserAgreesToARequestAndRefusesAnother() throws Exception {
        ChatActivity chat = openChat();
        peerAsks("ask-agree");
        // String resources are referenced here by numeric id; each wait checks that the row with
        // that text has been made.
        await(() -> rowTexts(chat).contains(chat.getString(2131886115)));
        ChatScreenMenuTest.clickText(chat.findViewById(R.id.recycler_view2), chat.getString(2131886115));
        // The positive button of the confirmation dialog accepts the request.
        ChatScreenSafeModeTest.clickDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> chat.findViewById(R.id.mode_switch).isSelected());
        await(() -> rowTexts(chat).contains(chat.getString(2131886121)));
        // Agreeing is expected to send the peer a type-28 message.
        await(() -> lastPeerMessage().getAsJsonObject("attrs").get("type").getAsInt() == 28);

        // Safe mode is turned off again on the server, so the second request finds it off just as
        // the first did.
        post("/api/user/chat_safe_mode/", Map.of("session_key", AccountManager.getInstance().getSessionKey(),
                "to_uid", String.valueOf(PEER), "mode", "0"));
        peerAsks("ask-refuse");
        await(() -> rowTexts(chat).contains(chat.getString(2131886742)));
        ChatScreenMenuTest.clickText(chat.findViewById(R.id.recycler_view2), chat.getString(2131886742));
        await(() -> rowTexts(chat).contains(chat.getString(2131886746)));
        // Refusing is expected to send the peer a message whose status is 1.
        await(() -> lastPeerMessage().getAsJsonObject("attrs").get("status").getAsInt() == 1);
    }
}
