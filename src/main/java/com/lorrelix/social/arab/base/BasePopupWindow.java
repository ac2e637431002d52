/*
 * Dims the owning activity's window to half opacity after either overridden show method runs, and
 * restores full opacity on dismiss. This happens only when the owner is an Activity and dimming is
 * still on when each call reads the flag. Callbacks passed through add forward only while this
 * popup keeps them.
 */
package com.lorrelix.social.arab.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Base of the app's popups: dims the screen behind it while shown (unless turned off), keeps its
 * callbacks (Release) until dismissed. */
public class BasePopupWindow extends PopupWindow implements Release {

    private final List<Object> callbacks = new CopyOnWriteArrayList<>();
    private final Context owner;
    private boolean dimBackground = true;

    public BasePopupWindow(Context context) {
        super(context);
        owner = context;
    }

    public void setDimBackground(boolean dim) {
        dimBackground = dim;
    }

    @Override
    public <T> T add(T callback) {
        return Release.wrap(callbacks, callback);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dim(0.5f);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        dim(0.5f);
    }

    @Override
    public void dismiss() {
        // Cleared first, so any wrapper from Release.wrap stops forwarding (its kept.contains
        // check fails) before dismiss listeners run.
        callbacks.clear();
        super.dismiss();
        dim(1f);
    }

    private void dim(float alpha) {
        // A non-Activity context has no window to change, so both show and dismiss leave the
        // screen as it is.
        if (!dimBackground || !(owner instanceof Activity)) return;
        WindowManager.LayoutParams params = ((Activity) owner).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) owner).getWindow().setAttributes(params);
    }
}
