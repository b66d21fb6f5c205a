/*
 * Sets up billing: the constructor fills the price tables and posts SetupTask through
 * NetworkManager, which later creates the observer and the BillingService. Until that task runs,
 * getBillingService returns null. parseItemId and lastOrderId serve PurchaseObserver when a
 * purchase arrives.
 */
package com.calmevan.network.bank.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.calmevan.network.NetworkManager;

public final class BillingManager {
	
	PurchaseObserver purchaseObserver;
	Activity activity;
	
	static String lastOrderId = "";
	
	public BillingManager(Activity activity) {

		this.activity = activity;

		Handler handler = new Handler();

		PaymentProcessor.initPrices();

		NetworkManager.getInstance().post(new SetupTask(this, handler));
	}
    
	// Разбирает код товара на тип (res[0]) и количество (res[1])
	public static String[] parseItemId(String str)
	{
		String[] res = new String[2];
		
		Log.d("DD", "FROM MARKET: " +  str);

        try 
        {
	        // For an id ending in "money30000", splitting on runs of non-digits gives "" then
	        // "30000", so res[0] becomes "money". An id with no digits throws, which leaves res[0]
	        // as the whole id and res[1] null.
	        res[1] = str.split("\\D+")[1];
	        Log.d("Bank", "end1: " + res[1] + " index: " + (str.lastIndexOf(".") + 1) + " size: " + str.length());
	        res[0] = str.substring(str.lastIndexOf(".") + 1, str.indexOf(res[1]));
        }
	    catch (Exception e)
	    {
	        res[0] = str;
	    }
		return res;
	}
	
	private BillingService billingService;

	public final BillingService getBillingService() {
		return billingService;
	}
	
	public final void setBillingService(BillingService billingService) {
		this.billingService = billingService;
	}
	
}
