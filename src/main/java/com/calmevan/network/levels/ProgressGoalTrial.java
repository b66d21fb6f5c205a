/*
 * Configures a stat achievement (id 64) on primaryStatId 46, with levelDescribed 0 and five sorted
 * tiers. Level computation is inherited from StatAchievementBase through a final override.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProgressGoalTrial extends StatAchievementBase {

	public ProgressGoalTrial() {
		achievementId = 64;
		levelDescribed = 0;
		primaryStatId = 46;
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 5, 500, 0, 20, 1, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 10, 1000, 0, 40, 3, 0));
		this.tiers.put(3, new AchievementTier(this, 3, 20, 2000, 0, 60, 5, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 40, 3000, 0, 80, 9, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 100, 0, 3, 150, 15, 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
