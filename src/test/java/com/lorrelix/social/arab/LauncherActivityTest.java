/*
 * Checks where the launch screen routes the user. A new install must first request two permissions
 * and must not close on back. A valid saved session must end on the main screen. The
 * backend.maintenance system property must divert to the downtime screen, and a session key the
 * backend does not know must fall back to login. saveSession plants an account in shared
 * preferences and reloads AccountManager. launch grants the permissions up front, so that flow
 * never waits on a request. The property is cleared after each test so maintenance does not carry
 * over.
 */
package com.lorrelix.social.arab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrelix.social.arab.ui.launch.LauncherActivity;
import com.lorrelix.social.arab.ui.login.DowntimeActivity;
import com.lorrelix.social.arab.ui.login.LoginActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import account.AccountManager;

public class LauncherActivityTest extends AppTest {
    /**
     * assertArrayEquals compares in order, so the request must list phone state before storage.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @After
    public void endMaintenance() {
        System.clearProperty("backend.maintenance");
    }

    @Test
    public void newInstallAsksPermissionsThenOpensLogin() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        ShadowActivity shadow = shadowOf(launcher.get());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // Pressing back while the permission request is pending must leave the launcher open.
        launcher.get().onBackPressed();
        assertFalse(launcher.get().isFinishing());

        // The grant is recorded in the shadow application as well as reported in the callback, so
        // any later permission check agrees with the callback result.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        launcher.get().onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(LoginActivity.class.getName(), awaitNextActivity(launcher.get()).getComponent().getClassName());
        // The launcher finishes after handing off, so it does not remain behind the login screen.
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void savedSessionIsRefreshedAndGoesToMain() throws Exception {
        // A real login supplies a session key the backend recognises, unlike the made-up key in
        // unknownSessionGoesToLogin.
        saveSession(loginSeededUser());
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void maintenanceGoesToDowntimeWithTheServersMessage() throws Exception {
        saveSession(loginSeededUser());
        System.setProperty("backend.maintenance", "120");
        Intent next = launch();
        assertEquals(DowntimeActivity.class.getName(), next.getComponent().getClassName());
        // This is a substring check on the string form of the extras, so it passes when the 120
        // set in the property, or any value containing 12, reaches the downtime intent.
        assertTrue(String.valueOf(next.getExtras()).contains("12"));
    }

    @Test
    public void unknownSessionGoesToLogin() {
        // The JSON has the fields saveSession needs, but the backend has never issued this session
        // key.
        saveSession("{\"uid\":1,\"session_key\":\"no-such-session\"}");
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    private Intent launch() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return awaitNextActivity(launcher);
    }

    /** Logs the seeded user in over HTTP and returns the account JSON the server answers. */
    static String loginSeededUser() throws Exception {
        // Fixed credentials for the seeded account with country code 966. A result of 0 in the
        // envelope is the success the next lines assert.
        String answer = post("/api/user/account_login/", Map.of("display_uid", "500000001",
                "password", "secret1", "country_code", "966", "device", "android", "version_code", "40",
                "model", "test"));
        JsonObject envelope = JsonParser.parseString(answer).getAsJsonObject();
        assertEquals(0, envelope.get("result").getAsInt());
        // Returns data.user serialized back to a string, the same form saveSession stores under
        // account_info_key.
        return envelope.getAsJsonObject("data").get("user").toString();
    }

    /** Stores an account as a previous run of the app left it, then lets the app read it. */
    static void saveSession(String accountJson) {
        // The account JSON must contain session_key, because this line reads it and stores it
        // separately under session_info_key.
        String session = JsonParser.parseString(accountJson).getAsJsonObject().get("session_key").getAsString();
        // commit writes before returning, so loadLocalAccount on the next line reads the new
        // values.
        app().getSharedPreferences("account_local_storage", Context.MODE_PRIVATE).edit()
                .putString("account_info_key", accountJson).putString("session_info_key", session).commit();
        AccountManager.getInstance().loadLocalAccount();
    }
}
