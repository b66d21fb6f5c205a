/*
 * Saves one serialized object to a private application file and reads it back, using the standard
 * object streams.
 */
package com.elravo.a;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objects kept in private files of the application.
 */
public final class b {

    /**
     * A missing file is rethrown as FileNotFoundException so the caller can treat it as "nothing
     * saved yet". A corrupt stream or an unknown class comes back as RuntimeException.
     */
    public static Object a(Context context, String file) throws FileNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(file))) {
            return in.readObject();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The mode goes straight to openFileOutput. Write errors propagate, and the stream is closed
     * in either case.
     */
    public static void a(Context context, Object object, String file, int mode) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(file, mode))) {
            out.writeObject(object);
        }
    }
}
