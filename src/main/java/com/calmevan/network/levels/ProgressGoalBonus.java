/*
 * Configures a stat achievement (id 7) tied to primaryStatId 3, with levelDescribed 1 and five
 * tiers in a TreeMap. computeLevel is declared final but only returns what
 * StatAchievementBase.computeLevel gives.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProgressGoalBonus extends StatAchievementBase {

	public ProgressGoalBonus() {
		achievementId = 7;
		levelDescribed = 1;
		primaryStatId = 3;
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 10, 500, 0, 20, 1, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 25, 1000, 0, 40, 3, 0));
		this.tiers.put(3, new AchievementTier(this, 3, 50, 2000, 0, 60, 5, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 80, 5000, 0, 80, 9, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 150, 0, 0, 150, 15, 800));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
