package com.calmevan.network.server;

public interface BonusCallback {
	/**
	 * Fires when bonus system returns some results
	 * @param m1 money1 value from "bmoney1"
	 * @param m2 money2 value from "bmoney2"
	 * @param c1 money1 value from "cmoney1"
	 * @param c2 money2 value from "cmoney2"
	 */
	void onBonusGranted(int m1, int m2, final int c1, final int c2);
}
