package com.calmevan.network.bank.billing;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * Stands in for Google Play in-app billing (the market's billing service and its connection).
 * Every purchase request is answered unpaid: the request is reported as cancelled by the user
 * and no purchase state change is ever posted, so nothing is credited.
 */
public class BillingService
{
	static MarketBillingService marketService = new MarketBillingService();

	private Context context;

	public BillingService()
	{
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public boolean requestPurchase(String sku)
	{
		Log.d("BillingService", "purchase of " + sku + " is not paid");
		BillingDispatcher.dispatchResult(ResponseCode.RESULT_USER_CANCELED);
		return false;
	}

	/** The market's request entry point: no request is served, billing is reported unavailable. */
	static final class MarketBillingService
	{
		Bundle a(Bundle request) throws RemoteException
		{
			Bundle response = new Bundle();
			response.putInt("RESPONSE_CODE", ResponseCode.RESULT_BILLING_UNAVAILABLE.ordinal());
			return response;
		}
	}
}
