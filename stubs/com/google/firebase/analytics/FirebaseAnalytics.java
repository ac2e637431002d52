// Stand-in for Firebase analytics (an analytics service, not rebuilt): records each event it is
// given to the log and to EVENTS, which a test can read; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        String line = name + " " + params;
        Log.i("FirebaseAnalytics", line);
        EVENTS.add(line);
    }
}
