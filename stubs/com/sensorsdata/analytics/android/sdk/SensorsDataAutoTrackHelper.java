// Stand-in for the Sensors Data SDK's auto-track hooks (see SensorsDataAPI): records the clicks,
// dialog buttons and web pages it is handed in SensorsDataAPI.EVENTS.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
        SensorsDataAPI.record("$AppClick " + (view == null ? null : view.getClass().getSimpleName() + "#" + view.getId()));
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        SensorsDataAPI.record("$AppClick dialog " + which);
    }

    public static void loadUrl2(View webView, String url) {
        SensorsDataAPI.record("loadUrl " + url);
    }
}
