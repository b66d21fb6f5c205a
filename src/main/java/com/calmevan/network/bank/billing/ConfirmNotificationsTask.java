/*
 * Acknowledges delivered notification ids to the market service. It sends a CONFIRM_NOTIFICATIONS
 * bundle carrying the ids under NOTIFY_IDS and returns the request id from the reply.
 */
package com.calmevan.network.bank.billing;

import android.os.Bundle;
import android.os.RemoteException;

final class ConfirmNotificationsTask extends BillingRequest
{
	final BillingService service;
    final String[] notificationIds;

    public ConfirmNotificationsTask(BillingService service, int startId, String[] notificationIds)
    {
        super(service, startId);
        this.service = service;
        this.notificationIds = notificationIds;
    }

    @Override
    protected final long requestConfirmNotifications() throws RemoteException
    {
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notificationIds);
        Bundle response = BillingService.marketService.a(request);
        logResponseCode("confirmNotifications", response);
        // A reply without REQUEST_ID yields NO_REQUEST_ID, that is -1.
        return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
    }
}
