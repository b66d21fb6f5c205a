/*
 * Holds one purchase state change as a Runnable so it can be run later, handing the stored values
 * to the observer's onPurchaseStateChanged. The constructor takes no quantity and always uses 1.
 */
package com.calmevan.network.bank.billing;

final class StateChangeTask implements Runnable {

	final BillingObserver observer;
	private final PurchaseState state;
	private final String itemId;
	private final int quantity;
	private final long time;
	private final String payload;
	private final String orderId;

	StateChangeTask(BillingObserver observer, PurchaseState state,
			String itemId, long time, String payload,
			String orderId) {
		this.observer = observer;
		this.state = state;
		this.itemId = itemId;
		this.quantity = 1;
		this.time = time;
		this.payload = payload;
		this.orderId = orderId;
	}

	@Override
	public final void run() {
		observer.onPurchaseStateChanged(state, itemId, quantity, time, payload,
				orderId);
	}
}
