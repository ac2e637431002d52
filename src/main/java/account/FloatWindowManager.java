/*
 * Keeps app-wide floating overlay windows in step with the activity on screen and with the overlay
 * permission. Callers register items by id, and each item builds its own view and decides, for
 * each activity, whether it shows. A lifecycle callback registered in the constructor re-checks
 * every item on each resume and parks shown items once the app leaves the foreground.
 * showPermissionDialog asks for the overlay permission and runs a given action after the dialog
 * closes, or at once when no dialog is needed.
 */
package account;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import app.arab.widget.ConfirmDialog;
import app.listeners.ActivityLifecycleAdapter;

import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.base.WeakAction;

import kotlin.Unit;

import views.ViewUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class FloatWindowManager extends RegisteredTask {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile FloatWindowManager instance;
    public WindowManager windowManager;

    public final Map<String, FloatWindowItem> shownWindows = new HashMap<>();
    public final Map<String, FloatWindowItem> hiddenWindows = new HashMap<>();
    /**
     * Holds the view actually added to the WindowManager for each id, so it can be removed later.
     */
    private final Map<String, View> shownViews = new HashMap<>();
    /**
     * Holds one resume callback for each open permission dialog, so the callback can be
     * unregistered when that dialog is dismissed.
     */
    private final Map<DialogInterface, ActivityLifecycleAdapter> permissionCallbacks = new HashMap<>();

    public FloatWindowManager() {
        BaseApp.instance.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(@NotNull Activity activity) {
                refreshWindowVisibility(activity);
            }

            @Override
            public void onActivityStopped(@NotNull Activity activity) {
                // Hides windows only when BaseApp reports the app is no longer in the foreground,
                // not on every activity stop.
                if (!BaseApp.isForeground()) {
                    hideAllWindows();
                }
            }
        });
    }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null)
                    instance = new FloatWindowManager();
            }
        }

        return instance;
    }

    /**
     * Looked up once and cached; if the lookup throws, the field stays null and the next call
     * tries again, while addView and removeView do nothing.
     */
    public final WindowManager getWindowManager() {
        if (windowManager == null) {
            try {
                windowManager = (WindowManager) BaseApp.instance.getSystemService(Context.WINDOW_SERVICE);
            } catch (Exception ignored) {
            }
        }
        return windowManager;
    }

    public final void addView(String windowId, View view, WindowManager.LayoutParams params) {
        try {
            WindowManager windowManager = getWindowManager();
            if (windowManager != null) {
                windowManager.addView(view, params);
                Log.d("FloatWindow", "add view:" + windowId);
            }
        } catch (Exception ignored) {
        }
    }

    public final void removeView(String windowId, View view) {
        try {
            WindowManager windowManager = getWindowManager();
            if (windowManager != null && view != null) {
                Log.d("FloatWindow", "remove view:" + windowId);
                windowManager.removeView(view);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Without overlay permission the item waits in hiddenWindows. refreshWindowVisibility attaches
     * it on a later resume, once permission exists and the item reports itself visible.
     */
    public void addFloatWindow(String windowId, FloatWindowItem windowItem) {
        if (canDrawOverlays(BaseApp.instance)) {
            attachWindow(windowId, windowItem);
        } else {
            hiddenWindows.put(windowId, windowItem);
        }
    }

    public final void attachWindow(String windowId, FloatWindowItem windowItem) {
        // Clearing the id first means re-adding replaces the old view instead of leaving it on
        // screen. Any earlier item under the id receives onHidden before the new one receives
        // onShown.
        removeFloatWindow(windowId);
        View view = windowItem.createView(getWindowManager());
        shownViews.put(windowId, view);
        addView(windowId, view, windowItem.createLayoutParams());
        shownWindows.put(windowId, windowItem);
        hiddenWindows.remove(windowId);
        windowItem.onShown();
    }

    public void removeFloatWindow(String windowId) {
        removeShownWindow(windowId);
        removeHiddenWindow(windowId);
    }

    public final void removeHiddenWindow(String windowId) {
        FloatWindowItem windowItem = hiddenWindows.get(windowId);
        if (windowItem != null) {
            // A hidden item usually has no view left in shownViews, because it was removed when
            // the item was hidden; removeView ignores null.
            removeView(windowId, shownViews.remove(windowId));
            windowItem.onHidden();
            hiddenWindows.remove(windowId);
        }
    }

    public final void removeShownWindow(String windowId) {
        FloatWindowItem windowItem = shownWindows.get(windowId);
        if (windowItem != null) {
            removeView(windowId, shownViews.remove(windowId));
            windowItem.onHidden();
            shownWindows.remove(windowId);
        }
    }

    public final void hideAllWindows() {
        try {
            if (shownWindows.size() > 0) {
                // Items are copied into hiddenWindows first, because removeShownWindow only drops
                // them from shownWindows. The loop runs over a copy of the keys since removal
                // changes shownWindows.
                hiddenWindows.putAll(shownWindows);
                for (String key : new HashSet<>(shownWindows.keySet())) {
                    removeShownWindow(key);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final void refreshWindowVisibility(Activity activity) {
        if (hiddenWindows.size() > 0 && canDrawOverlays(BaseApp.instance)) {
            // Loops over a copy because attachWindow removes entries from hiddenWindows during the
            // loop.
            for (Map.Entry<String, FloatWindowItem> entry : new HashMap<>(hiddenWindows).entrySet()) {
                FloatWindowItem windowItem = entry.getValue();
                if (windowItem.isVisibleOn(activity)) {
                    attachWindow(entry.getKey(), windowItem);
                }
            }
        }

        if (shownWindows.size() > 0) {
            for (Map.Entry<String, FloatWindowItem> entry : new HashMap<>(shownWindows).entrySet()) {
                FloatWindowItem windowItem = entry.getValue();
                if (windowItem != null) {
                    // Items not wanted on this activity go back into hiddenWindows, so a later
                    // resume can show them again.
                    if (!windowItem.isVisibleOn(activity)) {
                        removeShownWindow(entry.getKey());
                        hiddenWindows.put(entry.getKey(), windowItem);
                    }
                }
            }
        }
    }

    @Override
    public void execute() {

    }

    public void showPermissionDialog(Activity activity, WeakAction action) {
        // Below API 23, or when permission is already granted, no dialog is shown and the action
        // runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !canDrawOverlays(activity)) {
            Dialog dialog = new ConfirmDialog.Builder(activity)
                    .setConfig(FloatWindowManager::bindPermissionDialog)
                    .setClickListener((dialog1, which) -> {
                        return onPermissionDialogButton(action, dialog1, which);
                    })
                    .build();
            // The action runs when the dialog is dismissed. onPermissionDialogButton may set a
            // different dismiss listener on the dialog it receives.
            dialog.setOnDismissListener(dialog1 -> onPermissionDialogHidden(action, dialog1));
            dialog.show();
        } else {
            action.run();
        }
    }

    private static void onPermissionDialogHidden(WeakAction action, DialogInterface dialog) {
        action.run();
    }

    /**
     * When which is 1, opens the system overlay settings and waits for a resume with permission
     * granted; any other value just dismisses the dialog. A null which would fail on unboxing.
     */
    private Unit onPermissionDialogButton(WeakAction action, ConfirmDialog dialog, Integer which) {
        if (which == 1) {
            openOverlaySettings(BaseApp.instance);
            // Close the dialog once the user comes back with the permission granted
            ActivityLifecycleAdapter lifecycleCallbacks = new ActivityLifecycleAdapter() {
                @Override
                public void onActivityResumed(@NotNull Activity activity) {
                    if (FloatWindowManager.this.canDrawOverlays(BaseApp.instance)) {
                        dialog.dismiss();
                    }
                }
            };
            // If this dialog already had a callback, the old one is unregistered, so repeated taps
            // never stack resume callbacks.
            ActivityLifecycleAdapter previousCallbacks = permissionCallbacks.put(dialog, lifecycleCallbacks);
            if (previousCallbacks != null) {
                BaseApp.instance.unregisterActivityLifecycleCallbacks(previousCallbacks);
            }
            BaseApp.instance.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            // On dismiss, the map entry and the resume callback are both removed, so neither
            // outlives the dialog, and the action still runs.
            dialog.setOnDismissListener(d -> {
                permissionCallbacks.remove(d);
                onPermissionDialogDismiss(action, lifecycleCallbacks, d);
            });
        } else {
            dialog.dismiss();
        }
        return Unit.INSTANCE;
    }

    private static void onPermissionDialogDismiss(WeakAction action, ActivityLifecycleAdapter lifecycleCallbacks, DialogInterface dialog) {
        action.run();
        BaseApp.instance.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private static Unit bindPermissionDialog(ConfirmDialog dialog) {
        // string resource ids
        dialog.title.setText(2131886599);
        dialog.confirm.setText(2131886826);
        dialog.cancel.setText(2131886162);
        ViewUtils.hide(dialog.explain);
        ViewUtils.show(dialog.close);
        return Unit.INSTANCE;
    }


    /**
     * Settings.canDrawOverlays exists from API 23 (M); older versions check the app op instead.
     */
    public boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        } else {
            return checkLegacyOverlayPermission(context);
        }
    }

    /**
     * checkOp is called through reflection. Any failure, such as a missing method or a security
     * error, counts as permission granted.
     */
    public final boolean checkLegacyOverlayPermission(Context context) {
        AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // 24 is the app op for drawing over other apps (OP_SYSTEM_ALERT_WINDOW)
            int mode = (Integer) method.invoke(appOpsMgr, 24, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void openOverlaySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // A context that is not an Activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Starts the settings screen only when some activity can handle the intent, which avoids
        // ActivityNotFoundException on devices without it.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * createView is called on every attach, so each showing builds a fresh view. onShown follows
     * addView and onHidden follows removeView, and isVisibleOn is asked again on each activity
     * resume.
     */
    public interface FloatWindowItem {
        boolean isVisibleOn(Activity activity);

        View createView(WindowManager windowManager);

        WindowManager.LayoutParams createLayoutParams();

        void onHidden();

        void onShown();
    }
}
