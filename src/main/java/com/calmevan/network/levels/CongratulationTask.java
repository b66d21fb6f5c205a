/*
 * Runnable that opens the CongratulationWindow for a given achievement and tier, but only when
 * UserData reports a player level above 4.
 */
package com.calmevan.network.levels;

import calmevan.bigbusiness.UI.HUD.windows.quest.CongratulationWindow;
import calmevan.bigbusiness.gamelogic.logic.UserData;

final class CongratulationTask implements Runnable {

	CongratulationTask(AchievementBase goal, int tier) {
		this.goal = goal;
		this.tier = tier;
	}

	private final AchievementBase goal;
	private final int tier;

	@Override
	public final void run() {
		if (UserData.getInstance().getLevel() > 4)
			CongratulationWindow.create(goal, tier);
	}
}
