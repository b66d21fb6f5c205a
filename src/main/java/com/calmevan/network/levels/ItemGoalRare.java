/*
 * Configures a collection achievement (id 66) over six stat ids, with five tiers keyed 1 to 5 in a
 * TreeMap. computeLevel is final here but delegates entirely to CollectionAchievementBase.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ItemGoalRare extends CollectionAchievementBase {

	public ItemGoalRare() {
		achievementId = 66;
		levelDescribed = 0;
		statIds = new int[] { 424, 417, 427, 418, 847, 744 };
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 2, 2000, 0, 20, 1, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 3, 3000, 0, 40, 3, 0));
		this.tiers.put(3, new AchievementTier(this, 3, 4, 5000, 0, 60, 5, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 5, 7000, 0, 80, 9, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 6, 0, 5, 150, 15, 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
