/*
 * Delivers queued statistics requests as HTTP requests to a base URL. start launches one
 * low-priority thread that keeps sending the head of the shared GIStatRequestStorage through
 * sendFirstRequest. The head is removed only on HTTP 200, and the thread runs until the storage is
 * empty or stop clears workingFlag. After three consecutive failures the loop sleeps five seconds,
 * then retries the same head. sendRequest sends one request outside the queue, either on a new
 * thread or inline, logs the outcome and never retries.
 */
package com.elravo.gistat2;

import com.elravo.gistat2.log.CustomLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GIStatRequestSender {
    /**
     * The loop in start compares against its own literal 3, so editing this constant alone does
     * not change the retry count.
     */
    static final int MAX_SEND_REQUEST_ATTEMPTS_NUMBER = 3;
    static final String TAG = GIStatRequestSender.class.getSimpleName();
    /**
     * Counts consecutive failed sends of the current head. It is reset on a success and after each
     * five-second pause.
     */
    int attemptsCount = 0;
    String enterPointURL = null;
    GIStatRequestStorage requestStorege;
    Thread sendThread = null;
    /**
     * Volatile so the sending thread sees stop's write without locking. It is checked once per
     * loop pass, so a send already in progress finishes first.
     */
    volatile boolean workingFlag = false;

    /**
     * Peeks at the head without removing it; element() throws if the queue is empty, which is why
     * the loop checks size first. Returns true and removes the request only when the status is
     * 200. On an IOException the response stays -1, so the result is false.
     */
    final boolean sendFirstRequest() {
        String request = this.requestStorege.element();
        CustomLog.d(TAG, "request URL is " + request);
        CustomLog.d(TAG, "currently " + this.requestStorege.size() + " elements in request query");
        CustomLog.d(TAG, "start send request....");
        HttpURLConnection connection = null;
        int response = -1;
        try {
            connection = (HttpURLConnection) new URL(String.valueOf(this.enterPointURL) + request).openConnection();
            InputStream in = connection.getInputStream();
            // Drains the body to end of stream before the status code is read.
            do {
            } while (in.read() >= 0);
            response = connection.getResponseCode();
            if (in != null) {
                in.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            CustomLog.d(TAG, "request response code is " + response);
            if (response != HttpURLConnection.HTTP_OK) {
                return false;
            }
            CustomLog.d(TAG, "request send successfully and remove from request storage");
            // Removes the first equal string, which is the same head read above unless another
            // thread changed the queue.
            this.requestStorege.remove(request);
            return true;
        } catch (IOException e) {
            CustomLog.d(TAG, "something happend :( " + e.getMessage());
            e.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }
            CustomLog.d(TAG, "request response code is " + response);
            if (response != HttpURLConnection.HTTP_OK) {
                return false;
            }
            CustomLog.d(TAG, "request send successfully and remove from request storage");
            this.requestStorege.remove(request);
            return true;
        } catch (Throwable th) {
            if (connection != null) {
                connection.disconnect();
            }
            CustomLog.d(TAG, "request response code is " + response);
            if (response != HttpURLConnection.HTTP_OK) {
                throw th;
            }
            CustomLog.d(TAG, "request send successfully and remove from request storage");
            this.requestStorege.remove(request);
            return true;
        }
    }

    protected void sendRequest(String request) {
        sendRequest(request, true);
    }

    /**
     * Makes a single attempt that does not touch the storage, and the status is only logged. With
     * asyncSend the call returns at once and the work runs on a new minimum-priority thread.
     * Otherwise it blocks the caller for the whole network exchange.
     */
    protected void sendRequest(final String request, boolean asyncSend) {
        Runnable sendTask = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                HttpURLConnection connection = null;
                try {
                    CustomLog.d(TAG, "start send request....");
                    CustomLog.d(TAG, "request URL is :" + request);
                    connection = (HttpURLConnection) new URL(new StringBuilder(String.valueOf(GIStatRequestSender.this.enterPointURL)).append(request).toString()).openConnection();
                    InputStream in = connection.getInputStream();
                    do {
                    } while (in.read() >= 0);
                    int response = connection.getResponseCode();
                    if (in != null) {
                        in.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    CustomLog.d(TAG, "request response code is " + response);
                    if (response == HttpURLConnection.HTTP_OK) {
                        CustomLog.d(TAG, "request send successfully");
                    }
                } catch (IOException e) {
                    CustomLog.d(TAG, "alarm something happend! " + e.getMessage());
                    e.printStackTrace();
                    if (connection != null) {
                        connection.disconnect();
                    }
                    CustomLog.d(TAG, "request response code is " + (-1));
                } catch (Throwable th) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    CustomLog.d(TAG, "request response code is " + (-1));
                }
            }
        };
        if (asyncSend) {
            Thread sendRequestThread = new Thread(sendTask);
            sendRequestThread.setPriority(Thread.MIN_PRIORITY);
            sendRequestThread.start();
            return;
        }
        sendTask.run();
    }

    /**
     * A null storage or URL is accepted here, but start then refuses to run.
     */
    public GIStatRequestSender(String url, GIStatRequestStorage requestStorege) {
        this.requestStorege = requestStorege;
        this.enterPointURL = url;
        if (this.requestStorege != null && this.enterPointURL != null) {
            CustomLog.d(TAG, "create request sender for " + this.enterPointURL + "(currently " + this.requestStorege.size() + " elements in request query");
        }
    }

    /**
     * Synchronized with stop. Returns false and starts nothing when the storage or URL is missing,
     * the queue is empty, or a thread is already working.
     */
    public synchronized boolean start() {
        if (this.requestStorege == null || this.enterPointURL == null || this.requestStorege.size() <= 0 || this.workingFlag) {
            return false;
        }
        this.attemptsCount = 0;
        this.workingFlag = true;
        this.sendThread = new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                while (GIStatRequestSender.this.workingFlag) {
                    // An empty queue clears the flag and ends the thread, so requests added later
                    // need another call to start.
                    if (GIStatRequestSender.this.requestStorege.size() <= 0) {
                        CustomLog.d(TAG, "stop sending thread (currently " + GIStatRequestSender.this.requestStorege.size() + " elements in request query");
                        GIStatRequestSender.this.workingFlag = false;
                    } else if (GIStatRequestSender.this.sendFirstRequest()) {
                        GIStatRequestSender.this.attemptsCount = 0;
                    } else {
                        GIStatRequestSender.this.attemptsCount++;
                        // Example: three failures in a row bring the count to 3, which triggers a
                        // log entry, a reset to 0 and a 5000 ms sleep. Any success in between
                        // resets the count first.
                        if (GIStatRequestSender.this.attemptsCount >= 3) {
                            CustomLog.d(TAG, "current attempts number more than " + 3 + " , waiting for...");
                            GIStatRequestSender.this.attemptsCount = 0;
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        // Priority 1 is Thread.MIN_PRIORITY.
        this.sendThread.setPriority(1);
        this.sendThread.start();
        CustomLog.d(TAG, "start thread for send request (currently " + this.requestStorege.size() + " elements in request query");
        return true;
    }

    /**
     * Only clears the flag; it neither interrupts nor joins the thread, so a running send or a
     * five-second sleep completes first. Before any start the flag is left as it is.
     */
    public synchronized void stop() {
        if (this.sendThread != null) {
            this.workingFlag = false;
        }
        CustomLog.d(TAG, "try stop sending thread (currently " + this.requestStorege.size() + " elements in request query");
    }
}
