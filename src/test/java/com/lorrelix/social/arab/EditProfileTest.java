package com.lorrelix.social.arab;

import static com.lorrelix.social.arab.ProfileTest.await;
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

import account.AccountManager;
import app.arab.widget.ConfirmDialog;
import app.ui.binding.MainScreenBinding;
import app.ui.binding.PhotoItemBinding;
import app.ui.binding.PickerScreenBinding;
import app.ui.binding.TwoImageBinding;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

/** Editing one's own profile from the Mine tab: photos, fields, tags, voice and Q&A. */
public class EditProfileTest extends AppTest {

    /** Logs Hana in, opens her Mine tab and from it the edit screen, once it shows her data. */
    static MainScreenBinding openEditInfo() throws Exception {
        ProfileTest.loginAs("10000004", "secret4");
        PickerScreenBinding tab = ProfileMineTest.openMine(4, "Hana");
        tab.ivIOpt.performClick();
        Intent next = shadowOf((Activity) tab.getRoot().getContext()).getNextStartedActivity();
        EditInfoActivity activity = Robolectric.buildActivity(EditInfoActivity.class, next).setup().get();
        MainScreenBinding screen = MainScreenBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        await(() -> screen.buttonText.getText().length() > 0);
        return screen;
    }

    static ConfirmDialog latestConfirm() {
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an image for an empty slot through the picker window and the gallery's answer. */
    private static void addPhoto(MainScreenBinding screen, PhotoItemBinding slot, int color) throws Exception {
        Activity activity = (Activity) screen.getRoot().getContext();
        sleep(900); // the picker ignores a second open within 800 ms
        slot.root.performClick();
        TwoImageBinding.bind(shadowOf(app()).getLatestPopupWindow().getContentView()).first.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCut(true);
        media.setCutPath(file.getPath());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(List.of(media))));
    }

    /** The photos being edited, in slot order. */
    @SuppressWarnings("unchecked")
    private static List<Photo> editedPhotos(Activity activity) throws Exception {
        Object control = field(activity, "photoController");
        return (List<Photo>) field(control, "photos");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Drops the photo of slot `from` onto slot `to`, as a drag between the two ends. */
    private static void drag(Activity activity, MainScreenBinding screen, PhotoItemBinding to, int from) throws Exception {
        Object source = ((List<?>) field(field(activity, "photoController"), "photoHolders")).get(from);
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            to.root.dispatchDragEvent(DragEvent.obtain(action, 0, 0, 0, 0, 0, source, null, null, null, null, true));
        }
    }

    @Test
    public void photosAreAddedSwappedDeletedAndSaved() throws Exception {
        MainScreenBinding screen = openEditInfo();
        Activity activity = (Activity) screen.getRoot().getContext();
        List<Photo> photos = editedPhotos(activity);
        assertEquals(2, photos.size());
        String verified = photos.get(0).getUrl();

        addPhoto(screen, screen.statThree, Color.RED);
        await(() -> !photos.get(2).getUrl().isEmpty());
        addPhoto(screen, screen.statFour, Color.GREEN);
        await(() -> photos.size() == 4 && !photos.get(3).getUrl().isEmpty());
        assertEquals(View.VISIBLE, screen.statFour.delete.getVisibility());
        String added = photos.get(2).getUrl();

        // The verified first photo would be replaced by an unverified one: asked first.
        drag(activity, screen, screen.statOne, 2);
        ConfirmDialog confirm = latestConfirm();
        assertEquals(activity.getString(R.string.change_account_photo_title), confirm.title.getText().toString());
        confirm.cancel.performClick();
        assertEquals(verified, photos.get(0).getUrl());
        drag(activity, screen, screen.statOne, 2);
        latestConfirm().confirm.performClick();
        assertEquals(added, photos.get(0).getUrl());
        assertEquals(verified, photos.get(2).getUrl());

        screen.statFour.delete.performClick();
        assertEquals(3, photos.size());

        screen.toolbar.backButton.performClick();
        latestConfirm().confirm.performClick();
        await(activity::isFinishing);

        PickerScreenBinding tab = ProfileMineTest.openMine(4, "Hana");
        await(() -> tab.photosPager.getAdapter().getCount() == 3);
    }
}
