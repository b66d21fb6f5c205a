/*
 * Reports a request's result; isCancelled is polled to abort its download.
 */
package com.calmevan.network.moregames;

public interface RequestCallback
{
    void onFailed();

    void onComplete(int requestId, byte[] response);

    boolean isCancelled();
}
