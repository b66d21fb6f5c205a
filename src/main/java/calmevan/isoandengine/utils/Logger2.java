/*
 * Static wrappers around android.util.Log that tag messages with the app's package name by default
 * and drop messages more detailed than a fixed level. A message is logged when level compares
 * greater than or equal to the message's own constant. With WARNING, errors and warnings are
 * logged, while info, debug and verbose messages are dropped.
 */
package calmevan.isoandengine.utils;

import android.util.Log;

import calmevan.isoandengine.activity.GameActivity;

public final class Logger2 {
    /**
     * This is set when the class is first used, so GameActivity.getInstance() must already return
     * the activity at that point.
     */
    private static String tag = GameActivity.getInstance().getPackageName();

    public static void setTag(String value) {
        tag = value;
    }

    private static LogLevel level = LogLevel.WARNING;

    public static void logException(Exception e) {
        logError(tag, e.toString(), e);
    }

    public static void logError(String message, Throwable exception) {
        logError(tag, message, exception);
    }

    public static void logError(String message) {
        logError(message, null);
    }

    public static void logError(String tag, String message, Throwable exception) {
        if (level.compareTo(LogLevel.ERROR) >= 0) {
            if (exception == null)
                exception = new Exception();
            Log.e(tag, message, exception);
        }
    }

    public static void logVerbose(String message, Throwable exception) {
        if (level.compareTo(LogLevel.VERBOSE) >= 0) {
            Log.v(tag, message, exception);
        }
    }

    public static void logVerbose(String message) {
        logVerbose(message, null);
    }

    public static void logWarning(String message, Throwable exception) {
        if (level.compareTo(LogLevel.WARNING) >= 0) {
            Log.w(tag, message, exception);
        }
    }

    public static void logInfo(String message) {
        if (level.compareTo(LogLevel.INFO) >= 0) {
            Log.i(tag, message, null);
        }
    }

    public static void logDebug(String message) {
        if (level.compareTo(LogLevel.DEBUG) >= 0) {
            Log.d(tag, message, null);
        }
    }
}
