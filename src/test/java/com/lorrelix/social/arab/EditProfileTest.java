/*
 * Robolectric tests for editing one's own profile, all reached from the Mine tab. Because
 * Robolectric only records started activities, each helper takes the intent recorded by
 * getNextStartedActivity and builds that activity itself. Each test then drives the dialogs and
 * popup windows and checks the result on screen or through the server's user info. The photo
 * helpers read the private fields photoController, photos and photoHolders by reflection, so
 * renaming those fields breaks them. Tests share one server: some of them restore what they change
 * by resetting the server or posting the old value back.
 */
package com.lorrelix.social.arab;

import static com.lorrelix.social.arab.ChatCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.social.arab.api.Photo;
import com.lorrelix.social.arab.ui.personal.EditInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import com.lorrelix.social.arab.ui.personal.AnswerActivity;
import com.lorrelix.social.arab.ui.personal.QAListActivity;

import android.Manifest;
import android.os.Looper;
import android.view.MotionEvent;
import java.time.Duration;
import app.ui.binding.ProfileBinding;
import com.lorrelix.social.arab.ui.personal.EditVoiceActivity;
import com.lorrelix.social.arab.ui.square.RecordActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.ui.binding.TabbedListBinding;
import com.google.gson.JsonParser;
import com.lorrelix.social.arab.ui.personal.EditTagActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;
import app.arab.widget.InputDialog;
import app.ui.binding.WheelPickerBinding;
import org.robolectric.shadows.ShadowToast;

import account.AccountManager;
import app.arab.widget.ConfirmDialog;
import app.ui.binding.MainScreenBinding;
import app.ui.binding.PhotoItemBinding;
import app.ui.binding.PickerScreenBinding;
import app.ui.binding.TwoImageBinding;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

/** Editing one's own profile from the Mine tab: photos, fields, tags, voice and Q&A. */
public class EditProfileTest extends AppTest {

    /** Logs Hana in, opens her Mine tab and from it the edit screen, once it shows her data. */
    static MainScreenBinding openEditInfo() throws Exception {
        // Logs in as Hana (uid 4); the later waits look for her nickname, so other tests must
        // leave it as "Hana".
        ProfileTest.loginAs("10000004", "secret4");
        PickerScreenBinding tab = ProfileMineTest.openMine(4, "Hana");
        tab.ivIOpt.performClick();
        // Clicking the edit entry only records the intent; building the activity from that intent
        // is what actually starts EditInfoActivity.
        Intent next = shadowOf((Activity) tab.getRoot().getContext()).getNextStartedActivity();
        EditInfoActivity activity = Robolectric.buildActivity(EditInfoActivity.class, next).setup().get();
        MainScreenBinding screen = MainScreenBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // An empty nickname field means the profile has not loaded yet, so this waits for it
        // before any test reads the fields.
        await(() -> screen.buttonText.getText().length() > 0);
        return screen;
    }

    static ConfirmDialog latestConfirm() {
        // Throws ClassCastException if the latest dialog is not a ConfirmDialog, which makes a
        // missing confirmation fail loudly.
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an image for an empty slot through the picker window and the gallery's answer. */
    private static void addPhoto(MainScreenBinding screen, PhotoItemBinding slot, int color) throws Exception {
        Activity activity = (Activity) screen.getRoot().getContext();
        // The lambda clicks the empty slot and then the popup's first option; openPicker returns
        // the gallery intent that this click starts.
        Intent gallery = openPicker(activity, PictureSelectorActivity.class, () -> {
            slot.root.performClick();
            TwoImageBinding.bind(shadowOf(app()).getLatestPopupWindow().getContentView()).first.performClick();
        }).intent;
        File file = File.createTempFile("photo", ".png");
        // A solid-colour 720 by 720 PNG in a temporary file stands in for the chosen image.
        Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        // The media is marked as cropped, with the crop path pointing to the same file, so the
        // result reads as an already-cut image.
        media.setCut(true);
        media.setCutPath(file.getPath());
        // Hands the gallery's OK result back to the edit activity, as if PictureSelectorActivity
        // had returned this one media item.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(List.of(media))));
    }

    /** The photos being edited, in slot order. */
    @SuppressWarnings("unchecked")
    private static List<Photo> editedPhotos(Activity activity) throws Exception {
        Object control = field(activity, "photoController");
        // Returns the controller's live list, not a copy, so a list fetched once reflects every
        // later add, swap and delete.
        return (List<Photo>) field(control, "photos");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // gives NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Drops the photo of slot `from` onto slot `to`, as a drag between the two ends. */
    private static void drag(Activity activity, MainScreenBinding screen, PhotoItemBinding to, int from) throws Exception {
        // The holder of the source slot travels as the drag's local state, which is how the drop
        // target learns which photo was dragged.
        Object source = ((List<?>) field(field(activity, "photoController"), "photoHolders")).get(from);
        // Sends the drag start, the drop and the drag end to the target slot, in the order a real
        // drag delivers them.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            to.root.dispatchDragEvent(DragEvent.obtain(action, 0, 0, 0, 0, 0, source, null, null, null, null, true));
        }
    }

    @Test
    public void photosAreAddedSwappedDeletedAndSaved() throws Exception {
        MainScreenBinding screen = openEditInfo();
        Activity activity = (Activity) screen.getRoot().getContext();
        List<Photo> photos = editedPhotos(activity);
        // Hana starts with two photos, and the first one is her verified photo.
        assertEquals(2, photos.size());
        String verified = photos.get(0).getUrl();

        addPhoto(screen, screen.statThree, Color.RED);
        // The slot's URL stays empty until the upload finishes, so the wait covers the upload.
        await(() -> !photos.get(2).getUrl().isEmpty());
        addPhoto(screen, screen.statFour, Color.GREEN);
        // The second add grows the list to four entries.
        await(() -> photos.size() == 4 && !photos.get(3).getUrl().isEmpty());
        assertEquals(View.VISIBLE, screen.statFour.delete.getVisibility());
        String added = photos.get(2).getUrl();

        // The verified first photo would be replaced by an unverified one: asked first.
        drag(activity, screen, screen.statOne, 2);
        ConfirmDialog confirm = latestConfirm();
        assertEquals(activity.getString(R.string.change_account_photo_title), confirm.title.getText().toString());
        // Cancelling keeps the verified photo in slot 0.
        confirm.cancel.performClick();
        assertEquals(verified, photos.get(0).getUrl());
        drag(activity, screen, screen.statOne, 2);
        latestConfirm().confirm.performClick();
        // Confirming swaps slots 0 and 2: the added photo moves to the front and the verified
        // photo takes its place.
        assertEquals(added, photos.get(0).getUrl());
        assertEquals(verified, photos.get(2).getUrl());

        screen.statFour.delete.performClick();
        // Deleting the fourth slot leaves three photos.
        assertEquals(3, photos.size());

        screen.toolbar.backButton.performClick();
        // Going back asks whether to save, and confirming saves the photos and finishes the
        // activity.
        latestConfirm().confirm.performClick();
        await(activity::isFinishing);

        PickerScreenBinding tab = ProfileMineTest.openMine(4, "Hana");
        // The reopened Mine tab shows three photos in its pager, so the edit reached the server.
        await(() -> tab.photosPager.getAdapter().getCount() == 3);
    }

    private static InputDialog edit(View field, String text) {
        field.performClick();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.input.setText(text);
        dialog.confirm.performClick();
        // Returns the dialog so the caller can check whether it stayed open or read its hint
        // texts.
        return dialog;
    }

    @Test
    public void fieldsAreEditedAndAnEmptyNicknameIsRefused() throws Exception {
        MainScreenBinding screen = openEditInfo();
        Activity activity = (Activity) screen.getRoot().getContext();

        // A nickname of blanks only must be refused with the length reminder toast, and the dialog
        // must stay open.
        InputDialog nickname = edit(screen.buttonText, "   ");
        assertEquals(activity.getString(R.string.nickname_length_remind), ShadowToast.getTextOfLatestToast());
        assertTrue(nickname.isShowing());
        nickname.input.setText("Hanan");
        nickname.confirm.performClick();
        await(() -> "Hanan".contentEquals(screen.buttonText.getText()));

        edit(screen.dateText, "Oil and water");
        await(() -> "Oil and water".contentEquals(screen.dateText.getText()));
        edit(screen.captionText, "Atelier");
        await(() -> "Atelier".contentEquals(screen.captionText.getText()));
        edit(screen.hintText, "Art");
        await(() -> "Art".contentEquals(screen.hintText.getText()));
        // Editing the hint field must leave the caption field as it was.
        assertEquals("Atelier", screen.captionText.getText().toString());

        screen.labelText.performClick();
        RecyclerView countries = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        await(() -> countries.getChildCount() > 0);
        // Picks the first row of the country popup; the label then has to show that country's
        // name.
        countries.getChildAt(0).performClick();
        await(() -> "مصر".contentEquals(screen.labelText.getText()));

        screen.subtitleText.performClick();
        // Clicking the wheel picker's title view is expected to set the date 2000-01-01.
        WheelPickerBinding.bind(shadowOf(app()).getLatestPopupWindow().getContentView()).titleView.performClick();
        await(() -> "2000-01-01".contentEquals(screen.subtitleText.getText()));

        String detail = post("/api/user/info/", Map.of("uid", "4", "session_key", AccountManager.getInstance().getSessionKey()));
        // Every value must appear in the server's user info, so each edit was saved and not only
        // shown.
        for (String saved : new String[]{"Hanan", "Oil and water", "Atelier", "Art", "مصر", "2000-01-01"}) {
            assertTrue(saved, detail.contains(saved));
        }
        // Puts the nickname back on the server directly, because later tests wait for "Hana".
        post("/api/user/update_info/", Map.of("key", "nickname", "value", "Hana", "session_key", AccountManager.getInstance().getSessionKey()));
    }

    @Test
    public void theNicknameCountGoesDownWithEachChangeAndAFourthIsStopped() throws Exception {
        // Resets the server so the nickname change counter starts from its full count.
        server.reset();
        MainScreenBinding screen = openEditInfo();
        Activity activity = (Activity) screen.getRoot().getContext();
        String[] names = {"Hanan", "Hanin", "Hana"};
        for (int i = 0; i < 3; i++) {
            String name = names[i];
            InputDialog dialog = edit(screen.buttonText, name);
            // The dialog's bottom line counts down the changes left: 3 on the first edit, then 2,
            // then 1.
            assertEquals(activity.getString(R.string.remind_nickname_modify, 3 - i), dialog.bottom.getText().toString());
            await(() -> name.contentEquals(screen.buttonText.getText()));
        }
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.buttonText.performClick();
        // After three changes the click opens no new dialog, so the number of shown dialogs stays
        // the same.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        server.reset(); // Hana's changes back for the other tests
    }

    /** Opens the tag editor from the Mine tab's edit entry, once the category list shows. */
    private static TabbedListBinding openTags(int uid, String nickname) {
        PickerScreenBinding tab = ProfileMineTest.openMine(uid, nickname);
        ((RecyclerView) tab.selectList).getChildAt(0).performClick();
        Intent next = shadowOf((Activity) tab.getRoot().getContext()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(EditTagActivity.class, next).setup().get();
        TabbedListBinding tags = TabbedListBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // The first category is selected 10 ms after the tags arrive.
        await(() -> {
            // Each try moves the main looper on by 20 ms, more than the 10 ms delay, so the
            // delayed selection gets to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return tags.listMain.getChildCount() > 0;
        });
        return tags;
    }

    private static String labelsOf(int uid) throws Exception {
        // Returns the whole user info response as text; callers only search it for substrings.
        return post("/api/user/info/", Map.of("uid", String.valueOf(uid), "session_key", AccountManager.getInstance().getSessionKey()));
    }

    @Test
    public void tagsArePickedACustomTagIsAddedAndSavedOnLeaving() throws Exception {
        ProfileTest.loginAs("10000004", "secret4");
        TabbedListBinding tags = openTags(4, "Hana");
        Activity activity = (Activity) tags.getRoot().getContext();
        // Hana starts with one picked tag, two category tabs and three tags in the first category;
        // picking the first tag makes two.
        assertEquals(1, tags.gridList.getAdapter().getItemCount());
        assertEquals(2, tags.tabs.getTabCount());
        assertEquals(3, tags.listMain.getAdapter().getItemCount());
        tags.listMain.getChildAt(0).performClick();
        assertEquals(2, tags.gridList.getAdapter().getItemCount());

        tags.titleText.performClick();
        InputDialog create = (InputDialog) ShadowDialog.getLatestDialog();
        create.input.setText("Calligraphy!");
        // The twelve-character input is cut to ten characters, so the counter reads 10/10 and the
        // saved label is "Calligraph".
        assertEquals("10/10", create.remind.getText().toString());
        create.confirm.performClick();
        await(() -> tags.gridList.getAdapter().getItemCount() == 3);

        activity.onBackPressed();
        // Tags are saved only on leaving: back asks to save, and confirming sends them to the
        // server.
        latestConfirm().confirm.performClick();
        await(activity::isFinishing);
        String detail = labelsOf(4);
        for (String label : new String[]{"Yoga", "Music", "Calligraph"}) {
            assertTrue(label, detail.contains(label));
        }
    }

    @Test
    public void atMostTenTagsArePicked() throws Exception {
        ProfileTest.loginAs("10000002", "secret2");
        String session = AccountManager.getInstance().getSessionKey();
        // Six built-in tag ids plus four custom ones make ten, the number the test treats as the
        // limit.
        StringBuilder ids = new StringBuilder("1,2,3,4,5,6");
        for (int i = 0; i < 4; i++) {
            String answer = post("/api/label/add_customize/", Map.of("value", "Mine" + i, "session_key", session));
            ids.append(',').append(JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonObject("label").get("id").getAsInt());
        }
        // The ids go in a form with a repeated "ids" key, which a Map-based post cannot express,
        // so the request goes through OkHttp directly.
        FormBody.Builder form = new FormBody.Builder().add("session_key", session);
        for (String id : ids.toString().split(",")) {
            form.add("ids", id);
        }
        new OkHttpClient().newCall(new Request.Builder().url(server.httpUrl() + "/api/label/update_label/")
                .post(form.build()).build()).execute().close();

        TabbedListBinding tags = openTags(2, "Layla");
        // All ten tags must show as picked when the editor opens.
        assertEquals(10, tags.gridList.getAdapter().getItemCount());
        tags.titleText.performClick();
        // Adding a custom tag at the limit shows the reached-maximum toast instead of a dialog.
        assertEquals(app().getString(R.string.tag_select_reach_max), ShadowToast.getTextOfLatestToast());
        // Unpicking a category tag frees a place, and picking it again fills it.
        tags.listMain.getChildAt(0).performClick();
        assertEquals(9, tags.gridList.getAdapter().getItemCount());
        // Runs the main-thread work queued by the unpick before the tag is picked again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tags.listMain.getChildAt(0).performClick();
        assertEquals(10, tags.gridList.getAdapter().getItemCount());
    }

    private static void touch(View view, int action) {
        // The event's times and coordinates are all zero; only the action counts for these
        // buttons.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Holds the record button for `millis` of the device clock (advanced alone: idling would run the
     * recorder's 15 s progress animation to its end). */
    private static void hold(RecordActivity record, long millis) {
        touch(record.recordButton, MotionEvent.ACTION_DOWN);
        // The recorded length is the clock time between the down and up events.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        touch(record.recordButton, MotionEvent.ACTION_UP);
    }

    private static RecordActivity openRecord(ProfileBinding voice) {
        voice.add.performClick();
        Intent next = shadowOf((Activity) voice.getRoot().getContext()).getNextStartedActivity();
        // RECORD_AUDIO is granted before the activity is built, so the recorder starts without a
        // permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(RecordActivity.class, next).setup().get();
    }

    private static ProfileBinding openVoice() throws Exception {
        // Every media source reports a 5000 ms duration and no preparation delay, giving the 5 s
        // clip that the playback checks use.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ProfileTest.loginAs("10000004", "secret4");
        PickerScreenBinding tab = ProfileMineTest.openMine(4, "Hana");
        // The voice entry of the Mine tab opens EditVoiceActivity.
        tab.notFoundLogo.performClick();
        Intent next = shadowOf((Activity) tab.getRoot().getContext()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(EditVoiceActivity.class, next).setup().get();
        return ProfileBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void voiceIsPlayedDeletedAndRecordedAgain() throws Exception {
        ProfileBinding voice = openVoice();
        await(() -> voice.content.getVisibility() == View.VISIBLE);
        voice.form.performClick();
        // Playing shows the seconds left of the 5 s clip instead of the stored length.
        await(() -> voice.status.getText().toString().matches("[2-5]''"));
        // A second click stops the playback.
        voice.form.performClick();

        voice.image.performClick();
        ConfirmDialog delete = latestConfirm();
        assertEquals(app().getString(R.string.delete), delete.confirm.getText().toString());
        // Confirming the delete hides the voice content and shows the voice-deleted toast.
        delete.confirm.performClick();
        await(() -> voice.content.getVisibility() != View.VISIBLE);
        assertEquals(app().getString(R.string.voice_deleted), ShadowToast.getTextOfLatestToast());

        RecordActivity record = openRecord(voice);
        // Holding for 4000 ms gives a 4 s clip, shown as "4s", and the send button appears.
        hold(record, 4000);
        assertEquals(View.VISIBLE, record.sendButton.getVisibility());
        assertEquals("4s", record.durationText.getText().toString());
        record.recordButton.performClick();
        assertEquals(app().getString(R.string.record_text_26e), record.statusText.getText().toString());
        record.sendButton.performClick();
        await(record::isFinishing);
        // Sending finishes the recorder with RESULT_OK, and the voice screen then shows the new
        // length as 4''.
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        await(() -> voice.content.getVisibility() == View.VISIBLE && "4''".contentEquals(voice.status.getText()));
    }

    @Test
    public void aClipUnderThreeSecondsIsTooShort() throws Exception {
        RecordActivity record = openRecord(openVoice());
        hold(record, 500);
        // A 500 ms hold keeps the send button hidden and shows the too-short hint.
        assertEquals(View.GONE, record.sendButton.getVisibility());
        assertEquals(app().getString(R.string.record_text_292), record.hintText.getText().toString());
        hold(record, 3000);
        // A hold of exactly 3000 ms is long enough, so three seconds is accepted.
        assertEquals(View.VISIBLE, record.sendButton.getVisibility());
    }

    /** Starts the activity the last click opened from `from`. */
    private static Activity follow(View from, Class<? extends Activity> screen) {
        Intent next = shadowOf((Activity) from.getContext()).getNextStartedActivity();
        // Checks that the click started the expected screen before building it.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static Activity answer(Activity answer, String text) {
        ((TextView) answer.findViewById(R.id.answer)).setText(text);
        answer.findViewById(R.id.save).performClick();
        // Saving finishes the activity once the answer is stored, and the wait covers that round
        // trip.
        await(answer::isFinishing);
        return answer;
    }

    @Test
    public void questionIsAnsweredEditedAndDeleted() throws Exception {
        ProfileTest.loginAs("10000004", "secret4");
        PickerScreenBinding tab = ProfileMineTest.openMine(4, "Hana");
        tab.ivPlusAddOpt.performClick();
        Activity list = follow(tab.ivPlusAddOpt, QAListActivity.class);
        RecyclerView questions = list.findViewById(R.id.question_list);
        // Four unanswered questions are listed at first.
        await(() -> questions.getChildCount() == 4);

        questions.getChildAt(1).performClick();
        Activity add = follow(questions, AnswerActivity.class);
        ((TextView) add.findViewById(R.id.answer)).setText("The desert");
        // The counter reads 40 once the ten-character answer is typed.
        assertEquals("40", ((TextView) add.findViewById(R.id.count)).getText().toString());
        answer(add, "The desert");
        // The answered question leaves the list; the Mine tab lists the answer.
        await(() -> questions.getAdapter().getItemCount() == 3);
        await(() -> tab.photosList.getChildCount() == 1);

        tab.photosList.getChildAt(0).performClick();
        answer(follow(tab.photosList, AnswerActivity.class), "The sea");
        // Editing the listed answer through the same screen replaces it on the server.
        assertTrue(labelsOf(4).contains("The sea"));

        tab.photosList.getChildAt(0).performClick();
        Activity edit = follow(tab.photosList, AnswerActivity.class);
        ((TextView) edit.findViewById(R.id.answer)).setText("");
        edit.findViewById(R.id.save).performClick();
        // Saving an empty answer asks for confirmation, and confirming removes the answer from the
        // server.
        latestConfirm().confirm.performClick();
        await(edit::isFinishing);
        assertFalse(labelsOf(4).contains("The sea"));
    }
}
