/*
 * Tests the app's push paths under Robolectric. A new FCM token given to
 * PKFirebaseMessagingService must reach the server, filed under the logged-in uid. A background
 * push must post a notification whose tap passes through LauncherActivity and MainActivity into
 * the linked chat, while a push for another uid stops at MainActivity. openFromLauncher and launch
 * share one route: log in the seeded user if needed, grant the launcher's two permissions, then
 * follow each started activity. The last test empties the static event lists of three analytics
 * libraries, performs a password login and checks what each one recorded.
 */
package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.lorrelix.social.arab.fcm.PKFirebaseMessagingService;
import com.lorrelix.social.arab.ui.chat.ChatActivity;
import com.lorrelix.social.arab.ui.chat.call.CallingActivity;
import com.lorrelix.social.arab.ui.launch.LauncherActivity;
import com.lorrelix.social.arab.ui.login.LoginActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import account.AccountManager;
import account.LaunchIntentHelper;
import app.chat.EaseManager;

/** Push token upload, launch links from pushes and notification taps, and the analytics of a login. */
public class PushTest extends AppTest {
    /**
     * A launch link in the app's open format: the activity to open, then a JSON array of typed
     * extras. Here those are launch_type 200 and extra_user_uid 2, which the chat tests read back
     * from the final intent.
     */
    private static final String CHAT_LINK = "sawa://open?activity=com.lorrelix.social.arab.ui.chat.ChatActivity"
            + "&params=[{\"type\":\"int\",\"key\":\"launch_type\",\"val\":\"200\"},{\"type\":\"int\",\"key\":\"extra_user_uid\",\"val\":\"2\"}]";

    @Test
    public void aNewTokenReachesTheBackend() throws Exception {
        // A session must exist first so the token has a uid to go to. The wait below expects that
        // uid to be 1 on the server.
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        Intent token = new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "fcm-token-7");
        // Starting the service with a NEW_TOKEN action intent delivers the token. The check polls
        // rather than asserting once, because the upload need not be done when startCommand
        // returns.
        Robolectric.buildService(PKFirebaseMessagingService.class, token).create().startCommand(0, 1);
        FeedbackTest.await(() -> "fcm-token-7".equals(server.pushToken(1)));
    }

    @Test
    public void aTokenFromBeforeALoginOnTheWelcomeScreenReachesTheBackend() throws Exception {
        // Here the token arrives while nobody is logged in, so no uid exists yet. The test passes
        // only if the token is kept and sent once the Facebook login on the welcome screen
        // completes.
        Intent token = new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "fcm-token-new");
        Robolectric.buildService(PKFirebaseMessagingService.class, token).create().startCommand(0, 1);
        LoginActivity welcome = LoginTestSupport.openWelcome();
        welcome.findViewById(R.id.login_facebook).performClick();
        // Answers the request started by the Facebook button with RESULT_OK and no data, so the
        // login goes on.
        shadowOf(welcome).receiveResult(LoginTestSupport.startedForResult(welcome).intent, Activity.RESULT_OK, null);
        awaitNextActivity(welcome);
        // The uid is read after the login, since the account this Facebook path ends in is not
        // known beforehand.
        FeedbackTest.await(() -> "fcm-token-new".equals(server.pushToken(AccountManager.getInstance().getUid())));
    }

    @Test
    public void aBackgroundPushShowsANotificationWhoseTapOpensItsChat() throws Exception {
        // Lists the app's own process as IMPORTANCE_CACHED, so the service sees the app as in the
        // background. That is the case this test expects to end in a system notification.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        // gcm.n.title and gcm.n.body carry the notification's title and body. target_uid 1 matches
        // the seeded user, who is logged in before the tap is replayed, so the open_link is
        // followed.
        Intent push = new Intent().putExtra("gcm.n.title", "Sawa").putExtra("gcm.n.body", "Layla wrote")
                .putExtra("target_uid", "1").putExtra("open_link", CHAT_LINK);
        Robolectric.buildService(PKFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws if the push posted nothing, which fails the test before the text check.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sawa: Layla wrote", shadowOf(notification).getContentTitle() + ": " + shadowOf(notification).getContentText());
        // The pending intent's saved intent is replayed as a cold start of the launcher, the way a
        // tap would deliver it.
        Intent chat = openFromLauncher(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("extra_user_uid", 0));
        assertEquals(200, chat.getIntExtra("launch_type", 0));
    }

    @Test
    public void aPushForAnotherAccountOpensOnlyMain() throws Exception {
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        // target_uid 3 is not the logged-in seeded user, so the link must be dropped. Main opens
        // without a launch_open_link extra.
        Intent push = new Intent(app(), LauncherActivity.class).putExtra("target_uid", "3").putExtra("open_link", CHAT_LINK);
        Intent main = launch(push);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getStringExtra("launch_open_link"));
    }

    @Test
    public void tappingAChatNotificationOpensTheChat() throws Exception {
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        // The notification is looked up below by id 2, the same value the opened chat must carry
        // as extra_user_uid.
        EaseManager.getInstance(app()).showNotification(2, 1, "Layla", "hi");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(2);
        Intent chat = openFromLauncher(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("extra_user_uid", 0));
    }

    @Test
    public void tappingTheCallNotificationOpensTheCallScreen() throws Exception {
        Intent tap = new Intent(app(), LauncherActivity.class);
        // Only the call link is added to a plain launcher intent. The call screen expects
        // launch_type 100, where the chat link uses 200.
        LaunchIntentHelper.putCallLaunchLink(tap);
        Intent call = openFromLauncher(tap);
        assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(100, call.getIntExtra("launch_type", 0));
    }

    @Test
    public void aLoginRecordsItsAnalyticsEvents() throws Exception {
        // All three libraries keep their events in static lists, emptied here so only this login's
        // events are checked.
        SensorsDataAPI.EVENTS.clear();
        AppsFlyerLib.EVENTS.clear();
        FirebaseAnalytics.EVENTS.clear();
        boolean[] done = {false};
        // The callback only flags completion, and the wait below polls that flag. Its code and
        // message are not checked.
        AccountManager.getInstance().loginWithPassword(500000001L, "secret1", "966", (code, msg, info) -> done[0] = true);
        FeedbackTest.await(() -> done[0]);
        // Events are kept as plain strings such as "track <event> <JSON properties>". The whole
        // list is the failure message, so a mismatch shows what was recorded.
        assertTrue(SensorsDataAPI.EVENTS.toString(), SensorsDataAPI.EVENTS.contains("track login_click {\"login_type\":\"password\"}"));
        assertTrue(SensorsDataAPI.EVENTS.contains("login 1"));
        assertTrue(SensorsDataAPI.EVENTS.contains("track login_success {\"login_type\":\"password\"}"));
        assertTrue(SensorsDataAPI.EVENTS.stream().anyMatch(e -> e.startsWith("profileSet") && e.contains("Sami")));
        // AppsFlyer must log Complete_registration with a null value map. Firebase only needs an
        // event of that name, whatever its parameters.
        assertTrue(AppsFlyerLib.EVENTS.toString(), AppsFlyerLib.EVENTS.contains("Complete_registration null"));
        assertTrue(FirebaseAnalytics.EVENTS.stream().anyMatch(e -> e.startsWith("Complete_registration")));
    }

    /** A logged-in cold start from the given intent: the launcher forwards to main, which opens the link. */
    private Intent openFromLauncher(Intent start) throws Exception {
        // Logs in only when no one is logged in, so a session a test saved before is kept.
        if (!AccountManager.getInstance().isLoggedIn()) {
            LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        }
        // The launcher must hand over to MainActivity first. That screen is then built from the
        // launcher's intent, and the activity it starts from the link is returned.
        Intent main = launch(start);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        return awaitNextActivity(screen);
    }

    private Intent launch(Intent start) {
        // Both permissions the launcher asks for are granted in advance, so it moves on without a
        // permission result.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return awaitNextActivity(Robolectric.buildActivity(LauncherActivity.class, start).setup().get());
    }
}
