/*
 * Writes debug messages to the Android log under the caller's tag.
 */
package logging;

import android.util.Log;

/** The app's debug log. */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
