/*
 * Writes a message to the Android debug log under the given tag.
 */
package unnamed;

import android.util.Log;

/**
 * Debug log output.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
