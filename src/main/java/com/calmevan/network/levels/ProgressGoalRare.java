/*
 * Configures a stat achievement (id 60) tied to primaryStatId 47, with levelDescribed 0 and five
 * sorted tiers. Its final computeLevel returns exactly what StatAchievementBase computes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProgressGoalRare extends StatAchievementBase {

	public ProgressGoalRare() {
		achievementId = 60;
		levelDescribed = 0;
		primaryStatId = 47;
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 3, 500, 0, 40, 2, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 5, 1000, 0, 80, 6, 0));
		this.tiers.put(3, new AchievementTier(this, 3, 10, 3000, 0, 120, 10, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 25, 0, 5, 160, 18, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 50, 0, 10, 300, 30, 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
