package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrelix.social.arab.ui.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Random;

/** What the login tests share: typing, waiting for the server's answer, fresh accounts on the backend stand-in. */
public abstract class LoginTestSupport extends AppTest {
    private static final Random RANDOM = new Random();

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Runs the main looper until a new toast shows, and returns its text. */
    static String awaitToast(int shownBefore) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > shownBefore) {
                return ShadowToast.getTextOfLatestToast();
            }
            sleep(50);
        }
        throw new AssertionError("no toast");
    }

    /** Clicks a view, then runs the main looper until a new toast shows, and returns its text. */
    static String clickForToast(Activity activity, int id) {
        int before = ShadowToast.shownToastCount();
        click(activity, id);
        return awaitToast(before);
    }

    /** The welcome screen as the launcher opens it, its permission request answered. */
    static LoginActivity openWelcome() {
        LoginActivity welcome = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (shadowOf(welcome).getNextStartedActivityForResult() != null) {
        }
        while (shadowOf(welcome).getNextStartedActivity() != null) {
        }
        return welcome;
    }

    /** The screen an activity started for a result, taken off the list of started activities. */
    static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        return request;
    }

    static String text(int res) {
        return app().getString(res);
    }

    /** Starts the activity an intent names, as the system would. */
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A phone number no account has yet. */
    static long freshMobile() {
        return 600000000L + RANDOM.nextInt(300000000);
    }

    /** The code the backend's SMS gateway last sent to this number. */
    static String smsCode(String countryCode, long mobile) {
        return server.lastCode(countryCode, mobile);
    }

    /** Registers an account with a password through the backend, as another phone would, and returns its session. */
    static String newAccount(String countryCode, long mobile, String password) throws Exception {
        post("/api/user/get_code/", Map.of("country_code", countryCode, "mobile", String.valueOf(mobile), "type", "1"));
        String answer = post("/api/user/mobile_login/", Map.of("country_code", countryCode, "mobile", String.valueOf(mobile),
                "code", smsCode(countryCode, mobile)));
        JsonObject envelope = JsonParser.parseString(answer).getAsJsonObject();
        assertEquals(answer, 0, envelope.get("result").getAsInt());
        String session = envelope.getAsJsonObject("data").getAsJsonObject("user").get("session_key").getAsString();
        post("/api/user/set_password/", Map.of("session_key", session, "password", password));
        return envelope.getAsJsonObject("data").get("user").toString();
    }
}
