package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lorrelix.social.arab.ui.login.DowntimeActivity;
import com.lorrelix.social.arab.ui.login.LoginActivity;
import com.lorrelix.social.arab.ui.login.ModifyPasswordActivity;
import com.lorrelix.social.arab.ui.login.PasswordLoginActivity;
import com.lorrelix.social.arab.ui.login.VerifyCodeLoginActivity;
import com.lorrelix.social.arab.ui.login.newer.NewerActivity;
import com.lorrelix.social.arab.ui.personal.SettingActivity;
import com.lorrelix.social.arab.ui.web.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Facebook and Google sign-in, the downtime screen and changing the password. */
public class LoginTestAccount extends LoginTestSupport {

    @After
    public void endMaintenance() {
        System.clearProperty("backend.maintenance");
    }

    @Test
    public void facebookLoginCreatesAnAccountAndGoesToOnboarding() throws Exception {
        LoginActivity welcome = openWelcome();
        click(welcome, R.id.login_facebook);
        ShadowActivity.IntentForResult request = startedForResult(welcome);
        assertEquals(text(R.string.login_in_progress), clickForToast(welcome, R.id.login_facebook));

        shadowOf(welcome).receiveResult(request.intent, Activity.RESULT_OK, null);
        Intent next = awaitNextActivity(welcome);
        assertEquals(NewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("facebook", next.getStringExtra("from"));
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void facebookErrorShowsTheFailureAndAllowsAnotherTry() {
        LoginActivity welcome = openWelcome();
        click(welcome, R.id.login_facebook);
        ShadowActivity.IntentForResult request = startedForResult(welcome);
        int before = ShadowToast.shownToastCount();
        shadowOf(welcome).receiveResult(request.intent, Activity.RESULT_FIRST_USER, null);
        assertEquals(text(R.string.login_facebook_failed), awaitToast(before));
        click(welcome, R.id.login_facebook);
        assertEquals(com.facebook.login.LoginManager.LOGIN_ACTION, startedForResult(welcome).intent.getAction());
    }

    @Test
    public void facebookErrorOnCodeLoginOffersVerificationByHand() throws Exception {
        VerifyCodeLoginActivity login = Robolectric.buildActivity(VerifyCodeLoginActivity.class).setup().get();
        click(login, R.id.fb_login);
        shadowOf(login).receiveResult(startedForResult(login).intent, Activity.RESULT_FIRST_USER, null);
        Dialog unreachable = ShadowDialog.getLatestDialog();
        assertTrue(unreachable.isShowing());
        assertEquals(text(R.string.unreachable_to_login_facebook),
                ((TextView) unreachable.findViewById(R.id.title)).getText().toString());
        unreachable.findViewById(R.id.counter).performClick();
        assertFalse(unreachable.isShowing());
        assertEquals(WebViewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleLoginCreatesAnAccountAndACancelShowsTheFailure() throws Exception {
        LoginActivity welcome = openWelcome();
        click(welcome, R.id.login_google);
        ShadowActivity.IntentForResult request = startedForResult(welcome);
        int before = ShadowToast.shownToastCount();
        shadowOf(welcome).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(text(R.string.login_google_failed_retry), awaitToast(before));

        click(welcome, R.id.login_google);
        request = startedForResult(welcome);
        shadowOf(welcome).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        Intent next = awaitNextActivity(welcome);
        assertEquals(NewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("google", next.getStringExtra("from"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void maintenanceOpensTheDowntimeCountdownWhichClosesAtZero() throws Exception {
        long mobile = freshMobile();
        newAccount("1", mobile, "secret1");
        System.setProperty("backend.maintenance", "3725");
        PasswordLoginActivity login = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        type(login, R.id.phone, String.valueOf(mobile));
        type(login, R.id.password, "secret1");
        click(login, R.id.login);
        Intent next = awaitNextActivity(login);
        assertEquals(DowntimeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        next.putExtra("rem_time", 3725);
        DowntimeActivity downtime = open(next);
        assertEquals("01:02:05", clock(downtime));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("01:02:04", clock(downtime));
        ShadowLooper.idleMainLooper(3723, TimeUnit.SECONDS);
        assertEquals("00:00:01", clock(downtime));
        assertTrue(downtime.isFinishing());

        next.putExtra("rem_time", 0);
        assertTrue(open(next).isFinishing());
    }

    @Test
    public void changePasswordFromSettingsChecksTheNewOneFirst() throws Exception {
        long mobile = freshMobile();
        LauncherActivityTest.saveSession(newAccount("1", mobile, "secret1"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.modify_password_view);
        ModifyPasswordActivity modify = open(shadowOf(settings).getNextStartedActivity());
        type(modify, R.id.old_password_input, "secret1");
        assertEquals(text(R.string.password_empty), clickForToast(modify, R.id.counter));
        type(modify, R.id.new_password_input, "12345");
        assertEquals(text(R.string.password_length), clickForToast(modify, R.id.counter));
        type(modify, R.id.new_password_input, "secret1");
        assertEquals(text(R.string.password_same), clickForToast(modify, R.id.counter));
        type(modify, R.id.old_password_input, "guessed");
        type(modify, R.id.new_password_input, "newpass1");
        assertEquals(text(R.string.password_old_wrong), clickForToast(modify, R.id.counter));
        assertFalse(modify.isFinishing());

        type(modify, R.id.old_password_input, "secret1");
        assertEquals(text(R.string.password_changed), clickForToast(modify, R.id.counter));
        assertTrue(modify.isFinishing());
        String login = post("/api/user/account_login/", Map.of("display_uid", String.valueOf(mobile), "country_code", "1",
                "password", "newpass1"));
        assertEquals(0, JsonParser.parseString(login).getAsJsonObject().get("result").getAsInt());
    }

    private static String clock(Activity downtime) {
        int[] ids = {R.id.hour1, R.id.hour2, R.id.minute1, R.id.minute2, R.id.second1, R.id.second2};
        StringBuilder clock = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (i == 2 || i == 4) clock.append(':');
            clock.append(((TextView) downtime.findViewById(ids[i])).getText());
        }
        return clock.toString();
    }
}
