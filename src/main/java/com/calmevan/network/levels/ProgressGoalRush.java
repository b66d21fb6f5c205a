/*
 * Configures a stat achievement (id 65) on primaryStatId 51, with levelDescribed 1 and five tiers
 * keyed 1 to 5 in a TreeMap. computeLevel is final and delegates straight to StatAchievementBase.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProgressGoalRush extends StatAchievementBase {

	public ProgressGoalRush() {
		achievementId = 65;
		levelDescribed = 1;
		primaryStatId = 51;
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers
				.put(1, new AchievementTier(this, 1, 1, 1000, 0, 60, 3, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 3, 3000, 0, 120, 9, 0));
		this.tiers
				.put(3, new AchievementTier(this, 3, 5, 5000, 0, 180, 15, 0));
		this.tiers
				.put(4, new AchievementTier(this, 4, 7, 0, 3, 240, 27, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 10, 0, 5, 450, 45, 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
