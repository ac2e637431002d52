/*
 * Sends each analytics event to two services. AppsFlyer receives the event name and the raw
 * parameter map. Firebase Analytics receives the same name with the parameters copied into a
 * Bundle. Callers share one lazily created instance. Both services get BaseApp.instance as their
 * context.
 */
package account;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorrelix.social.arab.base.BaseApp;

import java.util.Map;

public class AnalyticsTracker {

    public static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance() {
        if (instance == null)
            instance = new AnalyticsTracker();
        return instance;
    }

    public void track(String event) {
        // A null map means AppsFlyer gets null params and Firebase gets an empty bundle.
        trackWithParams(event, null);
    }

    public void trackWithParams(String event, Map<String, Object> params) {
        AppsFlyerLib.getInstance().trackEvent(BaseApp.instance, event, params);

        Bundle bundle = new Bundle();
        if(params != null && params.size() > 0) {
            for(Map.Entry<String, Object> item : params.entrySet()) {
                Object object = item.getValue();
                String key = item.getKey();

                // Only Integer, Long, Float, Double, Character, String and Boolean values are
                // copied. Null values and values of any other type are left out of the Firebase
                // bundle, although AppsFlyer has already received the whole map.
                if (object instanceof Integer) {
                    bundle.putInt(key, (int)object);
                }
                else if (object instanceof Long) {
                    bundle.putLong(key, (long)object);
                }
                else if(object instanceof Float) {
                    bundle.putFloat(key, (float)object);
                }
                else if(object instanceof Double) {
                    bundle.putDouble(key, (double)object);
                }
                else if(object instanceof Character) {
                    bundle.putChar(key, (char)object);
                }
                else if (object instanceof String) {
                    bundle.putString(key, (String)object);
                }
                else if (object instanceof Boolean) {
                    bundle.putBoolean(key, (boolean)object);
                }
            }
        }
        FirebaseAnalytics.getInstance(BaseApp.instance).logEvent(event, bundle);
    }
}
