// Stand-in for the Sensors Data SDK's notification hooks (see SensorsDataAPI): records each
// notification shown in SensorsDataAPI.EVENTS.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * Both getActivity hooks are empty here, unlike the SDK's, which tag intents for push-click
 * tracking.
 */
public class PushAutoTrackHelper {
    public static void hookIntentGetActivity(Context context, int requestCode, Intent intent, int flags) {
    }

    public static void hookPendingIntentGetActivity(PendingIntent pendingIntent, Context context, int requestCode, Intent intent, int flags) {
    }

    public static void onNotify(NotificationManager manager, int id, Notification notification) {
        SensorsDataAPI.sharedInstance().track("$AppPushNotify " + id);
    }
}
