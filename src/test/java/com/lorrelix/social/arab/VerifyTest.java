/*
 * Tests real-person verification through RealVerifyActivity and the register step in
 * NewerActivity. Two system properties, backend.face and meglive.detect, choose the face verdict
 * and the liveness detection outcome. Tests set them before acting, and resetVerdicts clears them
 * after each test. Each test saves a fresh account from newUser and opens the screen through
 * startVerify or the launcher. It then drives picker results, camera shots and dialogs through
 * Robolectric shadows, and reads isReal from AccountManager's live data.
 */
package com.lorrelix.social.arab;

import static com.lorrelix.social.arab.FeedbackTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.ui.launch.LauncherActivity;
import com.lorrelix.social.arab.ui.login.newer.NewerActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.arab.ui.real.RealVerifyActivity;
import com.lorrelix.social.arab.ui.real.TakePhotoActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import account.AccountManager;
import app.arab.widget.ConfirmDialog;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Real-person verification: the Mine tab's entry (RealVerifyActivity.startVerify) and the register step. */
public class VerifyTest extends AppTest {

    /**
     * System properties are shared by the whole JVM, so a verdict set by one test would otherwise
     * reach later ones.
     */
    @After
    public void resetVerdicts() {
        System.clearProperty("backend.face");
        System.clearProperty("meglive.detect");
    }

    @Test
    public void malePhotoMakesTheAccountReal() throws Exception {
        // The sex 1 account verifies by photo. Tapping the image opens a popup whose first item
        // starts the picture selector.
        RealVerifyActivity screen = openVerify(1);
        Intent picker = openPicker(screen, PictureSelectorActivity.class, () -> {
            screen.findViewById(R.id.image).performClick();
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.first).performClick();
        }).intent;
        // The picker result is one LocalMedia flagged as cut, with its crop path set to the same
        // JPEG. It reads as a cropped pick whichever path the screen uses.
        LocalMedia media = new LocalMedia();
        media.setPath(jpeg().getAbsolutePath());
        media.setCutPath(media.getPath());
        media.setCut(true);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        // The screen finishes only after the server answers, so the wait comes before the toast
        // and the flag are checked.
        await(screen::isFinishing);
        assertEquals(screen.getString(R.string.verify_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(isReal());
    }

    @Test
    public void faceMakesTheAccountReal() throws Exception {
        // With sex 2 and no properties set, the default face verdict makes the account real.
        RealVerifyActivity screen = openVerify(2);
        startFaceVerify(screen);
        await(screen::isFinishing);
        assertTrue(isReal());
    }

    @Test
    public void faceFallsBackToAGesturePhotoFromTheCamera() throws Exception {
        // "gesture" turns the face check into a gesture photo. A dialog with an example photo
        // opens the camera, and a confirm dialog then sends the shot.
        System.setProperty("backend.face", "gesture");
        RealVerifyActivity screen = openVerify(2);
        startFaceVerify(screen);
        takePhoto(screen, awaitDialogWith(R.id.example_photo_iv).findViewById(R.id.btn_open_camera));
        awaitDialogWith(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        await(screen::isFinishing);
        assertTrue(isReal());
    }

    @Test
    public void rejectedGesturePhotoShowsWhyAndTheCameraOpensAgain() throws Exception {
        System.setProperty("backend.face", "gesture");
        RealVerifyActivity screen = openVerify(2);
        startFaceVerify(screen);
        File photo = takePhoto(screen, awaitDialogWith(R.id.example_photo_iv).findViewById(R.id.btn_open_camera));
        // The verdict switches to fail only after the shot is taken, so the gesture photo is
        // rejected when it is submitted.
        System.setProperty("backend.face", "fail");
        awaitDialogWith(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        Dialog fail = awaitDialogWith(R.id.tv_gesture_commit_tips);
        assertEquals(screen.getString(R.string.verify_angle),
                ((TextView) fail.findViewById(R.id.tv_gesture_commit_tips)).getText().toString());
        // Opening the camera again is the retry. By then the rejected photo file must be deleted,
        // and the account must still not be real.
        openPicker(screen, TakePhotoActivity.class, fail.findViewById(R.id.btn_open_camera)::performClick);
        assertFalse(photo.exists());
        assertFalse(isReal());
    }

    @Test
    public void faceRejectedByTheServerShowsTheErrorByCode() throws Exception {
        System.setProperty("backend.face", "fail");
        RealVerifyActivity screen = openVerify(2);
        startFaceVerify(screen);
        // With the fail verdict, the tips dialog must explain with verify_error.
        assertEquals(screen.getString(R.string.verify_error), awaitTips().explain.getText().toString());
        assertFalse(isReal());
    }

    @Test
    public void detectionFailureShowsTheLivenessCode() throws Exception {
        // The property gives a code and a reason name; a user cancel must show verify_cancel_tips.
        System.setProperty("meglive.detect", "6000 USER_CANCEL");
        RealVerifyActivity screen = openVerify(2);
        startFaceVerify(screen);
        assertEquals(screen.getString(R.string.verify_cancel_tips), awaitTips().explain.getText().toString());
    }

    @Test
    public void unsupportedDeviceIsToldOnceThenOfferedGestures() throws Exception {
        System.setProperty("meglive.detect", "6000 DEVICE_NOT_SUPPORT");
        RealVerifyActivity screen = openVerify(2);
        startFaceVerify(screen);
        // The first unsupported-device result shows its own tip. A second attempt gets a tip
        // suggesting gestures, whose confirm opens the gesture photo dialog.
        ConfirmDialog tips = awaitTips();
        assertEquals(screen.getString(R.string.verify_device_not_support_tips), tips.explain.getText().toString());
        tips.confirm.performClick();
        startFaceVerify(screen);
        ConfirmDialog suggest = awaitTips();
        assertEquals(screen.getString(R.string.verify_gesture_suggest_device_memory_swf), suggest.explain.getText().toString());
        suggest.confirm.performClick();
        awaitDialogWith(R.id.example_photo_iv);
    }

    @Test
    public void alreadyRealGetsANoticeInsteadOfTheScreen() throws Exception {
        // The seeded user is already real, so startVerify must start no activity. It shows a
        // ConfirmDialog titled you_are_real_already instead.
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        RealVerifyActivity.startVerify(mine);
        assertNull(shadowOf(mine).getNextStartedActivity());
        assertEquals(mine.getString(R.string.you_are_real_already),
                ((ConfirmDialog) ShadowDialog.getLatestDialog()).title.getText().toString());
    }

    @Test
    public void registerStepVerificationLeadsToMain() throws Exception {
        // A new unverified account makes the launcher route to NewerActivity rather than main.
        LauncherActivityTest.saveSession(newUser(1));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent newer = awaitNextActivity(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        assertEquals(NewerActivity.class.getName(), newer.getComponent().getClassName());
        NewerActivity screen = Robolectric.buildActivity(NewerActivity.class, newer).setup().get();
        await(() -> screen.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        // The back button must be hidden on this register step.
        assertEquals(View.GONE, screen.findViewById(R.id.back).getVisibility());
        // With default verdicts, a face pass on the register step must start MainActivity and
        // finish NewerActivity.
        startFaceVerify(screen);
        assertEquals(MainActivity.class.getName(), awaitNextActivity(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(isReal());
    }

    /**
     * Opens the screen the way the Mine tab does. It then waits for the English title text and
     * checks that the content is shown, which the tests take as a sign the screen has loaded.
     */
    static RealVerifyActivity openVerify(int sex) throws Exception {
        LauncherActivityTest.saveSession(newUser(sex));
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        RealVerifyActivity.startVerify(mine);
        Intent next = shadowOf(mine).getNextStartedActivity();
        RealVerifyActivity screen = Robolectric.buildActivity(RealVerifyActivity.class, next).setup().get();
        await(() -> "Verify you are real".equals(((TextView) screen.findViewById(R.id.title)).getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content).getVisibility());
        return screen;
    }

    private static void startFaceVerify(Activity screen) {
        // Camera permission is granted first so no prompt stops the flow. The face button is
        // verify_via_sms_tv, and the click waits until it is enabled.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        View button = screen.findViewById(R.id.verify_via_sms_tv);
        await(button::isEnabled);
        button.performClick();
    }

    /** Opens the camera screen by its button, takes a photo there, hands its result back, returns the photo. */
    private static File takePhoto(Activity screen, View openCamera) throws Exception {
        ShadowActivity.IntentForResult request = openPicker(screen, TakePhotoActivity.class, openCamera::performClick);
        // Granted again before TakePhotoActivity is built so it can open the camera right away.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class, request.intent).setup().get();
        // Idling runs the camera screen's pending setup before the shutter is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.take_photo).performClick();
        await(camera::isFinishing);
        ShadowActivity shadow = shadowOf(camera);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Hands the camera's own result intent to the waiting screen, as the system does on
        // return.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadow.getResultIntent());
        // The camera names the file it wrote in the photo_path extra.
        return new File(shadow.getResultIntent().getStringExtra("photo_path"));
    }

    private static Dialog awaitDialogWith(int viewId) {
        // Only the newest dialog is examined. The wait passes once that dialog is showing and
        // contains the given view, so a match in an older dialog does not count.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static ConfirmDialog awaitTips() {
        // Matches any showing ConfirmDialog. Callers check its explain text to tell one tip from
        // another.
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    static boolean isReal() {
        // The cast expects the live data to hold an AccountInfo. A null value would throw here.
        return ((AccountInfo) AccountManager.getInstance().getAccountLiveData().getValue()).isReal();
    }

    /** A new unverified account at the register's verification step: Facebook sign-in of a new id, then the basic info. */
    static String newUser(int sex) throws Exception {
        // A random user id makes the first login create a new account. The same map is sent again
        // below so the second login finds that account.
        Map<String, String> id = Map.of("user_id", UUID.randomUUID().toString(), "access_token", "t");
        // The session_key from the first login authorizes the register upload.
        String session = JsonParser.parseString(post("/api/user/facebook_login/", id)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("user").get("session_key").getAsString();
        // Register info: nickname, birth date, the requested sex, a country name and a generated
        // JPEG as the photo.
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("session_key", session).addFormDataPart("nickname", "Tester")
                .addFormDataPart("born", "1996-01-01").addFormDataPart("sex", String.valueOf(sex))
                .addFormDataPart("country_name", "مصر")
                .addFormDataPart("file", "me.jpg", RequestBody.create(jpeg(), MediaType.get("image/jpeg"))).build();
        new OkHttpClient().newCall(new Request.Builder().url(server.httpUrl() + "/api/user/upload_register_info/")
                .post(form).build()).execute().close();
        // The second login returns the user after the register info; its JSON text is returned,
        // the form saveSession takes.
        return JsonParser.parseString(post("/api/user/facebook_login/", id)).getAsJsonObject()
                .getAsJsonObject("data").get("user").toString();
    }

    static File jpeg() throws Exception {
        // The temp file is removed when the JVM exits. Its content is a 64 by 64 blank RGB_565
        // bitmap written as JPEG at quality 80.
        File f = File.createTempFile("face", ".jpg");
        f.deleteOnExit();
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.RGB_565);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f;
    }
}
