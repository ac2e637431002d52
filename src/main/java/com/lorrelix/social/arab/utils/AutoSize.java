/*
 * Overwrites the app's display metrics so the chosen screen side measures value dp; for example,
 * 1080 px wide with value 360 gives density 3.0 and densityDpi 480.
 */
package com.lorrelix.social.arab.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSize {

    public enum AdapterSide {
        WIDTH,      // 以宽度为基准
        HEIGHT     // 以高度为基准
    }

    public static void adaptDisplayMetrics(Resources resources, float value, AdapterSide side) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = 0;
        if (side == AdapterSide.WIDTH) {
            density = metrics.widthPixels / value;
        } else if (side == AdapterSide.HEIGHT) {
            density = metrics.heightPixels / value;
        }

        // Density stays 0 when side is null, and then the metrics are left unchanged.
        if (density != 0) {
            metrics.scaledDensity = density * 1.0f;
            metrics.density = density;
            metrics.densityDpi = (int) (density * 160f);
        }
    }
}
