// Stand-in for the Sensors Data SDK's marker on instrumented click handlers (see SensorsDataAPI).
package com.sensorsdata.analytics.android.sdk;

public @interface SensorsDataInstrumented {
}
