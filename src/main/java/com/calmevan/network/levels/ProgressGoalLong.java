/*
 * Configures a stat achievement (id 63) on primaryStatId 50, with levelDescribed 0 and five tiers
 * keyed 1 to 5. The final computeLevel override only calls StatAchievementBase.computeLevel.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProgressGoalLong extends StatAchievementBase {

	public ProgressGoalLong() {
		achievementId = 63;
		levelDescribed = 0;
		primaryStatId = 50;
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 20, 500, 0, 20, 1, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 50, 1000, 0, 40, 3, 0));
		this.tiers.put(3, new AchievementTier(this, 3, 100, 2000, 0, 60, 5, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 150, 3000, 0, 80, 9, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 250, 0, 3, 150, 15, 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
