package com.inmobi.androidsdk.a;

/**
 * Static flag checked before SDK debug log calls.
 */
public final class a {
    // Enables debug logging.
    public static boolean a = false;
}
