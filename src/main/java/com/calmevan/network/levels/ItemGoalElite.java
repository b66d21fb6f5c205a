/*
 * Configures a collection achievement (id 69) over five stat ids and five tiers keyed 1 to 5 in a
 * sorted TreeMap. The final computeLevel override simply returns the CollectionAchievementBase
 * result.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ItemGoalElite extends CollectionAchievementBase {

	public ItemGoalElite() {
		achievementId = 69;
		levelDescribed = 0;
		statIds = new int[] { 511, 412, 411, 1201, 860 };
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 1, 1000, 0, 40, 2, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 2, 2000, 0, 80, 6, 0));
		this.tiers.put(3, new AchievementTier(this, 3, 3, 3000, 0, 120, 10, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 4, 0, 3, 160, 18, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 5, 0, 5, 300, 30, 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
