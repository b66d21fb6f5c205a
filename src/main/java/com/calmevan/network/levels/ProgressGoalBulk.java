/*
 * Configures a stat achievement (id 62) tied to primaryStatId 49, with levelDescribed 0 and five
 * tiers keyed 1 to 5. Its final computeLevel just forwards to StatAchievementBase.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProgressGoalBulk extends StatAchievementBase {

	public ProgressGoalBulk() {
		achievementId = 62;
		levelDescribed = 0;
		primaryStatId = 49;
		buildKeys();
		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 10, 500, 0, 20, 1, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 24, 1000, 0, 40, 3, 0));
		this.tiers.put(3, new AchievementTier(this, 3, 45, 3000, 0, 60, 5, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 70, 0, 3, 80, 9, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 95, 0, 5, 150, 15, 0));
	}

	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
