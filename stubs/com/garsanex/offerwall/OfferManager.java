package com.garsanex.offerwall;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Stands in for the offer-wall SDK and its server: it has no offers and no completed offers, and
 * the events it is sent are only logged.
 */
public class OfferManager
{
	private static final String TAG = "OfferManager";

	public static OfferManager instance;

	public static void prepare(Context context, String appId, String secret, boolean debug)
	{
		instance = new OfferManager();
	}

	public static OfferManager getOfferManagerInstance()
	{
		return instance;
	}

	public void getOfferList(Hashtable<String, String> params, OfferListNotifier notifier)
	{
		notifier.getOfferListResponse(new ArrayList<OfferObj>(), new ArrayList<TransactionObj>());
	}

	public void sendEventLevelUp(int level)
	{
		Log.d(TAG, "level up " + level);
	}

	public void sendEventEffective()
	{
		Log.d(TAG, "effective");
	}

	public void sendEventPayment(double usd)
	{
		Log.d(TAG, "payment " + usd);
	}
}
