/*
 * Configures a stat achievement (id 51) on primaryStatId 42, with levelDescribed 0 and five tiers
 * keyed 1 to 5. A final computeLevel override passes through the StatAchievementBase result.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProgressGoalSlow extends StatAchievementBase {

	public ProgressGoalSlow() {
		achievementId = 51;
		levelDescribed = 0;
		primaryStatId = 42;
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 3, 1000, 0, 20, 1, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 5, 3000, 0, 40, 3, 0));
		this.tiers.put(3, new AchievementTier(this, 3, 10, 5000, 0, 60, 5, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 15, 0, 3, 80, 9, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 30, 0, 10, 150, 15, 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
