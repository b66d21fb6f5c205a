package com.elravo.a;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's own id for the statistics client.
 */
public final class c {

    public static String a(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
