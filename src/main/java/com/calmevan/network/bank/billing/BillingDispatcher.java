/*
 * Routes billing events from static call sites to the single registered observer, which SetupTask
 * installs once the billing service exists. forwardIntent and dispatchResult drop events while no
 * observer is set.
 */
package com.calmevan.network.bank.billing;

import android.app.PendingIntent;
import android.content.Intent;

public final class BillingDispatcher {

	private static BillingObserver observer;

	public static void forwardIntent(PendingIntent i, Intent intent) {
		if (observer != null)
			observer.startPendingIntent(i, intent);
	}

	public static void dispatchPurchaseState(PurchaseState purchaseState,
			String itemId, String signedData, long purchaseTime,
			String developerPayload) {
		// The argument order changes here: signedData moves to the last slot.
		observer.postPurchaseStateChange(purchaseState, itemId, purchaseTime,
				developerPayload, signedData);
	}

	public static void dispatchResult(ResponseCode responseCode) {
		if (observer != null)
			observer.onRequestResult(responseCode);
	}

	public static synchronized void setObserver(BillingObserver observer) {
		BillingDispatcher.observer = observer;
	}
}
