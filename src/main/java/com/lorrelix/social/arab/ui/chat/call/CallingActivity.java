/*
 * Screen for an ongoing voice call that reads its state from the PhoneCallManager singleton.
 * initView finishes at once unless there is a nonzero peer uid and the call is CONNECTED, then
 * loads the peer's account asynchronously. bindCall fills the avatar and nickname, wires the mute,
 * speaker and hang-up controls, registers a listener that closes the screen when the call ends,
 * and starts a one-second duration ticker on the shared handler. The back key and the close view
 * don't hang up; they leave the screen through endCall, which needs overlay permission. finish
 * removes the listener and clears the handler so the ticker stops.
 */
package com.lorrelix.social.arab.ui.chat.call;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrelix.social.arab.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.manager.FriendsManager;
import com.lorrelix.social.arab.manager.call.PhoneCallManager;
import com.lorrelix.social.arab.ui.personal.PersonalActivity;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.StatusBarUtils;

import java.util.Locale;

import account.EventReporter;
import account.FloatWindowManager;

import org.jetbrains.annotations.NotNull;

public class CallingActivity extends BaseActivity {
    public ImageView closeView;
    public ImageView avatarView;
    public TextView nicknameView;
    public TextView durationView;
    public ImageView muteView;
    public ImageView hangUpView;
    public ImageView speakerView;

    /**
     * Stays null until bindCall runs, which happens only after the account loads successfully.
     */
    public PhoneCallManager.CallListener callStateListener;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(2131558430);

        StatusBarUtils.setContentFitsSystemWindows(this, true);
        StatusBarUtils.setStatusBarColor2(this, 0xff221f31);
        StatusBarUtils.setStatusBarDarkMode(this, false);

        closeView = findViewById(2131362779);
        avatarView = findViewById(R.id.icon);
        nicknameView = findViewById(2131362399);
        durationView = findViewById(2131362771);
        muteView = findViewById(2131362398);
        hangUpView = findViewById(2131362192);
        speakerView = findViewById(2131362665);

        PhoneCallManager phoneCallManager = PhoneCallManager.getInstance();
        PhoneCallManager.State state = phoneCallManager.getState();
        int peerUid = phoneCallManager.getPeerUid();

        // For example, a peer uid of 0, or any state other than CONNECTED, closes the screen; the
        // return stops the account lookup from starting.
        if (peerUid == 0 || state != PhoneCallManager.State.CONNECTED) {
            finish();
            return;
        }

        // Binding happens in the callback, so the views stay empty until the account arrives.
        FriendsManager.INSTANCE.getUserPromise(peerUid, (WeakConsumer<AccountInfo>) account -> onAccountLoaded(phoneCallManager, account));
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing every handler callback here is what stops startDurationTimer's runnable, which
        // would otherwise repost itself each second.
        PhoneCallManager.getInstance().removeListener(callStateListener);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same minimize path as the close view instead of hanging up.
        endCall(PhoneCallManager.getInstance().getPeerUid());
    }

    @SensorsDataInstrumented
    private void onEndClick(View v) {
        endCall(PhoneCallManager.getInstance().getPeerUid());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAccountLoaded(PhoneCallManager phoneCallManager, AccountInfo accountInfo) {
        // A null account shows a toast and closes the screen, because there is no peer to display.
        if (accountInfo != null) {
            bindCall(phoneCallManager, accountInfo);
        } else {
            AppUtils.showLongToast(BaseApp.instance, 2131886593);
            finish();
        }
    }

    public final void bindCall(@NotNull PhoneCallManager phoneCallManager, @NotNull AccountInfo accountInfo) {
        Glide.with(BaseApp.instance)
                .load(accountInfo.getIcon())
                .into(avatarView);

        avatarView.setOnClickListener(v -> openProfile(accountInfo, v));
        nicknameView.setText(accountInfo.getNickname());

        // The toggles show the manager's current mute and speaker state before their click
        // listeners are attached.
        updateToggleStates(phoneCallManager);
        muteView.setOnClickListener(v -> toggleMute(phoneCallManager, v));
        speakerView.setOnClickListener(v -> toggleSpeaker(phoneCallManager, v));
        hangUpView.setOnClickListener(v -> hangUp(phoneCallManager, v));

        // Only onCallEnded is overridden, so this screen closes whenever the manager reports that
        // the call ended.
        callStateListener = new PhoneCallManager.CallListenerAdapter() {
            @Override
            public void onCallEnded(int callId) {
                closeActivity();
            }
        };
        phoneCallManager.addListener(callStateListener);
        closeView.setOnClickListener(this::onEndClick);
        startDurationTimer(phoneCallManager);
    }

    public final void endCall(int peerUid) {
        FloatWindowManager manager = FloatWindowManager.getInstance();
        // With overlay permission, the screen closes now and a minimize event is recorded; without
        // it, the permission dialog's callback onLeaveConfirmed does the same.
        if (manager.canDrawOverlays(this)) {
            closeActivity();

            EventReporter.getInstance().trackVoiceCallMinimize();
        } else {
            manager.showPermissionDialog(this, this::onLeaveConfirmed);
        }
    }

    @SensorsDataInstrumented
    private void toggleMute(PhoneCallManager phoneCallManager, View v) {
        // The setter returns whether the change took effect; on false, a toast is shown and the
        // toggle views stay as they were.
        if (phoneCallManager.setMicMuted(!phoneCallManager.isMicMuted())) {
            updateToggleStates(phoneCallManager);
        } else {
            AppUtils.showLongToast(BaseApp.instance, 2131886589);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void toggleSpeaker(PhoneCallManager phoneCallManager, View v) {
        if (phoneCallManager.setSpeakerOn(!phoneCallManager.isSpeakerOn())) {
            updateToggleStates(phoneCallManager);
        } else {
            AppUtils.showLongToast(BaseApp.instance, 2131886804);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void openProfile(AccountInfo accountInfo, View v) {
        PersonalActivity.start(this, accountInfo.getUid());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void hangUp(PhoneCallManager phoneCallManager, View v) {
        EventReporter.getInstance().trackVoiceCallHangUp();
        phoneCallManager.hangUp();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onLeaveConfirmed() {
        closeActivity();

        EventReporter.getInstance().trackVoiceCallMinimize();
    }

    public final void closeActivity() {
        finish();
    }

    public final void updateToggleStates(PhoneCallManager phoneCallManager) {
        muteView.setSelected(phoneCallManager.isMicMuted());
        speakerView.setSelected(phoneCallManager.isSpeakerOn());
    }

    public final void startDurationTimer(PhoneCallManager phoneCallManager) {
        // post runs the first tick at once; each run then reschedules itself 1000 ms later until
        // finish clears the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                long duration = phoneCallManager.getCallDuration();
                // For example, 125400 ms gives sec 125 and shows "02:05"; 3600000 ms shows
                // "60:00", because minutes never roll over into hours.
                int sec = (int) (duration / 1000);

                durationView.setText(String.format(Locale.ENGLISH, "%02d:%02d", sec / 60, sec % 60));
                handler.postDelayed(this, 1000);
            }
        });
    }
}
