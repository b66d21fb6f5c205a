/*
 * Subclasses receive billing results through the two abstract callbacks. The billing code in this
 * package calls startPendingIntent to show the payment screen the service sent. It calls
 * postPurchaseStateChange to move a purchase update onto the handler's thread.
 */
package com.calmevan.network.bank.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

// Получает ответы сервиса оплаты и передаёт смену состояния покупки в поток своего обработчика
public abstract class BillingObserver
{
    private final Activity activity;
    private final Handler handler;

    /**
     * The activity launches payment screens. The handler decides which thread runs each posted
     * state change.
     */
    public BillingObserver(Activity activity, Handler handler)
    {
        this.activity = activity;
        this.handler = handler;
    }

    public abstract void onPurchaseStateChanged(PurchaseState state, String itemId, int quantity,
            long purchaseTime, String developerPayload, String orderId);

    public abstract void onRequestResult(ResponseCode responseCode);

    // Открывает окно оплаты, которое прислал сервис
    void startPendingIntent(PendingIntent pendingIntent, Intent intent)
    {
        try
        {
            // The zeros pass no fill-in flag changes and no extra flags. A failed launch is only
            // logged, and the observer gets no callback.
            activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        }
        catch (IntentSender.SendIntentException e)
        {
            Log.e("Bank", "error starting activity", e);
        }
    }

    /**
     * The change is not handled at once: a StateChangeTask carrying these values is queued on the
     * handler and runs later on that handler's looper thread.
     */
    void postPurchaseStateChange(PurchaseState state, String itemId, long time, String payload, String orderId)
    {
        handler.post(new StateChangeTask(this, state, itemId, time, payload, orderId));
    }
}
