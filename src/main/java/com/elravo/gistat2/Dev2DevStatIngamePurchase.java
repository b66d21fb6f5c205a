/*
 * Counts in-game purchases per level and per photo id, and sends the counts to the stats server in
 * batches. The object itself is the store: outer keys are levels, and each inner map counts photo
 * ids. The constructor registers a repeating scheduler job that calls send on
 * Dev2DevStat.mPurchases and logs any exception. send posts only when counts are pending and at
 * least 120000 ms have passed since the last send, and it empties the store each time it posts.
 */
package com.elravo.gistat2;

import android.annotation.SuppressLint;
import android.util.Log;

import com.elravo.gistat2.Dev2DevStatRequest.Dev2DevStatRequestMethod;
import com.elravo.gistat2.log.CustomLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

@SuppressWarnings("serial")
final public class Dev2DevStatIngamePurchase extends HashMap<Integer, HashMap<String, Integer>> {
    final static private long serialVersionUID = 1L;
    /**
     * Static, so all instances share it, and it is set when the class loads. The first send
     * therefore waits 120000 ms from class load rather than from construction.
     */
    static private long mTimestamp = System.currentTimeMillis();

    protected Dev2DevStatIngamePurchase(){
        super();
        initialize();
    }

    protected void initialize(){
        Dev2DevStat.mScheduler.addJob(new Dev2DevStatSchedulerJob(new Dev2DevStatSchedulerRunnable() {
            @Override
            public void run() {
                try {
                    Dev2DevStat.mPurchases.send();
                } catch (Exception e) {
                    CustomLog.e(Dev2DevStat.TAG, null, e);
                }
            }
        }, 0, 120000L, true));
    }

    /**
     * True only when counts are pending and 120000 ms have elapsed. For example, a put made 30 s
     * after a send still waits another 90 s.
     */
    protected boolean isCanBeSended(){
        return !this.isEmpty() && ((System.currentTimeMillis() - mTimestamp) >= 120000L);
    }

    /**
     * The first put of a photo id at a level stores 1 and each repeat adds 1, so three puts give
     * 3.
     */
    protected synchronized void put (int level, String photoId){
        Log.d("D2DIPurchaseLog", "Cp0");
        // A level seen for the first time gets an empty inner map, so the get(level) calls below
        // never return null.
        if (containsKey(level) == false){
            Log.d("D2DIPurchaseLog", "Cp1");
            put(level, new HashMap<String, Integer>());
            Log.d("D2DIPurchaseLog", "Cp2");
        }

        if (get(level).containsKey(photoId)){
            Log.d("D2DIPurchaseLog", "Cp3");
            HashMap<String, Integer> hm = get(level);
            Log.d("D2DIPurchaseLog", "Cp4");
            Integer tmp = hm.get(photoId);
            Log.d("D2DIPurchaseLog", "Cp5");
            tmp++;
            Log.d("D2DIPurchaseLog", "Cp6");
            hm.remove(photoId);
            Log.d("D2DIPurchaseLog", "Cp7");
            hm.put(photoId, tmp);
            Log.d("D2DIPurchaseLog", "Cp8");
        }else{
            get(level).put(photoId, 1);
            Log.d("D2DIPurchaseLog", "Cp9");
        }
        Log.d("D2DIPurchaseLog", "Cp10");
    }

    @SuppressLint("UseSparseArrays")
    protected synchronized void send () throws IOException{
        if (this.isCanBeSended()){
            // The map is copied before clear so the batch survives. Clearing also drops the outer
            // references, so later puts build fresh inner maps and leave the copy untouched.
            HashMap<Integer, HashMap<String, Integer>> tmp = new HashMap<Integer, HashMap<String,Integer>>();
            tmp.putAll(this);
            update();
            this.clear();
            String url = Dev2DevStatRequestBuilder.buildSignedRequest("ip",Dev2DevStat.getCurrentUnixTime(), Dev2DevStat.getCurrentLevel());
            Dev2DevStatRequest request = new Dev2DevStatRequest(Dev2DevStatRequestMethod.POST, url, true, true);
            // Gson writes the integer level keys as strings, e.g. {"2":{"p7":3}}. The request is
            // built to run in the background and to be stored if sending fails.
            String json =  new Gson().toJson(tmp);
            CustomLog.d(Dev2DevStat.TAG,json);
            request.setPostData(json);
            tmp.clear();
            Dev2DevStat.getRequestSender().sendRequest(request,null,null);
        }
    }

    protected void update(){
        mTimestamp = System.currentTimeMillis();
    }
}
