/*
 * Tests the Mine tab that PersonalActivity hosts when opened for the logged-in user's own uid.
 * openMine logs in the seeded user, opens the profile for uid 1, binds PickerScreenBinding to the
 * hosted NewMineFragment and waits for the nickname, so each test starts from loaded data. The
 * tests check the seeded profile, that each link starts its own screen, and that the signature is
 * edited inline and stored on the server, which the last test restores to "Coffee first" for tests
 * that expect it.
 */
package com.lorrelix.social.arab;

import static com.lorrelix.social.arab.ChatCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.ui.chat.ChatActivity;
import com.lorrelix.social.arab.ui.mine.NewMineFragment;
import com.lorrelix.social.arab.ui.personal.EditInfoActivity;
import com.lorrelix.social.arab.ui.personal.EditTagActivity;
import com.lorrelix.social.arab.ui.personal.EditVoiceActivity;
import com.lorrelix.social.arab.ui.personal.PersonalActivity;
import com.lorrelix.social.arab.ui.personal.QAListActivity;
import com.lorrelix.social.arab.ui.personal.SettingActivity;
import com.lorrelix.social.arab.ui.real.RealVerifyActivity;
import com.lorrelix.social.arab.ui.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import account.AccountManager;
import app.arab.widget.InputDialog;
import app.ui.binding.PickerScreenBinding;

/** The Mine tab (NewMineFragment), as the profile screen hosts it for the user's own uid. */
public class ProfileMineTest extends AppTest {

    static PickerScreenBinding openMine() throws Exception {
        // The seeded user is uid 1 with the nickname Sami.
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        return openMine(1, "Sami");
    }

    /** Opens the logged-in user's own profile, which hosts the Mine tab, once it shows the nickname. */
    static PickerScreenBinding openMine(int uid, String nickname) {
        // As in a fresh process, no detail of an earlier test's user is loaded.
        AccountManager.getInstance().userStateData.setValue(AccountManager.UserState.stateEmpty());
        FragmentActivity activity = Robolectric.buildActivity(PersonalActivity.class,
                PersonalActivity.buildIntent(app(), uid, false)).setup().get();
        // Fetches the fragment placed in the activity's content container.
        Fragment mine = activity.getSupportFragmentManager().findFragmentById(com.facebook.login.R.id.content);
        assertTrue(mine instanceof NewMineFragment);
        PickerScreenBinding tab = PickerScreenBinding.bind(mine.getView());
        // The profile loads after setup returns, so the nickname in actionLabel marks the tab as
        // filled.
        await(() -> nickname.contentEquals(tab.actionLabel.getText()));
        return tab;
    }

    @Test
    public void ownUidShowsTheMineTabWithOwnData() throws Exception {
        PickerScreenBinding tab = openMine();
        assertEquals("Coffee first", tab.tvTitle.getText().toString());
        // The seeded user's photos: two pages in the pager and one entry in photosList.
        assertEquals(2, tab.photosPager.getAdapter().getCount());
        assertEquals(1, tab.photosList.getAdapter().getItemCount());
        // the edit entry, the age, Music and Football
        assertEquals(4, tab.selectList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.progressContainer.getVisibility());
        // The voice length, shown in seconds.
        assertEquals("1''", tab.progressTv.getText().toString());
    }

    @Test
    public void eachLinkOpensItsScreen() throws Exception {
        PickerScreenBinding tab = openMine();
        // The tab's context is the hosting activity, whose started intents the loop reads.
        Activity activity = (Activity) tab.getRoot().getContext();
        // The account turns unverified, female and VIP, as the server would send it: the
        // verification, attraction and customer-service links show.
        JsonObject account = JsonParser.parseString(AccountManager.getInstance().gson.toJson(
                AccountManager.getInstance().accountInfo)).getAsJsonObject();
        account.addProperty("is_real", false);
        account.addProperty("has_vip", true);
        account.addProperty("sex", 2);
        AccountManager.getInstance().saveAccount(AccountManager.getInstance().gson.fromJson(account, AccountInfo.class));
        // The tab reacts to the saved account after a delay, so the looper is pumped until the
        // customer-service link shows.
        await(() -> tab.ivCOpt.getVisibility() == View.VISIBLE);

        // Map.of rejects duplicate keys, so the eight views must be distinct; its iteration order
        // is unspecified, which the loop tolerates.
        Map<View, Class<?>> links = Map.of(tab.errorIcon, SettingActivity.class, tab.ivIOpt, EditInfoActivity.class,
                ((RecyclerView) tab.selectList).getChildAt(0), EditTagActivity.class, tab.notFoundLogo, EditVoiceActivity.class,
                tab.ivPlusAddOpt, QAListActivity.class, tab.errorRetry, RealVerifyActivity.class,
                tab.bottomBar, WebViewActivity.class, tab.ivCOpt, ChatActivity.class);
        links.forEach((view, screen) -> {
            view.performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // screen started by its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getName(), next.getComponent().getClassName());
        });
    }

    @Test
    public void signIsEditedInline() throws Exception {
        PickerScreenBinding tab = openMine();
        tab.ivVOpt.performClick();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        // The counter is the signature's length out of 100: "Coffee first" has 12 characters.
        assertEquals("12/100", dialog.remind.getText().toString());
        dialog.input.setText("Tea at five");
        // "Tea at five" has 11 characters, so the counter updates as the text changes.
        assertEquals("11/100", dialog.remind.getText().toString());
        dialog.confirm.performClick();
        // The tab shows the new signature only after the update goes through.
        await(() -> "Tea at five".contentEquals(tab.tvTitle.getText()));
        String session = AccountManager.getInstance().getSessionKey();
        // Checks the server stored the new signature for uid 1.
        assertTrue(post("/api/user/info/", Map.of("uid", "1", "session_key", session)).contains("Tea at five"));
        // Puts the seeded signature back so later tests still see "Coffee first".
        post("/api/user/update_info/", Map.of("key", "signature", "value", "Coffee first", "session_key", session));
    }
}
