/*
 * Configures a stat achievement (id 57) tied to primaryStatId 45, with levelDescribed 0 and five
 * tiers in a TreeMap. computeLevel is final and only returns the StatAchievementBase value.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProgressGoalSteady extends StatAchievementBase {

	public ProgressGoalSteady() {
		achievementId = 57;
		levelDescribed = 0;
		primaryStatId = 45;
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 5, 500, 0, 20, 1, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 7, 1000, 0, 40, 3, 0));
		this.tiers.put(3, new AchievementTier(this, 3, 10, 3000, 0, 60, 5, 0));
		this.tiers
				.put(4, new AchievementTier(this, 4, 15, 5000, 0, 80, 9, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 30, 0, 10, 150, 15, 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
