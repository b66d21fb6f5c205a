/*
 * Sends stats requests over HttpURLConnection and drains the queue held in the request storage.
 * sendRequest opens the server URL plus the request string, writes the gzipped body for POSTs and
 * reads the response to its end. Only HTTP 200 counts as success; any other outcome adds a request
 * flagged StorageOnFail to the storage. start runs a low-priority thread that repeatedly sends the
 * head of the queue synchronously and removes it on success. The loop runs until the queue
 * empties, stop clears the working flag, or too many failures pile up.
 */
package com.elravo.gistat2;

import android.util.Log;

import com.elravo.gistat2.Dev2DevStatRequest.Dev2DevStatRequestMethod;
import com.elravo.gistat2.log.CustomLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final public class Dev2DevStatRequestSender {

    private static final int MAX_SEND_REQUEST_ATTEMPTS_NUMBER = 3;
    static final String TAG = Dev2DevStatRequestSender.class.getSimpleName();

    /**
     * Failures counted by the drain thread; each successful start resets it to zero.
     */
    int mAttemptsCount = 0;
    Dev2DevStatRequestStorage mRequestStorage = null;

    private Thread mSendThread = null;
    /**
     * Volatile so that a stop call from another thread is seen by the drain loop.
     */
    volatile boolean mWorkingFlag = false;
    boolean mSendFirstRequestResult;

    protected Dev2DevStatRequestSender(Dev2DevStatRequestStorage requestStorage){
        mRequestStorage = requestStorage;
    }

    final boolean sendFirstRequest(){
        // element throws if the queue is empty. The drain loop calls this only while the queue
        // size is positive.
        final Dev2DevStatRequest request = mRequestStorage.element();
        // Forcing synchronous execution means the success callback has either run or not before
        // mSendFirstRequestResult is read below.
        request.RunInTheBackground = false;
        mSendFirstRequestResult = false;
        sendRequest(request, new Runnable() {

            @Override
            public void run() {
                // Only the success path removes the head, so a failed head stays at the front and
                // is retried on the next pass.
                mRequestStorage.remove(request);
                mSendFirstRequestResult = true;
            }
        }, null);
        return mSendFirstRequestResult;
    }

    protected void sendRequest(final Dev2DevStatRequest request, final Runnable onSuccessfull,final  Runnable onFailed){
        Runnable sendTask = new Runnable() {

            public void run() {
                HttpURLConnection connection = null;
                int responseCode = -1;
                try {
                    URL url = new URL(Dev2DevStat.WORKER_SERVER_URL+request.RequestString);
                    Log.d("D2DSTAT", "Try to send request: "+Dev2DevStat.WORKER_SERVER_URL+request.RequestString);
                    connection = (HttpURLConnection) url.openConnection();
                    if (request.Method.equals(Dev2DevStatRequestMethod.POST) && request.PostData != null){
                        connection.setDoOutput(true);
                        OutputStream os = connection.getOutputStream();
                        os.write(request.PostData);
                        os.flush();
                    }

                    // Reading to the end lets the response complete. An HTTP error status makes
                    // getInputStream throw; that is caught here and leaves responseCode at -1, so
                    // the failure branch runs.
                    InputStream inputStream = connection.getInputStream();
                    while (inputStream.read()>=0);
                    responseCode = connection.getResponseCode();
                    if (inputStream!=null)inputStream.close();
                } catch (IOException e) {
                    CustomLog.e(Dev2DevStat.TAG, null, e);
                } finally {
                    if (connection != null) connection.disconnect();
                    CustomLog.d(TAG, "Request response code is "+responseCode);
                    // The outcome is decided in finally, so exceptions and non-200 codes both
                    // reach the failure branch. Exceptions thrown by either callback are
                    // swallowed.
                    if (responseCode==HttpURLConnection.HTTP_OK) {
                        CustomLog.d(TAG, "Request send successfully");
                        try{
                            if (onSuccessfull!=null)onSuccessfull.run();
                        }catch (Exception e){}
                    } else {
                        // The storage's add skips an object it already holds, so a failed queue
                        // head is not queued a second time.
                        if (request.StorageOnFail == true){
                            CustomLog.d(TAG, "Request added to storage");
                            mRequestStorage.add(request);
                        }
                        try{
                            if (onFailed!=null)onFailed.run();
                        }catch (Exception e){}
                    }
                }
            }
        };
        if (request.RunInTheBackground == true){
                Thread thread = new Thread(sendTask);
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
        } else {
            sendTask.run();
        }
    }

    protected synchronized boolean start(){
        // Refuses to start without storage, with an empty queue, or while a drain thread is
        // already working. Because the method is synchronized, two callers cannot both pass this
        // check.
        if ((mRequestStorage == null) || (Dev2DevStat.WORKER_SERVER_URL == ""
                || mRequestStorage.size() <= 0 || mWorkingFlag == true)){
            return false;
        }else{
            mAttemptsCount = 0;
            mWorkingFlag = true;
            mSendThread = new Thread (new Runnable() {
                @Override
                public void run() {
                    // With a limit of 3 and the <= test, four failures are allowed: the counter
                    // reaches 4 on the fourth failure and the loop ends. Successes do not reset
                    // the counter.
                    while (mWorkingFlag == true && mRequestStorage.size() > 0 &&
                            mAttemptsCount <= MAX_SEND_REQUEST_ATTEMPTS_NUMBER){
                        if (sendFirstRequest() == false){
                            CustomLog.d(TAG, "Unsuccess send request, attempt number "+mAttemptsCount+" from "+MAX_SEND_REQUEST_ATTEMPTS_NUMBER);
                            mAttemptsCount++;
                        }
                    }
                    mWorkingFlag = false;
                }
            });
            mSendThread.setPriority(Thread.MIN_PRIORITY);
            mSendThread.start();
            CustomLog.d(TAG, "Start thread for send request (currently "+mRequestStorage.size()+" elements " +
                    "in request query");
        }
        return true;
    }

    /**
     * Only signals the drain loop, which exits after its current send finishes; this method does
     * not wait for the thread.
     */
    protected void stop(){
        if (mSendThread != null){
            mWorkingFlag = false;
        }
        CustomLog.d(TAG, "Trying to stop sending thread (currently "+mRequestStorage.size()+" elements in request query");
    }
}
