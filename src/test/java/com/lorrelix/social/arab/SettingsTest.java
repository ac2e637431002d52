/*
 * Tests SettingActivity opened with the seeded user logged in. Each row is clicked, and the intent
 * it starts is read off the activity's shadow. Logout must clear the session from memory and from
 * shared preferences, finish the screen and start login in a cleared task. A fresh launcher
 * started after that must also route to login.
 */
package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorrelix.social.arab.ui.feedback.FeedbackActivity;
import com.lorrelix.social.arab.ui.launch.LauncherActivity;
import com.lorrelix.social.arab.ui.login.LoginActivity;
import com.lorrelix.social.arab.ui.login.ModifyPasswordActivity;
import com.lorrelix.social.arab.ui.personal.SettingActivity;
import com.lorrelix.social.arab.ui.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import account.AccountManager;

/** The settings screen as the Mine tab opens it, with the seeded user logged in. */
public class SettingsTest extends AppTest {

    @Test
    public void showsTheUidAndEachRowOpensItsScreen() throws Exception {
        SettingActivity settings = openSettings();
        // Display ids elsewhere in these tests are 10000000 plus the uid, so the seeded uid 1
        // shows as 10000001.
        assertEquals("10000001", ((TextView) settings.findViewById(R.id.uid_view)).getText().toString());
        assertEquals(ModifyPasswordActivity.class.getName(), click(settings, R.id.modify_password_view).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), click(settings, R.id.feedback_view).getComponent().getClassName());
        Intent agreement = click(settings, R.id.agreement_view);
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://web.example/html/act_convention/", agreement.getStringExtra("extra_url"));
        // The audit reason row is checked only by the title extra it passes on.
        assertEquals(settings.getString(R.string.audit_fail_reason),
                click(settings, R.id.audit_reason_view).getStringExtra("extra_title"));
    }

    @Test
    public void logoutReturnsToLoginAndARelaunchLandsThere() throws Exception {
        SettingActivity settings = openSettings();
        Intent next = click(settings, R.id.logout_view);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set so that no screen of the logged-in session stays
        // behind login.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // The stored session under session_info_key must be empty too; clearing only the in-memory
        // login would bring the user back on restart.
        assertTrue(TextUtils.isEmpty(app().getSharedPreferences("account_local_storage", Context.MODE_PRIVATE).getString("session_info_key", null)));

        // Reloading the local account acts as a restart. With no saved session, the launcher must
        // pick login.
        AccountManager.getInstance().loadLocalAccount();
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), awaitNextActivity(launcher).getComponent().getClassName());
    }

    /**
     * Package-visible so other tests can open the screen with the seeded user logged in.
     */
    static SettingActivity openSettings() throws Exception {
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Each call takes one intent off the shadow's queue of started activities. It returns null if
     * the row started nothing.
     */
    private static Intent click(SettingActivity settings, int id) {
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }
}
