package com.lorrelix.social.arab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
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
