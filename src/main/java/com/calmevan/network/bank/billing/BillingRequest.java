/*
 * A subclass sends one call to the billing service and keeps the id it was started with.
 * makeRequestBundle builds the request's common keys, and logResponseCode reports the code that
 * came back.
 */
package com.calmevan.network.bank.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

// Запрос к сервису оплаты: собирает пакет запроса и записывает код ответа
abstract class BillingRequest
{
    final BillingService billingService;
    final int startId;

    public BillingRequest(BillingService billingService, int startId)
    {
        this.billingService = billingService;
        this.startId = startId;
    }

    /**
     * Each subclass makes its own service call here; a failed remote call surfaces as
     * RemoteException.
     */
    protected abstract long requestConfirmNotifications() throws RemoteException;

    /**
     * Every request carries the method name, API version 1 and a fixed package name. A subclass
     * adds its own keys after this.
     */
    protected Bundle makeRequestBundle(String method)
    {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", "com.elravo.bigbusiness");
        return request;
    }

    protected void logResponseCode(String method, Bundle response)
    {
        // If the response has no RESPONSE_CODE key, getInt reads 0.
        ResponseCode responseCode = ResponseCode.fromIndex(response.getInt("RESPONSE_CODE"));
        Log.d("Bank", method + " received " + responseCode);
    }
}
