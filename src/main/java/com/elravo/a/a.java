package com.elravo.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elravo.util.Hashing;

/**
 * Time, network state and signatures for the statistics client.
 */
public final class a {

    /** @return the current unix time in seconds */
    public static long a() {
        return System.currentTimeMillis() / 1000L;
    }

    /** @return true when a network connection is up */
    public static boolean a(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** @return the signature of a request string */
    public static String a(String text) {
        return Hashing.hash(text);
    }
}
