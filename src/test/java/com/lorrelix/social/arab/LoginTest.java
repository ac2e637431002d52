/*
 * Robolectric tests that drive the welcome screen, password login and the country-code picker
 * against the test backend, using the typing, clicking, toast-waiting and account helpers from
 * LoginTestSupport. The two welcome tests first set the "agree_agreement" preference to false, so
 * the agreement dialog shows on open. Password login is checked through the toast each bad input
 * raises, and through the screen a good login starts. The picker test works inside the
 * PopupWindow's content view: the index bar, the search box and the list rows.
 */
package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrelix.social.arab.ui.login.LoginActivity;
import com.lorrelix.social.arab.ui.login.PasswordLoginActivity;
import com.lorrelix.social.arab.ui.login.VerifyCodeLoginActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.arab.ui.web.WebViewActivity;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.arab.widgets.QuickIndexBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import account.CountryCodeManager;
import model.CountryInfo;

/** The welcome screen, password login and the country-code picker. */
public class LoginTest extends LoginTestSupport {

    @Test
    public void welcomeAgreementThenPasswordLoginGoesToMain() throws Exception {
        // Reset before opening, since a true value left by another test would keep the agreement
        // dialog from showing.
        AppUtils2.putBooleanPref("agree_agreement", false);
        LoginActivity welcome = openWelcome();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.counter).performClick();
        // The click's posted work must run before the preference is read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppUtils2.getBooleanPref("agree_agreement", false));

        click(welcome, R.id.login_password);
        // startedForResult also removes the plain started-activity entry, so later lookups on the
        // welcome screen see only new screens.
        ShadowActivity.IntentForResult request = startedForResult(welcome);
        PasswordLoginActivity login = open(request.intent);
        // Number 10000001 logs in with "secret1" further down. The five-character "secre" keeps
        // the login button disabled, while the longer wrong password enables it.
        type(login, R.id.phone, "10000001");
        type(login, R.id.password, "secre");
        assertFalse(login.findViewById(R.id.login).isEnabled());
        type(login, R.id.password, "wrong-password");
        assertTrue(login.findViewById(R.id.login).isEnabled());
        assertEquals(text(R.string.password_wrong), clickForToast(login, R.id.login));

        type(login, R.id.password, "secret1");
        click(login, R.id.login);
        // A correct password leads to MainActivity, and the login screen finishes with RESULT_OK.
        assertEquals(MainActivity.class.getName(), awaitNextActivity(login).getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());

        // Robolectric does not deliver results by itself, so the OK result is handed to the
        // welcome screen by hand; on it the welcome screen finishes too.
        shadowOf(welcome).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void welcomeBannerAdvancesEveryFiveSecondsAndAgreementLinksOpenPages() {
        AppUtils2.putBooleanPref("agree_agreement", false);
        LoginActivity welcome = openWelcome();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        // The agreement text carries exactly two links; the second opens a WebViewActivity.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        TextView terms = welcome.findViewById(R.id.tv_agreement);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://docs.example/about.html", page.getStringExtra("extra_url"));

        ViewPager banner = welcome.findViewById(R.id.banner_pager);
        // Each 5 s of looper time moves the banner one page: 0 to 1 (dot2 selected, dot1 not),
        // then 2, then back to 0 after the last page.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, banner.getCurrentItem());
        assertTrue(welcome.findViewById(R.id.dot2).isSelected());
        assertFalse(welcome.findViewById(R.id.dot1).isSelected());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(2, banner.getCurrentItem());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, banner.getCurrentItem());
    }

    @Test
    public void passwordLoginChecksInputAndSendsNewDevicesToSmsVerification() throws Exception {
        // Logs the fresh account in once under another device_uuid. This app's own login then goes
        // to VerifyCodeLoginActivity with need_verify set.
        long mobile = freshMobile();
        newAccount("1", mobile, "secret1");
        post("/api/user/account_login/", Map.of("display_uid", String.valueOf(mobile), "country_code", "1",
                "password", "secret1", "device_uuid", "another-phone"));
        PasswordLoginActivity login = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        // "12ab" is not a number and gets the invalid-number toast. An empty password gets its own
        // toast, and an unused number gets account_not_registered.
        type(login, R.id.phone, "12ab");
        type(login, R.id.password, "secret1");
        assertEquals(text(R.string.invalid_phone_number_login), clickForToast(login, R.id.login));
        type(login, R.id.phone, String.valueOf(mobile));
        type(login, R.id.password, "");
        assertEquals(text(R.string.please_enter_password), clickForToast(login, R.id.login));
        type(login, R.id.phone, String.valueOf(freshMobile()));
        type(login, R.id.password, "secret1");
        assertEquals(text(R.string.account_not_registered), clickForToast(login, R.id.login));

        type(login, R.id.phone, String.valueOf(mobile));
        click(login, R.id.login);
        Intent verify = awaitNextActivity(login);
        assertEquals(VerifyCodeLoginActivity.class.getName(), verify.getComponent().getClassName());
        assertTrue(verify.getBooleanExtra("need_verify", false));
        open(verify);
        // The verification screen shows a dialog as soon as it opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void countryPickerSearchesByNameAndTakesTheTappedRow() {
        PasswordLoginActivity login = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        TextView code = login.findViewById(R.id.country_code);
        click(login, R.id.country);
        PopupWindow picker = shadowOf(app()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        View window = picker.getContentView();
        TextView search = window.findViewById(R.id.search_input);
        RecyclerView list = window.findViewById(R.id.recycler_view3);

        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        QuickIndexBar bar = window.findViewById(R.id.index_bar);
        // Lets the list load and lay out before its visible positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<CountryInfo> rows = CountryCodeManager.getInstance(app()).getCountries();
        // Position in the country list of the first row of the group whose index-bar label is "E".
        // It relies on groups and labels sharing one order.
        int letterE = rows.indexOf(CountryCodeManager.getInstance(app()).getGroups().get(bar.getLabels().indexOf("E")));
        assertTrue(layout.findLastVisibleItemPosition() < letterE);
        // Centre of the "E" slot, the bar being split evenly among its labels. For example, with
        // "E" at index 4 of 27 labels and a 540 px bar: (4 + 0.5) * 540 / 27 = 90.
        float y = (bar.getLabels().indexOf("E") + 0.5f) * bar.getHeight() / bar.getLabels().size();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Touching the letter scrolls its first row into view.
        assertTrue(layout.findFirstVisibleItemPosition() <= letterE && letterE <= layout.findLastVisibleItemPosition());

        int shown = layout.findFirstVisibleItemPosition();
        // Clearing a search that matches nothing brings back the scroll position held before it,
        // once the 2 s of looper time have run.
        search.setText("zzz");
        window.findViewById(R.id.clear_button).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(shown, layout.findFirstVisibleItemPosition());

        search.setText("saudi");
        // The query is submitted by a full Enter press, down then up; the lowercase text still
        // brings up the "Saudi Arabia" row.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View row = null;
        // Only rows bound as children are searched. If several rows match, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && name.getText().toString().equals("Saudi Arabia")) row = list.getChildAt(i);
        }
        row.performClick();
        assertFalse(picker.isShowing());
        assertEquals("+966", code.getText().toString());

        // Reopening the picker and leaving with back closes it and keeps the chosen code.
        click(login, R.id.country);
        window.findViewById(R.id.back).performClick();
        assertFalse(picker.isShowing());
        assertEquals("+966", code.getText().toString());
    }
}
