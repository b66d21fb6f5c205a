/*
 * Counts custom events per name in five-minute buckets and periodically posts the counts as JSON.
 * Construction or initialize schedules a repeating job every TIMEOUT_CUSTOM_EVENT milliseconds
 * that calls send, so Dev2DevStat.mScheduler must already exist. put and send share mData and the
 * object lock.
 */
package com.elravo.gistat2;

import com.elravo.gistat2.log.CustomLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * manage custom events
 * 
 */
public final class Dev2DevStatCustomEvent {
  /**
   * Event name mapped to bucket start (unix seconds) mapped to occurrence count.
   */
  private Map<String, Map<Long, Integer>> mData = new ConcurrentHashMap<String, Map<Long, Integer>>();

  protected Dev2DevStatCustomEvent() {
    initialize();
  }

  protected void initialize() {
    Dev2DevStat.mScheduler.addJob(new Dev2DevStatSchedulerJob(
        new Dev2DevStatSchedulerRunnable() {

          public void run() {
            try {
              send();
            } catch (Exception e) {
              CustomLog.e(Dev2DevStat.TAG, null, e);
            }
          }
        }, 0, Dev2DevStat.TIMEOUT_CUSTOM_EVENT, true));
  }

  protected synchronized void put(final String pEventName) {
    if (!mData.containsKey(pEventName)) {
      mData.put(pEventName, new ConcurrentHashMap<Long, Integer>());
    }
    // events are counted in five-minute buckets
    int multiplier = 5;
    // Integer division floors the time to a 300-second boundary, e.g. 1000 becomes 300 * 3 = 900.
    long time =
        multiplier * 60 * (Dev2DevStat.getCurrentUnixTime() / (multiplier * 60));
    
    int count = 0;
    Map<Long, Integer> data = mData.get(pEventName);
    if (data.containsKey(time)) {
      count = data.get(time);
      data.remove(time);
    }
    count++;
    data.put(time, count);
    
    
    CustomLog.e(Dev2DevStat.TAG, mData.toString());
  }

  protected void send() throws IOException {
    if (!mData.isEmpty()) {
      
      ConcurrentHashMap<String, Map<Long, Integer>> pItems = new ConcurrentHashMap<String, Map<Long, Integer>>();
      // Copying and clearing under the same lock as put keeps any increment from landing between
      // the copy and the clear.
      synchronized (this) {
        pItems.putAll(mData);
        mData.clear();
      }
      
      final String newRequest =
          Dev2DevStatRequestBuilder.buildSignedRequest(
              Dev2DevStat.METRIC_CUSTOM_EVENT, 
              Dev2DevStat.getCurrentUnixTime(),
              Dev2DevStat.getCurrentLevel()
          );
      
      final Dev2DevStatRequest req =
          new Dev2DevStatRequest(Dev2DevStatRequest.Dev2DevStatRequestMethod.POST, newRequest, true, true);
      
      String json;
      // Serialized as name, then bucket time, then count.
      json = new Gson().toJson(pItems);
     
      CustomLog.d(Dev2DevStat.TAG, json);
      req.setPostData(json);
      Dev2DevStat.getRequestSender().sendRequest(req, null, null);
    }
  }
}
