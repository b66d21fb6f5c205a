/*
 * Collects premium bonus accruals grouped by bonus code, and posts them as gzipped JSON under
 * metric "ca". Each entry holds the accrual amount and the unix time at which put recorded it. A
 * repeating scheduler job set up in the constructor calls send and logs any exception. put and the
 * copy-and-clear step in send both lock on this, so each accrual lands either in the batch being
 * sent or in the next one.
 */
package com.elravo.gistat2;

import android.util.Log;

import com.elravo.gistat2.Dev2DevStatRequest.Dev2DevStatRequestMethod;
import com.elravo.gistat2.log.CustomLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final public class Dev2DevStatPremiumAccrual {
    private HashMap<String, CopyOnWriteArrayList<Dev2DevStatPremiumAccrualData>> mData = null;

    protected Dev2DevStatPremiumAccrual(){
        mData = new HashMap<String, CopyOnWriteArrayList<Dev2DevStatPremiumAccrualData>>();
        initialize();
    }

    protected void initialize(){
        Dev2DevStat.mScheduler.addJob(new Dev2DevStatSchedulerJob(new Dev2DevStatSchedulerRunnable() {
            @Override
            public void run() {
                try {
                    send();
                } catch (Exception e) {
                    CustomLog.e(Dev2DevStat.TAG, null, e);
                }
            }
        }, 0, 120000L, true));
    }

    protected synchronized void put(float bonusAccrual, String bonuscode ){
        // A new code gets its own list, and accruals under the same code are appended in call
        // order.
        if (mData.containsKey(bonuscode) == false){
            mData.put(bonuscode, new CopyOnWriteArrayList<Dev2DevStatPremiumAccrualData>());
        }
        mData.get(bonuscode).add(new Dev2DevStatPremiumAccrualData(Dev2DevStat.getCurrentUnixTime(), bonusAccrual));
        CustomLog.e(Dev2DevStat.TAG, mData.toString());
    }

    protected void send () throws IOException{
        // The emptiness check runs outside the lock, while the snapshot is taken under it.
        // Building and sending the request happens after the lock is released, so a concurrent put
        // is not held up by it.
        if (!mData.isEmpty()){
            HashMap<String, CopyOnWriteArrayList<Dev2DevStatPremiumAccrualData>> tmp = new HashMap<String, CopyOnWriteArrayList<Dev2DevStatPremiumAccrualData>>();
            synchronized (this) {
                tmp.putAll(mData);
                mData.clear();
            }
            String url = Dev2DevStatRequestBuilder.buildSignedRequest("ca",Dev2DevStat.getCurrentUnixTime(), Dev2DevStat.getCurrentLevel());
            Dev2DevStatRequest request = new Dev2DevStatRequest(Dev2DevStatRequestMethod.POST, url,true, true);
            String json =  new Gson().toJson(tmp);
            Log.d("D2DSTATS JSON", "JSON = "+json);
            request.setPostData(json);
            Dev2DevStat.getRequestSender().sendRequest(request,null,null);
        }
    }

}
