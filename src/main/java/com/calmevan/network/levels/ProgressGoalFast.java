/*
 * Configures a stat achievement (id 50) on primaryStatId 41, with levelDescribed 1 and five sorted
 * tiers. computeLevel is final here and returns the StatAchievementBase result without change.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProgressGoalFast extends StatAchievementBase {

	public ProgressGoalFast() {
		achievementId = 50;
		levelDescribed = 1;
		primaryStatId = 41;
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 25, 3000, 0, 20, 1, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 50, 5000, 0, 40, 3, 0));
		this.tiers
				.put(3, new AchievementTier(this, 3, 100, 10000, 0, 60, 5, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 250, 0, 5, 80, 9, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 500, 0, 10, 150, 15, 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
