/*
 * A bounded FIFO of pending stats requests. add keeps at most maxElements entries by dropping the
 * oldest when the queue is full. It also ignores any request object it has already seen, using a
 * companion set. load re-adds each request from the storage object returned by b.a, so the same
 * rules apply to those entries. save passes this queue to b.a with the file name and MODE_PRIVATE.
 */
package com.elravo.gistat2;

import android.content.Context;

import com.elravo.a.b;
import com.elravo.gistat2.log.CustomLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressWarnings("serial")
final public class Dev2DevStatRequestStorage extends ConcurrentLinkedQueue<Dev2DevStatRequest> implements Serializable {
    private Long maxElements = (long) 500;
    private CopyOnWriteArraySet<Dev2DevStatRequest> mRequestsSet = new CopyOnWriteArraySet<Dev2DevStatRequest>();
    private static final long serialVersionUID = 1056818628267199412L;
    final static private String TAG = Dev2DevStatRequestStorage.class.getSimpleName();



    @SuppressWarnings("unused")
    private Dev2DevStatRequestStorage(){
        super();
    }

    protected Dev2DevStatRequestStorage(long maxElementsCount){
        super();
        maxElements = maxElementsCount;
    }

    @Override
    public boolean add(Dev2DevStatRequest request) {
        boolean added = false;
        // The duplicate check comes first, so a known request neither evicts the head nor enters
        // the queue. For example, with a bound of 500 and 500 queued, a new request removes the
        // oldest and becomes the 500th.
        if (mRequestsSet.add(request)){
            if (this.size() >= maxElements){
                this.remove();
            }
            added = super.add(request);
            if (added == true){
                CustomLog.d(TAG, "Add request in storage, request =  "+request.RequestString);
            }
        }
        return added;
    }

    protected synchronized void load(Context context, String filename){
        Dev2DevStatRequestStorage stored;
        try {
            stored = (Dev2DevStatRequestStorage) b.a(context, filename);
            for (Dev2DevStatRequest request : stored){
                this.add(request);
            }
        } catch (FileNotFoundException e) {
            save(context, filename);
        }catch (Exception e) {
            CustomLog.e(Dev2DevStat.TAG, null, e);
        }
    }

    protected synchronized void save(Context context, String filename){
        try {
            b.a(context, this, filename, Context.MODE_PRIVATE);
        } catch (IOException e) {
            CustomLog.e(Dev2DevStat.TAG, null, e);
        }
    }
}
