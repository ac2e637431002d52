package com.lorrelix.social.arab.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrelix.social.arab.utils.AutoSize;
import com.lorrelix.social.arab.widgets.PermissionActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Base of every screen: runs the screen's start hook from onCreate, keeps its callbacks (Release)
 * and its dialogs and popups (DialogPopupManager) until it is destroyed. */
public class BaseActivity extends PermissionActivity implements Release, DialogPopupManager {

    /** The screens' main-thread handler (banner, countdowns). */
    public final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> callbacks = new CopyOnWriteArrayList<>();
    private final DialogPopupManager dialogPopupManager = DialogPopupManager.ManagerFactory.createManager();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (usesAutoSize()) {
            AutoSize.adaptDisplayMetrics(getResources(), getDesignWidth(), getAdapterSide());
        }
        super.onCreate(savedInstanceState);
        onSafeCreate(savedInstanceState);
        onActivityCreate(savedInstanceState);
        onInitialize(savedInstanceState);
        onInit(savedInstanceState);
        onCreateContent(savedInstanceState);
        initView(savedInstanceState);
    }

    // Start hooks: each screen overrides the one it uses.
    public void initView(@Nullable Bundle savedInstanceState) {
    }

    public void onInit(@Nullable Bundle savedInstanceState) {
    }

    public void onSafeCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onInitialize(@Nullable Bundle savedInstanceState) {
    }

    public void onActivityCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onCreateContent(@Nullable Bundle savedInstanceState) {
    }

    public boolean usesAutoSize() {
        return true;
    }

    public AutoSize.AdapterSide getAdapterSide() {
        return AutoSize.AdapterSide.WIDTH;
    }

    /** Size in dp of the adapted side in the design. */
    public float getDesignWidth() {
        return 375;
    }

    /** Whether this screen is still alive: neither finishing nor destroyed. */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /** Whether a permission result goes on to PermissionHelper's listener. */
    public boolean shouldHandlePermission(int requestCode) {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (shouldHandlePermission(requestCode)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public <T> T add(T callback) {
        return Release.wrap(callbacks, callback);
    }

    @Override
    protected void onDestroy() {
        callbacks.clear();
        dismissAll();
        super.onDestroy();
    }

    @Override
    public void addDialog(Dialog dialog) {
        dialogPopupManager.addDialog(dialog);
    }

    @Override
    public void addPopupWindow(PopupWindow popupWindow) {
        dialogPopupManager.addPopupWindow(popupWindow);
    }

    @Override
    public void dismissAll() {
        dialogPopupManager.dismissAll();
    }

    @Override
    public void dismiss2(Class clazz) {
        dialogPopupManager.dismiss2(clazz);
    }

    @Override
    public boolean isShowing(Class clazz) {
        return dialogPopupManager.isShowing(clazz);
    }
}
