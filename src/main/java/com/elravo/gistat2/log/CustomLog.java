/*
 * Debug-build logging for the statistics code; release builds print nothing.
 */
package com.elravo.gistat2.log;

import android.util.Log;

import com.elravo.gistat2.BuildConfig;

/**
 * Statistics logging, written only in debug builds.
 */
public final class CustomLog {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it is passed to Log.
        if (BuildConfig.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (BuildConfig.DEBUG) Log.e(tag, String.valueOf(msg), tr);
    }
}
