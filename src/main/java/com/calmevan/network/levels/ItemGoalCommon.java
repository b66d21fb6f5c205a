/*
 * Configures a collection achievement (id 67) over five stat ids, assigned before buildKeys, with
 * five tiers keyed 1 to 5. Level computation is inherited from CollectionAchievementBase through a
 * final override that only calls super.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ItemGoalCommon extends CollectionAchievementBase {

	public ItemGoalCommon() {
		achievementId = 67;
		levelDescribed = 0;
		statIds = new int[] { 14, 21, 745, 740, 473 };
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 1, 3000, 0, 20, 1, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 2, 5000, 0, 40, 3, 0));
		this.tiers.put(3, new AchievementTier(this, 3, 3, 10000, 0, 60, 5, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 4, 0, 3, 80, 9, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 5, 0, 5, 150, 15, 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
