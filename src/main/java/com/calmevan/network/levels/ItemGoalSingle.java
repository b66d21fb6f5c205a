/*
 * Configures a single-tier achievement (id 70) on StockLevelRequirement over three product ids.
 * computeLevel delegates to the base class.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ItemGoalSingle extends StockLevelRequirement {

	public ItemGoalSingle() {
		achievementId = 70;
		levelDescribed = 0;
		productIds = new int[] { 400, 426, 849 };
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 15, 5, 0, 5, 150, 15, (byte) 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
