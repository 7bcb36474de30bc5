/*
 * Static wrappers over android.util.Log, one per level from verbose to error. d and the
 * two-argument log only forward to debug and info, and the one-argument log uses the fixed tag
 * "ihub".
 */
package logging;

import android.util.Log;

/**
 * The app's log helper: each call goes to android.util.Log under the given tag.
 */
public class AppLogger {

    /**
     * String.valueOf turns a null message into the text "null", so Log is never handed null; each
     * level below does the same.
     */
    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String msg) {
        info("ihub", msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
