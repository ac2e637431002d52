package com.lorrelix.social.arab.base;

import android.content.Context;

import android.app.Dialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Base of the app's dialogs: registered with its screen while shown, keeps its callbacks
 * (Release) until dismissed. */
public class BaseDialog extends Dialog implements Release {

    private final List<Object> callbacks = new CopyOnWriteArrayList<>();

    private final Context owner;

    public BaseDialog(Context context) {
        super(context);
        owner = context;
    }

    @Override
    public <T> T add(T callback) {
        return Release.wrap(callbacks, callback);
    }

    @Override
    public void show() {
        if (owner instanceof BaseActivity) ((BaseActivity) owner).addDialog(this);
        super.show();
    }

    @Override
    public void dismiss() {
        callbacks.clear();
        super.dismiss();
    }
}
