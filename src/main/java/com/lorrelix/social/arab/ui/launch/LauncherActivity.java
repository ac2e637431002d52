/*
 * Launch screen that decides where the user goes next and then closes itself. initView styles the
 * status bar, hides the navigation bar and records the launch. A registered account goes straight
 * to enterMain. Otherwise the phone-state and storage permissions are requested before routing, or
 * routing happens at once if they are already granted. routeByLoginState sends logged-out users to
 * login, or refreshes the session and lets handleLoginResult pick main, downtime or login. Each
 * route it takes ends in finish(), and the back key is ignored while this screen is up.
 */
package com.lorrelix.social.arab.ui.launch;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.WeakTriConsumer;
import com.lorrelix.social.arab.ui.login.DowntimeActivity;
import com.lorrelix.social.arab.ui.login.LoginActivity;
import com.lorrelix.social.arab.ui.login.newer.NewerActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.arab.utils.StatusBarUtils;

import kotlin.Unit;

import app.arab.widget.PermissionHelper;

import account.AccountManager;
import account.AnalyticsTracker;
import account.EventReporter;
import account.LaunchIntentHelper;

public class LauncherActivity extends BaseActivity {

    @Override
    public boolean usesAutoSize() {
        return false;
    }

    public void hideSystemUi() {
        View decor = getWindow().getDecorView();
        int sysUiVis = decor.getSystemUiVisibility();
        // IMMERSIVE_STICKY lets a swipe show the navigation bar briefly, after which it hides
        // again on its own.
        sysUiVis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decor.setSystemUiVisibility(sysUiVis);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtils.setContentFitsSystemWindows(this, false);
        StatusBarUtils.makeStatusBarTransparent(this);
        StatusBarUtils.setStatusBarDarkMode(this, true);

        AnalyticsTracker.getInstance().track("Launched_App");
        hideSystemUi();

        // A registered account skips both the permission request and the session refresh.
        if (AccountManager.getInstance().isRegistered()) {
            enterMain(false);
        } else {
            String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            //设备机型中有未授权的权限
            if (!PermissionHelper.hasPermissions(this, permissions)) {
                // Once the request completes, afterPermissionsGranted routes the user and also
                // reports the installation.
                PermissionHelper.requestPermissions(this, permissions, this::afterPermissionsGranted);
            } else {
                routeByLoginState();
            }
        }
    }

    @Override
    public void onBackPressed() {
        /*
         * 禁用返回键
         * */
    }

    public final void enterMain(boolean animation) {
        // An account with an incomplete login is sent to NewerActivity in "session" mode instead
        // of MainActivity.
        if (AccountManager.getInstance().isLoginIncomplete()) {
            NewerActivity.start(this, "session");
        } else {
            AnalyticsTracker.getInstance().track("Active");
            Intent mainIntent = new Intent(this, MainActivity.class);
            // Carries any launch link from the intent that started this screen over to
            // MainActivity.
            LaunchIntentHelper.forwardLaunchLink(mainIntent, getIntent());
            startActivity(mainIntent);
        }
        if (animation) {
            overridePendingTransition(2130772031, 2130772032);
        }
        finish();
    }

    public final void openLoginScreen() {
        AnalyticsTracker.getInstance().track("Active");
        startActivity(new Intent(LauncherActivity.this, LoginActivity.class));
        overridePendingTransition(2130772031, 2130772032);
        finish();
    }

    //权限申请后调用
    private Unit afterPermissionsGranted() {
        routeByLoginState();
        //安装激活
        EventReporter.getInstance().trackInstallation2();
        return Unit.INSTANCE;
    }

    public final void routeByLoginState() {
        AccountManager accountManager = AccountManager.getInstance();

        if (!accountManager.isLoggedIn()) {
            openLoginScreen();
        } else {
            // The session result arrives later through handleLoginResult, so the activity may
            // already be gone by then.
            accountManager.refreshSession(add((WeakTriConsumer<Integer, String, AccountInfo>) this::handleLoginResult));
        }
    }

    private void handleLoginResult(Integer code, String msg, AccountInfo accountInfo) {
        // Results are acted on only when isAlive() is true.
        if (isAlive()) {
            if (code == 0) {
                enterMain(true);
            } else {
                // Code 20131 opens the downtime screen with the server message; every other
                // nonzero code falls back to login.
                if (code == 20131) {
                    DowntimeActivity.startFromString(this, msg);
                    finish();
                } else {
                    openLoginScreen();
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
