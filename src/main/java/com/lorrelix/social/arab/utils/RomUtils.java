package com.lorrelix.social.arab.utils;

import android.os.Build;

/** Which vendor's system the device runs, for the status bar tweaks that differ by vendor. */
public final class RomUtils {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
