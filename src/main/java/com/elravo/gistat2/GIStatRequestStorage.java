/*
 * A concurrent FIFO of request strings with a size cap and duplicate rejection, persisted through
 * b.a. add appends a string only the first time requestsSet sees it. When the queue already holds
 * maxElements entries, add drops the head before appending. load re-adds entries read from a file,
 * and save writes this whole instance.
 */
package com.elravo.gistat2;

import android.content.Context;

import com.elravo.gistat2.log.CustomLog;
import com.elravo.a.b;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

public class GIStatRequestStorage extends ConcurrentLinkedQueue<String> implements Serializable {
    private static final long serialVersionUID = 1056818628267199412L;
    static final String TAG = GIStatRequestStorage.class.getSimpleName();
    /**
     * Default cap of 500, which the long constructor replaces.
     */
    Long maxElements = 500L;
    /**
     * Removals from the queue never touch this set, so a string once accepted is rejected by every
     * later add on this instance.
     */
    private CopyOnWriteArraySet<String> requestsSet = new CopyOnWriteArraySet<>();

    private GIStatRequestStorage() {
    }

    public GIStatRequestStorage(long maxElements) {
        this.maxElements = Long.valueOf(maxElements);
    }

    @Override
    public boolean add(String request) {
        CustomLog.d(TAG, "CP1");
        boolean result = false;
        if (this.requestsSet.add(request)) {
            CustomLog.d(TAG, "CP2");
            // Example: with a cap of 500 and size 500, the head is removed and the new string
            // appended, keeping the size at 500.
            if (((long) size()) >= this.maxElements.longValue()) {
                remove();
            }
            result = super.add(request);
            if (result) {
                CustomLog.d(TAG, "add request in storage, request = " + " " + request);
            }
        }
        return result;
    }

    public synchronized void load(Context context, String path) {
        CustomLog.d(TAG, "start loading requests, now we have " + size() + " requests...");
        try {
            // Each loaded entry passes through add, so duplicates are skipped and the cap still
            // applies.
            for (String request : (GIStatRequestStorage) b.a(context, path)) {
                add(request);
            }
        } catch (FileNotFoundException e) {
            // A missing file is created by saving the current queue, which may be empty.
            save(context, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomLog.d(TAG, "after loading we have " + size() + " requests...");
    }

    public synchronized void save(Context context, String path) {
        CustomLog.d(TAG, "start save requests, we have " + size() + " requests...");
        try {
            b.a(context, this, path, Context.MODE_PRIVATE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
