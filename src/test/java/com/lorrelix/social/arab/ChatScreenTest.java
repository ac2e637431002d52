package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrelix.social.arab.ui.chat.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import account.AccountManager;
import app.chat.EaseManager;

/** The chat screen with a seeded match (user 2), opened as the app opens it; the match writes through the backend stand-in. */
public class ChatScreenTest extends AppTest {
    static final int PEER = 2;
    private static int sent;

    @Before
    public void loginAndMatch() throws Exception {
        String account = LauncherActivityTest.loginSeededUser();
        LauncherActivityTest.saveSession(account);
        String session = JsonParser.parseString(account).getAsJsonObject().get("session_key").getAsString();
        post("/api/set/do_like/", Map.of("session_key", session, "to_uid", String.valueOf(PEER), "is_like", "true"));
        EaseManager.getInstance(app()).loginIm(AccountManager.getInstance().getAccountLiveData().getValue());
    }

    static ChatActivity openChat() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(app(), PEER)).setup().get();
        await(() -> ((RecyclerView) chat.findViewById(R.id.recycler_view2)).getAdapter() != null);
        return chat;
    }

    /** The match sends a message through the chat relay, as its own app would. */
    static void peerSends(String type, JsonObject body, JsonObject attrs) throws Exception {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", "peer-" + (++sent));
        msg.addProperty("to", "1");
        msg.addProperty("type", type);
        msg.add("body", body);
        msg.add("attrs", attrs);
        String answer = post("/chat/send", Map.of("username", String.valueOf(PEER),
                "password", server.chat.passwordOf(String.valueOf(PEER)), "msg", msg.toString()));
        assertEquals(0, JsonParser.parseString(answer).getAsJsonObject().get("result").getAsInt());
    }

    static JsonObject text(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("msg", text);
        return body;
    }

    /** The messages the match has received from the app so far. */
    static List<JsonObject> peerInbox() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject event : server.chat.eventsOf(PEER)) {
            JsonObject msg = event.getAsJsonObject("msg");
            if (msg != null && msg.get("to").getAsString().equals(String.valueOf(PEER))) out.add(msg);
        }
        return out;
    }

    static void await(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The shown texts of the message list, in order. */
    static List<String> rowTexts(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recycler_view2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<String> out = new ArrayList<>();
        collect(list, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static JsonObject lastPeerMessage() {
        List<JsonObject> inbox = peerInbox();
        return inbox.get(inbox.size() - 1);
    }

    @Test
    public void historyShowsAndATextReachesTheMatch() throws Exception {
        peerSends("TXT", text("Hello from Layla"), new JsonObject());
        await(() -> EaseManager.getInstance(app()).getMessage(PEER) != null);
        ChatActivity chat = openChat();
        await(() -> rowTexts(chat).contains("Hello from Layla"));

        int before = peerInbox().size();
        chat.<TextView>findViewById(R.id.input_field).setText("Hi Layla");
        chat.findViewById(R.id.image_two).performClick();
        await(() -> peerInbox().size() == before + 1);
        assertEquals("Hi Layla", lastPeerMessage().getAsJsonObject("body").get("msg").getAsString());
        assertTrue(rowTexts(chat).contains("Hi Layla"));
        assertEquals("", chat.<TextView>findViewById(R.id.input_field).getText().toString());
    }

    @Test
    public void aMessageFromTheMatchShowsAsARow() throws Exception {
        ChatActivity chat = openChat();
        peerSends("TXT", text("Are you there?"), new JsonObject());
        await(() -> rowTexts(chat).contains("Are you there?"));
    }

    @Test
    public void anEmptyTextIsNotSent() {
        ChatActivity chat = openChat();
        int before = peerInbox().size();
        chat.<TextView>findViewById(R.id.input_field).setText("   ");
        chat.findViewById(R.id.image_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sleep(300);
        assertEquals(before, peerInbox().size());
        assertNotNull(chat);
    }
}
