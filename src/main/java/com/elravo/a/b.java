package com.elravo.a;

import android.content.Context;

import com.elravo.util.ObjectStore;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Objects kept in private files of the application.
 */
public final class b {

    public static Object a(Context context, String file) throws FileNotFoundException {
        return ObjectStore.load(context, file);
    }

    public static void a(Context context, Object object, String file, int mode) throws IOException {
        ObjectStore.save(context, object, file, mode);
    }
}
