/*
 * Receives billing callbacks and credits purchases. For a PURCHASED state it splits the item id
 * with parseItemId and passes the type, count and order id to processPayment. Other states and
 * request results change nothing.
 */
package com.calmevan.network.bank.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

final class PurchaseObserver extends BillingObserver
{
	final BillingManager manager;
    public PurchaseObserver(BillingManager manager, Activity activity, Handler handler)
    {
        super(activity, handler);
        this.manager = manager;
    }

    @Override
    public final void onPurchaseStateChanged(PurchaseState state, String itemId, int quantity,
            long purchaseTime, String developerPayload, String pOrder)
    {
       Log.d("Bank", "state: " + state + " itemId: " + itemId + " quantity: " + quantity + " Time: " + purchaseTime + " payload: " + developerPayload + " pOrder: " + pOrder);
       if (state == PurchaseState.PURCHASED)
       {
    	   String [] str = BillingManager.parseItemId(itemId);
	    	   // Only the last order id is kept, so a repeated notification for the same order
	    	   // right after the first is skipped. One arriving after a different order is
	    	   // processed again.
	    	   if (!BillingManager.lastOrderId.equals(pOrder)) {
	    	   BillingManager.lastOrderId = pOrder;
	    	   // A null count from a failed parse becomes -1, which matches no payment branch.
	    	   PaymentProcessor.processPayment(str[0], str[1] != null ? Integer.parseInt(str[1]) : -1, pOrder);
    	   	}
        }
    }

    @Override
    public final void onRequestResult(ResponseCode responseCode)
    {
        if (responseCode != ResponseCode.RESULT_OK)
        {
        	if (responseCode == ResponseCode.RESULT_USER_CANCELED){
        		//TODO: add msg!
        	}
        }
    }
}
