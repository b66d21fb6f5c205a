/*
 * Holds one request's URL, POST body (null for none), timeout, id, callback and downloaded
 * response bytes.
 */
package com.calmevan.network.moregames;

import java.net.URL;

final class RequestData
{
    final RequestManager owner;
    URL url;
    String body;
    int timeout;
    int requestId;
    byte[] response;
    RequestCallback callback;
    
    RequestData(RequestManager requestManager)
    {
        owner = requestManager;
    }
}
