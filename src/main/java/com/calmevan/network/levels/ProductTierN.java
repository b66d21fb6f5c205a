/*
 * Sets up achievement 2 as a StatAchievementBase keyed on primaryStatId 2, with tiers keyed 1 to 5
 * added after buildKeys runs. computeLevel only delegates, so the returned level is whatever the
 * superclass computes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProductTierN extends StatAchievementBase {

	public ProductTierN() {
		achievementId = 2;
		levelDescribed = 1;
		primaryStatId = 2;
		buildKeys();

		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 30, 3000, 0, 40, 2, 0));
		tiers.put(2, new AchievementTier(this, 2, 50, 5000, 0, 80, 6, 0));
		tiers.put(3, new AchievementTier(this, 3, 100, 10000, 0, 120, 10, 0));
		tiers.put(4, new AchievementTier(this, 4, 170, 0, 5, 160, 18, 0));
		tiers.put(5, new AchievementTier(this, 5, 300, 0, 0, 300, 30, 813));

	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
