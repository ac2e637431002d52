/*
 * Exercises the list of people who liked the current user, and the badge on the main screen that
 * announces how many there are. Each test first resets the server and clears MainTest's stored
 * session, so the two seeded likers, Nour and Layla, are back. The helpers open the list through
 * LikeMeActivity.start with the count the badge would pass, reach rows by scrolling until a view
 * holder is bound, and read names and the title. The tests then act through a swipe, the real-only
 * switch, a profile result and a tap on the empty label, and check both the screen and the
 * server's records.
 */
package com.lorrelix.social.arab;

import static com.lorrelix.social.arab.MainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.arab.ui.personal.PersonalActivity;
import com.lorrelix.social.arab.ui.square.LikeMeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import account.WebSocketManager;

public class LikeMeTest extends AppTest {
    @Before
    public void seedState() throws IOException {
        // Without the reset, likes and verdicts from earlier tests would change the counts and
        // names asserted here.
        server.reset();
        MainTest.session = null;
    }

    private static String tipText() {
        PopupWindow tip = shadowOf(app()).getLatestPopupWindow();
        // Returns "" when there is no popup or it is hidden, so awaiting callers keep polling
        // instead of failing on null.
        return tip == null || !tip.isShowing() ? "" : ((TextView) tip.getContentView().findViewById(R.id.message)).getText().toString();
    }

    /** Opens the like-me list from the main screen with the count the badge gave. */
    private static ActivityController<LikeMeActivity> openLikeMe(int count) throws Exception {
        MainActivity main = MainTest.openMain(null).get();
        LikeMeActivity.start(main, count);
        // The list is built from the intent that start fired from the main screen, so it carries
        // the count extra exactly as that entry point sets it.
        return Robolectric.buildActivity(LikeMeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static RecyclerView list(Activity likeMe) {
        return likeMe.findViewById(R.id.recycler_view);
    }

    private static View row(Activity likeMe, int position) {
        RecyclerView list = list(likeMe);
        // RecyclerView binds holders only near the visible range. The helper scrolls and then
        // waits for the holder, so rows off screen are reachable, and reaching the end of a page
        // can trigger the next load.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    private static String title(Activity likeMe) {
        return ((TextView) likeMe.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void theBadgeShowsTheLikersCountAndASocketPushUpdatesIt() throws Exception {
        MainTest.openMain(null);
        // The badge starts at 2, one for each seeded liker.
        await(() -> tipText().equals(app().getString(R.string.like_me_text_170, 2)));
        // The socket must be connected before the like is made, otherwise the push is not received
        // and the badge stays at 2.
        await(() -> WebSocketManager.getInstance().isConnected());
        server.like(server.uidOf("Hana"), 1);
        // The like from Hana raises the badge to 3 through the push alone, without reopening
        // anything.
        await(() -> tipText().equals(app().getString(R.string.like_me_text_170, 3)));
    }

    @Test
    public void theListShowsTheLikersAndLikingOneBackMakesAMatch() throws Exception {
        ActivityController<LikeMeActivity> controller = openLikeMe(2);
        LikeMeActivity likeMe = controller.get();
        await(() -> list(likeMe).getAdapter().getItemCount() == 2);
        assertEquals(likeMe.getString(R.string.count_like_me, 2), title(likeMe));
        View first = row(likeMe, 0);
        // Only the prefix before ", " is compared, because the name line carries more after the
        // comma.
        assertTrue(name(first).startsWith("Nour, "));
        assertTrue(name(row(likeMe, 1)).startsWith("Layla, "));

        // Swiping the full row width likes Nour back. The row leaves the list, the title drops to
        // 1 and a match dialog opens.
        MainTest.swipe(first, first.getWidth());
        await(() -> list(likeMe).getAdapter().getItemCount() == 1);
        assertEquals(likeMe.getString(R.string.count_like_me, 1), title(likeMe));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("You and Nour like each other", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        // The like is recorded on the server as a true verdict, and the match makes Nour appear
        // among the conversations.
        assertEquals(Boolean.TRUE, server.verdict(1, server.uidOf("Nour")));
        assertTrue(MainTest.post("/api/friend/get_quiet_conversation_list/").contains("Nour"));

        // The red flag stays set while the list is open and must be cleared once the screen is
        // destroyed.
        assertTrue(MainTest.post("/api/set/get_my_like_info/").contains("\"has_red\":true"));
        controller.pause().stop().destroy();
        await(() -> MainTest.post2("/api/set/get_my_like_info/").contains("\"has_red\":false"));
    }

    @Test
    public void theRealOnlySwitchKeepsOnlyVerifiedLikers() throws Exception {
        LikeMeActivity likeMe = openLikeMe(2).get();
        await(() -> list(likeMe).getAdapter().getItemCount() == 2);
        Switch realOnly = likeMe.findViewById(R.id.switch_real);
        realOnly.performClick();
        // Only Layla remains after switching, and the server stores the setting as switch index 2
        // turned on.
        await(() -> realOnly.isChecked() && list(likeMe).getAdapter().getItemCount() == 1);
        assertTrue(name(row(likeMe, 0)).startsWith("Layla, "));
        assertTrue(MainTest.post("/api/set/get_switch/").contains("\"index\":2,\"is_open\":true"));
    }

    @Test
    public void openingOneShowsTheProfileAndItsAnswerIsApplied() throws Exception {
        LikeMeActivity likeMe = openLikeMe(2).get();
        await(() -> list(likeMe).getAdapter().getItemCount() == 2);
        row(likeMe, 1).performClick();
        // Tapping a row opens the profile for a result, passing the liker's id under "uid".
        ShadowActivity.IntentForResult profile = shadowOf(likeMe).getNextStartedActivityForResult();
        assertEquals(PersonalActivity.class.getName(), profile.intent.getComponent().getClassName());
        int layla = server.uidOf("Layla");
        assertEquals(layla, profile.intent.getIntExtra("uid", 0));

        // A dislike returned from the profile must remove that row and store a false verdict for
        // Layla, leaving Nour as the only row.
        shadowOf(likeMe).receiveResult(profile.intent, Activity.RESULT_OK, new Intent().putExtra("action", "dislike").putExtra("user_id", layla));
        await(() -> list(likeMe).getAdapter().getItemCount() == 1 && Boolean.FALSE.equals(server.verdict(1, layla)));
        assertTrue(name(row(likeMe, 0)).startsWith("Nour, "));
    }

    @Test
    public void theSecondPageLoadsOnScrollWithoutLosingRows() throws Exception {
        // 11 new fans plus the 2 seeded likers make 13. The first page holds 10, newest first, so
        // Fan 10 is on top.
        for (int i = 0; i < 11; i++) {
            server.like(server.addUser("Fan " + i, 2), 1);
        }
        LikeMeActivity likeMe = openLikeMe(13).get();
        await(() -> list(likeMe).getAdapter().getItemCount() == 10);
        assertTrue(name(row(likeMe, 0)).startsWith("Fan 10, "));
        // Bringing row 9, the last of the first page, into view loads the rest: Fan 0 follows at
        // index 10 and Layla closes the list at 12, with none lost or repeated.
        row(likeMe, 9);
        await(() -> list(likeMe).getAdapter().getItemCount() == 13);
        assertTrue(name(row(likeMe, 10)).startsWith("Fan 0, "));
        assertTrue(name(row(likeMe, 12)).startsWith("Layla, "));
    }

    @Test
    public void tappingTheEmptyListReloadsIt() throws Exception {
        MainTest.login();
        // Disliking both seeded likers leaves nobody, so the list opens empty and shows
        // all_people_browsed.
        MainTest.post("/api/set/do_like/", "to_uid", String.valueOf(server.uidOf("Layla")), "is_like", "false");
        MainTest.post("/api/set/do_like/", "to_uid", String.valueOf(server.uidOf("Nour")), "is_like", "false");
        LikeMeActivity likeMe = openLikeMe(0).get();
        TextView error = likeMe.findViewById(R.id.error_label);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(likeMe.getString(R.string.all_people_browsed), error.getText().toString());

        server.like(server.uidOf("Hana"), 1);
        // Tapping the empty label reloads the list, which now shows the new like from Hana and
        // hides the label.
        error.performClick();
        await(() -> list(likeMe).getAdapter().getItemCount() == 1);
        assertTrue(name(row(likeMe, 0)).startsWith("Hana, "));
        assertEquals(View.GONE, error.getVisibility());
    }
}
