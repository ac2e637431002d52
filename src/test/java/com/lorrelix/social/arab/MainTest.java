/*
 * Robolectric tests of the main screen: its three tabs, the swipe deck on the SAWA page, profile
 * likes, the match dialog, the real-only switch, launch links and the daily like limits. Each test
 * resets the backend and the shared session. openMain then logs the seeded user in, starts
 * LauncherActivity and builds the MainActivity it hands off to. Backend work is asynchronous, so
 * checks go through await, which advances the main looper and polls. Verdicts are read with
 * server.verdict(1, uid), uid 1 being the account whose likes and dislikes the tests record. Two
 * system properties set per test change the backend's like limits; @After clears both.
 */
package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lorrelix.social.arab.ui.chat.ChatActivity;
import com.lorrelix.social.arab.ui.chat.call.CallingActivity;
import com.lorrelix.social.arab.ui.conversation.ConversationFragment;
import com.lorrelix.social.arab.ui.launch.LauncherActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.arab.ui.mine.NewMineFragment;
import com.lorrelix.social.arab.ui.personal.PersonalActivity;
import com.lorrelix.social.arab.ui.real.RealVerifyActivity;
import com.lorrelix.social.arab.ui.square.SquareFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import account.LaunchIntentHelper;
import app.arab.widget.ConfirmDialog;
import app.ui.binding.ScrollPageBinding;

public class MainTest extends AppTest {
    /**
     * Static so the static helpers share it. It is null until login() runs, and post() sends it as
     * session_key.
     */
    static String session;

    @Before
    public void seedState() throws IOException {
        // Likes, matches and switches left by an earlier test would change which cards and dialogs
        // appear.
        server.reset();
        session = null;
    }

    @After
    public void clearLimits() {
        // Cleared after every test so a lowered like limit does not carry into the next one.
        System.clearProperty("backend.likes");
        System.clearProperty("backend.likesUnverified");
    }

    /** Logs the seeded user in over HTTP and saves the session as the app would; `session` keeps its key. */
    static void login() throws Exception {
        String account = LauncherActivityTest.loginSeededUser();
        // Only the key is kept here; saveSession stores the whole account JSON where the app reads
        // it.
        session = JsonParser.parseString(account).getAsJsonObject().get("session_key").getAsString();
        LauncherActivityTest.saveSession(account);
    }

    /** With the seeded user logged in, starts the launcher and opens the main screen it goes to. */
    static ActivityController<MainActivity> openMain(String launchLink) throws Exception {
        // Tests that already called login() to set a switch through HTTP reuse that session rather
        // than logging in again.
        if (session == null) {
            login();
        }
        // Both permissions are granted before the launcher starts, so it sees them as already
        // held.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent start = new Intent(app(), LauncherActivity.class);
        if (launchLink != null) {
            start.putExtra("launch_open_link", launchLink);
        }
        // The launcher must hand off to MainActivity; the intent it starts is reused to build the
        // main screen.
        Intent next = awaitNextActivity(Robolectric.buildActivity(LauncherActivity.class, start).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Answers wait until the screen is resumed: the deck drops a switch state that comes earlier.
        return server.holding(() -> Robolectric.buildActivity(MainActivity.class, next).setup());
    }

    /** Runs the main looper, clock and animations included, until the condition holds, or fails after 60 s (first starts on a busy machine are slow). */
    static void await(BooleanSupplier condition) {
        // The limit is wall-clock time, while each round moves the looper's clock 100 ms, so
        // delayed posts and animations advance. The 20 ms sleep gives threads off the main looper
        // time to answer.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        throw new AssertionError("condition not met");
    }

    /** Drags a view sideways by dx pixels from a point in its top quarter and lets go. */
    static void swipe(View view, float dx) {
        // The three moves go a third of dx each, 10 ms apart, and the release comes at 40 ms. For
        // example, dx = -1080 passes x-360, x-720 and x-1080. The quarter height keeps the touch
        // in the card's upper half, which sets the tilt direction.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 3, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /**
     * kv holds name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on kv[i + 1].
     * A pair named session_key overrides the stored session.
     */
    static String post(String path, String... kv) throws IOException {
        Map<String, String> fields = new java.util.HashMap<>();
        fields.put("session_key", session);
        for (int i = 0; i < kv.length; i += 2) {
            fields.put(kv[i], kv[i + 1]);
        }
        return AppTest.post(path, fields);
    }

    private static View deck(MainActivity main) {
        return main.getFragment(MainActivity.Page.SAWA).getView();
    }

    private static String cardName(MainActivity main) {
        View content = deck(main).findViewById(R.id.content);
        // An empty string means no card is showing: content is hidden while loading or when the
        // deck is empty.
        return content.getVisibility() == View.VISIBLE ? ((TextView) deck(main).findViewById(R.id.name)).getText().toString() : "";
    }

    /** The seeded user a card name ("Layla, 28") names. */
    static int uid(String cardName) {
        // Takes the text before the first comma. "Layla, 28" gives "Layla". A name without a comma
        // makes substring throw.
        return server.uidOf(cardName.substring(0, cardName.indexOf(',')));
    }

    private static String awaitCard(MainActivity main, String previous) {
        // A null previous accepts any shown card. Otherwise it waits for a different name, so the
        // same card staying does not count.
        await(() -> !cardName(main).isEmpty() && !cardName(main).equals(previous));
        return cardName(main);
    }

    private static String stateText(MainActivity main) {
        TextView state = deck(main).findViewById(R.id.state);
        // Empty when the state line is hidden.
        return state.getVisibility() == View.VISIBLE ? state.getText().toString() : "";
    }

    private static ConfirmDialog awaitConfirmDialog() {
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mainHasThreeTabsAndTheDeckShowsASeededUser() throws Exception {
        MainActivity main = openMain(null).get();
        ViewGroup tabs = main.findViewById(R.id.like_btn);
        assertEquals(3, tabs.getChildCount());
        assertTrue(main.getFragment(MainActivity.Page.SAWA) instanceof SquareFragment);
        assertTrue(tabs.getChildAt(0).isSelected());
        int shown = uid(awaitCard(main, null));
        // The deck must not show uid 1, the account these tests act as.
        assertTrue(shown != 0 && shown != 1);

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragment(MainActivity.Page.CONVERSATIONS) instanceof ConversationFragment);
        // Switching tabs hides the previous page's fragment rather than removing it.
        assertTrue(main.getFragment(MainActivity.Page.SAWA).isHidden());
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragment(MainActivity.Page.MINE) instanceof NewMineFragment);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertTrue(main.getFragment(MainActivity.Page.CONVERSATIONS).isHidden());
    }

    @Test
    public void swipesAndButtonsLikeAndDislikeAndTheNextCardLoads() throws Exception {
        MainActivity main = openMain(null).get();
        String name = awaitCard(main, null);
        // A left swipe over the card's full width passes the card. The verdict reaches the backend
        // asynchronously, so it is awaited; Boolean.FALSE.equals also covers a null "no verdict
        // yet".
        swipe(deck(main).findViewById(R.id.card), -deck(main).findViewById(R.id.card).getWidth());
        String next = awaitCard(main, name);
        await(() -> Boolean.FALSE.equals(server.verdict(1, uid(name))));

        deck(main).findViewById(R.id.dislike).performClick();
        String third = awaitCard(main, next);
        await(() -> Boolean.FALSE.equals(server.verdict(1, uid(next))));

        // A right swipe likes the card, and a card for another user follows.
        swipe(deck(main).findViewById(R.id.card), deck(main).findViewById(R.id.card).getWidth());
        await(() -> Boolean.TRUE.equals(server.verdict(1, uid(third))));
        assertTrue(uid(awaitCard(main, third)) != uid(third));
    }

    @Test
    public void tappingTheCardOpensItsProfileWhoseLikeSwipesTheCard() throws Exception {
        MainActivity main = openMain(null).get();
        String name = awaitCard(main, null);
        while (shadowOf(main).getNextStartedActivityForResult() != null) ; // screens the main screen opened before
        // A drag of zero distance acts as a tap and opens the profile for a result.
        swipe(deck(main).findViewById(R.id.card), 0);
        ShadowActivity.IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(uid(name), profile.intent.getIntExtra("uid", 0));
        PersonalActivity opened = Robolectric.buildActivity(PersonalActivity.class, profile.intent).setup().get();
        // The profile's layout is bound from the first child of the content frame. Its like
        // control is request2, used once content2 has loaded.
        ScrollPageBinding page = ScrollPageBinding.bind(((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0));
        await(() -> page.content2.getVisibility() == View.VISIBLE);
        page.request2.performClick();
        // The profile's result is handed back by hand; from it the deck records the like and moves
        // on from the card.
        shadowOf(main).receiveResult(profile.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        await(() -> Boolean.TRUE.equals(server.verdict(1, uid(name))));
        awaitCard(main, name);
    }

    @Test
    public void aMutualLikeShowsTheMatchDialogWhoseChatButtonOpensTheChat() throws Exception {
        MainActivity main = openMain(null).get();
        String name = awaitCard(main, null);
        // The shown user likes uid 1 first, so this like is mutual.
        server.like(uid(name), 1);
        deck(main).findViewById(R.id.like).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog match = ShadowDialog.getLatestDialog();
        String nickname = name.substring(0, name.indexOf(','));
        assertEquals("You and " + nickname + " like each other", ((TextView) match.findViewById(R.id.content)).getText().toString());
        // The match also puts the new contact in the quiet conversation list on the backend.
        assertTrue(post("/api/friend/get_quiet_conversation_list/").contains(nickname));

        // The dialog's chat button opens ChatActivity for the matched uid and closes the dialog.
        match.findViewById(R.id.click_view).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(uid(name), chat.getIntExtra("extra_user_uid", 0));
        assertFalse(match.isShowing());
    }

    @Test
    public void theRealOnlySwitchIsReadWithoutBeingSentBackAndIsSet() throws Exception {
        login();
        // The switch is turned on over HTTP before the screen opens. The deck must show it
        // checked, and no dialog appears, since reading it sends no change.
        post("/api/set/set_switch2/", "index", "1", "is_open", "true");
        MainActivity main = openMain(null).get();
        Switch realOnly = deck(main).findViewById(R.id.enable_switch);
        await(realOnly::isChecked);
        awaitCard(main, null);
        assertNull(ShadowDialog.getLatestDialog());

        realOnly.performClick();
        // post2 is used because lambdas for await cannot throw the checked IOException.
        await(() -> post2("/api/set/get_switch/").contains("\"index\":1,\"is_open\":false"));
        assertFalse(realOnly.isChecked());
        realOnly.performClick();
        await(() -> post2("/api/set/get_switch/").contains("\"index\":1,\"is_open\":true"));

        // With the deck real-only, passing the verified users empties it with the real-only message.
        String name = cardName(main);
        // Dislikes until no card shows. Each round waits for either a new card or a state message
        // other than the loading one.
        while (!name.isEmpty()) {
            deck(main).findViewById(R.id.dislike).performClick();
            String before = name;
            await(() -> !cardName(main).isEmpty() && !cardName(main).equals(before)
                    || !stateText(main).isEmpty() && !stateText(main).equals(new SquareFragment.CardDataSource().getStateMessage(com.lorrelix.social.arab.ui.square.DataSourceAndHandler.State.LOADING)));
            name = cardName(main);
        }
        assertEquals(app().getString(R.string.square_text_20a), stateText(main));
        // Layla is passed in this loop; Nour, unverified, never appears while the switch is on.
        assertEquals(Boolean.FALSE, server.verdict(1, server.uidOf("Layla")));
        assertNull("an unverified user is left out", server.verdict(1, server.uidOf("Nour")));
    }

    @Test
    public void aSwitchAnswerThatArrivesWithTheDeckHiddenStillClosesTheLoadingDialog() throws Exception {
        MainActivity main = openMain(null).get();
        awaitCard(main, null);
        Switch realOnly = deck(main).findViewById(R.id.enable_switch);
        ViewGroup tabs = main.findViewById(R.id.like_btn);
        // server.holding keeps backend answers back while the block runs and returns the block's
        // value. The switch change is sent and the tab changes before any answer, so the loading
        // dialog is open with the deck hidden.
        android.app.Dialog loading = server.holding(() -> {
            realOnly.performClick();
            tabs.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowDialog.getLatestDialog();
        });
        assertTrue(loading.isShowing());
        await(() -> !loading.isShowing());
    }

    @Test
    public void aRecreatedMainScreenKeepsOneDeck() throws Exception {
        ActivityController<MainActivity> controller = openMain(null);
        awaitCard(controller.get(), null);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the SAWA page must hold exactly one child fragment, the deck, not a
        // second copy.
        assertEquals(1, controller.get().getFragment(MainActivity.Page.SAWA).getChildFragmentManager().getFragments().size());
    }

    static String post2(String path) {
        try {
            return post(path);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aDragFollowsTheFingerThroughASpringBackAndTiltsByTheTouchedHalf() throws Exception {
        MainActivity main = openMain(null).get();
        awaitCard(main, null);
        View card = deck(main).findViewById(R.id.card);
        // The touch is 4 px below the card's middle, in its lower half.
        float x = card.getWidth() / 2f, belowMiddle = card.getHeight() / 2f + 4;
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, belowMiddle, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + card.getWidth() / 5f, belowMiddle, 0));
        // A rightward drag from the lower half tilts the card negatively. From the upper half (y =
        // 10) it tilts positively.
        assertTrue(card.getRotation() < 0);
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + card.getWidth() / 5f, belowMiddle, 0));

        // Gives the released first drag time to start springing back before the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + card.getWidth() / 4f, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The card follows the finger exactly: with a width of 1080, the translation is 270 px,
        // within 0.5 px.
        assertEquals(card.getWidth() / 4f, card.getTranslationX(), 0.5f);
        assertTrue(card.getRotation() > 0);

        // A drag that a parent takes over (a cancel) springs back like a short release.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_CANCEL, x + card.getWidth() / 4f, 10, 0));
        // Two seconds of looper time is enough for the spring back to end at zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, card.getTranslationX(), 0f);
    }

    @Test
    public void aLaunchLinkIsFollowedOnStartAndOnANewIntent() throws Exception {
        Intent holder = new Intent();
        // The helper writes the link into an intent extra; only its string is passed to the
        // launcher.
        LaunchIntentHelper.putChatLaunchLink(holder, 2);
        ActivityController<MainActivity> controller = openMain(holder.getStringExtra("launch_open_link"));
        Intent chat = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("extra_user_uid", 0));
        assertEquals(200, chat.getIntExtra("launch_type", 0));
        // After being followed, the link extra is replaced by an empty string.
        assertEquals("", controller.get().getIntent().getStringExtra("launch_open_link"));

        Intent call = new Intent(app(), MainActivity.class);
        LaunchIntentHelper.putCallLaunchLink(call);
        // A link arriving through a new intent is followed too. A call link opens CallingActivity
        // with launch_type 100, where a chat link gives 200.
        controller.newIntent(call);
        Intent calling = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), calling.getComponent().getClassName());
        assertEquals(100, calling.getIntExtra("launch_type", 0));

        // A link naming no existing screen and a plain web address both start nothing.
        controller.newIntent(new Intent(app(), MainActivity.class).putExtra("launch_open_link", "sawa://open?activity=no.such.Screen"));
        controller.newIntent(new Intent(app(), MainActivity.class).putExtra("launch_open_link", "https://example.org/page"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void theDailyLimitShowsItsDialogAndGatesRightSwipesOnly() throws Exception {
        // A limit of zero likes refuses the first like. The square_text_20b dialog shows and no
        // verdict is recorded.
        System.setProperty("backend.likes", "0");
        MainActivity main = openMain(null).get();
        String name = awaitCard(main, null);
        deck(main).findViewById(R.id.like).performClick();
        ConfirmDialog dialog = awaitConfirmDialog();
        assertEquals(app().getString(R.string.square_text_20b), dialog.title.getText().toString());
        assertNull(server.verdict(1, uid(name)));
        dialog.dismiss();

        // The card after the refused like: a right swipe is checked with the server and springs back.
        name = awaitCard(main, name);
        swipe(deck(main).findViewById(R.id.card), deck(main).findViewById(R.id.card).getWidth());
        // Waits for a new dialog, not the first one, which has already been dismissed.
        await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The refused right swipe springs back and the same card stays.
        await(() -> deck(main).findViewById(R.id.card).getTranslationX() == 0f);
        assertEquals(name, cardName(main));

        // Dislikes are not limited. Clearing the property lifts the limit mid-test, so the next
        // like is recorded.
        deck(main).findViewById(R.id.dislike).performClick();
        String next = awaitCard(main, name);
        System.clearProperty("backend.likes");
        deck(main).findViewById(R.id.like).performClick();
        awaitCard(main, next);
        assertEquals(Boolean.TRUE, server.verdict(1, uid(next)));
    }

    @Test
    public void theUnverifiedLimitAsksToVerify() throws Exception {
        // Makes uid 1 unverified and sets that group's limit to zero, so a like asks to verify.
        // Confirming opens RealVerifyActivity.
        server.setReal(1, false);
        System.setProperty("backend.likesUnverified", "0");
        MainActivity main = openMain(null).get();
        awaitCard(main, null);
        deck(main).findViewById(R.id.like).performClick();
        ConfirmDialog dialog = awaitConfirmDialog();
        assertEquals(app().getString(R.string.square_text_2eb), dialog.title.getText().toString());
        dialog.confirm.performClick();
        assertEquals(RealVerifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void realOnlyWhileUnverifiedOffersToShowEveryone() throws Exception {
        server.setReal(1, false);
        login();
        post("/api/set/set_switch2/", "index", "1", "is_open", "true");
        MainActivity main = openMain(null).get();
        Switch realOnly = deck(main).findViewById(R.id.enable_switch);
        await(realOnly::isChecked);
        awaitCard(main, null);
        deck(main).findViewById(R.id.like).performClick();
        // A like while real-only is on for an unverified user shows a dialog with sawa_view.
        // Clicking sawa_view turns the switch off, both on screen and on the backend.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sawa_view) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sawa_view).performClick();
        await(() -> !realOnly.isChecked());
        assertTrue(post("/api/set/get_switch/").contains("\"index\":1,\"is_open\":false"));
    }
}
