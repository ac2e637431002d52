/*
 * Tests the chat screen with peer 2 and holds the helpers the other chat-screen tests use.
 * loginAndMatch logs the seeded user in, likes peer 2 and logs into IM. openChat builds
 * ChatActivity from createIntent and waits for its list adapter. peerSends posts a message to the
 * relay as peer 2. peerInbox and lastPeerMessage read back what the app sent to the peer.
 * rowTexts, first and layout lay the screen out and search its views, since nothing is drawn under
 * Robolectric. Each UI step is followed by await, which idles the main looper and polls until the
 * effect is visible.
 */
package com.lorrelix.social.arab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrelix.social.arab.ui.chat.ChatActivity;
import com.lorrelix.social.arab.ui.chat.PictureViewActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import account.AccountManager;
import account.VoicePlayer;
import app.chat.EaseManager;

/** The chat screen with a seeded match (user 2), opened as the app opens it; the match writes through the backend stand-in. */
public class ChatScreenTest extends AppTest {
    static final int PEER = 2;
    /**
     * Counter shared by all tests in the JVM; it is never reset, so each peer message id is
     * unique, e.g. peer-1, then peer-2.
     */
    private static int sent;

    @Before
    public void loginAndMatch() throws Exception {
        String account = LauncherActivityTest.loginSeededUser();
        LauncherActivityTest.saveSession(account);
        // The session key is taken from the login response to make the like request as the user.
        String session = JsonParser.parseString(account).getAsJsonObject().get("session_key").getAsString();
        // Liking peer 2 is what the tests rely on to have the two users matched before a chat
        // opens.
        post("/api/set/do_like/", Map.of("session_key", session, "to_uid", String.valueOf(PEER), "is_like", "true"));
        // IM login uses the account the AccountManager now holds, after saveSession.
        EaseManager.getInstance(app()).loginIm(AccountManager.getInstance().getAccountLiveData().getValue());
    }

    static ChatActivity openChat() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(app(), PEER)).setup().get();
        // The list adapter is set asynchronously, and tests read rows only after it exists.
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
        // The peer authenticates to the relay with its own uid and relay password, and the message
        // JSON goes as one string field.
        String answer = post("/chat/send", Map.of("username", String.valueOf(PEER),
                "password", server.chat.passwordOf(String.valueOf(PEER)), "msg", msg.toString()));
        // A result of 0 means the relay accepted the message.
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
            // The peer's events also include messages it sent to uid 1, so only those addressed to
            // the peer are kept.
            if (msg != null && msg.get("to").getAsString().equals(String.valueOf(PEER))) out.add(msg);
        }
        return out;
    }

    static void await(BooleanSupplier done) {
        // 300 rounds of a 50 ms sleep give about 15 s.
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
        // A 100000-pixel height makes the list lay out all its rows, not just one screen's worth,
        // so every message's text is collected.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<String> out = new ArrayList<>();
        collect(list, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden texts are never
        // reported.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Lays the whole screen out at phone size, so pagers and lists make their pages and rows. */
    static void layout(ChatActivity chat) {
        // Idle before measuring so pending updates are applied, and after, so work posted during
        // layout (pager pages, list rows) runs.
        shadowOf(Looper.getMainLooper()).idle();
        View root = chat.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view of a class under a view, depth first, or null. */
    static <T extends View> T first(View view, Class<T> type, java.util.function.Predicate<T> test) {
        // Depth-first pre-order: a parent is tested before its children, and the first match ends
        // the search.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view) && test.test(type.cast(view))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    static JsonObject lastPeerMessage() {
        List<JsonObject> inbox = peerInbox();
        // Throws on an empty inbox, so callers use it only after waiting for a message.
        return inbox.get(inbox.size() - 1);
    }

    @Test
    public void historyShowsAndATextReachesTheMatch() throws Exception {
        peerSends("TXT", text("Hello from Layla"), new JsonObject());
        // Waiting until the message is stored before opening the chat checks that it is shown from
        // history, not from a live update.
        await(() -> EaseManager.getInstance(app()).getMessage(PEER) != null);
        ChatActivity chat = openChat();
        await(() -> rowTexts(chat).contains("Hello from Layla"));

        int before = peerInbox().size();
        chat.<TextView>findViewById(R.id.input_field).setText("Hi Layla");
        chat.findViewById(R.id.image_two).performClick();
        await(() -> peerInbox().size() == before + 1);
        assertEquals("Hi Layla", lastPeerMessage().getAsJsonObject("body").get("msg").getAsString());
        assertTrue(rowTexts(chat).contains("Hi Layla"));
        // Sending must also clear the input field.
        assertEquals("", chat.<TextView>findViewById(R.id.input_field).getText().toString());
    }

    @Test
    public void aMessageFromTheMatchShowsAsARow() throws Exception {
        ChatActivity chat = openChat();
        peerSends("TXT", text("Are you there?"), new JsonObject());
        await(() -> rowTexts(chat).contains("Are you there?"));
    }

    @Test
    public void anEmojiAndAGifFromThePanelReachTheMatch() {
        ChatActivity chat = openChat();
        // image_three opens the panel; its inner emoji pager makes its pages only after a layout
        // pass.
        chat.findViewById(R.id.image_three).performClick();
        ViewPager2 panel = chat.findViewById(R.id.pager);
        layout(chat);
        ViewPager2 emojiPages = panel.findViewById(R.id.pager2);
        // Page 1 of the emoji pager is used; the first non-empty TextView on it is the emoji
        // clicked.
        emojiPages.setCurrentItem(1, false);
        layout(chat);
        TextView emoji = first(emojiPages, TextView.class, t -> t.getText().length() > 0);
        String unicode = emoji.getText().toString();
        emoji.performClick();
        assertEquals(unicode, chat.<TextView>findViewById(R.id.input_field).getText().toString());
        int before = peerInbox().size();
        chat.findViewById(R.id.image_two).performClick();
        await(() -> peerInbox().size() == before + 1);
        assertEquals(unicode, lastPeerMessage().getAsJsonObject("body").get("msg").getAsString());

        // Page 1 of the outer panel is the GIF list, which loads later, so the wait lays the
        // screen out on every round until rows exist.
        panel.setCurrentItem(1, false);
        await(() -> {
            layout(chat);
            RecyclerView gifs = panel.findViewById(R.id.list3);
            return gifs != null && gifs.getChildCount() > 0;
        });
        ((RecyclerView) panel.findViewById(R.id.list3)).getChildAt(0).performClick();
        await(() -> peerInbox().size() == before + 2);
        JsonObject attrs = lastPeerMessage().getAsJsonObject("attrs");
        // A GIF goes out as a type-1005 message whose emoji_url points at the test server.
        assertEquals(1005, attrs.get("type").getAsInt());
        assertTrue(attrs.get("emoji_url").getAsString().startsWith(server.httpUrl()));
    }

    /** What the picker hands back: one photo file of this machine. */
    static Intent pickedPhoto() throws Exception {
        java.io.File file = new java.io.File(app().getCacheDir(), "picked.png");
        // ImageIO runs on the host JVM and writes a 300×200 PNG into the app's cache directory.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/png");
        // The selector's own result format, which ChatActivity receives as the picker's result.
        return PictureSelector.putIntentResult(new ArrayList<>(List.of(media)));
    }

    @Test
    public void aPhotoFromThePickerReachesTheMatchAndOpensFullScreen() throws Exception {
        ChatActivity chat = openChat();
        ShadowActivity.IntentForResult picker = openPicker(chat, PictureSelectorActivity.class, chat.findViewById(R.id.image_four)::performClick);
        // The test expects the picker to be started with request code 188.
        assertEquals(188, picker.requestCode);
        int before = peerInbox().size();
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, pickedPhoto());
        await(() -> peerInbox().size() == before + 1);
        JsonObject photo = lastPeerMessage();
        assertEquals("IMAGE", photo.get("type").getAsString());
        assertTrue(photo.getAsJsonObject("body").get("url").getAsString().startsWith(server.httpUrl()));

        layout(chat);
        ImageView shown = first(chat.findViewById(R.id.recycler_view2), ImageView.class, v -> v.getId() == R.id.image);
        shown.performClick();
        Intent full = shadowOf(chat).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), full.getComponent().getClassName());
        PictureViewActivity viewer = Robolectric.buildActivity(PictureViewActivity.class, full).setup().get();
        // The viewer shows the picked file's local path.
        assertTrue(viewer.url.endsWith("picked.png"));
        viewer.findViewById(R.id.back).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** The match's chat SDK uploads a file to the relay and gets its URL. */
    static String peerUploads(byte[] data) throws Exception {
        // The relay takes the peer's uid and password as query parameters on the upload.
        String query = "username=" + PEER + "&password=" + server.chat.passwordOf(String.valueOf(PEER));
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.httpUrl() + "/chat/upload?" + query)
                .post(okhttp3.RequestBody.create(data, okhttp3.MediaType.get("audio/wav"))).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data").get("url").getAsString();
        }
    }

    @Test
    public void aVoiceMessageFromTheMatchPlays() throws Exception {
        ChatActivity chat = openChat();
        // Only four bytes are uploaded; playback does not depend on them, since ShadowMediaPlayer
        // is given the URL's duration of 1000 ms with no preparation delay.
        String url = peerUploads(new byte[]{'R', 'I', 'F', 'F'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        JsonObject body = new JsonObject();
        body.addProperty("url", url);
        body.addProperty("length", 1);
        JsonObject attrs = new JsonObject();
        attrs.addProperty("type", 33);
        // A VOICE message with type 33 and a length of 1 s, pointing at the uploaded file.
        peerSends("VOICE", body, attrs);
        await(() -> {
            layout(chat);
            return first(chat.findViewById(R.id.recycler_view2), ImageView.class, v -> v.getId() == R.id.play_button) != null;
        });
        ImageView play = first(chat.findViewById(R.id.recycler_view2), ImageView.class, v -> v.getId() == R.id.play_button);
        play.performClick();
        // The player reaching Playing is polled for, after which the play button must be selected.
        await(() -> chat.mVoicePlayer.getState().getValue() instanceof VoicePlayer.PlayerState.Playing);
        assertTrue(play.isSelected());
        chat.findViewById(R.id.back).performClick();
        assertTrue(chat.isFinishing());
    }

    /** Holds the voice button for `millis` of the device clock (advanced alone, as the recorder's timer runs on the looper). */
    static void holdVoice(ChatActivity chat, long millis) {
        View mic = chat.findViewById(R.id.image_seven);
        // Down and up at (0,0) with only the shadow clock moved in between, so the recorder sees
        // exactly millis of hold time.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aVoiceMessageRecordedInTheChatReachesTheMatch() {
        ChatActivity chat = openChat();
        int before = peerInbox().size();
        // The first hold happens without RECORD_AUDIO, so it should only request that permission.
        holdVoice(chat, 4000);
        ShadowActivity.PermissionsRequest ask = shadowOf(chat).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, ask.requestedPermissions);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is delivered by hand, since no system dialog answers the request.
        chat.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The 2-second hold comes first, yet the test expects the first voice message to reach the
        // peer to be the 4-second one (length 4, shown as 4").
        holdVoice(chat, 2000);
        holdVoice(chat, 4000);
        await(() -> peerInbox().size() == before + 1);
        JsonObject voice = lastPeerMessage();
        assertEquals("VOICE", voice.get("type").getAsString());
        assertEquals(4, voice.getAsJsonObject("body").get("length").getAsInt());
        assertEquals(33, voice.getAsJsonObject("attrs").get("type").getAsInt());
        assertTrue(rowTexts(chat).contains("4\""));
    }

    @Test
    public void anEmptyTextIsNotSent() {
        ChatActivity chat = openChat();
        int before = peerInbox().size();
        // Input of spaces only should count as empty.
        chat.<TextView>findViewById(R.id.input_field).setText("   ");
        chat.findViewById(R.id.image_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No message is awaited here, so a short sleep gives background sending a chance to happen
        // before the count is checked.
        sleep(300);
        assertEquals(before, peerInbox().size());
        assertNotNull(chat);
    }
}
