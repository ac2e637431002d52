/*
 * Tests another user's profile in PersonalActivity. A session is put in place by loginAs or
 * LauncherActivityTest.saveSession, then openProfile opens the screen for a uid and binds
 * ScrollPageBinding to the activity's root view, waiting until content2 shows. The tests cover the
 * loaded data, voice playback through Robolectric's media player, the like result returned to the
 * caller, impression tags through ImpressTagPopup, the tag count on a recycled row, and retry
 * after a failed load. server.holding is used where the screen must be read before the server's
 * answer arrives.
 */
package com.lorrelix.social.arab;

import static com.lorrelix.social.arab.ChatCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lorrelix.social.arab.ui.personal.PersonalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Map;

import app.impress.ImpressTagPopup;
import app.ui.binding.ScrollPageBinding;
import com.lorrelix.social.arab.api.ImpressTag;

/** Another user's profile: photos, tags, Q&A, voice, impression tags, like and dislike. */
public class ProfileTest extends AppTest {

    /** Logs a seeded user in over HTTP and stores the session as the app keeps it. */
    static void loginAs(String displayUid, String password) throws Exception {
        // Logs in by display uid and password with the device fields the login call takes.
        String answer = post("/api/user/account_login/", Map.of("display_uid", displayUid, "password", password,
                "country_code", "966", "device", "android", "version_code", "40", "model", "test"));
        LauncherActivityTest.saveSession(com.google.gson.JsonParser.parseString(answer).getAsJsonObject()
                .getAsJsonObject("data").get("user").toString());
    }

    /**
     * actions is passed into the intent; with true the like and dislike actions show.
     */
    static ScrollPageBinding openProfile(int uid, boolean actions) {
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class,
                PersonalActivity.buildIntent(app(), uid, actions)).setup().get();
        // The first child of android.R.id.content is the root of the layout the activity set.
        ScrollPageBinding page = ScrollPageBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // content2 turns visible only once the profile has loaded.
        await(() -> page.content2.getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void seededUsersProfileShowsPhotosTagsQaAndVoice() throws Exception {
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        ScrollPageBinding page = openProfile(2, false);
        assertEquals("Layla", page.sendMes.getText().toString());
        assertEquals(2, page.page.getAdapter().getCount());
        assertEquals(2, page.request.getChildCount());
        assertEquals("Books and tea", page.white4.getText().toString());
        assertEquals(1, page.users.getAdapter().getItemCount());
        // age, then the two labels Reading and Swimming
        assertEquals(3, page.white5.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.white6.getVisibility());
        assertEquals("1''", page.status.getText().toString());
        // Opened with actions false, so the like and dislike bar stays hidden.
        assertEquals(View.GONE, page.action.getVisibility());
    }

    @Test
    public void voicePlaysPausesAndResumes() throws Exception {
        // 3.5 s: the remaining seconds read 3 until half a second has passed, and Robolectric's clock can move on a
        // few milliseconds while the voice loads (seen 45 ms), which would make an exact 3 s read 2.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3500, 0));
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        ScrollPageBinding page = openProfile(2, false);
        page.white6.performClick();
        // The first click starts playback; with 3.5 s of media the remaining time reads 3 at
        // first.
        await(() -> page.status.getText().toString().equals("3''"));
        assertEquals(View.INVISIBLE, page.progress.getVisibility());
        // The second click pauses.
        page.white6.performClick();
        await(() -> page.status.getText().toString().matches("\\d''"));
        // A voice paused by the user stays paused when the screen goes to the background and comes back.
        String paused = page.status.getText().toString();
        Activity profile = (Activity) page.getRoot().getContext();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(profile);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
        // Two seconds pass after the pause and resume; if playback had restarted, the remaining
        // seconds would have dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(paused, page.status.getText().toString());
        page.white6.performClick();
        // The third click resumes, and the remaining time is read at once.
        assertTrue(page.status.getText().toString().matches("\\d''"));
    }

    @Test
    public void likeFromTheProfileReturnsTheActionAndUser() throws Exception {
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        ScrollPageBinding page = openProfile(3, true);
        assertEquals(View.VISIBLE, page.action.getVisibility());
        page.request2.performClick();
        Activity activity = (Activity) page.getRoot().getContext();
        // A like finishes the profile and hands the choice back to the caller.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("like", result.getStringExtra("action"));
        assertEquals(3, result.getIntExtra("user_id", 0));
    }

    @Test
    public void impressionTagIsAddedAndCounted() throws Exception {
        // A second seeded user, so that uid 5 is someone else's profile.
        loginAs("10000002", "secret2");
        ScrollPageBinding page = openProfile(5, false);
        assertEquals(View.VISIBLE, page.action2.getVisibility());
        // No impression tags yet, so the tag list stays hidden.
        assertEquals(View.GONE, page.recycler.getVisibility());

        View popup = openImpressPopup(page);
        RecyclerView good = popup.findViewById(R.id.good_list);
        // Row 1's count is hidden while that tag has no votes.
        assertEquals(View.GONE, good.getChildAt(1).findViewById(R.id.count).getVisibility());
        good.getChildAt(1).performClick();
        popup.findViewById(R.id.submit).performClick();
        // After submit the profile's tag list shows the one tag just added.
        await(() -> page.recycler.getVisibility() == View.VISIBLE);
        assertEquals(1, page.recycler.getAdapter().getItemCount());

        popup = openImpressPopup(page);
        TextView count = ((RecyclerView) popup.findViewById(R.id.good_list)).getChildAt(1).findViewById(R.id.count);
        assertEquals(View.VISIBLE, count.getVisibility());
        // Reopening asks for the tags again, so row 1 now carries the count 1.
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void tagCountIsHiddenAtZeroAndShownAgainOnARecycledRow() throws Exception {
        loginAs("10000002", "secret2");
        ScrollPageBinding page = openProfile(5, false);
        page.action2.performClick();
        ImpressTagPopup popup = (ImpressTagPopup) shadowOf(app()).getLatestPopupWindow();
        // A holder made by hand from the row layout, so one holder can be bound twice as a
        // recycled row is.
        ImpressTagPopup.TagViewHolder row = popup.new TagViewHolder(
                View.inflate(page.getRoot().getContext(), R.layout.cell_impress_tag, null), 1);
        row.bind(new ImpressTag("Kind", 0, 0, 1, false));
        assertEquals(View.GONE, row.countView.getVisibility());
        // After a zero count hid the view, a count of 2 must show it again, so bind sets the
        // visibility in both cases.
        row.bind(new ImpressTag("Funny", 2, 0, 1, false));
        assertEquals(View.VISIBLE, row.countView.getVisibility());
        assertEquals("2", row.countView.getText().toString());
    }

    @Test
    public void failedLoadShowsRetryThatLoadsAgain() throws Exception {
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        // A uid with no profile, so the load fails.
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class,
                PersonalActivity.buildIntent(app(), 999, false)).setup().get();
        ScrollPageBinding page = ScrollPageBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        String failed = activity.getString(R.string.profile_load_failed);
        await(() -> failed.contentEquals(page.name.getText()));
        assertEquals(View.INVISIBLE, page.content2.getVisibility());
        // While the server holds its answers, the click shows the loading text, which is read
        // before the failure comes back.
        String shown = server.holding(() -> {
            page.name.performClick();
            return page.name.getText().toString();
        });
        assertEquals(activity.getString(R.string.profile_loading), shown);
        // Once released, the retried load fails again and the failed text returns.
        await(() -> failed.contentEquals(page.name.getText()));
    }

    /**
     * The popup asks for its tags before it shows, and drops an answer that comes while it isn't showing yet; the
     * backend holds its answers until the tap is done, as a real network would take longer than the tap.
     */
    private static View openImpressPopup(ScrollPageBinding page) {
        // The tap runs while the server holds its answers, so the popup is already showing when
        // the tag list arrives.
        server.holding(page.action2::performClick);
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        View view = window.getContentView();
        RecyclerView good = view.findViewById(R.id.good_list);
        // Waits for the three good tags, the sign the popup has taken the answer.
        await(() -> good.getAdapter().getItemCount() == 3);
        return view;
    }
}
