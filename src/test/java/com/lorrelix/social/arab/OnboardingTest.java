/*
 * Drives the new-account onboarding flow under Robolectric. Each test registers a fresh account
 * over HTTP through openAsNewAccount, lets LauncherActivity route it to NewerActivity, and then
 * works the basic-info fragment in R.id.content through the view and text lookups. fillForm sets
 * every field the same way (photo, nickname, the birthday picker's default, country row 1, and
 * R.id.badge), so the tests differ only in what they check afterwards: stored server fields,
 * submit enablement, a refused nickname, restored state and the birthday wheels. The session field
 * keeps the latest account's key for server queries, and idle or await must run after each UI
 * action before its effects can be read.
 */
package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrelix.social.arab.ui.launch.LauncherActivity;
import com.lorrelix.social.arab.ui.login.newer.BasicInfoFragment;
import com.lorrelix.social.arab.ui.login.newer.NewerActivity;
import com.lorrelix.social.arab.ui.real.VerifyFragment;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.zyyoona7.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import account.AccountManager;
import account.WebSocketManager;
import app.arab.widget.DatePickerPopup;

/** Onboarding: a new account fills the basic-info step (photo, nickname, birthday, country, sex) and submits it. */
public class OnboardingTest extends AppTest {
    /**
     * Granted in openAsNewAccount before LauncherActivity is built.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** An image every Debian machine has (package debconf), handed back as the gallery's pick. */
    private static final String MACHINE_IMAGE = "/usr/share/pixmaps/debian-logo.png";

    /**
     * Set by every openAsNewAccount call and read only by the first test to query get_my_info as
     * this account.
     */
    private String session;

    /** The new account's websocket ends with its test, as logging out ends it. */
    @After
    public void closeSocket() {
        WebSocketManager.getInstance().disconnect();
    }

    @Test
    public void newAccountFillsBasicInfoAndGoesOnToVerify() throws Exception {
        NewerActivity activity = openAsNewAccount().get();
        assertEquals("Tell us about you", text(activity, R.id.title));
        fillForm(activity, "Layla");
        // R.id.tip is the submit control, enabled here because fillForm set every field.
        assertTrue(view(activity, R.id.tip).isEnabled());

        view(activity, R.id.tip).performClick();
        // The fragment swap does not happen within performClick, so await pumps the looper until
        // VerifyFragment sits in R.id.content.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof VerifyFragment);
        assertEquals("verify", AccountManager.getInstance().accountInfo.getLoginStep());

        // Reads the account back from the server with the kept session key, so the checks cover
        // what was stored and not only what the screen shows.
        JsonObject user = JsonParser.parseString(post("/api/user/get_my_info/", Map.of("session_key", session)))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user");
        assertEquals("Layla", user.get("nickname").getAsString());
        // fillForm confirms the birthday picker without moving a wheel, so this is the picker's
        // default date.
        assertEquals("2000-01-01", user.get("born").getAsString());
        assertEquals(1, user.get("sex").getAsInt());
        // The country of row 1 in the list fillForm taps.
        assertEquals("المملكة العربية السعودية", user.get("country").getAsString());
        assertEquals("verify", user.get("new_step").getAsString());
        String icon = user.get("icon").getAsString();
        // Downloads the uploaded icon and compares its size with the source file; the crop handed
        // back by pickPhoto is a byte copy of that file, so an upload of either gives the same
        // length.
        assertEquals(new File(MACHINE_IMAGE).length(), new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(icon).build()).execute().body().bytes().length);

        // A new launcher with the same saved session routes into NewerActivity again, which must
        // open straight at the verify step, showing the step was persisted.
        Intent again = awaitNextActivity(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        assertTrue(fragment(Robolectric.buildActivity(NewerActivity.class, again).setup().get()) instanceof VerifyFragment);
    }

    @Test
    public void submitIsEnabledOnlyWhileEveryFieldIsSet() throws Exception {
        NewerActivity activity = openAsNewAccount().get();
        View submit = view(activity, R.id.tip);
        // Nothing is set yet, so submit starts disabled.
        assertFalse(submit.isEnabled());
        // Every field but the nickname is set and the nickname is only spaces, which must count as
        // empty.
        fillForm(activity, "   ");
        assertFalse(submit.isEnabled());
        ((EditText) view(activity, R.id.input3)).setText("Layla");
        // Lets any update posted by the text change run before the button is checked.
        idle();
        assertTrue(submit.isEnabled());
        ((EditText) view(activity, R.id.input3)).setText("");
        idle();
        assertFalse(submit.isEnabled());
    }

    @Test
    public void refusedNicknameToastsAndStays() throws Exception {
        NewerActivity activity = openAsNewAccount().get();
        // A nickname over twenty letters, which the server refuses.
        fillForm(activity, "A nickname far longer than twenty letters");
        view(activity, R.id.tip).performClick();
        // The toast comes after the server's answer, so the looper is pumped until one exists.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.invalid_nickname), ShadowToast.getTextOfLatestToast());
        assertTrue(fragment(activity) instanceof BasicInfoFragment);
        // On refusal the local login step stays "profile" and the form stays on screen.
        assertEquals("profile", AccountManager.getInstance().accountInfo.getLoginStep());
    }

    @Test
    public void draftSurvivesRecreation() throws Exception {
        ActivityController<NewerActivity> controller = openAsNewAccount();
        fillForm(controller.get(), "Layla");
        Bundle saved = new Bundle();
        // Saves the filled form's state as the system would before recreating the activity.
        controller.saveInstanceState(saved);

        // Builds a new activity from the same intent and restores it from the saved bundle, so
        // every field must come back from that bundle.
        NewerActivity restored = Robolectric.buildActivity(NewerActivity.class, controller.getIntent()).setup(saved).get();
        idle();
        assertEquals("Layla", text(restored, R.id.input3));
        assertEquals("2000-01-01", text(restored, R.id.confirm));
        assertEquals("المملكة العربية السعودية", text(restored, R.id.subtitle));
        assertEquals(View.VISIBLE, view(restored, R.id.hint).getVisibility());
        assertTrue(view(restored, R.id.tip).isEnabled());
    }

    @Test
    public void birthdayPickerOffersNoFutureDateAndRefreshesDays() throws Exception {
        NewerActivity activity = openAsNewAccount().get();
        view(activity, R.id.confirm).performClick();
        View picker = latestPopup().getContentView();
        WheelView<?> years = picker.findViewById(R.id.wheel_one);
        WheelView<?> months = picker.findViewById(R.id.wheel_two);
        WheelView<?> days = picker.findViewById(R.id.wheel_three);
        Calendar today = Calendar.getInstance();
        int thisYear = today.get(Calendar.YEAR);
        // The year wheel spans 100 years, newest first, so index k is the year thisYear - k.
        assertEquals(100, years.getData().size());
        assertEquals(thisYear, ((DatePickerPopup.Date) years.getData().get(0)).getDate());
        assertEquals(2000, date(years));

        // Month index 1 is February; with the year still at 2000, a leap year, the day wheel must
        // offer 29 days.
        select(months, 1);
        assertEquals(29, days.getData().size());
        select(days, 28);
        // Index thisYear - 2001 is 2001 (for example index 24 when thisYear is 2025), a non-leap
        // year: February shrinks to 28 days and the selected 29th, now gone, falls back to day 1.
        select(years, thisYear - 2001);
        assertEquals(28, days.getData().size());
        assertEquals(1, date(days));

        // Index 0 is the current year, where months after today's are cut; Calendar.MONTH counts
        // from 0, so the count is MONTH + 1.
        select(years, 0);
        assertEquals(today.get(Calendar.MONTH) + 1, months.getData().size());
        // In the current month the days also stop at today, so no future date can be chosen.
        select(months, today.get(Calendar.MONTH));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), days.getData().size());
    }

    @Test
    public void closingTheBirthdayPickerWithoutConfirmKeepsTheBirthday() throws Exception {
        NewerActivity activity = openAsNewAccount().get();
        view(activity, R.id.confirm).performClick();
        // With the wheels untouched, tapping R.id.counter leaves the default 2000-01-01 either
        // way.
        latestPopup().getContentView().findViewById(R.id.counter).performClick();
        assertEquals("2000-01-01", text(activity, R.id.confirm));

        view(activity, R.id.confirm).performClick();
        PopupWindow picker = latestPopup();
        // Moves the year wheel to the current year, then closes the window without tapping
        // anything, so the moved wheel must not reach the field.
        select(picker.getContentView().findViewById(R.id.wheel_one), 0);
        picker.dismiss();
        idle();
        assertEquals("2000-01-01", text(activity, R.id.confirm));
    }

    /** Registers a new account on the backend stand-in, keeps its session as the app would, and starts the app. */
    private ActivityController<NewerActivity> openAsNewAccount() throws Exception {
        // The nanoTime suffix makes each call register a new account rather than log into an
        // earlier one.
        String answer = post("/api/user/facebook_login/", Map.of("user_id", "fb-" + System.nanoTime(), "access_token", "t"));
        // Keeps the user object as a JSON string, the form saveSession takes and from which the
        // session key is read.
        String account = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("user").toString();
        session = JsonParser.parseString(account).getAsJsonObject().get("session_key").getAsString();
        LauncherActivityTest.saveSession(account);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        Intent next = awaitNextActivity(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        // A new account must be routed to NewerActivity; any other screen fails here.
        assertEquals(NewerActivity.class.getName(), next.getComponent().getClassName());
        // Built from the launcher's own intent so its extras reach NewerActivity.
        ActivityController<NewerActivity> controller = Robolectric.buildActivity(NewerActivity.class, next).setup();
        // The title fills only once the fragment has loaded, so this is the point where the form
        // can be used.
        await(() -> text(controller.get(), R.id.title).length() > 0);
        return controller;
    }

    private static void fillForm(NewerActivity activity, String nickname) throws Exception {
        pickPhoto(activity);
        ((EditText) view(activity, R.id.input3)).setText(nickname);
        view(activity, R.id.confirm).performClick();
        // Confirms the birthday picker without moving its wheels, giving 2000-01-01.
        latestPopup().getContentView().findViewById(R.id.counter).performClick();
        view(activity, R.id.subtitle).performClick();
        // The country list must be laid out before its rows exist as children.
        idle();
        RecyclerView countries = latestPopup().getContentView().findViewById(R.id.recycler_view);
        // getChildAt(1) is the second row currently laid out, the country asserted in the first
        // test.
        countries.getChildAt(1).performClick();
        // Sets the choice the server later reports as sex 1.
        view(activity, R.id.badge).performClick();
        idle();
    }

    /** Album in the sheet, then the gallery answers as the picker does after its 1:1 crop. */
    static void pickPhoto(Activity activity) throws Exception {
        // openPicker runs the action and returns the request it starts for
        // PictureSelectorActivity: tap the photo, then R.id.first in the sheet that opens.
        ShadowActivity.IntentForResult picker = openPicker(activity, PictureSelectorActivity.class, () -> {
            view(activity, R.id.image).performClick();
            latestPopup().getContentView().findViewById(R.id.first).performClick();
        });
        // A unique name in the activity's cache keeps each run's crop apart; REPLACE_EXISTING
        // covers a reused name.
        File crop = new File(activity.getCacheDir(), "crop_" + System.nanoTime() + ".png");
        Files.copy(new File(MACHINE_IMAGE).toPath(), crop.toPath(), StandardCopyOption.REPLACE_EXISTING);
        LocalMedia media = new LocalMedia();
        media.setPath(MACHINE_IMAGE);
        media.setRealPath(MACHINE_IMAGE);
        // Marked as cut with a cut path, as the picker reports media after its crop.
        media.setCut(true);
        media.setCutPath(crop.getPath());
        media.setMimeType("image/png");
        // Delivers RESULT_OK to the very request the activity started, with the media list packed
        // by PictureSelector's own result helper.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        idle();
    }

    /** Taps a row of a wheel, as the user settles it there. */
    private static void select(WheelView<?> wheel, int position) {
        ((ListView) wheel.getChildAt(0)).performItemClick(null, position, position);
        idle();
    }

    private static int date(WheelView<?> wheel) {
        // For the year wheel this is the year, for the day wheel the day of the month.
        return ((DatePickerPopup.Date) wheel.getSelectedItemData()).getDate();
    }

    static PopupWindow latestPopup() {
        // A popup shown from a posted action appears only once the looper has run.
        idle();
        return shadowOf(app()).getLatestPopupWindow();
    }

    private static Fragment fragment(NewerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static View view(Activity activity, int id) {
        // Always looks inside the fragment now in R.id.content, so after a fragment swap it
        // reaches the new one; requireView throws if that fragment has no view yet.
        return ((NewerActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content).requireView().findViewById(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    static void await(BooleanSupplier condition) {
        // 200 rounds of 50 ms make the 10 s limit; idle runs before each check so a condition
        // already met returns with no wait.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(50);
        }
        throw new AssertionError("condition not met");
    }
}
