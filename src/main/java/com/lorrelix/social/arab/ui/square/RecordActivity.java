/*
 * Voice recording screen driven by the states of a RecordManager: hold the button to record, then
 * play, redo or send once a clip exists. Each state from the manager's LiveData goes through
 * onStateChanged, which updates the buttons, texts and both Lottie animations for that state.
 * Audio permission is asked for on entry; if it is still refused, the screen closes and a settings
 * prompt appears on the next other activity to resume. Sending uploads behind a loading dialog and
 * finishes with RESULT_OK on error code 0, and the manager is reset on finish and on destroy.
 */
package com.lorrelix.social.arab.ui.square;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrelix.social.arab.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.manager.RecordManager;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.arab.utils.StatusBarUtils;

import kotlin.Unit;

import views.ViewUtils;

import java.io.File;
import java.util.Locale;

import app.arab.widget.LoadingDialogHelper;
import app.arab.widget.PermissionHelper;

import account.EventReporter;

import app.listeners.ActivityLifecycleAdapter;

import org.jetbrains.annotations.NotNull;

public class RecordActivity extends BaseActivity {

    public TextView hintText;
    public ImageView recordButton;
    public ImageView redoButton;
    public ImageView sendButton;
    public TextView redoLabel;
    public TextView sendLabel;
    public TextView durationText;
    public TextView statusText;
    public LottieAnimationView recordAnimation;
    public LottieAnimationView playAnimation;

    /**
     * Assigned only in initView; null before that.
     */
    public RecordManager recordManager;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        StatusBarUtils.setContentFitsSystemWindows(this, true);
        StatusBarUtils.setStatusBarDarkMode(this, false);
        StatusBarUtils.setStatusBarColor2(this, 0xFFFED834);
        setContentView(2131558446);
        initView();
    }

    /**
     * True only when the manager's current state is DEFAULT; any other state, or no value yet,
     * gives false.
     */
    @Override
    public boolean shouldHandlePermission(int requestCode) {
        return recordManager.getStateLiveData().getValue() == RecordManager.State.DEFAULT;
    }

    public final void initView() {
        // Defaults to true, so the first visit reports true and then stores false, and later
        // visits report false.
        final boolean firstEnter = AppUtils2.getBooleanPref("first_enter_record_page", true);
        EventReporter.getInstance().trackUploadEnter(firstEnter);
        if (firstEnter) {
            AppUtils2.putBooleanPref("first_enter_record_page", false);
        }
        ((TextView) findViewById(R.id.title)).setText(2131886734);
        findViewById(com.luck.picture.lib.R.id.back).setOnClickListener(this::onBackClick);

        hintText = findViewById(R.id.hint);
        recordButton = findViewById(R.id.record);
        redoButton = findViewById(com.facebook.shimmer.R.id.restart);
        sendButton = findViewById(R.id.send);
        redoLabel = findViewById(R.id.restart_label);
        sendLabel = findViewById(R.id.send_label);
        durationText = findViewById(R.id.duration_text);
        statusText = findViewById(R.id.status_text);
        recordAnimation = findViewById(R.id.record_light);
        playAnimation = findViewById(R.id.play_light);

        // Every session records to the same file name in the cache directory.
        recordManager = new RecordManager(new File(getCacheDir(), "record.mp3"));
        // Observed with this activity as lifecycle owner, so states are delivered only while it is
        // started and the observer is removed on destroy.
        recordManager.getStateLiveData().observe(this, this::onStateChanged);
        final String[] perms = new String[]{
                Manifest.permission.RECORD_AUDIO
        };
        if (!PermissionHelper.hasPermissions(this, perms)) {
            // The callback checks again through ensureAudioPermission instead of assuming the
            // request was granted.
            PermissionHelper.requestPermissions(this, perms, () -> ensureAudioPermission(perms));
        } else {
            setupAudioSession();
        }
    }

    /**
     * Returns Unit.INSTANCE to satisfy the Kotlin function type of the callback.
     */
    private Unit ensureAudioPermission(String[] perms) {
        if (!PermissionHelper.hasPermissions(this, perms)) {
            finish();
            // This screen is finishing, so the settings dialog waits for the next resumed activity
            // that is not a RecordActivity, and the callback unregisters itself after showing it
            // once.
            BaseApp.instance.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityResumed(@NotNull Activity activity) {
                    if (!(activity instanceof RecordActivity)) {
                        AppUtils2.showSettingsDialog(activity, BaseApp.instance.getString(2131886138));
                        BaseApp.instance.unregisterActivityLifecycleCallbacks(this);
                    }

                }
            });
        } else {
            setupAudioSession();
        }
        return Unit.INSTANCE;
    }

    /**
     * Sends volume keys to the music stream and turns the speakerphone on in normal mode, so
     * playback comes out of the loudspeaker.
     */
    public final void setupAudioSession() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check because the manager is assigned only in initView.
        if (recordManager != null) {
            recordManager.reset();
        }
    }

    /**
     * Passes one state to each updater, and each updater handles all four states on its own.
     */
    public final void onStateChanged(RecordManager.State state) {
        // Views are updated only when isAlive() is true.
        if (isAlive()) {
            updateRedoButton(state);
            updateRecordButton(state);
            updateSendButton(state);
            updateStatusText(state);
            updateAnimations(state);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void updateRecordButton(RecordManager.State state) {
        // Grows to 1.2x only while recording; every other state sets the scale back to 1.
        recordButton.setScaleX(state == RecordManager.State.RECORDING ? 1.2f : 1);
        recordButton.setScaleY(state == RecordManager.State.RECORDING ? 1.2f : 1);
        switch (state) {
            case DEFAULT:
                recordButton.setImageResource(2131231493);
                // DEFAULT starts recording on ACTION_DOWN; RECORDING swaps in a listener that
                // stops on ACTION_UP or ACTION_CANCEL, which makes recording hold-to-talk.
                recordButton.setOnTouchListener(this::onRecordTouchDown);
                break;
            case RECORDING:
                recordButton.setImageResource(2131231493);
                recordButton.setOnTouchListener(this::onRecordTouchUp);
                break;
            case COMPLETED:
                recordButton.setImageResource(2131231489);
                // Once a clip exists the touch listener is removed and clicks take over: play in
                // COMPLETED, pause in PLAYING.
                recordButton.setOnTouchListener(null);
                recordButton.setOnClickListener(this::onPlayClick);
                // The flag asks for the vibration even when the user's global haptic setting is
                // off; it marks that a recording finished.
                recordButton.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                break;
            case PLAYING:
                recordButton.setImageResource(2131231490);
                recordButton.setOnTouchListener(null);
                recordButton.setOnClickListener(this::onPauseClick);
                break;
            default:
                break;
        }
    }

    /**
     * Redo and send use the same rule: hidden while nothing is recorded or recording is in
     * progress, shown with their click handlers in COMPLETED and PLAYING.
     */
    public final void updateRedoButton(RecordManager.State state) {
        switch (state) {
            case DEFAULT:
            case RECORDING:
                ViewUtils.hide(redoButton);
                ViewUtils.hide(redoLabel);
                break;
            case COMPLETED:
            case PLAYING:
                ViewUtils.show(redoButton);
                ViewUtils.show(redoLabel);
                redoButton.setImageResource(2131231491);
                redoButton.setOnClickListener(this::onRedoClick);
                redoLabel.setText(2131886767);
                break;
            default:
                break;
        }
    }

    public final void updateSendButton(RecordManager.State state) {
        switch (state) {
            case DEFAULT:
            case RECORDING:
                ViewUtils.hide(sendButton);
                ViewUtils.hide(sendLabel);
                break;
            case COMPLETED:
            case PLAYING:
                ViewUtils.show(sendLabel);
                ViewUtils.show(sendButton);
                sendButton.setImageResource(2131231492);
                sendButton.setOnClickListener(this::onSendClick);
                sendLabel.setText(2131886805);
                break;
            default:
                break;
        }
    }

    /**
     * Two separate switches: recordAnimation runs only in PLAYING, while playAnimation runs in
     * PLAYING and RECORDING. The isAnimating checks stop a repeated state from restarting a loop
     * that is already running.
     */
    public final void updateAnimations(RecordManager.State state) {
        switch (state) {
            case DEFAULT:
            case COMPLETED:
            case RECORDING:
                ViewUtils.hide(recordAnimation);
                recordAnimation.cancelAnimation();
                break;
            case PLAYING:
                ViewUtils.show(recordAnimation);
                if (!recordAnimation.isAnimating()) {
                    recordAnimation.playAnimation();
                }
                break;
        }
        switch (state) {
            case COMPLETED:
            case DEFAULT:
                ViewUtils.hide(playAnimation);
                playAnimation.cancelAnimation();
                break;
            case PLAYING:
            case RECORDING:
                ViewUtils.show(playAnimation);
                if (!playAnimation.isAnimating()) {
                    playAnimation.playAnimation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * DEFAULT and COMPLETED break out to hide statusText at the end; RECORDING and PLAYING show it
     * and return early.
     */
    public final void updateStatusText(RecordManager.State state) {
        switch (state) {
            case DEFAULT: {
                final long duration = recordManager.getRecordedMillis();
                // A clip kept under 3000 ms selects the "too short" hint. Zero, meaning nothing
                // recorded, keeps the default hint.
                final boolean invalid = duration > 0 && duration < 3000;
                hintText.setText(invalid ? 2131886738 : 2131886737);
                // The number is followed by s, so 12 remaining seconds shows as 12s.
                durationText.setText(String.format(Locale.getDefault(), "%ds", recordManager.getRemainingSeconds()));
                break;
            }
            case RECORDING:
                hintText.setText("");
                durationText.setText(String.format(Locale.getDefault(), "%ds", recordManager.getRemainingSeconds()));
                ViewUtils.show(statusText);
                statusText.setText(2131886740);
                return;
            case PLAYING:
                hintText.setText("");
                // Time left in playback: a 15 s clip with 4 s played shows 11s.
                int second = recordManager.getRecordedSeconds() - recordManager.getPlaybackSeconds();
                durationText.setText(String.format(Locale.getDefault(), "%ds", second));
                ViewUtils.show(statusText);
                statusText.setText(2131886702);
                return;
            case COMPLETED: {
                hintText.setText(2131886806);
                // A completed clip shows its full length.
                int duration = recordManager.getRecordedSeconds();
                durationText.setText(String.format(Locale.getDefault(), "%ds", duration));
                break;
            }
            default:
                return;
        }
        ViewUtils.hide(statusText);
    }

    @SensorsDataInstrumented
    private void onSendClick(View v) {
        send();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onRedoClick(View v) {
        recordManager.discard();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Consumes only the ending events; the rest of the gesture returns false.
     */
    private boolean onRecordTouchUp(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            recordManager.stopRecording();
            return true;
        }
        return false;
    }

    /**
     * Consumes only ACTION_DOWN; returning true there keeps the rest of the gesture coming to this
     * listener.
     */
    private boolean onRecordTouchDown(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            recordManager.startRecording();
            return true;
        }
        return false;
    }

    @SensorsDataInstrumented
    private void onPlayClick(View v) {
        recordManager.play();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPauseClick(View v) {
        recordManager.stopPlayback();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void finish() {
        super.finish();
        if (recordManager != null) {
            recordManager.reset();
        }
    }

    public final void send() {
        if (isAlive()) {
            // The loading dialog stays up until onSendResult dismisses it.
            LoadingDialogHelper.show(this);
            recordManager.upload(0, add((WeakConsumer<Integer>) this::onSendResult), true);
        }
    }

    /**
     * A non-zero errCode only closes the dialog and leaves the screen open with the clip; 0 sets
     * RESULT_OK and finishes.
     */
    private void onSendResult(Integer errCode) {
        if (isAlive()) {
            LoadingDialogHelper.dismiss(this);
            if (errCode == 0) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Plain intent with no extras; the RESULT_OK from a successful send reaches the caller only
     * when it starts this screen for a result.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, RecordActivity.class);
    }



    @SensorsDataInstrumented
    private void onBackClick(View v) {
        // Logs the exit before finishing; finish then resets the manager.
        EventReporter.getInstance().trackArabicUploadExit();
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
