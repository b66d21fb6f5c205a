/*
 * Runs on each tick of the timer set up by scheduleStatsCheck. It uploads the event log once the
 * money2 total reaches 10, or after ten skipped ticks if any rows exist; otherwise it counts the
 * tick.
 */
package com.calmevan.network.bank.billing;

import android.util.Log;

import calmevan.isoandengine.utils.timer.TimerCallback;

final class StatsCheckCallback extends TimerCallback {

	@Override
	public final void Callback(Object message) {
		Log.d("Statistics", "check for send allmoney: " + BillingStats.sumAmounts() + " time: " + BillingStats.sendCounter + " mData.length: " + BillingStats.events.length());
		if (BillingStats.sumAmounts() >= 10
				|| (BillingStats.sendCounter >= 10 && BillingStats.events.length() > 0)) {
			BillingStats.sendStats();
			BillingStats.sendCounter = 0;
		} else {
			BillingStats.sendCounter++;
		}

	}

}
