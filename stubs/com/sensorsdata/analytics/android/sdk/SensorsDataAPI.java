// Stand-in for the Sensors Data analytics SDK (an analytics service, not rebuilt): records what it
// is given to the log and to EVENTS, which a test can read; nothing is sent anywhere.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SensorsDataAPI {
    /** What the app handed over, one line each: "track login_click {...}", "login 1024", ... */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        record("start " + options.serverUrl);
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    static void record(String line) {
        Log.i("SensorsDataAPI", line);
        EVENTS.add(line);
    }

    public void registerSuperProperties(JSONObject properties) {
        record("registerSuperProperties " + properties);
    }

    public void login(String loginId) {
        record("login " + loginId);
    }

    public void profileSet(JSONObject properties) {
        record("profileSet " + properties);
    }

    public void track(String eventName) {
        record("track " + eventName);
    }

    public void track(String eventName, JSONObject properties) {
        record("track " + eventName + " " + properties);
    }

    public void trackInstallation(String eventName, JSONObject properties) {
        record("trackInstallation " + eventName + " " + properties);
    }
}
