package com.calmevan.network.server;

public interface RewardCallback {
	/**
	 * Fires when check status received
	 * @param success if false then error happen
	 * @param m1 value for money1 coins what was granted
	 * @param m2 value for money2 coins what was granted
	 */
	void check(boolean success, int m1, int m2);
}
