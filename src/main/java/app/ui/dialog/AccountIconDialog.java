/*
 * Shows a dialog that pairs the signed-in account's icon with another account's icon. The
 * constructor builds the views and starts loading both images; each load completion bumps a shared
 * counter, and the second completion triggers the entrance animations, which also show the dialog.
 * From there, one button opens a chat with the other account and another closes the dialog, and
 * each reports a click event with a different value.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lorrelix.social.arab.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.base.BaseDialog;
import com.lorrelix.social.arab.base.WeakAction;
import com.lorrelix.social.arab.ui.chat.ChatActivity;
import com.lorrelix.social.arab.utils.AppUtils;

import java.util.concurrent.atomic.AtomicInteger;

import account.AccountManager;
import account.EventReporter;

import target.BitmapTarget;

public class AccountIconDialog extends BaseDialog {


    /**
     * When either icon URL is empty, the constructor dismisses the dialog and returns before
     * setting any content or starting a load, so the entrance sequence that calls show never runs.
     */
    public AccountIconDialog(@NonNull Context context, AccountInfo info) {
        super(context);
        AccountInfo me = AccountManager.getInstance().getAccountLiveData().getValue();
        String myIcon = me != null ? me.getIcon() : null;
        String icon = info.getIcon();
        if (TextUtils.isEmpty(myIcon) || TextUtils.isEmpty(icon)) {
            dismiss();
            return;
        }
        Window window = getWindow();
        if (window != null) {
            // A color of 0 is fully transparent in ARGB, so the default dialog window background
            // does not show behind the layout.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        // The window feature has to be requested before setContentView; requesting it after
        // content is added throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131558492);
        View clickView = findViewById(2131362183);
        clickView.setOnClickListener(v -> onOpenChatClick(context, info, v));
        View cancel = findViewById(2131361952);
        cancel.setOnClickListener(v -> onCloseClick(v));
        ImageView meIcon = (ImageView) findViewById(2131362357);
        ImageView iconView = (ImageView) findViewById(2131362843);
        ImageView heartView = (ImageView) findViewById(2131362196);
        ImageView titleView = (ImageView) findViewById(R.id.title);
        TextView content = (TextView) findViewById(2131362709);
        // The other account's nickname is passed as the format argument of the string resource.
        content.setText(context.getString(2131886509, info.getNickname()));
        Runnable run = () -> runAnimations(AccountIconDialog.this, context, iconView, meIcon, heartView, titleView, content, clickView, cancel);
        // the animations start once both icons have been loaded
        AtomicInteger count = new AtomicInteger(0);
        // Both loads share this one action and counter, so the animations start after the second
        // load finishes, whichever of the two completes first.
        WeakAction action = () -> runWhenBothLoaded(count, run);
        loadIcon(myIcon, meIcon, action);
        loadIcon(icon, iconView, action);
    }

    /**
     * Static forwarder that runs the dialog's private entrance sequence with the views captured in
     * the constructor.
     */
    public static void runAnimations(AccountIconDialog dialog, Context context, 
                                    ImageView iconView, ImageView meIcon, 
                                    ImageView heartView, ImageView titleView, TextView content, 
                                    View clickView, View cancel) {
        dialog.playEntranceAnimations(context, iconView, meIcon, heartView, titleView, content, clickView, cancel);
    }

    @SensorsDataInstrumented
    private void onOpenChatClick(Context context, AccountInfo info, View v) {
        context.startActivity(ChatActivity.createIntent(context, info.getUid()));
        dismiss();
        EventReporter.getInstance().trackMatchWindowClick(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        dismiss();
        EventReporter.getInstance().trackMatchWindowClick(0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Returns 0 at the very start and 1 + 0.2·|sin(2πx)| afterwards, so a 0-to-1 scale jumps to
     * full size and pulses twice. For example, x = 0.25 gives 1.2 (120% scale), x = 0.5 gives 1.0,
     * x = 0.75 gives 1.2 again, and x = 1 ends at 1.0.
     */
    public static float pulseInterpolate(float inputFraction) {
        if (inputFraction == 0) return 0.0f;
        else {
            double raw = Math.abs(Math.sin(2 * inputFraction * Math.PI)) * 0.2f + 1f;
            return (float) raw;
        }
    }

    /**
     * Timeline in ms: the fill scale runs from 83 (250/3 in integer division) to 383. The two 100
     * ms slides then run from 383 to 483, and the center heart pulses from 667 to 1167. The fade
     * has no offset and runs from 0 to 500.
     */
    private void playEntranceAnimations(Context context, ImageView iconView, ImageView meIcon, ImageView heartView, ImageView titleView, TextView content, View clickView, View cancel) {
        // heart left fill
        ScaleAnimation heartLeftFill = new ScaleAnimation(0.0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        heartLeftFill.setFillAfter(true);
        heartLeftFill.setDuration(300);
        heartLeftFill.setStartOffset(250 / 3);
        heartLeftFill.setInterpolator(new AccelerateInterpolator());
        // heart left show
        TranslateAnimation heartLeftShow = new TranslateAnimation(0, AppUtils.dp2px(context, 18), 0, 0);
        heartLeftShow.setFillAfter(true);
        heartLeftShow.setDuration(100);
        heartLeftShow.setStartOffset(383);
        heartLeftShow.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation heartRightShow = new TranslateAnimation(0, -AppUtils.dp2px(context, 18), 0, 0);
        heartRightShow.setFillAfter(true);
        heartRightShow.setDuration(100);
        heartRightShow.setStartOffset(383);
        heartRightShow.setInterpolator(new AccelerateInterpolator());

        // heart center scale
        ScaleAnimation heartCenterScale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        heartCenterScale.setFillAfter(true);
        heartCenterScale.setDuration(500);
        heartCenterScale.setStartOffset(667);
        heartCenterScale.setInterpolator(AccountIconDialog::pulseInterpolate);
        // fade-in for the text and the buttons
        AlphaAnimation avatarScale = new AlphaAnimation(0f, 1f);
        avatarScale.setFillAfter(true);
        avatarScale.setDuration(500);
        avatarScale.setInterpolator(new LinearInterpolator());
        // heart left set
        AnimationSet heartLeftSet = new AnimationSet(false);
        heartLeftSet.addAnimation(heartLeftFill);
        heartLeftSet.addAnimation(heartLeftShow);
        heartLeftSet.setFillAfter(true);

        AnimationSet heartRightSet = new AnimationSet(false);
        heartRightSet.addAnimation(heartLeftFill);
        heartRightSet.addAnimation(heartRightShow);
        heartRightSet.setFillAfter(true);

        // The dialog becomes visible only here, once both images have loaded, and the matched
        // event is reported at that moment.
        show();
        EventReporter.getInstance().trackSlipMatched();
        iconView.startAnimation(heartLeftSet);
        meIcon.startAnimation(heartRightSet);
        heartView.startAnimation(heartCenterScale);
        titleView.startAnimation(heartLeftFill);
        content.startAnimation(avatarScale);
        clickView.startAnimation(avatarScale);
        cancel.startAnimation(avatarScale);
    }

    /**
     * The Runnable runs only on the call where the count reads exactly 2; a later call sees 3 or
     * more and does nothing.
     */
    public static void runWhenBothLoaded(AtomicInteger loadCount, Runnable run) {
        loadCount.set(loadCount.get() + 1);
        if (loadCount.get() == 2) {
            run.run();
        }
    }

    /**
     * Requests the URL as a bitmap into a target bound to the view. The action runs after the
     * bitmap is set even when the bitmap is null, so a failed or empty image still counts toward
     * the two completions.
     */
    public final void loadIcon(String icon, ImageView iconView, WeakAction action) {
        Glide.with(iconView)
                .asBitmap()
                .load(icon)
                .into(new BitmapTarget<Bitmap>(iconView) {
                    @Override
                    public void onBitmapReady(@Nullable Bitmap bitmap) {
                        view.setImageBitmap(bitmap);
                        action.run();
                    }
                });
    }
}
