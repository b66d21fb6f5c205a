/*
 * Configures a collection achievement (id 55) over fifteen stat ids with five tiers keyed 1 to 5.
 * computeLevel adds only the final modifier and returns whatever CollectionAchievementBase
 * computes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ItemGoalBasic extends CollectionAchievementBase {

	public ItemGoalBasic() {
		achievementId = 55;
		levelDescribed = 0;
		buildKeys();
		statIds = new int[] { 19, 32, 24, 28, 25, 18, 858, 29, 44, 48, 23, 27,
				42, 39, 49 };
		// TreeMap keeps tier keys sorted, so iteration runs from 1 to 5 whatever the insertion
		// order.
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 4, 7000, 0, 40, 2, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 7, 20000, 0, 80, 6, 0));
		this.tiers.put(3, new AchievementTier(this, 3, 10, 40000, 0, 120, 10, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 14, 0, 5, 160, 18, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 17, 0, 10, 300, 30, 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
