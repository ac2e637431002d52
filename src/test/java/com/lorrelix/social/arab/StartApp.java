/*
 * Runs the app by hand rather than checking anything. It prints the server's HTTP and socket
 * addresses, starts LauncherActivity from the package's launch intent and follows at most five
 * screen changes. On each screen it grants the last requested permissions and reports them
 * granted, then pumps the main looper until another activity is started or about three seconds
 * pass. The screen it stops on is printed, with every visible non-empty text in its view tree.
 */
package com.lorrelix.social.arab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.social.arab.ui.launch.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The program's start (README): the backend stand-in, then the app under Robolectric from its
 * manifest's application and launcher activity, granting the permissions it asks for; prints each
 * screen it lands on and the texts shown. Run by `mvn -B -ntp test -Dtest=StartApp`; left out of
 * the test run.
 */
public class StartApp extends AppTest {
    @Test
    public void start() {
        System.out.println("backend stand-in: " + server.httpUrl() + " socket: " + server.wsUrl());
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // Five hops bound the walk, so screens that keep starting one another cannot loop forever.
        for (int hop = 0; hop < 5; hop++) {
            // The shadow keeps the last permission request, or null if the screen asked for none.
            String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                    : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                shadowOf(app()).grantPermissions(asked);
                // new int[asked.length] is all zeros. Zero is PackageManager.PERMISSION_GRANTED,
                // so every permission asked for is reported granted.
                activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                        asked, new int[asked.length]);
            }
            Intent next = null;
            // 60 tries with a 50 ms sleep each wait about 3 seconds. That leaves time for
            // background work to post the next activity start to the main looper.
            for (int i = 0; i < 60 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    sleep(50);
                }
            }
            // With no started intent, or an intent with no component, there is no class to build,
            // so the walk stops on the current screen.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
