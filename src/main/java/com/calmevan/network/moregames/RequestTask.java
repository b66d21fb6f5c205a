/*
 * Runs one RequestData through RequestManager.performRequest on the AsyncTask background thread
 * and reports back on the UI thread. onComplete gets the id and bytes only when the request
 * succeeded with a response, otherwise onFailed is called. Without a callback the result is
 * dropped.
 */
package com.calmevan.network.moregames;

import android.os.AsyncTask;

final class RequestTask extends AsyncTask
{
    final RequestManager owner;
    private RequestData request;
    private boolean succeeded;

    RequestTask(RequestManager requestManager)
    {
        super();
        owner = requestManager;
    }

    protected final Object doInBackground(Object[] args)
    {
        RequestData[] requests = (RequestData[]) args;
        // Only the first request in args is handled.
        request = requests[0];
        succeeded = RequestManager.performRequest(request);
        return null;
    }

    protected final void onPostExecute(Object result)
    {
        if (request.callback != null)
        {
            if (succeeded && request.response != null)
                request.callback.onComplete(request.requestId, request.response);
            else
                request.callback.onFailed();
        }
    }
}
