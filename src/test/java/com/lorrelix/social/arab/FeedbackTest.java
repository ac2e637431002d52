/*
 * Drives the feedback screen under Robolectric, always reaching it through the settings screen so
 * it starts with the intent that screen builds. One test types a message, attaches a generated
 * photo, submits, lets the server add a reply and then reads the record list on a freshly opened
 * screen. The other test submits blank text and checks the record count straight from the backend,
 * before and after. The await helper pumps the main looper, because clicks, toasts and network
 * replies only take effect when it runs.
 */
package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorrelix.social.arab.ui.feedback.FeedbackActivity;
import com.lorrelix.social.arab.ui.personal.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import account.AccountManager;

/** Feedback from the settings screen: a message with an image, then its record with the support's reply. */
public class FeedbackTest extends AppTest {

    @Test
    public void feedbackWithTextAndImageShowsInTheRecordsWithTheReply() throws Exception {
        // The spaces around the text let the record check below prove that the message is trimmed:
        // "  The deck froze  " must come back as "The deck froze".
        FeedbackActivity screen = openFeedback();
        ((EditText) screen.findViewById(R.id.subtitle2)).setText("  The deck froze  ");
        pickImage(screen, R.id.left);
        // Success is known only once the feedback_successfully toast appears, so the test polls
        // for it instead of asserting straight after the click.
        screen.findViewById(R.id.text).performClick();
        await(() -> screen.getString(R.string.feedback_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // The reply is added after submission, so it can only appear if the list below is fetched
        // again from the backend.
        server.replyFeedback(1, "Thanks, it is fixed");

        // A second screen is opened rather than reusing the first one, which forces the records to
        // load anew with the reply included.
        RecyclerView records = openFeedback().findViewById(R.id.list2);
        await(() -> records.getChildCount() > 0);
        View row = records.getChildAt(0);
        assertEquals("The deck froze", ((TextView) row.findViewById(R.id.subtitle2)).getText().toString());
        assertEquals("Thanks, it is fixed", ((TextView) row.findViewById(R.id.footer2)).getText().toString());
        // One image was attached, so the row must show the left image view and keep the right one
        // gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.left).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.right).getVisibility());
    }

    @Test
    public void feedbackWithoutTextOrImageIsRefused() throws Exception {
        FeedbackActivity screen = openFeedback();
        ((EditText) screen.findViewById(R.id.subtitle2)).setText("   ");
        // Idling the looper lets the screen react to the typed text before the enabled state of
        // the submit control is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!screen.findViewById(R.id.text).isEnabled());
        // The count comes from the backend, not from the UI, so comparing it after the click
        // proves that no record was created.
        int before = records();
        // performClick calls the listener even on a disabled view, so this reaches the screen's
        // own refusal path and its submission_failed toast.
        screen.findViewById(R.id.text).performClick();
        await(() -> screen.getString(R.string.submission_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, records());
    }

    private static FeedbackActivity openFeedback() throws Exception {
        SettingActivity settings = SettingsTest.openSettings();
        settings.findViewById(R.id.feedback_view).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The activity is built from the captured intent, so it receives the same extras the
        // settings screen put on it.
        return Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
    }

    /** Taps an image slot, picks the album in the sheet and hands back a photo as the picker does. */
    static void pickImage(Activity screen, int slot) throws Exception {
        Intent picker = openPicker(screen, PictureSelectorActivity.class, () -> {
            screen.findViewById(slot).performClick();
            // The popup is the sheet shown after tapping the slot, and R.id.first in it is the
            // option that leads to PictureSelectorActivity.
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.first).performClick();
        }).intent;
        LocalMedia media = new LocalMedia();
        media.setPath(photo().getAbsolutePath());
        // The result is wrapped by PictureSelector.putIntentResult, so the screen reads it the
        // same way it reads a real picker result.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        // Returns only after a dialog has appeared and closed again, so the handling of the result
        // is finished before the caller submits.
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static int records() throws Exception {
        String answer = post("/api/feedback/list/", Map.of("session_key", AccountManager.getInstance().getSessionKey()));
        // The count is the size of data.list in the JSON envelope; the request needs the session
        // key of the logged-in account.
        JsonArray list = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list");
        return list.size();
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    static void await(BooleanSupplier done) {
        // The condition is checked before each pass, so one that already holds returns at once.
        // Otherwise the loop runs at most 200 passes of 50 ms sleep, about 10 s plus the time
        // spent idling.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(50);
        }
        // The condition is evaluated once more, so the test fails with an assertion rather than
        // simply moving on after a timeout.
        assertTrue(done.getAsBoolean());
    }

    private static File photo() throws Exception {
        File f = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 64×64 RGB_565 bitmap compressed as JPEG at quality 80 gives the picker result a
            // real, decodable file path.
            Bitmap.createBitmap(64, 64, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f;
    }
}
