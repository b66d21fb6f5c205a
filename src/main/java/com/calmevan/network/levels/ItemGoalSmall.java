/*
 * Configures a collection achievement (id 56) over nine stat ids, assigned before buildKeys, with
 * five tiers keyed 1 to 5. The final computeLevel override just returns what
 * CollectionAchievementBase computes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ItemGoalSmall extends CollectionAchievementBase {

	public ItemGoalSmall() {
		achievementId = 56;
		levelDescribed = 0;
		statIds = new int[] { 12, 20, 30, 31, 33, 34, 35, 36, 37 };
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 2, 1000, 0, 20, 1, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 4, 3000, 0, 40, 3, 0));
		this.tiers.put(3, new AchievementTier(this, 3, 6, 6000, 0, 60, 5, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 8, 0, 3, 80, 9, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 9, 0, 5, 150, 15, 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
