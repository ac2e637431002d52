/*
 * Tests the random-question exchange on the chat screen, both ways, with peer 2 acting through the
 * test server. The user's question goes out as a type-1003 message whose uuid ties it to the
 * answer. The peer answers by recording it through reply_question and then sending a type-1004
 * message with that uuid, after which the answer should show as a row. In the other direction, the
 * peer's own answer stays hidden until the user replies through the answer popup, which sends a
 * 1004.
 */
package com.lorrelix.social.arab;

import static com.lorrelix.social.arab.ChatScreenTest.PEER;
import static com.lorrelix.social.arab.ChatScreenTest.await;
import static com.lorrelix.social.arab.ChatScreenTest.lastPeerMessage;
import static com.lorrelix.social.arab.ChatScreenTest.layout;
import static com.lorrelix.social.arab.ChatScreenTest.openChat;
import static com.lorrelix.social.arab.ChatScreenTest.peerInbox;
import static com.lorrelix.social.arab.ChatScreenTest.peerSends;
import static com.lorrelix.social.arab.ChatScreenTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrelix.social.arab.ui.chat.ChatActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

/** Random questions on the chat screen: the user asks and the match's answer shows; the match asks and the user answers. */
public class ChatScreenQuestionsTest extends AppTest {

    @Before
    public void loginAndMatch() throws Exception {
        new ChatScreenTest().loginAndMatch();
    }

    @Test
    public void aRandomQuestionIsSentAndTheMatchsAnswerShows() throws Exception {
        ChatActivity chat = openChat();
        // image_one opens the question popup; the question text loads afterwards, hence the wait.
        chat.findViewById(R.id.image_one).performClick();
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        TextView question = popup.findViewById(R.id.question);
        await(() -> question.getText().length() > 0);
        String asked = question.getText().toString();
        ((TextView) popup.findViewById(R.id.edit)).setText("The sea");
        // Inbox size before sending, so the wait below looks for exactly one new message.
        int before = peerInbox().size();
        popup.findViewById(R.id.send_icon).performClick();
        await(() -> peerInbox().size() == before + 1);
        JsonObject attrs = lastPeerMessage().getAsJsonObject("attrs");
        // The outgoing question carries type 1003 in attrs and the question text as the body.
        assertEquals(1003, attrs.get("type").getAsInt());
        assertEquals(asked, lastPeerMessage().getAsJsonObject("body").get("msg").getAsString());
        await(() -> rowTexts(chat).contains(asked) && rowTexts(chat).contains("The sea"));

        // The uuid links the peer's answer to this question; the answer is first recorded through
        // the API and then sent as a type-1004 message with the same uuid.
        String uuid = attrs.get("uuid").getAsString();
        post("/api/chat/reply_question/", Map.of("session_key", server.sessionOf(PEER), "to_uid", "1",
                "id", attrs.get("question_id").getAsString(), "answer", "The mountains", "uuid", uuid));
        JsonObject answered = new JsonObject();
        answered.addProperty("type", 1004);
        answered.addProperty("uuid", uuid);
        answered.addProperty("receive_answer", "The mountains");
        peerSends("TXT", ChatScreenTest.text("[Answer]"), answered);
        await(() -> rowTexts(chat).contains("The mountains"));
    }

    @Test
    public void theUserAnswersTheMatchsQuestion() throws Exception {
        ChatActivity chat = openChat();
        // The peer's question (id 2) is registered with its own answer before the type-1003
        // message referring to it is sent.
        post("/api/chat/add_question/", Map.of("session_key", server.sessionOf(PEER), "to_uid", "1",
                "id", "2", "answer", "Cairo at night", "uuid", "peer-question"));
        JsonObject asked = new JsonObject();
        asked.addProperty("type", 1003);
        asked.addProperty("uuid", "peer-question");
        asked.addProperty("question_id", 2);
        asked.addProperty("send_answer", "Cairo at night");
        peerSends("TXT", ChatScreenTest.text("What is your favourite place?"), asked);
        await(() -> rowTexts(chat).contains(chat.getString(R.string.chat_answer)));
        // The peer's own answer must stay hidden while the user has not answered.
        assertFalse(rowTexts(chat).contains("Cairo at night"));

        // The answer button is found by its text inside the message list, then its clickable
        // parent is clicked.
        ChatScreenMenuTest.clickText(chat.findViewById(R.id.recycler_view2), chat.getString(R.string.chat_answer));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ((TextView) popup.getContentView().findViewById(R.id.edit_text)).setText("The old town");
        int before = peerInbox().size();
        popup.getContentView().findViewById(R.id.send_button).performClick();
        await(() -> peerInbox().size() == before + 1);
        assertEquals(1004, lastPeerMessage().getAsJsonObject("attrs").get("type").getAsInt());
        assertEquals("The old town", lastPeerMessage().getAsJsonObject("attrs").get("receive_answer").getAsString());
        // Laying the screen out first lets the list make the row that carries the user's answer.
        layout(chat);
        await(() -> rowTexts(chat).contains("The old town"));
    }
}
