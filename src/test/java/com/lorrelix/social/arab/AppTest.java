package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import account.AccountManager;
import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Base of the tests: one backend stand-in on free ports, the app pointed at it by its settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (server == null) {
            server = BackendServer.start(0, 0);
            System.setProperty("sawa.api.url", server.httpUrl() + "/");
            System.setProperty("sawa.ws.url", server.wsUrl());
            System.setProperty("backend.url", server.httpUrl());
        }
    }

    /** Each test is a fresh start of the app: the process-wide login flag is cleared as logout does. */
    @Before
    public void freshStart() {
        AccountManager.getInstance().execute();
    }

    /** Runs the main looper until the activity starts another one, or fails after 10 s. */
    protected static Intent awaitNextActivity(Activity activity) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    /**
     * Runs a tap that opens the gallery or the camera and returns the start it made for a result, running the main
     * looper at least once, as after a real tap, and until there is one (10 s at most). PictureSelector starts nothing
     * within 800 ms of its last open (its DoubleUtils keeps that time on the wall clock, for every test of this JVM),
     * so that guard is cleared first; earlier starts are dropped, so that only this tap's start is taken.
     */
    protected static ShadowActivity.IntentForResult openPicker(Activity screen, Class<? extends Activity> picker, Runnable tap)
            throws ReflectiveOperationException {
        while (shadowOf(screen).getNextStartedActivityForResult() != null) ;
        Field lastOpen = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, 0);
        tap.run();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(screen).peekNextStartedActivityForResult() != null) break;
            sleep(50);
        }
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the tap started no " + picker.getSimpleName(), started);
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Posts a form to the backend stand-in as another client would, and returns the answer. */
    protected static String post(String path, Map<String, String> fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        fields.forEach(form::add);
        Request request = new Request.Builder().url(server.httpUrl() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
