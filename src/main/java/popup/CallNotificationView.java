// The floating call window (a FloatWindowManager item): the peer's call state and duration over
// other screens; a tap restores the in-call screen once the call is connected.
package popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrelix.social.arab.manager.call.PhoneCallManager;
import com.lorrelix.social.arab.ui.chat.call.CallingActivity;

import java.util.Locale;

import account.FloatWindowManager;

public class CallNotificationView implements FloatWindowManager.FloatWindowItem {
    private final Context context;
    private TextView view;

    /**
     * Runs on the main thread through the view and reposts itself every second until onHidden
     * removes it. While connected it shows minutes and seconds from the call duration: 125000 ms
     * gives 125 s and 02:05. Minutes are not capped at 59, so 3725 s shows 62:05. In any other
     * state it shows a fixed string resource.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            PhoneCallManager manager = PhoneCallManager.getInstance();
            if (manager.getState() == PhoneCallManager.State.CONNECTED) {
                int sec = (int) (manager.getCallDuration() / 1000);
                view.setText(String.format(Locale.ENGLISH, "%02d:%02d", sec / 60, sec % 60));
            } else {
                view.setText(2131886370);
            }
            view.postDelayed(this, 1000);
        }
    };

    public CallNotificationView(Context context) {
        this.context = context;
    }

    @Override
    public boolean isVisibleOn(Activity activity) {
        // Hidden on the in-call screen itself, which already shows the call.
        return !(activity instanceof CallingActivity);
    }

    @Override
    public View createView(WindowManager windowManager) {
        view = new TextView(context);
        view.setCompoundDrawablesWithIntrinsicBounds(0, 2131231400, 0, 0);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> openCallScreen());
        return view;
    }

    private void openCallScreen() {
        // Only a connected call reopens the screen. The new-task flag is needed because the stored
        // context may not be an activity.
        if (PhoneCallManager.getInstance().getState() == PhoneCallManager.State.CONNECTED) {
            context.startActivity(new Intent(context, CallingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams() {
        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY, and older versions
        // use TYPE_PHONE. The window is not focusable, so key input stays with the app below it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.TOP;
        return params;
    }

    @Override
    public void onShown() {
        // Posting, rather than calling tick directly, runs the first update on the view's thread
        // once the view is attached.
        view.post(tick);
    }

    @Override
    public void onHidden() {
        // view is set only in createView, so it can still be null here.
        if (view != null) view.removeCallbacks(tick);
    }
}
