package com.elravo.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a serializable object in a private file of the application.
 */
public final class ObjectStore {

    public static Object load(Context context, String file) throws FileNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(file))) {
            return in.readObject();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void save(Context context, Object object, String file) throws IOException {
        save(context, object, file, Context.MODE_PRIVATE);
    }

    public static void save(Context context, Object object, String file, int mode) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(file, mode))) {
            out.writeObject(object);
        }
    }
}
